/*
 * Splits the outlines of a level's areas into short linked walls, indexes them in a quad tree, and
 * answers point queries against that tree. The constructor builds every wall up front, so
 * isInLevel and collision only work after it has run. isInLevel walks a ray through the tree cells
 * and tests each cell's walls, while collision looks only at the single cell under the point. main
 * loads a level file, builds the tree over padded level bounds and draws every cell with the walls
 * stored in it.
 */
package com.dalmevel.neondash;

import com.dalmevel.neondash.world.Wall;
import com.dalmevel.neondash.world.levels.Area;
import com.dalmevel.neondash.world.levels.Level;
import com.dalmevel.neondash.world.levels.Point2D;
import com.dalmevel.neondash.world.levels.Zone;

import games.engine.Geometry;
import games.engine.QuadTree;
import games.engine.QuadTreeRay;
import games.util.BufferStore;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class QuadColTest
{
	/**
	 * Target wall length in level units; main also pads the tree bounds by three times this value.
	 */
	static float 		minSeg = 30;
	public final int 	wallsInCollisionCell = 32;
	
	/**
	 * Every wall is taken from this store through get() and then set, instead of being built with
	 * new.
	 */
	BufferStore<Wall> wallStore = new BufferStore<Wall>(){protected Wall newBuffer(){return new Wall();}};
	ArrayList<Wall> walls = new ArrayList<Wall>();
	Point2D buf = new Point2D();
	/**
	 * Scratch list shared with buildWallsInArea; the constructor fills it for one area, copies it
	 * into the tree and clears it before the next area.
	 */
	ArrayList<Wall> wallsInArea = new ArrayList<Wall>();
	
	QuadTree<Wall> colTree;
	
	public QuadColTest(Level level, float bx1, float by1, float bx2, float by2)
	{
		colTree = new QuadTree<Wall>(bx1, by1, bx2, by2, new QuadTree.Allocater<Wall>(){public Wall[] allocate(int size){return new Wall[size];}}, new QuadTree.Handler<Wall>()
		{
			public boolean intersects(Wall t, QuadTree.Cell<Wall> cell)
			{
				return t.intersectsRect(cell.x1, cell.y1, cell.x2, cell.y2);
			}
			public boolean shouldSubdivide(Wall t, QuadTree.Cell<Wall> cell)
			{
				// A cell is split once it holds exactly 32 walls.
				return cell.size == wallsInCollisionCell;
			}
		});
		
		// Zone areas add no walls, so points inside them are tested only against the other areas'
		// walls.
		for (Area area : level.areas)
			if (!(area instanceof Zone))
			{
				buildWallsInArea(area, wallsInArea);
				for (int i = 0; i < wallsInArea.size(); ++i)
				{
					colTree.add(wallsInArea.get(i));
				}
				wallsInArea.clear();
			}
	}
	public void buildWallsInArea(Area area, ArrayList<Wall> wallsInArea)
	{
		Wall lastWall = null, firstWall = null;
		for (int seg = 0; seg < area.outline.length; ++seg)
		{
			area.curbPointAt(seg, 0, buf);
			float lastx = buf.x, lasty = buf.y;
			float len = area.length(seg);
			// Cuts the segment into nWalls equal steps of the curve parameter, at least one; for
			// example len 95 with minSeg 30 gives 3 walls ending at k = 1/3, 2/3 and 1, and len 20
			// gives one wall and skips the loop.
			int nWalls = Math.max(1, (int) (len/minSeg));
			for (int i = 1; i < nWalls; ++i)
			{
				float k = i*1f/nWalls;
				area.curbPointAt(seg, k, buf);
				
				// Each wall starts its s value at the fractional part of the previous wall's s2,
				// or at 0 for the area's first wall, so the value carries on along the whole
				// outline.
				Wall wall = wallStore.get().set(lastx, lasty, buf.x, buf.y, lastWall == null ? 0 : lastWall.s2%1f, area.outline[seg].effect, area.outline[seg].effectVal);
				wallsInArea.add(wall);
				if (firstWall == null) firstWall = wall;
				if (lastWall != null) lastWall.setNext(wall);
				lastWall = wall;
				
				lastx = buf.x;
				lasty = buf.y;
			}
			// The segment always ends with a wall that runs to k = 1, so the last wall reaches the
			// segment end exactly.
			area.curbPointAt(seg, 1, buf);
			Wall wall = wallStore.get().set(lastx, lasty, buf.x, buf.y, lastWall == null ? 0 : lastWall.s2%1f, area.outline[seg].effect, area.outline[seg].effectVal);
			wallsInArea.add(wall);
			if (firstWall == null) firstWall = wall;
			if (lastWall != null) lastWall.setNext(wall);
			lastWall = wall;
		}
		// Rounds the closing wall's s2 to a whole number and raises it by 1 if it would not pass
		// s1; for example s1 = 0.4 and s2 = 0.45 rounds to 0, which becomes 1.
		lastWall.s2 = Math.round(lastWall.s2);
		if (lastWall.s2 <= lastWall.s1) lastWall.s2 += 1;
		// Links the last wall back to the first, so each area's walls form a closed loop.
		lastWall.setNext(firstWall);
	}
	public boolean isInLevel(float x, float y, QuadTreeRay<Wall> ray)
	{
		ray.init(colTree, x, y, 0, 1);
		
		// counts wall crossings along the ray; an odd count means the point is inside
		int nInters = 0;
		float prevx = ray.x, prevy = ray.y;
		while (ray.hasNext())
		{
			QuadTree.Cell<Wall> cell = ray.next();
			float nextx = ray.x, nexty = ray.y;
			for (int i = 0; i < cell.size; ++i)
			{
				Wall wall = cell.elements[i];
				// Tests the part of the ray that lies between its previous and current positions
				// against every wall stored in the cell it has just crossed.
				if (Geometry.linesHaveIntersection(prevx, prevy, nextx-prevx, nexty-prevy, wall.x1, wall.y1, wall.vx, wall.vy))
					++nInters;
			}
			prevx = nextx;
			prevy = nexty;
		}
		return (nInters % 2 == 1);
	}
	public Wall collision(float x, float y)
	{
		// Only walls stored in the one cell that contains (x, y) are checked; the first wall that
		// contains the point is returned, and null means none does.
		QuadTree.Cell<Wall> cell = colTree.getCell(x, y);
		for (int i = 0; i < cell.size; ++i)
			if (cell.elements[i].contains(x, y))
				return cell.elements[i];
		return null;
	}
	
	public static void main(String[] args) throws Exception
	{
		File file = new File("D:\\sci\\workspace-J\\NeonDash-android\\assets\\level4.ndl");
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		final Level level = new Level(in);
		
		in.close();
		
		float[] bounds = level.bounds();
		// Pads all four bounds by 3 * minSeg = 90 units, so the tree reaches past the outermost
		// curb points.
		bounds[0] -= minSeg*3;
		bounds[1] -= minSeg*3;
		bounds[2] += minSeg*3;
		bounds[3] += minSeg*3;
		final QuadColTest qwt = new QuadColTest(level, bounds[0], bounds[1], bounds[2], bounds[3]);
		final List<QuadTree.Cell<Wall>> cells = new LinkedList<QuadTree.Cell<Wall>>();
		qwt.colTree.getCells(cells);
		
		JFrame win = new JFrame("QuadWallTest");
		final JLabel canvas = new JLabel()
		{
			protected void paintComponent(Graphics g)
			{
				g.setColor(Color.white);
				g.fillRect(0, 0, getWidth(), getHeight());
				
				// Draws at half scale with the level origin at the canvas center.
				float zoom = 0.5f;
				int x0 = getWidth()/2;
				int y0 = getHeight()/2;
				for (QuadTree.Cell<Wall> cell : cells)
				{
					int x = (int) (cell.x1*zoom) + x0;
					int y = (int) (cell.y1*zoom) + y0;
					int w = (int) ((cell.x2-cell.x1)*zoom);
					int h = (int) ((cell.y2-cell.y1)*zoom);
					g.setColor(Color.black);
					g.drawRect(x, y, w, h);
					
					for (int i = 0; i < cell.size; ++i)
					{
						Wall s = cell.elements[i];
						int x1 = (int) (s.x1*zoom) + x0;
						int y1 = (int) (s.y1*zoom) + y0;
						int x2 = (int) (s.x2*zoom) + x0;
						int y2 = (int) (s.y2*zoom) + y0;
						g.setColor(Color.red);
						g.drawLine(x1, y1, x2, y2);
					}
				}
			}
		};
		
		canvas.setPreferredSize(new Dimension(800, 800));
		win.add(canvas);
		win.pack();
		win.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		win.setVisible(true);
	}
}
