package minesweeper;

/** Two ints that belong together: a cell's value and its state. */
public final class IntPair {
	/**
	 * Both values change in place, so every holder of the same pair sees each change.
	 */
	private int first;

	private int second;

	public IntPair(int first, int second) {
		this.first = first;
		this.second = second;
	}

	public final int getFirst() {
		return first;
	}

	public final void setFirst(int first) {
		this.first = first;
	}

	public final int getSecond() {
		return second;
	}

	public final void setSecond(int second) {
		this.second = second;
	}
}
