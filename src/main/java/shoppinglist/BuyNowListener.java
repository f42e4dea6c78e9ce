/*
 * Item command listener that asks the MIDlet's platform request to open a fixed web page of
 * compatible phones when its one configured command fires. Other commands are ignored.
 */
package shoppinglist;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

final class BuyNowListener implements ItemCommandListener {
	/**
	 * The MIDlet that owns this listener.
	 */
	private final FlyingList midlet;

	private final Command compatiblePhonesCommand;

	BuyNowListener(
		final FlyingList midlet,
		final Command compatiblePhonesCommand	
	) {
		this.midlet = midlet;
		this.compatiblePhonesCommand = compatiblePhonesCommand;
	}
	
	public final void commandAction(final Command command, final Item item) {
		// Commands are compared by identity, so only the exact Command instance passed to the
		// constructor triggers the request. A refused request is only printed, and the current
		// screen stays as it is.
		if ( command == this.compatiblePhonesCommand )
			try {
				this.midlet.platformRequest( "http://www.clickapps.com/j2me_show_pvid_compatible_phones.htm?pvid=24193&section=J2ME" );
			} catch (ConnectionNotFoundException e) {
				e.printStackTrace();
			}
	}
}
