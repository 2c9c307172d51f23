/*
 * Simulates a tentacle as a chain of Section mobiles hanging from an anchor at (x0, y0). The first
 * call to set gets the sections from TentacleManager and registers them with the world's mobiles.
 * update runs four passes in a fixed order: spring forces on every section, moves, link lengths,
 * then side points. Each Section writes a two-triangle strip piece that joins its side points to
 * the previous section's. Disposing any section unsets the whole tentacle.
 */
package com.dalmevel.neondash.world;

import com.dalmevel.neondash.shaders.UIShader;

import games.engine.ObjectManager;
import games.util.BufferStore;

import java.nio.FloatBuffer;

public class Tentacle {
	
	/**
	 * Rest length of one link. A link only pulls once it is stretched past this length.
	 */
	float sectionLength;
	public float x0;
	public float y0;
	
	boolean set = false;
	
	private TentacleManager manager;
	public Section[] sections;
	/**
	 * lengths[i] is the distance from section i to the previous section, or to the anchor for i =
	 * 0. It is refreshed after the moves and read by the next round of constraints.
	 */
	private float[] lengths;
	public float[] col;
	public float[] col2;
	
	public final Team team;
	
	public Tentacle(TentacleManager m, int nSections, Team team) {
		this.manager = m;
		this.sections = new Section[nSections];
		this.lengths = new float[nSections];
		this.col = new float[4];
		this.col2 = new float[4];
		this.team = team;
	}
	
	public Tentacle set(float x0, float y0, float sectionLength, float[] col) {
		this.x0 = x0;
		this.y0 = y0;
		this.sectionLength = sectionLength;
		
		this.col[0] = col[0];
		this.col[1] = col[1];
		this.col[2] = col[2];
		this.col[3] = col[3];
		
		// col2 is col with RGB halved and alpha kept. It colours the x2 side of each quad.
		this.col2[0] = col[0] / 2;
		this.col2[1] = col[1] / 2;
		this.col2[2] = col[2] / 2;
		this.col2[3] = col[3];
		
		// Sections are built only on the first set, and later calls just move the anchor and
		// recolour. Each section starts within a quarter of sectionLength of the anchor, and the
		// ray tapers to zero. With 4 sections the rays are 0.375, 0.25, 0.125 and 0 times
		// sectionLength.
		if (!set) {
			for (int i=0;i<sections.length;i++) {
				sections[i] = manager.addTentacleSection(this, x0 + sectionLength * 0.5f * ((float) Math.random() - 0.5f), y0 + sectionLength * 0.5f * ((float) Math.random() - 0.5f), sectionLength * 0.5f * (1.0f - (i + 1.0f) * 1.0f / sections.length));
				sections[i].index = i;
				float dx = sections[i].x - (i == 0 ? x0 : sections[i-1].x);
				float dy = sections[i].y - (i == 0 ? y0 : sections[i-1].y);
				lengths[i] = (float) Math.sqrt(dx * dx + dy * dy);
				manager.world.mobiles.addMobile(sections[i]);
			}
		}
		
		set = true;
		return this;
	}
	public void addToTip(float vx, float vy) {
		sections[sections.length-1].vx += vx;
		sections[sections.length-1].vy += vy;
	}
	
	public void update() {
		if (!set) {
			set(x0, y0, sectionLength, col);
		}
		int i;
		// Forces for every section come from the same positions, before any section moves.
		// Interleaving these passes would let early sections' moves skew later ones.
		for (i=0;i<sections.length;i++) {
			sections[i].updateConstraints();
		}
		for (i=0;i<sections.length;i++) {
			sections[i].updatePos();
		}
		
		for (i=0;i<sections.length;i++) {
			float px = (i == 0 ? x0 : sections[i-1].x) - sections[i].x;
			float py = (i == 0 ? y0 : sections[i-1].y) - sections[i].y;
			lengths[i] = (float) Math.sqrt(px * px + py * py);
		}
		for (i=0;i<sections.length;i++) {
			sections[i].updateRect();
		}
	}
	public Tentacle unset() {
		int i;
		if (set) {
			// Sections lose their tentacle link and the slots are nulled, so the next set builds a
			// new chain.
			for (i=0;i<sections.length;i++) {
				sections[i].removeMobile();
				sections[i].tentacle = null;
				sections[i] = null;
			}
		}
		set = false;
		return this;
	}
	
public static class Section extends Mobile implements ObjectManager.ManagedObject<UIShader> {
		
		int index;
		Tentacle tentacle;
		public float vx;
		public float vy;
		
		public float x1;
		public float x2;
		public float y1;
		public float y2;
		
