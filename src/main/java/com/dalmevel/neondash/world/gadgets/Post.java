/*
 * A post that lights up for onTime frames when hit, or stays lit while one of its groups of type
 * GroupTriggered is triggered. isTriggered turns true on the first hit and false when the
 * countdown reaches zero, and each change notifies the groups. While lit it sometimes draws a bolt
 * to another lit post sharing a group, or else a random bolt. Its color brightens with the
 * remaining charge.
 */
package com.dalmevel.neondash.world.gadgets;

import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.world.Bolt;
import com.dalmevel.neondash.world.GameGroup;
import com.dalmevel.neondash.world.Team;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.levels.Group;

public class Post extends Gadget<Post.Resources> implements GameGroup.Triggerable {
	public static class Resources extends GadgetResources {
		public Resources(NeonDashMain main) {
			super(main, "misc/pole");
		}
	}
	public Post(World world, Team team, GameGroup[] groups, Resources resources) {
		super(world, team, groups, 1f, resources);
		col[0] = 1;
		col[1] = 1;
		col[2] = 1;
		col[3] = 0.9f;
		bolt = new Bolt(world.sparks, 10);
	}
	boolean isTriggered = false;
	int onTime = 30;
	int on = 0;
	public boolean isTriggered() {
		return isTriggered;
	}
	public void hit() {
		// Repeated hits only refresh the countdown; groups hear about the first one only.
		on = onTime;
		if (!isTriggered) {
			isTriggered = true;
			if (groups != null) for (int i = 0; i < groups.length; i++) groups[i].stateChanged(world.levelEvents, this);
		}
	}
	@Override
	public void update() {
		if (groups != null) for (int i = 0; i < groups.length; i++) {
			// A triggered GroupTriggered group refills the countdown every frame, which keeps the
			// post lit.
			if (groups[i].group.type == Group.Type.GroupTriggered && groups[i].isTriggered) {
				on = onTime;
				break;
			}
		}
		if (on > 0) {
			on--;
			// Reaching zero clears isTriggered and notifies groups, even when the post was lit
			// only by its group.
			if (on == 0) {
				if (groups != null) {
					isTriggered = false;
					if (groups != null) for (int i = 0; i < groups.length; i++) groups[i].stateChanged(world.levelEvents, this);
				}
			}
		}
		Post o;
		// About one frame in ten tries a bolt to another lit post; if that fails, a second
		// independent one-in-ten roll gives a random local bolt.
		if (on > 0 && Math.random() > 0.9 && (o = getConnected()) != null) {
			bolt.set(x, y, o.x, o.y, col[0], col[1], col[2], on * 1f/onTime);
		} else if (on > 0 && Math.random() > 0.9) {
			bolt.set(x+ray*2*((float)(Math.random()-0.5f)), y + ray*2*((float)Math.random()-0.5f),
					 x+ray*2*((float)(Math.random()-0.5f)), y + ray*2*((float)Math.random()-0.5f),
					 col[0], col[1], col[2], on * 1f/onTime);
		} else {
			bolt.unset();
		}
		setOnColor(on * 1f/onTime);
	}
	void setOnColor(float k) {
		// At full charge (k 1) the color is (4,4,2); at rest it is white.
		col[0] = 1+3*k;
		col[1] = 1+3*k;
		col[2] = 1+1*k;
	}
	Bolt bolt;
	@Override
	public void dispose() {
		super.dispose();
		bolt.unset();
	}
	Post getConnected() {
		if (groups == null) return null;
		// Two passes pick a random lit post: the first counts candidates and the second returns
		// the one at a random index. A post found in two shared groups is counted twice.
		int nConnected = 0;
		if (groups != null) for (int j = 0; j < groups.length; j++)
		for (int i = 0; i < groups[j].members.size(); i++) {
			Object o = groups[j].members.get(i).gameObject;
			if (o != this && o instanceof Post && ((Post)o).on > 0) nConnected++;
		}
		if (nConnected == 0) return null;
		// With three candidates the index is 0, 1 or 2 and is counted down in the second pass.
		nConnected = (int)(Math.random() * nConnected);
		if (groups != null) for (int j = 0; j < groups.length; j++)
		for (int i = 0; i < groups[j].members.size(); i++) {
			Object o = groups[j].members.get(i).gameObject;
			if (o != this && o instanceof Post && ((Post)o).on > 0) {
				if (nConnected == 0)
					return (Post)o;
				nConnected--;
			}
		}
		return null;
	}
}
