/*
 * On the send-email command, starts a MailSender thread for the ShoppingList given at
 * construction, shows a "mail sent" alert, and returns to that list. Other commands are ignored.
 */
package shoppinglist;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

final class ListMailListener implements ItemCommandListener{

    private final ShoppingList list;

    ListMailListener( ShoppingList list){
        this.list = list;

    }


        public final void commandAction(Command c, Item i) {
                if (c == ShoppingList.emailSendCommand) {
                    // Sending runs on its own thread so the event thread is not blocked by the
                    // network.
                    MailSender mail = new MailSender(list);
                    Thread t = new Thread(mail);
                    t.start();
                    FlyingList.display.setCurrent(new Alert(
                                     "", "mail sent", null,
                                     AlertType.CONFIRMATION));
                    FlyingList.display.setCurrent(list);
                    
                } 
        }

}
