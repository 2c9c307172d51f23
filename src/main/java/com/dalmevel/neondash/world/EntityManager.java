package com.dalmevel.neondash.world;

import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.Shapes;
import com.dalmevel.neondash.shaders.UIShader;
import com.dalmevel.neondash.world.GameEntity.Category;
import com.dalmevel.neondash.world.gadgets.Gadget;
import com.dalmevel.neondash.world.levels.Entity;
import com.dalmevel.neondash.world.levels.Group;
import com.dalmevel.neondash.world.levels.Level;

import games.engine.Engine;
import games.engine.ObjectGrid;
import games.engine.render.Texture;
import games.engine.resources.ResourceManager;
import games.engine.resources.ResourceSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds level entities until they spawn: entities waiting for the player to come near sit in a
 * spatial grid, others spawn on load or on a level event.
 */
public class EntityManager extends WorldComponent {

	ObjectGrid<Entity> entityGrid;
	Map<Integer,GameGroup> groups;

	ArrayList<Entity> spawnNow = new ArrayList<>();
	ArrayList<Entity> visibleEntities = new ArrayList<>();
	private ArrayList<Entity> nearEntities = new ArrayList<>();
	/**
	 * Copy read by render; synchronize swaps it with visibleEntities so update can refill one list
	 * while the other is drawn.
	 */
	ArrayList<Entity> rvisibleEntities = new ArrayList<>();	

	// parameters for the rendering of visible entities (collectables, ...)
	// they are drawn with a halo that grows and fades out over the pulse period
	float visibleEntityRay = 20, visibleEntityPulsePeriod = 1;
	public UIShader uiShader;

	public EntityManager(World world) {
		super(world, 0.05f);
		this.uiShader = world.main.res.uiShader;
	}

	@Override
	public void setLevel(Level level, float[] bounds, ResourceManager resources) {
		// register resources required by the level's objects
		for(int i=0;i<level.objects.length;i++) {
			// Empty names are skipped because valueOf would throw on a name that matches no
			// GameEntity.
			if(level.objects[i].length()>0) {
				GameEntity gtype = GameEntity.valueOf(level.objects[i]);
				ResourceSet set = gtype.getResources();
				if(set!=null)
					resources.addRequirement(set);
			}
		}
		groups = new TreeMap<>();
		// create groups
		for(Group group : level.groups) {
			// groups without an id cannot be triggered
			if(group.id<0) continue;
			groups.put(group.id, GameGroup.createGroup(group));
		}

		// Grid cells are half the view width tw wide, plus one to cover the far edge; e.g. a
		// 2560-wide level with tw 1280 gives 2*2560/1280+1 = 5 columns.
		int gw = (int) (2*(bounds[2]-bounds[0])/world.tw+1), gh = (int) (2*(bounds[3]-bounds[1])/world.tw+1);
		entityGrid = new ObjectGrid<Entity>(bounds[0], bounds[1], bounds[2], bounds[3], gw, gh);

		for(Entity entity : level.entities) {
			ResourceSet set = entity.entity.getResources();
			if(set!=null)
				resources.addRequirement(set);
			// player entities are not handled here
			if(entity.entity==GameEntity.Player)
				continue;
			// Names are lowercased so later lookups by name ignore case.
			entity.name = entity.name.toLowerCase();
			if(entity.groups!=null)
				for(int i=0;i<entity.groups.length;i++)
					if(groups.containsKey(entity.groups[i]))
						groups.get(entity.groups[i]).memberAdded(entity, world.levelEvents);
			// Gadgets and orbs always spawn on the first update, whatever their spawnOn value;
			// only the rest wait in the grid or on a spawn event.
			if(entity.spawnOnLoad || entity.entity.category==Category.Gadget || entity.entity.name().startsWith("Orb"))
				spawnNow.add(entity);
			else if(entity.spawnOn<0) 
				entityGrid.add(entity, entity.x, entity.y, 0);
			else {
				List<Entity> list;
				// Spawn lists are created lazily, one per event id, and shared by every entity
				// waiting on that id.
				if( (list=world.levelEvents.spawnEvents.get(entity.spawnOn))==null)
					world.levelEvents.spawnEvents.put(entity.spawnOn, list = new ArrayList<>());
				list.add(entity);
			}
			for(int triggeredBy : entity.triggeredBy) {
				List<Entity> list;
				if( (list=world.levelEvents.triggerEvents.get(triggeredBy))==null)
					world.levelEvents.triggerEvents.put(triggeredBy, list = new ArrayList<>());
				list.add(entity);
			}
			for(int triggeredBy2 : entity.triggeredBy2) {
				List<Entity> list;
				if( (list=world.levelEvents.triggerEvents2.get(triggeredBy2))==null)
					world.levelEvents.triggerEvents2.put(triggeredBy2, list = new ArrayList<Entity>());
				list.add(entity);
			}
			// now let's initialize the gameobjects for this entity
			if(entity.entity.category==Category.Ship)
				entity.entity.makeShip(this, entity);
			else if(entity.entity.category==Category.Gadget)
				entity.entity.makeGadget(this, entity);
		}
		// Set only after every entity has been registered.
		loading = 1;
	}

