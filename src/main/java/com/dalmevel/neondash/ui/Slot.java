/*
 * A square component 0.075 of the UI width on each side. Each update eases its colour toward
 * nearCol while the player has a nearEntity, and toward notNearCol otherwise. Gesture ends are
 * ignored and render draws nothing.
 */
package com.dalmevel.neondash.ui;

import com.dalmevel.neondash.UIInput;
import com.dalmevel.neondash.shaders.UIShader;
import com.dalmevel.neondash.world.Player;

public class Slot extends Component {
	
	public static float size = 0.075f;

	static float[] nearCol = {2, 1, 0, 0.5f};
	static float[] notNearCol = {1, 1, 1, 0f};	
	
	float[] col = {1, 1, 1, 0};
	float alpha = 0;

	Player player;
	int slotIndex;
	
	public Slot(UI ui, Player player, int slotIndex) {
		super(ui);
		w = Slot.size*ui.tw;
		h = Slot.size*ui.tw;
		this.player = player;
		this.slotIndex = slotIndex;
	}
	
	@Override
	public void onGestureEnd(UIInput.Gesture g, float x, float y) {}
	
	@Override
	public void update() {
		super.update();
		
		float[] tcol = notNearCol;
		if (player.nearEntity != null) tcol = nearCol;
		// Each update closes 5% of the remaining gap. For example, alpha moving from 0 toward 0.5
		// reaches 0.025 after one update.
		col[0] += (tcol[0]-col[0])*0.05;
		col[1] += (tcol[1]-col[1])*0.05;
		col[2] += (tcol[2]-col[2])*0.05;
		col[3] += (tcol[3]-col[3])*0.05;
	}
	
	@Override
	public void render(UIShader shader) {
	}
	
}
