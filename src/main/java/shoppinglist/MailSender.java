/*
 * Posts one shopping list to the share endpoint as a URL-encoded form. The form holds the title,
 * the sender (FlyingList.to, used for both from and name), the recipient address and each item. It
 * runs as a Runnable, so the network work stays off the thread that started it. The recipient is
 * captured when the object is built, so the email form's field must exist and be filled before
 * construction. An alert reports success or failure.
 */
package shoppinglist;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

final class MailSender implements Runnable {
	/**
	 * Email address.
	 */
	private String emailAddress;
	
	/**
	 * List that is sent.
	 */
	private final ShoppingList list;
	
	/**
	 * Constructor.
	 * @param list
	 * 		Email List.
	 */
	MailSender( ShoppingList list ) {
		this.list = list;
		// The address is read once, so later edits to the field do not change this send.
		this.emailAddress = ShoppingList.emailAddressField.getString();
	}

	/**
	 * Make the list information into a String and send it to our server.
	 */
	public final void run() {		
		String m = "title=" + FlyingList.urlEncode( this.list.getTitle() ) + "&from=" + FlyingList.urlEncode( FlyingList.to ) + "&name=" + FlyingList.urlEncode( FlyingList.to ) +
		"&to=" + FlyingList.urlEncode( this.emailAddress );
		// Items are numbered from zero. For example, two entries add "&item0=...&item1=...". An
		// empty list sends only title, from, name and to.
		for ( int i = 0 ; i < this.list.size() ; i++ )
			m += "&item" + i + "=" + FlyingList.urlEncode( this.list.getString( i ) );
		
		HttpConnection hpconn = null;
        OutputStream dout = null;
        try {
			hpconn = (HttpConnection) Connector.open( "http://www.shared-lists.example/share.php" );
			hpconn.setRequestMethod( HttpConnection.POST );
        	hpconn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            dout = hpconn.openOutputStream();
        	dout.write( m.getBytes( "utf8" ) );
        	// The status code is not checked, so any HTTP response counts as success. Only an
        	// IOException counts as failure.
        	hpconn.getResponseCode();
		} catch (IOException e) {
			FlyingList.display.setCurrent( new Alert( "", "The list was not emailed", null, AlertType.ERROR ) );
			return;
		} finally {
			// This runs whether the post succeeded or not. A failure while closing is only
			// printed.
			try {
				if ( dout != null )
					dout.close();
	        	if ( hpconn != null )
	        		hpconn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}	
		// Reached only when no IOException occurred, because the catch returns before this point.
		FlyingList.display.setCurrent( new Alert( "", "The list was emailed", null, AlertType.CONFIRMATION ) );
	}
}
