package com.dalmevel.neondash.world;

import com.dalmevel.neondash.world.levels.Entity;
import com.dalmevel.neondash.world.levels.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * Group behaviour depends on the group type; each type builds an anonymous subclass in the static
 * table below.
 */
public abstract  class GameGroup {

	// the group associated with this gamegroup
	public Group group;

	// the members currently part of this group
	public List<Entity> members = new ArrayList<>();

	// whether this group is currently triggered
	public boolean isTriggered=false;

	public GameGroup(Group group) {
		this.group = group;
	}

	// when a member has been added to this group
	public void memberAdded(Entity entity, LevelEventManager events) {
		members.add(entity);
	}

	// when a member has been removed from this group
	public void memberRemoved(Object member, LevelEventManager events) {
		// Members are matched by their game object identity, and only the first match is removed.
		for(int i=0;i<members.size(); i++)
			if(members.get(i).gameObject == member) {
				members.remove(i);
				break;
			}
	}

	// a member has notified of a status change that might trigger this group
	public void stateChanged(LevelEventManager events, Triggerable triggerer) {

	}

	protected void triggerOn(LevelEventManager events) {
		isTriggered = true;
		if(group.onEvents!=null)
			for(int j=0;j< group.onEvents.size(); j++) 
				events.handleEvent(group.onEvents.get(j));
	}

	protected void triggerOff(LevelEventManager events) {
		isTriggered = false;
		if(group.offEvents!=null)
			for(int j=0;j< group.offEvents.size(); j++) 
				events.handleEvent(group.offEvents.get(j));
	}

	// an interface so others can notify this that they have had a state change
	public interface Triggerable {
		public boolean isTriggered();
	}

	/**
	 * Indexed by Group.Type ordinal; a type without a builder leaves a null entry, and createGroup
	 * would then throw.
	 */
	private static GroupCreator[] builders = new GroupCreator[ Group.Type.values().length];
	static {
		builders[ Group.Type.GroupEmptied.ordinal()] = new GroupCreator() {
			@Override
			public GameGroup createGroup(Group group) {
				return new GameGroup(group) {
					@Override
					public void memberRemoved(Object member, LevelEventManager events) {
						super.memberRemoved(member, events);
						if(members.isEmpty())
							triggerOn(events);
					}
					@Override
					public void memberAdded(Entity entity, LevelEventManager events) {
						super.memberAdded(entity, events);
						// Going from empty to one member untriggers the group again.
						if(members.size()==1)
							triggerOff(events);
					}
				};
			}
		};
		builders[ Group.Type.GroupTriggered.ordinal()] = new GroupCreator() {
			@Override
			public GameGroup createGroup(Group group) {
				return new GameGroup(group) {

					// number of currently triggered members
					int trigger = 0;

					@Override
					public void stateChanged(LevelEventManager events, Triggerable triggerable) {
						// Triggers when every member reports triggered; relies on each member
						// reporting every change exactly once.
						boolean wasTriggered = trigger==members.size();
						trigger += triggerable.isTriggered() ? 1 : -1;
						boolean isTriggered = trigger==members.size();
						if(!wasTriggered && isTriggered) triggerOn(events);
						if(wasTriggered && !isTriggered) triggerOff(events);
					}
				};
			}
		};
		builders[ Group.Type.MemberTriggered.ordinal()] = new GroupCreator() {
			@Override
			public GameGroup createGroup(Group group) {
				return new GameGroup(group) {

					// number of currently triggered members
					int trigger = 0;

					@Override
					public void stateChanged(LevelEventManager events, Triggerable triggerable) {
						// Triggers while at least one member is triggered.
						boolean wasTriggered = trigger>0;
						trigger += triggerable.isTriggered() ? 1 : -1;
						boolean isTriggered = trigger>0;
						if(!wasTriggered && isTriggered) triggerOn(events);
						if(wasTriggered && !isTriggered) triggerOff(events);
					}
				};
			}
		};
		builders[ Group.Type.OnMemberTriggered.ordinal()] = new GroupCreator() {
			@Override
			public GameGroup createGroup(Group group) {
				return new GameGroup(group) {
					@Override
					public void stateChanged(LevelEventManager events, Triggerable triggerable) {
						// Fires the on events at every state change, whether the member turned on
						// or off, and never triggers off.
						triggerOn(events);
					}
				};
			}
		};
	}

	public static GameGroup createGroup(Group group) {
		return builders[group.type.ordinal()].createGroup(group);
	}

	private interface GroupCreator {
		public GameGroup createGroup(Group group);
	}
}
