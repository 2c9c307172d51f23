#include Common2DFS.glsl

void main() {
	gl_FragColor = baseColor();
}
