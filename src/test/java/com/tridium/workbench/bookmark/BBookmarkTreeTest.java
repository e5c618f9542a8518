package com.tridium.workbench.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.tridium.gx.awt.AwtGraphics;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.shell.WindowlessWbShell;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.baja.naming.BOrd;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.bookmark.BBookmark;
import javax.baja.ui.bookmark.BBookmarkFolder;
import javax.baja.ui.bookmark.BBookmarkOptions;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.tree.TreeNode;
import javax.baja.workbench.BWbProfile;

import org.junit.Test;

/** Bookmarks: a new one shows in the bookmark tree and opens; folders open in the menu and expand in the table. */
public class BBookmarkTreeTest
{
  @Test public void aNewBookmarkShowsAndOpens() throws Exception
  {
    File f = File.createTempFile("mark", ".txt");
    Files.write(f.toPath(), "x".getBytes());
    WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);
    BBookmarkTree tree = new BBookmarkTree();
    shell.add("bookmarks", tree);
    BookmarkEvents.Listener listener = tree::reload;
    BookmarkEvents.add(listener);
    try
    {
      BBookmarkOptions.make().getRootFolder().add(null, new BBookmark("mark", BOrd.make("file:" + f.getAbsolutePath()), null));
      BookmarkEvents.fireBookmarkChanged();
      TreeNode node = tree.getModel().getRoot(tree.getModel().getRootCount() - 1);
      assertEquals("mark", node.getText());

      ((BBookmarkTree.Controller)tree.getController()).nodeDoubleClicked(new BMouseEvent(), node);
      assertEquals("file:" + f.getAbsolutePath(), String.valueOf(shell.getActiveOrd()));
    }
    finally { BookmarkEvents.remove(listener); }
  }

  /** In the bookmark table a press on a folder's expander expands the folder, and its painted expander flips. */
  @Test public void aPressOnAFolderExpanderExpandsIt()
  {
    BBookmarkFolder root = new BBookmarkFolder("root"), folder = new BBookmarkFolder("folder");
    folder.add(null, new BBookmark("mark", BOrd.make("file:/tmp"), null));
    root.add(null, folder);
    BBookmarkTable table = new BBookmarkTable(root);
    table.getTreeTableModel().getRoot(0).setExpanded(true);
    table.setBounds(0, 0, 300, 100);
    table.doLayout(table.getChildWidgets());
    int[] collapsed = paintRow(table, 1);
    double y = table.getHeaderHeight() + table.getRowHeight() * 1.5;
    table.mousePressed(new BMouseEvent(BMouseEvent.MOUSE_PRESSED, table, BMouseEvent.BUTTON1_MASK, Theme.treeTable().getIndent(1) + 4, y, 1, false));
    assertTrue(table.getTreeTableModel().rowToNode(1).isExpanded());
    assertEquals("mark", table.getModel().getValueAt(2, 0));
    assertFalse(Arrays.equals(collapsed, paintRow(table, 1)));
  }

  /** Entering a folder's item in the Bookmarks menu opens the folder's sub menu (the popup stack needs a screen). */
  @Test public void enteringAFolderItemOpensItsMenu()
  {
    assumeFalse(GraphicsEnvironment.isHeadless());
    boolean[] opened = new boolean[1];
    BMenu menu = new BMenu(), sub = new BMenu() { public void open(BWidget owner, double x, double y) { opened[0] = true; } };
    BFolderSubMenuItem item = new BFolderSubMenuItem("folder", sub);
    menu.add(null, item);
    item.mouseEntered(new BMouseEvent());
    assertTrue(opened[0]);
  }

  /** A right click on the item of an empty folder in the Bookmarks menu runs nothing and throws nothing. */
  @Test public void rightClickOnAnEmptyFolderItem()
  {
    BFolderSubMenuItem item = new BFolderSubMenuItem("folder", new BMenu());
    item.mouseReleased(new BMouseEvent(BMouseEvent.MOUSE_RELEASED, item, BMouseEvent.BUTTON3_MASK, 4, 4, 1, true));
  }

  static int[] paintRow(BBookmarkTable table, int row)
  {
    BufferedImage img = new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB);
    table.paint(new AwtGraphics(img.createGraphics()));
    return img.getRGB(0, (int)(table.getHeaderHeight() + row * table.getRowHeight()), 100, (int)table.getRowHeight(), null, 0, 100);
  }
}
