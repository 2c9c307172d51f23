package games.util;

/**
 * Two values held together; either may be null.
 */
public class Pair<A, B> {
	public A first;
	public B second;

	/**
	 * Leaves both values null until the public fields are set.
	 */
	public Pair() {
	}

	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}
}
