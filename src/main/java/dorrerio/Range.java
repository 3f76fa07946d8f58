/*
 * Holds an inclusive pair of indices, start through end.
 */
package dorrerio;

public final class Range {

	public int start,
	end;

	public Range(int start, int end) {
		this.start = start;
		this.end   = end;
	}
}
