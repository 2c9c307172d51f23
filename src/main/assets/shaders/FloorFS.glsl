// Library: floor tint blends the episode colours mod1 -> mod2 by k.
#include LevelSurfaceFS.glsl
uniform vec4 mod1;
uniform vec4 mod2;

vec4 floorTint(float k) {
	return mix(mod1, mod2, k);
}
