/*
 * Draws a fixed quadrilateral in a Swing window and prints two values each time the mouse moves.
 * The first locates the mouse along the edges P1→P2 and P4→P3, and the second is the mouse's
 * fraction of the way from the first edge to the second.
 */
package com.dalmevel.neondash;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class QuadTest
{
	public static void main(String[] args)
	{
		final JFrame win = new JFrame("QuadTest");
		final JLabel canvas = new JLabel()
		{
			protected void paintComponent(Graphics g)
			{
				g.setColor(Color.white);
				g.fillRect(0, 0, getWidth(), getHeight());
				
				g.setColor(Color.black);
				g.drawLine(450, getHeight()-125, 50	, getHeight()-75);
				g.drawLine(150, getHeight()-375, 50	, getHeight()-75);
				g.drawLine(150, getHeight()-375, 375, getHeight()-275);
				g.drawLine(450, getHeight()-125, 375, getHeight()-275);
			}
		};
		canvas.setPreferredSize(new Dimension(500, 500));
		win.add(canvas);
		canvas.addMouseMotionListener(new MouseMotionAdapter()
		{
			public void mouseMoved(MouseEvent e)
			{
				float px = e.getX()  - 0;
				// Flips y so that py grows upward from the bottom, which matches the getHeight() -
				// y coordinates the edges are drawn with.
				float py = canvas.getHeight() - e.getY();
				
				// corners of the drawn quad
				float p1x = 450;
				float p1y = 125;
				float p2x = 375;
				float p2y = 275;
				float p3x = 150;
				float p3y = 375;
				float p4x = 50;
				float p4y = 75;
				
				// The vector from P1 to the mouse, turned by ninety degrees, so it can be used in
				// the cross products of the quadratic.
				float apox = py - p1y;
				float apoy = p1x - px;
				
				// solves the quadratic for the mouse position's coordinates inside the quad
				float A = (p2x - p1x)*(p3y - p4y) - (p2y - p1y)*(p3x - p4x);
				float B = (p3x - p4x)*apox + (p3y - p4y)*apoy - (p2x - p1x)*apox - (p2y - p1y)*apoy - (p4x - p1x)*(p2y - p1y) - (p4y - p1y)*(p1x - p2x);
				float C = (p4x - p1x)*apox + (p4y - p1y)*apoy;
				float D = B*B - 4*A*C;
				float x, bax, bay;
				// Only the + root is used; x is the parameter that puts the mouse on the line from
				// P1 + x(P2-P1) to P4 + x(P3-P4).
				x = (-B + (float) Math.sqrt(D)) / (2*A);
				bax = p4x + x*(p3x - p4x) - p1x - (p2x - p1x)*x;
				bay = p4y + x*(p3y - p4y) - p1y - (p2y - p1y)*x;
				// Divides by the larger component of that line's direction so the fraction does
				// not come from dividing by a near-zero value.
				float fraction = (bax*bax > bay*bay) ? (px - p1x - (p2x - p1x)*x)/bax : (py - p1y - (p2y - p1y)*x)/bay;
				System.out.println(x+", "+fraction);
			}
		});
		
		win.pack();
		win.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		win.setVisible(true);
	}
}
