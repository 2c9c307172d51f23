/*
 * Base for moving objects placed in a world: each one keeps a position and radius, sits in its
 * team's grid in the world's mobile manager, and gives its sound volume and pan from where it is.
 * A static square table maps ordered pairs of collider class indices to pair handlers.
 * getClassIndex grows the table by one row and one column each time it meets a new class, so
 * addCollider and constructors can run in any order. update moves the object, pushes it out of any
 * wall it entered, then tells the manager so the grid entry follows the new position.
 */
package com.dalmevel.neondash.world;

import com.dalmevel.neondash.sound.SoundManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public abstract class Mobile implements SoundManager.SoundController {
	
	public interface Collider<T extends Mobile, U extends Mobile>{
		
		public void collide(World world, T a, U b);
		
	}
	
	public static final float defaultRay = 32;
	
	/**
	 * Keyed by the class passed in, not the runtime class, so several subclasses can share one row
	 * by passing the same class.
	 */
	private static Map<Class<? extends Mobile>, Integer> classColliderIndex = new HashMap<Class<? extends Mobile>, Integer>();
	
	/**
	 * Square table indexed [first class][second class]; a null entry means no handler for that
	 * ordered pair.
	 */
	static Collider[][] colliders = new Collider[0][0];
	
	public int managerIndex = -1;
	
	public boolean collides = true;
	
	public float x = 0, y = 0;
	public boolean mark = false;
	
	public World world;
	public float ray;
	
	int colliderClass;
	
	/**
	 * Scratch pair reused by every update call for wall conversions, so no array is allocated per
	 * move.
	 */
	float[] colPos = {0, 0};

	public float rx = 0, ry = 0;
	
	public abstract Team team();
	
	/**
	 * 
	 * Builds a unique index in the classColliderIndex map for the class this object belongs to, as well as allocating space for its collider
	 */
	private static int getClassIndex(Class<? extends Mobile> clazz){
		Integer ci = classColliderIndex.get(clazz);
		if(ci == null){
			// Example: with two classes known, a third gets index 2; the outer array grows to 3,
			// rows 0 and 1 are widened to 3 keeping their handlers, and row 2 is a new empty row
			// of 3.
			classColliderIndex.put(clazz, colliders.length);
			colliders = Arrays.copyOf(colliders, colliders.length + 1);
			for(int i = 0; i < colliders.length - 1; i++){
				colliders[i] = Arrays.copyOf(colliders[i], colliders.length);
			}
			colliders[colliders.length - 1] = new Collider[colliders.length];
			ci = colliders.length - 1;
		}
		return ci;
	}
	
	public static <T extends Mobile, U extends Mobile> void addCollider(Collider<T, U> collider, Class<T> tclass, Class<U> uclass){
		int ti = getClassIndex(tclass);
		int ui = getClassIndex(uclass);
		
		colliders[ti][ui] = collider;
	}
	
	protected Mobile(World world, Class<? extends Mobile> colliderClass, float ray){
		this.world = world;
		
		this.colliderClass = getClassIndex(colliderClass);
		
		// The ray argument is a multiple of defaultRay, so 0.5 gives a radius of 16 world units.
		this.ray = ray * defaultRay;
		
	}
	
	/**
	 * Applies the deltas, corrects for walls, moves the grid entry from the old position and
	 * radius, and returns the wall hit (or null) so callers such as Plasma can react to the
	 * impact.
	 */
	public Wall update(float vx, float vy, float vr){
		
		float oldx = x;
		float oldy = y;
		float oldr = ray;
		
		x += vx;
		y += vy;
		ray += vr;
		
		// if the new position lies inside a wall, push it back just outside that wall
		
		Wall wall = world.walls.colTree.collision(x, y);
		
		if(wall != null){
			
			// Only when the conversion succeeds: the first local coordinate is kept and the second
			// is replaced by -0.001 before converting back, which places the point at that small
			// fixed offset.
			if(wall.toWallPos(x, y, colPos) != null){
				wall.fromWallPos(colPos[0], -0.001f, colPos);
				x = colPos[0];
				y = colPos[1];
			}
		}
		
		world.mobiles.moveMobile(this, oldx, oldy, oldr);

		return wall;
	}
	
	public boolean overlaps(Mobile mobile){
		return overlaps(mobile.x, mobile.y, mobile.ray);
	}
	
	public boolean overlaps(float x, float y, float ray){
		// Compares squared distances so no square root is needed; circles exactly touching
		// (distance equal to the sum of radii) do not count as overlapping.
		return (x - this.x) * (x - this.x) + (y - this.y) * (y - this.y) < (this.ray + ray) * (this.ray + ray);
	}
	
	public void removeMobile(){
		world.mobiles.removeMobile(this);
	}
	
	public void synchronize(){
		rx = x;
		ry = y;
	}
	
	protected void added(MobileManager manager){
		
	}
	
	protected void removed(MobileManager manager){
		
	}

	@Override
	public float controlVolume() {
		return world.volumeAtPos(x, y);
	}

	@Override
	public float controlPitch() {
		return 1;
	}

	@Override
	public float controlPan() {
		return world.panAtPos(x, y);
	}
	
	
	
}
