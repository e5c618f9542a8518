package com.tridium.workbench.bookmark;

import static org.junit.Assert.assertEquals;

import com.tridium.workbench.shell.WindowlessWbShell;

import java.io.File;
import java.nio.file.Files;

import javax.baja.naming.BOrd;
import javax.baja.ui.bookmark.BBookmark;
import javax.baja.ui.bookmark.BBookmarkOptions;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.tree.TreeNode;
import javax.baja.workbench.BWbProfile;

import org.junit.Test;

/** A bookmark saved in the options shows in the bookmark tree once it is told, and a double click opens it. */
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
}
