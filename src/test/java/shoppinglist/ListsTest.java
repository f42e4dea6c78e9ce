/*
 * Tests the My Lists screen: opening a list, adding lists from the New List form and removing a
 * list together with its record store. Results are read back through FlyingList's static
 * shoppingList screen and its listVector of list screens.
 */
package shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ListsTest {

    @Test
    public void selectingAListOnTheListsScreenOpensItsItems() throws Exception {
        Phone phone = Phone.loggedIn("ann@home.example");
        phone.openList("Sample List");
        assertEquals("eggs", ((List) phone.display.getCurrent()).getString(0));
    }

    @Test
    public void newListAddsAListButAnEmptyOrUsedNameAddsNone() throws Exception {
        Phone phone = Phone.loggedIn("ann@home.example");
        // The empty name and the repeated Sample List are both refused, so only Party follows the
        // sample list and listVector holds two screens.
        for (String name : new String[] {"Party", "", "Sample List"}) {
            phone.newList(name);
        }
        assertEquals(Arrays.asList("Sample List", "Party"), Arrays.asList(Phone.strings((List) phone.field("FlyingList", "shoppingList"))));
        assertEquals(2, ((java.util.Vector) phone.field("FlyingList", "listVector")).size());
    }

    @Test
    public void removingAListDeletesItAndItsStoreThenThereAreNoLists() throws Exception {
        Phone phone = Phone.loggedIn("ann@home.example");
        phone.openMenu("To My Lists");
        List lists = (List) phone.screen("My Lists");
        // Removing the only list leaves My Lists empty and deletes its record store. Opening the
        // menu entry again then gives an alert instead of the lists screen.
        phone.press("FlyingList", "CMD_DEL_ITEM");
        phone.alert("Are you sure you want to remove Sample List?");
        phone.press("FlyingList", "CMD_OK");
        phone.screen("My Lists");
        assertEquals(0, lists.size());
        assertNull(phone.list("Sample List"));
        assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("Sample List"));
        phone.press("FlyingList", "CMD_BACK");
        phone.openMenu("To My Lists");
        phone.alert("No lists yet");
    }
}
