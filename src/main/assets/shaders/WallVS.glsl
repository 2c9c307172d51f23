#include LevelSurfaceVS.glsl

void main() {
	levelSurface();
	vTc = vec2(tc.x + vPhase, tc.y);
}
