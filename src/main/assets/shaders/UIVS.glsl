#include Common2DVS.glsl
uniform float pointSize;

void main() {
	common2D();
	gl_PointSize = max(pointSize, 1.0);
}
