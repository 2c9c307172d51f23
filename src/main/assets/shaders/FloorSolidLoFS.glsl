#include FloorFS.glsl

void main() {
	float k = abs(2.0 * fract(vPhase) - 1.0);
	gl_FragColor = surfaceColor(vTc) * floorTint(k);
}
