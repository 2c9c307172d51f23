/*
 * Spatial hash on a fixed cw by ch grid over a rectangle. Each object is stored in every cell its
 * square of half-size r touches, and queries collect objects from the cells a query square
 * touches. Positions outside the rectangle are clamped to border cells. Callers must pass remove
 * and move the same position and radius the object was stored with, since cells are found from
 * those numbers alone.
 */
package games.engine;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ObjectGrid<T> {
    public static class Cell<T> {
        /**
         * Created on first add, so empty cells hold no set.
         */
        public Set<T> elements = null;
        int i, j;

        public Cell(int i, int j) {
            this.i = i;
            this.j = j;
        }

        public void add(T t){
            if (elements == null)
                elements = new HashSet<>();
            elements.add(t);
        }

        public void remove(T t) {
            if (elements != null)
                elements.remove(t);
        }
    }

    Cell<T> cells[][];

    int cw, ch;
    float x0, y0, w, h;

    public ObjectGrid(float x0, float y0, float x1, float y1, int cw, int ch) {
        this.x0 = x0;
        this.y0 = y0;
        w = x1-x0;
        h = y1-y0;
        this.cw = cw;
        this.ch = ch;
        // Indexed [i][j], with i along x and j along y.
        cells = (Cell<T>[][])Array.newInstance(Cell.class, cw, ch);
        for (int i=0; i < cw; i++)
            for (int j=0; j < ch; j++) {
                cells[i][j] = new Cell<>(i, j);
            }
    }

    int cellI(float x) {
        // Example with x0=0, w=100, cw=10: x=35 gives 3, x=-5 clamps to 0, and x=100 gives 10,
        // which clamps to 9.
        return Math.max(0, Math.min(cw-1, (int) ((x - x0)*cw / w)));
    }

    int cellJ(float y) {
        return Math.max(0, Math.min(ch-1, (int)((y - y0)*ch / h)));
    }

    float cellX0(int i) {
        return x0 + i*w/cw;
    }

    float cellX1(int i) {
        return x0 + (i+1)*w/cw;
    }

    float cellY0(int j) {
        return y0 + j*h/ch;
    }

    float cellY1(int j) {
        return y0 + (j+1)*h/ch;
    }

    public void add(T t, float x, float y, float r) {
        int
                i0 = cellI(x - r),
                i1 = cellI(x + r),
                j0 = cellJ(y - r),
                j1 = cellJ(y + r);
        for (int i=i0; i <= i1; i++)
            for (int j=j0; j <= j1; j++)
                cells[i][j].add(t);
    }

    public void remove(T t, float x, float y, float r) {
        int
                i0 = cellI(x - r),
                i1 = cellI(x + r),
                j0 = cellJ(y - r),
                j1 = cellJ(y + r);
        for (int i=i0; i <= i1; i++)
            for (int j=j0; j <= j1; j++)
                cells[i][j].remove(t);
    }

    public void move(T t, float fromx, float fromy, float tox, float toy, float fromr, float tor) {
        int
                fi0 = cellI(fromx - fromr),
                fi1 = cellI(fromx + fromr),
                fj0 = cellJ(fromy - fromr),
                fj1 = cellJ(fromy + fromr);
        int
                ti0 = cellI(tox - tor),
                ti1 = cellI(tox + tor),
                tj0 = cellJ(toy - tor),
                tj1 = cellJ(toy + tor);

        // With equal radii, only cells leaving or entering the range change. Otherwise the object
        // is removed from all old cells and added to all new ones.
        boolean opt = fromr == tor;

        for (int i=fi0; i <= fi1; i++)
            for (int j=fj0; j <= fj1; j++)
                if (!opt || i < ti0 || i > ti1 || j < tj0 || j > tj1)
                    cells[i][j].remove(t);
        for (int i=ti0; i <= ti1; i++)
            for (int j=tj0; j <= tj1; j++)
                if (!opt || i < fi0 || i > fi1 || j < fj0 || j > fj1)
                    cells[i][j].add(t);
    }


    /**
     * An object spanning several cells is added once per cell, so a List collector gets duplicates
     * while a Set gets each object once.
     */
    public void get(float x, float y, float r, Collection<T> ts) {
        int
                i0 = cellI(x - r),
                i1 = cellI(x + r),
                j0 = cellJ(y - r),
                j1 = cellJ(y + r);
        for (int i=i0; i <= i1; i++)
            for (int j=j0; j <= j1; j++)
                if (cells[i][j].elements != null)
                    ts.addAll(cells[i][j].elements);
    }

}