	@Override
	public void update(Engine engine) {
		// Entities queued at load are spawned on the first update and the queue is cleared, so
		// each spawns once.
		for(int i=0;i< spawnNow.size(); i++) 
			spawnEntity(spawnNow.get(i));
		spawnNow.clear();
		float x0 = world.player.x, y0 = world.player.y;
		float ray = 0.66f*world.tw;
		// The grid returns candidates by cell, so the exact distance test below is still needed to
		// keep only those within the radius.
		entityGrid.get( x0, y0, ray, nearEntities);
		visibleEntities.clear();
		for(int i=0;i<nearEntities.size();i++) {
			Entity entity = nearEntities.get(i);
			// Squared distances avoid a square root; ray is two thirds of the view width.
			if((x0-entity.x)*(x0-entity.x) + (y0-entity.y)*(y0-entity.y) > ray*ray) continue;
			spawnEntity(entity);
		}
		// nearEntities is reused each frame, so it must be emptied before the next grid query
		// appends to it.
		nearEntities.clear();
	}
	
	// ships and gadgets are added to the world and removed from the grid,
	// objects are only marked as visible
	private void spawnEntity(Entity entity) {
		Mobile mobile = null;
		if(entity.entity.category==Category.Ship) {
			try {
				Ship<?> ship = (Ship<?>) entity.gameObject;
				mobile = ship;
				ship.x = entity.x;
				ship.y = entity.y;
				world.ships.newShips.add( ship );
			} catch(Exception e) {
				e.printStackTrace();
			}
			// Removed even when the cast fails, so a bad entity is not retried every frame.
			entityGrid.remove(entity, entity.x, entity.y, 0);
		}
		else if(entity.entity.category==Category.Object) {
			// Objects stay in the grid and are re-added to the visible list each update while the
			// player is near; they leave only through consumeObjectEntity.
			visibleEntities.add(entity);
		}
		else if(entity.entity.category==Category.Gadget) {
			Gadget<?> gadget = (Gadget<?>) entity.gameObject;
			mobile = gadget;
			gadget.x = entity.x;
			gadget.y = entity.y;
			world.gadgets.newGadgets.add( gadget );
			entityGrid.remove( entity, entity.x, entity.y, 0);
		}
		// if a ship or gadget has spawned, let's handle its init events
		if(mobile!=null)
			for(int i=0;i<entity.onInit.length;i++)
				world.levelEvents.handleEvent(entity.onInit[i]);
	}

	// creates the object carried by this entity and removes the entity from the grid
	GameObject<?> consumeObjectEntity(Entity entity, Player ship) {
		GameObject<?> object = entity.entity.makeObject(ship, this, entity);
		entityGrid.remove(entity, entity.x, entity.y, 0);
		return object;
	}
	 
	@Override
	public void clear() {
		if(entityGrid!=null) {
			entityGrid = null;
			groups = null;
		}
	}

	@Override
	public void synchronize(Engine engine) {
		ArrayList<Entity> tmp = rvisibleEntities;
		rvisibleEntities = visibleEntities;
		visibleEntities = tmp;
	}

	@Override
	public void render(Engine engine) {
		// t runs from 0 to 1 over each pulse period; the halo grows to 1.5 times the sprite size
		// as it fades to transparent.
		float t = world.time(visibleEntityPulsePeriod)/visibleEntityPulsePeriod;
		float pulsek = 1 + 0.5f*t;
		UIShader shader = world.main.res.uiShader;
		for(int i=0;i<rvisibleEntities.size();i++) {
			Entity entity = rvisibleEntities.get(i);
			Texture texture = entity.entity.getObjectTex(world);
			if(texture==null) continue;
			shader.updateGlobalColor(1, 1, 1, 1);
			shader.updateUseTex(1);
			shader.updateTex(texture);
			Shapes.getRect(entity.x - visibleEntityRay, entity.y - visibleEntityRay, entity.x + visibleEntityRay, entity.y + visibleEntityRay, 1, 1, 1, 1).render(shader, GL20.GL_TRIANGLE_FAN);
			shader.updateGlobalColor(1, 1, 1, 1-t);
			Shapes.getRect(entity.x - visibleEntityRay*pulsek, entity.y - visibleEntityRay*pulsek, entity.x + visibleEntityRay*pulsek, entity.y + visibleEntityRay*pulsek, 1, 1, 1, 1).render(shader, GL20.GL_TRIANGLE_FAN);
		}
	}

	GameGroup[] getGroups( Entity e) {
		// Entries are null for group ids not in the map, such as groups with a negative id.
		return e.groups==null ? null : getGroups(e.groups);
	}
	
	GameGroup[] getGroups(int[] groups) {
		GameGroup[] ggroups = new GameGroup[groups.length];
		for(int i=0;i<groups.length;i++)
			ggroups[i] = this.groups.get(groups[i]);
		return ggroups;
	}
}
