/*
 * Models a wall as a quad. Its inner edge runs from (x1, y1) to (x2, y2), and its far corners (x3,
 * y3) and (x4, y4) lie wallWidth out to one side. setNext fills in those far corners from
 * neighbouring walls, so both it and the previous wall's setNext must run before any geometry
 * query. The queries are point containment, mapping between world points and wall coordinates in
 * [0, 1], rectangle overlap and ray hit distance.
 */
package com.dalmevel.neondash.world;

import games.engine.Geometry;

public class Wall {

		public float x1, x2, y1, y2;
		public float x3, x4, y3, y4;
		public float vx, vy;
		/**
		 * vl is the length of the inner edge.
		 */
		public float vl;

		float wallWidth = 50;

		public float s1,s2;
		public boolean marked = false;
		
		public int effect;
		public float effectVal;
		public Wall set(float x1, float y1, float x2, float y2, float s1, int effect, float effectVal)
		{
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
			vx = x2 - x1;
			vy = y2 - y1;
			this.vl = (float)Math.sqrt(vx * vx + vy * vy);
			this.s1 = s1;
			// s2 advances 0.02 per unit of length: a wall 100 long gives s2 = s1 + 2.
			this.s2 = this.s1 + vl * 0.02f;
			this.effect = effect;
			this.effectVal = effectVal;
			return this;
		}
		public void setNext(Wall next)
		{
			float nx, ny;
			// uv is the cross product of the two edge directions. When the walls are near parallel
			// (uv squared below 0.001), the corner is a plain perpendicular offset of wallWidth.
			// Otherwise the offset lines of both walls are intersected, which gives a mitred
			// joint.
			float uv = vx * next.vy - vy * next.vx;
			if (uv * uv < 0.001f) {
				nx = -wallWidth * vy / vl;
				ny = wallWidth * vx / vl;
			} else {
				float px = x1 - wallWidth * vy / vl;
				float py = y1 + wallWidth * vx / vl;
				float qx = next.x2 - wallWidth * next.vy / next.vl;
				float qy = next.y2 + wallWidth * next.vx / next.vl;

				// k is how far along this wall's offset line it meets the next wall's offset line.
				float k = ((qx - px) * next.vy - (qy - py) * next.vx) / uv;

				nx = vx * k + px - x2;	
				ny = vy * k + py - y2;
			}
			x3 = x2 + nx;
			y3 = y2 + ny;
			// The corner is shared: it is this wall's x3 and the next wall's x4.
			next.x4 = x3;
			next.y4 = y3;
		}
		
		public boolean contains(float x, float y)
		{
			float apx = x - x1;
			float apy = y - y1;
			float cpx = x - x3;
			float cpy = y - y3;
			// Point must be strictly on the inner side of all four edges; points on an edge are
			// excluded.
			return 
					vy * apx - vx * apy < 0 && 
					(y4 - y1) * apx - (x4 - x1) * apy > 0 &&
					(y4 - y3) * cpx - (x4 - x3) * cpy < 0 && 
					(y2 - y3) * cpx - (x2 - x3) * cpy > 0;
		}
		public float[] toWallPos(float x, float y, float[] pos)
		{
			float bcx = x3 - x4;
			float bcy = y3 - y4;
			float abx = x4 - x1;
			float aby = y4 - y1;
			float apox = y - y1;
			float apoy = x1 - x;
			// Inverting the bilinear map gives a quadratic A*u^2 + B*u + C = 0 for the along-wall
			// parameter u. Near-zero A falls back to the linear root.
			float A = -vy * bcx + vx * bcy;
			float B =  apox * bcx + apoy * bcy- vx * apox - vy * apoy - vy * abx + vx * aby;
			float C =  apox * abx + apoy * aby;
			if (Math.abs(A) < 0.005) {
				pos[0] = -C / B;
			} else {
				float D = B * B - 4 * A * C;
				if (D < 0) {
					return null;
				}
				pos[0] = ((float) Math.sqrt(D) - B) / (2 * A);
			}
			// Results outside [0, 1] on either axis return null, though pos may already be
			// overwritten.
			if (pos[0] < 0 || pos[0] > 1) {
				return null;
			}
			
			float bax = x4 + pos[0] * bcx - x1 - pos[0] * vx;
			float bay = y4 + pos[0] * bcy - y1 - pos[0] * vy;
			// The across parameter is solved with the larger component of the cross segment, which
			// avoids dividing by a near-zero value.
			if (bax * bax > bay * bay) {
				pos[1] = (x - x1 - pos[0] * vx) / bax;
			} else {
				pos[1] = (y - y1 - pos[0] * vy) / bay;
			}
			if (pos[1] < 0 || pos[1] > 1) {
				return null;
			}

			return pos;
		}
		/**
		 * Bilinear map from wall coordinates: (0, 0) gives corner 1, (1, 0) corner 2, (1, 1)
		 * corner 3 and (0, 1) corner 4.
		 */
		public float[] fromWallPos(float x, float y, float[] pos)
		{
			float ax = x1 + vx * x;
			float ay = y1 + vy * x;
			float bx = x4 + (x3 - x4) * x;
			float by = y4 + (y3 - y4) * x;
			pos[0] = ax + (bx - ax) * y;
			pos[1] = ay + (by - ay) * y;
			return pos;
		}
		
