package app.menu;

/**
 * Menu calls onAction on FIRE and onItemTap on a tap; Screen calls onChoice for soft keys and
 * footer taps.
 */
public interface MenuListener {
	public void onAction(int action); // listener
	                                          // that is called if
	                                          // an action is performed

	public void onChoice(int choice); // it has left and right choice to perform
	                                  // different operations

	public void onItemTap(int action); // use to get value of a selected item
}
