/*
 * Draws one line of text as a timed track, moving, resizing and recolouring it linearly over the
 * track length while fading it in and out. It reuses ImageTrack's fields with a null texture.
 */
package com.dalmevel.neondash.intro;

import com.dalmevel.neondash.shaders.IntroShader;

import games.engine.render.Font;
import games.engine.render.FontRenderer;

public class TextTrack extends ImageTrack {
	String text;
	Font font;
	
	public TextTrack(float t0,float length,String text,Font font,float x0,float y0,float x1,float y1,float w,float h,float r0,float g0,float b0,float a0,float r1,float g1,float b1,float a1,float fadeIn,float fadeOut) {
		super(t0,length,null,x0,y0,x1,y1,w,h,w,h,0,0,0,0,0,0,0,0,r0,g0,b0,a0,r1,g1,b1,a1,fadeIn,fadeOut);
		this.text=text;
		this.font=font;
	}

	@Override protected void doRender(IntroShader s,float t) {
		// Progress runs from 0 to 1 over the length; an open-ended track uses its end values
		// throughout.
		float df=length>0? (t-t0)/length : 1;
		float x=x0+df*(x1-x0);
		float y=y0+df*(y1-y0);
		
		float w=w0+df*(w1-w0);
		float h=h0+df*(h1-h0);
		
		float r=r0+df*(r1-r0);
		float g=g0+df*(g1-g0);
		float b=b0+df*(b1-b0);
		float a=a0+df*(a1-a0);

		float alpha;
		// Example: fadeIn 2, fadeOut 2, length 8 at t-t0=7 gives min(1, 1-(7-8+2)/2)=0.5.
		if(length < 0)
			alpha=t-t0 < fadeIn? (t-t0)/fadeIn : 1;
		else
			alpha=Math.min(t-t0 < fadeIn? (t-t0)/fadeIn : 1,t-t0 > length-fadeOut? 1-(t-t0-length+fadeOut)/fadeOut : 1);
		
		FontRenderer.setFont(font);
		// Measures the text at height h so it can be centred horizontally within the box width w.
		float tw=FontRenderer.getWidth(text,h);
		FontRenderer.draw(text,0.5f*(w-tw)+x,y,h,r,g,b,a*alpha);
	}
}
