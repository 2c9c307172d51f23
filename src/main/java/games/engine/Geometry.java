/*
 * Tests whether two segments cross, each given as a start point plus a direction vector, by
 * solving for the parameter along each.
 */
package games.engine;

public class Geometry {
    public static boolean linesHaveIntersection(float px, float py,
                                                float ux, float uy,
                                                float qx, float qy,
                                                float vx, float vy) {
        float u, v;
        if (ux * vy - uy * vx == 0)
            u = -1;
        else {
            // Cramer's rule for p + u*U = q + v*V. A zero cross product means the segments are
            // parallel, reported as -1.
            u = (qx * vy - qy * vx - px * vy + py * vx) / (ux * vy - uy * vx);
            if (u < 0 || u > 1)
                u = -1;
            else {
                // Solves v from the larger component of V to avoid dividing by a near-zero value.
                // Example: p=(0,0), U=(2,0), q=(1,-1), V=(0,2) give u = 2/4 = 0.5 and v = 1/2 =
                // 0.5.
                if (vx * vx > vy * vy)
                    v = (u * ux + px - qx) / vx;
                else
                    v = (u * uy + py - qy) / vy;
                if (!(v >= 0 && v <= 1))
                    u = -1;
            }
        }
        return u >= 0;
    }

    /**
     * Same test, but returns u in [0, 1], the fraction along the first segment where they meet, or
     * -1 when they don't.
     */
    public static float lineIntersection(float px, float py,
                                                float ux, float uy,
                                                float qx, float qy,
                                                float vx, float vy) {
        float u, v;
        if (ux * vy - uy * vx == 0)
            u = -1;
        else {
            u = (qx * vy - qy * vx - px * vy + py * vx) / (ux * vy - uy * vx);
            if (u < 0 || u > 1)
                u = -1;
            else {
                if (vx * vx > vy * vy)
                    v = (u * ux + px - qx) / vx;
                else
                    v = (u * uy + py - qy) / vy;
                if (!(v >= 0 && v <= 1)) {
                    u = -1;
                }
            }
        }
        return u;
    }
}
