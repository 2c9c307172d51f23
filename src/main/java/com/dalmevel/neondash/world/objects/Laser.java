/*
 * Models a beam weapon owned by a ship. On each shot, doFire measures the beam from the ship to
 * the nearest wall, capped at the world's tw. Once warmth reaches warmthLim, it also shortens the
 * beam to the closest qualifying enemy-team ship or gadget, damages it and spawns particles.
 * update raises warmth while firing and lowers it otherwise, firing start/stop, heat and hit
 * events when thresholds are crossed. The fired flag links these steps: doFire sets it, update
 * reads it, and synchronize copies the flag and beam end into render-side fields before clearing
 * it, so render draws the state captured at the last synchronize.
 */
package com.dalmevel.neondash.world.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.Shapes;
import com.dalmevel.neondash.world.GameObject;
import com.dalmevel.neondash.world.Mobile;
import com.dalmevel.neondash.world.Ship;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.Wall;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.gadgets.ColorPost;
import com.dalmevel.neondash.world.gadgets.Gadget;
import com.dalmevel.neondash.world.gadgets.LaserFilter;

import games.engine.ObjectGrid;
import games.engine.ObjectGridRay;
import games.engine.QuadTreeRay;
import games.util.Pair;

public class Laser extends GameObject<Laser.Resources> {

	public static class Resources extends ObjectResources {
		/**
		 * Event handles registered through add. update fires the fire and heat events only when
		 * they are non-null, while hitStart and hitStop are fired without a null check.
		 */
		GameEvent fireStartEvent, fireStopEvent, heatStartEvent, heatStopEvent, hitStart, hitStop;

		public Resources(NeonDashMain main, String image, GameEvent fireStartEvent, GameEvent fireStopEvent,
				GameEvent heatStartEvent, GameEvent heatStopEvent, GameEvent hitStart, GameEvent hitStop) {
			super(main, image);
			this.fireStartEvent = add(fireStartEvent);
			this.fireStopEvent = add(fireStopEvent);
			this.heatStartEvent = add(heatStartEvent);
			this.heatStopEvent = add(heatStopEvent);
			this.hitStart = add(hitStart);
			this.hitStop = add(hitStop);
		}
	}

	/**
	 * Threshold on warmth, which is kept in [0,1]. At or above it the beam deals damage and is
	 * drawn steadily with a second layer; below it, render flickers.
	 */
	public final static float warmthLim = 0.99f;
	/**
	 * Scale for the knockback vector passed to Ship.hurt.
	 */
	static float impact = 1;

	/**
	 * Copies of wx, wy taken in synchronize, used by render.
	 */
	float rwx, rwy;
	float wx, wy;

	/**
	 * Beam colour. Null means the ship's col is used for drawing, particles and the
	 * LaserFilter/ColorPost checks.
	 */
	public float[] col = null;

	/**
	 * Current target, kept so that hitStart and hitStop fire only when the target changes.
	 */
	Mobile hitting = null;
	
	QuadTreeRay<Wall> wallRay = new QuadTreeRay<>();
	ObjectGridRay<Mobile> shipRay = new ObjectGridRay<>();
	
	float maxLen;
	public float damage = 0.5f;
	/**
	 * Frames of continuous firing needed to warm from 0 to 1; cooling runs 1.2 times faster.
	 */
	float warmingTime = 30;
	public float warmth = 0;
	/**
	 * Reused for every target query in doFire.
	 */
	Pair<Mobile, Float> pairBuf = new Pair<>();
	
	boolean wasHeating = false;
	
	boolean fired = false;
	boolean wasFired = false;
	boolean rfired = false;
	
	public Laser(Ship<?> ship, Laser.Resources res) {
		this(ship.world, ship, res);
	}
	
	public Laser(World world, Ship<?> ship, Laser.Resources res) {
		this(world, ship, null, res);
	}

	public Laser(World world, Ship<?> ship, float[] col, Laser.Resources res) {
		this(world, ship, col, 20, 0.2f, 0.05f, res);
	}

	public Laser(World world, Ship<?> ship, float[] col, float capacity, float fireCost, float fireRegen, Laser.Resources res) {
		super(ship, capacity, fireCost, fireRegen, res);
		this.ship = ship;
		// The beam never reaches farther than the world's tw, whatever the wall distance.
		maxLen = world.tw;
		this.col = col;
	}

	@Override
	public void doFire(float dx, float dy) {
		// Ignores an aim shorter than 0.01. fired then stays false, so update cools the beam and
		// clears the target.
		if (dx * dx + dy * dy < 0.0001) return;
		fired = true;
		
		float len = (float) Math.sqrt(dx * dx + dy * dy);
		float ux = dx / len;
		float uy = dy / len;
		len = ship.wallDist(ux, uy, wallRay);
		len = Math.min(len, maxLen);
		
		if (warmth >= warmthLim) {
			Mobile min = null;
			if (mobileOnRay(ship.x, ship.y, ux, uy, len, pairBuf) != null) {
				min = pairBuf.first;
				// Stops the beam 0.667 radii short of the target's centre. For example, a hit at
				// distance 10 on a mobile with ray 3 gives len 8.
				len = pairBuf.second - 0.667f * min.ray;
			}
			// When no target is found, min is null, so this clears any previous target and fires
			// its hitStop.
			setHitting(min, ship.x + shipRay.vx * len, ship.y + shipRay.vy * len);
			doEffects(ship.x, ship.y, ux, uy, len);
		}
		wx = ship.x + len * ux;
		wy = ship.y + len * uy;
		if (ship.world.trigger(2)) {
			ship.world.lowParticles.addSpark(wx, wy, 0,0,1f);
		}
	}
	
