/*
 * Shows one shopping list at a time on a canvas. The list's title and current item sit in the
 * middle, the neighbouring items sit beside the left and right arrows, and the neighbouring list
 * titles sit near the up and down arrows. The key handlers move two cursors, a list index into the
 * shared FlyingList.listVector and an item index within that list. They then copy the needed
 * titles and items into string fields and call repaint. paint only reads those fields and four
 * pressed flags, which keyReleased clears so each arrow turns from black back to grey. The Exit
 * command hands the display back to FlyingList.MainMenu.
 */
package shoppinglist;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

/**
 * All texts start empty, so until the first arrow key only the four grey arrows are drawn.
 */
public final class ItemNavigator extends Canvas implements CommandListener
{
 private int centerY = 0;
 private int centerX = 0;
 /**
  * Texts read by paint and set only by the key handlers, which blank any neighbour that does not
  * exist.
  */
 private String currentItem = ""; 
 private String previousTitle = ""; 
 private String previousItem = ""; 
 private String nextItem = ""; 
 private String nextTitle = ""; 
 private String currentTitle = ""; 
 /**
  * Index of the shown list in FlyingList.listVector, held to 0..size-1 by the key handlers while
  * the vector is non-empty.
  */
 private int listIndex = 0; 
 /**
  * Position within the shown list, reset to 0 whenever up or down changes list.
  */
 private int itemIndex = 0; 
/**
 * Set on key press or repeat and cleared on release; while set, paint draws the matching arrow
 * black instead of grey.
 */
private boolean upPressed;
private boolean downPressed;
private boolean leftPressed;
private boolean rightPressed;

  public ItemNavigator()
  {
    try{
      // Registers the canvas itself, so the Exit command added below reaches commandAction.
      this.setCommandListener(this);
      this.addCommand(new Command("Exit", Command.EXIT, 1));
    }
    catch(Exception e)
      {
	// A failure here is only printed, and construction still completes.
	e.printStackTrace();
      }   
   }

  public final void paint(Graphics g)
  {
   // Clears the whole canvas to white, since every element is redrawn from the fields each time.
   g.setColor(0xffffff);
   g.fillRect(0, 0, getWidth(), getHeight());
   g.setColor(0x636563);
   // Centre of the screen, whatever part of it a repaint clips to.
   centerY = getHeight()/2;
   // On a 240x320 canvas centerX is 120 and centerY is 160. For an odd width such as 241, centerX
   // * 2 is 240, one pixel short of the width.
   centerX = getWidth()/2;

   //Draw LEFT arrow with text
   if(leftPressed == true){
	   g.setColor(0x0);
   }else{
         g.setColor(0x636563);
   }
   g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
   // The previous item sits 50 pixels above the centre line, left-aligned at the edge.
   g.drawString(previousItem, 0, centerY - 50, Graphics.BASELINE|Graphics.LEFT);
   // The tip is at the left edge on the centre line and the base is centerX/5 in. With centerX 120
   // and centerY 160 that gives tip (0,160) and a base from (24,128) to (24,192).
   g.fillTriangle(0, centerY, centerX/5, centerY - (centerY/5), centerX/5, centerY + (centerY/5));

   //Draw RIGHT arrow with text
   if(rightPressed == true){
	   g.setColor(0x0);
   }else{
         g.setColor(0x636563);
   }
   // The next item sits 50 pixels below the centre, mirroring the previous item above; the RIGHT
   // anchor makes x the string's right end.
   g.drawString(nextItem, centerX * 2 - nextItem.length(), centerY + 50, Graphics.BASELINE|Graphics.RIGHT);
   g.fillTriangle(centerX * 2, centerY, (centerX * 2) - (centerX/5), centerY - (centerY/5), (centerX * 2) - (centerX/5), centerY + (centerY/5));

   //Draw UP Arrow
   if(upPressed == true){
	   g.setColor(0x0);
   }else{
         g.setColor(0x636563);
   }
   // The tip is at the top centre and the base at y = centerY/5, which is 32 on a 320-high canvas.
   g.fillTriangle(centerX, 0, centerX - (centerX/5), centerY/5, centerX + (centerX/5), centerY/5);

   //Draw DOWN arrow
   if(downPressed == true){
	   g.setColor(0x0);
   }else{
         g.setColor(0x636563);
   }
   // Mirrors the up arrow, with the tip on the bottom row and the base centerY/5 above it.
   g.fillTriangle(centerX, centerY * 2, centerX - (centerX/5), (centerY * 2) - (centerY/5), centerX + (centerX/5), (centerY * 2) - (centerY/5));

   //Draw current title and item, then the neighbouring list titles
   g.setColor(0x0);
   g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
   // The title goes 30 pixels above the centre, the item goes on the centre line, and both are
   // horizontally centred.
   g.drawString(currentTitle, centerX, centerY - 30, Graphics.BASELINE | Graphics.HCENTER);
   g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
   g.drawString(currentItem, centerX, centerY, Graphics.BASELINE | Graphics.HCENTER);
   g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
   g.setColor(0x636563);
   // The previous list title goes 20 pixels below the up arrow's base, at 52 on a 320-high canvas.
   g.drawString(previousTitle, centerX, centerY/5 + 20, Graphics.BASELINE | Graphics.HCENTER);
   // The next list title goes 40 pixels above the bottom, at 280 on a 320-high canvas, just above
   // the down arrow's base at 288.
   g.drawString(nextTitle, centerX, centerY * 2 - 40, Graphics.BASELINE | Graphics.HCENTER);
 }
  protected final void pointerDragged(int x1, int y1)
  {
  
  }

