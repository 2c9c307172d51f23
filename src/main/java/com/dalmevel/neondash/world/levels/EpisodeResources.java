/*
 * Registers an episode's background and wall texture animations with the shared resource set.
 * After loading, each wall frame is set to repeat along the first texture axis and clamp along the
 * second, so wall textures tile in one direction only.
 */
package com.dalmevel.neondash.world.levels;

import com.dalmevel.neondash.GameResourceSet;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.TextureArrayResource;

import games.engine.render.Texture;

public class EpisodeResources extends GameResourceSet
{
	public final TextureArrayResource background;
	public final TextureArrayResource wall;

	public EpisodeResources(NeonDashMain main,String backName,String wallName)
	{
		super(main);
		background = new TextureArrayResource(backName, true, true);
		add(background);
		wall = new TextureArrayResource(wallName, false, true){
			@Override public Texture[] load(){
				Texture[] anim = super.load();
				for(int i=0;i<anim.length;i++)
					anim[i].setWrap(com.badlogic.gdx.graphics.Texture.TextureWrap.Repeat,
							com.badlogic.gdx.graphics.Texture.TextureWrap.ClampToEdge);
				return anim;
			}};
		add(wall);
	}
}
