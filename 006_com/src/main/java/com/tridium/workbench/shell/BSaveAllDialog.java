/*
 * Collects unsaved work into Saveable wrappers and lets the user choose which to save from a check
 * list. The work is the modified view tabs of workbench shells and their attached dialogs, plus
 * open sub-space files that are modified and writable. The static saveAll and saveTabs entry
 * points gather the items and return NONE without showing anything when there are none. Otherwise
 * they open the dialog and map its ok flag to OK or CANCEL. ok() saves the checked items in list
 * order and stops at the first failure, leaving the dialog open. Save None clears the checks and
 * runs ok, so the dialog closes with OK without saving anything.
 */
package com.tridium.workbench.shell;

import java.util.ArrayList;

import javax.baja.file.BSubSpaceFile;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.commands.ReflectCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.list.BCheckList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;

/**
 * BSaveAllDialog is used to perform a save all action.
 *
 */
public class BSaveAllDialog extends BDialog  
{    
  
////////////////////////////////////////////////////////////////
// Static
////////////////////////////////////////////////////////////////

  public static int saveAll(BWidget owner, String title)
  { 
    // A null prefix matches every item, because isPrefixMatch returns true for it.
    return saveAll(owner,title,(BOrd)null); 
  }
    
  public static int saveAll(BWidget owner, String title, BOrd prefix)  
  {    
    // gather up the saveables
    ArrayList acc = new ArrayList();
    // Shell tabs are gathered before sub-space files, which fixes the order of the check list and
    // so the order of saving.
    accShells(acc, prefix);
    accBogs(acc, prefix);
    Saveable[] saveables = (Saveable[])acc.toArray(new Saveable[acc.size()]);
      
    // if none then return immediately  
    if (saveables.length == 0) return NONE;
    
    // run dialog    
    BSaveAllDialog dialog = new BSaveAllDialog(owner, title, saveables);
    dialog.setBoundsCenteredOnOwner();
    dialog.open();
    // ok stays false unless ok() finished every save, so cancelling or closing the window yields
    // CANCEL.
    return dialog.ok ? OK : CANCEL;
  }  
  
  public static int saveAll(BWidget owner, String title, BOrd[] prefixes)
  {    
    // gather up the saveables
    ArrayList acc = new ArrayList();
    // An empty array gives NONE. An item matching several prefixes is added only once.
    for(int i=0; i<prefixes.length; i++)
    {
      // Each prefix is gathered into its own list and then merged. Duplicates are detected by the
      // identity of the wrapped tab or file, because every gather creates new wrappers.
      ArrayList part = new ArrayList();
      accShells(part, prefixes[i]);
      accBogs(part, prefixes[i]);
      for (int j=0; j<part.size(); j++)
        if (!containsSaveable(acc, (Saveable)part.get(j))) acc.add(part.get(j));
    }
    Saveable[] saveables = (Saveable[])acc.toArray(new Saveable[acc.size()]);
      
    // if none then return immediately  
    if (saveables.length == 0) return NONE;
    
    // run dialog    
    BSaveAllDialog dialog = new BSaveAllDialog(owner, title, saveables);
    dialog.setBoundsCenteredOnOwner();
    dialog.open();
    return dialog.ok ? OK : CANCEL;
  }
  
  public static int saveTabs(BNiagaraWbShell shell,String title)  
  {    
    // gather up the saveables
    ArrayList acc = new ArrayList();
    // Only this shell and its attached dialogs are searched, with no prefix filter.
    accTabs(acc, shell, null);
    Saveable[] saveables = (Saveable[])acc.toArray(new Saveable[acc.size()]);
      
    // if none then return immediately  
    if (saveables.length == 0) return NONE;
    
    // run dialog    
    BSaveAllDialog dialog = new BSaveAllDialog(shell, title, saveables);
    dialog.setBoundsCenteredOnOwner();
    dialog.open();
    return dialog.ok ? OK : CANCEL;
  } 

  static void accShells(ArrayList acc, BOrd prefix)  
  {    
    BWidgetShell[] shells = BWidget.getApplication().getShells();
    for(int i=0; i<shells.length; ++i)
    {      
      // Dialog shells are skipped at the top level because accTabs already visits the dialogs
      // attached to each owner shell.
      if (shells[i] instanceof BNiagaraWbShell && !(shells[i] instanceof BNiagaraWbDialog))
        accTabs(acc, (BNiagaraWbShell)shells[i], prefix);      
    }
  }
  
