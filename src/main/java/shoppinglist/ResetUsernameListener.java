/*
 * Item command listener that shows the MIDlet's user screen when its configured command fires.
 * Other commands are ignored.
 */
package shoppinglist;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

final class ResetUsernameListener implements ItemCommandListener {
	/**
	 * The MIDlet that owns this listener.
	 */
	private final FlyingList midlet;

	private final Command userCommand;

	ResetUsernameListener(
		final FlyingList midlet,
		final Command userCommand	
	) {
		this.midlet = midlet;
		this.userCommand = userCommand;
	}
	
	public final void commandAction(final Command command, final Item item) {
		// Commands are compared by identity with the Command given to the constructor.
		if ( command == this.userCommand )
			FlyingList.display.setCurrent( this.midlet.user );
	}
}
