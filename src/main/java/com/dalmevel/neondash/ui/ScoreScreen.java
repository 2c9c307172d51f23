/*
 * Shows a ranked score table with a Skip button under it, as a centred vertical panel. The table
 * has three columns, for rank, name and time, and one row per slot. Callers empty the table with
 * clearScores and fill rows with setScore. While no row has been set since construction or the
 * last clear, render draws "Loading" over the panel. Skip and escape only raise requestClose;
 * other code must poll that flag to close the screen.
 */
package com.dalmevel.neondash.ui;

import com.dalmevel.neondash.shaders.UIShader;

import games.engine.render.FontRenderer;

import java.nio.CharBuffer;

public class ScoreScreen extends CentralVerticalFlowPanel {

	/**
	 * Set by the Skip button and by escape. Being volatile, a write on one thread is seen by a
	 * reader polling from another thread.
	 */
	public volatile boolean requestClose = false;
	
	/**
	 * Starts true and goes false on the first setScore. clearScores sets it true again, which
	 * brings back the Loading overlay in render.
	 */
	boolean cleared = true;
	
	CentralHorizontalFlowPanel content;
	LayoutPanel ranksPanel;
	LayoutPanel namesPanel;
	LayoutPanel timesPanel;
	
	public final int nSlots;
	
	Label names[];
	Label times[];
	Label ranks[];
	
	public ScoreScreen(UI ui) {
		super(ui, ui.tw);
		
		content = new CentralHorizontalFlowPanel(ui);
		ranksPanel = new RightVerticalFlowPanel(ui, 0.125f*ui.tw);
		namesPanel = new LeftVerticalFlowPanel(ui, 0.645f*ui.tw);
		timesPanel = new CentralVerticalFlowPanel(ui, 0.200f*ui.tw);
		
		// Each slot is allowed 3*sizeNormal, though its label plus blank spacer label take 2; with
		// sizeNormal = th/17 this gives th*17/(3*th), about 5 slots.
		nSlots = (int) (ui.th/(3*Component.sizeNormal));
		names = new Label[nSlots];
		times = new Label[nSlots];
		ranks = new Label[nSlots];
		for (int i = 0; i < nSlots; i++) {
			names[i] = new Label(ui, " ", Component.sizeNormal);
			times[i] = new Label(ui, " ", Component.sizeNormal);
			ranks[i] = new Label(ui, " ", Component.sizeNormal);
			namesPanel.add(names[i]);
			timesPanel.add(times[i]);
			ranksPanel.add(ranks[i]);
			// Spacer labels go only between slots, so n slots add n-1 spacers to each column.
			// Because the three columns get the same sequence, their rows stay aligned.
			if (i < nSlots-1) {
				namesPanel.add(new Label(ui, " ", Component.sizeNormal));
				timesPanel.add(new Label(ui, " ", Component.sizeNormal));
				ranksPanel.add(new Label(ui, " ", Component.sizeNormal));
			}
		}
		
		content.add(ranksPanel);
		// This zero-height component of width 0.015*tw is a gap between columns; the same gap is
		// added again before the times column.
		content.add(new Component(ui, ui.tw*0.015f, 0));
		content.add(namesPanel);
		content.add(new Component(ui, ui.tw*0.015f, 0));
		content.add(timesPanel);
		
		add(content);
		add(new Label(ui, " ", sizeNormal));
		
		Button skip = new Button(ui, " Skip ", sizeHuge) {
			@Override public void onPress() {
				requestClose = true;
			}
		};
		add(skip);
	}
	
	@Override
	public void update() {
		super.update();
	}

	public void clearScores() {
		for (int i = 0; i < nSlots; i++) {
			ranks[i].setText(" ");
			names[i].setText(" ");
			times[i].setText(" ");
		}
		cleared = true;
	}
	
	/**
	 * Sets the score to the given slot.
	 */
	public void setScore(int i, String rank, String name, long score) {
		ranks[i].setText(rank);
		// The name may use the names column width less one label height. A non-negative result
		// from getIndex is the cut point: the name keeps that many characters and gets "...". A
		// negative result shows the name whole.
		int last = names[i].font.getIndex(name, names[i].h, namesPanel.w-names[i].h);
		names[i].setText(last >= 0 ? name.subSequence(0, last)+"..." : name);
		times[i].setText(formatScore(score));
		ranksPanel.redoLayout();
		timesPanel.redoLayout();
		cleared = false;
	}
	
	@Override 
	public void escape() {
		requestClose = true;
	}
	
	/**
	 * Formats milliseconds as m:ss.mmm, with minutes unpadded. For example 125432 gives mils 432
	 * and secs 125, so 2 minutes and 5 seconds: "2:05.432".
	 */
	public static String formatScore(long time) {
		int mils = (int) (time%1000);
		String res = String.format("%03d", mils);
		long secs = time/1000;
		res = secs/60 + ":" + String.format("%02d", (int) (secs - (secs/60)*60)) + "." + res;
		return res;
	}
	
	/**
	 * Writes a fixed 9-character mm:ss.mmm with absolute puts, so the buffer's position does not
	 * move and its capacity must be at least 9. For example 125432 gives "02:05.432". Only two
	 * minute digits are written.
	 */
	public static CharBuffer formatScore(long time, CharBuffer res) {
		int mils = (int) (time%1000);
		res.put(8, (char) ('0'+mils%10));
		res.put(7, (char) ('0'+(mils/10)%10));
		res.put(6, (char) ('0'+(mils/100)));
		res.put(5, '.');
		
		long secs = time/1000;
		int seconds = (int) (secs - (secs/60)*60);
		res.put(4, (char) ('0'+seconds%10));
		res.put(3, (char) ('0'+(seconds/10)));
		res.put(2, ':');
		
		int minutes = (int) (secs/60);
		res.put(1, (char) ('0'+(minutes%10)));
		res.put(0, (char) ('0'+(minutes/10)));
		
		return res;
	}
	
	@Override
	public void render(UIShader shader) {
		super.render(shader);
		if (cleared) {
			FontRenderer.setFont(ui.textFont);
			FontRenderer.draw("Loading", sizeHuge, sizeHuge, sizeHuge, 
					1, 1, 1, 1);
		}
	}
}
