/*
 * Holds one lazily built renderer per level index. setLevel builds the renderer for the new level
 * and disposes others according to Behavior. render draws from the current level downward.
 * Subclasses supply build, render and dispose.
 */
package games.engine.render;

import java.util.ArrayList;

public abstract class LevelRenderer <Renderer>
{
	/**
	 * Moving down, DisposeAll and DisposeHigher drop the levels above the new one. Moving up, only
	 * DisposeAll drops the levels below it. KeepAll never disposes here.
	 */
	public enum Behavior {DisposeAll, DisposeHigher, KeepAll		};
	public int level = -1;
	ArrayList<Renderer> renderers = new ArrayList<Renderer>();
	Behavior behavior;
	
	public LevelRenderer(Behavior behavior) 
	{
		this.behavior = behavior;
	}
	
	public void setLevel(int level)
	{
		if(level!=this.level) {
			// Pads with nulls so that get(level) is valid.
			while(level>=renderers.size()) {
				renderers.add(null);
			}
			if(level<this.level && behavior!=Behavior.KeepAll) {
				for(int i=level+1;i<=this.level;i++) {
					if(renderers.get(i)!=null) {
						dispose(renderers.get(i));
						renderers.set(i, null);
					}
				}
			} else if(behavior==Behavior.DisposeAll) {
				// Going from 2 to 4 disposes 2 and 3, and starting from -1 begins at 0.
				for(int i=Math.max(0, this.level);i<level;i++) {
					if(renderers.get(i)!=null) {
						dispose(renderers.get(i));
						renderers.set(i, null);
					}
				}
			}
			if(level>=0 && renderers.get(level)==null) {
				renderers.set(level, build(level));
			}
			this.level = level;
		}
	}
	
	public void render()
	{
		// Skips null slots and stops at the first renderer whose render returns true.
		for(int i=level;i>=0;i--) {
			if(renderers.get(i)!=null) {
				if(render(renderers.get(i))) {
					break;
				}
			}
		}
	}
	
	public void dispose()
	{
		for(int i=0;i<renderers.size();i++) {
			if(renderers.get(i)!=null) {
				dispose(renderers.get(i));
				renderers.set(i, null);
			}
		}
	}
	
	protected abstract Renderer build(int level);
	
	protected abstract boolean render(Renderer renderer);
	
	protected abstract void dispose(Renderer renderer);

}