  protected final void pointerPressed(int x1, int y1)
  {
  
  }

  protected final void pointerReleased(int x1, int y1)
  {
  
  }

  // Raw key codes: -1 up, -2 down, -3 left, -4 right
  protected final void keyPressed(int keyCode)
  {  
          // With no lists in FlyingList.listVector the arrow keys do nothing.
          if(FlyingList.listVector.size() == 0){
             return;
          }
          // Lists or items removed since the last key leave the nearest ones that still exist.
          if(listIndex >= FlyingList.listVector.size()){
             listIndex = FlyingList.listVector.size() - 1;
          }
          // On an empty list this sets itemIndex to -1. Up and down then reset it to 0, and left
          // and right clamp it back to 0.
          if(itemIndex >= ((List)FlyingList.listVector.elementAt(listIndex)).size()){
             itemIndex = ((List)FlyingList.listVector.elementAt(listIndex)).size() - 1;
          }
          switch(keyCode)
          {
              // Up steps to the previous list, stopping at list 0, and shows that list's first
              // item.
              case -1:
 		upPressed = true;
		listIndex--;
		if(listIndex < 0){
		   listIndex = 0;
                }
                // A new list always opens at its first item, so there is no previous item and the
                // next item is index 1.
                itemIndex = 0;
                previousItem = "";
		if(((ShoppingList)FlyingList.listVector.elementAt(listIndex)).size() > 1){
		   nextItem = ((ShoppingList)FlyingList.listVector.elementAt(listIndex)).getString(1); 
		}else{
                   nextItem = "";
                }

		if(listIndex == FlyingList.listVector.size()){
                   listIndex--;
                }

		if(listIndex < 0){
		   listIndex = 0;
                }

                if(null != FlyingList.listVector.elementAt(listIndex)){ 
                   // An empty list shows a blank current item.
                   currentItem = itemIndex < ((List)FlyingList.listVector.elementAt(listIndex)).size() ? ((List)FlyingList.listVector.elementAt(listIndex)).getString(itemIndex) : "";
                   currentTitle = ((List)FlyingList.listVector.elementAt(listIndex)).getTitle();
                }

		if(listIndex > 0){
                   // previousTitle is blank when no list is above, as at list 0.
                   previousTitle = "" + ((List)FlyingList.listVector.elementAt(listIndex - 1)).getTitle();
		}else{
                   previousTitle = "";
                }

		// Same bound as the down key below: a next title is read only when that list exists.
		if(listIndex + 1 <= FlyingList.listVector.size() - 1){	
                   nextTitle = "" + ((List)FlyingList.listVector.elementAt(listIndex + 1)).getTitle();
		}else{
                   nextTitle = "";
                }
                break;
              // Down steps to the next list and shows its first item.
              case -2:
 		downPressed = true;
                listIndex++;
		// At the last list the increment is undone. With 3 lists at index 2, listIndex becomes 3,
		// equals size, and returns to 2.
		if(listIndex == FlyingList.listVector.size()){ 
                   listIndex--;
                }
                if(listIndex < 0){
		   listIndex = 0;
                }
 
                itemIndex = 0;
                previousItem = "";
		if(((ShoppingList)FlyingList.listVector.elementAt(listIndex)).size() > 1){
                   nextItem = ((ShoppingList)FlyingList.listVector.elementAt(listIndex)).getString(1);
		}else{
                   nextItem = "";
                }
 
                if(listIndex < 0){
		   listIndex = 0;
                }

                if(null != FlyingList.listVector.elementAt(listIndex)){
		   currentTitle = ((List)FlyingList.listVector.elementAt(listIndex)).getTitle();
		   currentItem = itemIndex < ((List)FlyingList.listVector.elementAt(listIndex)).size() ? ((List)FlyingList.listVector.elementAt(listIndex)).getString(itemIndex) : "";
                }
                
		if(listIndex > 0){
                   previousTitle = "" + ((List)FlyingList.listVector.elementAt(listIndex - 1)).getTitle();
                }else{
                   previousTitle = "";
                }

		// For 3 lists at index 1 this gives 2 <= 2, so the last list's title is shown; at the last
		// list nextTitle is blank.
		if(listIndex + 1 <= FlyingList.listVector.size() - 1){
                   nextTitle = "" + ((List)FlyingList.listVector.elementAt(listIndex + 1)).getTitle();
                }else{
                   nextTitle = "";
                }
                break;
              // Left steps to the previous item, stopping at the first.
              case -3:
 		leftPressed = true;
                itemIndex--;
		if(itemIndex == ((ShoppingList)FlyingList.listVector.elementAt(listIndex)).size()){
                   itemIndex--;
                }
 
                if(itemIndex < 0){
		   itemIndex = 0;
                }

                // On an empty list itemIndex ends at 0, which is not below size 0, so currentItem
                // is left as it was.
                if(itemIndex < ((ShoppingList)FlyingList.listVector.elementAt(listIndex)).size()){ 
                   currentItem = ((List)FlyingList.listVector.elementAt(listIndex)).getString(itemIndex);
                }
                
		if(itemIndex > 0){
                   // Left and right blank a neighbour that does not exist, at either end.
                   previousItem = "" + ((List)FlyingList.listVector.elementAt(listIndex)).getString(itemIndex - 1);
		}else{
                   previousItem = "";
                }

		// For 3 items at index 0, 1 <= 2 holds, so item 1 becomes nextItem; at index 2, 3 <= 2
		// fails and nextItem is blank.
		if(itemIndex + 1 <= ((List)FlyingList.listVector.elementAt(listIndex)).size() - 1){		
                   nextItem = "" + ((List)FlyingList.listVector.elementAt(listIndex)).getString(itemIndex + 1);
		}else{
                   nextItem = "";
                }
		break;
              // Right steps to the next item, stopping at the last.
              case -4:
 		rightPressed = true;
		itemIndex++;
		// With 3 items at index 2, itemIndex becomes 3, which is not below 3, and returns to 2.
		if(itemIndex >= ((ShoppingList)FlyingList.listVector.elementAt(listIndex)).size()){
                   itemIndex--;
                }

		if(itemIndex < 0){
		   itemIndex = 0;
                }
		if(itemIndex < ((ShoppingList)FlyingList.listVector.elementAt(listIndex)).size()){ 
                   currentItem = ((List)FlyingList.listVector.elementAt(listIndex)).getString(itemIndex);
                }
                
		if(itemIndex > 0){
                   previousItem = "" + ((List)FlyingList.listVector.elementAt(listIndex)).getString(itemIndex - 1);
		}else{
                   previousItem = "";
                }

 
		if(itemIndex + 1 <= ((List)FlyingList.listVector.elementAt(listIndex)).size() - 1){		
                   nextItem = "" + ((List)FlyingList.listVector.elementAt(listIndex)).getString(itemIndex + 1);
		}else{
                   nextItem = "";
                }
		break;
           }
	 // Any other key code changes no state but still repaints.
	 repaint();
	}

