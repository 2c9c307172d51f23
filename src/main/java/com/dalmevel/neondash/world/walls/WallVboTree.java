/*
 * Builds and draws GPU vertex buffers for level walls, grouped by space. The constructor passes a
 * WallTree and a transform to the QuadTree base. For each wall cell, the transform runs on the
 * render thread, writes six vertices per wall into a shared float buffer, uploads them into a
 * pooled VBO and returns that VBO with its vertex count. setupRendering gathers the cells near the
 * view into a static list, and renderLayer draws them once per height layer. unsetupRendering and
 * clear empty the list, and clear also returns the VBOs to the pool.
 */
package com.dalmevel.neondash.world.walls;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.BufferUtils;
import com.dalmevel.neondash.shaders.ILevelSurfaceShader;
import com.dalmevel.neondash.world.Wall;
import com.dalmevel.neondash.world.World;

import games.engine.QuadTree;
import games.engine.render.VBO;
import games.util.BufferStore;
import games.util.Pair;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class WallVboTree extends QuadTree<Pair<VBO<ILevelSurfaceShader>, Integer>>{
    /**
     * Vertices per wall: two triangles of three vertices each.
     */
    public final static int wallModelSize = 6;
    /**
     * Number of walls one VBO holds. The handler from buildWallVboTree asks to subdivide a cell
     * when it holds exactly this many walls.
     */
    public final static int nWallsInVbo = 256;

    /**
     * Static state shared by every instance. The first constructed tree creates it, and later
     * trees reuse that first shader and pool.
     */
    private static ILevelSurfaceShader shader = null;
    private static FloatBuffer vboBuf;
    private static BufferStore<VBO<ILevelSurfaceShader>> vboStore;

    /**
     * Cells chosen by setupRendering, or collected by clear, and drawn by renderLayer. The list is
     * static, so all trees share it.
     */
    static List<QuadTree.Cell<Pair<VBO<ILevelSurfaceShader>, Integer>>> vboCells = new ArrayList<>();

    /**
     * World units added on each side of the view rectangle when picking cells to draw.
     */
    float margin = 300;

    public WallVboTree(WallTree walls, final World world, final float wallCol[]) {
        super(walls, new Transform<Wall, Pair<VBO<ILevelSurfaceShader>, Integer>>() {
            {
                // This runs in the anonymous transform's initializer on every construction, but
                // only the first construction sees a null shader.
                if (shader == null) {
                    shader = world.main.res.wallShader;
                    vboStore = new BufferStore<VBO<ILevelSurfaceShader>>() {
                        @Override
                        protected VBO<ILevelSurfaceShader> newBuffer() {
                            return new VBO<ILevelSurfaceShader>(shader, wallModelSize * nWallsInVbo, true);
                        }
                    };
                    // Staging buffer holding one full VBO's worth of vertex floats: 6 * 256
                    // vertices times the shader's vertex size.
                    vboBuf = BufferUtils.newFloatBuffer(wallModelSize * nWallsInVbo * shader.getVertexSize());
                }
            }

            public Pair<VBO<ILevelSurfaceShader>, Integer>[] transform(final Cell<Wall> c) {
                // One-element array that lets the render-thread runnable hand the VBO back to this
                // method.
                final VBO<ILevelSurfaceShader>[] vbo = new VBO[1];
                // VBO allocation and upload happen on the render thread, and the return below
                // reads vbo[0] after this call. The shared staging buffer is written only inside
                // these tasks.
                world.main.engine.addRenderTaskAndWait(new Runnable() {
                    public void run() {
                        vbo[0] = vboStore.get();

                        for (int i=0; i < c.size; i++) {
                            Wall w = c.elements[i];
                            // Each wall gets six vertices, corners 1,2,3 then 4,1,3, forming
                            // triangles (1,2,3) and (4,1,3). Texture s runs from s1 to s2 along
                            // the wall, and t is 0 on corners 1 and 2 and 1 on corners 3 and 4.
                            shader.setPos(vboBuf, i*wallModelSize+0, w.x1, w.y1);
                            shader.setCol(vboBuf, i*wallModelSize+0, wallCol);
                            shader.setTc(vboBuf, i*wallModelSize+0, w.s1, 0);

                            shader.setPos(vboBuf, i*wallModelSize+1, w.x2, w.y2);
                            shader.setCol(vboBuf, i*wallModelSize+1, wallCol);
                            shader.setTc(vboBuf, i*wallModelSize+1, w.s2, 0);

                            shader.setPos(vboBuf, i*wallModelSize+2, w.x3, w.y3);
                            shader.setCol(vboBuf, i*wallModelSize+2, wallCol);
                            shader.setTc(vboBuf, i*wallModelSize+2, w.s2, 1);

                            shader.setPos(vboBuf, i*wallModelSize+3, w.x4, w.y4);
                            shader.setCol(vboBuf, i*wallModelSize+3, wallCol);
                            shader.setTc(vboBuf, i*wallModelSize+3, w.s1, 1);

                            shader.setPos(vboBuf, i*wallModelSize+4, w.x1, w.y1);
                            shader.setCol(vboBuf, i*wallModelSize+4, wallCol);
                            shader.setTc(vboBuf, i*wallModelSize+4, w.s1, 0);

                            shader.setPos(vboBuf, i*wallModelSize+5, w.x3, w.y3);
                            shader.setCol(vboBuf, i*wallModelSize+5, wallCol);
                            shader.setTc(vboBuf, i*wallModelSize+5, w.s2, 1);
                        }
                        ((Buffer) vboBuf).position(0).limit(vboBuf.capacity());
                        vbo[0].updateVertices(vboBuf, 0, c.size * wallModelSize);
                    }
                });
                // Each cell maps to a single pair: its VBO and the number of vertices to draw,
                // e.g. 10 walls give 60.
                return new Pair[] {new Pair<>(vbo[0], c.size * wallModelSize) };
            }
        });
    }

    public void clear() {
        // Gathers every cell and returns the VBO in each non-empty cell to the pool. It then drops
        // the list, so renderLayer draws nothing until setupRendering runs again.
        getCells(vboCells);
        for (int i=0; i < vboCells.size(); i++)
            if (vboCells.get(i).size > 0)
                vboStore.free(vboCells.get(i).elements[0].first);
        vboCells.clear();
    }

    public void setupRendering(World world) {
        // Selects cells overlapping the view rectangle starting at (x0, y0) with extent tw by th,
        // widened by margin on each side.
        getCells(
                world.main.world.x0 - margin,
                world.main.world.y0 - margin,
                world.main.world.x0 + world.main.world.tw + margin,
                world.main.world.y0 + world.main.world.th + margin,
                vboCells);
    }

    public void unsetupRendering() {
        vboCells.clear();
    }

    /**
     * Highlight factor that is 1 when h equals hl and falls quadratically to 0 at distance spread,
     * staying 0 beyond that. Negative h is treated as 0. Example: h=3, hl=5, spread=5 gives t=2,
     * then (1-0.4)^2 = 0.36.
     */
    public static float brightness(float h, float hl, float spread) {
        h = Math.max(0, h);
        float t = Math.abs(h - hl);
        if (t > spread)
            t = 0;
        else
            t = (1 - t/spread)*(1 - t/spread);
        return t;
    }

    public void renderLayer(World world, ILevelSurfaceShader shader, float h, float highlight, float[] loCol, float[] hiCol) {
        shader.updateH(h);
        // Blends from the low to the high colour by how close this layer is to the highlight
        // height, within 5 units.
        float b = brightness(h, highlight, 5);
        // Alpha falls with height: 0.5 at h=0 and 0.5/4 = 0.125 at h=10.
        float a = .5f / Math.max(1, h*.3f+1);
        // The ground layer's colour is doubled.
        float colk = h == 0 ? 2 : 1;
        shader.updateGlobalColor(
                (loCol[0] + (hiCol[0] - loCol[0]) * b)*colk,
                (loCol[1] + (hiCol[1] - loCol[1]) * b)*colk,
                (loCol[2] + (hiCol[2] - loCol[2]) * b)*colk,
                world.worldAlpha * a);

        for (int i=0; i < vboCells.size(); i++) {
            // Animation phase: 20 * frameCnt / 1000 mod 1 wraps every 50 frames, shifted by 0.2
            // per unit of height so each layer is offset.
            shader.updateT((20L * world.frameCnt / 1000.0f % 1) + h * 0.2f);
            // Each cell holds the single pair built by the transform; this draws that VBO's first
            // 'second' vertices as triangles.
            vboCells.get(i).elements[0].first.render(shader, GL20.GL_TRIANGLES, 0, vboCells.get(i).elements[0].second);
        }
    }

    public static Handler<Wall> buildWallVboTree() {
        return new Handler<Wall>() {
            // A wall belongs to the cell holding the midpoint of its corner-1 to corner-2 edge.
            // Bounds are half-open, so a midpoint on a shared edge goes to the cell that starts
            // there.
            public boolean intersects(Wall t, Cell<Wall> cell) {
                float xm = 0.5f*(t.x1 + t.x2);
                float ym = 0.5f*(t.y1 + t.y2);
                return xm >= cell.x1 && ym >= cell.y1 && xm < cell.x2 && ym < cell.y2;
            }
            public boolean shouldSubdivide(Wall t, Cell<Wall> cell) {
                // Asks to subdivide only when a cell holds exactly one VBO's capacity of walls.
                return cell.size == WallVboTree.nWallsInVbo;
            }
        };
    }
}
