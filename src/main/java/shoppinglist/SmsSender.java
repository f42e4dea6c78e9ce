/*
 * Sends one SMS text message, built from the given text, to the number in the list's phoneField;
 * it is meant to run on its own thread. On success run returns quietly. Any exception is printed
 * and an error alert is shown, and the connection is closed in every case.
 */
package shoppinglist;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends the SMS Message. Will be run in a separate thread.
 */
final class SmsSender implements Runnable {

    private String message;
    /**
     * Supplies the destination number at send time, so edits to phoneField before the thread runs
     * are used.
     */
    private final ShoppingList list;

    public SmsSender(ShoppingList list, String message) {
        this.list = list;
        this.message = message;
    }

    public final void run() {
        MessageConnection conn = null;
        try {
            conn = (MessageConnection) Connector.open("sms://" + list.phoneField.getString());
            TextMessage txt =
                    (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);

            txt.setPayloadText(message);
            conn.send(txt);
            // Returning from the try still runs the finally block, then skips the error alert
            // below.
            return;
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (SecurityException se) {
            se.printStackTrace();
        } catch (IllegalArgumentException iae){
            iae.printStackTrace();
        } catch (Exception e){
            // Caught after the specific exceptions so any other runtime failure also ends with the
            // error alert.
            e.printStackTrace();
        } finally {
            // Closed whether or not the send went through.
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        // Reached only when sending failed.
        FlyingList.display.setCurrent(new Alert("", "SMS not sent", null, AlertType.ERROR));

  
    }
}