		/**
		 * Spring stiffness applied to the stretch ratio.
		 */
		float cf = 5f;
		
		protected Section(World w) {
			super(w, Section.class, 0);
		}
		public Section set(Tentacle tentacle, float x, float y, float ray) {
			this.tentacle = tentacle;
			this.x = x;
			this.y = y;
			this.ray = ray;
			vx = 0;
			vy = 0;
			return this;
		}
		@Override
		public Team team() {
			return tentacle.team;
		}
		void updateConstraints() {
			float px = (index == 0 ? tentacle.x0 : tentacle.sections[index-1].x) - x;
			float py = (index == 0 ? tentacle.y0 : tentacle.sections[index-1].y) - y;
			
			float l = tentacle.lengths[index];
			// k is the relative stretch. Example: l = 15 and sectionLength = 10 give k = 0.5 and
			// ck = 2.5, so the velocity gains 2.5 toward the previous point. A compressed link
			// adds nothing.
			float k = l / tentacle.sectionLength - 1;
			if (k > 0) {
				float ck = cf * k;
				vx += ck * px / l;
				vy += ck * py / l;
			}
			
			// Every section except the last is also pulled toward the next section, using that
			// link's length.
			if (index < tentacle.sections.length - 1) {
				float sx = tentacle.sections[index + 1].x - x;
				float sy = tentacle.sections[index + 1].y - y;
				
				l = tentacle.lengths[index+1];
				k = l / tentacle.sectionLength - 1;
				if (k > 0) {
					float ck = cf * k;
					vx += ck * sx / l;
					vy += ck * sy / l;
				}
			}
		}
		void updatePos() {
			update(vx, vy, 0);
			// Velocity loses 10% each step, which damps oscillation.
			vx *= 0.9f;
			vy *= 0.9f;
		}
		void updateRect() {
			float px = index == 0 ? tentacle.x0 : tentacle.sections[index - 1].x;
			float py = index == 0 ? tentacle.y0 : tentacle.sections[index - 1].y;
			
			float sx = (index == tentacle.sections.length - 1) ? x : tentacle.sections[index + 1].x;
			float sy = (index == tentacle.sections.length - 1) ? y : tentacle.sections[index + 1].y;
			float dx = sx - px;
			float dy = sy - py;
			float l = (float) Math.sqrt(dx * dx + dy * dy);
			
			// (nx, ny) is the unit normal of the line from the previous point to the next one. The
			// last section uses its own position as the next point.
			float nx =  dy / l;
			float ny = -dx / l;
			
			x1 = x + ray * nx;
			y1 = y + ray * ny;
			
			x2 = x - ray * nx;
			y2 = y - ray * ny;
		}
		@Override
		public void write(UIShader s, FloatBuffer data, int index) {
			float px1, px2, py1, py2;
			
			// The first section has no previous side points, so it copies its own side offsets to
			// the anchor and the base is as wide as that section.
			if (this.index == 0) {
				px1 = tentacle.x0 + x1 - x;
				py1 = tentacle.y0 + y1 - y;
				px2 = tentacle.x0 + x2 - x;
				py2 = tentacle.y0 + y2 - y;
				
			} else {
				px1 = tentacle.sections[this.index-1].x1;
				py1 = tentacle.sections[this.index-1].y1;
				px2 = tentacle.sections[this.index-1].x2;
				py2 = tentacle.sections[this.index-1].y2;
			}
			// Six vertices form two triangles, (p1, p2, own2) and (own1, p1, own2). col goes on
			// the 1-side and col2 on the 2-side, which gives a shaded band across the tentacle.
			s.setPos(data, index + 0, px1, py1);
			s.setCol(data, index + 0, tentacle.col);
			s.setPos(data, index + 1, px2, py2);
			s.setCol(data, index + 1, tentacle.col2);
			s.setPos(data, index + 2, x2, y2);
			s.setCol(data, index + 2, tentacle.col2);
			s.setPos(data, index + 3, x1, y1);
			s.setCol(data, index + 3, tentacle.col);
			s.setPos(data, index + 4, px1, py1);
			s.setCol(data, index + 4, tentacle.col);
			s.setPos(data, index + 5, x2, y2);
			s.setCol(data, index + 5, tentacle.col2);
		}
		@Override
		public boolean alive() {
			// A section stays alive until unset clears its tentacle.
			return tentacle != null;
		}
		@Override
		public void dispose(BufferStore<?> store) {
			// Unsetting clears the tentacle on every section, so all its sections then report not
			// alive.
			if (tentacle != null) {
				tentacle.unset();
			}
			((BufferStore) store).free(this);
		}
	}
}
