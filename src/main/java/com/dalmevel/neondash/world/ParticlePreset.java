/*
 * Samples a pixmap onto a w by h grid of colours, keeping only cells whose alpha exceeds 0.5, and
 * later spawns one particle per kept cell. add maps the grid onto a parallelogram with corner x0,
 * y0 and edge vectors u and v, tints each cell by col, and gives it velocity cd plus random jitter
 * of up to half of rd on each axis.
 */
package com.dalmevel.neondash.world;

import com.badlogic.gdx.graphics.Pixmap;

public class ParticlePreset{
	
	int w, h;
	float[][][] cols;
	
	public ParticlePreset(Pixmap pixmap, int w, int h){
		this(pixmap, w, h, pixmap.getWidth(), pixmap.getHeight());
	}
	
	public ParticlePreset(Pixmap pixmap, int w, int h, int pw, int ph){
		this.w = w;
		this.h = h;
		cols = new float[w][h][];
		for(int i = 0; i < w; i++){
			for(int j = 0; j < h; j++){
				// Nearest-pixel sampling: cell i reads pixel column i*pw/w, so with pw 64 and w 16
				// the cells read columns 0, 4, ..., 60.
				int x = i * pw / w;
				int y = j * ph / h;
				int col = pixmap.getPixel(x, y);
				cols[i][j] = alpha(col) > 0.5f ? new float[]{red(col), green(col), blue(col)} : null;
			}
		}
	}

	public void add(
			ParticleManager particles,
					float x0, float y0,
					float ux, float uy,
					float vx, float vy,
					float cdx, float cdy,
					float rdx, float rdy,
					int life, int fadeIn, int fadeOut,
					float[] col, float alpha){
		for(int i = 0; i < w; i++){
			for(int j = 0; j < h; j++){
				if(cols[i][j] != null){
					// Normalised to 0..1 so the last cell lands on the far edge; finite positions
					// need w and h of at least 2.
					float x = i * 1f / (w - 1);
					float y = j * 1f / (h - 1);
					particles.addParticle(
							x0 + x * ux + y * vx,
							y0 + x * uy + y * vy,
							cdx + ((float) Math.random() - 0.5f) * rdx,
							cdy + ((float) Math.random() - 0.5f) * rdy,
							life, fadeIn, fadeOut,
							col[0] * cols[i][j][0],
							col[1] * cols[i][j][1],
							col[2] * cols[i][j][2],
							alpha);
				}
			}
		}
	}
	
    /**
     * Reads RGBA8888 packing, red in the top byte, as Pixmap.getPixel returns.
     */
    float red(int rgba){
    	return (((rgba >> 24) & 0xff) / 255f);
    }
    
    float green(int rgba){
    	return (((rgba >> 16) & 0xff) / 255f);
    }
    
    float blue(int rgba){
    	return (((rgba >> 8) & 0xff) / 255f);
    }
    
    float alpha(int rgba){
    	return (((rgba >> 0) & 0xff) / 255f);
    }
    
}
