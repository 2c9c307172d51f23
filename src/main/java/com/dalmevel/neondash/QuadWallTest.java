/*
 * Splits the outlines of a level's areas into walls about minSeg long and builds a quad tree of
 * their two edges. Each wall adds one segment from (x1,y1)-(x2,y2) marked inner and one from
 * (x3,y3)-(x4,y4) marked outer. A cell is split only while it holds both kinds, so splitting goes
 * on where inner and outer edges meet. main loads a level, builds the tree and draws each cell
 * with inner segments in green and outer ones in red.
 */
package com.dalmevel.neondash;

import com.dalmevel.neondash.world.Wall;
import com.dalmevel.neondash.world.levels.Area;
import com.dalmevel.neondash.world.levels.Circuit;
import com.dalmevel.neondash.world.levels.Level;
import com.dalmevel.neondash.world.levels.Point2D;
import com.dalmevel.neondash.world.levels.Zone;

import games.engine.QuadTree;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class QuadWallTest
{
	/**
	 * Shortest chord a wall may have, in level units; the tree bounds are also padded by three
	 * times this value.
	 */
	float minSeg = 15;
	QuadTree<Segment> segTree = null;
	List<Wall> walls = new LinkedList<Wall>();
	
	Point2D buf = new Point2D();
	public QuadWallTest(Level level)
	{
		// Zone and Circuit areas add no walls here.
		for (Area area : level.areas)
			if (!(area instanceof Zone || area instanceof Circuit))
			{
				Wall lastWall = null, firstWall = null;
				for (int seg = 0; seg < area.outline.length; ++seg)
				{
					area.curbPointAt(seg, 0, buf);
					float lastx = buf.x, lasty = buf.y;
					float len = area.length(seg);
					// The curve parameter moves in steps worth about half of minSeg along the
					// segment; for len 150 that is a step of 0.05.
					float inc = 0.5f*minSeg/len;
					for (float k = 0; k < 1;)
					{
						// Moves k on by at least one step and stops once the chord from the last
						// wall end is at least minSeg (225 squared units) or k reaches 1.
						for (float inclen2 = 0; inclen2 < (minSeg*minSeg); inclen2 = (buf.x-lastx)*(buf.x-lastx) + (buf.y-lasty)*(buf.y-lasty))
						{
							if (!((k += inc) < 1))
								break;
							area.curbPointAt(seg, k, buf);
						}
						// If k reached 1, no wall is made here; the closing wall below covers what
						// is left of the segment.
						if (k < 1)
						{
							Wall wall = new Wall().set(lastx, lasty, buf.x, buf.y, 0, 0, 0);
							if (firstWall == null) firstWall = wall;
							if (lastWall != null) lastWall.setNext(wall);
							lastWall = wall;
							walls.add(wall);
							
							lastx = buf.x;
							lasty = buf.y;
						}
					}
					area.curbPointAt(seg, 1, buf);
					Wall wall = new Wall().set(lastx, lasty, buf.x, buf.y, 0, 0, 0);
					if (firstWall == null) firstWall = wall;
					if (lastWall != null) lastWall.setNext(wall);
					lastWall = wall;
					walls.add(wall);
				}
				// Closes each area's walls into a loop; it is skipped if the area had no outline
				// segments.
				if (lastWall != null) 
					lastWall.setNext(firstWall);
			}
		float[] bounds = level.bounds();
		float left   = bounds[0] - 3*minSeg;
		float top    = bounds[1] - 3*minSeg;
		float right  = bounds[2] + 3*minSeg;
		float bottom = bounds[3] + 3*minSeg;
		
		QuadTree.Allocater allocater = new QuadTree.Allocater<Segment>(){public Segment[] allocate(int size){return new Segment[size];}};
		QuadTree.Handler handler = new QuadTree.Handler<Segment>()
		{
			@Override
			public boolean intersects(Segment t, QuadTree.Cell<Segment> cell)
			{
				return cell.intersectsLine(t.x1, t.y1, t.x2, t.y2);
			}

			@Override
			public boolean shouldSubdivide(Segment t, QuadTree.Cell<Segment> cell)
			{
				// Returns true as soon as the cell holds at least one inner and one outer segment,
				// so a cell holding only one kind is not split.
				boolean hasInner = false, hasOuter = false;
				for (int i = 0; i < cell.size; ++i)
				{
					hasInner |= cell.elements[i].inner;
					hasOuter |= !cell.elements[i].inner;
					
					if (hasInner && hasOuter) 
						return true;
				}
				return false;
			}
		};
		segTree = new QuadTree<Segment>(left, top, right, bottom, allocater, handler);
		for (Wall wall : walls)
		{
			// Each wall adds two segments: its first edge marked inner and its second edge marked
			// outer.
			segTree.add(new Segment(wall.x1, wall.y1, wall.x2, wall.y2, true));
			segTree.add(new Segment(wall.x3, wall.y3, wall.x4, wall.y4, false));
		}
	}
	
	public static void main (String args[]) throws Exception
	{
		File file = new File("D:\\sci\\workspace-J\\NeonDash-android\\assets\\level3.ndl");
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		final Level level = new Level(in);
		
		in.close();
		
		final QuadWallTest qwt = new QuadWallTest(level);
		final List<QuadTree.Cell<Segment>> cells = new LinkedList<QuadTree.Cell<Segment>>();
		qwt.segTree.getCells(cells);
		
		JFrame win = new JFrame("QuadWallTest");
		final JLabel canvas = new JLabel()
		{
			protected void paintComponent(Graphics g)
			{
				g.setColor(Color.white);
				g.fillRect(0, 0, getWidth(), getHeight());
				
				float zoom = 0.5f;
				int x0 = getWidth()/2;
				int y0 = getHeight()/2;
				for (QuadTree.Cell<Segment> cell : cells)
				{
					int x = (int) (cell.x1*zoom) + x0;
					int y = (int) (cell.y1*zoom) + y0;
					int w = (int) ((cell.x2-cell.x1)*zoom);
					int h = (int) ((cell.y2-cell.y1)*zoom);
					g.setColor(Color.black);
					g.drawRect(x, y, w, h);
					
					for (int i = 0; i < cell.size; ++i)
					{
						Segment s = cell.elements[i];
						int x1 = (int) (s.x1*zoom) + x0;
						int y1 = (int) (s.y1*zoom) + y0;
						int x2 = (int) (s.x2*zoom) + x0;
						int y2 = (int) (s.y2*zoom) + y0;
						// Inner segments are drawn green and outer segments red.
						g.setColor(s.inner ? Color.green : Color.red);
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
	/**
	 * A line segment stored in the tree, with a flag that tells which edge of its wall it came
	 * from.
	 */
	static class Segment
	{
		float  x1, y1, x2, y2;
		boolean inner;
		
		public Segment (float x1, float y1, float x2, float y2, boolean inner)
		{
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2; 
			this.y2 = y2;
			this.inner = inner;
		}
	}
}
