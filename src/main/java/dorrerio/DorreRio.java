/*
 * Builds a random Sudoku-style grid of side blockSize squared in which no value repeats in a row,
 * a column or a block. generate fills rows top to bottom through generateRow, retrying a row on a
 * dead end and, after too many failures, restarting the band of blocks that row sits in; values
 * are 0-based while filling and shifted to 1-based at the end. toString prints the grid in hex
 * with block separators.
 */
package dorrerio;

import java.util.Vector;

import com.garlevel.util.MathUtil;

public final class DorreRio {

	private int[][] grid;
	/**
	 * Scratch list of allowed values, emptied and reused for each cell.
	 */
	private Vector  candidates;
	private int     size,
					blockSize;

	DorreRio(int blockSize) {
		this.size       = blockSize * blockSize;
		this.blockSize  = blockSize;
		this.candidates = new Vector();
	}

	public final void generate(boolean mirroring) {
		int    conflicts[] = new int[size];
		boolean status     = false;

		grid = new int[size][size];
		for (int y = 0; y < size; ) {
			// conflicts counts attempts per row; with blockSize 3 the limit is 2*27 = 54 tries.
			conflicts[y]++;

			status = generateRow(y);

			if (status)
				y++;
			else if (conflicts[y] >= 2*blockSize*blockSize*blockSize) {
				System.out.print("Quitting for row: " + (y+1));
				// Steps back to the first row of the current band, clearing counters on the way,
				// so the whole band is filled again while rows above it are kept.
				while (y%blockSize != 0)
					conflicts[y--] = 0;

				conflicts[y] = 0;
			}
		}

		// Shift values from 0-based to 1-based
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++)
				grid[y][x] = grid[y][x] + 1;
		}
	}

	private Range blockRange(int position) {
		// E.g. blockSize 3, position 5 gives start 3 and end 5, both inclusive.
		int start = (position/blockSize)*blockSize;
		int end   = start + blockSize-1;

		Range block = new Range(start, end);

		return block;
	}

	public final int[][] getGrid() {
		return grid;
	}

	private boolean generateRow(int y) {
		Range x_block,
				    y_block;
		int         cand_index;
		boolean[]   marks;

		for (int x = 0; x < size; x++) {
			marks = new boolean[size];
			for (int i = 0; i < size; i++)
				marks[i] = true;

			// Checking number in column
			for (int i = 0; i < y; i++)
				marks[grid[i][x]] = false;

			// Checking number out of column
			for (int i = 0; i < x; i++)
				marks[grid[y][i]] = false;

			// Checking block
			y_block = blockRange(y);
			x_block = blockRange(x);

			// Cells of the current row were already covered by the row check, so only earlier rows
			// of the block are scanned.
			for (int i = y_block.start; i < y; i++)
				for (int j = x_block.start; j <= x_block.end; j++)
					marks[grid[i][j]] = false;

			candidates.removeAllElements();
			for (int m = 0; m < size; m++)
				if (marks[m])
					candidates.addElement(new Integer(m));

			if (candidates.size() == 0)
				return false;

			cand_index    = MathUtil.randomInt(candidates.size());
			grid[y][x]    = ((Integer)candidates.elementAt(cand_index)).intValue();
			candidates.removeElementAt(cand_index);
		}

		return true;
	}

	public final String toString() {
		StringBuffer serializer;
		String       separator;

		serializer = new StringBuffer(size * size * size);
		serializer.append('+');
		for (int i = 0; i < size+(size<<1)-2; i++)
			serializer.append('-');
		if(size >= 16){
			for(int i=0; i<(blockSize<<1)+4; i++)
				serializer.append('-');
		}
		serializer.append('+');

		separator = new String(serializer);
		serializer.append("\n|");

		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				if (size >= 16 && grid[y][x] < 16) serializer.append(' ');   // add space to make numbers aligned
				serializer.append(' ');
				serializer.append(Integer.toHexString(grid[y][x]).toUpperCase());
				if (x%blockSize == blockSize - 1) serializer.append(" | ");
			}
			if (y%blockSize == blockSize - 1) serializer.append('\n').append(separator);
			serializer.append('\n');
			if (y < size-1) serializer.append('|');
		}

		return new String(serializer);
	}

}
