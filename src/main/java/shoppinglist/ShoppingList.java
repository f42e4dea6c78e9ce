/*
 * Shows one shopping list as an LCDUI List and keeps its items in a record store named after the
 * list title, one record of raw UTF-8 bytes per item. The constructor opens that store, loads the
 * records into the list, and builds the New Item and Email forms. commandAction receives commands
 * from this list, its forms, the delete confirmation alert and the shared history list, and tests
 * each branch in turn. Adding an item writes it to the list, to the shared history list, to the
 * "history" store and to this list's store. Deleting finds the record whose bytes equal the
 * selected item's text, and sorting swaps strings in place.
 */
package shoppinglist;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * The list's entries are the shopping items; this object also listens to every form and alert it
 * builds, so all navigation passes through commandAction.
 */
public final class ShoppingList extends List implements CommandListener, ItemStateListener
{
	/**
	 * Built once and reused for every add; nameField is emptied after each successful add.
	 */
	private Form newItemForm;
	private TextField nameField;

	/**
	 * Opened in the constructor with the list title; stays null if opening throws.
	 */
	public RecordStore recordStore;
	public static Command sendCommand = new Command(Messages.getString("send"),Command.ITEM, 1);
	public static Command sortCommand = new Command(Messages.getString("sort"),Command.ITEM, 1);
	public static Command emailCommand = new Command(Messages.getString("sendemail"),Command.ITEM, 1);
	public static Command smsCommand = new Command(Messages.getString("sendsms"),Command.ITEM, 1);
	/**
	 * Label-less commands attached only to the Send buttons on the SMS and email forms; separate
	 * listener classes handle them.
	 */
	public static Command smsSendCommand = new Command("",Command.ITEM, 1);
	public static Command emailSendCommand = new Command("",Command.ITEM, 1);
	private Form sendListForm;
	public TextField phoneField;
	private Alert confirmAlert;
	/**
	 * Static, so each new ShoppingList replaces the field used by all lists.
	 */
	public static TextField emailAddressField;
	private Form emailForm;

	public ShoppingList(String title, int listType)
	{
		super(title, listType);

		try {
			// With create set to true, a missing store is created empty, and loadItems then
			// returns early because the count is zero.
			recordStore = RecordStore.openRecordStore(title, true);
			loadItems();
		}
		catch (RecordStoreException ex) {
			ex.printStackTrace();
		}

		// Delete is not added here; loadItems adds it when items exist, and a successful add adds
		// it too.
		addCommand(FlyingList.CMD_ADD_ITEM);
		addCommand(FlyingList.CMD_BACK);
		addCommand(smsCommand);
		addCommand(sortCommand);
		setCommandListener(this);

		// The shared history list reports to the ShoppingList constructed last until a list's New
		// Item form asks for it.
		FlyingList.itemsHistoryList.setCommandListener(this);

		newItemForm = new Form(Messages.getString("newitem"));
		nameField = new TextField(Messages.getString("name"), null, 255, TextField.ANY);
		newItemForm.addCommand(FlyingList.CMD_OK);
		newItemForm.addCommand(FlyingList.CMD_BACK);
		newItemForm.addCommand(FlyingList.CMD_SELECT_FROM);
		newItemForm.append(nameField);

		newItemForm.setItemStateListener(this);
		newItemForm.setCommandListener(this);

		// Built once per list; its Send button reports to a ListMailListener that is given this
		// list.
		emailForm = new Form("Email List");
		emailAddressField = new TextField("Email Address", "", 255, TextField.EMAILADDR);
		StringItem emailItem = new StringItem("", "Send", Item.BUTTON);
		emailItem.setLayout(Item.LAYOUT_CENTER);
		emailItem.addCommand(emailSendCommand);
		emailForm.append(emailAddressField);
		emailItem.setItemCommandListener(new ListMailListener(this));
		emailForm.addCommand(FlyingList.CMD_BACK);
		emailForm.setCommandListener(this);
		emailForm.append(emailItem);
	}

