#include FloorVS.glsl

void main() {
	floorSurface();
}
