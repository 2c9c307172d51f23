/*
 * The engine component that owns the menu UI: fonts, size constants, the shared UI shader and
 * every panel. The constructor does four things in order: it routes FontRenderer drawing through
 * the UI shader, sets the static Component sizes from th, builds the panels, then attaches them to
 * the desktop and registers the desktop for input. Each frame, update polls input and updates the
 * desktop. Synchronize advances frameCnt and syncs the desktop. Render turns off depth testing and
 * depth writes, then draws the desktop.
 */
package com.dalmevel.neondash.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.Shapes;
import com.dalmevel.neondash.shaders.UIShader;

import games.engine.Engine;
import games.engine.EngineComponent;
import games.engine.render.Font;
import games.engine.render.FontRenderer;
import games.engine.render.Texture;

import java.util.ArrayList;

public class UI extends EngineComponent {
	
	public Font titleFont = new Font("misc/FontSpace");
	public Font textFont = new Font("misc/Font");
    /** list of available control schemes */
    public ArrayList<ControlScheme> availableSchemes = new ArrayList<ControlScheme>();
	
    /** generic click sound */
	public GameEvent clickEvent = GameEvent.menuClick;
    /** click to play sound */
	public GameEvent playEvent = GameEvent.menuClickPlay;
	
	/** ui frame count */
	public long frameCnt = 0;
	
	public final NeonDashMain main;
	public final UIShader shader;
	
	/** ui width in (fake) world units */
	public int tw;
	/** ui height in (fake) world units */
	public int th;
	
	public Desktop desktop;
	public MenuPanel menu;
	public ConfigPanel config;
	public ControlScheme controlScheme;
	public ControlsPanel controls;
	public LoadingBar loadingBar;
	public ScoreScreen scores;
	public PlayPanel play;
	public DifficultyPanel difficulty;
	public PlayerStatusPanel status;
	
	public UI(NeonDashMain main, int tw, int th) {
		this.main = main;
		shader = main.res.uiShader;

    	// Font textures switch the UI shader to textured mode, and each glyph quad is drawn as a
    	// triangle fan with that shader.
    	FontRenderer.setShader(new FontRenderer.FontShader() {
			@Override
			public void updateTex(Texture tex) {
				UI.this.shader.updateUseTex(1);
				UI.this.shader.updateTex(tex);
			}
			
			@Override
			public void doRect(float x0, float y0, float x1, float y1, float s0, float t0, float s1, float t1,
					float r, float g, float b, float a) {
				Shapes.getRect(x0, y0, x1, y1, s0, t0, s1, t1, r, g, b, a).render(UI.this.shader, GL20.GL_TRIANGLE_FAN);
					
			}
		});
		    	
		this.tw = tw;
		this.th = th;
		
		// These sizes are static and must be set before any panel is built, because ScoreScreen
		// derives nSlots from sizeNormal. Integer division applies: th = 1000 gives 100, 76, 58
		// and 41.
		Component.sizeHuge = th/10  ;
		Component.sizeBig = th/13	;
		Component.sizeNormal = th/17;
		Component.sizeSmall = th/24	;
		Component.sizeTiny = 0;
		
	    desktop = new Desktop(this);
	    
	    menu = new MenuPanel(this);
	    config = new ConfigPanel(this);
	    
	    availableSchemes = main.platformHandler.getControlSchemes(this);
	    // The first scheme the platform returns becomes active. An empty list makes get(0) throw
	    // IndexOutOfBoundsException.
	    controlScheme = availableSchemes.get(0);
	    controls = new ControlsPanel(this);
	    
	    loadingBar = new LoadingBar(this, 0.333f*tw, 0.0333f*tw, new float[] {0.35F, 0.1F, 1, 1});
	    scores = new ScoreScreen(this);
	    play = new PlayPanel(this);
	    difficulty = new DifficultyPanel(this);
	    
	    main.platformHandler.onCreateConfig(config);
	    
	    desktop.add(status = new PlayerStatusPanel(this), 0, 0);
	    // Centres the loading bar on the desktop.
	    desktop.add(loadingBar, (desktop.w-loadingBar.w)*0.5f, (desktop.h-loadingBar.h)*0.5f);
	    
	    status.add(controlScheme, 0, 0);
	    
	    main.input.add(desktop);
	}
	
	public void setActiveControlScheme(ControlScheme scheme) {
		// The order matters: put the new scheme in the status panel, deactivate the old one,
		// activate the new one, then apply the config.
		status.replace(controlScheme, scheme);
		controlScheme.setActive(false);
		controlScheme = scheme;
		scheme.setActive(true);
		controlScheme.onConfigChange();
	}
	
	/**
	 * converts x screen pixels to ui width units
	 */
	public float toUIX(float x) {
		// For example, tw = 800 on a 1600-pixel-wide screen maps x = 400 to 200.
		return tw * x/Gdx.graphics.getWidth();
	}
	
	/**
	 * converts y screen pixels to ui height units
	 */
	public float toUIY(float y) {
		return th * y/Gdx.graphics.getHeight();
	}
	
    /**
     * returns the screen x distance equivalent to x ui width units
     */
    public float fromUIX(float x) {
        return Gdx.graphics.getWidth() * x / tw;
    }
	    
    /**
     * returns the screen y distance equivalent to y ui height units
     */
    public float fromUIY(float y) {
		return Gdx.graphics.getHeight() * y / th;
    }
    
    /**
     * returns the frame number mod period
     */
    public int frame(int period) {
    	// For example, frame(60) cycles 0..59 as frames advance.
    	return (int) (frameCnt%period);
    }
    
	@Override
	public void update(Engine engine) {
		main.input.update();
		desktop.update();
	}
	
	@Override
	public void synchronize(Engine engine) {
		frameCnt++;
		desktop.synchronize();
	}
	
	@Override
	public void render(Engine engine) {
		// With depth testing and depth writes off, UI elements layer purely by draw order.
		Gdx.gl20.glDisable(GL20.GL_DEPTH_TEST);
		Gdx.gl20.glDepthMask(false);
		desktop.render(shader);
	}
	
}
