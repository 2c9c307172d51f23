/*
 * Fires plasma bullets from the owning ship and defines what happens when they land. doFire adds a
 * bullet moving at speed along the aim to world.fusions, or to world.plasmas once activated has
 * run. A static block registers colliders with Mobile once, at class load, for plasma against
 * ships, other plasma and gadgets; bulletHit handles walls. Most impacts spawn sparks, fire an
 * event from the firing gun's resources and set the plasma's life to 0. Plasma against plasma
 * instead subtracts the smaller life from both, and plasma passes ColorPost gadgets untouched.
 */
package com.dalmevel.neondash.world.objects;

import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.GameObject;
import com.dalmevel.neondash.world.Mobile;
import com.dalmevel.neondash.world.Plasma;
import com.dalmevel.neondash.world.Ship;
import com.dalmevel.neondash.world.Wall;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.gadgets.ColorPost;
import com.dalmevel.neondash.world.gadgets.Gadget;

public class PlasmaGun extends GameObject<PlasmaGun.Resources> {

	public static class Resources extends ObjectResources {
		/**
		 * fireEvent is supplied by the caller; the three hit events are fixed and looked up
		 * through the plasma's gun.
		 */
		public GameEvent fireEvent, plasmaHitsPlasma, plasmaHitsWall, plasmaHitsGadget;

		public Resources(NeonDashMain main, String image, GameEvent fireEvent) {
			super(main, image);
			this.fireEvent = add(fireEvent);
			this.plasmaHitsPlasma = add(GameEvent.plasmaHitsPlasma);
			this.plasmaHitsWall = add(GameEvent.wallHitByPlasma);
			this.plasmaHitsGadget = add(GameEvent.plasmaHitsGadget);
		}
	}

	public final static float impact = 1;
	public static float wallSpread = 2;

	/**
	 * Chooses the bullet pool in doFire: fusions while true, plasmas after activated.
	 */
	public boolean isFusion = true;
	
	public final float speed;
	public float life;
	public float decay;
	public float[] col;
	public float rayPerLife;


	public PlasmaGun(Ship<?> ship, float speed, float life, float decay, float capacity, float[] col, Resources res) {
		this(ship.world, speed, life, decay, capacity, col, res);
		this.ship = ship;
	}

	public PlasmaGun(Ship<?> ship, float speed, float life, float decay, float capacity, float regen, float[] col, Resources res) {
		this(ship.world, speed, life, decay, capacity, regen, col, res);
		this.ship = ship;
	}

	public PlasmaGun(World world, float speed, float life, float decay, float capacity, float[] col, Resources res) {
		this(world, speed, life, decay, capacity, 0.1f, col, res);
	}

	public PlasmaGun(World world, float speed, float life, float decay, float capacity, float regen, float[] col, Resources res) {
		// No ship is passed here. The Ship constructors assign ship afterwards, and doFire and
		// bulletHit read ship.world, so a gun built from a World alone needs ship set before use.
		super(null, capacity, 1, regen, res);
		// The stored speed is twice the argument, and decay is divided by 30.
		this.speed = 2 * speed;
		this.life = life;
		this.decay = decay / 30;
		this.col = col;
		uicol = new float[]{1,0.3f,0.85f,1};
		rayPerLife = 16;
	}

