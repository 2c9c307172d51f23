#include Common2DFS.glsl
uniform vec4 clip;
uniform int useClipping;

void main() {
	vec2 p = gl_FragCoord.xy;
	if (useClipping != 0 && (p.x < clip.x || p.y < clip.y || p.x > clip.x + clip.z || p.y > clip.y + clip.w)) discard;
	gl_FragColor = baseColor();
}
