/*
 * Android implementation of the platform hooks. It maps a 0..1 volume onto the integer index of
 * the music stream and offers two control schemes; the pad scheme also drives screen orientation
 * and the activity's interceptVolume flag. Startup counts as complete only after both the local
 * flag and the sign-in flag are set. The config panel gets an extra button that opens the joystick
 * layout panel. The level stored by onLevelStart is handed to ScoreHandler once at onLevelEnd and
 * then cleared.
 */
package com.dalmevel.neondash;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.files.FileHandle;
import com.dalmevel.neondash.ui.Button;
import com.dalmevel.neondash.ui.Checkbox;
import com.dalmevel.neondash.ui.Component;
import com.dalmevel.neondash.ui.ConfigPanel;
import com.dalmevel.neondash.ui.ControlScheme;
import com.dalmevel.neondash.ui.LevelSelectPanel;
import com.dalmevel.neondash.ui.Panel;
import com.dalmevel.neondash.ui.UI;
import com.dalmevel.neondash.world.GameEpisode;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.levels.Level;

import java.util.ArrayList;

public class AndroidHandler extends PlatformHandler {

	MainActivity activity;
	ScoreHandler scoreHandler;
	AudioManager audio;
	int maxIndex;
	boolean complete = false;
	Level level = null;

	public AndroidHandler(MainActivity activity) {
		this.activity = activity;
		this.scoreHandler = new ScoreHandler(activity);
		
		audio = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		// Cached once, so setVolume and getVolume both scale against the same maximum index.
		maxIndex = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);		
	}
	
	@Override
	public void setVolume(float v) {
		// The cast truncates: with maxIndex 15 and v 0.5, index 7 is set, and getVolume then
		// reports 7/15 ≈ 0.467, so a round trip is not exact.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(maxIndex * v), 0);
	}
	
	@Override
	public float getVolume() {
		return audio.getStreamVolume(AudioManager.STREAM_MUSIC)*1.0f/maxIndex;
	}

	@Override
	public ArrayList<ControlScheme> getControlSchemes(UI ui) {

		ArrayList<ControlScheme> arrayList = new ArrayList<ControlScheme>();
		arrayList.add(new StandardControlsScheme(ui));
		arrayList.add(new PadControlsScheme(ui) {

			// Held as a field so setActive can read its checked state when the scheme becomes
			// active again.
			Checkbox reverseLandscape = new Checkbox(ui, "Use reverse landscape", 60) {
				@Override
				public void onToggle(boolean newVal) {
					if (newVal) {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					} else {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				}
			};

			@Override
			public void addOptions(Panel opt) {
				opt.add(reverseLandscape);
			}

			@Override
			public void setActive(boolean set) {
				// Tracks whether the pad scheme is active, so the flag is on exactly while this
				// scheme is selected.
				activity.interceptVolume = set;
				// Deactivating always restores normal landscape; activating switches to reverse
				// landscape only when the box is checked and otherwise leaves the orientation as
				// it is.
				if (!set) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					if (reverseLandscape.checked) {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					}
				}
			}

		});

		return arrayList;
	}

	@Override
	public void update() {

	}

	@Override
	public void onStartup(NeonDashMain main) {
		activity.googleApi.handleStartupSignIn();
		// Set right after the sign-in call returns; isStartupComplete also waits for the sign-in
		// flag.
		complete = true;
	}

	@Override
	public boolean isStartupComplete() {
		return complete && activity.googleApi.startupSignInComplete;
	}

	@Override
	public void onExit() {
	}
	
	@Override
	public void onCreateConfig(ConfigPanel config) {
		activity.googleApi.onCreateConfig(config);
		
		// One panel instance per config build; each press of More adds that same instance to the
		// desktop again.
		final ControlsLayoutPanel layout = new ControlsLayoutPanel(config.ui);
		config.ui.controls.addConfigSpace();
		config.ui.controls.addConfigButton(new Button(config.ui, " More ",  Component.sizeHuge) {
			@Override
			public void onPress() {
				ui.desktop.add(layout);
			}
		});
		// Refresh after adding the space and the button so they show up.
		config.ui.controls.refresh();
		
	}
	
	@Override
	public void onPurchaseRequest() {
		// A view intent for a market details URI; the activity resolves which app handles it.
		Intent browse = new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=com.dalmevel.neondashfull"));
		activity.startActivity(browse);
	}
	
	
	@Override
	public void onLevelStart(World world, Level level) {
		// Stored so onLevelEnd can report scores for this level.
		this.level = level;
		((AndroidGraphics)Gdx.graphics).startupComplete = true;
	}

	@Override
	public void onLevelEnd(World world) {
		// An end with no matching start, or a second end, reports nothing because the level is
		// cleared after the first report.
		if (this.level != null) {
			scoreHandler.onLevelEnd(world, this.level);
			this.level = null;
		}
	}
	
	@Override
	public void onLevelSelect(GameEpisode episode, LevelSelectPanel panel, int instance) {
		scoreHandler.onLevelSelect(episode, panel, instance);
	}
	
	@Override
	public FileHandle getCacheDir() {
		// A local-storage folder named .cache.
		return Gdx.files.local(".cache");
	}

}
