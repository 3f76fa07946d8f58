package game.board;

import java.util.Vector;

// This class contains a Minimax solver for Tic Tac Toe - that is; given a board,
// it will analyse the game tree and compute the best move to be played
// by the computer.
public final class Solver
{


    public final int bestMove(Board b)
    {
        boolean isMax;
        int bestMove = 0, bestScore, s;

        Board newBoard;

        if (!b.getTurn())
        {
            // If turn = False, look for the highest score.
            isMax = true;
            // The start value lies outside the -1..1 score range, so the first empty cell always
            // replaces it.
            bestScore = -2;
        }
        else
        {
            // If turn = True, look for the lowest score.
            isMax = false;
            bestScore = 2;
        }

        for (int i = 0; i < 9; i++)
            if (b.isEmpty(i))
            {
                // Create new Board, and make the current move.
                newBoard = new Board(b);
                newBoard.play(i);

                s = score(newBoard);

                // The comparison is strict, so on equal scores the lowest cell index wins.
                if ((isMax && s > bestScore) || (!isMax && s < bestScore))
                {
                    bestScore = s;
                    bestMove = i;
                }
            }
         // A full board returns cell 0.
         return bestMove;
    }

    // Scoring convention: Max wins: 1 , Tie: 0 , Min wins: -1 .

    private int score(Board b)
    {
        boolean isMax;
        int score, s;

        // Analyse board position; -3 is treated as no result yet.
        if ((score = TicTacToeScreen.evaluateBoard(b.getCells())) == -3)
            score = 0;

        // Map the evaluation to the scores 1 and -1.
        if (score == -1)
            score = 1;
        if (score == -2)
            score = -1;

        // Any nonzero result means the game is decided here, so deeper moves are not searched.
        if(score!=0)
        	return score;
        
        // Calculate next possible moves.
        Vector nextMoves = new Vector();
        Board newBoard;

        for (int i = 0; i < 9; i++)
            if (b.isEmpty(i))
            {
                // Create new Board, and make the current move.
                newBoard = new Board(b);
                newBoard.play(i);
                nextMoves.addElement(newBoard);
            }

        // If there are no possible moves, return the tie score.
        if (nextMoves.isEmpty())
            return 0;

        if (!b.getTurn())
        {
            // If turn = False, look for the highest score.
            isMax = true;
            // Start at the worst score for the side to move, so any child can only match or
            // improve it.
            score = -1;
        }
        else
        {
            // If turn = True, look for the lowest score.
            isMax = false;
            score = 1;
        }

        // Compute scores for all the branching moves.
        for (int i = 0; i < nextMoves.size(); i++)
        {
            // Recursion depth is at most the number of empty cells, which is nine.
            s = score((Board)nextMoves.elementAt(i));

            if ((isMax && s > score) || (!isMax && s < score))
                     score = s;
        }

        return score;

    }
}
