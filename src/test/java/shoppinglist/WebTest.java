/*
 * Tests emailing a list through the shared-lists web service and fetching it from another
 * account's Inbox. A SharedListsServer on a free port receives the phone's HTTP traffic through
 * the http.proxyHost and http.proxyPort properties. These are set once for the class and put back
 * after the one test that points them elsewhere. Each test logs in a sender and then a receiver as
 * separate Phone instances, with the server holding the sent list in between.
 */
package shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sharedlists.SharedListsServer;

public class WebTest {

    private static SharedListsServer server;

    /** The shared-lists server's stand-in on a free loopback port, reached as the phone's proxy. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through port().
        server = new SharedListsServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aListEmailedToAnAddressArrivesInItsInbox() throws Exception {
        Phone ann = Phone.loggedIn("ann@home.example");
        ann.newList("Party");
        ann.openList("Party");
        ann.addItem("chips");
        ann.addItem("soda");
        email(ann, "bob@home.example");
        ann.alert("The list was emailed");

        // The receiver's Inbox must show an alert naming the list and add it at index 1 with the
        // wwwImage icon. It must also store its items and append them to the item history, so
        // soda, the last item, ends the history.
        Phone bob = Phone.loggedIn("bob@home.example");
        bob.openMenu("Inbox");
        bob.alert("A New List has Arrived:\nList name: Party");
        List lists = (List) bob.field("FlyingList", "shoppingList");
        assertEquals("Party", lists.getString(1));
        assertSame(bob.read(bob.midlet, "wwwImage"), lists.getImage(1));
        assertEquals(Arrays.asList("chips", "soda"), Arrays.asList(Phone.strings(bob.list("Party"))));
        assertEquals(Arrays.asList("chips", "soda"), Phone.records("Party"));
        List history = (List) bob.field("FlyingList", "itemsHistoryList");
        assertEquals("soda", history.getString(history.size() - 1));
    }

    @Test
    public void aListWithFormCharactersAndOverTwoKilobytesArrivesWhole() throws Exception {
        // Items with +, &, % and = test form encoding, and nine items of 251 characters each push
        // the body past two kilobytes: 9 × 251 = 2259 characters.
        ArrayList<String> items = new ArrayList<String>(Arrays.asList("salt+pepper", "fish & chips", "50% off=yes"));
        char[] text = new char[250];
        Arrays.fill(text, 'x');
        for (int i = 0; i < 9; i++) {
            items.add(i + new String(text));
        }
        Phone ann = Phone.loggedIn("ann@home.example");
        ann.newList("Picnic");
        ann.openList("Picnic");
        for (String item : items) {
            ann.addItem(item);
        }
        email(ann, "dan@home.example");
        ann.alert("The list was emailed");

        Phone dan = Phone.loggedIn("dan@home.example");
        dan.openMenu("Inbox");
        dan.alert("A New List has Arrived:\nList name: Picnic");
        assertEquals(items, Arrays.asList(Phone.strings(dan.list("Picnic"))));
    }

    @Test
    public void aServerOutOfReachSaysTheListWasNotEmailed() throws Exception {
        Phone ann = Phone.loggedIn("ann@home.example");
        ann.openList("Sample List");
        ann.addItem("milk");
        // Binding and then closing a server socket yields a port with nothing listening, so the
        // send fails; finally restores the server's port for later tests.
        ServerSocket free = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
        free.close();
        try {
            email(ann, "bob@home.example");
            ann.alert("The list was not emailed");
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }

    /** Send > Email this list on the list shown now, to this address, then Send. */
    private static void email(Phone phone, String address) throws Exception {
        phone.press("ShoppingList", "sendCommand");
        phone.screen("Send List");
        // Item 0 of Send List opens the email form, and item 1 of that form sends.
        phone.pressItem(0);
        phone.screen("Email List");
        phone.type(address);
        phone.pressItem(1);
    }

    @Test
    public void anEmptyInboxSaysSo() throws Exception {
        // A fresh account that nothing was sent to gets an alert instead of a new list.
        Phone phone = Phone.loggedIn("carol@home.example");
        phone.openMenu("Inbox");
        phone.alert("No lists from web.");
    }
}
