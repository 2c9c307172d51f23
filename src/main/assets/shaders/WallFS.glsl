#include LevelSurfaceFS.glsl

void main() {
	gl_FragColor = surfaceColor(vTc);
}
