/*
 * Runs the game world: it owns the world components, loads levels, moves the camera and supplies
 * timing, parallax and sound helpers. setLevel only stores a pending level. synchronize then
 * suspends and clears every component, reads the level (from levels/<name>.ndl when given a name),
 * and builds it on a background thread while loading is true. Once that thread sets currentLevel,
 * the next synchronize resumes the components and centres the camera on the player. Level end and
 * speedrun choice wait for platform UI on a separate thread through the waitingForUi and
 * uiDismissed flags.
 */
package com.dalmevel.neondash.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.GameUtils;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.shaders.UIShader;
import com.dalmevel.neondash.system.MusicController;
import com.dalmevel.neondash.world.gadgets.GadgetManager;
import com.dalmevel.neondash.world.levels.Level;

import games.engine.Engine;
import games.engine.EngineComponent;
import games.engine.resources.ResourceManager;
import games.engine.resources.ResourceSet;

import java.io.ObjectInputStream;
import java.util.ArrayList;

public class World extends EngineComponent {

	public interface Component extends Engine.Component {
		
		void clear();
		void setLevel(Level level, float[] bounds, ResourceManager resources);
		WorldState worldState();
	};
	
	public static class WorldState {
		/**
		 * Weight of this component's loading fraction in loaded().
		 */
		float loadingWeight;
		float loading = 0f;
	}
	
	public ArrayList<Component> worldComponents = new ArrayList<Component>();
	
	public float x0 = 0, y0 = 0;
	public CircuitManager circuits;
	public PlasmaManager fusions;
	public EntityManager entities;
	public GadgetManager gadgets;
	public MobileManager mobiles;
	public PlasmaManager plasmas;
	public SparkManager sparks;
	public ShipManager ships;
	public TentacleManager tentacles;
	public ParticleManager highParticles;
	public ParticleManager lowParticles;
	public LevelEventManager levelEvents;
	public WallManager walls;
	public ZoneManager zones;
	public Player player;
	public float worldAlpha = 1f;
	public ResourceManager resources;
	boolean suspended = true;
	public Object currentLevel = null;
	Object pending = null;
	boolean musicPlaying = false;
	public boolean uiDismissed = false;
	int deathCnt = 0;
	public boolean waitingForUi = false;
	public boolean loading = false;
	public long frameCnt = 0;
	int currentEpisode = 0;
	float[] white = new float[]{1, 1, 1};
	float parallaxk = 2f;
	float altPulse = 0;
	int backFrame = 0;
	public NeonDashMain main;
	public UIShader uiShader;
	public final int tw, th;
	/**
	 * Sounds closer to the player than the first radius play at full volume, and sounds beyond the
	 * second are silent; the radii are 0.35 and 0.65 of the view width.
	 */
	public final float volumeDeclineRay, volumeOffRay; 
	
	//menu stuff
	Lobby lobby;
	

	
	/* ---------------------------------------------------------------------- */
	/* constructor */
	
	public World(NeonDashMain main, int tw, int th) {
		this.main = main;
		this.uiShader = main.res.uiShader;
		this.loading = false;
		this.tw = tw;
		this.th = th;
		volumeDeclineRay = 0.35f*tw;
		volumeOffRay = 0.65f*tw;
		lobby = new Lobby(this);
	}
	
	/**
	 * Parallax for a layer at height h: points are pulled toward the view centre by 5% per unit of
	 * height, and y is raised by 5h; e.g. h=2 gives a 10% pull and a scale of 0.9.
	 */
	public float toLayerX(float x, float h) {
		return x - 0.05f*h*(x - (x0 + 0.5f*tw));
	}
	public float toLayerY(float y, float h) {
		return y - 0.05f*h*(y - (y0 + 0.5f*th)) + 5*h;
	}
	public float toLayerScale(float k, float h) {
		return (1f - 0.05f*h) * k;
	}
	
	/* ---------------------------------------------------------------------- */
	/* init */
	
	@Override
	public void init(Engine engine) throws Exception {
		resources = new ResourceManager();
		WorldUtils.lobbyResources = null;
		WorldUtils.lastEpisode = -1;
		
		// Each component is added to worldComponents and to the engine in this order; all start
		// suspended, so none runs before a level has loaded.
		addComponent(mobiles = new MobileManager(this));
		addComponent(walls = new WallManager(this));
		addComponent(entities = new EntityManager(this));
		addComponent(circuits = new CircuitManager(this));
		addComponent(lowParticles = new ParticleManager(this, 20f));
		addComponent(plasmas = new PlasmaManager(this, main.res.plasmaBulletTex));
		addComponent(fusions = new PlasmaManager(this, main.res.fusionBulletTex));
		addComponent(tentacles = new TentacleManager(this));
		addComponent(ships = new ShipManager(this));
		addComponent(gadgets = new GadgetManager(this));
		addComponent(zones = new ZoneManager(this));
		addComponent(sparks = new SparkManager(this));
		addComponent(highParticles = new ParticleManager(this, 15f));
		addComponent(new RoofManager(this));
		addComponent(new RoofShipManager(this));
		suspendComponents();
		player = new Player(this, Team.GoodGuys, getPlayerLife(), new Player.Resources(main));
		GameEntity.initResources(main);
		soundEffects = GameUtils.soundEffects(main);
	}