  /**
   * Clears only the released arrow's flag so that arrow turns grey again; the indices and texts
   * are left unchanged.
   */
  protected final void keyReleased(int keyCode)
  {
          switch(keyCode)
          {          
              case -1:
 		upPressed = false;
                break;
              case -2:
 		downPressed = false;
                break;
              case -3:
 		leftPressed = false;
                break;
              case -4:
   		rightPressed = false;
		break;
           }
	 repaint();
  }

  /**
   * Held keys step once per repeat event with the same rules as keyPressed.
   */
  protected final void keyRepeated(int keyCode)
  {
          // The same guards as keyPressed keep every elementAt call below in range.
          if(FlyingList.listVector.size() == 0){
             return;
          }
          if(listIndex >= FlyingList.listVector.size()){
             listIndex = FlyingList.listVector.size() - 1;
          }
          if(itemIndex >= ((List)FlyingList.listVector.elementAt(listIndex)).size()){
             itemIndex = ((List)FlyingList.listVector.elementAt(listIndex)).size() - 1;
          }
          switch(keyCode)
          {
              case -1:
 		upPressed = true;
		listIndex--;
                // itemIndex is reset before the bounds checks here rather than after, but it ends
                // at the same value, 0.
                itemIndex = 0;
		if(listIndex == FlyingList.listVector.size()){
                   listIndex--;
                }
		
                if(listIndex < 0){
		   listIndex = 0;
                }
                previousItem = "";
		// The new list opens at item 0, so the next item is index 1 whenever the list has at least
		// two items.
		if(((ShoppingList)FlyingList.listVector.elementAt(listIndex)).size() > 1){
		   nextItem = ((ShoppingList)FlyingList.listVector.elementAt(listIndex)).getString(1); 
		}else{
                   nextItem = "";
                }
                
		// A list with no items shows a blank current item.
		if(null != FlyingList.listVector.elementAt(listIndex)){ 
                   currentItem = itemIndex < ((List)FlyingList.listVector.elementAt(listIndex)).size() ? ((List)FlyingList.listVector.elementAt(listIndex)).getString(itemIndex) : "";
                   currentTitle = ((List)FlyingList.listVector.elementAt(listIndex)).getTitle();
                }

		if(listIndex > 0){
                   previousTitle = "" + ((List)FlyingList.listVector.elementAt(listIndex - 1)).getTitle();
		}else{
                   previousTitle = "";
                }

		if(listIndex + 1 <= FlyingList.listVector.size() - 1){	
                   nextTitle = "" + ((List)FlyingList.listVector.elementAt(listIndex + 1)).getTitle();
		}else{
                   nextTitle = "";
                }
                break;
              case -2:
 		// Moves down one list, clamped at the last one, and opens that list at its first item.
 		downPressed = true;
                listIndex++;
		itemIndex = 0;
 
		if(listIndex == FlyingList.listVector.size()){ 
                   listIndex--;
                }
                if(listIndex < 0){
		   listIndex = 0;
                }
                previousItem = "";
		if(((ShoppingList)FlyingList.listVector.elementAt(listIndex)).size() > 1){
		   nextItem = ((ShoppingList)FlyingList.listVector.elementAt(listIndex)).getString(1); 
		}else{
                   nextItem = "";
                }
 
                if(null != FlyingList.listVector.elementAt(listIndex)){
		   currentTitle = ((List)FlyingList.listVector.elementAt(listIndex)).getTitle();
		   currentItem = itemIndex < ((List)FlyingList.listVector.elementAt(listIndex)).size() ? ((List)FlyingList.listVector.elementAt(listIndex)).getString(itemIndex) : "";
                }
                
		if(listIndex > 0){
                   previousTitle = "" + ((List)FlyingList.listVector.elementAt(listIndex - 1)).getTitle();
                }else{
                   previousTitle = "";
                }

		if(listIndex + 1 <= FlyingList.listVector.size() - 1){
                   nextTitle = "" + ((List)FlyingList.listVector.elementAt(listIndex + 1)).getTitle();
                }else{
                   nextTitle = "";
                }
                break;
              case -3:
 		// Moves left one item, clamped at 0; on an empty list currentItem is left as it was.
 		leftPressed = true;
                itemIndex--;
                if(itemIndex == ((ShoppingList)FlyingList.listVector.elementAt(listIndex)).size()){
                   itemIndex--;
                }
 
                if(itemIndex < 0){
		   itemIndex = 0;
                }

                if(itemIndex < ((ShoppingList)FlyingList.listVector.elementAt(listIndex)).size()){ 
                   currentItem = ((List)FlyingList.listVector.elementAt(listIndex)).getString(itemIndex);
                }
                
		if(itemIndex > 0){
                   previousItem = "" + ((List)FlyingList.listVector.elementAt(listIndex)).getString(itemIndex - 1);
		}else{
                   previousItem = "";
                }

 
		if(itemIndex + 1 <= ((List)FlyingList.listVector.elementAt(listIndex)).size() - 1){		
                   nextItem = "" + ((List)FlyingList.listVector.elementAt(listIndex)).getString(itemIndex + 1);
		}else{
                   nextItem = "";
                }
		break;
              case -4:
 		// Moves right one item. At the last item the step is undone, so holding the key stays on
 		// that item.
 		rightPressed = true;
                itemIndex++;
                if(itemIndex >= ((ShoppingList)FlyingList.listVector.elementAt(listIndex)).size()){
                   itemIndex--;
                }

                if(itemIndex < 0){
		   itemIndex = 0;
                }
                
		if(itemIndex < ((ShoppingList)FlyingList.listVector.elementAt(listIndex)).size()){ 
                   currentItem = ((List)FlyingList.listVector.elementAt(listIndex)).getString(itemIndex);
                }
                
		if(itemIndex > 0){
                   previousItem = "" + ((List)FlyingList.listVector.elementAt(listIndex)).getString(itemIndex - 1);
		}else{
                   previousItem = "";
                }

 
                if(itemIndex + 1 <= ((List)FlyingList.listVector.elementAt(listIndex)).size() - 1){		
                   nextItem = "" + ((List)FlyingList.listVector.elementAt(listIndex)).getString(itemIndex + 1);
		}else{
                   nextItem = "";
                }
                break;
           }
         // Repaints after every repeat event, including key codes that change nothing.
         repaint();
  }

/**
 * Ignores which command fired and which screen sent it; the only command added in this class is
 * Exit.
 */
public final void commandAction(Command c, Displayable d)
    {
      // Shows FlyingList.MainMenu through the shared FlyingList.display.
      FlyingList.display.setCurrent(FlyingList.MainMenu);
    }
 }