	protected void doEffects(float x0, float y0, float dx, float dy, float len) {
		float t = (float) Math.random();
		// Spawns at most one particle per call, with probability len/maxLen. Since t < len/maxLen,
		// maxLen*t < len, so the particle lands on the visible beam. For example, len 50 and
		// maxLen 100 give a 50% chance, at up to 50 units out.
		if (t < len / maxLen) {
			float x = x0 + maxLen * t * dx;
			float y = y0 + maxLen * t * dy;
			// The same offset in [-0.35, 0.35) is added to all three colour channels.
			float ck = 0.7f * (float) (Math.random() - 0.5f);
			if (col == null) {
				ship.world.lowParticles.addParticle(x, y, 4 * dx, 4 * dy, 15, 5, 5, ship.col[0] + ck, ship.col[1] + ck, ship.col[2] + ck, 1f);
			}
			else {
				ship.world.lowParticles.addParticle(x, y, 4 * dx, 4 * dy, 15, 5, 5, col[0] + ck, col[1] + ck, col[2] + ck, 1f);
			}
		}
	}
	
	protected void setHitting(Mobile mobile, float x0, float y0) {
		if (mobile != null) {
			// This runs on every firing frame while a target is on the beam, so damage and sparks
			// are applied once per frame.
			for (int i = 0; i < 4; i++) {
				mobile.world.lowParticles.addSpark(x0, y0, shipRay.vx, shipRay.vy, (float) (3 + Math.random() - 0.5));
			}
			if (mobile instanceof Ship) {
				((Ship<?>)mobile).hurt(damage, x0, y0, impact * shipRay.vx, impact * shipRay.vy);
			}
			else if (mobile instanceof Gadget) {
				((Gadget)mobile).hit();
			}
		}
		// Only a change of target fires events: hitStop for the old one, then hitStart for the new
		// one.
		if (hitting != mobile) {
			if (hitting != null) {
				ship.world.main.events.fireEvent(resources.hitStop, hitting);
			}
			if (mobile != null) {
				ship.world.main.events.fireEvent(resources.hitStart, mobile);
			}
			hitting = mobile;
		}
	}
	
	Pair<Mobile, Float> mobileOnRay(float x0, float y0, float dx, float dy, float len, Pair<Mobile, Float> res) {
		boolean hit = false;
		// Scans every team except the owner's. Each hit shrinks len, so later teams only report a
		// mobile closer than the best so far, and res ends up holding the overall nearest.
		for (int i = 0; i < Team.values().length; i++) {
			if (i != ship.team.ordinal()) {
				if (mobileOnRay(i, x0, y0, dx, dy, len, res) != null) {
					len = res.second;
					hit = true;
				}
			}
		}
		return hit ? res : null;
	}
	
	Pair<Mobile, Float> mobileOnRay(int team, float x0, float y0, float dx, float dy, float len, Pair<Mobile, Float> res) {
		shipRay.init(ship.world.mobiles.shipGrid[team], x0, y0, dx, dy);
		Mobile min = null;
		while (shipRay.hasNext()) {
			ObjectGrid.Cell<Mobile> cell = shipRay.next();
			if (cell.elements != null) {
				for (Mobile mobile : cell.elements) {
					// Only ships and gadgets count. A LaserFilter counts only if it blocks the
					// beam colour, and a ColorPost only if it reacts to it.
					if ((mobile instanceof Ship || mobile instanceof Gadget)
							&&
							(!(mobile instanceof LaserFilter) || 
									(col == null && ((LaserFilter)mobile).blocks(ship.col)
									 || col != null && ((LaserFilter)mobile).blocks(col)))
							&&
							(!(mobile instanceof ColorPost) || 
									(col == null && ((ColorPost)mobile).reacts(ship.col)
									 || col != null && ((ColorPost)mobile).reacts(col))))
					{
						// The hit test uses the projection of the centre onto the ray and the
						// perpendicular distance. For a ray from (0,0) along (1,0) and a mobile at
						// (5,0.5) with ray 1: dist is 5, the squared offset is 0.25 < 1, so it is
						// a hit and len becomes 5.
						float dist = project(x0, y0, shipRay.vx, shipRay.vy, mobile.x, mobile.y);
						if (dist > 0 && dist < len) {
							float x = x0 + shipRay.vx * dist;
							float y = y0 + shipRay.vy * dist;
							if ((mobile.x - x) * (mobile.x - x) + (mobile.y - y) * (mobile.y - y) < mobile.ray * mobile.ray) {
								min = mobile;
								len = dist;
							}
						}
					}
				}
			}
		}
		// Reassigning the local res to null leaves the caller's pair untouched, so a hit recorded
		// for an earlier team survives a team with no hit.
		if (min == null) {
			res = null;
		}
		else {
			res.first = min; res.second = len;
		}
		return res;
	}
	
