package com.dalmevel.neondash.ui;

import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.Shapes;
import com.dalmevel.neondash.UIInput;
import com.dalmevel.neondash.shaders.UIShader;
import com.dalmevel.neondash.world.GameObject;
import com.dalmevel.neondash.world.Player;
import com.dalmevel.neondash.world.Ship;
import com.dalmevel.neondash.world.levels.Level;

import games.engine.render.Texture;

import java.nio.CharBuffer;

/**
 * A panel containing an aesthetic indicator of various situations.
 *
 */
public class PlayerStatusPanel extends Panel {
	/**
	 * Whether the nexus is moving to its corner position
	 */
	boolean nexusMoving;
	float nexusMove;
	/**
	 * Whether the current level is with timer
	 */
	boolean isTimerLevel;

	/**
	 * Remaining time in seconds for the current message; negative means the
	 * message stays until a new one is set
	 */
	float timer;
	String pendingMessage;
	float[] whiteCol = new float[] { 1, 1, 1, 1 };
	/**
	 * Empty color
	 */
	float[] emptyCol = new float[] { 0.3f, 0.3f, 0.3f, 1 };
	/**
	 * Life color
	 */
	float[] lifeCol = new float[] { 0, 1, 0, 1 };
	/**
	 * Boss life color
	 */
	float[] bossLifeCol = new float[] { 0.25f, 0, 1, 1 };
	/**
	 * The message shown to the player
	 */
	public Label message;
	/**
	 * The level timer shown to the player
	 */
	public Label counter;
	/**
	 * The image to click to return to the nexus.
	 */
	Image nexus;

	public PlayerStatusPanel(final UI ui) {
		super(ui);
		this.w = ui.desktop.w;
		this.h = ui.desktop.h;
		backCol[3] = 0;
		isTimerLevel = false;
		timer = -1;
		pendingMessage = null;

		message = new Label(ui, w, "", sizeNormal);
		message.font = ui.textFont;
		message.col[3] = 0;
		add(message);

		// The buffer is sized to the "00:00.000" format, and the formatted score is written into
		// this same buffer each update.
		counter = new Label(ui, CharBuffer.allocate("00:00.000".length()),
				sizeNormal);
		counter.x = w * 0.5f - counter.w * 0.5f;
		counter.y = h - counter.h;
		add(counter);

		nexus = new Image(ui, ui.main.res.nexusTex, sizeHuge, sizeHuge) {
			public void onGestureEnd(UIInput.Gesture g, float x, float y) {
				if (contains(x, y)) {
					// Leaving for the nexus is only allowed inside an episode and when the
					// player's h0 is 0. The exit runs as a synchronize task, and the same
					// condition makes the icon fully opaque.
					if (ui.main.system.gameState.currentEpisode >= 0
							&& ui.main.world.player.h0 == 0) {
						ui.main.engine.addSynchronizeTask(new Runnable() {
							public void run() {
								ui.main.world.exitEpisode();
							}
						});
					}
				}
			}

			public void render(UIShader shader) {
				super.render(shader);

				// The pulsing outline is only drawn when the icon is nearly opaque, meaning when
				// exiting is allowed. It grows by up to 15% and fades as t rises.
				if (rbackCol[3] < 0.55f)
					return;
				float t = ui.main.world.time(1.0f);
				float tw = rw * (1 + 0.150f * t);
				float th = rh * (1 + 0.150f * t);
				Shapes.getRect((rw - tw) * 0.5f, (rh - th) * 0.5f,
						(rw + tw) * 0.5f, (rh + th) * 0.5f, rbackCol,
						(1 - t) * rbackCol[3]).render(shader, GL20.GL_TRIANGLE_FAN);
			}
		};
		nexus.x = w - nexus.w;
		nexus.y = 0;
		add(nexus);
	}

