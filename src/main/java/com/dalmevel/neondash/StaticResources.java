/*
 * Loads and owns the game's shared shaders and textures, and keeps the player's settings in step
 * with a libGDX Preferences store named "neondash". The constructor reads the stored settings
 * before loadAssets builds any shader, because gfx decides whether the low or high floor shader
 * variants are created. Each setter writes its value to the preferences and flushes; setGfx,
 * setDifficulty and setHardModeUnlocked do so only when the value changes, while setVolume always
 * writes. The two loader families differ only in wrap mode: loadImage clamps to the edge and
 * loadTexture repeats.
 */
package com.dalmevel.neondash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.dalmevel.neondash.shaders.Common2DShader;
import com.dalmevel.neondash.shaders.FloorGasHiShader;
import com.dalmevel.neondash.shaders.FloorGasLoShader;
import com.dalmevel.neondash.shaders.FloorSolidHiShader;
import com.dalmevel.neondash.shaders.FloorSolidLoShader;
import com.dalmevel.neondash.shaders.IFloorShader;
import com.dalmevel.neondash.shaders.ParticleShader;
import com.dalmevel.neondash.shaders.PlasmaShader;
import com.dalmevel.neondash.shaders.SparkShader;
import com.dalmevel.neondash.shaders.UIShader;
import com.dalmevel.neondash.shaders.WallShader;
import com.dalmevel.neondash.world.AnimatedTexture;
import com.dalmevel.neondash.world.AnimatedTextureResource;
import com.dalmevel.neondash.world.TextureArrayResource;

import games.engine.Engine;
import games.engine.render.Texture;

import java.util.ArrayList;

public class StaticResources
{
	static TextureFilter backMinFilter = TextureFilter.Nearest;
	static TextureFilter backMagFilter = TextureFilter.Nearest;

	public Texture circleTex;
	public Texture moveTex;
	public Texture strafeTex;
	public Texture fireTex;
	public Texture holdTex;
	public Texture particleTex;
	public Texture laserTex;
	public Texture plasmaBulletTex;
	public Texture fusionBulletTex;
	public Texture swivelTex;
	public Texture cornerTex;
	public Texture barSectionTex, barEdgeTex, barFillSectionTex, barFillEdgeTex;
	public Texture buttonSectionTex, buttonEdgeTex;
	public Texture standardControls;
	public Texture padControls;

	public Texture lifeTex;
	public Texture bossTex, nexusTex;
	public Texture titleTex;
	public Texture zoneTex;
	public Texture[] back;
	public Texture[] back2;
	public AnimatedTexture exit;
	public AnimatedTexture aura;

	public Common2DShader commonShader;
	public UIShader uiShader;
	public WallShader wallShader;
	public ParticleShader particleShader;
	public IFloorShader floorGasShader;
	public IFloorShader floorSolidShader;
	public PlasmaShader plasmaShader;
	public SparkShader sparkShader;

	/**
	 * These values are replaced in the constructor; the same numbers serve as the fallbacks passed
	 * to the preferences getters when a key is absent.
	 */
	public int gfx = 2, difficulty = 1;
	public float volume = 1, musicVolume = 1;
	public boolean hardModeUnlocked = false;

	public StaticResources(Engine engine) throws Exception
	{
		Preferences settings = Gdx.app.getPreferences("neondash");
		gfx = settings.getInteger("gfx", 2);
		volume = settings.getFloat("volume", 1);
		musicVolume = settings.getFloat("music", 1);
		difficulty = settings.getInteger("diff", 1);
		hardModeUnlocked = settings.getBoolean("hard", false);

		// Runs after the settings are read so the floor shader choice below sees the stored gfx
		// level rather than the field default.
		loadAssets();
	}

