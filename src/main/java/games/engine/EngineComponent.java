/*
 * Base for engine components: holds each component's own timing and suspension state and gives
 * init an empty default.
 */
package games.engine;

public abstract class EngineComponent implements Engine.Component {
    Engine.ComponentState state = new Engine.ComponentState();

    public void init(Engine engine) throws Exception {}
    public Engine.ComponentState state() {
        return state;
    }
    public abstract void render(Engine engine);
    public abstract void synchronize(Engine engine);
    public abstract void update(Engine engine);
}
