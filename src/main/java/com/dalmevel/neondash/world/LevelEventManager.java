/*
 * Routes an integer level event to its effects. -1 ends the level, -100 sends a purchase request
 * and exits the episode, and -2 and below select an episode when allowed. Any other event,
 * including a refused episode id, goes to the zones registered for it, spawns entities queued for
 * it, and calls trigger or trigger2 on the entities in the two trigger maps.
 */
package com.dalmevel.neondash.world;

import com.dalmevel.neondash.world.gadgets.Gadget;
import com.dalmevel.neondash.world.levels.Entity;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LevelEventManager {
    Map<Integer,List<GameZone>> eventZones = new TreeMap<Integer, List<GameZone>>();
    Map<Integer,List<Entity>> spawnEvents = new TreeMap<Integer, List<Entity>>();
    Map<Integer,List<Entity>> triggerEvents = new TreeMap<Integer, List<Entity>>();
    Map<Integer,List<Entity>> triggerEvents2 = new TreeMap<Integer, List<Entity>>();

    World world;

    public LevelEventManager(World world) {
        this.world = world;
    }

    public void handleEvent(int event) {
        if (event == -1) {
            world.endLevel();
            return;
        }
        if (event == -100) {
            world.main.platformHandler.onPurchaseRequest();
            world.exitEpisode();
            return;
        }
        if (event < 0) {
            // Episode index from the event: -2 selects 0 and -5 selects 3. The last episode can
            // always be chosen, and others only while unfinished; otherwise dispatch continues
            // below.
            int i = -event - 2;
            if (i == world.main.system.episodes.length - 1 ||
                world.main.system.gameState.episodeProgress[i] < world.main.system.episodes[i].nLevels) {
                world.setEpisode(i);
                return;
            }
        }


        List<GameZone> zoneList = eventZones.get(event);
        if (zoneList != null) for (int i = 0; i < zoneList.size(); i++)
            zoneList.get(i).handleEvent(event);

        // remove, not get, so queued entities spawn only on the first firing; the trigger maps use
        // get and fire on every occurrence.
        List<Entity> entityList = spawnEvents.remove(event);
        if (entityList != null) for (int i = 0; i < entityList.size(); i++) {
            Entity entity = entityList.get(i);
            world.entities.entityGrid.add(entity, entity.x, entity.y, 0);
        }

        entityList = triggerEvents.get(event);
        if (entityList != null) for (int i = 0; i < entityList.size(); i++) {
            Entity entity = entityList.get(i);
            // Entities without a game object, or whose object is neither Ship nor Gadget, are
            // skipped.
            if (entity.gameObject != null) {
                if (entity.gameObject instanceof Ship)
                    ((Ship) entity.gameObject).trigger();
                else if (entity.gameObject instanceof Gadget)
                    ((Gadget) entity.gameObject).trigger();
            }
        }
        entityList = triggerEvents2.get(event);
        if (entityList != null) for (int i = 0; i < entityList.size(); i++) {
            Entity entity = entityList.get(i);
            if (entity.gameObject != null) {
                if (entity.gameObject instanceof Ship)
                    ((Ship) entity.gameObject).trigger2();
                else if (entity.gameObject instanceof Gadget)
                    ((Gadget) entity.gameObject).trigger2();
            }
        }
    }
}
