// Library: 2D transform shared by all shaders. Positions are in view units, y down.
attribute vec4 col;
attribute vec2 pos;
attribute vec2 tc;
uniform vec2 origin;
uniform vec2 viewSize;
varying vec4 vCol;
varying vec2 vTc;

vec4 toClip(vec2 p) {
	vec2 v = (p - origin) / viewSize;
	return vec4(2.0 * v.x - 1.0, 1.0 - 2.0 * v.y, 0.0, 1.0);
}

void common2D() {
	vCol = col;
	vTc = tc;
	gl_Position = toClip(pos);
}
