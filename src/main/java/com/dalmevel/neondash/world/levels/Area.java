/*
 * Stores a level shape as a ring or open chain of nodes, drawn as straight edges whose corners are
 * rounded by quadratic curves. Each node's leftk and rightk give the fraction of the edge toward
 * the previous and next node that its rounded corner takes up. curbPointAt, getFlatSegment and the
 * knob methods read these fractions, and normalizeCurves, setLeftKnob and setRightKnob write them.
 * Indexes wrap modulo outline.length, while closed limits an open chain to length-1 segments.
 * Nodes are read and written through the owning Level's serialVersion.
 */
package com.dalmevel.neondash.world.levels;

import java.awt.Polygon;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Area
{
	public static class Node
	{
		/**
		 * Codes stored in effect; a new Node starts with effect 0.
		 */
		public static int DamageEffect = 1;
		public static int RepulsionEffect = 2;
		
		public float x;
		public float y;
		
		/**
		 * Fraction of the edge toward the neighbouring node used by this node's rounded corner;
		 * 0.25 starts the curve a quarter of the way along that edge.
		 */
		public float leftk = 0.25f;
		public float rightk = 0.25f;
		
		public int effect = 0;
		public float effectVal = 0;
		
		public Node(float x, float y)
		{
			this.x = x; this.y = y;
		}
		/**
		 * Copies position and effect only, so leftk and rightk fall back to 0.25.
		 */
		public Node(Node n)
		{
			this.x = n.x; this.y = n.y;
			this.effect = n.effect; this.effectVal = n.effectVal;
		}
		
		public Node(Area parent,ObjectInputStream in)
		throws Exception
		{
			this.x = in.readFloat(); this.y = in.readFloat();
			leftk = in.readFloat(); rightk = in.readFloat();
			// Effect fields exist only from stream version 1, so older data keeps effect and
			// effectVal at 0.
			if(parent.level.serialVersion >= 1){ effect = in.readInt(); effectVal = in.readFloat(); }
		}
		public void write(Area parent,ObjectOutputStream out)
		throws Exception
		{
			out.writeFloat(x);
			out.writeFloat(y);
			out.writeFloat(leftk);
			out.writeFloat(rightk);
			out.writeInt(effect);
			out.writeFloat(effectVal);
		}
	}

	public boolean closed = true;
	public boolean smooth = true;
	public Level level;
	public Node[] outline;
	
	/**
	 * Builds fresh Nodes from the source coordinates, so moving a copied node leaves the original
	 * in place; knobs, effects, closed and smooth take their defaults.
	 */
	public Area(Area a)
	{
		this.level = a.level;
		outline = new Node[a.outline.length];
		for(int i=0;i<outline.length;i++)
			outline[i] = new Node(a.outline[i].x, a.outline[i].y);
	}
	public Area(Level level,ObjectInputStream in)
	throws Exception
	{
		// Must be set before the loop, because each Node constructor reads
		// parent.level.serialVersion.
		this.level = level;
		outline = new Node[in.readInt()];
		for(int i=0;i<outline.length;i++)
			outline[i] = new Node(this,in);
		// Earlier streams leave closed and smooth at their default of true.
		if(level.serialVersion >= 5) closed = in.readBoolean();
		if(level.serialVersion >= 7) smooth = in.readBoolean();
	}
	public Area(Level level,Point2D[] outline)
	{
		this.level = level;
		setTo(outline);
	}
	/**
	 * Writes the newest layout, which the stream constructor reads back fully when serialVersion
	 * is 7 or more.
	 */
	public void write(ObjectOutputStream out)
	throws Exception
	{
		out.writeInt(outline.length);
		for(int i=0;i<outline.length;i++)
			outline[i].write(this,out);
		out.writeBoolean(closed);
		out.writeBoolean(smooth);
	}
	
	public void setTo(Point2D[] outline)
	{
		this.outline = new Node[outline.length];
		for(int i=0;i<outline.length;i++)
			this.outline[i] = new Node(outline[i].x, outline[i].y);
	}
	public void setTo(Polygon polygon)
	{
		// Sizes from npoints, because Polygon's coordinate arrays may be longer than its point
		// count.
		this.outline = new Node[polygon.npoints];
		for(int i=0;i<outline.length;i++)
			this.outline[i] = new Node((float)polygon.xpoints[i], (float)polygon.ypoints[i]);
	}
	public void reverse()
	{
		for(int i=0;i<outline.length/2;i++)
		{
			Node tmp = outline[i];
			outline[i] = outline[outline.length-i-1];
			outline[outline.length-i-1] = tmp;
		}
	}
	public void normalizeCurves(){ normalizeCurves(200); }
	/**
	 * Gives each corner the same absolute distance on both adjacent edges: half the shorter edge,
	 * capped at ray. Example: previous edge 100, next edge 600, ray 200 gives len = min(200, 300,
	 * 50) = 50, so leftk = 0.5 and rightk = 50/600 ≈ 0.083.
	 */
	public void normalizeCurves(float ray)
	{
		float[] lengths = new float[outline.length];
		// An open chain has no edge from the last node back to the first, so that length is
		// skipped.
		for(int i=0;i<outline.length - (closed ? 0 : 1);i++)
		{
			Node next = outline[(i + 1) % outline.length];
			lengths[i] = (float)Math.sqrt(
			(outline[i].x - next.x) * (outline[i].x - next.x)
			+ (outline[i].y - next.y) * (outline[i].y - next.y));
		}
		for(int i=0;i<outline.length;i++)
		{
			float rlen = lengths[i];
			float llen = lengths[(outline.length + i - 1) % outline.length];
			float len = Math.min(ray, Math.min(0.5f * rlen, 0.5f * llen));
			outline[i].rightk = len / rlen;
			outline[i].leftk = len / llen;
		}
	}
	public Point2D segPointAt(int seg,float at,Point2D res)
	{
		res.setLocation(
		outline[seg].x + (outline[(seg + 1) % outline.length].x - outline[seg].x) * at,
		outline[seg].y + (outline[(seg + 1) % outline.length].y - outline[seg].y) * at);
		return res;
	}
	/**
	 * Returns a point on the rounded outline for at in [0,1] along segment seg. Inside the start
	 * node's corner it maps at onto that curve's second half, t from 0.5 to 1. Inside the end
	 * node's corner it maps at onto the first half, t from 0 to 0.5. Otherwise it returns the
	 * straight edge. Example: rightk 0.25 and at 0.1 give t = 0.5 + 0.5*0.1/0.25 = 0.7.
	 */
	public Point2D curbPointAt(int seg,float at,Point2D res)
	{
		// An open chain has no corner at its first node, hence seg > 0.
		if(smooth && at < outline[seg].rightk && (closed || seg > 0))
		{
			float x0 = outline[seg].x, y0 = outline[seg].y;
			float px = outline[(outline.length + seg - 1) % outline.length].x;
			float py = outline[(outline.length + seg - 1) % outline.length].y;
			float vx1 = px - x0, vy1 = py - y0;
			vx1 *= outline[seg].leftk;
			vy1 *= outline[seg].leftk;
			float nx = outline[(seg + 1) % outline.length].x;
			float ny = outline[(seg + 1) % outline.length].y;
			float vx2 = nx - x0, vy2 = ny - y0;
			vx2 *= outline[seg].rightk;
			vy2 *= outline[seg].rightk;
			return curb(x0, y0, vx1, vy1, vx2, vy2, 0.5f + 0.5f * at / outline[seg].rightk, res);
		}
		else if(smooth && 1 - at < outline[(seg + 1) % outline.length].leftk && (closed || seg < outline.length - 2))
		{
			float x0 = outline[(seg + 1) % outline.length].x;
			float y0 = outline[(seg + 1) % outline.length].y;
			float vx1 = outline[seg].x - x0, vy1 = outline[seg].y - y0;
			vx1 *= outline[(seg + 1) % outline.length].leftk;
			vy1 *= outline[(seg + 1) % outline.length].leftk;
			float nnx = outline[(seg + 2) % outline.length].x;
			float nny = outline[(seg + 2) % outline.length].y;
			float vx2 = nnx - x0, vy2 = nny - y0;
			vx2 *= outline[(seg + 1) % outline.length].rightk;
			vy2 *= outline[(seg + 1) % outline.length].rightk;
			return curb(x0, y0, vx1, vy1, vx2, vy2, 0.5f - 0.5f * (1 - at) / outline[(seg + 1) % outline.length].leftk, res);
		}
		return segPointAt(seg, at, res);
	}
	/**
	 * Quadratic Bezier with the node as control point and endpoints x0+v1 and x0+v2. Expanding
	 * (1-t)^2 P0 + 2t(1-t) x0 + t^2 P2 leaves x0 + (1-t)^2 v1 + t^2 v2. At t 0.5 both halves meet
	 * at x0 + 0.25(v1+v2).
	 */
	private Point2D curb(float x0,float y0,float vx1,float vy1,float vx2,float vy2,float at,Point2D res)
	{
		float w1 = (1 - at) * (1 - at);
		float w2 = at * at;
		res.setLocation(
		w1 * vx1 + x0 + w2 * vx2,
		w1 * vy1 + y0 + w2 * vy2);
		return res;
	}
	/**
	 * Curve endpoint on the edge toward the previous node, leftk of the way along it;
	 * rightCurbKnob mirrors this toward the next node.
	 */
	public Point2D leftCurbKnob(int node,Point2D res)
	{
		float x0 = outline[node].x, y0 = outline[node].y;
		float vx1 = outline[(outline.length + node - 1) % outline.length].x - x0;
		float vy1 = outline[(outline.length + node - 1) % outline.length].y - y0;
		res.setLocation(outline[node].leftk * vx1 + x0, outline[node].leftk * vy1 + y0);
		return res;
	}
	public Point2D rightCurbKnob(int node,Point2D res)
	{
		float x0 = outline[node].x, y0 = outline[node].y;
		float vx1 = outline[(node + 1) % outline.length].x - x0;
		float vy1 = outline[(node + 1) % outline.length].y - y0;
		res.setLocation(outline[node].rightk * vx1 + x0, outline[node].rightk * vy1 + y0);
		return res;
	}
	/**
	 * Clamps leftk to [0.01, 0.99 - previous rightk] so the two corners sharing an edge never
	 * overlap. The floor applies last and wins if the bound drops below 0.01. Example: previous
	 * rightk 0.3 and val 0.9 give 0.69.
	 */
	public void setLeftKnob(int node,float val)
	{
		outline[node].leftk = Math.max(0.01f,
		Math.min(1 - outline[(outline.length + node - 1) % outline.length].rightk - 0.01f, val));
	}
	public void setRightKnob(int node,float val)
	{
		outline[node].rightk = Math.max(0.01f,
		Math.min(1 - outline[(node + 1) % outline.length].leftk - 0.01f, val));
	}
	/**
	 * Squared distance to segment seg; k is the point's projection as a fraction of the edge,
	 * clamped to its end nodes. Example: edge (0,0)-(10,0) and point (5,3) give k 0.5 and 9; point
	 * (-2,0) gives k -0.2 and 4.
	 */
	public float distance2(int seg,float x,float y)
	{
		float x0 = outline[seg].x;
		float y0 = outline[seg].y;
		float vx = outline[(seg + 1) % outline.length].x - x0;
		float vy = outline[(seg + 1) % outline.length].y - y0;
		float k = ((x - x0) * vx + (y - y0) * vy) / (vx*vx + vy*vy);
		if(k <= 0) return (x - x0) * (x - x0) + (y - y0) * (y - y0); 
		if(k >= 1) return (x - x0 - vx) * (x - x0 - vx) + (y - y0 - vy) * (y - y0 - vy); 
		float px = x0 + k * vx, py = y0 + k * vy;
		return (x - px) * (x - px) + (y - py) * (y - py);	
	}
	public float distance2(float x,float y)
	{
		float min = distance2(0, x, y);
		for(int i=1;i<outline.length - (closed ? 0 : 1);i++)
		{
			float d = distance2(i, x, y);
			if(d < min) min = d;
		}
		return min;
	}
	/**
	 * Nearest segment by straight-edge distance, or -1 beyond ray; ties keep the lower index.
	 */
	public int closestSeg(float x,float y,float ray)
	{
		float min = distance2(0, x, y);
		int seg = 0;
		for(int i=1;i<outline.length - (closed ? 0 : 1);i++)
		{
			float d = distance2(i, x, y);
			if(d < min){ min = d; seg = i; }
		}
		if(min < ray*ray) return seg;
		return -1;
	}
	/**
	 * Parameter range on seg where curbPointAt returns the straight edge, between the two corner
	 * curves.
	 */
	public float[] getFlatSegment(int seg,float[] res)
	{
		res[0] = outline[seg].rightk;
		res[1] = 1 - outline[(seg + 1) % outline.length].leftk;
		return res;
	}
	public float length(int seg)
	{
		float x1 = outline[seg].x, y1 = outline[seg].y;
		float x2 = outline[(seg + 1) % outline.length].x;
		float y2 = outline[(seg + 1) % outline.length].y;
		return (float)Math.sqrt((x1-x2) * (x1-x2) + (y1-y2) * (y1-y2));
	}
	
	/**
	 * Moves Node references, not copies, into an array one shorter.
	 */
	public void deletePoint(int point)
	{
		Area.Node[] newNodes = new Area.Node[outline.length - 1];
		for(int i=0;i<point;i++)
			newNodes[i] = outline[i];
		for(int i=point + 1;i<outline.length;i++)
			newNodes[i - 1] = outline[i];
		outline = newNodes;
	}
	/**
	 * Needs at least one node; the rounded corners stay inside this box, since each curve's
	 * control points are nodes or points on edges between nodes.
	 */
	public float minx()
	{
		float d = outline[0].x;
		for(int i=1;i<outline.length;i++)
			d = Math.min(d, outline[i].x);
		return d;
	}
	public float miny()
	{
		float d = outline[0].y;
		for(int i=1;i<outline.length;i++)
			d = Math.min(d, outline[i].y);
		return d;
	}
	public float maxx()
	{
		float d = outline[0].x;
		for(int i=1;i<outline.length;i++)
			d = Math.max(d, outline[i].x);
		return d;
	}
	public float maxy()
	{
		float d = outline[0].y;
		for(int i=1;i<outline.length;i++)
			d = Math.max(d, outline[i].y);
		return d;
	}
}
