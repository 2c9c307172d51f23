/*
 * Spatial index of level walls that answers geometry queries: whether a point is inside the level,
 * which walls are near a rectangle, the distance to the first wall along a ray, and which wall
 * covers a point. The caller supplies the Handler that decides which cells a wall goes into.
 */
package com.dalmevel.neondash.world.walls;

import com.dalmevel.neondash.world.Wall;

import games.engine.Geometry;
import games.engine.QuadTree;
import games.engine.QuadTreeRay;

import java.util.ArrayList;
import java.util.Collection;

public class WallTree extends QuadTree<Wall> {

    /**
     * Reusable cell list for nearWalls, cleared after each call.
     */
    ArrayList<QuadTree.Cell<Wall>> wallCells = new ArrayList<QuadTree.Cell<Wall>>();

    public WallTree(float x1, float y1, float x2, float y2, Handler<Wall> handler) {
        super(x1, y1, x2, y2, new Allocater<Wall>() {
            @Override
            public Wall[] allocate(int size) {
                return new Wall[size];
            }
        }, handler);
    }

    // Point-in-polygon test: counts wall crossings along a ray cast from (x, y).
    public boolean isInLevel(float x, float y, QuadTreeRay<Wall> ray) {
        // A point outside the tree's bounds counts as outside the level at once.
        if (!contains(x, y)) return false;
        // The ray points along +y. One crossing gives true and two give false.
        ray.init(this, x, y, 0, 1);

        int nInters = 0;

        float prevx = ray.x, prevy = ray.y;

        while (ray.hasNext()) {
            QuadTree.Cell<Wall> cell = ray.next();
            float nextx = ray.x, nexty = ray.y;
            for (int i = 0; i < cell.size; ++i) {
                Wall wall = cell.elements[i];
                // Each step tests only the ray piece inside the current cell, from the previous
                // ray position to the new one, against the wall's (x1,y1) start and (vx,vy)
                // direction.
                if (Geometry.linesHaveIntersection(prevx, prevy, nextx - prevx, nexty - prevy, wall.x1, wall.y1, wall.vx, wall.vy)) {
                    nInters++;
                }
            }
            prevx = nextx;
            prevy = nexty;
        }

        return nInters % 2 == 1;
    }

    public void nearWalls(float x1, float y1, float x2, float y2, Collection<Wall> walls) {
        getCells(x1, y1, x2, y2, wallCells);
        for (int i = 0; i < wallCells.size(); ++i) {
            QuadTree.Cell<Wall> cell = wallCells.get(i);
            // The first pass clears the mark on every candidate, so the second pass adds a wall
            // held by several cells only once; added walls are left marked.
            for (int j = 0; j < cell.size; ++j) cell.elements[j].marked = false;
        }
        for (int i = 0; i < wallCells.size(); ++i) {
            QuadTree.Cell<Wall> cell = wallCells.get(i);
            for (int j = 0; j < cell.size; ++j) {
                if (!cell.elements[j].marked) {
                    walls.add(cell.elements[j]);
                    cell.elements[j].marked = true;
                }
            }
        }
        wallCells.clear();
    }

    public float obstacleDist(float x, float y, float vx, float vy, QuadTreeRay<Wall> colRay, Wall[] wall) {

        colRay.init(this, x, y, vx, vy);
        // -1 means no wall found yet, and it is what comes back when no cell along the ray holds a
        // wall. Example: walls met at k 3.0 and then 1.5 leave 1.5.
        float kmin = -1.0f;
        // Optional out parameter: wall[0] ends as the wall that gave the returned k, or null.
        if (wall != null) wall[0] = null;
        while (colRay.hasNext()) {
            QuadTree.Cell<Wall> cell = colRay.next();
            for (int i = 0; i < cell.size; ++i) {
                float k = cell.elements[i].intersect(x, y, vx, vy);
                if ((k > 0 && k < kmin) || kmin < 0) {
                    kmin = k;
                    if (wall != null) wall[0] = cell.elements[i];
                }
            }
        }

        return kmin;
    }

    public Wall collision(float x, float y) {
        // Only walls stored in the cell holding the point are checked, and the first one
        // containing it is returned.
        QuadTree.Cell<Wall> cell = getCell(x, y);

        for (int i = 0; i < cell.size; ++i) {
            if (cell.elements[i].contains(x, y)) return cell.elements[i];
        }

        return null;
    }

}
