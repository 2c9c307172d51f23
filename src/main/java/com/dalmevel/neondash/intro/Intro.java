/*
 * Runs the intro as an engine component: first the Logo sequence, then a timeline of image and
 * text tracks, and finally it sets done. synchronize advances the shared clock t from wall-clock
 * milliseconds. Once t passes logo.length it drops the logo, resets t to 0 and fires introStart.
 * update turns the release of a touch or key into a skip, and ends the intro after the timeline.
 * render limits the IntroShader to a 16:9 area centered in the tw x th view, then draws either the
 * logo or every track. dispose frees the textures and shader and fires introStop.
 */
package com.dalmevel.neondash.intro;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.shaders.IntroShader;
import com.dalmevel.neondash.system.MusicController;

import games.engine.Engine;
import games.engine.EngineComponent;
import games.engine.render.Texture;
import games.engine.resources.TextureResource;

public class Intro extends EngineComponent
{
	public boolean done = false;
	boolean wasTouched = false;
	/**
	 * -1 means no frame has run yet, so the first synchronize keeps t at 0 instead of adding the
	 * whole epoch time.
	 */
	long last = -1;
	float t = 0;

	NeonDashMain main;
	IntroShader shader;
	/**
	 * tw, th is the target view; cw, ch is the largest 16:9 area that fits inside it.
	 */
	int tw, th, cw, ch;
	Logo logo;
	Texture[] texes;
	Track[] tracks;
	
