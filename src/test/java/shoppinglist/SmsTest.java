/*
 * Tests sending a list by SMS and receiving one, with SMS traffic passing as files under a
 * temporary folder named by the sms.network property. A sent message is found as the single file
 * in the folder named after the number. An incoming one is placed in the folder for port 1111 and
 * counts as taken once that folder is empty again. Each test gets a new folder, so messages from
 * other tests' phones are never mixed in.
 */
package shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

public class SmsTest {

    /**
     * The sample list as sent: the title line, then one line per item in list order, each ending
     * in a newline.
     */
    private static final String SAMPLE = "Sample List\neggs\nwholewheat flour\nbrown sugar\nbutter\ncanola oil\nmaple syrup\n";

    private File network;

    /** A network of its own, which the receivers of earlier tests' phones don't watch. */
    @Before
    public void newNetwork() throws Exception {
        network = Files.createTempDirectory("sms").toFile();
        // The property is set before Phone starts, so the MIDlet started in the test sees this
        // folder.
        System.setProperty("sms.network", network.getPath());
    }

    @Test
    public void theListsOwnSmsCommandSendsIt() throws Exception {
        Phone phone = Phone.loggedIn("ann@home.example");
        phone.openList("Sample List");
        phone.press("ShoppingList", "smsCommand");
        phone.screen("SMS List");
        phone.type("5550100");
        // The number goes into the form's first text field, and pressing item 1 sends it.
        phone.pressItem(1);
        assertEquals(SAMPLE, sent("5550100"));
    }

    @Test
    public void sendSmsThisListSendsIt() throws Exception {
        Phone phone = Phone.loggedIn("ann@home.example");
        phone.openList("Sample List");
        phone.addItem("milk");
        phone.press("ShoppingList", "sendCommand");
        phone.screen("Send List");
        phone.pressItem(1);
        phone.screen("SMS List");
        phone.type("5550100");
        phone.pressItem(1);
        // The added item follows the sample items, so the message is the sample text plus one more
        // line.
        assertEquals(SAMPLE + "milk\n", sent("5550100"));
    }

    @Test
    public void backOnTheSmsAndEmailFormsShowsTheList() throws Exception {
        Phone phone = Phone.loggedIn("ann@home.example");
        phone.openList("Sample List");
        phone.press("ShoppingList", "smsCommand");
        phone.screen("SMS List");
        phone.press("FlyingList", "CMD_BACK");
        phone.screen("Sample List");
        phone.addItem("milk");
        phone.press("ShoppingList", "sendCommand");
        phone.screen("Send List");
        // On Send List, item 0 leads to the email form and item 1 to the SMS form.
        phone.pressItem(0);
        phone.screen("Email List");
        phone.press("FlyingList", "CMD_BACK");
        phone.screen("Sample List");
    }

    @Test
    public void aListReceivedOnPort1111IsAddedWithTheSmsIconAndSaved() throws Exception {
        Phone phone = Phone.loggedIn("ann@home.example");
        // The message's first line becomes the list title, and the list appears at index 1 of My
        // Lists, after the sample list, with the MIDlet's smsImage. Its items are stored under
        // that title.
        deliver("Party\nchips\nsoda\n");
        List lists = (List) phone.screen("My Lists");
        assertEquals(Arrays.asList("chips", "soda"), Arrays.asList(Phone.strings(phone.list("Party"))));
        assertEquals("Party", lists.getString(1));
        assertSame(phone.read(phone.midlet, "smsImage"), lists.getImage(1));
        assertEquals(Arrays.asList("chips", "soda"), Phone.records("Party"));
    }

    @Test
    public void aMessageWithNoLineBreakAddsNoList() throws Exception {
        Phone phone = Phone.loggedIn("ann@home.example");
        // With no line break there is no title line to split off, so My Lists still holds only the
        // sample list.
        deliver("Party");
        List lists = (List) phone.screen("My Lists");
        assertEquals(1, lists.size());
    }

    /** Puts a message in this phone's folder for port 1111 and waits until it is taken. */
    private void deliver(String message) throws Exception {
        File port = new File(network, "1111");
        File file = new File(network, "message");
        // The file is written outside the port folder and then moved in, so the port folder only
        // ever receives the complete file.
        Files.write(file.toPath(), message.getBytes("UTF-8"));
        Files.move(file.toPath(), new File(port, "message").toPath());
        Phone.waitFor(() -> port.list().length == 0);
    }

    private String sent(String number) throws Exception {
        File folder = new File(network, number);
        // folder.list() is null until the folder exists, hence the null check before counting.
        Phone.waitFor(() -> folder.list() != null && folder.list().length == 1);
        return new String(Files.readAllBytes(folder.listFiles()[0].toPath()), "UTF-8");
    }
}
