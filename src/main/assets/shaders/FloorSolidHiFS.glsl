#include FloorFS.glsl

void main() {
	float k = 0.5 + 0.5 * sin(6.2831853 * vPhase);
	gl_FragColor = surfaceColor(vTc) * floorTint(k);
}