  static void accTabs(ArrayList acc, BNiagaraWbShell shell, BOrd prefix)  
  {    
    BViewTab[] tabs = shell.pane.views.getModifiedTabs();
    for(int i=0; i<tabs.length; ++i)
    {      
      BViewTab tab = tabs[i];
      if (isPrefixMatch(prefix, tab.ord))
        acc.add(new TabSaveable(tabs[i]));
    }
    
    // check for attached dialogs
    BNiagaraWbDialog[] dlgShells = BNiagaraWbDialog.getDialogsForOwner(shell);
    // Attached dialogs are searched with a null prefix, so all their modified tabs are included
    // even when the owner is filtered. Their own attached dialogs are visited recursively.
    for (int i=0;i<dlgShells.length;i++)
      accTabs(acc, dlgShells[i],null);    
    
  }
  
  
  static void accBogs(ArrayList acc, BOrd prefix)
  {    
    BSubSpaceFile[] files = BSubSpaceFile.listOpen();
    for(int i=0; i<files.length; ++i)
    {      
      BSubSpaceFile file = files[i];
      // Read-only files are left out even when they are modified.
      if (file.isModified() && !file.isReadonly() && isPrefixMatch(prefix, file.getAbsoluteOrd()))
        acc.add(new SubSpaceSaveable(files[i]));
    }
  }    

  /**
   * Compares by reference to the same tab or file, not by wrapper equality. This is needed because
   * each call to accTabs or accBogs makes fresh wrappers.
   */
  private static boolean containsSaveable(ArrayList acc, Saveable s)
  {
    for (int i=0; i<acc.size(); i++)
    {
      Object o = acc.get(i);
      if (o instanceof TabSaveable && s instanceof TabSaveable && ((TabSaveable)o).tab == ((TabSaveable)s).tab) return true;
      if (o instanceof SubSpaceSaveable && s instanceof SubSpaceSaveable && ((SubSpaceSaveable)o).file == ((SubSpaceSaveable)s).file) return true;
    }
    return false;
  }

  static boolean isPrefixMatch(BOrd prefix, BOrd ord)
  {
    // A null on either side counts as a match, so an item with no ord is always included.
    if (prefix == null || ord == null ) return true;

    String sPrefix = TextUtil.toLowerCase(prefix.toString());
    // Matching is case-insensitive. A prefix ending in the fox or foxs scheme gets a trailing bar,
    // so the next ord segment must follow: "a|fox:" becomes "a|fox:|", which matches
    // "a|fox:|slot:/x" but not "a|fox:x".
    if (sPrefix.endsWith("fox:")||sPrefix.endsWith("foxs:"))
      sPrefix = sPrefix+"|";
    String sOrd = TextUtil.toLowerCase(ord.toString());
    return sOrd.startsWith(sPrefix);
  }
  
////////////////////////////////////////////////////////////////
// Public Constants
////////////////////////////////////////////////////////////////

  public static final int NONE = 0;
  /**
   * NONE means no dialog was shown. OK means every checked item saved. CANCEL covers any close
   * that did not pass through a complete ok().
   */
  public static final int OK = 1;
  public static final int CANCEL = 2;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BSaveAllDialog.thisClass == null ? (thisClass = classForName("com.tridium.workbench.shell.BSaveAllDialog")) : BSaveAllDialog.thisClass);

/* <editor-fold desc="Type override"> */
 public Type getType() { return TYPE; }

/* </editor-fold> */

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////
  
  public BSaveAllDialog()
  {
    // The no-argument form always throws; dialogs are built through the owner, title and saveables
    // constructor.
    throw new IllegalStateException();
  }

  public BSaveAllDialog(BWidget owner, String title, Saveable[] saveables)  
  {    
    super(owner, title, true);

    // list
    list = new BCheckList();
    for (int i=0; i<saveables.length; ++i)
      list.addItem(saveables[i]);
    // Every item starts checked, so pressing the save button straight away saves everything.
    list.getSelection().selectAll();
    
    // save ok cancel buttons
    BGridPane buttons = new BGridPane(3);
    buttons.setColumnAlign(BHalign.fill);
    buttons.setUniformColumnWidth(true);
    // The save and cancel buttons are wired by method name to ok and cancel on this dialog.
    buttons.add(null, new BButton(new ReflectCommand(this, lex.getText("saveChecked"), "ok")));
    buttons.add(null, new BButton(new SaveNoneCommand(this, this, lex.getText("saveNone"))));
    buttons.add(null, new BButton(new ReflectCommand(this, lex.getText("dialog.cancel"), "cancel")));
    
    // pane
    BEdgePane edge = new BEdgePane();
    edge.setCenter(new BBorderPane(new BBorderPane(list, BBorder.inset, BInsets.make(0.0, 0.0, 0.0, 0.0))));
    edge.setBottom(new BBorderPane(buttons));
    setContent(edge);
  }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    setPreferredSize(500.0, 160.0);
  }

