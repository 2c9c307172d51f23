package games.util;

/**
 * Task that reports how far it has got.
 */
public interface ProgressTask {
    /**
     * Get current task advancement of completion
     * @return current task completion
     */
    public float progress();
}
