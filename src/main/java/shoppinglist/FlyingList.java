/*
 * Runs a MIDP shopping-list app whose screens are all built once in the constructor and driven by
 * a single commandAction that dispatches on the current screen and the command. startApp fills the
 * static listVector and the shoppingList menu, either with a sample list or from record stores
 * named after each list. It then reads the saved address, starts one SMS receiver thread and shows
 * the login form or the main menu. Lists are added by name, by importing a received message, or
 * removed after a confirm alert, keeping listVector and shoppingList in step by title. Static
 * screens and commands are shared with the other classes of the package.
 */
package shoppinglist;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.MessageConnection;

/**
 * Handles main menu.
 * Adds new list.
 * Multiple stage MIDlet. Handles each ShoppingList
*/
public class FlyingList extends MIDlet implements CommandListener {

    public static String RECORDSTORE_NAME = "default_list_name";
    /**
     * Record store names found by startApp; listRecordStores gives null when the MIDlet owns no
     * stores, which selects the sample-list path.
     */
    private static String[] storeNames;
    /**
     * Set at the end of startApp so a resume after pause does not load the stored lists a second
     * time.
     */
    public boolean loaded = false;


    private static final Command exitCommand = new Command(Messages.getString("exit"), Command.EXIT, 0);
    public static final Command CMD_BACK = new Command(Messages.getString("back"), Command.BACK, 0);
    public static final Command CMD_ADD_SUB = new Command(Messages.getString("newlist"), Command.SCREEN, 1);
    public static final Command CMD_ADD_ITEM = new Command(Messages.getString("newitem"), Command.SCREEN, 2);
    public static final Command CMD_OK = new Command(Messages.getString("ok"), Command.OK, 1);
    public static final Command CMD_DEL_ITEM = new Command(Messages.getString("remove"), Command.ITEM, 1);
    private static final Command editCommand = new Command(Messages.getString("edit"), Command.ITEM, 20);
    public static final Command CMD_SELECT_FROM = new Command(Messages.getString("choose"), Command.ITEM, 2);
    public static final Command CMD_CLEAR = new Command(Messages.getString("clear"), Command.SCREEN, 2);
    public static final Command CMD_YES = new Command(Messages.getString("yes"), Command.SCREEN, 2);
    public static final Command CMD_NO = new Command(Messages.getString("no"), Command.SCREEN, 2);
    public static Command CMD_SORT = new Command(Messages.getString("sort"), Command.SCREEN, 1);
    public static final Command CMD_UNCOMPLETED = new Command("What's Left?", Command.SCREEN, 2);
    public static Display display;
    /**
     * Shown by the seventh main menu entry.
     */
    public ItemNavigator itemNavigator = new ItemNavigator();
    public Form settings = new Form("Settings");

    public static List MainMenu;
    private static String[] mainMenuItems = {
        Messages.getString("tomylist"), Messages.getString("newlist"),
        Messages.getString("inbox"),Messages.getString("status"),
        Messages.getString("help"),"Settings","Item Navigator"};

    /**
     * ShoppingList screens whose titles appear in shoppingList; opening and deleting find the
     * matching entry by title, not by index.
     */
    public static Vector listVector;
    public static List shoppingList;
    private static Form newListForm;
    private static TextField nameField;
    /**
     * One gauge per list, rebuilt each time the status screen is opened.
     */
    public static Gauge[] completedGauge;
    public static Form gaugeForm;
    /**
     * The "What's Left" screen, created on first use by makeuncompleted and then reused.
     */
    public static ShoppingList uncompleted;
    private Form helpForm;
    /**
     * Kept open after startApp so the login handler can rewrite the saved address.
     */
    private static RecordStore credentialsStore;
    public static List subjectsHistoryList;
    /**
     * Raised for each item built, loaded, added or received; the status screen returns at once while
     * it is zero.
     */
    public static int itemCount = 0;
    public static List itemsHistoryList;
    private Image itemImage, wwwImage, smsImage;
    public MessageConnection conn;
    public HttpConnection hconn;
    public BinaryMessage msg=null, hmsg=null;

