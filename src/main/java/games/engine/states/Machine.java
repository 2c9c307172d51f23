/*
 * Runs a state machine on one shared context: each update takes at most one transition, calling
 * the out, transition and in hooks in that order, then the current state's per-tick hook.
 */
package games.engine.states;

public class Machine<T> {
    public T context=null;
    public State<T> state = null;

    public Machine(State<T> state, T context) {
        this.state = state;
        this.context = context;
    }

    public void update() {
        if(state==null)return;

        // Transitions are tried in the order they were added, and the first that passes wins.
        for(int i = 0 ; i < state.transitions.length ; i++){
            if(state.transitions[i].test(context)){
                Transition<T> transition = state.transitions[i];
                state.onTransitionOut(context);
                state = state.transitions[i].to;
                transition.onTransition(context);
                state.onTransitionIn(context);
                break;
            }
        }

        if(state!=null){
            state.onState(context);
        }

    }
}
