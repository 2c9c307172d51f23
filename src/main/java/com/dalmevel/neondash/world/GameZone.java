/*
 * Models one level zone as an axis-aligned rectangle that reacts to level events, is drawn with a
 * fading look and pushes ships out while blocking. The constructor takes the bounds from outline
 * corners 0 and 2, shrinks exit zones to a centred square, and groups onEvent pairs by event id.
 * It then builds a quad tree over the edges of nearby walls, and its leaf cells marked true are
 * cut out of contains and uploaded as a zero-colour triangle mesh. handleEvent flips the zone's
 * flags, render eases alpha toward them and picks one colour, and the sound controller methods
 * clamp the player position into the rectangle.
 */
package com.dalmevel.neondash.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.BufferUtils;
import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.Shapes;
import com.dalmevel.neondash.shaders.UIShader;
import com.dalmevel.neondash.sound.SoundManager;
import com.dalmevel.neondash.world.levels.Zone;

import games.engine.QuadTree;
import games.engine.QuadTree.Allocater;
import games.engine.QuadTree.Cell;
import games.engine.QuadTree.Handler;
import games.engine.QuadTree.Transform;
import games.engine.QuadTreeRay;
import games.engine.RectangleCell;
import games.engine.render.VBO;
import games.util.Pair;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class GameZone extends RectangleCell implements SoundManager.SoundController {
    /**
     * Texture coordinate per world unit for the scrolling blocking texture: a stretch 80 units
     * long spans exactly one repeat (80 × 1/80 = 1).
     */
    static final float uvScale = 1/80f;
    /**
     * Side length of the square an exit zone is reduced to, centred on its outline.
     */
    public static final float exitSize = 128;
    /**
     * Static scratch lists shared by every instance; each constructor call fills and clears them,
     * so one construction must finish before another uses them.
     */
    static ArrayList<Cell<Wall>> wallCells = new ArrayList<>();
    static ArrayList<Cell<Pair<float[],Boolean>>> segCells = new ArrayList<>();
    /**
     * Shared helper handed to colTree.isInLevel for each cell-centre test.
     */
    static QuadTreeRay<Wall> wallRay = new QuadTreeRay<>();
    static ArrayList<Cell<Boolean>> excludeCells = new ArrayList<>();
    /**
     * Distance block puts a ship beyond the edge, so the strict edge tests in rectContains and
     * contains then report it outside.
     */
    static float margin = 0.01f;
    static float[] visibleCol = {1f, 1f, 1f, 0.85f};
    static float[] blockingCol = {1f, 1f, 0f, 0.5f};
    static float[] damagingCol = {1f, 0.3f, 0.1f, 0f};
    static float[] healingCol = {0f, 1f, 0.5f, 0f};
    static float[] flowingCol = {0.5f, 0f, 1f, 0f};
    static float[] decorativeCol = {1f, 1f, 1f, 0.25f};
    /**
     * Receives four values from AnimatedTexture.getFrame, which are passed on as the quad's
     * texture coordinates.
     */
    static float[] coords = {0,0,0,0};
    /**
     * Divisor in renderExit's angle 2π·frame/exitWaveRate: a frame value of 90 gives π, half a
     * turn.
     */
    static int exitWaveRate = 180;

    Zone zone;
    WallManager walls;

    /**
     * True when any onEnter event is negative.
     */
    final boolean isExit;
    /**
     * Fade level, moved 10% of the way toward 1 or toward 0 on each render call.
     */
    float alpha = 0;
    /**
     * Maps an event id to the actions run for it, in the order they appear in onEvent.
     */
    Map<Integer,List<Integer>> events = new TreeMap<Integer, List<Integer>>();

    /**
     * Stays null unless at least one excluded cell exists; contains consults excludeTree only when
     * this is set.
     */
    VBO<UIShader> excludeArea = null;
    QuadTree<Boolean> excludeTree = null;

    boolean marked = false;
    /**
     * Keeps the blocking look drawn while alpha fades out after blocking turns off.
     */
    boolean wasBlocking = false;
    /**
     * Animation frame counter advanced by renderExit.
     */
    int frame = 0;

    public GameZone (final Zone zone, final WallManager walls) {
        // min/max make the bounds independent of which of the two opposite corners comes first.
        super(Math.min(zone.outline[0].x, zone.outline[2].x),
                Math.min(zone.outline[0].y, zone.outline[2].y),
                Math.max(zone.outline[0].x, zone.outline[2].x),
                Math.max(zone.outline[0].y, zone.outline[2].y));

        this.zone = zone;
        this.walls = walls;

        // Any negative onEnter event makes this an exit zone; LevelEventManager treats negative
        // events as level end or episode selection.
        boolean found = false;
        int i;
        if (zone.onEnter != null) {
            for (i = 0; i < zone.onEnter.size(); i++)
                if (zone.onEnter.get(i) < 0) {
                    found = true;
                    break;
                }
        }
        isExit = found;
        if (isExit) {
            // x2 is derived from the new x1. Example: x1=0, x2=400 gives centre 200, so x1=136 and
            // x2=264.
            x1 = (x1 + x2) * 0.5f - exitSize * 0.5f;
            x2 = x1 + exitSize;
            y1 = (y1 + y2) * 0.5f - exitSize * 0.5f;
            y2 = y1 + exitSize;
        }

        // Each entry is [event, action]; {5, makeVisible} and {5, makeBlocking} both land in the
        // list for event 5.
        if (zone.onEvent != null) {
            for (int[] event : zone.onEvent) {
                List<Integer> triggers = events.get(event[0]);
                if (triggers == null) events.put(event[0], triggers = new ArrayList<>());
                triggers.add(event[1]);
            }
        }

        // Shadows the static margin: the trees and the wall query are padded by 1 world unit.
        final float margin = 1;
        // Each nearby wall gives two segments, its first edge tagged true and its second edge
        // tagged false.
        QuadTree<Pair<float[], Boolean>> segTree = new QuadTree<>(
                x1 - margin, y1 - margin, x2 + margin, y2 + margin,
                new Allocater<Pair<float[], Boolean>>() {
            @Override
            public Pair<float[], Boolean>[] allocate(int size) {
                return new Pair[size];
            }
        }, new Handler<Pair<float[], Boolean>>() {
            @Override
            public boolean intersects(Pair<float[], Boolean> t, Cell<Pair<float[], Boolean>> cell) {
                return cell.intersectsLine(t.first[0], t.first[1], t.first[2], t.first[3]);
            }

            @Override
            public boolean shouldSubdivide(Pair<float[], Boolean> t, Cell<Pair<float[], Boolean>> cell) {
                // Splits only when the new segment and the cell's current ones carry both tags. A
                // true segment entering a cell that holds one false segment splits it, while two
                // true segments never do.
                boolean insideWall = t.second, outsideWall = !t.second;
                for (int i = 0; i < cell.size; i++) {
                    insideWall |= cell.elements[i].second;
                    outsideWall |= !cell.elements[i].second;
                    if (insideWall && outsideWall)
                        return true;
                }
                return false;
            }
        });
        // colTree gives coarse candidate cells; the exact intersectsRect test uses the unpadded
        // rectangle, and the HashSet drops walls listed in several cells.
        walls.colTree.getCells(x1 - margin, y1 - margin, x2 + margin, y2 + margin, wallCells);
        Set<Wall> nearWalls = new HashSet<>();
        for (i = 0; i < wallCells.size(); i++) {
            QuadTree.Cell<Wall> cell = wallCells.get(i);
            for (int j = 0; j < cell.size; j++)
                if (cell.elements[j].intersectsRect(x1, y1, x2, y2))
                    nearWalls.add(cell.elements[j]);
        }
        for (Wall wall : nearWalls) {
            Pair<float[], Boolean> seg = new Pair<float[], Boolean>(new float[]{wall.x1, wall.y1, wall.x2, wall.y2}, true);
            segTree.add(seg);
            seg = new Pair<float[], Boolean>(new float[]{wall.x3, wall.y3, wall.x4, wall.y4}, false);
            segTree.add(seg);
        }
        wallCells.clear();

        // Single-element array, so the anonymous transform can increment the count.
        final int[] nExcludeCells = {0};
        // Builds a tree with segTree's cell layout, holding one Boolean per cell.
        excludeTree = new QuadTree<>(segTree,
                new Transform<Pair<float[], Boolean>, Boolean>() {
                    @Override
                    public Boolean[] transform(Cell<Pair<float[], Boolean>> cell) {
                        // A cell holding any true-tagged segment is never excluded. Other cells,
                        // empty ones included, are excluded only when their centre is not in the
                        // level, and each such cell is counted.
                        boolean insideWall = false;
                        for (int i = 0; i < cell.size; i++) {
                            insideWall |= cell.elements[i].second;
                            if (insideWall)
                                break;
                        }
                        if (insideWall)
                            return new Boolean[]{false};

                        if (!walls.colTree.isInLevel((cell.x1 + cell.x2) * 0.5f, (cell.y1 + cell.y2) * 0.5f, wallRay)) {
                            nExcludeCells[0]++;
                            return new Boolean[]{true};
                        }
                        return new Boolean[]{false};
                    }
                });
        segCells.clear();
        // The mesh is built in an engine render task; when no cell is excluded, excludeArea stays
        // null and contains skips the tree.
        if (nExcludeCells[0] > 0) {
            excludeTree.getCells(excludeCells);
            walls.world.main.engine.addRenderTaskAndWait(new Runnable() {
                @Override
                public void run() {
                    UIShader shader = walls.world.main.res.uiShader;
                    // Six vertices per excluded cell; 3 cells give 18 vertices.
                    excludeArea = new VBO<>(shader, nExcludeCells[0] * 6, true);
                    FloatBuffer buf = BufferUtils.newFloatBuffer(nExcludeCells[0] * 6 * shader.vertexSize);
                    ((Buffer) buf).position(0).limit(buf.capacity());
                    // cnt advances only for cells marked true, so it ends at nExcludeCells*6 and
                    // fills the buffer exactly.
                    for (int i = 0, cnt = 0; i < excludeCells.size(); i++)
                        if (excludeCells.get(i).elements[0]) {
                            Cell<Boolean> cell = excludeCells.get(i);
                            // Two triangles per cell: (x1,y1)(x2,y1)(x2,y2) and
                            // (x2,y2)(x1,y2)(x1,y1).
                            shader.setPos(buf, cnt, cell.x1, cell.y1);
                            shader.setCol(buf, cnt, 0, 0, 0, 0);
                            cnt++;
                            shader.setPos(buf, cnt, cell.x2, cell.y1);
                            shader.setCol(buf, cnt, 0, 0, 0, 0);
                            cnt++;
                            shader.setPos(buf, cnt, cell.x2, cell.y2);
                            shader.setCol(buf, cnt, 0, 0, 0, 0);
                            cnt++;
                            shader.setPos(buf, cnt, cell.x2, cell.y2);
                            shader.setCol(buf, cnt, 0, 0, 0, 0);
                            cnt++;
                            shader.setPos(buf, cnt, cell.x1, cell.y2);
                            shader.setCol(buf, cnt, 0, 0, 0, 0);
                            cnt++;
                            shader.setPos(buf, cnt, cell.x1, cell.y1);
                            shader.setCol(buf, cnt, 0, 0, 0, 0);
                            cnt++;
                        }
                    excludeArea.updateVertices(buf);
                }
            });
        }
        excludeCells.clear();
    }

    public void dispose() {
        if (excludeArea != null)
            excludeArea.dispose();
    }

    /**
     * Runs every action listed for the event in order; ids with no list, and actions not matched
     * below, do nothing. Blocking changes also fire zoneBlockingStart or zoneBlockingStop with
     * this zone, even when the flag already had that value.
     */
    public void handleEvent(int event) {
        List<Integer> triggers = events.get(event);
        if (triggers != null)
            for (int i = 0; i < triggers.size(); i++)
                switch (triggers.get(i)) {
                    case Zone.makeVisible:
                        zone.visible = true;
                        break;
                    case Zone.makeInvisible:
                        zone.visible = false;
                        break;
                    case Zone.makeBlocking:
                        zone.blocking = true;
                        walls.world.main.events.fireEvent(GameEvent.zoneBlockingStart, this);
                        break;
                    case Zone.makeNotBlocking:
                        zone.blocking = false;
                        walls.world.main.events.fireEvent(GameEvent.zoneBlockingStop, this);
                        break;
                    case Zone.makeDamaging:
                        zone.damaging = true;
                        break;
                    case Zone.makeNotDamaging:
                        zone.damaging = false;
                        break;
                    case Zone.makeFlowing:
                        zone.flowing = true;
                        break;
                    case Zone.makeNotFlowing:
                        zone.flowing = false;
                        break;
                    case Zone.exciteZone:
                        // render multiplies alpha by excited + 1, so a value of 1 doubles the
                        // drawn opacity.
                        zone.excited = 1;
                        break;
                    case Zone.toggleBlocking:
                        zone.blocking = !zone.blocking;
                        walls.world.main.events.fireEvent(zone.blocking ? GameEvent.zoneBlockingStart : GameEvent.zoneBlockingStop, this);
                        break;
                    case Zone.toggleFlowing:
                        zone.flowing = !zone.flowing;
                        break;
                }
    }

    /**
     * Strict interior test: points on an edge count as outside.
     */
    public boolean rectContains(float x, float y) {
        return !(x <= x1 || x >= x2 || y <= y1 || y >= y2);
    }

    /**
     * Like rectContains, but also rejects points in cells marked as outside the level.
     */
    public boolean contains(float x, float y) {
        if (x <= x1 || x >= x2 || y <= y1 || y >= y2)
            return false;
        if (excludeArea != null) {
            // getCell gives the cell holding the point; elements[0] is the Boolean the transform
            // produced.
            return !excludeTree.getCell(x, y).elements[0];
        }
        return true;
    }

    /**
     * Reconstructs the previous position as current minus velocity. Tall zones push the ship out
     * sideways and wide ones push it vertically, choosing the edge nearer that position. Example:
     * x1=100, x2=140, px=110 gives l≈100.2 and r≈900.6, so s.x becomes 99.99.
     */
    public void block(Ship<?> s) {
        float px = s.x - s.vx;
        float py = s.y - s.vy;
        if (y2 - y1 > x2 - x1) {
            // The vertical term is identical in l and r, so only the horizontal distances decide.
            float l = (x1 - margin - px) * (x1 - margin - px) + (s.y - py) * (s.y - py);
            float r = (x2 + margin - px) * (x2 + margin - px) + (s.y - py) * (s.y - py);
            if (l < r)
                s.x = x1 - margin;
            else
                s.x = x2 + margin;
        }
        else {
            float u = (s.x - px) * (s.x - px) + (y1 - margin - py) * (y1 - margin - py);
            float d = (s.x - px) * (s.x - px) + (y2 + margin - py) * (y2 + margin - py);
            if (u < d)
                s.y = y1 - margin;
            else
                s.y = y2 + margin;
        }
    }

    public void render(UIShader shader) {
        // Eased fade: starting at 0, alpha becomes 0.1, then 0.19, then 0.271.
        if (zone.visible || zone.blocking || zone.damaging || zone.flowing || zone.decorative)
            alpha += (1 - alpha) * 0.1f;
        else
            alpha -= alpha * 0.1f;
        // Local copy shadows the field; renderBlocking still uses the unscaled field.
        float alpha = this.alpha * (zone.excited + 1);

        // Priority: decorative, blocking, damaging (healing when damage is negative), flowing,
        // visible, and finally a fading blocking look.
        float[] col;
        if (zone.decorative)
            col = decorativeCol;
        else if (zone.blocking)
            col = blockingCol;
        else if (zone.damaging)
            col = zone.damage >= 0 ? damagingCol : healingCol;
        else if (zone.flowing)
            col = flowingCol;
        else if (zone.visible)
            col = visibleCol;
        else if (wasBlocking)
            col = blockingCol;
        else
            col = null;
        // Skips drawing once the effective alpha falls below 0.01, which also ends a fading blocking
        // look; damaging, healing and flowing colours have alpha 0, so they never draw here.
        if (col == null || col[3] * alpha < 0.01) {
            // Ends the fading blocking look unless the zone is blocking again.
            wasBlocking &= zone.blocking;
            return;
        }

        // Culling is off so the quads draw whatever their vertex winding.
        Gdx.gl20.glDisable(GL20.GL_CULL_FACE);

        // A visible blocking zone draws both the stripes and the exit graphic.
        if (zone.blocking || wasBlocking)
            renderBlocking(shader, col);
        if (zone.visible)
            renderExit(shader, col);
    }

    /**
     * Draws 7 stacked quads at heights 0, -0.4 … -2.4, each one frame further back, 0.1 rad
     * further turned and more transparent; i=3 gets alpha la·4/7.
     */
    private void renderExit(UIShader shader, float[] col) {
        AnimatedTexture anim = walls.world.main.res.exit;
        shader.updateUseTex(1);
        // Stores the returned frame index for the next call and fills coords for the current
        // frame.
        frame = anim.getFrame(0, frame + 1, coords);
        shader.updateTex(anim.tex);
        float a = (float) ((Math.PI * 2 * walls.world.frame(exitWaveRate)) / exitWaveRate);
        float la = col[3];
        int nSteps = 7;
        for (int i = 0; i < nSteps; i++) {
            float h = -i / 2.5f;
            // Fetches the frame i steps behind the current one, offset by one full animation
            // length.
            anim.getFrame(0, frame + anim.defs[0].length() - i, coords);
            // col is one of the shared static colour arrays, so its alpha is changed only for
            // these draws and restored below.
            col[3] = la * (1f - (i * 1f) / nSteps);
            Shapes.getQuadFromAng(walls.world.toLayerX(0.5f * (x2 + x1), h), walls.world.toLayerY(0.5f * (y2 + y1), h),
                    walls.world.toLayerScale(0.5f * (x2 - x1), h), a + i * 0.1f, coords[0], coords[1], coords[2], coords[3], col).render(shader, GL20.GL_TRIANGLE_FAN);
        }
        col[3] = la;
    }

    /**
     * wasBlocking is set while the zone is blocking and still visible, and cleared once alpha
     * drops below 0.01.
     */
    private void renderBlocking(UIShader shader, float[] col) {
        if (alpha < 0.01f)
            wasBlocking = false;
        else if (zone.blocking)
            wasBlocking = true;
        shader.updateUseTex(1);
        shader.updateTex(walls.world.main.res.zoneTex);
        if (excludeArea != null) {
            // Draws the excluded cells with depth writes on, then turns depth writes off again
            // before the stripes.
            Gdx.gl20.glDepthMask(true);
            excludeArea.render(shader, GL20.GL_TRIANGLES);
            Gdx.gl20.glDepthMask(false);
        }
        // Scroll offset: a frame value of 15 gives 0.5.
        float off = walls.world.frame(30) / 30f;
        // In tall zones the texture runs along y; wide zones use getRectTrans with it running
        // along x. The optional second layer scrolls 3× faster, is twice as dense, has doubled
        // colour and a quarter of the alpha.
        if (x2 - x1 < y2 - y1) {
            Shapes.getRect(x1, y1, x2, y2, 0, off + uvScale * y1, 1, off + uvScale * y2, col, alpha * col[3]).render(shader, GL20.GL_TRIANGLE_FAN);
            if (walls.world.main.res.gfx > 0)
                Shapes.getRect(x1, y1, x2, y2, 0, 3 * off + uvScale * 2 * y1, 1, 3 * off + uvScale * 2 * y2, col[0] * 2, col[1] * 2, col[2] * 2, col[3] * 0.25f * alpha).render(shader, GL20.GL_TRIANGLE_FAN);
        }
        else {
            Shapes.getRectTrans(x1, y1, x2, y2, 0, off + uvScale * x1, 1, off + uvScale * x2, col, alpha * col[3]).render(shader, GL20.GL_TRIANGLE_FAN);
            if (walls.world.main.res.gfx > 0)
                Shapes.getRectTrans(x1, y1, x2, y2, 0, 3 * off + uvScale * 2 * x1, 1, 3 * off + uvScale * 2 * x2, col[0] * 2, col[1] * 2, col[2] * 2, col[3] * 0.25f * alpha).render(shader, GL20.GL_TRIANGLE_FAN);
        }
    }

    /**
     * Clamping gives the rectangle's point nearest the player (the player's own position when
     * inside), so the volume follows the distance to the zone edge.
     */
    @Override
    public float controlVolume() {
        return walls.world.volumeAtPos(
                Math.max(x1, Math.min(x2, walls.world.player.x)),
                Math.max(y1, Math.min(y2, walls.world.player.y))
        );
    }

    @Override
    public float controlPitch() {
        return 1;
    }

    /**
     * Uses the same clamped point as controlVolume, so pan follows the zone's nearest edge.
     */
    @Override
    public float controlPan() {
        return walls.world.panAtPos(
                Math.max(x1, Math.min(x2, walls.world.player.x)),
                Math.max(y1, Math.min(y2, walls.world.player.y))
        );
    }
}
