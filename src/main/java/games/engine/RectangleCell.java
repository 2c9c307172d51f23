/*
 * Axis-aligned rectangle with a ray test that finds the nearest border crossing.
 */
package games.engine;

public class RectangleCell {
	public float x1, y1, x2, y2;

	public RectangleCell(float x1, float y1, float x2, float y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}
	
	/**
	 * Returns the nearest crossing distance along (vx, vy) over the four edges, or -1 when no edge
	 * is hit.
	 */
	public float intersect(float x, float y, float vx, float vy) {
		float kmin = intersect(x, y, vx, vy, x1, y1, x2-x1, 0);
		float k = intersect(x,  y,  vx,  vy,  x2,  y1,  0,  y2-y1);
		if(k > 0 && k < kmin || kmin < 0)
			kmin = k;
		k = intersect(x,  y,  vx,  vy,  x2,  y2,  x1-x2,  0);
		if(k > 0 && k < kmin || kmin < 0)
			kmin = k;
		k = intersect(x,  y,  vx,  vy,  x1,  y2,  0,  y1-y2);
		if(k > 0 && k < kmin || kmin < 0)
			kmin = k;
		return kmin;
	}
	
	/**
	 * Solves p1 + k*v1 = p2 + f*v2 for k, and keeps k only if it is not negative and f, taken on
	 * v2's larger component, lies in [0, 1].
	 */
	static float intersect(float x1, float y1, float vx1, float vy1, float x2, float y2, float vx2, float vy2) {
		float px = x1-x2, py = y1-y2;
		float k = -(py*vx2-px*vy2)/(vy1*vx2-vx1*vy2);
		if(k < 0)
			return -1;

		float f;
		if(vx2*vx2 > vy2*vy2)
			f = (k*vx1+x1-x2)/vx2;
		else
			f = (k*vy1+y1-y2)/vy2;
		if(f >= 0 && f <= 1)
			return k;
		else
			return -1;
	}
}
