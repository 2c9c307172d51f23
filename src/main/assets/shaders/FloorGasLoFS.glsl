#include FloorFS.glsl

void main() {
	float k = abs(2.0 * fract(vPhase) - 1.0);
	gl_FragColor = surfaceColor(vTc + vec2(vPhase, 0.0)) * floorTint(k);
}
