// Point sprite rotated about its centre; the texture is always sampled
// (useTex != 0 would use the vertex tc instead).
#include Common2DFS.glsl
varying vec2 vRot;

void main() {
	vec2 d = gl_PointCoord - 0.5;
	vec2 uv = vec2(vRot.x * d.x - vRot.y * d.y, vRot.y * d.x + vRot.x * d.y) + 0.5;
	if (useTex != 0) uv = vTc;
	gl_FragColor = vCol * globalColor * texture2D(tex, uv);
}