	int getPlayerLife() {
		// Difficulty 0 gives 24 life, 1 gives 14, and any other value gives 8.
		return main.res.difficulty == 0 ? 24 : (main.res.difficulty == 1 ? 14 : 8);
	}
	
	private void addComponent(Component worldComponent) throws Exception {
		worldComponents.add(worldComponent);
		main.engine.addComponent(worldComponent);
	}
	
	public void suspendComponents() {
		for (int i = 0; i < worldComponents.size(); i++) worldComponents.get(i).state().suspeneded = true;
		suspended = true;
	}
	
	public void resumeComponents() {
		for (int i = 0; i < worldComponents.size(); i++) worldComponents.get(i).state().suspeneded = false;
		suspended = false;
	}
	
	private void resetComponents() {
		// Progress is zeroed before clear, so loaded() starts from nothing for the next level.
		for (int i = 0; i < worldComponents.size(); i++) {
			worldComponents.get(i).worldState().loading = 0;
			worldComponents.get(i).clear();
		}
	}
	
	/* ---------------------------------------------------------------------- */
	/* level */
	
	public ResourceSet soundEffects;
	
	public void setLevel(Object level) {
		// The music event fires only on the first call; later calls just replace the pending
		// level, which synchronize picks up.
		if (!musicPlaying) {
			main.events.fireEvent(GameEvent.episode1Start, MusicController.game(main));
			musicPlaying = true;
		}
		pending = level;
	}
	
	private void initLevel(Level level, boolean lobby) {
		WorldUtils.initLevel(this, level, lobby);
	}
	

	/* ---------------------------------------------------------------------- */
	/* level control */

	
	public void endLevel() {
		// Only string-named levels continue, and a null or Level object ends the process; the
		// platform handler runs off this thread, and setting uiDismissed lets synchronize move on.
		if (currentLevel == null || currentLevel instanceof Level) System.exit(0);
		waitingForUi = true;
		main.events.fireEvent(GameEvent.levelEnd, MusicController.game(main));
		new Thread() {
			@Override
			public void run() {
				main.platformHandler.onLevelEnd(World.this);
				uiDismissed = true;
			}
		}.start();
	}
	
	
	private void nextLevel() {
		if (currentLevel == null || currentLevel instanceof Level) System.exit(0);
		String name = (String)currentLevel;
		boolean wasFinished = main.system.gameState.isFinishd();
		// A level name carries its number after the "epxlevel" prefix, e.g. "epxlevel7" passes 7;
		// if this step first makes the game finished, an outro is requested instead of loading a
		// level.
		main.system.gameState.nextLevel(Integer.parseInt(name.substring("epxlevel".length())));
		if (!wasFinished && main.system.gameState.isFinishd()) main.system.requestOutro = true;
		else setLevel(main.system.gameState.currentLevel());
	}
	
	public void restartLevel() {
		setLevel(currentLevel);
	}
	
	public void setEpisode(final int ep) {
		// The last episode index opens speedrun selection through the same wait-for-UI handshake
		// as endLevel.
		if (ep == main.system.episodes.length - 1) {
			waitingForUi = true;
			new Thread() {
				@Override
				public void run() {
					WorldUtils.selectSpeedrun(World.this, ep);
					uiDismissed = true;
				}
			}.start();
		}
		else {
			main.system.gameState.setEpisode(ep);
			setLevel(main.system.gameState.currentLevel());
		}
	}
	
	public void exitEpisode() {
		main.system.gameState.exitEpisode();
		setLevel(main.system.gameState.currentLevel());
	}
	
	/* ---------------------------------------------------------------------- */
	/* update */

	@Override
	public void update(Engine engine) {
		if (suspended) return;
		// Counts frames while the player is killed and no level is loading; after 91 such updates
		// the level restarts.
		if (!loading && player.killed >= 0) deathCnt++;
		else deathCnt = 0;
		if (deathCnt > 90) {
			restartLevel();
			deathCnt = 0;
		}
	}
	
	public boolean trigger(int period) {
		return frameCnt % period == 0;
	}
	
	public int frame(int period) {
		return (int)(frameCnt % period);
	}
	
	public float time(float period) { //in seconds
		return (frameCnt/NeonDashMain.desiredFps) % period;
	}
	
	/**
	 * Fraction from 0 to 1 of the way through the current period.
	 */
	public float timeFact(float period) {
		return time(period) / period;
	}
	