	public void commandAction(Command command, Displayable displayable)
	{
		// Every if below is tested in turn, so one command can match several branches; for
		// example, Back on newItemForm matches both the Form test and the newItemForm test, and
		// each shows this list. The label lets the delete branch leave early when the list is
		// empty.
		it:
		{
			// Back from this list returns to FlyingList.shoppingList rather than to a form.
			if (command == FlyingList.CMD_BACK && displayable.equals(this))
			{
				FlyingList.display.setCurrent(FlyingList.shoppingList);
			}

			if (command == FlyingList.CMD_BACK && displayable.equals(sendListForm))
			{
				FlyingList.display.setCurrent(this);
			}

			// The SMS List and Email List forms are built anew each time; Back on them, as on this
			// list's other forms, shows this list.
			if (command == FlyingList.CMD_BACK && displayable instanceof Form)
			{
				FlyingList.display.setCurrent(this);
			}

			if (command == FlyingList.CMD_BACK && displayable.equals(newItemForm))
			{
				FlyingList.display.setCurrent(this);
			}

			// Back from the uncompleted screen goes to gaugeForm, not to this list.
			if (command == FlyingList.CMD_BACK && displayable.equals(FlyingList.uncompleted))
			{
				FlyingList.display.setCurrent(FlyingList.gaugeForm);
			}

			if (command == FlyingList.CMD_BACK && displayable.equals(FlyingList.itemsHistoryList))
			{
				FlyingList.display.setCurrent(this);
			}

			// OK with an empty name matches nothing, so the form stays on screen.
			if (displayable.equals(newItemForm) && command == FlyingList.CMD_OK && nameField.getString().length()!=0)
			{
				try {

					append(nameField.getString(), null);
					FlyingList.itemsHistoryList.append(nameField.getString(), null);
					FlyingList.itemCount++;

					
					// The history store is shared by all lists and is opened and closed for each
					// add; finally closes it even when encoding fails.
					RecordStore rs = RecordStore.openRecordStore("history", true);
					
					try {
						rs.addRecord(nameField.getString().getBytes("utf-8"), 0, nameField.getString().getBytes("utf-8").length);
					}
					catch (UnsupportedEncodingException ex) {
						ex.printStackTrace();
					}
					finally {
						rs.closeRecordStore();
					}
					
					try {

						// write copies the bytes unchanged, so the record equals
						// getBytes("utf-8"), which is the format loadItems decodes and
						// deleteSelected compares against.
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						DataOutputStream dos = new DataOutputStream(baos);

						dos.write(nameField.getString().getBytes("utf-8"));

						byte[] record = baos.toByteArray();
						try {
							recordStore.addRecord(record, 0, record.length);
						}
						catch (RecordStoreNotOpenException ex) {
							ex.printStackTrace();
						}
						catch (RecordStoreException ex) {
							ex.printStackTrace();
						}
					}
					catch (IOException ex) {
						ex.printStackTrace();
					}

					// Clearing here means the next add starts with an empty field.
					if (nameField != null && nameField.size() > 0) {
						nameField.delete(0, nameField.size());
					}

					// Adding a command a screen already has does nothing, so repeated adds do not
					// duplicate Delete or Send.
					addCommand(FlyingList.CMD_DEL_ITEM);
					addCommand(sendCommand);
					FlyingList.display.setCurrent(this);
				}
				catch (RecordStoreException ex) {
					ex.printStackTrace();
				}
			}

			if (displayable.equals(sendListForm) && command == FlyingList.CMD_OK)
			{
				shareList();
				FlyingList.display.setCurrent(this);
			}

			if (command == FlyingList.CMD_ADD_ITEM) {
				FlyingList.display.setCurrent(newItemForm);
			}

			if (command == FlyingList.CMD_DEL_ITEM)
			{
				if (size() == 0) {
					break it;
				}
				boolean[] set = new boolean[size()];
				getSelectedFlags(set);

				boolean shouldDelete = false;

				// An alert is built for each selected item, and each replaces the last in
				// confirmAlert; the one left in the field is the one shown and matched below.
				for (int i = 0; i < set.length; i++)
				{
					if (set[i])
					{
						shouldDelete = true;
						confirmAlert = new Alert(null, Messages.getString("rusure") + " selected item?", null, AlertType.WARNING);
						confirmAlert.addCommand(FlyingList.CMD_OK);
						confirmAlert.addCommand(FlyingList.CMD_CANCEL);
						confirmAlert.setCommandListener(this);
						FlyingList.display.setCurrent(confirmAlert);
					}
				}

				if (!shouldDelete)
				{
					// With nothing selected, an error alert shows for 3000 ms instead.
					Alert deleteAlert = new Alert("", Messages.getString("deleteerror"), null, AlertType.ERROR);
					deleteAlert.setTimeout(3000);
					FlyingList.display.setCurrent(deleteAlert);
				}
			}

			if (displayable.equals(confirmAlert) && command.equals(FlyingList.CMD_OK))
			{
				try {

					deleteSelected();
				}
				catch (RecordStoreNotOpenException ex2) {
					ex2.printStackTrace();
				}
				catch (InvalidRecordIDException ex2) {
					ex2.printStackTrace();
				}
				catch (RecordStoreException ex2) {
					ex2.printStackTrace();
				}
				catch (UnsupportedEncodingException ex) {
					ex.printStackTrace();
				}
				FlyingList.display.setCurrent(this);
			}

			if (displayable.equals(confirmAlert) && command.equals(FlyingList.CMD_CANCEL))
			{
				FlyingList.display.setCurrent(this);
			}

			// Taking back the history list's listener makes its selection fill this list's
			// nameField, even if another list registered later.
			if (command == FlyingList.CMD_SELECT_FROM && displayable.equals(newItemForm)) {
				FlyingList.itemsHistoryList.setCommandListener(this);
				FlyingList.display.setCurrent(FlyingList.itemsHistoryList);
			}

			if (displayable.equals(FlyingList.itemsHistoryList)) {
			
				// Choosing a history entry only fills nameField; the user must still press OK on
				// the form to add it.
				if (command == List.SELECT_COMMAND && FlyingList.itemsHistoryList.getSelectedIndex() >= 0) {
					nameField.setString(FlyingList.itemsHistoryList.getString(FlyingList.itemsHistoryList.getSelectedIndex()));
					FlyingList.display.setCurrent(newItemForm);
				}
				
				if (command.equals(FlyingList.CMD_CLEAR)) {
					try {
						
						// Opened with create false, so a missing store throws; the exception is
						// printed and the on-screen history is still emptied below.
						RecordStore rs = RecordStore.openRecordStore("history", false);
						// A non-tracking enumeration keeps the ids it read at creation, so
						// deleting records while walking it does not change what it returns.
						RecordEnumeration enumer = rs.enumerateRecords(null, null, false);
						
						while (enumer.hasNextElement()) {
							int id = enumer.nextRecordId();
							rs.deleteRecord(id);
						}
						
						rs.closeRecordStore();
					}
					catch (RecordStoreException ex) {
						ex.printStackTrace();
					}
					FlyingList.itemsHistoryList.deleteAll();
				}

				// Same exchange sort as sortItems, applied to the shared history list.
				if (command == FlyingList.CMD_SORT) {
					for (int i=0; i < FlyingList.itemsHistoryList.size(); i++) {
						for (int k=i+1;k < FlyingList.itemsHistoryList.size(); k++) {
							
							if (	FlyingList.itemsHistoryList.getString(i)
									.compareTo(FlyingList.itemsHistoryList.getString(k)) > 0) {

								
								if (FlyingList.itemsHistoryList.isSelected(i)) {
									FlyingList.itemsHistoryList.setSelectedIndex(i, false);
									FlyingList.itemsHistoryList.setSelectedIndex(k, true);
								}
								else if (FlyingList.itemsHistoryList.isSelected(k)) {
									FlyingList.itemsHistoryList.setSelectedIndex(i, true);
									FlyingList.itemsHistoryList.setSelectedIndex(k, false);
								}

								// swap items
								String temp = FlyingList.itemsHistoryList.getString(i);
								FlyingList.itemsHistoryList.set(i, FlyingList.itemsHistoryList.getString(k), null);
								FlyingList.itemsHistoryList.set(k, temp, null);
							}
						}
					}
				}
			}

			if (command == smsCommand)
			{
				// Built anew on each request; phoneField is replaced each time and the
				// SmsSendListener is given this list.
				Form smsForm = new Form("SMS List");
				phoneField = new TextField("Phone Number", "", 255, TextField.PHONENUMBER);
				StringItem label = new StringItem("", "Send", Item.BUTTON);
				label.addCommand(smsSendCommand);
				label.setItemCommandListener(new SmsSendListener(this));
				label.setLayout(Item.LAYOUT_CENTER);
				smsForm.append(phoneField);
				smsForm.append(label);
				smsForm.addCommand(FlyingList.CMD_BACK);
				smsForm.setCommandListener(this);

				FlyingList.display.setCurrent(smsForm);
			}

			if (command == sendCommand)
			{
				StringItem info = new StringItem(null, "You can send this list to another phone via SMS, and also email it to any email address.");

				// Stored in sendListForm so the Back and OK tests above can recognise it.
				sendListForm = new Form(Messages.getString("sendlist"));
				StringItem emailItem = new StringItem("", "Email this list", Item.BUTTON);
				emailItem.addCommand(emailCommand);
				emailItem.setItemCommandListener(new EmailListListener(this));
				emailItem.setLayout(Item.LAYOUT_CENTER);
				StringItem smsItem = new StringItem("", "SMS this list", Item.BUTTON);
				smsItem.setItemCommandListener(new SmsListListener(this));
				smsItem.addCommand(smsCommand);
				smsItem.setLayout(Item.LAYOUT_CENTER);
				sendListForm.append(emailItem);
				sendListForm.append(smsItem);
				sendListForm.setCommandListener(this);
				sendListForm.addCommand(FlyingList.CMD_BACK);
				FlyingList.display.setCurrent(sendListForm);
			}

			if (command == sortCommand) {
				sortItems();
			}
		}
	}