	static {
		Mobile.addCollider(new Mobile.Collider<Plasma, Ship>() {
			@Override
			public void collide(World world, Plasma p, Ship s) {
				int i;
				// Sparks fly perpendicular to the plasma's velocity on both sides, 2·life pairs.
				// Extra grey sparks along the velocity appear only when the ship is not
				// invincible.
				for (i = 0; i < 2 * p.life; i++) {
					world.highParticles.addSpark(p.x, p.y, 0.5f * p.vy, -0.5f * p.vx, 1 + 0.1f * p.life, p.r, p.g, p.b);
					world.highParticles.addSpark(p.x, p.y, -0.5f * p.vy, 0.5f * p.vx, 1 + 0.1f * p.life, p.r, p.g, p.b);
				}
				if (!s.invincible) {
					for (i = 0; i < 3 * p.life; i++) {
						world.highParticles.addSpark(p.x, p.y, 0.5f * p.vx, 0.5f * p.vy, 1 + 0.3f * p.life, 0.5f, 0.5f, 0.5f);
					}
				}
				// Rescales the velocity to length √(life+1) for the knockback. For example, life 3
				// and speed 8 give l = 4, a knockback vector of length 2.
				float l = (float) Math.sqrt((p.vx * p.vx + p.vy * p.vy) / (p.life + 1));
				float ivx = p.vx / l;
				float ivy = p.vy / l;
				s.hurt(p.life, p.x, p.y, impact * ivx, impact * ivy);
				if (s.life == 0) {
					for (i = 0; i < p.life; i++) {
						world.highParticles.addSpark(p.x, p.y, 0.5f * p.vy, -0.5f * p.vx, 1 + 0.5f * p.life, p.r, p.g, p.b);
						world.highParticles.addSpark(p.x, p.y, -0.5f * p.vy, 0.5f * p.vx, 1 + 0.5f * p.life, p.r, p.g, p.b);
					}
				}
				world.main.events.fireEvent(s.resources.hitByPlasma, s);
				p.life = 0;
			}
		}, Plasma.class, Ship.class);
		
		Mobile.addCollider(new Mobile.Collider<Plasma,Plasma>(){
			@Override
			public void collide(World world, Plasma p, Plasma p2) {
				// The contact point divides the segment between the centres in proportion to the
				// radii. Equal radii give the midpoint.
				float mx = p.x + p.ray / (p.ray + p2.ray) * (p2.x - p.x);
				float my = p.y + p.ray / (p.ray + p2.ray) * (p2.y - p.y);
				// Both plasmas lose the smaller life. Lives 5 and 3 leave 2 and 0.
				float damage = Math.min(p.life, p2.life);
				p.life -= damage; p2.life -= damage;
				// Only the first plasma's gun fires the event.
				world.main.events.fireEvent(p.gun.resources.plasmaHitsPlasma, p);
				for (int i = 0; i < 1 + damage; i++) {
					world.lowParticles.addSpark(mx, my, 0.5f * p.vy, -0.5f * p.vx, 1 + 0.1f * damage, p.r, p.g, p.b);
					world.lowParticles.addSpark(mx, my, 0.5f * p2.vy, -0.5f * p2.vx, 1 + 0.1f * damage, p2.r, p2.g, p2.b);
					world.lowParticles.addSpark(mx, my, - 0.5f * p.vy, 0.5f * p.vx, 1 + 0.1f * damage, p.r, p.g, p.b);
					world.lowParticles.addSpark(mx, my, - 0.5f * p2.vy, 0.5f * p2.vx, 1 + 0.1f * damage, p2.r, p2.g, p2.b);
				}
			}
		}, Plasma.class, Plasma.class);

		Mobile.addCollider(new Mobile.Collider<Plasma, Gadget>() {
			@Override
			public void collide(World world, Plasma p, Gadget g) {
				if (g instanceof ColorPost) return;
				for (int i = 0; i < 2 * p.life; i++) {
					world.highParticles.addSpark(p.x, p.y, 0.5f * p.vy, -0.5f * p.vx, 1 + 0.1f * p.life, p.r, p.g, p.b);
					world.highParticles.addSpark(p.x, p.y, -0.5f * p.vy, 0.5f * p.vx, 1 + 0.1f * p.life, p.r, p.g, p.b);
				}
				g.hit();
				world.main.events.fireEvent(p.gun.resources.plasmaHitsGadget, g);
				p.life = 0;
			}
		}, Plasma.class, Gadget.class);
	}

	public void bulletHit(Plasma p, Wall wall) {
		int i;
		float spread = 4;
		float posSpread = 2 * p.life;
		// Sparks are emitted as int(life+1) per side along the wall's unit direction, offset by
		// half the reversed plasma velocity. Their positions are jittered within a square of side
		// 2·life.
		for (i = 0; i < (int) (p.life + 1); i++) {
			ship.world.lowParticles.addSpark(p.x + ((float) Math.random() - 0.5f) * posSpread, p.y + ((float) Math.random() - 0.5f) * posSpread, -0.5f * p.vx + spread * wall.vx / wall.vl, -0.5f * p.vy + spread * wall.vy / wall.vl, 1 + 0.2f * p.life, p.r, p.g, p.b);
		}
		for (i = 0; i < (int) (p.life + 1); i++) {
			ship.world.lowParticles.addSpark(p.x + ((float) Math.random() - 0.5f) * posSpread, p.y + ((float) Math.random() - 0.5f) * posSpread, -0.5f * p.vx - spread * wall.vx / wall.vl, -0.5f * p.vy - spread * wall.vy / wall.vl, 1 + 0.2f * p.life, p.r, p.g, p.b);
		}
		ship.world.main.events.fireEvent(p.gun.resources.plasmaHitsWall, p);
		p.life = 0;
	}

	@Override
	public void activated() {
		isFusion = false;
		// Every activation switches to world.plasmas and multiplies rayPerLife by 0.75 again.
		rayPerLife *= 0.75f;
	}
	
	@Override
	public void doFire(float dx, float dy) {

		float l = (float) Math.sqrt(dx * dx + dy * dy);
		// Scales the aim to length speed. For example, an aim of (3,4) with speed 10 gives (6,8).
		float vx = dx * (speed / l);
		float vy = dy * (speed / l);
		(isFusion ? ship.world.fusions : ship.world.plasmas).addBullet(this, ship.x, ship.y, vx, vy, col);
		ship.world.main.events.fireEvent(resources.fireEvent, ship);
	}

}
