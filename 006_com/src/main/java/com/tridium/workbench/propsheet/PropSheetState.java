/*
 * Remembers which property-sheet rows were expanded and re-expands them when a sheet for the same
 * target is shown again. The key is the shell's active ord without its view query. save records
 * the root as "" and each expanded descendant as a '/'-joined name path. restore takes the newest
 * state with an equal key and walks each path, expanding every level it finds and stopping at the
 * first missing name. One static history is shared by all sheets, and errors in either call are
 * printed rather than thrown.
 */
package com.tridium.workbench.propsheet;

import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbView;

public class PropSheetState
{

  static void save(BPropertySheet view)
  {
    try
    {
      String key = toKey(view);
      PropSheetState state = new PropSheetState(key);
      state.save("", view.sheet.root);
      add(state);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  static void restore(BPropertySheet view)
  {
    try
    {
      String key = toKey(view);
      PropSheetState state = get(key);
      if (state != null)
        state.restore(view.sheet.root);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * With no shell the key is null; such a state is still saved, but get never matches it.
   */
  static String toKey(BWbView view)
  {
    BWbShell shell = view.getWbShell();
    if (shell == null) return null;
    return ""+shell.getActiveOrdTarget().getOrdWithoutViewQuery();
  }

  static PropSheetState get(String key)
  {
    for(int i=history.size()-1; i>=0; --i)
    {
      PropSheetState state = (PropSheetState)history.get(i);
      if (state.key != null && state.key.equals(key)) return state;
    }
    // No saved state for this ord: nothing to restore. (Returning the last state saved for another
    // ord expanded unrelated rows, failed on an empty history, and a null key threw.)
    return null;
  }

  /**
   * Trims before adding, so history holds at most 11 states, with the oldest dropped first.
   */
  static void add(PropSheetState state)
  {
    if (history.size() > 10) history.remove(0);
    history.add(state);
  }





  PropSheetState(String key)
  {
    this.key = key;
  }

  /**
   * Example: a root with expanded child a, which has expanded child b, records "", "/a" and
   * "/a/b"; a collapsed row and all its descendants are skipped.
   */
  void save(String path, BPropertyEntry entry)
  {
    expands.add(path);
    BPropertyEntry[] kids = entry.getChildEntries();
    for(int i=0; i<kids.length; ++i)
    {
      BPropertyEntry kid = kids[i];
      if (kid.isExpanded)
        save(path + "/" + kid.property.getName(), kid);
    }
  }

  void restore(BPropertyEntry root)
  {
    if (expands.size() == 0) return;
    for(int i=0; i<expands.size(); ++i)
    {
      String pathStr = (String)expands.get(i);
      if (pathStr.length() == 0) continue;
      SlotPath path = new SlotPath(pathStr);
      tryToExpand(root, path);
    }
    root.relayout();
  }

  void tryToExpand(BPropertyEntry entry, SlotPath path)
  {
    for(int i=0; i<path.depth(); ++i)
    {
      String name = path.nameAt(i);
      Object kid = entry.get("e_"+name);
      if (kid instanceof BPropertyEntry)
      {
        entry = (BPropertyEntry)kid;
        entry.expand();
      }
      else
        return;
    }
  }

  static Array history = new Array();

  final String key;
  Array expands = new Array();
}