	/**
	 * When a level starts write it's message and return to default position.
	 * 
	 * @param level
	 */
	public void onLevelStart(Level level) {
		// Levels with a leaderboard id count as timed, which shows the counter.
		isTimerLevel = level.leaderboardId != null;

		// On the first level the nexus starts at the centre with a five second hint, then glides
		// to its corner.
		if (ui.main.system.gameState.isFirstLevel()) {
			setMessage("Return to the nexus at any time", 5);
			nexus.x = 0.5f * (w - nexus.w);
			nexus.y = 2 * sizeBig;
			nexusMoving = true;
			nexusMove = 0;
		} else {
			nexus.x = w - nexus.w;
			nexus.y = 0;
			nexusMoving = false;

			if (level.message != null) {
				setMessage(level.message.replace("\\n", "\n"));
			} else
				setMessage("");
		}
	}

	/**
	 * Set the message, shown until a new one is set
	 * 
	 * @param msg
	 */
	public void setMessage(String msg) {
		setMessage(msg, -1);
	}

	/**
	 * Set the message with given delay A positive time means the message will
	 * last that time in seconds A negative time means the message will last
	 * forever until a new one is displayed
	 * 
	 * @param msg
	 * @param time
	 */
	public void setMessage(String msg, float time) {
		// The text is not swapped immediately. Update first fades out the current message, then
		// shows the pending one once its alpha reaches 0.
		pendingMessage = msg;
		timer = time;
	}

	public void update() {
		if (timer >= 0) {
			// Each update subtracts one thirtieth of a second, so this assumes 30 updates per
			// second. When the time runs out, an empty message is queued.
			timer -= 1f/NeonDashMain.desiredFps;
			if (timer < 0)
				setMessage("");
		}
		// A shown message fades in by 0.06 per update, capped at the world alpha. It fades out
		// whenever a replacement is waiting.
		if (message.text.length() > 0 && pendingMessage == null) {
			message.col[3] = Math.min(ui.main.world.worldAlpha,
					message.col[3] + 0.060f);
		} else {
			message.col[3] = Math.max(0, message.col[3] - 0.060f);
		}
		if (message.col[3] == 0 && pendingMessage != null) {
			message.setText(pendingMessage);
			pendingMessage = null;

			// A newly set message is centred horizontally, one big size down from the top.
			message.x = (w - message.w) * 0.5f;
			message.y = Component.sizeBig;
		}

		if (!ui.main.world.waitingForUi && ui.main.world.currentLevel != null
				&& isTimerLevel) {
			counter.col[3] = Math.min(1f, counter.col[3] + 0.050f);
			counter.setText(ScoreScreen.formatScore(
					(long) (1000.0 * ui.main.world.player.levelTimer),
					(CharBuffer) counter.text));
		} else
			counter.col[3] = Math.max(0f, counter.col[3] - 0.050f);

		if (ui.main.system.gameState.currentEpisode >= 0
				&& ui.main.world.player.h0 == 0)
			nexus.backCol[3] = 1;
		else
			nexus.backCol[3] = 0.50f;

		if (nexusMoving) {
			if (nexusMove >= 1) {
				nexusMoving = false;
				nexus.x = w - nexus.w;
				nexus.y = 0;
			} else {
				// The smoothstep curve 3k² − 2k³ eases the motion in and out. Over 90 updates, k
				// goes from 0 to 1, moving the nexus from the centre, 2 big sizes down, to the top
				// right corner. At the midpoint k is 0.5, so x is 0.75 of the free width.
				float k = 3 * nexusMove * nexusMove - 2 * nexusMove * nexusMove
						* nexusMove;
				nexus.x = (w - nexus.w) * 0.5f * (k + 1);
				nexus.y = (1 - k) * 2 * sizeBig;

				nexusMove += 1.0f / 90.0f;
			}
		}
		super.update();
	}

