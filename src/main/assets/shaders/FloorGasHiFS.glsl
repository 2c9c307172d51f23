#include FloorFS.glsl

void main() {
	vec4 a = surfaceColor(vTc + vec2(vPhase, 0.0));
	vec4 b = surfaceColor(vTc - vec2(0.0, vPhase));
	float k = 0.5 + 0.5 * sin(6.2831853 * vPhase);
	gl_FragColor = 0.5 * (a + b) * floorTint(k);
}
