package com.dalmevel.neondash.system;

import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.sound.SoundManager;

/**
 * Fades music in or out by 0.05 per controlVolume call, with game and menu music moving in
 * opposite directions depending on whether the playing state is active.
 */
public abstract class MusicController implements SoundManager.SoundController {
	NeonDashMain main;
	float volume = 1;
	
	private MusicController(NeonDashMain main) {
		this.main = main;
	}
	
	@Override
	public float controlPitch() {
		return 1;
	}
	
	@Override
	public float controlPan() {
		return 0;
	}
	
	/**
	 * Shared across the program and created lazily; both controllers keep the main passed on the
	 * first call, and are made again for the main of a new start in the same process.
	 */
	private static MusicController game = null;
	private static MusicController menu = null;
	
	private static boolean inited = false;
	
	private static void init(NeonDashMain main) {
		game = new MusicController(main) {
			@Override
			public float controlVolume() {
				// Game music fades to 0 outside play and rises up to the configured music volume
				// while playing.
				if (main.system.states.state != main.system.playing)
					volume = Math.max(0, volume - 0.05f);
				else
					volume = Math.min(main.res.musicVolume, volume + 0.05f);
				return volume;
			}
		};
		menu = new MusicController(main) {
			@Override
			public float controlVolume() {
				// Menu music is the mirror image: it fades out during play and back in everywhere
				// else.
				if (main.system.states.state == main.system.playing)
					volume = Math.max(0, volume - 0.05f);
				else
					volume = Math.min(main.res.musicVolume, volume + 0.05f);
				return volume;
			}
		};
		inited = true;
	}
	
	public static MusicController game(NeonDashMain main) {
		if (!inited || game.main != main)
			init(main);
		return game;
	}
	
	public static MusicController menu(NeonDashMain main) {
		if (!inited || game.main != main)
			init(main);
		return menu;
	}

}
