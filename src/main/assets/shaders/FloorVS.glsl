// Library: floor texture coordinates scaled by tcScale.
#include LevelSurfaceVS.glsl
uniform float tcScale;

void floorSurface() {
	levelSurface();
	vTc = tc * tcScale;
}
