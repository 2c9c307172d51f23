package com.dalmevel.neondash;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.sound.SoundManager;
import com.dalmevel.neondash.system.NDSystem;
import com.dalmevel.neondash.ui.UI;
import com.dalmevel.neondash.world.GameEntity;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.levels.Level;

import games.engine.Engine;
import games.util.BufferStore;

/**
 * The LibGDX entry point. This provides LibGDX with all of the platform
 * independent game inputs and wires all of the managers and resources together.
 * Platform inputs are wired through an injected PlatformHandler instance.
 */
public class NeonDashMain implements ApplicationListener{
	/**
	 * Frame rate target given to the engine.
	 */
	public static final float desiredFps = 30;
	
	public PlatformHandler platformHandler;
	public Level testLevel = null;
	
	public Engine engine;
	public StaticResources res;	
	public EventManager events;
	public SoundManager sounds;
	public NDSystem system;
	public World world;
	public UI ui;
	public UIInput input;
	
	public NeonDashMain(PlatformHandler platformHandler, Level testLevel){
		this.platformHandler = platformHandler;
		this.testLevel = testLevel;
	}
	
	public NeonDashMain(PlatformHandler platformHandler){
		this(platformHandler, null);
	}
	
	@Override
	public void create(){
		Gdx.graphics.setTitle("NeonDash"); //title for desktop only
		
		platformHandler.onPreInit();
		
		Gdx.gl20.glDisable(GL20.GL_DEPTH_TEST);
		Gdx.gl20.glDisable(GL20.GL_CULL_FACE);
		Gdx.gl20.glEnable(GL20.GL_BLEND);
		Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl20.glClearDepthf(1f);
		
		int tw = 1280;								//desired engine/ui width
        // Keeps the screen aspect ratio at a fixed 1280 width; for example a 1920x1080 screen
        // gives 1280x720.
        int th = Gdx.graphics.getHeight()*tw/Gdx.graphics.getWidth(); //get relative engine/ui height
		
		try{
			
			
			//create new engine, this coordinates all of the other game components
			engine = new Engine(false);
			engine.setDesriedFps(desiredFps);
			engine.addDumpListener(new Engine.DumpListener(){
				public void onDump(){
					BufferStore.reportStores();
				}
			});
			
			//holds loaded textures/sounds (usually global resources)
			res = new StaticResources(engine);
			
			//input listener, handles low level input events
			input = new UIInput(){
		        @Override public boolean keyUp(int keycode){
		        	// Keycode 131 is handled together with BACK; both run system.escape on
		        	// release.
		        	if(keycode==131||keycode==Keys.BACK){   //BACK
	        			system.escape();
		        	}
		            return super.keyUp(keycode);
		        }
		    };
		 	Gdx.input.setInputProcessor(input);           //install low level input handler

		    events = new EventManager(this);
		    sounds = new SoundManager(this);
		    
		    // Components are added in this order; UI is last and needs the world and system made
		    // before it.
		    engine.addComponent(system = new NDSystem(this));
		    engine.addComponent(world = new World(this,tw,th));
		    engine.addComponent(events);
		    engine.addComponent(sounds);
		    
		    //screen/ui overlay renderer, contains all overlay
		    engine.addComponent(ui = new UI(this,tw,th));
		    GameEntity.initResources(this);
			
			GameResourceSet global = new GameResourceSet(this);
			global.add(ui.clickEvent);
			global.add(ui.playEvent);
			global.add(GameEvent.levelStart);
			global.add(GameEvent.levelRestart);
			global.add(GameEvent.levelEnd);
			global.forceLoad();
		}catch(Throwable e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public void dispose(){
	}

	@Override
	public void render(){
		engine.render();
	}

	@Override
	public void resize(int width, int height){		
	}

	@Override
	public void pause(){

	}

	@Override
	public void resume(){
	}
}
