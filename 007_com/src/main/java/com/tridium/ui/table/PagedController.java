package com.tridium.ui.table;

import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.table.TableController;

/**
 * PagedController is the default TableController of a BPagedTable.
 * Besides the row keys of TableController, Page Up and Page Down flip
 * to the previous and next page, and Ctrl+Home and Ctrl+End go to the
 * first and last page.
 */
public class PagedController
  extends TableController
{
  public void keyPressed(BKeyEvent event)
  {
    BPagedTable table = (BPagedTable)getTable();
    switch (event.getKeyCode())
    {
      case BKeyEvent.VK_PAGE_UP:
        event.consume();
        table.previousPage();
        return;
      case BKeyEvent.VK_PAGE_DOWN:
        event.consume();
        table.nextPage();
        return;
      case BKeyEvent.VK_HOME:
        if (!event.isControlDown()) break;
        event.consume();
        table.firstPage();
        return;
      case BKeyEvent.VK_END:
        if (!event.isControlDown()) break;
        event.consume();
        table.lastPage();
        return;
    }
    super.keyPressed(event);
  }
}
