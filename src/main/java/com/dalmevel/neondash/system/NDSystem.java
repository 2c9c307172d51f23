/*
 * Drives the top-level game flow by building the episode list and a state machine over startup,
 * sound loading, platform startup, intro, menu, play and outro. From platform startup the flow
 * goes either straight into play on quick launch or through the intro to the menu. After that it
 * moves between menu, play and outro. Other code sets request flags, and the transition that
 * reacts to a flag clears it. The machine is stepped in synchronize(). The saved game state is
 * read last, after the episodes exist, because GameState sizes its progress array from them.
 */
package com.dalmevel.neondash.system;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.intro.Intro;
import com.dalmevel.neondash.intro.Outro;
import com.dalmevel.neondash.world.GameEpisode;
import com.dalmevel.neondash.world.levels.Episode;

import games.engine.Engine;
import games.engine.EngineComponent;
import games.engine.states.Machine;
import games.engine.states.State;
import games.engine.states.Transition;

import java.util.concurrent.atomic.AtomicBoolean;

public class NDSystem extends EngineComponent {
	public State<NDSystem> init, intro, outro, soundInit, platformInit, menu, playing, pause;
	/**
	 * Other code sets these to ask for a transition; requestPlay, requestMenu and requestOutro are
	 * cleared by the transition that reacts to them.
	 */
	public boolean requestPlay = false, requestMenu = false, requestFarewell = false, requestOutro = false;
	public NeonDashMain main;
	public Machine<NDSystem> states;
	public GameEpisode[] episodes;
	public GameState gameState;
	/**
	 * Sum of nLevels over every episode but the last, computed at the end of the constructor.
	 */
	public int nRegularLevels;
	public NDSystem(NeonDashMain main) {
		this.main = main;
		episodes = new GameEpisode[] {
				new GameEpisode(main, new Episode(0), 
						"misc/floorCell/floorCell", "misc/Wall/Wall", false, 1.5f,
						new float[] { 0.7f, 0.8f, 1.f, 1.2f}, new float[]{0.8f, 0.6f, 1, 1.4f}, 
						new float[] { 0.3f, 0.2f, 0.4f, 1.f}, new float[]{0.4f, 0.8f, 1, 1}), 
				new GameEpisode(main, new Episode(1), 
						"misc/floorTech/floorTech", "misc/Wall/Wall", true, 1,
						new float[]{0.6f, 1.2f, 2f, 0.2f}, new float[]{0.8f, 2, 1.2f, 0.2f},
						new float[]{0.3f, 0.6f, 1, 0.4f}, new float[]{0.4f, 2, 1.2f, 0.3f}),
				new GameEpisode(main, new Episode(2), 
						"misc/floorElec/floorElec", "misc/Wall/Wall", true, 2,
						new float[]{0.5f, 0.7f, 1.2f, 0.8f}, new float[]{0.7f, 0.9f, 1, 0.8f},
						new float[]{0f, 1, 0.5f, 1}, new float[]{0.8f, 0.4f, 1, 1}),
				new GameEpisode(main, new Episode(3), 
						"misc/floorGas/floorGas", "misc/Wall/Wall", true, 1.5f,
						new float[]{0.1f, 0.6f, 1, 0.4f}, new float[]{1, 0.2f, 0.6f, 0f},
						new float[]{0, 0.5f, 1, 1}, new float[]{1.8f, 0.4f, 1, 1}),
		};
		episodes[episodes.length - 1].readLeaderboardIds();
		init = new State<NDSystem>();
		
		// One-element arrays let the anonymous states and transitions below share a mutable value;
		// this flag is atomic, since the loader thread sets it and the machine polls it.
		AtomicBoolean soundEffectsLoaded = new AtomicBoolean();
		// Sound effects load on a background thread while the loading bar shows that task, and the
		// move on to platformInit waits for the flag set when loading ends.
		soundInit = new State<NDSystem>() {
			@Override
			public void onTransitionIn(NDSystem context) {
				context.main.ui.loadingBar.setTask(context.main.world.soundEffects);
				new Thread() {
					@Override
					public void run() {
						context.main.world.soundEffects.forceLoad();
						soundEffectsLoaded.set(true);
					}
				}.start();
			}
			
			@Override
			public void onTransitionOut(NDSystem context) {
				context.main.ui.loadingBar.setTask(null);
			}
		};
		
		platformInit = new State<NDSystem>() {
			@Override
			public void onTransitionIn(NDSystem context) {
				// Platform startup runs on its own thread; the intro waits for
				// isStartupComplete(), but quick launch goes on without checking it.
				new Thread() {
					@Override
					public void run() {
						context.main.platformHandler.onStartup(context.main);
					}
				}.start();
			}
		};
		
		Intro[] introComp = new Intro[1];
		intro = new State<NDSystem>() {
			@Override
			public void onTransitionIn(NDSystem context) {
				// A new intro is built on each entry and removed and disposed on exit, and any
				// exception from building it is rethrown unchecked.
				try {
					introComp[0] = new Intro(context.main, context.main.ui.tw, context.main.ui.th);
					context.main.engine.addComponent(introComp[0]);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
			@Override
			public void onTransitionOut(NDSystem context) {
				context.main.engine.removeComponent(introComp[0]);
				introComp[0].dispose();
				
			}
		};
		
		Outro[] outroComp = new Outro[1];
		outro = new State<NDSystem>() {
			@Override
			public void onTransitionIn(NDSystem context) {
				try {
					outroComp[0] = new Outro(context.main, context.main.ui.tw, context.main.ui.th);
					// Only on difficulty 1 is hard mode unlocked here, and the result of that call
					// is stored on the outro.
					if (context.main.res.difficulty == 1)
						outroComp[0].hardModeHasUnlocked = context.main.res.setHardModeUnlocked(true);
					// The outro is placed ahead of the UI component in the engine's component
					// list.
					context.main.engine.addComponentBefore(outroComp[0], context.main.ui);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
			@Override
			public void onTransitionOut(NDSystem context) {
				context.main.engine.removeComponent(outroComp[0]);
				outroComp[0].dispose();
				
			}
		};
		
		menu = new State<NDSystem>() {
			@Override
			public void onTransitionIn(NDSystem context) {
				context.main.events.fireEvent(GameEvent.menuStart, MusicController.menu(context.main));
				context.main.ui.desktop.addCenter(context.main.ui.menu);
			}
			@Override
			public void onTransitionOut(NDSystem context) {
				context.main.events.fireEvent(GameEvent.menuStop, MusicController.menu(context.main));
				context.main.ui.desktop.remove(context.main.ui.menu);
			}
		};
		
		playing = new State<NDSystem>() {
			@Override
			public void onTransitionIn(NDSystem context) {
				// Entering play resumes world components and sounds, and leaving play for any
				// state suspends them, which freezes the game while the menu or outro is shown.
				context.main.world.resumeComponents();
				context.main.sounds.resumeAll();
			}
			@Override
			public void onTransitionOut(NDSystem context) {
				context.main.world.suspendComponents();
				context.main.sounds.suspendAll();
			}
		};
		
		// The quick-launch flag is read once and reset to 0 at once, so it applies to this start
		// only.
		Preferences prefs = Gdx.app.getPreferences("neondash");
		boolean quickLaunch = prefs.getInteger("quicklaunch", 0) == 1;
		prefs.putInteger("quicklaunch", 0);
		prefs.flush();
		
		// Set once a level is loaded, so that later menu-to-play transitions resume the game as it
		// was.
		boolean[] levelLoaded = new boolean[1];
		// When a test level is set, it is loaded directly from init.
		new Transition<NDSystem>(init, playing) {
			public boolean test(NDSystem context) {
				return context.main.testLevel != null;
			}
			
			@Override
			public void onTransition(NDSystem context) {
				context.main.world.setLevel(context.main.testLevel);
				levelLoaded[0] = true;
			}
		};
		new Transition<NDSystem>(init, soundInit) {
			@Override
			public boolean test(NDSystem context) {
				return true;
			}
		};
		new Transition<NDSystem>(soundInit, platformInit) {
			@Override
			public boolean test(NDSystem context) {
				return soundEffectsLoaded.get();
			}
		};
		// Quick launch loads the saved level straight away and skips the intro and menu.
		new Transition<NDSystem>(platformInit, playing) {
			public boolean test(NDSystem context) {
				return quickLaunch;
			}
			
			@Override
			public void onTransition(NDSystem context) {
				context.main.world.setLevel(gameState.currentLevel());
				levelLoaded[0] = true;
			}
		};
		new Transition<NDSystem>(platformInit, intro) {
			public boolean test(NDSystem context) {
				return !quickLaunch && context.main.platformHandler.isStartupComplete();
			}
		};
		new Transition<NDSystem>(intro, menu) {
			public boolean test(NDSystem context) {
				return introComp[0].done;
			}
			
			@Override
			public void onTransition(NDSystem context) {
				// The menu after the intro is set up as a fresh start, while the one reached from
				// play is set up as a pause.
				context.main.ui.menu.setupForPause(false);
			}
		};
		new Transition<NDSystem>(menu, playing) {
			// Only a menu-to-play transition before any level was loaded loads one; later ones
			// resume a paused game as it was.
			@Override
			public boolean test(NDSystem context) {
				return context.requestPlay;
			}
			@Override
			public void onTransition(NDSystem context) {
				if (!levelLoaded[0]) 
					context.main.world.setLevel(gameState.currentLevel());
				levelLoaded[0] = true;
				context.requestPlay = false;
			}
		};
		new Transition<NDSystem>(playing, menu) {
			@Override
			public boolean test(NDSystem context) {
				return context.requestMenu;
			}
			@Override
			public void onTransition(NDSystem context) {
				context.requestMenu = false;
				context.main.ui.menu.setupForPause(true);
			}
		};
		new Transition<NDSystem>(playing, outro) {
			@Override
			public boolean test(NDSystem context) {
				return context.requestOutro;
			}
			@Override
			public void onTransition(NDSystem context) {
				context.requestOutro = false;
			}
		};
		// After the outro, play restarts at whatever level the game state names at that point.
		new Transition<NDSystem>(outro, playing) {
			@Override
			public boolean test(NDSystem context) {
				return outroComp[0].done;
			}
			@Override
			public void onTransition(NDSystem context) {
				context.main.world.setLevel(gameState.currentLevel());
			}
		};
		
		// The transitions above read gameState only when they fire, so it need only exist before
		// the first synchronize().
		states = new Machine<NDSystem>(init, this);
		gameState = new GameState(this);
		gameState.read();
		nRegularLevels = 0;
		for (int i = 0; i < episodes.length - 1; i++)
			nRegularLevels += episodes[i].nLevels;
	}
	
	public GameEpisode getCurrentEpisode() {
		// When no episode is current, the last episode is returned.
		return gameState.currentEpisode < 0 ? episodes[episodes.length - 1] : episodes[gameState.currentEpisode];
	}

	@Override
	public void update(Engine engine) {
		// The general sound volume is copied from the settings on every update, so changes to the
		// setting take effect on the next frame.
		main.sounds.generalVolume = main.res.volume;
		main.platformHandler.update();
	}

	public void escape() {
		// In the menu, or in play while the world waits on the UI, escape goes to the UI desktop;
		// otherwise play asks for the menu, and any other state ignores it.
		if (states.state == menu || (states.state == playing && main.world.waitingForUi))
			main.ui.desktop.escape();
		else if (states.state == playing) 
			requestMenu = true;
	}

	@Override
	public void render(Engine engine) {
	}

	@Override
	public void synchronize(Engine engine) {
		// Each call tests the current state's transitions and fires any that pass.
		states.update();
	}
	
	public int progressRequired(int speedrun) {
		// Multiplying before dividing rounds only once; for example, with 30 regular levels and 5
		// levels in the last episode, speedrun 0 needs 30 / 5 = 6 and speedrun 4 needs 150 / 5 =
		// 30.
		return (speedrun + 1) * nRegularLevels / episodes[episodes.length - 1].nLevels;
	}

}
