/*
 * Runnable that, when run, hands its stored screen to TicTacToeScreen.makeAiMove.
 */
package game.board;

final class BoardTask implements Runnable {

    private final TicTacToeScreen screen;

    
    BoardTask(final TicTacToeScreen screen) {
        this.screen = screen;
    }

    
    public final void run() {
        TicTacToeScreen.makeAiMove(screen);
    }

}