	public void loadAssets() throws Exception
	{
		// Any shader constructor can throw, which propagates out of loadAssets and the
		// constructor.
		commonShader = new Common2DShader();
		uiShader = new UIShader();
		wallShader = new WallShader();
		particleShader = new ParticleShader();
		plasmaShader = new PlasmaShader();
		sparkShader = new SparkShader();

		// gfx 0 (or any negative value) selects the Lo variants; 1, 2 and higher all select the Hi
		// variants.
		floorGasShader = gfx < 1 ? new FloorGasLoShader() : new FloorGasHiShader();
		floorSolidShader = gfx < 1 ? new FloorSolidLoShader() : new FloorSolidHiShader();

		// Shapes draws with this shader, so the assignment has to follow the creation of
		// commonShader.
		Shapes.shader = commonShader;

		circleTex = loadImage("misc/circle.png");
		moveTex = loadImage("misc/move.png");
		strafeTex = loadImage("misc/strafe.png");
		fireTex = loadImage("misc/fire.png");
		holdTex = loadImage("misc/hold.png");
		particleTex = loadImage("misc/particle.png");

		laserTex = loadTexture("weapons/laser.png");
		plasmaBulletTex = loadImage("weapons/plasmaBullet.png");
		fusionBulletTex = loadImage("weapons/plasmaBullet2.png");

		swivelTex = loadImage("misc/swivel.png");
		cornerTex = loadImage("misc/corner.png");
		barSectionTex = loadImage("misc/barSection.png");
		// Repeat along U and clamp along V lets the section image tile horizontally across a bar
		// of any width without bleeding at its top and bottom.
		barSectionTex.setWrap(TextureWrap.Repeat, TextureWrap.ClampToEdge);
		barEdgeTex = loadImage("misc/barEdge.png");
		barFillSectionTex = loadImage("misc/barFillSection.png");
		barFillSectionTex.setWrap(TextureWrap.Repeat, TextureWrap.ClampToEdge);
		barFillEdgeTex = loadImage("misc/barFillEdge.png");
		buttonSectionTex = loadImage("misc/buttonSection.png");
		buttonSectionTex.setWrap(TextureWrap.Repeat, TextureWrap.ClampToEdge);
		buttonEdgeTex = loadImage("misc/buttonEdge.png");

		lifeTex = loadImage("misc/Life.png");
		bossTex = loadImage("misc/Boss.png");
		nexusTex = loadImage("misc/Nexus.png");

		standardControls = loadImage("controls/controlsStandard.png");
		padControls = loadImage("controls/controlsPad.png");

		aura = new AnimatedTextureResource("misc/Aura", false).load();
		// exit refers to the same AnimatedTexture instance as aura, so any state change on one is
		// seen through the other.
		exit = aura;
		back = new TextureArrayResource("misc/back/back", true, true).load();
		back2 = new TextureArrayResource("misc/floorCell/floorCell", true, true).load();

		// Loaded with loadTexture, so these two repeat on both axes, unlike the clamped UI images
		// above.
		titleTex = loadTexture("misc/title.png");
		zoneTex = loadTexture("misc/zone.png");
	}

	/**
	 * Returns true only when the flag actually switches from false to true; an unchanged value
	 * returns false without touching the preferences, and switching true to false stores false and
	 * returns false.
	 */
	public boolean setHardModeUnlocked(boolean enabled)
	{
		if (hardModeUnlocked == enabled)
			enabled = false;
		else {
			Preferences settings = Gdx.app.getPreferences("neondash");
			settings.putBoolean("hard", enabled);
			settings.flush();
			hardModeUnlocked = enabled;
		}
		return enabled;
	}

	public void setDifficulty(int diff)
	{
		if (difficulty != diff) {
			Preferences settings = Gdx.app.getPreferences("neondash");
			settings.putInteger("diff", diff);
			settings.flush();
			difficulty = diff;
		}
	}

	/**
	 * The stored gfx level is saved before any shader work, so it is persisted even if building
	 * the new floor shaders fails.
	 */
	public void setGfx(int gfx)
	{
		if (this.gfx != gfx) {
			Preferences settings = Gdx.app.getPreferences("neondash");
			settings.putInteger("gfx", gfx);
			settings.flush();

			// A rebuild is needed only when crossing level 0, because every level from 1 up uses
			// the Hi variants; for example 2 to 1 keeps the shaders, while 1 to 0 disposes them
			// and creates the Lo ones.
			if (gfx == 0 || this.gfx == 0) {
				floorGasShader.dispose();
				floorSolidShader.dispose();

				try {
					floorGasShader = gfx < 1 ? new FloorGasLoShader() : new FloorGasHiShader();
					floorSolidShader = gfx < 1 ? new FloorSolidLoShader() : new FloorSolidHiShader();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Assigned last because the check above compares the new level against the old one
			// still held in this.gfx.
			this.gfx = gfx;
		}
	}

	public void setVolume(float volume, float music)
	{
		Preferences settings = Gdx.app.getPreferences("neondash");
		settings.putFloat("volume", volume);
		settings.putFloat("music", music);
		settings.flush();
		this.volume = volume;
		musicVolume = music;
	}

	/**
	 * Resolves the name as an internal asset path.
	 */
	public static Texture loadImage(String name)
	{
		return loadImage(Gdx.files.internal(name));
	}

	public static Texture loadImage(FileHandle file)
	{
		// Built with mipmaps so the MipMapLinearLinear minification filter below has levels to
		// sample.
		Texture tex = new Texture(file, true);
		tex.setFilter(TextureFilter.MipMapLinearLinear, TextureFilter.Linear);
		tex.setWrap(TextureWrap.ClampToEdge, TextureWrap.ClampToEdge);
		return tex;
	}

	/**
	 * Reads name0.png, name1.png and onward, stopping at the first missing index; a gap ends the
	 * sequence, and a missing name0.png yields an empty array.
	 */
	static Texture[] loadAnimation(String name)
	{
		ArrayList<Texture> frames = new ArrayList<Texture>();
		for (int i = 0; ;i ++) {
			FileHandle file = Gdx.files.internal(name + i + ".png");
			if (!file.exists())
				break;

			frames.add(loadTexture(file));
		}

		return frames.toArray(new Texture[0]);
	}

	static Texture loadTexture(String name)
	{
		return loadTexture(Gdx.files.internal(name));
	}

	/**
	 * Same filtering as loadImage but repeating on both axes, so coordinates outside 0 to 1 wrap
	 * around.
	 */
	static Texture loadTexture(FileHandle file)
	{
		Texture tex = new Texture(file, true);
		tex.setFilter(TextureFilter.MipMapLinearLinear, TextureFilter.Linear);
		tex.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		return tex;
	}
}
