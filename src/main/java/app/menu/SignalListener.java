/*
 * Declares a single callback that receives an integer signal.
 */
package app.menu;

public interface SignalListener {
	
	    public void onSignal(int signal);
	}
