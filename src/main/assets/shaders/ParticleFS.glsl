// Point sprite; the texture is always sampled (useTex != 0 would use the vertex tc instead).
#include Common2DFS.glsl

void main() {
	vec2 uv = useTex != 0 ? vTc : gl_PointCoord;
	gl_FragColor = vCol * globalColor * texture2D(tex, uv);
}
