/*
 * Builds a quad tree of floor regions from a wall tree in two stages. create copies every wall of
 * the WallTree into a separator tree as two segments: (x1,y1)-(x2,y2) flagged true and
 * (x3,y3)-(x4,y4) flagged false. That tree splits any cell that would hold both flags. The private
 * constructor then takes the separator tree's cells and keeps those that hold a true-flagged
 * segment, or that hold nothing and lie inside the level by WallTree.isInLevel. The static lists
 * are shared scratch space, emptied after each pass.
 */
package com.dalmevel.neondash.world.walls;

import com.dalmevel.neondash.world.Wall;

import games.engine.QuadTree;
import games.engine.QuadTreeRay;
import games.util.Pair;

import java.util.ArrayList;

public class FloorTree extends QuadTree<QuadTree.Cell<Pair<float[], Boolean>>> {

    /**
     * Scratch ray reused for every isInLevel test made while building.
     */
    static QuadTreeRay<Wall> ray = new QuadTreeRay<Wall>();
    static ArrayList<QuadTree.Cell<Wall>> wallCells = new ArrayList<QuadTree.Cell<Wall>>();
    static ArrayList<QuadTree.Cell<Pair<float[], Boolean>>> floorCells = new ArrayList<QuadTree.Cell<Pair<float[], Boolean>>>();

    private FloorTree(WallTree walls, QuadTree<Pair<float[], Boolean>> separatorTree, int cellsInCell) {
        super(separatorTree.root.x1, separatorTree.root.y1, separatorTree.root.x2, separatorTree.root.y2, new Allocater<QuadTree.Cell<Pair<float[], Boolean>>>() {
            @Override
            public QuadTree.Cell<Pair<float[], Boolean>>[] allocate(int size) {
                // QuadTree asks for one slot and grows the array itself as elements arrive.
                return new QuadTree.Cell[1];
            }
        }, new Handler<QuadTree.Cell<Pair<float[], Boolean>>>() {
            @Override
            public boolean intersects(QuadTree.Cell<Pair<float[], Boolean>> t, QuadTree.Cell<QuadTree.Cell<Pair<float[], Boolean>>> cell) {
                // A candidate region is placed only by its midpoint, not by its extent.
                return cell.contains((t.x1 + t.x2) * 0.5f, (t.y1 + t.y2) * 0.5f);
            }

            @Override
            public boolean shouldSubdivide(QuadTree.Cell<Pair<float[], Boolean>> t, QuadTree.Cell<QuadTree.Cell<Pair<float[], Boolean>>> cell) {
                // A cell splits once it already holds cellsInCell regions (256 from create) and
                // another arrives.
                return cell.size == cellsInCell;
            }
        });

        separatorTree.getCells(floorCells);
        for (int i = 0; i < floorCells.size(); ++i) {
            QuadTree.Cell<Pair<float[], Boolean>> cell = floorCells.get(i);
            // An empty region has no segment to tell which side it lies on, so its midpoint is
            // tested with a ray cast through the walls; empty regions outside the level are
            // dropped.
            if (cell.size == 0 && !walls.isInLevel((cell.x1 + cell.x2) * 0.5f, (cell.y1 + cell.y2) * 0.5f, ray)) continue;
            boolean hasInner = false;
            for (int j = 0; j < cell.size; ++j) {
                if (cell.elements[j].second) { hasInner = true; break; }
            }
            // A region holding only false-flagged segments is dropped, while one holding any
            // true-flagged segment is kept.
            if (hasInner || cell.size == 0) {
                add(cell);
            }
        }

        floorCells.clear();
    }

    public static FloorTree create(WallTree walls) {
        QuadTree<Pair<float[], Boolean>> separatorTree = new QuadTree<Pair<float[], Boolean>>(walls.root.x1, walls.root.y1, walls.root.x2, walls.root.y2, new Allocater<Pair<float[], Boolean>>() {
            @Override
            public Pair<float[], Boolean>[] allocate(int size) {
                return new Pair[size];
            }
        }, new Handler<Pair<float[], Boolean>>() {
            @Override
            public boolean intersects(Pair<float[], Boolean> t, QuadTree.Cell<Pair<float[], Boolean>> cell) {
                // Segments are matched to cells by where the line crosses them, not by an
                // endpoint.
                return cell.intersectsLine(t.first[0], t.first[1], t.first[2], t.first[3]);
            }

            @Override
            public boolean shouldSubdivide(Pair<float[], Boolean> t, QuadTree.Cell<Pair<float[], Boolean>> cell) {
                // Subdivide only if the new segment t and the cell's current segments would mix
                // both flags; e.g. a cell with two true segments splits when a false one arrives,
                // but not when another true one does.
                boolean hasInner = t.second;
                boolean hasOuter = !t.second;
                for (int i = 0; i < cell.size; ++i) {
                    hasInner |= cell.elements[i].second;
                    hasOuter |= !cell.elements[i].second;
                    if (hasInner && hasOuter) return true;
                }
                return false;
            }
        });

        walls.getCells(wallCells);
        for (int i = 0; i < wallCells.size(); ++i) {
            QuadTree.Cell<Wall> cell = wallCells.get(i);
            for (int j = 0; j < cell.size; ++j) {
                Wall wall = cell.elements[j];
                Pair<float[], Boolean> seg = new Pair<float[], Boolean>(new float[] {wall.x1, wall.y1, wall.x2, wall.y2}, true);
                separatorTree.add(seg);
                seg = new Pair<float[], Boolean>(new float[] {wall.x3, wall.y3, wall.x4, wall.y4}, false);
                separatorTree.add(seg);
            }
        }
        // Cleared so the shared static list starts empty for the next create call.
        wallCells.clear();

        return new FloorTree(walls, separatorTree, 256);
    }

}
