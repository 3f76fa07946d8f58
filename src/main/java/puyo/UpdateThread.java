/*
 * Resolves chain reactions off the paint thread once settled puyos have landed, then lets the pair
 * spawn again.
 */
package puyo;

final class UpdateThread extends Thread
{
	private final PuyoScreen screen;
	
	UpdateThread(final PuyoScreen screen)
	{
		this.screen = screen;
	}
	
	public final void run()
	{
		this.screen.resolveMatches();
		this.screen.pair.setSuspended(false);
	}
}
