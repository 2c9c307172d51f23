// Library: layer h parallax (as World.toLayerX/Y) and phase t + tOffset.
#include Common2DVS.glsl
attribute float tOffset;
uniform float h;
uniform float t;
varying float vPhase;

void levelSurface() {
	common2D();
	vec2 centre = origin + 0.5 * viewSize;
	gl_Position = toClip(pos - 0.05 * h * (pos - centre) + vec2(0.0, 5.0 * h));
	vPhase = t + tOffset;
}
