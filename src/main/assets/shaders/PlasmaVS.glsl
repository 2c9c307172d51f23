// pointSize is in world units; rotation (rot + rotOffset) in 16ths of a turn.
#include Common2DVS.glsl
attribute float pointSize;
attribute float rotOffset;
uniform int rot;
uniform float scale;
uniform vec2 screenSize;
varying vec2 vRot;

void main() {
	common2D();
	gl_PointSize = pointSize * scale * screenSize.y / viewSize.y;
	float a = (float(rot) + rotOffset) * 0.39269908;
	vRot = vec2(cos(a), sin(a));
}
