/*
 * Fills the part of a rectangle that lies clockwise from an angle ray round to the starting edge,
 * as up to four triangle-fan pieces, one per quarter, with texture coordinates mapped linearly
 * like the positions; each piece is built through Shapes and rendered at once.
 */
package com.dalmevel.neondash;

import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.shaders.ICommon2DShader;

//Collection to have utility functions to render shapes.
public class ShapeUtils
{  
  //Render an uv mapped pie, with 0 angle start on the top going in the clockwise direction
  public static void renderPie(final ICommon2DShader shader, float x0, float y0, float x1, float y1,
		  float s0, float t0, float s1, float t1,
          float ang, float[] col)
  {
    //Get segment on the rectangle
    float k, cxa = (float)Math.sin(ang), cya = -(float)Math.cos(ang);
    // Scales the direction (sin, -cos) so its larger component has magnitude 1, putting it on the
    // rectangle's border. Example: ang = π/4 gives (0.707, -0.707), k = 1.414, so (cxa, cya) = (1,
    // -1) and (xa, ya) lands on the corner (x1, y0).
    if (cxa*cxa > cya*cya)
      k = Math.signum(cxa) / cxa;
    else
      k = Math.signum(cya) / cya;
    cxa *= k;
    cya *= k;
    // Maps -1..1 onto x0..x1 and y0..y1; ang = 0 gives the midpoint of the y0 edge.
    float xa = x0 + (x1-x0)*0.5f*(1+cxa);
    float ya = y0 + (y1-y0)*0.5f*(1+cya);
    float sa = s0 + (s1-s0)*0.5f*(1+cxa);
    float ta = t0 + (t1-t0)*0.5f*(1+cya);
    float xm = 0.5f*(x0+x1), ym = 0.5f*(y0+y1);
    float sm = 0.5f*(s0+s1), tm = 0.5f*(t0+t1);
    
    // A quarter is drawn whole while the angle has not reached it, from the centre through the
    // border point while the angle lies in it, and not at all once passed. So ang at or below 0
    // fills everything, and ang = π/2 leaves the first quarter empty.
    if (ang > 0)
    {
      if (ang < 0.25f*Math.PI)
    	  Shapes.getQuad(xm,ym,xa,ya,x1,y0,x1,ym,sm,tm,sa,ta,s1,t0,s1,tm,col).render(shader, GL20.GL_TRIANGLE_FAN);
      else if (ang < 0.5f*Math.PI)
    	  Shapes.getTri(xm,ym,xa,ya,x1,ym,sm,tm,sa,ta,s1,tm,col).render(shader, GL20.GL_TRIANGLE_FAN);
      }
    else
    	Shapes.getRect(xm,y0,x1,ym,sm,t0,s1,tm,col).render(shader, GL20.GL_TRIANGLE_FAN);
    
    if (ang > 0.5f*Math.PI)
    {
      if (ang < 0.75f*Math.PI)
    	  Shapes.getQuad(xm,ym,xa,ya,x1,y1,xm,y1,sm,tm,sa,ta,s1,t1,sm,t1,col).render(shader, GL20.GL_TRIANGLE_FAN);
      else if (ang < 1.f*Math.PI)
    	  Shapes.getTri(xm,ym,xa,ya,xm,y1,sm,tm,sa,ta,sm,t1,col).render(shader, GL20.GL_TRIANGLE_FAN);
    }
    else
    	Shapes.getRect(xm,ym,x1,y1,sm,tm,s1,t1,col).render(shader, GL20.GL_TRIANGLE_FAN);
    
    if (ang > 1.f*Math.PI)
    {
      if (ang < 1.25f*Math.PI)
    	  Shapes.getQuad(xm,ym,xa,ya,x0,y1,x0,ym,sm,tm,sa,ta,s0,t1,s0,tm,col).render(shader, GL20.GL_TRIANGLE_FAN);
      else if (ang < 1.5f*Math.PI)
    	  Shapes.getTri(xm,ym,xa,ya,x0,ym,sm,tm,sa,ta,s0,tm,col).render(shader, GL20.GL_TRIANGLE_FAN);
    }
    else
    	Shapes.getRect(x0,ym,xm,y1,s0,tm,sm,t1,col).render(shader, GL20.GL_TRIANGLE_FAN);
    
    // This last quarter has no upper bound check, so any angle past 1.75π draws a triangle to the
    // y0 edge midpoint.
    if (ang > 1.5f*Math.PI)
    {
      if (ang < 1.75f*Math.PI)
    	  Shapes.getQuad(xm,ym,xa,ya,x0,y0,xm,y0,sm,tm,sa,ta,s0,t0,sm,t0,col).render(shader, GL20.GL_TRIANGLE_FAN);
      else
    	  Shapes.getTri(xm,ym,xa,ya,xm,y0,sm,tm,sa,ta,sm,t0,col).render(shader, GL20.GL_TRIANGLE_FAN);
    }
    else
    	Shapes.getRect(x0,y0,xm,ym,s0,t0,sm,tm,col).render(shader, GL20.GL_TRIANGLE_FAN);
    
   }
}
