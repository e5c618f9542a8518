/*
 * Tracks navigation as ORD entries in a fixed-size array with a cursor, plus a separate
 * most-recently-used list saved as XML in the user home directory. append drops any entries after
 * the cursor, stores the new Entry, moves the cursor onto it and promotes it in the recent list;
 * back and forward only move the cursor, so entries survive for later traversal. Entry display
 * names come from toName. load adds file entries after any already in the recent list, and save
 * writes the list front to back.
 */
package com.tridium.workbench.shell;

import java.io.File;
import java.util.ArrayList;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.Path;
import javax.baja.naming.ViewQuery;
import javax.baja.sys.Sys;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XWriter;

/**
 * WbHistory models the navigation history within WorkbenchView.
 * This history has a back stack, current view, and forward stack.
 * This history does not deal with WorkbenchViews themselves, it
 * just tracks ORD locations.
 */
public class WbHistory
{

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public WbHistory() {}

  /**
   * Only isBackEnabled and isForwardEnabled read shell; with the no-argument constructor it stays
   * null and those methods use the cursor alone.
   */
  public WbHistory(BNiagaraWbShell shell)
  {
    this.shell = shell;
  }


////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public Entry append(BOrd ord)
  {
    Entry entry = new Entry(ord);

    // clear forward stack
    for(int i=current+1; i<count; ++i) list[i] = null;
    // Truncating to current+1 discards the forward stack; on an empty history current is -1, so
    // count becomes 0.
    count = current+1;

    // at capacity, drop the oldest entry
    if (count >= list.length)
    {
      count = list.length;
      // Example: with all 50 slots used, slots 1..49 shift to 0..48 and the new entry takes slot
      // 49, so the oldest entry is lost.
      System.arraycopy(list, 1, list, 0, count-1);
      list[count-1] = entry;
    }
    else
    {
      list[count++] = entry;
    }
    // After append the cursor is always on the newest entry, so forward returns null until back is
    // called.
    current = count-1;

    // also put into recent cache
    recentAdd(entry);

    return entry;
  }

  public BOrd back()
  {
    // At the oldest entry the cursor stays put and null is returned; otherwise the cursor steps
    // back without removing anything.
    if (current < 1) return null;
    return list[--current].ord;
  }

  public BOrd forward()
  {
    // Mirrors back: null at the newest entry, otherwise the cursor moves forward one slot.
    if (current >= count-1) return null;
    return list[++current].ord;
  }

  /**
   * Hack to make back history button enabled when running
   * under applet after a reload on a hyperlink.
   */
  public boolean isBackEnabled()
  {
    if (shell != null && shell.isApplet())
    {
      // The cast relies on isApplet being true only for a BNiagaraWbApplet; reload-on-hyperlink
      // enables the button whatever the cursor position.
      BNiagaraWbApplet wbApplet = (BNiagaraWbApplet)shell;
      if (wbApplet.isAppletReloadOnHyperlink()) return true;
    }
    return current >= 1;
  }

  public boolean isForwardEnabled()
  {
    if (shell != null && shell.isApplet())
    {
      BNiagaraWbApplet wbApplet = (BNiagaraWbApplet)shell;
      if (wbApplet.isAppletReloadOnHyperlink()) return true;
    }
    return current < count-1;
  }

  private void dump(String msg)
  {
    System.out.println("WbHistory " + msg);
    for(int i=0; i<count; ++i)
    {
      String prefix = current == i ? "->" : "  ";
      System.out.println(prefix + i + ": " + list[i]);
    }
  }

  Entry[] getBackHistory()
  {
    // Nearest entry first: with current 2 the result is {list[1], list[0]}.
    Entry[] temp = new Entry[current];
    for(int i=0; i<current; ++i)
    {
      temp[current-i-1] = list[i];
    }
    return temp;
  }

  Entry[] getForwardHistory()
  {
    // In forward order: with count 5 and current 2 the result is {list[3], list[4]}.
    Entry[] temp = new Entry[count-current-1];
    for(int i=0; i<count-current-1; ++i)
    {
      temp[i] = list[current+i+1];
    }
    return temp;
  }
  Entry getCurrent()
  {
    // Needs at least one append; while current is -1 the array access throws.
    return list[current];
  }

////////////////////////////////////////////////////////////////
// Recent
////////////////////////////////////////////////////////////////

  public int recentIndexOf(BOrd ord)
  {
    for (int i=0; i<recent.size(); ++i)
    {
      // Matches by ORD equality, so ord must not be null.
      if (ord.equals(((Entry)recent.get(i)).ord))
        return i;
    }
    return -1;
  }

