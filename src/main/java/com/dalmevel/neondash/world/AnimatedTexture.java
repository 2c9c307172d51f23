package com.dalmevel.neondash.world;

import games.engine.render.Texture;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AnimatedTexture {
	
	public Texture tex;
	
	// texture size
	int tw, th;

	// images per row and per column
	int iw, ih;
	
	AnimationDef[] defs;
	
	public ParticlePreset preset;
	
	public AnimatedTexture(Texture tex, int tw, int th, int iw, int ih, AnimationDef[] defs, ParticlePreset preset) {
		this.tex = tex;
		this.tw  = tw ;
		this.th  = th ;
		this.iw  = iw ;
		this.ih  = ih ;
		this.defs = defs;
		this.preset = preset;
	}
	
	public void write(ObjectOutputStream out) throws Exception {
		out.writeInt(tw);
		out.writeInt(th);
		out.writeInt(iw);
		out.writeInt(ih);
		out.writeInt(defs.length);
		for (int i = 0; i < defs.length; i++) defs[i].write(out);
	}
	
	/**
	 * Get the texture coordinates for the specified animation frame. <br>
	 * The coordinates are stored as a vector [s0, t0, s1, t1]
	 * @return the frame index within the animation
	 */
	public int getFrame(int animation, int frame, float[] coords) {
		AnimationDef def = defs[animation];
		// Frames wrap within [start, stop]. With start 2, stop 4 and frame 7: 2+(5%3)=4. A frame
		// below start gives a negative remainder and an index before start.
		int index = def.start+((frame-def.start)%(def.stop-def.start+1));
		// The atlas is laid out row-major, iw cells per row; the cell size uses integer division
		// of the texture size.
		int x1 = (index%iw)*(tw/iw);
		int y1 = (index/iw)*(th/ih);
		int x2 = (index%iw+1)*(tw/iw);
		int y2 = (index/iw+1)*(th/ih);
		coords[0] = x1*1f/tw;
		coords[1] = y1*1f/th;
		coords[2] = x2*1f/tw;
		coords[3] = y2*1f/th;
		
		// Returns the frame's offset within the animation, not the atlas index.
		return index-def.start;
	}
	
	public void dispose() {
		if (tex != null) tex.dispose();
	}
	
	public static class AnimationDef {
		
		int start, stop;
		
		public AnimationDef(int start, int stop) {
			this.start = start;
			this.stop  = stop ;
		}
		
		public AnimationDef(ObjectInputStream in) throws Exception {
			start = in.readInt();
			stop  = in.readInt();
		}
		
		public void write(ObjectOutputStream out) throws Exception {
			out.writeInt(start);
			out.writeInt(stop);
		}
		
		public int length() {
			return stop-start+1;
		}
		
	}
	
}
