// Library: base colour = vertex colour * globalColor (* texture when useTex != 0).
#ifdef GL_ES
precision mediump float;
#endif
uniform vec4 globalColor;
uniform sampler2D tex;
uniform int useTex;
varying vec4 vCol;
varying vec2 vTc;

vec4 baseColor() {
	vec4 c = vCol * globalColor;
	if (useTex != 0) c *= texture2D(tex, vTc);
	return c;
}
