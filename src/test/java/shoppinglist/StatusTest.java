/*
 * Tests the Status form, which gives a title row and a progress row for each list with items, and
 * its What's Left list of unchecked items. It also checks that the Help screen's first item leads
 * to the manual.
 */
package shoppinglist;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.app.ui.Message;

public class StatusTest {

    @Test
    public void statusShowsProgressOfEachListWithItemsAndWhatIsLeft() throws Exception {
        Phone phone = Phone.loggedIn("ann@home.example");
        phone.newList("Party");
        List sample = phone.openList("Sample List");
        // Checking indexes 0 and 3, eggs and butter, gives 2 done out of 6, and the other four
        // stay in list order. Party has no items and gets no rows, so the form has two.
        sample.setSelectedIndex(0, true);
        sample.setSelectedIndex(3, true);
        phone.press("FlyingList", "CMD_BACK");
        phone.screen("My Lists");
        phone.press("FlyingList", "CMD_BACK");
        phone.openMenu("Status");
        Form status = (Form) phone.screen("Status");
        assertEquals(2, status.size());
        assertEquals("Sample List", ((StringItem) status.get(0)).getText());
        assertEquals("2 done out of 6 items.", status.get(1).getLabel());
        phone.press("FlyingList", "CMD_UNCOMPLETED");
        List left = (List) phone.screen("What's Left");
        assertEquals(Arrays.asList("wholewheat flour", "brown sugar", "canola oil", "maple syrup"),
                Arrays.asList(Phone.strings(left)));
    }

    @Test
    public void statusOpensWithMoreListsThanItems() throws Exception {
        Phone phone = Phone.loggedIn("ann@home.example");
        // Six empty lists plus the sample list make more lists than the sample list's six items,
        // yet the form must still open with just that list's two rows.
        for (int i = 1; i <= 6; i++) {
            phone.newList("List " + i);
        }
        phone.openMenu("Status");
        assertEquals(2, ((Form) phone.screen("Status")).size());
    }

    @Test
    public void helpTextLinksToTheManual() throws Exception {
        Vector<String> shown = new Vector<String>();
        // Texts that MicroEmulator passes to Message listeners are collected, and pressing the
        // Help form's first item must produce one naming the manual.
        Message.addListener((level, title, text, error) -> shown.add(text));
        Phone phone = Phone.loggedIn("ann@home.example");
        phone.openMenu("Help");
        phone.screen("Help");
        phone.pressItem(0);
        Phone.waitFor(() -> shown.toString().contains("http://www.shared-lists.example/manual.html"));
    }
}
