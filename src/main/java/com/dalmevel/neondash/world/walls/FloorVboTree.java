/*
 * Turns each cell of a FloorTree into GPU vertex buffers of floor triangles and draws the ones in
 * view. The constructor's transform runs on the render thread through addRenderTaskAndWait. It
 * meshes every floor region of a cell into triangles written to the Provider's shared staging
 * buffer, then uploads them in chunks of at most trianglesInVbo triangles, recording each buffer
 * with its vertex count. countNeighbors fills the static neighborPos array and addTriangle fills
 * the staging buffer, both read by this meshing. render draws the buffers of cells overlapping the
 * view, and clear returns every buffer to the Provider's store.
 */
package com.dalmevel.neondash.world.walls;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.BufferUtils;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.shaders.IFloorShader;
import com.dalmevel.neondash.world.World;

import games.engine.QuadTree;
import games.engine.render.Texture;
import games.engine.render.VBO;
import games.util.BufferStore;
import games.util.Pair;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class FloorVboTree extends QuadTree<List<Pair<VBO<IFloorShader>, Integer>>> {

    public static final float tPeriod = 60;
    /**
     * Length of the shader time cycle in frames; with a desiredFps of 30 it is 1800.
     */
    public static final int tPeriodInFrames = (int)(tPeriod * NeonDashMain.desiredFps);

    /**
     * Scratch list of x, y pairs filled by countNeighbors; it starts with room for four points and
     * doubles as needed.
     */
    private static float neighborPos[] = new float[8];

    static List<QuadTree.Cell<List<Pair<VBO<IFloorShader>, Integer>>>> vboCells = new ArrayList<QuadTree.Cell<List<Pair<VBO<IFloorShader>, Integer>>>>();
    /**
     * Shared by all instances; index into the animation textures passed to render.
     */
    static int animFrame = 0;
    Provider provider;

    public FloorVboTree(FloorTree floor, final World world, final Provider provider, final IFloorShader shader, final float[] floorCol) {
        super(floor, new QuadTree.Transform<QuadTree.Cell<Pair<float[], Boolean>>, List<Pair<VBO<IFloorShader>, Integer>>>() {
            @Override
            public List<Pair<VBO<IFloorShader>, Integer>>[] transform(final QuadTree.Cell<QuadTree.Cell<Pair<float[], Boolean>>> cell) {
                final List<Pair<VBO<IFloorShader>, Integer>> res = new LinkedList<Pair<VBO<IFloorShader>, Integer>>();

                // Waiting makes sure res is filled before transform returns it, while the VBO
                // uploads run on the render thread.
                world.main.engine.addRenderTaskAndWait(new Runnable() {
                    @Override
                    public void run() {
                        // An empty floor-tree cell yields an empty list and takes no buffer from
                        // the store.
                        if (cell.size == 0) return;
                        VBO<IFloorShader> curVbo = provider.vboStore.get();
                        int triCnt = 0;

                        for (int j = 0; j < cell.size; ++j) {
                            QuadTree.Cell<Pair<float[], Boolean>> rect = cell.elements[j];

                            int nNeighbors = countNeighbors(rect);
                            // Only the four corners were found, so two triangles cover the
                            // rectangle, split along the (x1,y1)-(x2,y2) diagonal.
                            if (nNeighbors <= 4) {
                                // The flush check comes before each triangle, so a full buffer is
                                // uploaded only when another triangle needs room. With
                                // trianglesInVbo 100 and 250 triangles in a cell, res gets pairs
                                // of 300, 300 and 150 vertices.
                                if (triCnt == provider.trianglesInVbo) {
                                    // Rewind the shared staging buffer to its full extent before
                                    // the upload.
                                    provider.vboBuf.position(0).limit(provider.vboBuf.capacity());
                                    curVbo.updateVertices(provider.vboBuf, 0, triCnt * 3);
                                    res.add(new Pair<VBO<IFloorShader>, Integer>(curVbo, triCnt * 3));
                                    curVbo = provider.vboStore.get();
                                    triCnt = 0;
                                }
                                addTriangle(world, provider, shader, triCnt++, rect.x1, rect.y1, rect.x2, rect.y1, rect.x2, rect.y2, floorCol);

                                if (triCnt == provider.trianglesInVbo) {
                                    provider.vboBuf.position(0).limit(provider.vboBuf.capacity());
                                    curVbo.updateVertices(provider.vboBuf, 0, triCnt * 3);
                                    res.add(new Pair<VBO<IFloorShader>, Integer>(curVbo, triCnt * 3));
                                    curVbo = provider.vboStore.get();
                                    triCnt = 0;
                                }
                                addTriangle(world, provider, shader, triCnt++, rect.x1, rect.y1, rect.x2, rect.y2, rect.x1, rect.y2, floorCol);
                            } else {
                                // Edge points from neighbouring cells make the outline a polygon
                                // with more than four vertices. A fan from the rectangle's centre
                                // to each consecutive pair of outline points, wrapping back to the
                                // first, gives nNeighbors triangles. It uses every edge point as a
                                // vertex, so adjacent meshes meet vertex to vertex.
                                float xm = 0.5f * (rect.x1 + rect.x2);
                                float ym = 0.5f * (rect.y1 + rect.y2);
                                for (int i = 0; i < nNeighbors; ++i) {
                                    if (triCnt == provider.trianglesInVbo) {
                                        provider.vboBuf.position(0).limit(provider.vboBuf.capacity());
                                        curVbo.updateVertices(provider.vboBuf, 0, triCnt * 3);
                                        res.add(new Pair<VBO<IFloorShader>, Integer>(curVbo, triCnt * 3));
                                        curVbo = provider.vboStore.get();
                                        triCnt = 0;
                                    }
                                    addTriangle(world, provider, shader, triCnt++, xm, ym, neighborPos[i * 2], neighborPos[i * 2 + 1], neighborPos[((i + 1) % nNeighbors) * 2], neighborPos[((i + 1) % nNeighbors) * 2 + 1], floorCol);
                                }
                            }
                        }

                        // Upload the remaining triangles; triCnt is at least 1 here because every
                        // region adds at least two triangles and a flush only happens before one
                        // is added.
                        provider.vboBuf.position(0).limit(provider.vboBuf.capacity());
                        curVbo.updateVertices(provider.vboBuf, 0, triCnt * 3);
                        res.add(new Pair<VBO<IFloorShader>, Integer>(curVbo, triCnt * 3));
                    }
                });

                // Each floor-tree cell maps to a single element, the list, which clear and render
                // read as elements[0].
                return new List[] {res};
            }
        });

        this.provider = provider;
    }

    private static void putNeighborPos(int index, float x, float y) {
        while (index * 2 >= neighborPos.length) neighborPos = Arrays.copyOf(neighborPos, neighborPos.length * 2);
        neighborPos[index * 2] = x;
        neighborPos[index * 2 + 1] = y;
    }

    // Collects the corners of the cell plus the points where neighbouring cells meet its edges
    // into neighborPos (clockwise) and returns their count.
    private static int countNeighbors(QuadTree.Cell<?> cell) {
        int cnt = 0;

        // Neighbour lookups probe 0.1 units past a corner along the edge, so the probe lands on
        // the cell beside that corner.
        float eps = 0.1f;

        // Each edge is walked the same way. Its starting corner is added, then the neighbour
        // beside that corner is found. If that neighbour starts exactly at the corner, the walk
        // steps along the edge, adding each further neighbour's start point until one reaches past
        // the edge's far end. Example: a cell whose x1 side borders two half-height cells gets
        // (x1,y1), (x1,middle), (x1,y2), (x2,y2), (x2,y1), a count of 5.
        putNeighborPos(cnt++, cell.x1, cell.y1);
        QuadTree.Cell<?> next = cell.getLeftCell(cell.y1 + eps);
        // When the neighbour does not start at this corner, the edge contributes only its corners.
        if (next != null && next.y1 == cell.y1) {
            while (true) {
                next = next.getTopCell(cell.x1 - eps);
                // A neighbour whose y2 equals cell.y2 still adds its start point; the next one,
                // reaching beyond cell.y2 or missing, ends the walk.
                if (next == null || !(next.y2 <= cell.y2)) break;
                putNeighborPos(cnt++, cell.x1, next.y1);
            }
        }
        putNeighborPos(cnt++, cell.x1, cell.y2);
        next = cell.getTopCell(cell.x1 + eps);
        if (next != null && next.x1 == cell.x1) {
            while (true) {
                next = next.getRightCell(cell.y2 + eps);
                if (next == null || !(next.x2 <= cell.x2)) break;
                putNeighborPos(cnt++, next.x1, cell.y2);
            }
        }
        putNeighborPos(cnt++, cell.x2, cell.y2);
        next = cell.getRightCell(cell.y2 - eps);
        if (next != null && next.y2 == cell.y2) {
            while (true) {
                next = next.getBottomCell(cell.x2 + eps);
                if (next == null || !(next.y1 >= cell.y1)) break;
                putNeighborPos(cnt++, cell.x2, next.y2);
            }
        }
        putNeighborPos(cnt++, cell.x2, cell.y1);
        next = cell.getBottomCell(cell.x2 - eps);
        if (next != null && next.x2 == cell.x2) {
            while (true) {
                next = next.getLeftCell(cell.y1 - eps);
                if (next == null || !(next.x1 >= cell.x1)) break;
                putNeighborPos(cnt++, next.x2, cell.y1);
            }
        }

        return cnt;
    }

    private static void addTriangle(World world, Provider provider, IFloorShader shader, int index, float x1, float y1, float x2, float y2, float x3, float y3, float[] floorCol) {
        // Texture coordinates are the position divided by world.tw and world.th.
        float cx1 = x1 / world.tw, cy1 = y1 / world.th;
        float cx2 = x2 / world.tw, cy2 = y2 / world.th;
        float cx3 = x3 / world.tw, cy3 = y3 / world.th;
        // Each vertex gets a time offset of (2x + y) / 1000; a vertex at (100, 50) gets 0.25.
        float offsetk = 1.0f / 1000.0f;

        FloatBuffer vboBuf = provider.vboBuf;
        // Triangle index i owns vertices 3i, 3i+1 and 3i+2 of the staging buffer.
        shader.setPos(vboBuf, index * 3, x1, y1);
        shader.setCol(vboBuf, index * 3, floorCol);
        shader.setTc(vboBuf, index * 3, cx1, cy1);
        shader.setTOffset(vboBuf, index * 3, offsetk * (2 * x1 + y1));

        shader.setPos(vboBuf, index * 3 + 1, x2, y2);
        shader.setCol(vboBuf, index * 3 + 1, floorCol);
        shader.setTc(vboBuf, index * 3 + 1, cx2, cy2);
        shader.setTOffset(vboBuf, index * 3 + 1, offsetk * (2 * x2 + y2));

        shader.setPos(vboBuf, index * 3 + 2, x3, y3);
        shader.setCol(vboBuf, index * 3 + 2, floorCol);
        shader.setTc(vboBuf, index * 3 + 2, cx3, cy3);
        shader.setTOffset(vboBuf, index * 3 + 2, offsetk * (2 * x3 + y3));
    }

    public void clear() {
        // Fetches every cell, not only those in view, so every recorded buffer goes back to the
        // store.
        getCells(vboCells);
        for (int i = 0; i < vboCells.size(); ++i) {
            if (vboCells.get(i).size > 0) {
                for (int j = 0; j < vboCells.get(i).elements[0].size(); ++j) {
                    provider.vboStore.free(vboCells.get(i).elements[0].get(j).first);
                }
            }
        }
        vboCells.clear();
    }

    public void render(World world, IFloorShader shader, Texture[] anim, float h, float t) {
        // Only cells overlapping the view rectangle of world.main.world are drawn.
        getCells(world.main.world.x0, world.main.world.y0, world.main.world.x0 + world.main.world.tw, world.main.world.y0 + world.main.world.th, vboCells);

        shader.updateViewSize(world.main.world.tw, world.main.world.th);
        shader.updateOrigin(world.main.world.x0, world.main.world.y0);
        // Wrapped before use so the index stays within anim even if a shorter array is passed; it
        // advances only on frames where world.trigger(2) is true.
        animFrame %= anim.length;
        shader.updateTex(anim[animFrame]);
        if (world.trigger(2)) {
            animFrame++;
        }
        shader.updateT(world.frame(tPeriodInFrames) * 1.0f / tPeriodInFrames);
        shader.updateH(h);
        shader.updateGlobalColor(1.0f, 1.0f, 1.0f, world.worldAlpha);
        for (int i = 0; i < vboCells.size(); ++i) {
            if (vboCells.get(i).size > 0) {
                for (int j = 0; j < vboCells.get(i).elements[0].size(); ++j) {
                    // Each buffer is drawn with its recorded vertex count, so a partly filled last
                    // buffer draws only the triangles written to it.
                    vboCells.get(i).elements[0].get(j).first.render(shader, GL20.GL_TRIANGLES, 0, vboCells.get(i).elements[0].get(j).second);
                }
            }
        }
        // Cleared so the shared static list is empty for the next render or clear.
        vboCells.clear();
    }

    public static class Provider {
        /**
         * Pool of VBOs: get hands one out for each chunk during meshing, and free takes it back in
         * clear.
         */
        BufferStore<VBO<IFloorShader>> vboStore;
        int trianglesInVbo;
        /**
         * One staging buffer shared by every chunk; it is rewritten before each upload.
         */
        FloatBuffer vboBuf;

        public Provider(final IFloorShader shader, final int trianglesInVbo) {
            vboStore = new BufferStore<VBO<IFloorShader>>() {
                @Override
                protected VBO<IFloorShader> newBuffer() {
                    return new VBO<IFloorShader>(shader.getVertexSize(), trianglesInVbo * 3, true);
                }
            };
            this.trianglesInVbo = trianglesInVbo;

            // Floats for trianglesInVbo * 3 vertices; 100 triangles with a vertex size of 8 need
            // 2400.
            int vboSize = (trianglesInVbo * 3) * shader.getVertexSize();
            vboBuf = BufferUtils.newFloatBuffer(vboSize);
        }
    }

}
