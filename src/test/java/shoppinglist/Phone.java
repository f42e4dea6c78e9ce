package shoppinglist;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * FlyingList started in MicroEmulator with no window, worked through its screens as a user would:
 * each command goes to the listener that the MIDlet set on the screen or item.
 */
final class Phone {
    final MIDlet midlet;
    final Display display;

    Phone() throws Exception {
        // Record stores kept in memory by default.
        this("memory");
    }

    Phone(String rms) throws Exception {
        // The MIDlet current before start is noted, so a newly started one can be told apart from
        // one left by an earlier phone.
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] {"--rms", rms, "shoppinglist.FlyingList"});
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != before);
        midlet = MIDletBridge.getCurrentMIDlet();
        display = Display.getDisplay(midlet);
    }

    /** A static field of one of the MIDlet's classes, as the emulator's class loader holds it. */
    Object field(String className, String name) throws Exception {
        // The MIDlet's classes come from the emulator's class loader, so the class is looked up
        // through it; a plain reference could load a separate copy with its own statics.
        return read(midlet.getClass().getClassLoader().loadClass("shoppinglist." + className), null, name);
    }

    /** The list screen (a ShoppingList) with this title, as FlyingList keeps it. */
    List list(String title) throws Exception {
        // Loops over an array copy of the vector and returns null when no list has the title.
        for (Object list : ((Vector) field("FlyingList", "listVector")).toArray()) {
            if (((List) list).getTitle().equals(title)) {
                return (List) list;
            }
        }
        return null;
    }

    /** The screen shown once one with this title is. */
    Displayable screen(String title) {
        // The display may have no current screen yet, hence the null check.
        waitFor(() -> display.getCurrent() != null && title.equals(display.getCurrent().getTitle()));
        return display.getCurrent();
    }

    /** Waits until an alert with this text is shown. */
    void alert(String text) {
        waitFor(() -> display.getCurrent() instanceof Alert && text.equals(((Alert) display.getCurrent()).getString()));
    }

    /** Gives the command to the screen shown now. */
    void press(Command command) throws Exception {
        // The listener is read from Displayable's private field and called directly on the test
        // thread.
        Displayable screen = display.getCurrent();
        ((CommandListener) read(Displayable.class, screen, "listener")).commandAction(command, screen);
    }

    void press(String className, String commandName) throws Exception {
        // The command is a static field of the named class.
        press((Command) field(className, commandName));
    }

    /** Picks an entry of the list shown now. */
    void select(String entry) throws Exception {
        List list = (List) display.getCurrent();
        for (int i = 0; i < list.size(); i++) {
            // Every entry equal to the text is selected; if none matches, SELECT_COMMAND is still
            // sent with the earlier selection.
            if (list.getString(i).equals(entry)) {
                list.setSelectedIndex(i, true);
            }
        }
        press(List.SELECT_COMMAND);
    }

    /** Presses an item of the form shown now: its own command goes to its listener. */
    void pressItem(int index) throws Exception {
        Item item = ((Form) display.getCurrent()).get(index);
        // Element 0 of the item's commands is taken as its command.
        Command command = (Command) ((Vector) read(Item.class, item, "commands")).elementAt(0);
        ((ItemCommandListener) read(Item.class, item, "commandListener")).commandAction(command, item);
    }

    /** Types into the first field of the form shown now. */
    void type(String text) {
        Form form = (Form) display.getCurrent();
        for (int i = 0; i < form.size(); i++) {
            // Only the first TextField is filled; a form without one is left unchanged.
            if (form.get(i) instanceof TextField) {
                ((TextField) form.get(i)).setString(text);
                return;
            }
        }
    }

    /** Starts the MIDlet and logs in, which leaves the main menu shown. */
    static Phone loggedIn(String address) throws Exception {
        return loggedIn("memory", address);
    }

    /** The same, with record stores of this kind (memory or file). */
    static Phone loggedIn(String rms, String address) throws Exception {
        Phone phone = new Phone(rms);
        // A start with no stored address shows the login form.
        phone.screen("Login Details");
        phone.type(address);
        phone.press("FlyingList", "CMD_OK");
        phone.screen("Main Menu");
        return phone;
    }

    void openMenu(String entry) throws Exception {
        screen("Main Menu");
        select(entry);
    }

    /** From the main menu, New List with this name, OK, then back to the main menu. */
    void newList(String name) throws Exception {
        openMenu("New List");
        screen("New List");
        type(name);
        press("FlyingList", "CMD_OK");
        // OK leaves My Lists shown, so Back is needed to return to the main menu.
        screen("My Lists");
        press("FlyingList", "CMD_BACK");
    }

    /** From the main menu, To My Lists, then the list with this title. */
    List openList(String title) throws Exception {
        openMenu("To My Lists");
        screen("My Lists");
        select(title);
        return (List) screen(title);
    }

    /** From the main menu, removes the list at this place in My Lists, then back to the main menu. */
    void removeList(int index, String title) throws Exception {
        openMenu("To My Lists");
        ((List) screen("My Lists")).setSelectedIndex(index, true);
        press("FlyingList", "CMD_DEL_ITEM");
        alert("Are you sure you want to remove " + title + "?");
        press("FlyingList", "CMD_OK");
        screen("My Lists");
        press("FlyingList", "CMD_BACK");
    }

    /** New Item on the list shown now, then OK. */
    void addItem(String name) throws Exception {
        // The title is read before leaving, so the wait below is for the return to this same list.
        String list = display.getCurrent().getTitle();
        press("FlyingList", "CMD_ADD_ITEM");
        screen("New Item");
        type(name);
        press("FlyingList", "CMD_OK");
        screen(list);
    }

    static String[] strings(List list) {
        String[] strings = new String[list.size()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = list.getString(i);
        }
        return strings;
    }

    static void delete(File file) {
        File[] files = file.listFiles();
        // listFiles gives null for a plain file or a missing path, which ends the recursion there.
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        // Children are deleted first because File.delete fails on a directory that is not empty.
        file.delete();
    }

    /** The records of a store, as text, sorted (stores enumerate in no set order). */
    static ArrayList<String> records(String store) throws Exception {
        ArrayList<String> records = new ArrayList<String>();
        // With false the store must already exist, or openRecordStore throws.
        RecordStore rs = RecordStore.openRecordStore(store, false);
        RecordEnumeration re = rs.enumerateRecords(null, null, false);
        while (re.hasNextElement()) {
            // Records are decoded as UTF-8.
            records.add(new String(re.nextRecord(), "utf-8"));
        }
        rs.closeRecordStore();
        Collections.sort(records);
        return records;
    }

    static void waitFor(BooleanSupplier condition) {
        // Gives up after 5 seconds, checking every 20 ms.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A field of the MIDlet or of one of its objects. */
    Object read(Object owner, String name) throws Exception {
        return read(owner.getClass(), owner, name);
    }

    private static Object read(Class<?> type, Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, so callers pass
        // Displayable.class or Item.class for inherited fields.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
