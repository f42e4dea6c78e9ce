/*
 * Pulls lists waiting for the user named in FlyingList.to from a web server and adds them to the
 * app. The connection and stream are stored in the MIDlet's fields hconn and inputStream. The
 * whole response is read into memory and split on '@'. The first piece is the list title, and each
 * later piece becomes an item in the new list and in the history list. A found list is appended to
 * the shared list vector and the main screen, then saved. An alert reports the outcome either way.
 */
package shoppinglist;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.List;

final class InboxFetcher implements Runnable {
	private final FlyingList midlet;
	
	InboxFetcher( FlyingList midlet ) {
		this.midlet = midlet;
	}
	
	/**
	 * synchronized stops two threads sharing one fetcher from parsing responses at the same time.
	 */
	public final synchronized void run() {
		try {
	        this.midlet.hconn = (HttpConnection)Connector.open( "http://www.shared-lists.example/pull.php?toemail="+FlyingList.urlEncode( FlyingList.to ) );
	        this.midlet.hconn.setRequestProperty( "Accept", "text/*" );
	        this.midlet.hconn.setRequestProperty( "Accept-Charset", "*" );
	        this.midlet.hconn.setRequestProperty( "Accept-Encoding", "*" );
	        this.midlet.inputStream = this.midlet.hconn.openInputStream();
		} catch (IOException e1) {
			// Connect failures end the run here, before the loop, so running is left untouched.
			FlyingList.display.setCurrent( new Alert( "", "Could not reach the web.", null, AlertType.ERROR ) );
			return;
		}
	    try {
			this.midlet.inputStream.available();
			// running is cleared at the end of the pass, so each call parses at most one response.
			while ( this.midlet.running ) {
				// The whole answer, however many reads it takes.
				ByteArrayOutputStream all = new ByteArrayOutputStream();
				byte[] b = new byte[2048];
				// One read may return only part of the body, so the loop keeps reading until end
				// of stream.
				for ( int n; (n = this.midlet.inputStream.read( b )) != -1; )
					all.write( b, 0, n );
				b = all.toByteArray();
		
				ShoppingList newList = null;
				int count = 0;
				String theString = null;  
				int index = 0;
				// Example: "Groceries@milk@eggs@" gives a list titled Groceries with items milk
				// and eggs. Any text after the last '@' is dropped. An '@' at position 0 (an empty
				// piece) stops parsing, because indexOf must be greater than zero.
				theString = new String( b, "utf-8" );
				// The web server puts @ between each shopping list item, so we use @ as a delimeter.
    			while ( index < b.length && (index = theString.indexOf( '@' )) > 0 ) {
   					if ( count == 0 ) {
	    				newList = new ShoppingList( theString.substring( 0, index ), List.MULTIPLE );
	    				newList.addCommand( ShoppingList.sendCommand );
	    				newList.addCommand( ShoppingList.sortCommand );
   					} else {
						// newList is non-null here because the first piece (count 0) always
						// creates it.
						newList.append( theString.substring( 0, index ), null );
						// We also add each item to the history list.
						FlyingList.itemsHistoryList.append( theString.substring( 0, index ), null );
						FlyingList.itemCount++;
    				}	
    				index++;
    				theString = theString.substring( index );
	    			count++;
	    		}
    			if ( newList != null ) {
					// If there is a new list, we indicate to the user that it has arrived.
					FlyingList.listVector.addElement( newList );
					// The web icon marks this list as one that arrived from the server.
					FlyingList.shoppingList.append( newList.getTitle(), FlyingList.getWwwImage( this.midlet ) );
					newList.saveItems();
					Alert alert = new Alert(
							"", 
							"A New List has Arrived:\nList name: " + newList.getTitle(), 
							null, 
							AlertType.CONFIRMATION
					);				
					FlyingList.display.setCurrent( alert );
				}
				// newList stays null when the response had no '@' after a non-empty title.
				if ( newList == null ) {
					// Let the user know that there are no new lists.
					Alert alert = new Alert(
						"", 
						"No lists from web." ,
						null, 
						AlertType.CONFIRMATION
					);
					FlyingList.display.setCurrent( alert );	
				}
				this.midlet.running = false;
			}
		} catch (IOException e) {
			FlyingList.display.setCurrent( new Alert( "", "Could not reach the web.", null, AlertType.ERROR ) );
			return;
		}
    }
}
