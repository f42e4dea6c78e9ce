/*
 * Background loop that receives lists sent by message while the MIDlet's ready flag stays set.
 * Each wait blocks on the MIDlet's message connection. Text payloads are turned into UTF-8 bytes,
 * and binary messages are kept in the MIDlet's msg field. The payload is split on newlines: the
 * first line is the title and later lines are items. A new list is added to the shared vector and
 * the main screen with an SMS icon, then saved. Any exception ends the thread.
 */
package shoppinglist;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.List;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.TextMessage;

final class SmsReceiver implements Runnable {
	/**
	 * The MIDlet that has this thread running.
	 */
	private final FlyingList midlet;
	
	SmsReceiver( FlyingList midlet ) {
		this.midlet = midlet;
	}
	
	public final void run() {
		try {
			while ( this.midlet.ready ) {
		   		Message received = this.midlet.conn.receive();
		   		byte[] payload;
		   		// Lists sent by this app arrive as text messages.
		   		if ( received instanceof TextMessage ) {
		   			payload = ((TextMessage) received).getPayloadText().getBytes( "utf-8" );
		   		} else {
		   			// A message that is neither text nor binary throws ClassCastException here.
		   			// The final catch turns that into the end of the thread.
		   			this.midlet.msg = (BinaryMessage) received;
		   			payload = this.midlet.msg.getPayloadData();
		   		}
	    		ShoppingList newList = null;
    			int index = 0;
    			int count = 0;
    			String theString = null;
    			try {
	    			theString = new String( payload, "utf-8" );
    				// Example: "Party\nchips\nsoda\n" gives list Party with items chips and soda.
    				// Without a final newline the last line is dropped. An empty first line stops
    				// parsing, so no list is made.
    				while ( index < payload.length && (index = theString.indexOf( '\n' )) > 0 ) {
    					if ( count == 0 )
    						newList = new ShoppingList( theString.substring( 0, index ), List.MULTIPLE );
    					else { 
   							newList.append( theString.substring( 0, index ), null );
   							FlyingList.itemCount++;
   						}
   					index++;
   					theString = theString.substring( index );
    				count++;
	    			}
    	    	} catch ( UnsupportedEncodingException e ) {
					e.printStackTrace();
				}
   				if ( newList != null ) {
	   				FlyingList.listVector.addElement( newList );
	   				FlyingList.shoppingList.append( newList.getTitle(), FlyingList.getSmsImage( this.midlet ) );
	   				newList.saveItems();
   				}
	        	// The binary payload is overwritten and the reference cleared, so a later text
	        	// message never sees stale binary data in msg.
	        	if ( this.midlet.msg != null )
	        		this.midlet.msg.setPayloadData( new byte[] { 0 } );
	        	this.midlet.msg = null;
		        FlyingList.display.setCurrent( FlyingList.shoppingList );
	       		// The thread pauses five seconds before waiting for the next message.
	       		Thread.sleep( 5000 );
	    	}
		} catch ( final IOException e ) {
			e.printStackTrace();
			return;
		} catch ( final SecurityException e ) {
			e.printStackTrace();
			return;
		} catch ( final IllegalArgumentException e ) {
			e.printStackTrace();
			return;
		} catch ( final Exception e ) {
			e.printStackTrace();
			return;
		}
	}	
}
