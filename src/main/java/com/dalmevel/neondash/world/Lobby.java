/*
 * Runs the lobby level, where zones lead to episodes. onLoad marks entity group i+1 triggered for
 * each unfinished episode i, and clears and hides the portal zones of finished episodes. update,
 * while playing with no current episode, shows a status message each time the player moves into a
 * different episode zone, including its completion percentage.
 */
package com.dalmevel.neondash.world;

import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.levels.Level;

public class Lobby  {
    NeonDashMain main;
    World world;
    /**
     * -2 means not in lobby play, unlike -1 (in the lobby but in no episode zone), so entering the
     * lobby always shows a message.
     */
    int curZone = -2;

    public Lobby(World world) {
        this.main = world.main;
        this.world = world;
    }

    public void onLoad(Level level) {
        for (int i = 0; i < main.system.episodes.length; i++)
            world.entities.groups.get(i + 1).isTriggered = main.system.gameState.episodeProgress[i] < main.system.episodes[i].nLevels;
        for (GameZone zone : world.zones.zones)
            if (zone.zone.onEnter != null && zone.zone.onEnter.size() == 1) {
                int event = zone.zone.onEnter.get(0);
                // Decodes the episode as LevelEventManager does: -2 is episode 0. The ep <
                // length-1 check keeps the last episode's portal.
                if (event <= -2) {
                    int ep = -(event + 2);
                    if (ep < main.system.episodes.length - 1 &&
                            main.system.gameState.episodeProgress[ep] >= main.system.episodes[ep].nLevels) {
                        zone.zone.onEnter.clear();
                        zone.zone.visible = false;
                    }
                }
            }
    }

    public void update() {
        if (main.system.states.state == main.system.playing && main.system.gameState.currentEpisode < 0) {
            int nextZone = getCurZone();
            if (nextZone != curZone) {
                curZone = nextZone;
                String msg;
                switch (curZone) {
                    case 0: msg = "Shoot the parasites!"; break;
                    case 1: msg = "Steer clear of the lasers!"; break;
                    case 2: msg = "Fix the broken circuitry!"; break;
                    case 3: msg = "The final challenge!"; break;
                    default: msg = "This is the nexus\nSelect a branch!";
                }
                // Integer percentage: 3 of 8 levels gives 300/8 = 37%.
                if (curZone >= 0 && main.system.episodes[curZone].nLevels > 0)
                    msg += "\nCompleted: " + ((main.system.gameState.episodeProgress[curZone] * 100) / main.system.episodes[curZone].nLevels) + "%";
                main.ui.status.setMessage(msg);
            }
        }
        else if (curZone != -2)
                curZone = -2;
    }

    /**
     * Returns the onEnter event of the first zone that contains the player and has exactly one
     * event in [0, episodes.length), or -1 when no such zone exists.
     */
    int getCurZone() {
        for (GameZone zone : world.zones.zones)
            if (zone.contains(world.player.x, world.player.y))
                if (zone.zone.onEnter != null && zone.zone.onEnter.size() == 1 && zone.zone.onEnter.get(0) >= 0 && zone.zone.onEnter.get(0) < main.system.episodes.length)
                    return zone.zone.onEnter.get(0);
        return -1;
    }
}