	public Intro(NeonDashMain main, int tw, int th) throws Exception
	{
		this.main = main;
		shader = new IntroShader();

		this.tw = tw; this.th = th;
		// Example: tw 1280, th 1024 gives cw = 16384/9 = 1820, which is wider than 1280, so cw =
		// 1280 and ch = 720.
		cw = th * 16 / 9; ch = th;
		if (cw > tw) { cw = tw; ch = tw * 9 / 16; }

		// Built after cw and ch are set, because Logo reads them for its layout.
		logo = new Logo(this);

		texes = new Texture[] {
				TextureResource.loadTexture("intro/cloud6.png"),
				TextureResource.loadTexture("intro/cloud7.png"),
				TextureResource.loadTexture("intro/cloud8.png"),
				TextureResource.loadTexture("intro/mask.png"),
				TextureResource.loadImage("intro/mach.png"),
				TextureResource.loadImage("intro/bugs.png"),
				TextureResource.loadImage("intro/intro5.png"),
		};
		
		// The cloud textures wrap along s and clamp along t at the edge.
		texes[0].setWrap(TextureWrap.Repeat, TextureWrap.ClampToEdge);
		texes[1].setWrap(TextureWrap.Repeat, TextureWrap.ClampToEdge);
		texes[2].setWrap(TextureWrap.Repeat, TextureWrap.ClampToEdge);

		float alpha = 1;
		// Text band height is 5% of the content width.
		float txh = 0.05f * cw;
		
		// Tracks are drawn in array order each frame, so later entries cover earlier ones: flat
		// color washes, then clouds and images, the full-screen mask over 0 to 40 seconds, and the
		// captions last. Times are in seconds of t.
		tracks = new Track[] {
				new ImageTrack(0, 20,  
						null, 0, 0, 0, 0, cw, ch, cw, ch, 
						0, 0, 0, 0, 0, 0, 0, 0, 
						0, 0, 0, 1, 0.05f, 0.0f, 0.25f, 0.0f, 
						3, 3),
				new ImageTrack(20, 10,  
						null, 0, 0, 0, 0, cw, ch, cw, ch, 
						0, 0, 0, 0, 0, 0, 0, 0,
						0.10f, 0, 0.15f, 1, 0.2f, 0.5f, 0.4f, 1, 
						2, 2),
				new ImageTrack(30, 10,  
						null, 0, 0, 0, 0, cw, ch, cw, ch, 
						0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 1, 0, 0, 0, 1, 
						1, 9),
				
				new ImageTrack(0, 15, texes[2], 0, ch * 0.1f, 0, ch * 0.1f, cw, ch * 0.8f, cw, ch * 0.8f, 
						0, 0, 0, 0, 1, 1, 1, 1,
						1, 1, 1, 0.5f * alpha, 1, 1, 1, 0.5f * alpha, 
						3, 0),
				new ImageTrack(0, 15, texes[1], 0, ch * 0.1f, 0, ch * 0.1f, cw, ch * 0.8f, cw, ch * 0.8f, 
						0, 0, 0.3f, 0, 0.5f, 1, 0.8f, 1,
						1, 1, 1, alpha, 1, 1, 1, alpha, 
						3, 0),
				new ImageTrack(0, 15, texes[4], cw * 1.5f, ch * 0.4f, cw * 0.5f, ch * 0.4f, ch * 0.6f, ch * 0.6f, ch * 0.6f, ch * 0.6f, 
						0, 0, 0, 0, 1, 1, 1, 1,
						1, 1, 1, 1, 1, 1, 1, 1, 
						0, 0),
				new ImageTrack(0, 15, texes[0], 0, 0, 0, 0, cw, ch, cw, ch, 
						0, 0, 0.45f, 0, 0.5f, 1, 0.95f, 1, 
						1, 1, 1, alpha, 1, 1, 1, alpha,
						3, 0),

				new ImageTrack(15, 15, texes[2], 0, ch * 0.1f, 0, ch * 0.1f, cw, ch * 0.8f, cw, ch * 0.8f, 
						0, 0, 0, 0, 1, 1, 1, 1,
						1, 1, 1, 0.5f * alpha, 1, 1, 1, 0.5f * alpha,
						0, 3),
				new ImageTrack(15, 15, texes[1], 0, ch * 0.1f, 0, ch * 0.1f, cw, ch * 0.8f, cw, ch * 0.8f, 
						0.30f, 0, 0.275f, 0, 0.8f, 1, 0.775f, 1,
						1, 1, 1, alpha, 1, 1, 1, alpha,
						0, 3),
				new ImageTrack(15, 15, texes[4], cw * 0.5f, ch * 0.4f, cw * 0.5f, ch * 0.4f, ch * 0.6f, ch * 0.6f, ch * 0.6f, ch * 0.6f, 
						0, 0, 0, 0, 1, 1, 1, 1,
						1, 1, 1, 1, 0.3f, 1.2f, 0.2f, 1, 
						0, 3),

				new ImageTrack(20, 10, texes[5], 0, (ch - 0.6f * cw) * 0.5f, cw * 0.1f, (ch - 0.5f * cw) * 0.5f, cw * 0.6f, cw * 0.6f, cw * 0.5f, cw * 0.5f, 
						0, 0, 0, 0, 1, 1, 1, 1,
						1, 1, 1, 1, 1, 1, 1, 1, 
						4, 3),
				new ImageTrack(15, 15, texes[0], 0, 0, 0, 0, cw, ch, cw, ch, 
						0.45f, 0, 0.5f, 0, 0.95f, 1, 1, 1, 
						1, 1, 1, alpha, 1, 1, 1, alpha,
						0, 3),
				new ImageTrack(30, 10, texes[6], (cw - 0.7f * ch) * 0.5f, ch * 0.5f, (cw - 0.7f * ch) * 0.5f, ch * 0.15f, ch * 0.7f, ch * 0.7f, ch * 0.7f, ch * 0.7f, 
						0, 0, 0, 0, 1, 1, 1, 1,
						1, 1, 1, 1, 1, 1, 1, 1, 
						7, 3),

				new ImageTrack(0, 40,  
						texes[3], 0, 0, cw, ch, 
						0, 0, 1, 1, 
						1, 1, 1, 1, 
						0, 0),
	
				new TextTrack(2, 8, "From the barren ruins of a once vivid world", main.ui.textFont, 
						0, th - txh, 0, th - txh, tw, txh, 
						1, 1, 1, 1, 1, 1, 1, 1,
						2, 2),
		
				new TextTrack(10, 8, "rose an artificial being of awesome size.", main.ui.textFont, 
						0, th - txh, 0, th - txh, tw, txh, 
						1, 1, 1, 1, 1, 1, 1, 1,
						2, 2),
		
				new TextTrack(18, 10, "Although soon to succumb to a parasitic invasion,", main.ui.textFont, 
						0, th - txh, 0, th - txh, tw, txh, 
						1, 1, 1, 1, 1, 1, 1, 1,
						2, 2),

				new TextTrack(30, 10, "a weapon of its own rises from within.", main.ui.textFont, 
						0, th - txh, 0, th - txh, tw, txh, 
						1, 1, 1, 1, 1, 1, 1, 1,
						2, 3),
		};
		
		// The clock starts at 0 in logo time.
		t = 0;
	}