	@Override
	public void synchronize(final Engine engine) {
		// frameCnt advances once per synchronize and drives trigger, frame and time.
		frameCnt++;
		if (waitingForUi) {
			if (uiDismissed) {
				waitingForUi = false;
				uiDismissed = false;
				// If no level is pending when the UI closes, play continues with the following
				// level.
				if (pending == null) nextLevel();
			}
		}
		else if (pending != null) {
			try {
				ObjectInputStream in = null;
				final Object old = currentLevel;
				boolean levelMissing = false;
				if (pending instanceof String) {
					FileHandle file = Gdx.files.internal("levels/" + pending + ".ndl");
					if (!file.exists()) levelMissing = true;
					else in = new ObjectInputStream(file.read());
				}
				suspendComponents();
				resetComponents();
				main.sounds.clear();
				// A missing level file returns after the components have already been suspended
				// and cleared, leaving pending set.
				if (levelMissing) return;
				final Level level = in != null ? new Level(in) : (Level) pending;
				if (in != null) in.close();
				// currentLevel stays null while the thread builds the level; the last branch below
				// waits for it to become non-null.
				currentLevel = null;
				final Object pending = this.pending;
				this.pending = null;
				loading = true;
				
				new Thread() {
					@Override
					public void run() {
						initLevel(level, pending instanceof String && pending.equals("lobby"));
						currentLevel = pending;
		
						main.engine.addSynchronizeTask(new Runnable() {
							@Override
							public void run() {
								// This is a reference comparison: restartLevel passes the current
								// level object back and so fires levelRestart, while any other
								// level fires levelStart.
								main.events.fireEvent(old == pending ? GameEvent.levelRestart : GameEvent.levelStart, MusicController.game(main));
							}
						});
					}
				}.start();
			}
			catch (Exception e) {
				e.printStackTrace();
				System.exit(0);
			}
		}
		else if (!loading) {
			// The camera eases toward centring the player, covering 10% of the remaining gap each
			// frame.
			x0 += 0.1f * (player.x - 0.5 * tw - x0);
			y0 += 0.1f * (player.y - 0.5 * th - y0);
			if (frame(5) == 0) lobby.update();
		}
		else if (currentLevel != null) {
			loading = false;
			resumeComponents();
			// Loading has finished, so the camera snaps onto the player instead of easing.
			x0 = player.x - 0.5f * tw;
			y0 = player.y - 0.5f * th;
		}
	}

	
	/* ---------------------------------------------------------------------- */
	/* rendering */
	
	public float toWorldX(float x) {
		// Converts screen pixels to world units, e.g. with tw 800 on a 1600-pixel screen, 400
		// becomes 200; the fromWorld methods reverse this.
		return tw * x / Gdx.graphics.getWidth();
	}
	public float toWorldY(float y) {
		return th * y / Gdx.graphics.getHeight();
	}
	public float fromWorldX(float x) {
		return Gdx.graphics.getWidth() * x / tw;
	}
	public float fromWorldY(float y) {
		return Gdx.graphics.getHeight() * y / th;
	}
	
	
	
	@Override
	public void render(Engine engine) {
		altPulse += 0.1f;
		// altPulse cycles through [0, 2) in steps of 0.1.
		if (altPulse >= 2) altPulse -= 2;
		
		Gdx.gl20.glDisable(GL20.GL_DEPTH_TEST);
		Gdx.gl20.glDepthMask(false);
		
		// The background is drawn only in the playing state, at a quarter of worldAlpha.
		if (main.system.states.state == main.system.playing) {
			GameEpisode ep = main.system.getCurrentEpisode();
			GameUtils.renderBack(main, main.res.back, false, x0, y0, 1.5f, ep.wallLo, ep.wallHi, worldAlpha * 0.25f, 0.25f, 0.33f);
		}
		uiShader.updateOrigin(x0, y0);
		uiShader.updateViewSize(tw, th);
	}

	
	/* ---------------------------------------------------------------------- */
	/* misc */
	
	float loaded() {
		// Sum of each component's loading fraction times its weight.
		float loaded = 0;
		for (int i = 0; i < worldComponents.size(); i++) {
			loaded += worldComponents.get(i).worldState().loadingWeight * worldComponents.get(i).worldState().loading;
		}
		return loaded;
	}
	
	public float volumeAtPos(float x, float y) {
		return volumeAtPos(x, y, volumeDeclineRay, volumeOffRay);
	}
	
	public float volumeAtPos(float x, float y, float volumeDeclineRay, float volumeOffRay) {
		float f = 1, d2 = (x - player.x)*(x - player.x) + (y - player.y)*(y - player.y);
		// Falloff is linear in squared distance: with radii 350 and 650, a source 500 away gets 1
		// - 127500/300000 = 0.575.
		if (d2 > volumeOffRay*volumeOffRay) f = 0;
		else if (d2 < volumeDeclineRay*volumeDeclineRay) f = 1;
		else f = 1 - (d2 - volumeDeclineRay*volumeDeclineRay) / (volumeOffRay*volumeOffRay - volumeDeclineRay*volumeDeclineRay);
		return f;
	}
	
	public float panAtPos(float x, float y) {
		// Maps the view's left edge to -1 and its right edge to 1, clamped beyond them; a point
		// three quarters of the way across gives 0.5.
		return Math.max(-1, Math.min(1, 2 * ((x - x0)/tw - 0.5f)));
	}
	


	
}
