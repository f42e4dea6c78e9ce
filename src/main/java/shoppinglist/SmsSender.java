package shoppinglist;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends the SMS Message. Will be run in a separate thread.
 */
final class SmsSender implements Runnable {

    private String message;
    private final ShoppingList list;

    public SmsSender(ShoppingList list, String message) {
        this.list = list;
        this.message = message;
    }

    public final void run() {
        try {
            MessageConnection conn = (MessageConnection) Connector.open("sms://" + list.phoneField.getString());
            javax.wireless.messaging.TextMessage txt =
                    (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);

            txt.setPayloadText(message);
            conn.send(txt);
            // The connection is closed only after a successful send; on any exception it stays
            // open and the error is just printed.
            conn.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (SecurityException se) {
            se.printStackTrace();
        } catch (IllegalArgumentException iae){
            iae.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

  
    }
}
