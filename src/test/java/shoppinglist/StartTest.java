package shoppinglist;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest {

    @Test
    public void firstStartBuildsTheSampleListAndAsksForTheAddress() throws Exception {
        Phone phone = new Phone();
        phone.screen("Login Details");
        assertEquals("Sample List", ((List) phone.field("FlyingList", "shoppingList")).getString(0));
        assertEquals(Arrays.asList("brown sugar", "butter", "canola oil", "eggs", "maple syrup", "wholewheat flour"),
                Phone.records("Sample List"));
        assertEquals(6, phone.list("Sample List").size());
        phone.type("ann@home.example");
        phone.press("FlyingList", "CMD_OK");
        List menu = (List) phone.screen("Main Menu");
        assertEquals("To My Lists", menu.getString(0));
        assertEquals(6, menu.size());
    }
}
