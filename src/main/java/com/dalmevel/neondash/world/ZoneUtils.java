/*
 * Applies zone behaviour outside of drawing: particle decorations for flowing and decorative
 * zones, called per zone from ZoneManager.update, and the effects of zones on ships.
 * doPlayerZoneEffects handles the player: blocking, onEnter events, scaled damage or healing, flow
 * pushes, and start and stop events when a state changes. doZoneEffects applies blocking, raw
 * damage and damped flow to a given ship. Both read only the quadtree cell under the ship's
 * position and test zones by their bounding rectangle.
 */
package com.dalmevel.neondash.world;

import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;

import games.engine.QuadTree.Cell;

public class ZoneUtils {

    static int blockingWaveRate = 60;
    static float scatter = 0f;

    static float flowDensity = 0.00002f;

    static float decorativeDensity = 0.00002f;

    static public void decorateBlockingZone(World world, GameZone zone) {
    }

    static int exitWaveRate = 22;
    static int exitWaveRayRate = (int) (2.0f * exitWaveRate);

    public static void decorateFlowingZone(World world, GameZone zone, float zx1, float zy1, float zx2, float zy2) {

        float area = (zx2 - zx1) * (zy2 - zy1);
        // Same count rule as ZoneManager.update: density times clipped area, with the fractional
        // part as a probability, so an area of 150000 gives 3.
        float lim = flowDensity * area;
        int nParts = (int) lim;
        if (Math.random() < lim - nParts) nParts++;
        for (int k = 0; k < nParts; k++) {
            float x = zx1 + (float) Math.random() * (zx2 - zx1);
            float y = zy1 + (float) Math.random() * (zy2 - zy1);
            if (!zone.contains(x, y)) continue;
            if (!zone.zone.flowing) continue;
            // Each accepted sample emits three sparks that start six flow steps upstream and move
            // at twice the flow vector, with the fifth argument between 2.5 and 3.5.
            world.lowParticles.addSpark(x - 6f * zone.zone.flowx, y - 6f * zone.zone.flowy, 2f * zone.zone.flowx, 2f * zone.zone.flowy, (float) (3 + Math.random() - 0.5f), 3f, GameZone.flowingCol);
            world.lowParticles.addSpark(x - 6f * zone.zone.flowx, y - 6f * zone.zone.flowy, 2f * zone.zone.flowx, 2f * zone.zone.flowy, (float) (3 + Math.random() - 0.5f), 3f, GameZone.flowingCol);
            world.lowParticles.addSpark(x - 6f * zone.zone.flowx, y - 6f * zone.zone.flowy, 2f * zone.zone.flowx, 2f * zone.zone.flowy, (float) (3 + Math.random() - 0.5f), 3f, GameZone.flowingCol);
            // Together with the loop's k++, an accepted sample advances k by 3 and a rejected one
            // by 1; with nParts 6 and every sample inside the zone, two samples emit six sparks.
            k+=2;
        }

    }

    public static void decorateDecorativeZone(World world, GameZone zone, float zx1, float zy1, float zx2, float zy2) {
        float area = (zx2 - zx1) * (zy2 - zy1);
        // The count follows the same area-times-density rule as decorateFlowingZone, and the fifth
        // spark argument lies between 0.1 and 1.1.
        float lim = flowDensity * area;
        int nParts = (int) lim;
        if (Math.random() < lim - nParts) nParts++;
        for (int k = 0; k < nParts; k++) {
            float x = zx1 + (float) Math.random() * (zx2 - zx1);
            float y = zy1 + (float) Math.random() * (zy2 - zy1);
            if (!zone.contains(x, y)) continue;
            world.lowParticles.addSpark(x, y, 0, 0, (float) (0.6 + Math.random() - 0.5), 1f, GameZone.decorativeCol);
        }
    }


    static public void decorateExitZone(World world, GameZone zone) {
    }