	@Override
	public void dispose() {
		ship.world.main.events.fireEvent(resources.fireStopEvent, ship);
		if (hitting != null) {
			ship.world.main.events.fireEvent(resources.hitStop, hitting);
		}
	}

	@Override
	public void update() {
		super.update();
		if (!fired) {
			setHitting(null, 0,0);
		}
		// Warmth rises by 1/30 per firing frame and falls by 0.04 otherwise. From 0, it reaches
		// 0.99 after 30 firing frames. From 1, a single idle frame drops it to 0.96, which is
		// enough to fire fireStopEvent.
		float warmth = this.warmth + (fired ? 1 : -1.2f) / warmingTime;
		warmth = Math.max(0, Math.min(1, warmth));
		// Start and stop events fire only on the frame warmth crosses warmthLim, compared with the
		// stored previous value.
		if (warmth >= warmthLim && this.warmth < warmthLim && resources.fireStartEvent != null) {
			ship.world.main.events.fireEvent(resources.fireStartEvent, ship);
		}
		if (warmth < warmthLim && this.warmth >= warmthLim && resources.fireStopEvent != null) {
			ship.world.main.events.fireEvent(resources.fireStopEvent, ship);
		}
		this.warmth = warmth;
		
		boolean heating;
		// The beam counts as heating while it is firing but not yet warm. heatStart and heatStop
		// fire on the edges of this state.
		if (fired && warmth < warmthLim) heating = true;
		else heating = false;
		if (heating && !wasHeating && resources.heatStartEvent != null) {
			ship.world.main.events.fireEvent(resources.heatStartEvent, ship);
		}
		if (!heating && wasHeating && resources.heatStopEvent != null) {
			ship.world.main.events.fireEvent(resources.heatStopEvent, ship);
		}
		wasHeating = heating;
	}
	
	float project(float ox, float oy, float vx, float vy, float px, float py) {
		// Returns ((p - o)·v)/|v|², the ray parameter of the point on the ray closest to p. It
		// equals the distance along the ray when v is a unit vector.
		return (px * vx + py * vy - ox * vx - oy * vy) / (vx * vx + vy * vy); 
	}

	@Override
	public void synchronize() {
		rfired = fired;
		rwx = wx;
		rwy = wy;
		wasFired = fired;
		// Clearing fired here means that, at the next update, fired is true only if doFire has run
		// since this call.
		fired = false;
	}

	static void render(World world, float x1, float y1, float x2, float y2, float r, float g, float b, float warmth, float warmthLim) {
		// flicker while the laser is still warming up
		if (warmth < warmthLim) {
			float ratio = warmth / warmthLim;
			int base = 10;
			// Skips drawing on some frames while warming, fewer as warmth rises. At warmth 0.45,
			// ratio ≈ 0.4545 and 10·ratio ≈ 4.545: the integer part 4 is even and the fraction
			// 0.545 > 0.4545, so nothing is drawn. At warmth 0.3, the integer part 3 is odd, so
			// the beam is drawn.
			if ((int) (base * ratio) % 2 == 0 && base * ratio % 1 > ratio) {
				return;
			}
		}
		world.main.res.uiShader.updateUseTex(1);
		world.main.res.uiShader.updateTex(world.main.res.laserTex);
		world.main.res.uiShader.updateGlobalColor(1,1,1, world.worldAlpha);
		// The beam width scales with the screen height and inversely with the world's tw.
		float width = Gdx.graphics.getHeight() * 17 / world.tw;
		float t0 = -world.timeFact(0.2f);
		Shapes.getQuadLine(x1, y1, x2, y2, width, 0, t0, 1, 0.5f, r, g, b, 0.4f)
			.render(world.main.res.uiShader, GL20.GL_TRIANGLE_FAN);
		if (warmth >= warmthLim) {
			Shapes.getQuadLine(x1, y1, x2, y2, width, 0, t0, 1, 0.25f, r, g, b, 0.4f)
				.render(world.main.res.uiShader, GL20.GL_TRIANGLE_FAN);
		}
	}
	
	@Override
	public void render() {
		if (rfired) {
			if (col == null) {
				// Uses the snapshot positions but the live warmth, so the flicker follows the
				// current warmth.
				render(ship.world, ship.rx, ship.ry, rwx, rwy, ship.col[0], ship.col[1], ship.col[2], warmth, warmthLim);
			}
			else {
				render(ship.world, ship.rx, ship.ry, rwx, rwy, col[0], col[1], col[2], warmth, warmthLim);
			}
		}
	}
	
	@Override
	public void deactivated() {
		// Stops firing and fires fireStopEvent only if the laser was firing.
		if (fired) {
			fired = wasFired = false;
			ship.world.main.events.fireEvent(resources.fireStopEvent, ship);
		}
	}

}
