/*
 * Plays the 8-second logo sequence that opens the intro: a tree image drawn through LogoShader,
 * then the logo image fading in over it. Intro owns it. Intro passes in its clock and disposes the
 * Logo once t passes length, and dispose fires logoStop. render copies Intro's view size and
 * origin into the LogoShader before drawing.
 */
package com.dalmevel.neondash.intro;

import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.shaders.LogoShader;
import com.dalmevel.neondash.system.MusicController;

import games.engine.render.Texture;
import games.engine.resources.TextureResource;

public class Logo
{
	/**
	 * Intro reads this as well, both to switch over and to skip.
	 */
	float length = 8;
	Intro intro;
	LogoShader shader;
	Texture[] texes;
	Track[] tracks;

	Logo (Intro intro) throws Exception
	{
		this.intro = intro;
		shader = new LogoShader();
		texes = new Texture[] {
				TextureResource.loadTexture("tree.jpg"),
				TextureResource.loadTexture("logo2.png"),
		};
		texes[0].setWrap(TextureWrap.Repeat, TextureWrap.ClampToEdge);

		// The tree covers two thirds of the content area and is centered horizontally.
		float treew = 0.66f * intro.cw;
		float treeh = 0.66f * intro.ch;

		tracks = new Track[] {
			new LogoTrack(shader, 0, length, texes[0], 0.5f * (intro.cw - treew), treew / 32, treew,  treeh, 
					0, 0, 1, 1, 1, 1, 1, 1, 
					length / 4, length / 10),
			new ImageTrack(3 * length / 5, length - 3 * length / 5, texes[1], 0.5f * (intro.cw - treew), intro.ch - treew / 4, treew, treew / 8, 
					0, 0, 1, 1, 0.7f, 0.9f, 0.7f, 0.5f,
					length / 2, length / 6),
		};

	}

	public void update()
	{
		
	}
	
    public void dispose()
    {
    	for (int i = 0; i < texes.length; i++) texes[i].dispose();
    	shader.dispose();
        intro.main.events.fireEvent(GameEvent.logoStop, MusicController.menu(intro.main));
    }

    public void render(float t)
    {
    	// t is exactly 0 only on the first frame, when synchronize has just set it.
    	if (t == 0) intro.main.events.fireEvent(GameEvent.logoStart, MusicController.menu(intro.main));
    	shader.updateViewSize(intro.shader.viewSize);
		shader.updateOrigin(intro.shader.origin);
		shader.updateGlobalColor(1, 1, 1, 1);
		for (int i = 0; i < tracks.length; i++)
		{
			// Tracks get Intro's shader; LogoTrack ignores it and draws with its own LogoShader.
			tracks[i].render(intro.shader, t);
		}
		
    }
}
