/*
 * Tests the Item Navigator, a Canvas reached from the main menu, where left and right keys step
 * through the items of one list and up and down step between lists. Keys go in through the
 * emulator's DisplayAccess. The navigator's private title and item fields are then read by
 * reflection, polling with Phone.waitFor until they show the expected text. The helpers need the
 * main menu shown before open is called, and exit returns there. An item added through open(phone,
 * list, item) becomes the last item of that list.
 */
package shoppinglist;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

public class NavigatorTest {

    @Test
    public void arrowKeysMoveBetweenItemsAndLists() throws Exception {
        Phone phone = Phone.loggedIn("ann@home.example");
        phone.newList("Party");
        Canvas navigator = open(phone, "Party", "chips");

        // Starting on eggs, RIGHT moves to wholewheat flour, and eggs becomes previousItem.
        key(phone, navigator, Canvas.RIGHT, "currentItem", "wholewheat flour");
        assertEquals("eggs", phone.read(navigator, "previousItem"));
        // DOWN moves to Party, whose only item, chips, becomes current; UP returns to Sample List
        // with Party as the next title.
        key(phone, navigator, Canvas.DOWN, "currentTitle", "Party");
        assertEquals("chips", phone.read(navigator, "currentItem"));
        key(phone, navigator, Canvas.UP, "currentTitle", "Sample List");
        assertEquals("Party", phone.read(navigator, "nextTitle"));
    }

    @Test
    public void aListWithNoItemsShowsItsTitleAndNoItemAndKeysGoOn() throws Exception {
        Phone phone = Phone.loggedIn("ann@home.example");
        phone.newList("Party");
        phone.newList("Picnic");
        Canvas navigator = open(phone, "Picnic", "plates");

        // Party has no items, so currentItem stays empty even after RIGHT; DOWN then reaches
        // Picnic and its one item.
        key(phone, navigator, Canvas.RIGHT, "currentItem", "wholewheat flour");
        key(phone, navigator, Canvas.DOWN, "currentTitle", "Party");
        assertEquals("", phone.read(navigator, "currentItem"));
        key(phone, navigator, Canvas.RIGHT, "currentItem", "");
        key(phone, navigator, Canvas.DOWN, "currentTitle", "Picnic");
        assertEquals("plates", phone.read(navigator, "currentItem"));
    }

    @Test
    public void withNoListsTheKeysDoNothing() throws Exception {
        Phone phone = Phone.loggedIn("ann@home.example");
        // With the only list removed, DOWN and RIGHT leave both fields empty. The Canvas from the
        // first open is read again after reopening and must then show Party.
        phone.removeList(0, "Sample List");
        Canvas navigator = open(phone);
        key(phone, navigator, Canvas.DOWN, "currentTitle", "");
        key(phone, navigator, Canvas.RIGHT, "currentItem", "");
        exit(phone, navigator);
        phone.newList("Party");
        open(phone);
        key(phone, navigator, Canvas.DOWN, "currentTitle", "Party");
    }

    @Test
    public void afterListsOrItemsAreRemovedTheKeysGoOnFromTheNearestLeft() throws Exception {
        Phone phone = Phone.loggedIn("ann@home.example");
        phone.newList("Party");
        phone.newList("Picnic");
        Canvas navigator = open(phone);
        key(phone, navigator, Canvas.DOWN, "currentTitle", "Party");
        key(phone, navigator, Canvas.DOWN, "currentTitle", "Picnic");
        exit(phone, navigator);
        // Picnic, the third list, is removed while the navigator stood on it. DOWN then lands on
        // Party and UP on Sample List, so the keys carry on from lists that still exist.
        phone.removeList(2, "Picnic");
        open(phone);
        key(phone, navigator, Canvas.DOWN, "currentTitle", "Party");
        key(phone, navigator, Canvas.UP, "currentTitle", "Sample List");
        // Five RIGHT presses walk from eggs to maple syrup, the last sample item at index 5.
        for (String item : new String[] {"wholewheat flour", "brown sugar", "butter", "canola oil", "maple syrup"}) {
            key(phone, navigator, Canvas.RIGHT, "currentItem", item);
        }
        exit(phone, navigator);
        List sample = phone.openList("Sample List");
        // Removing the first four items leaves canola oil and maple syrup, so the old item
        // position past index 1 is gone; LEFT must then give canola oil.
        for (int i = 0; i < 4; i++) {
            sample.setSelectedIndex(i, true);
        }
        phone.press("FlyingList", "CMD_DEL_ITEM");
        phone.alert("Are you sure you want to remove selected item?");
        phone.press("FlyingList", "CMD_OK");
        phone.screen("Sample List");
        phone.press("FlyingList", "CMD_BACK");
        phone.screen("My Lists");
        phone.press("FlyingList", "CMD_BACK");
        open(phone);
        key(phone, navigator, Canvas.LEFT, "currentItem", "canola oil");
        exit(phone, navigator);
    }

    @Test
    public void exitLeavesTheNavigatorForTheMainMenu() throws Exception {
        Phone phone = Phone.loggedIn("ann@home.example");
        exit(phone, open(phone));
    }

    /** Adds the item to the list, goes back to the main menu, then opens the navigator. */
    private static Canvas open(Phone phone, String list, String item) throws Exception {
        phone.openList(list);
        phone.addItem(item);
        // Two Backs are needed: the list screen returns to My Lists, and that returns to the main
        // menu, which open(phone) expects.
        phone.press("FlyingList", "CMD_BACK");
        phone.screen("My Lists");
        phone.press("FlyingList", "CMD_BACK");
        return open(phone);
    }

    /** The navigator's Exit, then the main menu. */
    private static void exit(Phone phone, Canvas navigator) throws Exception {
        // Displayable keeps its commands behind a non-public getCommands, so it is called by
        // reflection. Element 0 is pressed as the Exit, after which the main menu must show.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        phone.press((Command) ((Vector) commands.invoke(navigator)).elementAt(0));
        phone.screen("Main Menu");
    }

    /** The seventh entry of the main menu. */
    private static Canvas open(Phone phone) throws Exception {
        phone.openMenu("Item Navigator");
        // Selecting the menu entry does not switch screens at once, so the test polls until a
        // Canvas is current.
        Phone.waitFor(() -> phone.display.getCurrent() instanceof Canvas);
        return (Canvas) phone.display.getCurrent();
    }

    /** Presses the arrow key as the phone's keypad does, then waits for the field to show the text. */
    private static void key(Phone phone, Canvas navigator, int action, String field, String text) throws Exception {
        // Key codes come from the navigator's getKeyCode, so each game action maps to the code
        // this emulated device uses; a press followed by a release mirrors a real keypad.
        DisplayAccess keypad = MIDletBridge.getMIDletAccess(phone.midlet).getDisplayAccess();
        keypad.keyPressed(navigator.getKeyCode(action));
        keypad.keyReleased(navigator.getKeyCode(action));
        Phone.waitFor(() -> {
            try {
                return text.equals(phone.read(navigator, field));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
