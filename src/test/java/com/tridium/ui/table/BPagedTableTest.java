package com.tridium.ui.table;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.table.DefaultTableModel;

import org.junit.Test;

public class BPagedTableTest
{
  @Test public void pagesFollowTheVisibleRows()
  {
    DefaultTableModel rows = new DefaultTableModel(new String[] { "n" });
    for (int i=0; i<25; ++i) rows.addRow(new Object[] { Integer.valueOf(i) });
    BPagedTable table = new BPagedTable(rows);
    table.setBounds(0, 0, 200, table.getHeaderHeight() + 10 * table.getRowHeight());
    PagedTableModel model = (PagedTableModel)table.getModel();
    assertEquals(3, model.getPageCount());

    table.keyPressed(new BKeyEvent(BKeyEvent.KEY_PRESSED, table, 0, BKeyEvent.VK_PAGE_DOWN, (char)0));
    assertEquals(2, model.getCurrentPage());
    assertEquals(Integer.valueOf(10), model.getValueAt(0, 0));

    table.keyPressed(new BKeyEvent(BKeyEvent.KEY_PRESSED, table, BKeyEvent.CTRL_MASK, BKeyEvent.VK_END, (char)0));
    assertEquals(5, model.getRowCount());
    assertArrayEquals(new int[] { 21, 25 }, model.getRowRange());

    table.nextPage();
    assertEquals(3, model.getCurrentPage());
    table.firstPage();
    assertEquals(Integer.valueOf(0), model.getValueAt(0, 0));
  }
}