////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  public void ok()
  {
    Object[] toSave = list.getSelectedItems();
    for (int i=0; i<toSave.length; ++i)
    {           
      Saveable saveable = (Saveable)toSave[i];
      try
      {
        // A false result leaves the dialog open with ok still false. Earlier items in the list are
        // already saved and later ones are not tried.
        if (!saveable.save()) return;        
      }
      catch(Exception e)
      {
        // An exception is reported with the item's label and also stops the loop, leaving the
        // dialog open.
        error(this, "Cannot save: " + saveable.toString(), e);
        return;
      }
    }
    ok = true;
    getOwner().repaint();
    close();
  }
  
  public void cancel()
  {
    close();
  }

  public void windowClosing(BWindowEvent event)
  {
    // Closing the window counts as cancel, so ok stays false and the caller gets CANCEL.
    cancel();
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  UiLexicon lex = UiLexicon.bajaui();
  BCheckList list;
  boolean ok;
  
////////////////////////////////////////////////////////////////
// Saveable Interface
////////////////////////////////////////////////////////////////  
  
  public interface Saveable
  {
    public String toString();
    
    /**
     * Returns false when the item is still unsaved afterwards, which halts the remaining saves.
     * Exceptions are reported by the dialog.
     */
    public boolean save()
      throws Exception;
  }  
  
////////////////////////////////////////////////////////////////
// TabSaveable
////////////////////////////////////////////////////////////////  
  
  public static class TabSaveable
    implements Saveable
  {    
    public TabSaveable(BViewTab tab)
    {
      this.tab    = tab;
      // The label is captured at construction; String.valueOf yields "null" for a tab without an
      // ord.
      this.string = String.valueOf(tab.ord);
    }
  
    public String toString() { return string; }
    
    public boolean save()
    {
      tab.shell.save(tab.view);
      // Success is judged by whether the view is still modified after shell.save, not by a return
      // value.
      return !tab.view.isModified();
    }
    
    BViewTab tab;
    String string;

  }  // end class TabSaveable

////////////////////////////////////////////////////////////////
// SubSpaceSaveable
////////////////////////////////////////////////////////////////  

  public static class SubSpaceSaveable
    implements Saveable
  {   
    public SubSpaceSaveable(BSubSpaceFile file)
    {
      this.file   = file;
      this.string = String.valueOf(file.getAbsoluteOrd());
    }
  
    public String toString() { return string; }
    
    public boolean save()
      throws Exception
    {
      file.save();
      // Reports success whenever file.save returns, so a failure can surface only as an exception.
      return true;
    }
    
    BSubSpaceFile file;
    String string;
        
  }  // end class SubSpaceSaveable
  
////////////////////////////////////////////////////////////////
// One-off Command
////////////////////////////////////////////////////////////////  
  
  /**
   * Deselect all items, then run ok.
   */
  static class SaveNoneCommand extends Command
  {
    public SaveNoneCommand(BSaveAllDialog owner, BSaveAllDialog dlg, String text)
    {
      super(dlg, text);
      this.dlg = dlg;
    }
  
    /**
     * The selection is cleared before running ok, so its loop saves nothing and the dialog closes
     * with OK.
     */
    public CommandArtifact doInvoke()
    { 
      dlg.list.getSelection().deselectAll();
      new ReflectCommand(dlg, "", "ok").invoke();      
      return null;
    }
    
    private BSaveAllDialog dlg;
    
  }  // end class SaveNoneCommand  

////////////////////////////////////////////////////////////////
//   Needed to support classForName
////////////////////////////////////////////////////////////////
  
 /**
  * @implementation Needed to support classForName
  */
  static Class thisClass;
  
 /**
  * @implementation Needed to support classForName
  */
  static Class classForName(String name)
  {
    try
    { return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    { throw new NoClassDefFoundError(e.getMessage()); }
  }

}  // end class BSaveAllDialog
