package game.board;

// Board representation: 0 = empty, 1 = Min, 2 = Max.
public final class Board
{

    // Board cells.
    private int[][] cells = new int[3][3];

    // If turn = True, then its Max's turn.
    private boolean turn = true;

    
    public Board(int[][] cells, boolean turn)
    {
        load(cells, turn);
    }

    
    // Copy constructor.
    public Board(Board b)
    {
        load(b.cells, b.turn) ;
    }

    
    /**
     * Copies element by element so this board never shares the source array. The source must be at
     * least 3 by 3.
     */
    private void load(int[][] cells, boolean turn)
    {
        this.turn = turn;

        for (int j = 0; j < 3; j++)
           for (int i = 0; i < 3; i++)
                this.cells[j][i] = cells[j][i];
    }

    
    public final boolean getTurn()
    {
        return turn;
    }

    
    public final boolean isEmpty(int c)
    {
        // Uses the same mapping as play: c = 5 reads cells[2][1].
        return cells[c % 3][c /3] == 0;
    }

    
    /**
     * Returns the live array, so writing into it changes this board.
     */
    public final int[][] getCells()
    {
        return cells;
    }

    
    // Cell index c (0..8) is stored at cells[c % 3][c / 3].
    public final void play(int c)
    {
        if (turn)
            cells[c % 3][c / 3] = 2;
        else
            cells[c % 3][c / 3] = 1;

        turn = !turn;
    }
}
