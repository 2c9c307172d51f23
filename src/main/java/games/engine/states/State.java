/*
 * Keeps a state's outgoing transitions in an array that grows by one per add, plus no-op hooks
 * that a machine calls and subclasses override.
 */
package games.engine.states;

import java.util.Arrays;

public class State<T> {
    Transition<T>[] transitions = new Transition[0];

    void addTransition(Transition<T> transition) {
        transitions = Arrays.copyOf(transitions, transitions.length + 1);
        transitions[transitions.length - 1] = transition;
    }

    public void onState(T context){}

    public void onTransitionIn(T context){}
    public void onTransitionOut(T context){}
}
