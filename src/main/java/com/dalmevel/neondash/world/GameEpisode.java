/*
 * Describes one episode of levels with its backdrop and colour settings, locating its level files
 * under levels/ by episode index. The constructor counts the levels and sizes leaderboardIds to
 * match; readLeaderboardIds must run afterwards to fill it from each level file.
 */
package com.dalmevel.neondash.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.levels.Episode;
import com.dalmevel.neondash.world.levels.EpisodeResources;
import com.dalmevel.neondash.world.levels.Level;

import java.io.ObjectInputStream;

public class GameEpisode {

	public final NeonDashMain main;
	public final Episode episode;
	public final int nLevels;
	public final String[][] leaderboardIds;
	public final String backName;
	public final boolean gasBack;
	public final float backScale;
	public final EpisodeResources resources;
	public final float[] floorLo, floorHi, wallLo, wallHi;

	public GameEpisode(NeonDashMain main, Episode episode, String backName, String wallName, boolean gasBack, float backScale, float[] floorLo,  float[] floorHi,  float[] wallLo,  float[] wallHi) {
		this.main = main;
		this.episode = episode;
		this.nLevels = countLevels(episode.index);
		leaderboardIds = new String[nLevels][3];
		this.backName = backName;
		this.gasBack = gasBack;
		this.backScale = backScale;
		this.resources = new EpisodeResources(main, backName, wallName);
		this.floorLo = floorLo;
		this.floorHi = floorHi;
		this.wallLo = wallLo;
		this.wallHi = wallHi;
	}
	
	public void readLeaderboardIds() {
		for(int i=0;i<nLevels;i++) {
			String[] val = null;
			try {
				FileHandle file = Gdx.files.internal("levels/ep"+episode.index+"level"+i+".ndl");
				ObjectInputStream in = new ObjectInputStream( file.read());
				val = Level.readLeaderboardId(in);
				in.close();
			} catch(Exception e) {
				e.printStackTrace();
			}
			// A file that fails to read leaves val null, and an empty first id also counts as
			// none, so each slot is null or has a non-empty first id.
			if(val!=null && val[0].length()==0) val = null;
			leaderboardIds[i] = val;
		}
	}

	static int countLevels( int index) {
		int nLevels = 0;
		// Counts consecutive files from level 0 and stops at the first missing index, so with
		// files for levels 0, 1 and 3 the result is 2.
		for(FileHandle level = Gdx.files.internal("levels/ep"+index+"level"+0+".ndl");level.exists();level=Gdx.files.internal("levels/ep"+index+"level"+(nLevels)+".ndl"))
			nLevels++;
		return nLevels;
	}

}
