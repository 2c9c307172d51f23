package games.engine;

import java.util.Arrays;
import java.util.Collection;

/**
 * Region quadtree over the rectangle (x1, y1)-(x2, y2); an element may be stored in several
 * leaves, as decided by the Handler.
 */
public class QuadTree<T> {
	public interface Allocater<T> {
		T[] allocate(int n);
	}
	
	public interface Handler<T> {
		boolean shouldSubdivide(T element, Cell<T> cell);
		boolean intersects(T element, Cell<T> cell);
	}
	
	public interface Transform<U, T> {
		T[] transform(Cell<U> cell);
	}
	
	public static class Cell<T> extends RectangleCell {
		public T[] elements = null;
		/**
		 * Either null (leaf holding elements) or exactly four children ordered: low x/low y, high
		 * x/low y, low x/high y, high x/high y.
		 */
		Cell<T>[] children = null;
		public int size = 0, cumulSize = 0;
		public final QuadTree<T> tree;
		public final Cell<T> parent;

		private Cell(QuadTree<T> tree, Cell<T> parent, float x1, float y1, float x2, float y2) {
			super(x1, y1, x2, y2);
			this.tree = tree;
			this.parent = parent;
		}
		
		/**
		 * Copies another tree's shape, turning each leaf's elements with transform; the new tree
		 * has no allocater or handler, so add() on it fails.
		 */
		private <U> Cell(QuadTree<T> tree, Cell<T> parent, Cell<U> cell, Transform<U, T> transform) {
			super(cell.x1, cell.y1, cell.x2, cell.y2);
			this.tree = tree;
			this.parent = parent;
			
			if(cell.children == null) {
				elements = transform.transform(cell);
				size = elements.length;
			}
			else {
				children = new Cell[4];
				for(int i=0; i<4; i++)
					children[i] = new Cell<T>(tree, this, cell.children[i], transform);
			}
		}

		private void add(T element) {
			if(children == null) {
				// Subdivision is asked per insertion, so a leaf splits only when an element
				// arrives, never on its own.
				if(tree.handler.shouldSubdivide(element, this)) {
					subdivide();
					addToChild(element);
				}
				else {
					if(elements == null)
						elements = tree.allocater.allocate(1);
					else if(elements.length == size)
						elements = Arrays.copyOf(elements, size*2);
					elements[size] = element;
					size++;
				}
			}
			else
				addToChild(element);
		}

		private void addToChild(T element) {
			for(int i=0; i<4; i++) {
				// An element goes to every child it intersects, so it can be stored in up to four
				// leaves.
				if(tree.handler.intersects(element, children[i]))
					children[i].add(element);
			}
		}

		private void subdivide() {
			children = new Cell[4];
			float xm = 0.5f*(x1+x2), ym = 0.5f*(y1+y2);
			children[0] = new Cell<T>(tree, this, x1, y1, xm, ym);
			children[1] = new Cell<T>(tree, this, xm, y1, x2, ym);
			children[2] = new Cell<T>(tree, this, x1, ym, xm, y2);
			children[3] = new Cell<T>(tree, this, xm, ym, x2, y2);
			
			// Existing elements are redistributed before the array is dropped; shouldSubdivide is
			// asked again in each child, so splits may cascade.
			for(int i=0; i<size; i++)
				addToChild(elements[i]);
			
			elements = null;
			size = 0;
		}
		
		/** Appends all the leaves which this cell contains to a given list. */
		private void getLeaves(Collection<Cell<T>> result) {
			if(children != null) {
				for(int i=0; i<4; i++)
					children[i].getLeaves(result);
			}
			else
				result.add(this);
		}
		
		/** Returns child which would contain point (x, y). */ 
		private Cell<T> getChild(float x, float y) {
			float xm = 0.5f*(x1+x2), ym = 0.5f*(y1+y2);
			// Points on the midline go to the higher-x or higher-y child.
			if(x < xm)
				return y < ym ? children[0] : children[2];
			else
				return y < ym ? children[1] : children[3];
		}
		
		/** Returns the deepest cell of the tree which would contain point (x, y). */ 
		private Cell<T> get(float x, float y) {
			return children != null ? getChild(x, y).get(x, y) : this;
		}
		
		/** Determines whether the rectangle (x1, y1)-(x2, y2) intersects this cell. */
		public boolean intersectsRect(float x1, float y1, float x2, float y2) {
			// Touching edges do not count as an intersection.
			return !(x2 <= this.x1 || x1 >= this.x2 || y2 <= this.y1 || y1 >= this.y2);
		}
		
