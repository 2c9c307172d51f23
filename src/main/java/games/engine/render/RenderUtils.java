/*
 * Declares an empty public class in the render package, with no members.
 */
package games.engine.render;

public class RenderUtils {
}
