/*
 * Abstract base through which NeonDashMain reaches platform code. Lifecycle, config and level
 * hooks do nothing by default, while each subclass must supply control schemes, update, volume and
 * the cache directory. NeonDashMain.create calls onPreInit before any GL state is set.
 */
package com.dalmevel.neondash;

import com.badlogic.gdx.files.FileHandle;
import com.dalmevel.neondash.ui.ConfigPanel;
import com.dalmevel.neondash.ui.ControlScheme;
import com.dalmevel.neondash.ui.LevelSelectPanel;
import com.dalmevel.neondash.ui.UI;
import com.dalmevel.neondash.world.GameEpisode;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.levels.Level;

import java.util.ArrayList;

/**
 * Base for platform-dependent components; platform-dependent behavior
 * is provided by subclasses of this class.
 */
public abstract class PlatformHandler{
	
	public void onPreInit(){}
	
	public void onStartup(NeonDashMain main){}
	
	/**
	 * Reports startup as done unless a subclass overrides it.
	 */
	public boolean isStartupComplete(){
		return true;
	}
	
	public void onExit(){}
	
	public void onCreateConfig(ConfigPanel config){}
	
	public void onPurchaseRequest(){
	}
	
	public void onLevelStart(World world, Level level){}
	
	public void onLevelEnd(World world){}
	
	public void onLevelSelect(GameEpisode episode, LevelSelectPanel select, int instance){}
	
	public abstract ArrayList<ControlScheme> getControlSchemes(UI ui);
	
	public abstract void update();
	
	public abstract void setVolume(float rate);
	
	public abstract float getVolume();
	
	public abstract FileHandle getCacheDir();
}
