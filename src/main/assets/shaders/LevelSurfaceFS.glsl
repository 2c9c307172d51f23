// Library: level surfaces always sample the texture (callers do not set useTex;
// only a negative useTex would switch it off).
#include Common2DFS.glsl
varying float vPhase;

vec4 surfaceColor(vec2 uv) {
	vec4 c = vCol * globalColor;
	if (useTex >= 0) c *= texture2D(tex, uv);
	return c;
}
