/*
 * Tests FlyingList's start and exit: a first start on empty stores, a later start reading stores
 * left by an earlier phone, the login store and the Exit command. Tests on file stores first
 * delete the emulator's folder in the user's home so earlier runs leave nothing behind. They then
 * start two Phone instances in turn on the same stores.
 */
package shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.Arrays;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

    @Test
    public void firstStartBuildsTheSampleListAndAsksForTheAddress() throws Exception {
        Phone phone = new Phone();
        phone.screen("Login Details");
        assertEquals("Sample List", ((List) phone.field("FlyingList", "shoppingList")).getString(0));
        // Phone.records sorts, so the stored items come back in alphabetical order even though the
        // screen keeps eggs first.
        assertEquals(Arrays.asList("brown sugar", "butter", "canola oil", "eggs", "maple syrup", "wholewheat flour"),
                Phone.records("Sample List"));
        assertEquals(6, phone.list("Sample List").size());
        phone.type("ann@home.example");
        phone.press("FlyingList", "CMD_OK");
        List menu = (List) phone.screen("Main Menu");
        assertEquals(Arrays.asList("To My Lists", "New List", "Inbox", "Status", "Help", "Settings", "Item Navigator"),
                Arrays.asList(Phone.strings(menu)));
    }

    @Test
    public void laterStartLoadsStoredListsAndHistoryAndOpensTheMenu() throws Exception {
        Phone.delete(new File(System.getProperty("user.home"), ".microemulator"));
        Phone first = Phone.loggedIn("file", "ann@home.example");
        first.openList("Sample List");
        first.addItem("milk");

        // The second phone goes straight to the main menu because the credentials store already
        // holds the address, and Sample List now has seven items including milk.
        Phone later = new Phone("file");
        later.screen("Main Menu");
        assertEquals("ann@home.example", later.field("FlyingList", "to"));
        assertEquals(7, later.list("Sample List").size());
        assertEquals(Arrays.asList("milk"), Arrays.asList(Phone.strings((List) later.field("FlyingList", "itemsHistoryList"))));
    }

    @Test
    public void loginSavesTheAddressAndResetUsernameOpensTheFormAgain() throws Exception {
        // A non-ASCII address checks that the credentials record comes back intact when
        // Phone.records decodes it as UTF-8.
        Phone phone = Phone.loggedIn("josé@x.example");
        assertEquals(Arrays.asList("josé@x.example"), Phone.records("credentials"));
        phone.select("Settings");
        phone.screen("Settings");
        // Item 0 of Settings resets the user name and brings back the login form.
        phone.pressItem(0);
        phone.screen("Login Details");
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Phone phone = Phone.loggedIn("ann@home.example");
        phone.press("FlyingList", "exitCommand");
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != phone.midlet);
        // running is read after the MIDlet has been replaced as the current one, and it must be
        // false.
        assertFalse((Boolean) phone.read(phone.midlet, "running"));
    }

    @Test
    public void exitEndsTheMidletWithTheStatusRowSelectedAndNoItems() throws Exception {
        Phone.delete(new File(System.getProperty("user.home"), ".microemulator"));
        Phone.loggedIn("file", "ann@home.example").removeList(0, "Sample List");
        Phone later = new Phone("file");
        ((List) later.screen("Main Menu")).setSelectedIndex(3, true);
        later.press("FlyingList", "exitCommand");
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != later.midlet);
    }
}
