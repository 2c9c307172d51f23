/*
 * Walks a ray through QuadTree leaves by point lookup: next moves the point just past the nearer
 * border and asks the tree which leaf now holds it.
 */
package games.engine;

public class Ray<T> {
	QuadTree<T> tree = null;
	float x, y, vx, vy;
	QuadTree.Cell<T> current = null;

	public void init(QuadTree<T> tree, float x, float y, float vx, float vy) {
		this.tree = tree;
		current = tree.getCell(x, y);
		this.x = x;
		this.y = y;
		
		float l = (float)Math.sqrt(vx*vx+vy*vy);
		this.vx = vx/l;
		this.vy = vy/l;
	}
	
	public boolean hasNext() {
		return current != null;
	}
	
	public QuadTree.Cell<T> next() {
		QuadTree.Cell<T> res = current;
		
		float xt, yt;

		if(vx < 0)
			xt = (current.x1-x)/vx;
		else if(vx > 0)
			xt = (current.x2-x)/vx;
		else
			xt = -1;

		if(vy < 0)
			yt = (current.y1-y)/vy;
		else if(vy > 0)
			yt = (current.y2-y)/vy;
		else
			yt = -1;
		
		if(xt >= 0 && (yt < 0 || xt <= yt))
			yt = xt;
		
		// step slightly past the border so that the point falls into the next cell
		float t = yt+0.001f;
		x += vx*t;
		y += vy*t;
		current = tree.getCell(x, y);
		
		// Points outside the tree still map to an edge leaf, so getting the same cell back marks
		// the exit.
		if(current == res)
			current = null;
		
		return res;
	}
}
