package shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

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
        ann.press("ShoppingList", "sendCommand");
        ann.screen("Send List");
        ann.pressItem(0);
        ann.screen("Email List");
        ann.type("bob@home.example");
        ann.pressItem(1);
        ann.alert("The list was emailed");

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
    public void anEmptyInboxSaysSo() throws Exception {
        Phone phone = Phone.loggedIn("carol@home.example");
        phone.openMenu("Inbox");
        phone.alert("No lists from web.");
    }
}
