// t runs 0 -> 1.4: the image is revealed from bottom (tc.y = 1) to top.
#include Common2DFS.glsl
uniform vec4 clip;
uniform float t;
uniform int useClipping;

void main() {
	vec2 p = gl_FragCoord.xy;
	if (useClipping != 0 && (p.x < clip.x || p.y < clip.y || p.x > clip.x + clip.z || p.y > clip.y + clip.w)) discard;
	vec4 c = baseColor();
	c.a *= clamp((t - 1.0 + vTc.y) / 0.4, 0.0, 1.0);
	gl_FragColor = c;
}
