/*
 * Exercises item handling in the FlyingList MIDlet through Phone, which presses the MIDlet's own
 * Command fields and waits for screens by title. Each test logs in first, so it starts on the main
 * menu with the six-item sample list already stored. It then opens that list and checks both the
 * on-screen List and the record stores behind it. Each command is pressed only after the screen it
 * belongs to is shown, because Phone gives a command to whatever screen is current.
 */
package shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class ItemsTest {

    @Test
    public void newItemIsStoredAndKeptInTheHistoryWhichCanBeChosenFromSortedAndCleared() throws Exception {
        Phone phone = Phone.loggedIn("ann@home.example");
        List sample = phone.openList("Sample List");
        phone.addItem("milk");
        // Index 6 is checked because the sample list holds six items at indexes 0 to 5, so a new
        // item lands just past them.
        assertEquals("milk", sample.getString(6));
        assertTrue(Phone.records("Sample List").contains("milk"));
        // The history store holds only milk here, while the history screen checked below also
        // shows the sample items.
        assertEquals(Arrays.asList("milk"), Phone.records("history"));

        phone.press("FlyingList", "CMD_ADD_ITEM");
        Form form = (Form) phone.screen("New Item");
        // Choosing an entry in the history returns to the same New Item form with the entry in its
        // first field, read through the form reference kept from before.
        phone.press("FlyingList", "CMD_SELECT_FROM");
        List history = (List) phone.screen("Item History");
        phone.select("butter");
        phone.screen("New Item");
        assertEquals("butter", ((TextField) form.get(0)).getString());

        phone.press("FlyingList", "CMD_SELECT_FROM");
        phone.screen("Item History");
        phone.press("FlyingList", "CMD_SORT");
        // After CMD_SORT the seven entries, the six sample items plus milk, come out in
        // alphabetical order.
        assertEquals(Arrays.asList("brown sugar", "butter", "canola oil", "eggs", "maple syrup", "milk", "wholewheat flour"),
                Arrays.asList(Phone.strings(history)));
        phone.press("FlyingList", "CMD_CLEAR");
        // CMD_CLEAR must empty both the screen and the history store.
        assertEquals(0, history.size());
        assertEquals(0, Phone.records("history").size());
    }

    @Test
    public void anEntryChosenFromTheHistoryGoesToTheListThatAsked() throws Exception {
        Phone phone = Phone.loggedIn("ann@home.example");
        // Party is made first so that a second list exists, which must stay empty: the chosen
        // entry has to go only to the list whose New Item form asked for the history.
        phone.newList("Party");
        List sample = phone.openList("Sample List");
        phone.press("FlyingList", "CMD_ADD_ITEM");
        phone.screen("New Item");
        phone.press("FlyingList", "CMD_SELECT_FROM");
        phone.screen("Item History");
        phone.select("canola oil");
        phone.screen("New Item");
        phone.press("FlyingList", "CMD_OK");
        assertEquals(sample, phone.screen("Sample List"));
        assertEquals("canola oil", sample.getString(6));
        // A count of two holds because canola oil was already one of the sample records and OK
        // stored it again.
        assertEquals(2, Collections.frequency(Phone.records("Sample List"), "canola oil"));
        assertEquals(0, phone.list("Party").size());
        assertEquals(0, Phone.records("Party").size());
    }

    @Test
    public void removeWithNothingCheckedShowsAnErrorAndWithAnItemCheckedRemovesIt() throws Exception {
        Phone phone = Phone.loggedIn("ann@home.example");
        List sample = phone.openList("Sample List");
        // With nothing checked, only an alert appears, and dismissing it returns to the list
        // unchanged.
        phone.press("FlyingList", "CMD_DEL_ITEM");
        phone.alert("No items are checked. Check the items to remove first.");
        phone.press(Alert.DISMISS_COMMAND);
        phone.screen("Sample List");
        // Index 3 is butter in the stored order eggs, wholewheat flour, brown sugar, butter, so
        // butter is the item removed.
        sample.setSelectedIndex(3, true);
        phone.press("FlyingList", "CMD_DEL_ITEM");
        phone.alert("Are you sure you want to remove selected item?");
        phone.press("FlyingList", "CMD_OK");
        phone.screen("Sample List");
        assertEquals(Arrays.asList("eggs", "wholewheat flour", "brown sugar", "canola oil", "maple syrup"),
                Arrays.asList(Phone.strings(sample)));
        assertFalse(Phone.records("Sample List").contains("butter"));
    }

    @Test
    public void sortOrdersTheItems() throws Exception {
        Phone phone = Phone.loggedIn("ann@home.example");
        List sample = phone.openList("Sample List");
        // sortCommand is a field of ShoppingList, the class of the list screens, not one of the
        // FlyingList commands used elsewhere.
        phone.press("ShoppingList", "sortCommand");
        assertEquals(Arrays.asList("brown sugar", "butter", "canola oil", "eggs", "maple syrup", "wholewheat flour"),
                Arrays.asList(Phone.strings(sample)));
    }
}