  public void recentAdd(Entry entry)
  {
    // An ORD already present is moved to the front instead of being duplicated; a new one evicts
    // the last (oldest) entry once 50 are held.
    int index = recentIndexOf(entry.ord);
    if (index < 0)
    {
      // new entry
      if (recent.size() >= MAX_HISTORY) recent.remove(recent.size()-1);
    }
    else
    {
      // promote existing entry
      recent.remove(index);
    }
    recent.add(0, entry);
  }

  public void recentTouch(BOrd ord)
  {
    // ORDs not in the list are ignored rather than added.
    int index = recentIndexOf(ord);
    if (index >= 0)
    {
      Entry entry = (Entry)recent.get(index);
      recent.remove(index);
      recent.add(0, entry);
    }
  }

  Entry[] recentList()
  {
    // Index 0 is the most recently used entry.
    return (Entry[]) recent.toArray(new Entry[recent.size()]);
  }

  public void load()
  {
    try
    {
      File file = new File(Sys.getUserHome(), "recentOrds.xml");
      // With no saved file the recent list is left unchanged.
      if (!file.exists()) return;

      XElem root = XParser.make(file).parse();
      XElem[] xEntries = root.elems("entry");
      for(int i=0; i<xEntries.length; ++i)
      {
        XElem x = xEntries[i];

        String name = x.get("name");
        BOrd ord = BOrd.make(x.get("ord"));
        BImage icon = null;
        // The icon attribute is optional; without it the entry has a null icon.
        String iconStr = x.get("icon", null);
        if (iconStr != null) icon = BImage.make(iconStr);
        // Loaded entries skip the duplicate check and the MAX_HISTORY cap that recentAdd applies.
        recent.add(new Entry(name, ord, icon));
      }
    }
    catch(Exception e)
    {
      // Parse errors are only printed, so entries read before the failure stay in the list.
      e.printStackTrace();
    }
  }

  public void save()
  {
    XWriter out = null;
    try
    {
      File file = new File(Sys.getUserHome(), "recentOrds.xml");
      out = new XWriter(file);
      out.prolog();
      out.w("<recentOrds>\n");
      for(int i=0; i<recent.size(); ++i)
      {
        Entry e = (Entry)recent.get(i);
        out.w("  <entry").attr(" name", e.name).attr(" ord", "" + e.ord);
        if (e.icon != null) out.attr(" icon", e.icon.encodeToString());
        out.w("/>\n");
      }
      out.w("</recentOrds>\n");
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (out != null)
        try { out.close(); } catch(Exception e) { e.printStackTrace(); }
    }
  }

////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////

  public static String toName(BOrd ord)
  {
    if (ord == null) return "null";

    try
    {
      OrdQuery[] q = ord.parse();
      int len = q.length;
      int lastIndex = len-1;
      OrdQuery last = q[lastIndex];

      String view = null;
      // A trailing view query is set aside only when some other query precedes it; a view id of
      // "a:b" contributes " [b]".
      if (last instanceof ViewQuery && len >= 2)
      {
        String viewId = ((ViewQuery)last).getViewId();
        if (viewId != null)
        {
          int colon = viewId.indexOf(':');
          if (colon > 0)
            view = viewId.substring(colon+1);
          else
            view = viewId;
        }

        lastIndex--;
        last = q[lastIndex];
      }

      String name = null;
      if (last.isSession())
      {
        // For a session query the name is the whole ORD up to and including it.
        name = BOrd.make(q, 0, lastIndex+1).toString();
      }
      else if (last instanceof Path)
      {
        Path path = (Path)last;
        // A depth-0 path takes its name from up to three queries ending at the path instead of a
        // path segment.
        if (path.depth() == 0) // thru parent?
          name = BOrd.make(q, Math.max(0, lastIndex-2), lastIndex+1).toString();
        else // normal in-scope path
          name = path.nameAt(path.depth()-1);
      }

      // Other query types fall back to their own string form.
      if (name == null) name = last.toString();

      if (view != null) name += " [" + view + "]";

      return name;
    }
    catch(Exception e) { e.printStackTrace(); return ord.toString(); }
  }

////////////////////////////////////////////////////////////////
// Entry
////////////////////////////////////////////////////////////////

  static class Entry
  {
    public Entry(String name, BOrd ord, BImage icon) { this.name = name; this.ord = ord; this.icon = icon; }
    /**
     * This constructor derives the name through toName; neither constructor sets ordNoView or
     * viewId.
     */
    public Entry(BOrd ord) { this.name = toName(ord); this.ord = ord; }

    public String name;
    public BOrd ord;
    public BImage icon;
    public BOrd ordNoView;
    public String viewId;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private Entry[] list = new Entry[50];
  private int count;
  /**
   * -1 marks an empty history; otherwise current indexes list within 0..count-1.
   */
  private int current = -1;
  private ArrayList recent = new ArrayList();
  private BNiagaraWbShell shell;

  /**
   * Caps only the recent list; the back/forward array is bounded by its own length of 50.
   */
  public static final int MAX_HISTORY = 50;

}
