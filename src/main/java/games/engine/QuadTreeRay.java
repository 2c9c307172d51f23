/*
 * Steps a ray through the leaf cells of a QuadTree: init finds the leaf holding the start point,
 * and each next returns that leaf and crosses its nearer border into the neighbouring leaf, or
 * null past the tree's edge.
 */
package games.engine;

public class QuadTreeRay<T> {
	QuadTree<T> tree = null;
	public float x, y, vx, vy;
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
		
		// On a tie, x is crossed first.
		boolean xfirst = xt >= 0 && (yt < 0 || xt <= yt);
		
		if(xfirst) {
			x += vx*xt;
			y += vy*xt;
			
			if(vx > 0)
				current = current.getRightCell(y);
			else
				current = current.getLeftCell(y);
		}
		else {
			x += vx*yt;
			y += vy*yt;
			
			if(vy > 0)
				current = current.getTopCell(x);
			else
				current = current.getBottomCell(x);
		}
		
		return res;
	}
}