		public boolean intersectsRect(float rx1, float ry1, float rx2, float ry2)
		{
			// Overlap holds if any wall corner is inside the rectangle, any rectangle corner is
			// inside the wall, or any rectangle edge crosses the wall's inner edge.
			return ((rx1 <= x1 && ry1 <= y1 && rx2 >= x1 && ry2 >= y1) || 
					(rx1 <= x2 && ry1 <= y2 && rx2 >= x2 && ry2 >= y2) ||
					(rx1 <= x3 && ry1 <= y3 && rx2 >= x3 && ry2 >= y3) ||
					(rx1 <= x4 && ry1 <= y4 && rx2 >= x4 && ry2 >= y4) ||
					contains(rx1, ry1) || contains(rx2, ry1) || contains(rx2, ry2) || contains(rx1, ry2) ||
					lineIntersects(rx1, ry1, rx2 - rx1, 0) || lineIntersects(rx2, ry1, 0, ry2 - ry1) ||
					lineIntersects(rx2, ry2, rx1 - rx2, 0) || lineIntersects(rx1, ry2, 0, ry1 - ry2));
		}
		boolean lineIntersects(float x, float y, float dx, float dy)
		{
			return Geometry.linesHaveIntersection(x, y, dx, dy, x1, y1, x2 - x1, y2 - y1) ||
					Geometry.linesHaveIntersection(x, y, dx, dy, x2, y2, x3 - x2, y3 - y2) ||
					Geometry.linesHaveIntersection(x, y, dx, dy, x3, y3, x4 - x3, y4 - y3) ||
					Geometry.linesHaveIntersection(x, y, dx, dy, x4, y4, x1 - x4, y1 - y4);
		}
		
		public float intersect(float x, float y, float vx, float vy)
		{
			// Returns the smallest positive ray parameter k over the four edges, with -1 if none
			// is hit. k is in units of (vx, vy), so 0.5 means half that vector.
			float kmin = intersect(x, y, vx, vy, x1, y1, x2 - x1, y2 - y1);
			float k;
			k = intersect(x, y, vx, vy, x2, y2, x3 - x2, y3 - y2);
			if ((k > 0 && k < kmin) || kmin < 0) {
				kmin = k;
			}
			k = intersect(x, y, vx, vy, x3, y3, x4 - x3, y4 - y3);
			if ((k > 0 && k < kmin) || kmin < 0) {
				kmin = k;
			}
			k = intersect(x, y, vx, vy, x4, y4, x1 - x4, y1 - y4);
			if ((k > 0 && k < kmin) || kmin < 0) {
				kmin = k;
			}
			return kmin;
		}

		static boolean intersects(float x1, float y1, float vx1, float vy1, float x2, float y2, float vx2, float vy2)
		{
			// q is zero for parallel segments, and the resulting infinite or NaN k ends with
			// false.
			float q = vy1 * vx2 - vx1 * vy2;

			float px = x1 - x2;
			float py = y1 - y2;

			float k = -(py * vx2 - px * vy2) / q;

			// k is the parameter along the first segment, so only 0 to 1 lies on it.
			if (k < 0 || k > 1) {
				return false;
			}
			float l;
			// l is the parameter along the second segment, found with its larger component to keep
			// the division stable.
			if (vx2 * vx2 > vy2 * vy2) {
				l = (k * vx1 + x1 - x2) / vx2;
			} else {
				l = (k * vy1 + y1 - y2) / vy2;	
			}
			return (l >= 0 && l <= 1);
		}
		static float intersect(float x1, float y1, float vx1, float vy1, float x2, float y2, float vx2, float vy2)
		{
			float q = vy1 * vx2 - vx1 * vy2;

			float px = x1 - x2;
			float py = y1 - y2;

			float k = -(py * vx2 - px * vy2) / q;

			// Unlike intersects, the first vector is an unbounded ray, so any k of 0 or more
			// counts. A parallel edge ends with -1.
			if (k < 0) {
				return -1;
			}
			float l;
			if (vx2 * vx2 > vy2 * vy2) {
				l = (k * vx1 + x1 - x2) / vx2;
			} else {
				l = (k * vy1 + y1 - y2) / vy2;	
			}
			if (l >= 0 && l <= 1) {
				return k;
			} else {
				return -1;
			}
		}
	}