	@Override
	public void init(Engine engine) throws Exception
	{

	}

    public void dispose()
    {
    	if (logo != null)
    	{
    		logo.dispose();
    		logo = null;
    	}
    	// A logo that is still alive is disposed first, which also fires its own logoStop.
    	for (int i = 0; i < texes.length; i++) texes[i].dispose();
        main.events.fireEvent(GameEvent.introStop, MusicController.menu(main));
        shader.dispose();
    }

    @Override
    public void update(Engine engine)
	{
    	if (logo == null)
    	{
    		// Once the logo is gone, t is timeline time; the tracks end at 40, so done comes 3
    		// seconds after that.
    		if (t > 43) done = true;
    	}
    	// any touch or key counts, except the fast-forward and volume keys
    	boolean touched = false;
    	if (Gdx.input.isTouched() || (Gdx.input.isKeyPressed(Keys.ANY_KEY) && !(Gdx.input.isKeyPressed(Keys.B) || Gdx.input.isKeyPressed(Keys.VOLUME_UP) || Gdx.input.isKeyPressed(Keys.VOLUME_DOWN))))
    	{
    		touched = true;
    	}
    	
    	// Acts on release (pressed last frame, not now), so one press skips only once. Pushing t
    	// past logo.length lets the next synchronize hand over to the main intro.
    	if (!touched && wasTouched)
    	{
    		if (logo != null)
    			t = logo.length + 1;
    		else
    			done = true;
    	}
    	wasTouched = touched;

    	if (logo != null) logo.update();
	}
	
	@Override
	public void synchronize(Engine engine)
	{
		long millisec = System.currentTimeMillis();

    	if (last == -1)
    	{
    		t = 0;
    	}
    	else
		{
    		// 0.001 turns milliseconds into seconds; holding B runs five times faster. Example: a
    		// 16 ms frame adds 0.016, or 0.08 with B.
    		t += (Gdx.input.isKeyPressed(Keys.B) ? 5 : 1) * 0.001f * (millisec - last);
		}
    	// The handover from the logo happens here. t restarts at 0 so each track's start time
    	// counts from the start of the main intro.
    	if (logo != null && t > logo.length)
    	{
    		logo.dispose();
    		logo = null;
    		t = 0;
            main.events.fireEvent(GameEvent.introStart, MusicController.menu(main));
    	}
		last = millisec;

	}

	@Override
	public void render(Engine engine)
	{
    	shader.updateViewSize(tw, th);
    	// Example: tw 1280, th 1024, cw 1280, ch 720 gives origin (0, -152) and clip y 152, which
    	// letterboxes the content.
    	shader.updateOrigin((cw - tw) / 2, (ch - th) / 2);
		shader.updateUseClipping(1);
		float x = 0.5f * (tw - cw);
		float y = 0.5f * (th - ch);
		// Scales view units to screen pixels for the clip rectangle; 1.0f forces float division.
		float zoom = 1.0f * Gdx.graphics.getWidth() / tw;
		shader.updateClip(zoom * x, zoom * y, cw * zoom, ch * zoom);
		shader.updateGlobalColor(1, 1, 1, 1);

		if (logo != null)
		{
			logo.render(t);
		}
		else
		{
			for (int i = 0; i < tracks.length; i++)
			{
		    	tracks[i].render(shader, t);
			}
		}
	}
}
