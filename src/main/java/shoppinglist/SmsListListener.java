/*
 * Builds and shows an SMS form when the shared SMS command fires on the list screen. The
 * phone-number field is stored on the list screen itself. The Send button gets an
 * SmsListSendListener holding this listener, and that listener reaches the list back through
 * getListScreen. The list screen handles the form's Back command.
 */
package shoppinglist;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

final class SmsListListener implements ItemCommandListener {
	
	/**
	 * List to share.
	 */
	private final ShoppingList listScreen;
	
	/**
	 * Constructor.
	 * @param listScreen
	 */
	SmsListListener( ShoppingList listScreen ) {
		this.listScreen = listScreen;
	}

	public final void commandAction(Command command, Item item) {
		if ( command == ShoppingList.smsCommand ) {
			Form smsScreen = new Form( "SMS List" );
			// The field is assigned to the list screen's own field, not a local, so the screen can
			// read the number when it shares the list. Each opening replaces it with an empty
			// field.
			this.listScreen.phoneField = new TextField("Phone Number", "", 255, TextField.PHONENUMBER);
			StringItem sendItem = new StringItem( "", "Send", StringItem.BUTTON );
			sendItem.addCommand( ShoppingList.smsSendCommand );
			sendItem.setItemCommandListener( new SmsListSendListener( this ) );
			sendItem.setLayout( StringItem.LAYOUT_CENTER );		
				
			smsScreen.append( this.listScreen.phoneField );
			smsScreen.append( sendItem );
				
			smsScreen.addCommand( FlyingList.CMD_BACK );
			// Back is handled by the list screen, which chooses where it leads.
			smsScreen.setCommandListener( this.listScreen );
				
			FlyingList.display.setCurrent( smsScreen );
		}
	}
	
	/**
	 * Static accessor used by SmsListSendListener to find the list to share.
	 */
	static ShoppingList getListScreen(
		SmsListListener smsListListener
	) {
		return smsListListener.listScreen;
	}
}
