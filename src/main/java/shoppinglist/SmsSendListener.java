/*
 * Item command listener for an SMS Send button bound directly to a list screen. It shares the
 * list, shows a confirmation and returns to that list.
 */
package shoppinglist;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

final class SmsSendListener implements ItemCommandListener {
	/**
	 * List to be shared.
	 */
	private final ShoppingList listScreen;

	/**
	 * Constructor.
	 * @param listScreen
	 */
	SmsSendListener( ShoppingList listScreen ) {
		this.listScreen = listScreen;
	}
	
	/**
	 * Handle soft button events.
	 */
	public final void commandAction(Command command, Item item) {	
		// Only the shared smsSendCommand acts. Any other command leaves the screen as it is.
		if ( command == ShoppingList.smsSendCommand ) {
			// Sharing runs on the event thread before either screen change.
			this.listScreen.shareList();
			FlyingList.display.setCurrent( new Alert(	
				"", 
				"SMS sent",
				null,
				AlertType.CONFIRMATION
			) );
			FlyingList.display.setCurrent( this.listScreen );
		}
	}
}
