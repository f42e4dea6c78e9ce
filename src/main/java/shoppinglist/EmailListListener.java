/*
 * Builds and shows an email form when the shared email command fires on the list screen. The
 * form's address field is put in the static ShoppingList.emailAddressField, where MailSender's
 * constructor reads it. The Send button hands this listener to FormMailListener, which can recover
 * the list through getListScreen. The list screen handles the form's Back command.
 */
package shoppinglist;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

final class EmailListListener implements ItemCommandListener {
	/**
	 * List to be shared.
	 */
	private final ShoppingList listScreen;
	
	/**
	 * Constructor.
	 * @param listScreen
	 */
	EmailListListener( ShoppingList listScreen ) {
		this.listScreen = listScreen;
	}

	/**
	 * Handle soft button events.
	 */
	public final void commandAction(Command command, Item item) {
		if ( command == ShoppingList.emailCommand ) {
			Form emailScreen = new Form( "Email List" );
			// The field is stored in a static field rather than a local because MailSender reads
			// the address from it. Each opening replaces the previous field, so the address always
			// starts empty.
			ShoppingList.emailAddressField = new TextField("Email Address", "", 255, TextField.EMAILADDR );
			StringItem mailItem = new StringItem( "", "Send", StringItem.BUTTON );
			mailItem.setLayout( StringItem.LAYOUT_CENTER );
			mailItem.addCommand( ShoppingList.emailSendCommand );
			mailItem.setItemCommandListener( new FormMailListener( this ) );
			
			emailScreen.append( ShoppingList.emailAddressField );
			emailScreen.addCommand( FlyingList.CMD_BACK );
			// The list screen, not this listener, receives Back, so it decides which screen Back
			// returns to.
			emailScreen.setCommandListener( this.listScreen );
			emailScreen.append( mailItem );
			
			FlyingList.display.setCurrent( emailScreen );
		}
	}	
	
	/**
	 * Static accessor that lets the send listener reach the list to be emailed.
	 */
	static ShoppingList getListScreen(
		EmailListListener emailListListener
	) {
		return emailListListener.listScreen;
	}	
}