    public static void doPlayerZoneEffects(World world, Player player){

        boolean healing=false;
        boolean damaging=false;
        boolean flowing=false;

        // Only zones stored in the cell under the player's position are considered.
        Cell<GameZone> cell = world.zones.zoneTree.getCell(player.x,player.y);

        // Blocking runs in its own pass, so every blocking zone acts on the player before any
        // event, damage or flow is applied.
        for (int i=0;i<cell.size;i++) {
            GameZone zone = cell.elements[i];
            if (zone.zone.blocking && zone.rectContains(player.x,player.y)){
                zone.block(player);
            }
        }

        for (int i=0;i<cell.size;i++) {
            GameZone zone = cell.elements[i];

            if (zone.rectContains(player.x,player.y)) {

                // Events fire only while the player is not already exiting, so after an exit
                // starts, later zones and frames cannot start another.
                if (zone.zone.onEnter!=null && !player.exiting){
                    for (int j=0;j<zone.zone.onEnter.size();j++) {
                        int event = zone.zone.onEnter.get(j);
                        // A negative event is an exit code, such as the -episode-2 that
                        // WorldUtils.findEpsiodeZone looks up: the player starts exiting toward
                        // the zone rectangle's centre and keeps the code in exitEvent. Zero and
                        // positive events go to the level event manager.
                        if (event<0) {
                            player.exiting = true;
                            player.exitx = 0.5f * (zone.x1 + zone.x2);
                            player.exity = 0.5f * (zone.y1 + zone.y2);
                            world.main.events.fireEvent(GameEvent.playerLifts, player);
                            player.exitEvent = event;
                            player.removeMobile();
                        }else {
                            world.levelEvents.handleEvent(event);
                        }
                    }
                    // singleFire zones drop their onEnter list after the first entry, so entering
                    // again triggers nothing.
                    if (zone.zone.singleFire) zone.zone.onEnter=null;

                }

                if (zone.zone.damaging){
                    if (zone.zone.damage > 0) {
                        world.lowParticles.addSpark(player.x, player.y, 0f, 0f, 2f);
                        damaging=true;
                    }else{
                        if (player.life<player.fullLife){
                            healing=true;
                        }else {
                            healing = false;
                        }
                    }
                    // Damage is scaled by (14 + 0.75*(fullLife-14))/14: a fullLife of 14 leaves it
                    // unchanged, while 42 multiplies it by 2.5. Negative values are passed to hurt
                    // as well.
                    float damage = zone.zone.damage * (14f + 0.75f * (player.fullLife - 14f)) /14f;
                    player.hurt(30f * damage /30f, player.x, player.y, 0f, 0f);
                }
                if (zone.zone.flowing){
                    // The push is scaled by 60/desiredFps so it adds the same velocity per second
                    // at any target frame rate; with a desiredFps of 30, each frame adds twice the
                    // flow.
                    player.vx += zone.zone.flowx*60f/NeonDashMain.desiredFps;
                    player.vy += zone.zone.flowy*60f/NeonDashMain.desiredFps;
                    flowing=true;
                }

            }
        }

        // Start and stop events fire only when a flag differs from its value after the previous
        // call, and the new flags are then stored.
        if (healing && !player.healing) world.main.events.fireEvent(player.resources.healStart,player);
        if (damaging && !player.damaging) world.main.events.fireEvent(player.resources.damageStart,player);
        if (flowing && !player.flowing) world.main.events.fireEvent(player.resources.flowStart,player);
        if (!healing && player.healing) world.main.events.fireEvent(player.resources.healStop,player);
        if (!damaging && player.damaging) world.main.events.fireEvent(player.resources.damageStop,player);
        if (!flowing && player.flowing) world.main.events.fireEvent(player.resources.flowStop,player);
        player.healing = healing;
        player.damaging = damaging;
        player.flowing = flowing;

    }

    /**
     * Single pass over the ship's cell: blocking, unscaled damage and flow are applied per zone in
     * the order met, and no start or stop events are fired.
     */
    public static void doZoneEffects(World world, Ship<?> ship){

        Cell<GameZone> cell = world.zones.zoneTree.getCell(ship.x,ship.y);
        for (int i=0;i<cell.size;i++) {
            GameZone zone = cell.elements[i];
            if (zone.rectContains(ship.x,ship.y)){
                if (zone.zone.blocking) zone.block(ship);
                if (zone.zone.damaging) {
                    if (zone.zone.damage > 0) world.lowParticles.addSpark(ship.x, ship.y, 0f, 0f, 2f);
                    ship.hurt(zone.zone.damage, ship.x, ship.y, 0f, 0f);
                }
                if (zone.zone.flowing){
                    // Flow is scaled by (1-damp)/0.42, so a damp of 0.58 takes the full push and a
                    // damp of 0.79 half of it, on top of the 60/desiredFps frame scaling.
                    ship.vx += (1f-ship.damp)/(1f-0.58f)*zone.zone.flowx*60f/NeonDashMain.desiredFps;
                    ship.vy += (1f-ship.damp)/(1f-0.58f)*zone.zone.flowy*60f/NeonDashMain.desiredFps;
                }
            }
        }

    }

}