		/** Determines whether the line (x1, y1)-(x2, y2) intersects this cell. */
		public boolean intersectsLine(float x1, float y1, float x2, float y2) {
			// check whether an end point lies inside the cell
			if((x1 >= this.x1 && x1 <= this.x2 && y1 >= this.y1 && y1 <= this.y2) || (x2 >= this.x1 && x2 <= this.x2 && y2 >= this.y1 && y2 <= this.y2))
				return true;
			
			// check for intersection with borders
			float vx = x2-x1, vy = y2-y1;
			// Only the bottom and left borders are tested from (this.x1, this.y1) and the top and
			// right from (this.x2, this.y2); together they cover all four sides.
			if(Geometry.linesHaveIntersection(x1, y1, vx, vy, this.x1, this.y1, this.x2-this.x1, 0) || Geometry.linesHaveIntersection(x1, y1, vx, vy, this.x1, this.y1, 0, this.y2-this.y1))
				return true;
			if(Geometry.linesHaveIntersection(x1, y1, vx, vy, this.x2, this.y2, this.x1-this.x2, 0) || Geometry.linesHaveIntersection(x1, y1, vx, vy, this.x2, this.y2, 0, this.y1-this.y2))
				return true;
			return false;
		}
		
		/** Finds all the cells which intersects the input rectangle.
		 * Stores the intersecting cells to the result list. */
		public void getCells(float x1, float y1, float x2, float y2, Collection<Cell<T>> result) {
			if(children == null) {
				if(intersectsRect(x1, y1, x2, y2))
					result.add(this);
				return;
			}
			for(int i=0; i<4; i++)
				if(children[i].intersectsRect(x1, y1, x2, y2))
					children[i].getCells(x1, y1, x2, y2, result);
		}
		
		public boolean contains(float x, float y) {
			return x >= x1 && y >= y1 && x <= x2 && y <= y2;
		}
		
		/**
		 * Climbs until an ancestor extends left of the given cell, then descends at the point just
		 * on its left edge, x = cell.x1; returns null at the tree's left edge.
		 */
		private Cell<T> getLeftCell(Cell<T> cell, float y) {
			if(x1 < cell.x1) 
				return getChild(x1, y).get(cell.x1, y);
			return parent == null ? null : parent.getLeftCell(cell, y);
		}
		
		private Cell<T> getBottomCell(Cell<T> cell, float x) {
			if(y1 < cell.y1)
				return getChild(x, y1).get(x, cell.y1);
			return parent == null ? null : parent.getBottomCell(cell, x);
		}
		
		private Cell<T> getRightCell(Cell<T> cell, float y) {
			if(x2 > cell.x2)
				return getChild(x2, y).get(cell.x2, y);
			return parent == null ? null : parent.getRightCell(cell, y);
		}
		
		private Cell<T> getTopCell(Cell<T> cell, float x) {
			if(y2 > cell.y2)
				return getChild(x, y2).get(x, cell.y2);
			return parent == null ? null : parent.getTopCell(cell, x);
		}
		
		public Cell<T> getLeftCell(float y) {
			return getLeftCell(this, y);
		}
		
		public Cell<T> getBottomCell(float x) {
			return getBottomCell(this, x);
		}
		
		public Cell<T> getRightCell(float y) {
			return getRightCell(this, y);
		}
		
		public Cell<T> getTopCell(float x) {
			return getTopCell(this, x);
		}
	}
	
	Allocater<T> allocater;
	Handler<T> handler;
	/** Root cell. */
	public final Cell<T> root;
	
	public QuadTree(float x1, float y1, float x2, float y2, Allocater<T> allocater, Handler<T> handler) {		
		this.allocater = allocater;
		this.handler = handler;
		root = new Cell<T>(this, null, x1, y1, x2, y2);
	}
	
	public <U> QuadTree(QuadTree<U> tree, Transform<U, T> transform) {
		this.allocater = null;
		this.handler = null;
		root = new Cell<T>(this, null, tree.root, transform);
	}
	
	public boolean contains(float x, float y) {
		return root.contains(x, y);
	}
		
	public void add(T element) {
		root.add(element);
	}
	
	/** Finds all the leaves of the tree. */
	public void getCells(Collection<Cell<T>> result) {
		root.getLeaves(result);
	}
	
	/** Finds all leaf cells which intersect a given rectangle, and appends them to the result list. */
	public void getCells(float x1, float y1, float x2, float y2, Collection<Cell<T>> result) {
		root.getCells(x1, y1, x2, y2, result);
	}
	
	/** Returns the deepest cell of the tree which would contain point (x, y). */
	public Cell<T> getCell(float x, float y) {
		return root.get(x, y);
	}
}