	/**
	 * Appends one record per current item and does not remove existing records, so calling it on a
	 * loaded list stores each item a second time.
	 */
	public void saveItems()
	{
		try {
			for (int i = 0; i < size(); i++) {

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);

				dos.write(getString(i).getBytes("utf-8"));

				byte[] record = baos.toByteArray();
				recordStore.addRecord(record, 0, record.length);
			}
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads up to getNumRecords records, decodes each as UTF-8 and appends it; a null record is
	 * skipped.
	 */
	private void loadItems()
	{
		int num = 0;
		String f = null;
		try {
			num = recordStore.getNumRecords();
			
			if (num == 0) {
				return;
			}

			RecordEnumeration recenum = recordStore.enumerateRecords(null, null, false);
			
			byte[] record = null;

			for (int i=0; i < num; i++) {
				if (recenum.hasNextElement()) {
					try {
						record = recenum.nextRecord();
					}
					catch (InvalidRecordIDException ex) {
						ex.printStackTrace();
					}
					catch (RecordStoreNotOpenException ex) {
						ex.printStackTrace();
					}
					catch (RecordStoreException ex) {
						ex.printStackTrace();
					}
					if (null != record) {
						f = new String(record, "utf-8");
						append(f, null);
						FlyingList.itemCount++;
					}
				}
			}
			// itemCount lives on FlyingList and is shared, so it counts items loaded by every
			// list, not only this one.
			if (FlyingList.itemCount > 0) {
				addCommand(FlyingList.CMD_DEL_ITEM);
			}
		}
		catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		catch (RecordStoreNotOpenException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * For each selected index, from last to first, scans the records for the first one whose bytes
	 * equal the item's UTF-8 bytes, then removes both the item and that record; if there are two
	 * "milk" entries, only one record is deleted per selected item.
	 */
	private void deleteSelected() throws RecordStoreException, UnsupportedEncodingException
	{
		boolean[] set = new boolean[size()];
		getSelectedFlags(set);
		// walk backwards so deleting an item does not shift the ones still to check
		for (int i = set.length - 1; i >= 0; i--)
		{
			if (set[i])
			{
				RecordEnumeration recEnum = recordStore.enumerateRecords(null, null, false);

				while (recEnum.hasNextElement())
				{
					boolean isSimiliar = false;

					int index = recEnum.nextRecordId(); 
					byte[] selected = getString(i).getBytes("utf-8");
					int len = selected.length;

					// Lengths are compared first; isSimiliar is set only when the last byte
					// matches. For an empty name, len is 0 and the loop never runs, so that item
					// is never removed.
					if (len == recordStore.getRecord(index).length)
					{
						for (int k = 0; k < len; k++)
						{
							if (selected[k] == recordStore.getRecord(index)[k])
							{
								if (k == len-1) {
									isSimiliar = true;
								}
							}
							else {
								break;
							}
						}
						if (isSimiliar)
						{
							setSelectedIndex(i, false);
							delete(i);
							recordStore.deleteRecord(index);
							break;
						}
					}
				}
			}
		}
	}

	public void itemStateChanged(Item item)
	{

	}

	/**
	 * Joins the title and the items with newlines and adds a trailing one; a list titled "Food"
	 * holding "eggs" and "milk" gives "Food\neggs\nmilk\n". SmsSender runs on a new thread, so
	 * this method returns before sending finishes.
	 */
	public void shareList()
	{
		String content = getTitle();
		
		for (int i = 0; i < size(); i++) {
			content += '\n' + getString(i);
		}
		content += '\n';

		SmsSender sms = new SmsSender(this, content);
		Thread sender = new Thread(sms);
		sender.start();
	}
	
	
	/**
	 * Exchange sort using String.compareTo, which orders by UTF-16 code units, so "Zucchini" sorts
	 * before "apple". For ["b","a"], i=0, k=1 compares greater than 0 and swaps the two, giving
	 * ["a","b"]. Each swap replaces the image with null.
	 */
	private void sortItems()
	{
		for (int i=0; i < size(); i++) {
			for (int k=i+1;k < size(); k++) {
				
				if (getString(i).compareTo(getString(k)) > 0) {

					
					// The selection moves with the string: if only one of the pair is selected,
					// the mark switches to the other position; if both or neither are selected,
					// nothing changes.
					if (isSelected(i)) {
						setSelectedIndex(i, false);
						setSelectedIndex(k, true);
					}
					else if (isSelected(k)) {
						setSelectedIndex(i, true);
						setSelectedIndex(k, false);
					}

					// swap items
					String temp = getString(i);
					set(i, getString(k), null);
					set(k, temp, null);
				}
			}
		}
	}
}
