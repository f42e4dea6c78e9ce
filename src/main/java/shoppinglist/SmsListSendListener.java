/*
 * Handles the Send button of the SMS form. It shares the list through the list screen reached via
 * the SMS menu listener, then shows a confirmation and returns to that list.
 */
package shoppinglist;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

final class SmsListSendListener implements ItemCommandListener {
	/**
	 * List to share.
	 */
	private final SmsListListener smsMenu;
	
	/**
	 * Constructor.
	 * @param smsMenu
	 */
	SmsListSendListener( SmsListListener smsMenu ) {
		this.smsMenu = smsMenu;
	}

	/**
	 * Handle soft button events.
	 */
	public final void commandAction(Command command, Item item) {	
		if ( command == ShoppingList.smsSendCommand ) {
			// shareList runs on the UI event thread before any screen change.
			SmsListListener.getListScreen( this.smsMenu ).shareList();
			FlyingList.display.setCurrent( new Alert(	
				"", 
				"SMS sent",
				null,
				AlertType.CONFIRMATION
			) );
			// This is the same list screen the SMS form was opened from.
			FlyingList.display.setCurrent( SmsListListener.getListScreen( this.smsMenu ) );
		}
	}
}
