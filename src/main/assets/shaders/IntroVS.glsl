#include Common2DVS.glsl

void main() {
	common2D();
}
