/*
 * Item command listener that asks the MIDlet's platform request to open a fixed online manual page
 * when its configured command fires. Other commands are ignored.
 */
package shoppinglist;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

final class HelpCommandListener implements ItemCommandListener {
	/**
	 * The MIDlet that owns this listener.
	 */
	private final FlyingList midlet;

	private final Command manualCommand;

	HelpCommandListener(
		final FlyingList midlet,
		final Command manualCommand	
	) {
		this.midlet = midlet;
		this.manualCommand = manualCommand;
	}
	
	public final void commandAction(final Command command, final Item item) {
		// Identity comparison: only the Command given to the constructor counts. A refused request
		// is just printed.
		if ( command == this.manualCommand )
			try {
				this.midlet.platformRequest( "http://www.shared-lists.example/manual.html" );
			} catch (ConnectionNotFoundException e) {
				e.printStackTrace();
			}
	}
}
