/*
 * Steps a ray through an ObjectGrid's cells: init sets the start cell and a unit direction, then
 * each next returns the current cell and moves to the neighbour whose border the ray reaches
 * first.
 */
package games.engine;

public class ObjectGridRay<T> {
	public ObjectGrid<T> grid = null;
	public float x, y, vx, vy;
	ObjectGrid.Cell<T> current = null;

	public void init(ObjectGrid<T> grid, float x, float y, float vx, float vy) {
		this.grid = grid;
		current = grid.cells[grid.cellI(x)][grid.cellJ(y)];
		this.x = x;
		this.y = y;
		
		float l = (float)Math.sqrt(vx*vx+vy*vy);
		this.vx = vx/l;
		this.vy = vy/l;
	}
	
	public boolean hasNext() {
		return current != null;
	}
	
	public ObjectGrid.Cell<T> next() {
		ObjectGrid.Cell<T> res = current;
		
		float xt, yt;

		if(vx < 0)
			xt = (grid.cellX0(current.i)-x)/vx;
		else if(vx > 0)
			xt = (grid.cellX1(current.i)-x)/vx;
		else
			xt = -1;

		if(vy < 0)
			yt = (grid.cellY0(current.j)-y)/vy;
		else if(vy > 0)
			yt = (grid.cellY1(current.j)-y)/vy;
		else
			yt = -1;
		
		// A negative time marks an axis with no motion; on a tie y is crossed, so a ray through a
		// corner steps in j first.
		boolean xfirst = xt >= 0 && (yt < 0 || xt < yt);
		
		if(xfirst) {
			x += vx*xt;
			y += vy*xt;
			int ni = current.i+(vx < 0 ? -1 : 1);
			current = ni >= 0 && ni < grid.cw ? grid.cells[ni][current.j] : null;
		}
		else {
			x += vx*yt;
			y += vy*yt;
			int nj = current.j+(vy < 0 ? -1 : 1);
			current = nj >= 0 && nj < grid.ch ? grid.cells[current.i][nj] : null;
		}
		
		return res;
	}
}