    /**
     * Created in the constructor and shared with the arrived-list form and the delete confirmation
     * alert.
     */
    public static Command CMD_IMPORT, CMD_CANCEL;
    public Alert arrivedAlert ;
    public Form arrivedForm;
    private Thread loaderThread;
    private Thread inboxThread;
    private Alert confirmAlert = null;
    private String removeTitle;
    private Form activationForm;
    private TextField keyField;

    InputStream inputStream  = null;
    public Form user = new Form("Login Details");
    public TextField toaddress = new TextField(
            "Your Email Address: ",
            "", 256, TextField.ANY);
    public String name = "", from="";
    /**
     * Saved email address; "0" means none is stored, and startApp then opens the login form
     * instead of the main menu.
     */
    public static String to = "0";
    boolean ready = true;
    boolean running = true;

    public FlyingList() {

        // Kept static so the listener and sender classes can switch screens through
        // FlyingList.display.
        display = Display.getDisplay(this);


        MainMenu = new List(Messages.getString("mainmenu"), Choice.IMPLICIT, mainMenuItems, null);
        MainMenu.addCommand(exitCommand);
        MainMenu.setCommandListener(this);

        String[] shoppinglist = {};
        shoppingList = new List(Messages.getString("shoppinglist"),
                Choice.IMPLICIT, shoppinglist, null);
        shoppingList.addCommand(CMD_DEL_ITEM);
        shoppingList.addCommand(CMD_BACK);
        shoppingList.setCommandListener(this);

        subjectsHistoryList = new List("history", Choice.IMPLICIT, shoppinglist, null);

        itemsHistoryList = new List(Messages.getString("itemslist"),
                Choice.IMPLICIT);
        itemsHistoryList.addCommand(CMD_BACK);
        itemsHistoryList.addCommand(CMD_CLEAR);
        itemsHistoryList.addCommand(CMD_SORT);
        itemsHistoryList.setCommandListener(this);


        nameField = new TextField(Messages.getString("name"), null, 50, TextField.ANY);
        newListForm = new Form(Messages.getString("newlist"));
        newListForm.addCommand(CMD_OK);
        newListForm.addCommand(CMD_BACK);
        newListForm.setCommandListener(this);
        newListForm.append(nameField);

        gaugeForm = new Form(Messages.getString("progress"));
        gaugeForm.addCommand(CMD_BACK);
        gaugeForm.addCommand(CMD_UNCOMPLETED);
        gaugeForm.setCommandListener(this);



        //activation form
        activationForm = new Form(Messages.getString("activation"));
        keyField = new TextField(Messages.getString("keyfield"), null, 16, 0);
        // Both activation commands are handled by returning at once in commandAction.
        keyField.setDefaultCommand(CMD_YES);
        StringItem strtrial = new StringItem(null, Messages.getString("trial"), Item.HYPERLINK);
        strtrial.setDefaultCommand(CMD_NO);
        activationForm.append(strtrial);
        activationForm.append(keyField);
        activationForm.addCommand(CMD_YES);
        activationForm.addCommand(CMD_NO);
        activationForm.setCommandListener(this);


        //input user cridintials
        user.append(toaddress);
        user.addCommand(CMD_OK);
        user.setCommandListener(this);



        // Each buffer has a fixed size for its image resource, and the same length is passed to
        // read and to Image.createImage.
        byte[] imageData = new byte[1124];
        byte[] wwwimageData = new byte[1024];
        byte[] smsimageData = new byte[2048];
        try {
            getClass().getResourceAsStream("/test2.gif").read(imageData, 0, 1124);
            getClass().getResourceAsStream("/www.gif").read(wwwimageData, 0, 1024);
            getClass().getResourceAsStream("/sms.gif").read(smsimageData, 0, 2048);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        itemImage = Image.createImage(imageData, 0, 1124);
        wwwImage = Image.createImage(wwwimageData, 0, 1024);
        smsImage = Image.createImage(smsimageData, 0, 2048);

        //show an alert when message arrived
        arrivedAlert = new Alert(Messages.getString("arrivedlist"), Messages.getString("arrivedlist"), null, AlertType.CONFIRMATION);
        arrivedAlert.setTimeout(2000);

        arrivedForm = new Form(Messages.getString("arrivedlist"));
        CMD_IMPORT = new Command(Messages.getString("save"), Command.OK, 1);
        CMD_CANCEL = new Command(Messages.getString("cancel"), Command.CANCEL, 1);
        arrivedForm.addCommand(CMD_IMPORT);
        arrivedForm.addCommand(CMD_CANCEL);
        arrivedForm.setCommandListener(this);

        try {
            if (conn != null) {
                conn.close();
            }
            // With no host, the address opens a server connection that receives messages sent to
            // port 1111; destroyApp closes it.
            conn = (MessageConnection) Connector.open("sms://:1111");

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    protected void startApp() {
        if ((storeNames = RecordStore.listRecordStores())==null) {
            // String an example list
            // each row is a ShoppingList
            // from left to right, is as follows:
            // {Name, Item1, Item2, ..., ItemN}
            String[][] exampleData = {
                {"Sample List", "eggs", "wholewheat flour", "brown sugar", "butter", "canola oil", "maple syrup"}
            };
            // First run only: the example row becomes one list titled "Sample List" with six
            // items, so itemCount ends at 6 and each item is also added to the items history.
            listVector = new Vector(exampleData.length);
            ShoppingList[] exampleLists = new ShoppingList[exampleData.length];
            for (int i = 0; i < exampleData.length; i++) {
                exampleLists[i] = new ShoppingList(exampleData[i][0], List.MULTIPLE);
                for (int j = 1; j < exampleData[i].length; j++) {
                    exampleLists[i].append(exampleData[i][j], null);
                    itemsHistoryList.append(exampleData[i][j], null);
                        itemCount++;
                }
                listVector.addElement(exampleLists[i]);
                shoppingList.append(exampleLists[i].getTitle(), itemImage);
                // Writes the sample list out so later launches find it among the record stores.
                exampleLists[i].saveItems();


            }
            


           
        }

        else if (!loaded) {
            listVector = new Vector(storeNames.length);
            for (int i = 0; i < storeNames.length; i++) {

                // The credentials store and the What's Left store are not lists; "history" holds
                // one item name per record in UTF-8, and every other store becomes a list titled
                // with the store's name.
                if (!(storeNames[i].equals("credentials")) && !(storeNames[i].equals("What's Left"))) {

                    if (storeNames[i].equals("history")) {
                        try {
                            RecordStore historyStore = RecordStore.openRecordStore(storeNames[i], false);
                            RecordEnumeration re = historyStore.enumerateRecords(null, null, false);

                            while (re.hasNextElement()) {
                                try {
                                    String historyEntry = new String(re.nextRecord(),"utf-8");
                                    itemsHistoryList.append(historyEntry, null);
                                } catch (UnsupportedEncodingException uee) {
                                    uee.printStackTrace();
                                }
                            }
                            historyStore.closeRecordStore();
                        } catch (RecordStoreException rse) {
                            rse.printStackTrace();
                        }

                    } else {
                        ShoppingList storedList = new ShoppingList(storeNames[i], List.MULTIPLE);
                        listVector.addElement(storedList);
                        shoppingList.append(storeNames[i], itemImage);
                    }
                }

            }
        }
        loaded = true;

        try {
            // The true flag creates the store when absent, so credentialsStore is not null after
            // this succeeds.
            credentialsStore = RecordStore.openRecordStore("credentials", true);
            if (credentialsStore.getNumRecords() > 0) {
                RecordEnumeration re = credentialsStore.enumerateRecords(null, null, false);
                byte[] bytes = null;

                // Every record is read in turn and the last non-null one becomes the address.
                while (re.hasNextElement()) {
                    bytes = re.nextRecord();
                    if (bytes != null) {
                        to = new String(bytes);
                    }
                }

            }
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        }
                
        // The SMS receiver thread starts once, not again on a resume, before either screen is shown.
        if (loaderThread == null) {
            SmsReceiver sms = new SmsReceiver(this);
            loaderThread = new Thread(sms);
            loaderThread.start();
        }
        // No saved address yet, so the user must enter one before reaching the menu.
        if (to.equals("0")) {
            display.setCurrent(user);
        }
        else{
            display.setCurrent(MainMenu);
        }
    }

    protected void destroyApp(boolean unconditional) {
       
        newListForm = null;
        // Frees port 1111, which also ends the SMS receiver's wait.
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void pauseApp() {
    }

    /**
     * Handles commands pr screen.
     */
    public void commandAction(Command command, Displayable screen) {

        // A select on the main menu is a menu pick, where the selected index decides the action;
        // Exit goes on to the exit command below.
        if (screen.equals(MainMenu)) {
            if (command == List.SELECT_COMMAND) {

                // Cases follow the order of mainMenuItems.
                switch (MainMenu.getSelectedIndex()) {
                    case 0:
                        // With no lists, an info alert is shown instead of an empty list screen.
                        if (shoppingList.size() > 0) {

                            display.setCurrent(shoppingList);
                        } else {
                            display.setCurrent(new Alert(null, Messages.getString("nolistsyet"), null, AlertType.INFO));
                        }

                        break;
                    case 1:
                        display.setCurrent(newListForm);
                        break;
                    case 2:
                        // running is set back to true before each new InboxFetcher thread; the
                        // exit command clears it.
                        running = true;
                        InboxFetcher inbox = new InboxFetcher(this);
                        inboxThread = new Thread(inbox);
                        inboxThread.start();
                        break;
                    case 3:
                        if (itemCount == 0) {
                            return;
                        }
                        gaugeForm.deleteAll();
                        // Example: with three lists on a screen 300 pixels high, each gauge asks
                        // for 100 pixels of height; lists with no items get neither a title nor a
                        // gauge, but still use a slot in this array.
                        completedGauge = new Gauge[listVector.size()];
                        for (int i = 0; i < listVector.size(); i++) {
                            completedGauge[i] = new Gauge(Messages.getString("itemsleft"), false, 1, 1);

                            completedGauge[i].setPreferredSize(screen.getWidth() / 2, screen.getHeight() / listVector.size());
                            ShoppingList currentlyChecked = (ShoppingList) listVector.elementAt(i);
                            if (currentlyChecked.size() > 0) {
                                StringItem title = new StringItem("", currentlyChecked.getTitle(), Item.HYPERLINK );
                                gaugeForm.append(title);
                                completedGauge[i].setMaxValue(currentlyChecked.size());

                                int completed = countSelectedItems(currentlyChecked);
                                completedGauge[i].setValue(completed);
                                // Example: two of five items checked gives a gauge value of 2 and
                                // the label "2 done out of 5 items.".
                                completedGauge[i].setLabel(completed + " done" + " out of " + currentlyChecked.size() + " items.");
                                gaugeForm.append(completedGauge[i]);
                            }
                        }
                        display.setCurrent(gaugeForm);
                        break;
                    case 4:
                        //help form
                        StringItem html = new StringItem(null, Messages.getString("helpcontent"), Item.HYPERLINK);
                        // The item command with an empty label is handed to HelpCommandListener,
                        // which gets it back when the link is activated.
                        Command defHelpCommand = new Command("", Command.SCREEN, 0);
                        html.addCommand(defHelpCommand);
                        html.setItemCommandListener(new HelpCommandListener(this, defHelpCommand));
                        StringItem buyNow = new StringItem(null, Messages.getString("buynow"), Item.HYPERLINK);
                        Command defbuyCommand = new Command("", Command.SCREEN, 0);
                        buyNow.addCommand(defbuyCommand);                        
                        buyNow.setItemCommandListener(new BuyNowListener(this, defbuyCommand));

                        //only the help text is shown on the help form
                        Item[] items = new Item[1];
                        items[0] = html;
                        helpForm = new Form(Messages.getString("help"), items);
                        helpForm.addCommand(CMD_BACK);
                        helpForm.setCommandListener(this);
                        display.setCurrent(helpForm);
                        break;
                    case 5:
                        // The settings form is cleared and rebuilt on every visit; adding a
                        // command already on the form has no further effect.
                        settings.deleteAll();
                        StringItem userid = new StringItem("", "Reset Username",Item.BUTTON);
                        Command defusernameCommand = new Command("Username", Command.SCREEN, 0);
                        userid.addCommand(defusernameCommand);
                        userid.setItemCommandListener(new ResetUsernameListener(this, defusernameCommand));
                        settings.append(userid);
                        settings.addCommand(CMD_BACK);
                        settings.setCommandListener(this);
                        display.setCurrent(settings);
                        break;
                    // The seventh entry of mainMenuItems, the item navigator.
                    case 6:
                        display.setCurrent(itemNavigator);

                        break;
                }
            }
        } else {
            // Commands from the activation form end the handling here without changing the screen.
            if (command == CMD_YES) {
                return;
            }
            if (command == CMD_NO) {
                return;
            }

            /**If The BACK button is pressed*/
            if (command == CMD_BACK) {
                // Back from the top-level screens returns to the main menu, from What's Left to
                // the status screen, and from the items history to the list of lists.
                if (screen.equals(shoppingList) || screen.equals(newListForm) || screen.equals(helpForm) || screen.equals(gaugeForm) || screen.equals(settings)) {
                    display.setCurrent(MainMenu);
                }else if (screen.equals(uncompleted)) {
                    display.setCurrent(gaugeForm);
                }
                else if(screen.equals(itemsHistoryList)) {
                    display.setCurrent(shoppingList);
                }

            }

            if (command == CMD_ADD_SUB && screen.equals(shoppingList)) {
            }
                /**After clicking the delete button, asks to confirm deleting the selected list*/
            if (command == CMD_DEL_ITEM) {
                if (shoppingList.size() == 0) {
                    return;
                }
                // The title is saved because deleteCurrentList runs later, when the confirm
                // alert's OK arrives.
                int index = shoppingList.getSelectedIndex();
                removeTitle = shoppingList.getString(index);
                confirmAlert = new Alert(null, Messages.getString("rusure") + " " + removeTitle + "?", null,
                                     AlertType.CONFIRMATION);
                confirmAlert.addCommand(CMD_OK);
                confirmAlert.addCommand(CMD_CANCEL);
                confirmAlert.setCommandListener(this);
                display.setCurrent(confirmAlert);

            }
            if (command == editCommand) {

                for (int m = 0; m < listVector.size(); m++) {
                    if (screen.equals(listVector.elementAt(m))) {
                    }

                }
            } 
            // Builds and shows the What's Left screen from the status screen.
            if (command == CMD_UNCOMPLETED) {
                makeuncompleted();
            }
            // OK and the implicit list select share this block; which screen sent the command
            // decides what happens.
            if ((command == CMD_OK) || (command == List.SELECT_COMMAND)) {
                if (screen.equals(user)) {
                    // Each pass deletes the first record the enumeration finds, emptying the store
                    // before one record holding the new address is added.
                    to = toaddress.getString();
                    try {
                        for (int i = 0; i < credentialsStore.getNumRecords(); i++) {
                            RecordEnumeration re = credentialsStore.enumerateRecords(null, null, true);
                            credentialsStore.deleteRecord(re.nextRecordId());
                        }
                        credentialsStore.addRecord(to.getBytes(), 0, to.getBytes().length);
                    }
                    catch (RecordStoreNotOpenException rse) {
                        rse.printStackTrace();
                        } catch (RecordStoreException rse) {
                            rse.printStackTrace();
                        }
                    display.setCurrent(MainMenu);
                }
                if (screen.equals(newListForm)) {
                    ShoppingList l = null;
                    String name = nameField.getString();
                    // Empty names are ignored, and a duplicate title is not added and keeps its
                    // text in the field; the list of lists is shown either way.
                    if (nameField.size() != 0) {
                        if (isNewTitle(name)) {
                             l = new ShoppingList(nameField.getString(), List.MULTIPLE);
                            listVector.addElement(l);
                            shoppingList.append(l.getTitle(), itemImage);
                            subjectsHistoryList.append(l.getTitle(), null);
                            nameField.delete(0, nameField.size());
                        }
                    }
                    display.setCurrent(shoppingList);
                    
                }
                if (screen.equals(shoppingList)) {
                    // Opens the ShoppingList whose title equals the selected menu entry.
                    int index = shoppingList.getSelectedIndex();
                    String title = shoppingList.getString(index);
                    for (int k = 0; k < listVector.size(); k++) {
                        if (listVector.elementAt(k) != null && title.equals(((ShoppingList) listVector.elementAt(k)).getTitle())) {
                            display.setCurrent((ShoppingList) listVector.elementAt(k));
                        }
                    }
                }
            }

            // Import example: a payload of "Milk run\neggs\nbread\n" creates a list titled "Milk
            // run" with items eggs and bread.
            if(command == CMD_IMPORT){
                    ShoppingList l = null;
                    byte[] data = msg.getPayloadData();
                    int i = 0;
                    try {
                        String in = new String(data,"utf-8");
                        int res = 0;
                        // first line is the list title, the following lines are its items
                        while (res < data.length && (res = in.indexOf('\n')) > 0) {
                            if (i==0) {
                                l = new ShoppingList(in.substring(0, res), List.MULTIPLE);
                            }
                            else {
                                l.append(in.substring(0, res), null);
                            }
                            // res becomes the index just past the newline, so the next pass starts
                            // at the following line.
                            res++;
                            in = in.substring(res);
                            i++;
                        }
                    } catch (UnsupportedEncodingException uee) {
                        uee.printStackTrace();
                    }
                    // Nothing is added when no complete line was read.
                    if (l != null) {
                            listVector.addElement(l);
                            shoppingList.append(l.getTitle(), itemImage);
                            l.saveItems();
                    }
                    // The payload of the handled message is overwritten before the reference is
                    // dropped.
                    msg.setPayloadData(new byte[] {0});
                    msg=null;
                    display.setCurrent(shoppingList);
                }
            // The delete confirmation alert uses the same cancel command, so cancelling a delete
            // also passes here and clears msg.
            if(command == CMD_CANCEL){
                    msg=null;
                    display.setCurrent(MainMenu);
                }
            // Only the confirm alert set up by the delete command leads to deleteCurrentList.
            if((command == CMD_OK)  && screen.equals(confirmAlert)) {
                    deleteCurrentList();
                    display.setCurrent(shoppingList);
                }
            if((command == CMD_CANCEL)  && screen.equals(confirmAlert)) {            
                    display.setCurrent(MainMenu);
                }
        }
        // exit command
        if (command == exitCommand) {
           // Cleared before destroyApp closes the SMS connection and the MIDlet ends.
           running = false;
            destroyApp(false);
            notifyDestroyed();
            
        }
    }

    
    
    
    /**
     * Sends only the first list, items joined by newlines and encoded into the query string.
     */
    public void share(){
        // Example: items "eggs" and "milk" give "eggs\nmilk\n", sent as "eggs%0Amilk%0A".
        String values = "";
        for (int i = 0; i < ((ShoppingList)FlyingList.listVector.elementAt(0)).size(); i++) {
            values+=((ShoppingList)FlyingList.listVector.elementAt(0)).getString(i);
            values+= "\n";
        }
        try {            
            HttpConnection c = (HttpConnection)Connector.open("http://app.example/share?email=someone@mail.example&list="+urlEncode(values));
            // Reading the response code makes the connection send the request.
            c.getResponseCode();
        } catch (IOException io) {
            io.printStackTrace();
        }        
    }

    /**
     * Encodes text for a query string or a form body: its UTF-8 bytes, each one that is not a
     * letter, a digit or one of -_.~ written as %XX.
     */
    static String urlEncode(String text) {
        StringBuffer encoded = new StringBuffer();
        try {
            byte[] bytes = text.getBytes("utf-8");
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xff turns the signed byte into 0 to 255, so the two table lookups
                // below each get a value from 0 to 15; a space (0x20) becomes "%20".
                char c = (char) (bytes[i] & 0xff);
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.~".indexOf(c) >= 0) {
                    encoded.append(c);
                } else {
                    encoded.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
                }
            }
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }
        return encoded.toString();
    }

    /**
     * check if the list of the current list has already been created
     */
    private static boolean isNewTitle(String title) {
        // Titles match by exact, case-sensitive equals; null slots are skipped.
        for (int i = 0; i < listVector.size(); i++) {
            if (listVector.elementAt(i) != null &&
                    ((ShoppingList) listVector.elementAt(i)).getTitle().equals(title))
                return false;
        }
        return true;
    }

    /**
     * Runs after OK on the confirm alert: removes the selected entry from the menu list, then
     * closes and deletes the record store named removeTitle and drops the ShoppingList with that
     * title.
     */
    private void deleteCurrentList() {

        shoppingList.delete(shoppingList.getSelectedIndex());
        for (int k = 0; k < listVector.size(); k++) {
            if (removeTitle.equals(((ShoppingList) listVector.elementAt(k)).getTitle())) {
                try {
                    ((ShoppingList) listVector.elementAt(k)).recordStore.closeRecordStore();
                    RecordStore.deleteRecordStore(removeTitle);
                } catch (RecordStoreNotOpenException rse) {
                    rse.printStackTrace();
                } catch (RecordStoreException rse) {
                    rse.printStackTrace();
                }
                listVector.removeElementAt(k);
            }
        }
        display.setCurrent(MainMenu);
    }


    /**
     * Counts how many user checked on list items
     */
    public int countSelectedItems() {
        // Sums the checked entries over every list in listVector, skipping null slots; an empty
        // vector gives 0.
        int counter = 0;
        boolean[] selectedFlags = null;
        if(listVector.size() <= 0) return 0;
        for (int i = 0; i < listVector.size(); i++) {
            if (listVector.elementAt(i) != null) {
                selectedFlags = new boolean[((ShoppingList) listVector.elementAt(i)).size()];
                ((ShoppingList) listVector.elementAt(i)).getSelectedFlags(selectedFlags);
                if (selectedFlags.length >= 0) {
                    for (int j = 0; j < selectedFlags.length; j++) {
                        if (selectedFlags[j] == true) {
                            counter++;
                        }
                    }
                }
            }
        }
        return counter;
    }


    /**
     * Counts checked entries of one list for the status screen; example: flags {true, false, true}
     * give 2, and an empty list gives 0 at once.
     */
    public int countSelectedItems(ShoppingList list) {
        int counter = 0;
        boolean[] selectedFlags = null;
        if(list.size() <= 0) return 0;
                selectedFlags = new boolean[list.size()];
                list.getSelectedFlags(selectedFlags);
                if (selectedFlags.length >= 0) {
                    for (int j = 0; j < selectedFlags.length; j++) {
                        if (selectedFlags[j] == true) {
                            counter++;
                        }
                    }
                }
            
        return counter;
    }

    /**
     * Refills the single What's Left list with the text of every unchecked entry, list by list in
     * listVector order, and shows it; with no lists it returns before changing the screen.
     */
    public void makeuncompleted() {
        if (uncompleted == null) {
            uncompleted = new ShoppingList("What's Left", List.IMPLICIT);
        } else {
            uncompleted.deleteAll();
        }

        boolean[] selectedFlags = null;
        if (listVector.size() <= 0) {
            return;
        }
        for (int i = 0; i < listVector.size(); i++) {
            if (listVector.elementAt(i) != null) {
                selectedFlags = new boolean[((ShoppingList) listVector.elementAt(i)).size()];
                ((ShoppingList) listVector.elementAt(i)).getSelectedFlags(selectedFlags);
                if (selectedFlags.length >= 0) {
                    for (int j = 0; j < selectedFlags.length; j++) {
                        if (selectedFlags[j] == false) {
                            uncompleted.append(((ShoppingList) listVector.elementAt(i)).getString(j), null);
                        }
                    }
                }
            }
        }
        listVector.removeElement(uncompleted);
        display.setCurrent(uncompleted);

    }

    /**
     * Package-level access to the private images loaded in the constructor, for classes holding a
     * FlyingList reference.
     */
    static Image getWwwImage(FlyingList midlet) {
        return midlet.wwwImage;
    }

    static Image getSmsImage(FlyingList midlet) {
        return midlet.smsImage;
    }

}
