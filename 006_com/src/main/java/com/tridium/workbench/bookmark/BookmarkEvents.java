package com.tridium.workbench.bookmark;

import java.util.ArrayList;

/**
 * BookmarkEvents tells its listeners when the bookmarks change.
 */
public class BookmarkEvents
{
  public static void add(Listener listener)
  {
    synchronized (list) { if (!list.contains(listener)) list.add(listener); }
  }

  public static void remove(Listener listener)
  {
    synchronized (list) { list.remove(listener); }
  }

  public static void fireBookmarkChanged()
  {
    Listener[] listeners;
    synchronized (list) { listeners = (Listener[])list.toArray(new Listener[list.size()]); }
    for (int i=0; i<listeners.length; ++i)
    {
      try { listeners[i].bookmarkChanged(); }
      catch (Exception e) { e.printStackTrace(); }
    }
  }

  public interface Listener
  {
    public void bookmarkChanged();
  }

  /** The listeners. */
  public static final ArrayList list = new ArrayList();
}
