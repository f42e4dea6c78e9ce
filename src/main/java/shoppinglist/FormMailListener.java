/*
 * On the send-email command, starts a MailSender thread for the list screen taken from the given
 * EmailListListener, shows a "mail sent" alert, and makes that list screen current again. Any
 * other command is ignored.
 */
package shoppinglist;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

final class FormMailListener implements ItemCommandListener{

    private final EmailListListener emailMenu;

    FormMailListener( EmailListListener emailMenu){
        this.emailMenu = emailMenu;

    }


        public final void commandAction(Command c, Item item) {
                if (c == ShoppingList.emailSendCommand) {
                    // Mail is sent on its own thread so the event thread is not blocked by the
                    // network.
                    MailSender mail = new MailSender(EmailListListener.getListScreen(emailMenu));
                    Thread t = new Thread(mail);
                    t.start();
                    FlyingList.display.setCurrent(new Alert(
                                     "", "mail sent", null,
                                     AlertType.CONFIRMATION));
                    FlyingList.display.setCurrent(EmailListListener.getListScreen(emailMenu));
                    
                } 
        }

}
