// pointSize is already in pixels; the size is capped at the screen height.
#include Common2DVS.glsl
attribute float pointSize;
uniform float scale;
uniform vec2 screenSize;

void main() {
	common2D();
	gl_PointSize = min(pointSize * scale, screenSize.y);
}
