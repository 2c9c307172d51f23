/*
 * Constructing one registers it on its source state; subclasses supply test to decide when it
 * fires.
 */
package games.engine.states;

public abstract class Transition<T> {
    State<T> from;
    State<T> to;

    public Transition(State<T> from, State<T> to) {
        this.from = from;
        this.to = to;
        from.addTransition(this);
    }

    public void onTransition(T context){}

    public abstract boolean test(T context);
}
