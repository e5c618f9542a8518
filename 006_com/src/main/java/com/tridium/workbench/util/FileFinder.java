/*
 * Finds files by name pattern in a text index under the Baja home. Each index line has the form
 * name=dir1,dir2. The index is loaded on the first findOrd and cached in static fields until
 * reload clears the loaded flag. findOrd searches the names with the pattern, retries with ".java"
 * appended, and turns each match into a local file ord. If several ords match, a modal list lets
 * the user pick one. Callers should check isValid first, because findOrd throws when the index
 * file is absent.
 */
package com.tridium.workbench.util;

import com.tridium.ui.BOptionDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.ILambda;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Sys;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.list.BList;
import javax.baja.ui.list.ListController;
import javax.baja.ui.list.ListModel;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.PatternFilter;

/**
 * FileFinder manages an index of files
 *
 */
public abstract class FileFinder
{

////////////////////////////////////////////////////////////////
// FileFinder
////////////////////////////////////////////////////////////////

  /**
   * Return true if a file finder index exists.
   */
  public static boolean isValid()
  {
    return INDEX.exists();
  }

  /**
   * Find an file's ord using the specified pattern.
   * @return BOrd of the matching file.  If no match then null.
   */
  public static BOrd findOrd(BWidget owner, String pattern)
  {
    if (!isValid()) throw new IllegalStateException();
    if (!loaded)// if index not yet loaded then load it
    {
      try
      {
        // A failed load is printed and returns null. loaded stays false, so the next call tries
        // again.
        load();
      }
      catch(Exception e)
      {
        e.printStackTrace();
        return null;
      }
    }

    BOrd[] ords;
    // The loop body runs once: first the bare pattern, then, only if nothing matched, the pattern
    // plus ".java". For example, "Foo" with no hit becomes "Foo.java".
    for(;;)
    {
      ords = searchTags(pattern);
      if (ords.length > 0) break;
      ords = searchTags(pattern + ".java");
      break;
    }

    switch(ords.length)
    {
      case 0:  return null;
      case 1:  return ords[0];
      default: return selectOrd(owner, ords);
    }
  }

  /**
   * Mark the index as stale so that it is reloaded at the next findOrd.
   */
  static void reload()
  {
    loaded = false;
  }

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  /**
   * If there are multiple ords matching, then select which to use.
   */
  private static BOrd selectOrd(BWidget owner, BOrd[] ords)
  {
    BList list = new BList();
    list.setMultipleSelection(false);
    list.setModel(new Model(ords));
    list.setController(new Controller());

    BConstrainedPane cons = new BConstrainedPane(list);
    cons.setMaxHeight(300);

    BBorderPane pane = new BBorderPane(cons, BBorder.inset, BInsets.DEFAULT);
    pane.setMargin(BInsets.make(10,10,10,10));


    String title = lexicon.getText("gotoFile.selectFile");

    int result = BDialog.open(owner, title, pane, BDialog.OK_CANCEL);
    // After OK, an empty selection gives index -1 and therefore null.
    if (result == BDialog.CANCEL) return null;

    int idx = list.getSelectedIndex();
    return idx == -1 ? null : ords[idx];
  }

  private static BOrd[] searchTags(String pattern)
  {
    // Only tag names are matched. Each accepted tag yields one path per directory, so a name
    // indexed under dirs a and b gives a/name and b/name. The paths are sorted as strings before
    // being turned into "local:|file:/" ords.
    PatternFilter filter = new PatternFilter(pattern);
    Array arr = new Array(String.class);
    for(int i=0; i<tags.length; ++i)
    {
      if (filter.accept(tags[i].name))
      {
        for(int j=0; j<tags[i].dirs.length; ++j)
          arr.add(tags[i].dirs[j] + "/" + tags[i].name);
      }
    }

    return (BOrd[])arr.sort().apply(BOrd.class, new ILambda()
    {
      public Object eval(Object obj) { return BOrd.make("local:|file:/" + (String)obj); }
    }).trim();
  }

////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

  private static class Model extends ListModel
  {
    private Model(BOrd[] ords) { this.ords = ords; }

    public int getItemCount() { return ords.length; }
    public Object getItem(int idx) { return ords[idx]; }

    private BOrd[] ords;
  }

////////////////////////////////////////////////////////////////
// Controller
////////////////////////////////////////////////////////////////

  private static class Controller extends ListController
  {
    /**
     * Enter and double-click both close the list's shell, which must be a BOptionDialog, with
     * result 1.
     */
    void ok()
    {
      ((BOptionDialog)getList().getShell()).close(1);
    }

    protected void handleEnter(BKeyEvent event)
    {
      event.consume();
      ok();
    }

    protected void itemDoubleClicked(BMouseEvent event, int i)
    {
      ok();
    }

  }

////////////////////////////////////////////////////////////////
// Loading
////////////////////////////////////////////////////////////////

  private static void load() throws IOException
  {
    Array arr = new Array(Tag.class);
    BufferedReader in = new BufferedReader(new FileReader(INDEX));
    try
    {
    // Each line is split at its first '='. For example, "Foo.java=src/a,src/b" gives name Foo.java
    // and dirs src/a and src/b.
    for(String line = in.readLine(); line != null; line = in.readLine())
    {
      int n = line.indexOf('=');
      String name = line.substring(0, n);
      String[] dirs = TextUtil.split(line.substring(n+1), ',');
      arr.add(new Tag(name, dirs));
    }
    }
    finally
    {
      // The reader is closed even when parsing throws.
      in.close();
    }
    // tags and loaded change only after the whole file has been read, so a failed load leaves the
    // previous state in place.
    tags = (Tag[])arr.trim();
    loaded = true;
  }

  static class Tag
  {
    Tag(String name, String[] dirs) { this.name = name; this.dirs = dirs; }

    String name;
    String[] dirs;
  }

////////////////////////////////////////////////////////////////
// StaticFields
////////////////////////////////////////////////////////////////

  private static UiLexicon lexicon = new UiLexicon(FileFinder.class);
  /**
   * The index path is fixed relative to Sys.getBajaHome(). isValid only checks that this file
   * exists.
   */
  static final File INDEX = new File(Sys.getBajaHome(), "workbench/fileIndex.properties");
  private static boolean loaded = false;
  private static Tag[] tags;

}
