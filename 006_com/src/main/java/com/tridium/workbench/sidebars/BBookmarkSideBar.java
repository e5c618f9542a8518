/*
 * Shows a bookmark tree inside a tree pane as the side bar's content. While started, it is
 * registered for bookmark events, and every change reloads the tree. It registers in started and
 * unregisters in stopped, so a stopped side bar gets no reloads. TYPE is resolved through a Class
 * reference that is looked up once and then cached in a static field.
 */
package com.tridium.workbench.sidebars;

import com.tridium.workbench.bookmark.BBookmarkTree;
import com.tridium.workbench.bookmark.BookmarkEvents;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BTreePane;
import javax.baja.workbench.sidebar.BWbSideBar;

/**
 * Side bar showing the bookmark tree.
 */
public class BBookmarkSideBar 
  extends BWbSideBar
  implements BookmarkEvents.Listener
{

  /**
   * Available to installers of this
   * module.
   */
  public static final Type TYPE = Sys.loadType(BBookmarkSideBar.bookmarkSideBarClass != null ? BBookmarkSideBar.bookmarkSideBarClass : (bookmarkSideBarClass = classForName("com.tridium.workbench.sidebars.BBookmarkSideBar")));

  /**
   * All instances of this require the same Type.
   */
  public Type getType() { return TYPE; }

  static Class bookmarkSideBarClass;

  BBookmarkTree tree = new BBookmarkTree();

  public BBookmarkSideBar()
  {
    setContent(new BTreePane(tree));
  }

  @Override
  public void started() throws Exception
  {
    super.started();
    BookmarkEvents.add(this);
  }

  @Override
  public void stopped() throws Exception
  {
    super.stopped();
    BookmarkEvents.remove(this);
  }

  public void bookmarkChanged()
  {
    tree.reload();
  }

  /**
   * Turns a missing class into an Error so it can be thrown from the static TYPE initializer.
   */
  static Class classForName(String s)
  {
    try { return Class.forName(s); }
    catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }

}