	/**
	 * Draw a progressive bar
	 */
	private void renderBar(UIShader shader, float x, float y, float w, float h,
			float val, float[] col) {
		shader.updateUseTex(1);
		if (val > 0) {
			// fill
			shader.updateTex(ui.main.res.barFillEdgeTex);
			// Each end cap is 0.75·h wide. The left cap's texture is cut to the filled part. The
			// right cap appears only once the fill reaches past w − 0.75·h. The middle section
			// repeats its texture 4 times per bar height.
			Shapes.getRect(x, y, x + Math.min(0.75f * h, val * w), y + h, 0, 0,
					Math.min(1, val * w / (0.75f * h)), 1, col).render(shader,
					GL20.GL_TRIANGLE_FAN);
			if (val * w > w - 0.75 * h) {
				Shapes.getRect(x + w - 0.75f * h, y, x + Math.min(w, val * w), y + h, 1,
						0, 0, 1, col).render(shader, GL20.GL_TRIANGLE_FAN);
			}
			if (val * w > 0.75 * h) {
				shader.updateTex(ui.main.res.barFillSectionTex);
				Shapes.getRect(0.75f * h + x, y,
						x + Math.min(w - 0.75f * h, val * w), y + h, 0, 0,
						4 * (w - 1.5f * h) / h, 1, col).render(shader,
						GL20.GL_TRIANGLE_FAN);
			}
		}
		// content
		shader.updateTex(ui.main.res.barEdgeTex);
		Shapes.getRect(x, y, x + 0.75f * h, y + h, 0, 0, 1, 1, whiteCol).render(
				shader, GL20.GL_TRIANGLE_FAN);
		Shapes.getRect(x + w - 0.75f * h, y, x + w, y + h, 1, 0, 0, 1, whiteCol)
				.render(shader, GL20.GL_TRIANGLE_FAN);

		shader.updateTex(ui.main.res.barSectionTex);
		Shapes.getRect(0.75f * h + x, y, x + w - 0.75f * h, y + h, 0, 0,
				4 * (w - 1.5f * h) / h, 1, whiteCol).render(shader,
				GL20.GL_TRIANGLE_FAN);
	}

	/**
	 * Renders an icon followed by its bar
	 */
	private void renderObject(UIShader shader, Texture object, float x0,
			float y0, float bw, float h, float val, float[] col) {
		// Render image
		shader.updateUseTex(1);
		shader.updateTex(object);
		Shapes.getRect(x0, y0, x0 + h, y0 + h, whiteCol, 1).render(shader,
				GL20.GL_TRIANGLE_FAN);

		shader.updateUseTex(0);
		renderBar(shader, x0 + h, y0, bw, h, val, col);
	}

	protected void renderChildren(UIShader shader) {
		// Render children only while playing
		if (ui.main.system.states.state == ui.main.system.playing)
			super.renderChildren(shader);
	}

	public void setPlayer(Player player) {
	}

	public void render(UIShader shader) {
		// Render this GUI only while playing
		if (ui.main.system.states.state == ui.main.system.playing) {
			super.render(shader);
			float lh = ui.th * 0.050f, margin = lh * 0.25f;
			float bw = ui.tw * 0.2f;
			Player player = ui.main.world.player;
			if (player != null) {
				// setup global alpha
				float oldgloba = shader.globalColor[3];
				shader.globalColor[3] *= ralpha * ui.main.world.worldAlpha;
				shader.updateGlobalColor();
				// Bars show each value as a fraction of its maximum. Each icon and bar slot takes
				// lh + bw plus a margin. The boss bar is placed at the right, leaving room for the
				// nexus icon.
				renderObject(shader, ui.main.res.lifeTex, margin, margin, bw,
						lh, player.life / player.fullLife, lifeCol);
				float objx0 = margin + lh + bw + margin;
				if (player.primary != null) {
					GameObject<?> object = player.primary;
					Texture tex = object.resources.image.value;
					if (tex != null)
						renderObject(shader, tex, objx0, margin, bw, lh,
								object.capacity / object.maxCapacity,
								object.uicol);
					objx0 += lh + bw + margin;
				}
				if (player.secondary != null) {
					GameObject<?> object = player.secondary;
					Texture tex = object.resources.image.value;
					if (tex != null)
						renderObject(shader, tex, objx0, margin, bw, lh,
								object.capacity / object.maxCapacity,
								object.uicol);
					objx0 += lh + bw + margin;
				}
				Ship<?> boss = player.boss;
				if (boss != null)
					renderObject(shader, ui.main.res.bossTex, w - margin - lh
							- bw - Component.sizeHuge, margin, bw, lh,
							boss.life / boss.fullLife, bossLifeCol);

				shader.globalColor[3] = oldgloba;
				shader.updateGlobalColor();
			}
		}
	}
}
