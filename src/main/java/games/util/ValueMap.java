/*
 * Stores a grid of floats treated as a tiling texture over the unit square; get samples any
 * coordinate by wrapping it into [0,1) and blending the four surrounding cells. copyTo, addTo and
 * multiplyBy resample one map onto another's grid through get, so maps of different sizes combine.
 * The blurs and addNoise change values in place.
 */
package games.util;

import java.util.Random;

public class ValueMap {
    public final float[][] values;

    public ValueMap(int w, int h) {
        this(w, h, 0);
    }

    public ValueMap(int w, int h, float val) {
        values = new float[w][h];
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                values[i][j] = val;
            }
        }
    }

    public ValueMap(Random r, int w, int h, float min, float max) {
        values = new float[w][h];
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                values[i][j] = (max - min) * r.nextFloat() + min;
            }
        }
    }

    /**
     * Weighted average of four values; a zero weight sum gives a non-finite result.
     */
    public static float interpolate(float k1, float v1, float k2, float v2, float k3, float v3, float k4, float v4) {
        return (k1 * v1 + k2 * v2 + k3 * v3 + k4 * v4) / (k1 + k2 + k3 + k4);
    }

    public float get(float x, float y) {
        // Keeps only the fractional part, then shifts negatives up, so 1.3 becomes 0.3 and -0.25
        // becomes 0.75.
        x = x - (int) x;
        y = y - (int) y;

        if (x < 0) x += 1;
        if (y < 0) y += 1;

        float tx = values.length * x;
        float ty = values[0].length * y;

        tx = tx % values.length;
        ty = ty % values[0].length;

        // kx weights the lower column: with width 4 and x 0.6, tx is 2.4, so column 2 gets 0.6 and
        // column 3 gets 0.4.
        float kx = 1 - (tx - (int) tx);
        float ky = 1 - (ty - (int) ty);

        // Neighbours past the last row or column wrap to index 0, so sampling near an edge blends
        // with the opposite edge.
        return ValueMap.interpolate(
                kx * ky, values[(int) tx][(int) ty],
                (1 - kx) * ky, values[((int) tx + 1) % values.length][(int) ty],
                (1 - kx) * (1 - ky), values[((int) tx + 1) % values.length][((int) (ty + 1)) % values[0].length],
                (1 - ky) * kx, values[(int) tx][((int) ty + 1) % values[0].length]
        );
    }

    public void copyTo(ValueMap map) {

        // Resizes by sampling at each target cell's relative position: a 2-wide source copied into
        // a 4-wide target reads column 1 at x 0.25, halfway between source columns 0 and 1.
        for (int i = 0; i < map.values.length; i++) {
            for (int j = 0; j < map.values[0].length; j++) {
                map.values[i][j] = get(i / (float) map.values.length, j / (float) map.values[0].length);
            }
        }
    }

    public void addTo(ValueMap map) {
        for (int i = 0; i < map.values.length; i++) {
            for (int j = 0; j < map.values[0].length; j++) {
                map.values[i][j] += get(i / (float) map.values.length, j / (float) map.values[0].length);
            }
        }
    }

    /**
     * Scales this map by the argument sampled at the same relative position; the loops run over
     * the argument's width and height, so this map must be at least that large.
     */
    public void multiplyBy(ValueMap map) {
        for (int i = 0; i < map.values.length; i++) {
            for (int j = 0; j < map.values[0].length; j++) {
                values[i][j] *= map.get(i / (float) map.values.length, j / (float) map.values[0].length);
            }
        }
    }

    public void blur(int baseRay, ValueMap damper) {
        // Snapshot so each output averages original values, not ones already blurred this pass.
        float[][] buffer = new float[values.length][values[0].length];
        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < values[0].length; j++) {
                buffer[i][j] = values[i][j];
            }
        }

        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < values[0].length; j++) {

                float sum = 0;
                float coef = 0;
                // The radius varies per cell with the damper sampled at the same position; the +1
                // keeps it at least 1 for non-negative damper values.
                int ray = (int) (baseRay * damper.get(i / (float) values.length, j / (float) values[0].length)) + 1;
                for (int xi = i - ray, x; xi < i + ray + 1; xi++) {
                    // Out-of-range offsets clamp to the nearest edge cell, so border values count
                    // more than once near edges.
                    if (xi < 0) x = 0;
                    else if (xi > values.length - 1) x = values.length - 1;
                    else x = xi;
                    for (int yi = j - ray, y; yi < j + ray + 1; yi++) {

                        if (yi < 0) y = 0;
                        else if (yi > values[0].length - 1) y = values[0].length - 1;
                        else y = yi;

                        if((xi - i) * (xi - i) + (yi - j) * (yi - j) <= ray * ray) {
                            // Integer division makes k 1 inside the circle and 0 on its rim: with
                            // ray 2, offsets at squared distance 4 get 0; with ray 1 only the
                            // centre counts, leaving the cell unchanged.
                            float k = 1 - ((xi - i) * (xi - i) + (yi - j) * (yi - j)) / (ray * ray);

                            sum += buffer[x][y] * k;
                            coef += k;
                        }
                    }
                }

                values[i][j] = sum / coef;
            }
        }
    }

    public void blur(int ray) {
        float[][] buffer = new float[values.length][values[0].length];
        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < values[0].length; j++) {
                buffer[i][j] = values[i][j];
            }
        }

        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < values[0].length; j++) {

                float sum = 0;
                float coef = 0;
                for (int xi = i - ray, x; xi < i + ray + 1; xi++) {
                    if (xi < 0) x = 0;
                    else if (xi > values.length - 1) x = values.length - 1;
                    else x = xi;
                    for (int yi = j - ray, y; yi < j + ray + 1; yi++) {

                        if (yi < 0) y = 0;
                        else if (yi > values[0].length - 1) y = values[0].length - 1;
                        else y = yi;

                        if((xi - i) * (xi - i) + (yi - j) * (yi - j) <= ray * ray) {
                            // Math.max keeps ray 0 from dividing by zero; then only the centre is
                            // summed and the map is unchanged.
                            float k = 1 - ((xi - i) * (xi - i) + (yi - j) * (yi - j)) / Math.max(ray * ray, 1);

                            sum += buffer[x][y] * k;
                            coef += k;
                        }
                    }
                }

                values[i][j] = sum / coef;
            }
        }

    }

    /**
     * Adds uniform noise in [min, max), repeatable for a given seed, and returns the map for
     * chaining.
     */
    public static ValueMap addNoise(ValueMap map, long seed, float min, float max) {
        Random r = new Random(seed);
        for (int i = 0; i < map.values.length; i++) {
            for (int j = 0; j < map.values[0].length; j++) {
                map.values[i][j] += (max - min) * r.nextDouble() + min;
            }
        }
        return map;
    }
}
