/*
 * Builds the pop-up menu for a file or file space in the workbench nav tree. doMakeMenu first
 * turns the target into a BIFile. It then adds a views submenu, a "New" submenu for directories,
 * the edit commands and, for directories in a local store, a find-files command. The edit commands
 * read a bit mask of READONLY and ROOT that addEditCommands computes, and they are disabled only
 * while the static disable switch is on. The nested commands create folders, or files copied from
 * templates, and use promptName to get a name not already used in the target directory.
 */
package com.tridium.workbench.nav;

import com.tridium.sys.transfer.FileToFile;
import com.tridium.ui.BOptionDialog;
import com.tridium.workbench.shell.BNiagaraWbShell;
import com.tridium.workbench.util.BFileSearch;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.file.FilePath;
import javax.baja.file.FileUtil;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.commands.CopyCommand;
import javax.baja.ui.commands.CutCommand;
import javax.baja.ui.commands.DeleteCommand;
import javax.baja.ui.commands.DuplicateCommand;
import javax.baja.ui.commands.PasteCommand;
import javax.baja.ui.commands.RenameCommand;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.commands.FileRenameCommand;
import javax.baja.workbench.nav.menu.BNavMenuAgent;
import javax.baja.workbench.nav.menu.NavMenuUtil;

/**
 * The BFileMenuAgent provides the pop-up menu for the File subnav.
 * 
 */
public class BFileMenuAgent
  extends BNavMenuAgent
{
  public Type getType() { return TYPE; }
  
/* ------------------------------------------------------------
  Instance
------------------------------------------------------------ */

  /**
   * The singleton instance.
   */
  public static final BFileMenuAgent INSTANCE = new BFileMenuAgent();

  public static final Type TYPE = Sys.loadType(BFileMenuAgent.class);

/* ------------------------------------------------------------
  BINavMenuAgent overrides
------------------------------------------------------------ */
  
  @Override
  protected BMenu doMakeMenu(BWidget owner, BObject target, Context cx)
  {
    // A file space target is replaced by the file it resolves for FilePath "^", so every later
    // step works on a BIFile; any other target must already be a BIFile or the cast fails.
    BIFile file;
    if (target instanceof BFileSpace)
    {
      BFileSpace space = (BFileSpace)target;
      file = space.resolveFile(new FilePath("^"));
    }
    else
    {
      file = (BIFile)target;
    }
    
    BMenu menu = new BMenu();
    
    // views
    BMenu viewsMenu = NavMenuUtil.makeViewsMenu(owner, (BObject)file);
    menu.add("views", new BSubMenuItem(viewsMenu));
    
    // new
    if (file.isDirectory() && !(file.isReadonly() && disable))
    {
      BMenu newMenu = makeNewMenu(owner, (BDirectory)file);
      // makeNewMenu returns null when building failed, and then the menu simply has no New entry.
      if (newMenu != null)
      {
        BSubMenuItem item = new BSubMenuItem(newMenu);
        menu.add(null, item);
      }
    }
    
    // edit menu
    menu.add(null, new BSeparator());
    addEditCommands(menu, owner, file);

    // find files
    if ((file.isDirectory()) && (file.getStore() instanceof BLocalFileStore))
    {
      menu.add(null, new BSeparator());
      menu.add(null, new FindFilesCommand(owner, file));
    }

    return menu;
  }

/* ------------------------------------------------------------
  Static Methods
------------------------------------------------------------ */

  /**
   * Add edit menu commands for the specified file.
   */
  public static void addEditCommands(BMenu menu, BWidget owner, BIFile file)
  {
    // The flags collect the reasons to disable commands: READONLY for a read-only file and ROOT
    // for the top of a path, where a depth-0 path is always a root.
    FilePath path = file.getFilePath();
    int flags = 0;
    
    if (file.isReadonly()) { flags |= READONLY; }
    if (path.depth() == 0) { flags |= ROOT; }
    if (path.depth()  == 1) 
    {
      // a drive letter such as "C:" is treated as a root
      String name = path.nameAt(0);
      if (name.length() == 2 && name.charAt(1) == ':') 
        flags |= ROOT;
    }
    
    // Cut, copy, paste, duplicate and delete act on the owner's transfer selection, so they are
    // added only for a BTransferWidget owner; any other owner gets rename alone.
    if (owner instanceof BTransferWidget)
    {
      BTransferWidget x = (BTransferWidget)owner;
      addCut(menu, x, file, flags);
      addCopy(menu, x, file, flags);
      addPaste(menu, x, file, flags);
      addDuplicate(menu, x, file, flags);
      addDelete(menu, x, file, flags);
    }
    addRename(menu, owner, file, flags);
  }

  public static void addCut(BMenu menu, BTransferWidget owner , BIFile file, int flags)
  {
    CutCommand c = new CutCommand(owner);
    // Cut is disabled when the file is read-only or a root, or when the widget refuses cut, but
    // only while disable is true.
    if ( (isReadonlyOrRoot(flags) || !owner.isCutEnabled()) && disable )
      c.setEnabled(false);
    menu.add("cut", c);
  }

  public static void addCopy(BMenu menu, BTransferWidget owner , BIFile file, int flags)
  {
    CopyCommand c = new CopyCommand(owner);
    // Copy ignores the flags and checks only the widget, so copying stays available on read-only
    // and root items.
    if ( !owner.isCopyEnabled() && disable )
      c.setEnabled(false);
    menu.add("copy", c);
  }

  public static void addPaste(BMenu menu, BTransferWidget owner , BIFile file, int flags)
  {
    PasteCommand c = new PasteCommand(owner);
    // Paste checks READONLY but not ROOT, so a writable root can still take pasted items.
    if ( (isReadonly(flags) || !owner.isPasteEnabled()) && disable )
      c.setEnabled(false);
    menu.add("paste", c);
  }

  public static void addDuplicate(BMenu menu, BTransferWidget owner , BIFile file, int flags)
  {
    DuplicateCommand c = new DuplicateCommand(owner);
    // Duplicate uses the same rule as cut and delete: read-only, root, or refused by the widget.
    if ( (isReadonlyOrRoot(flags) || !owner.isDuplicateEnabled()) && disable )
      c.setEnabled(false);
    menu.add("duplicate", c);
  }

  public static void addDelete(BMenu menu, BTransferWidget owner , BIFile file, int flags)
  {
    DeleteCommand c = new DeleteCommand(owner);
    if ( (isReadonlyOrRoot(flags) || !owner.isDeleteEnabled()) && disable )
      c.setEnabled(false);
    menu.add("delete", c);
  }

  public static void addRename(BMenu menu, BWidget owner , BIFile file, int flags)
  {
    Command c;
    // A transfer widget renames its selection through RenameCommand; other owners get a
    // FileRenameCommand bound directly to this file.
    if (owner instanceof BTransferWidget)
      c = new RenameCommand((BTransferWidget)owner);
    else
      c = new FileRenameCommand(owner, file);
    // Rename depends only on the flags, never on a widget permission.
    if ( isReadonlyOrRoot(flags) && disable )
      c.setEnabled(false);
    menu.add("rename", c);
  }

  /**
   * Make the menu for "New".
   */
  public static BMenu makeNewMenu(BWidget owner, BDirectory dir)
  {
    try
    {
      // Any exception while building, including a failed cast or lookup of the template directory,
      // is caught below, where a warning is printed and null is returned.
      BMenu menu = new BMenu(UiLexicon.bajaui().getText("menu.new.label"));
      
      // new directory
      menu.add("xdir", new NewDirCommand(owner, dir));
      
      // new file menu items
      BDirectory newFileDir = (BDirectory)BOrd.make("file:!workbench/newfiles").get();
      // Each file in the template directory becomes a NewFileCommand keyed "x0", "x1" and so on. A
      // null or empty list leaves only the folder command, because the separator is added just
      // before the first template.
      BIFile[] list = newFileDir.listFiles();
      for(int i=0; list!=null && i<list.length; ++i)
      {
        if (i == 0) menu.add(null, new BSeparator());
        menu.add("x"+i, new NewFileCommand(owner, dir, list[i]));
      }
      
      return menu;  
    }
    catch(Exception e)
    {
      System.out.println("WARNING:  Cannot make new menu: "+e);
      return null;
    }
  }

  /**
   * Prompt the user for a name.
   */
  public static String promptName(BWidget     owner, 
                                  String      label, 
                                  BDirectory  dir,
                                  String      suggestedName)
  {
    // make a good default value
    String name = FileToFile.getUniqueFilename(dir, suggestedName);
    
    // prompt
    while(true)
    {
      // Each pass offers the last name entered as the default, so after a duplicate the user edits
      // what they typed; a null result means cancel and returns null.
      name = BOptionDialog.promptFileName(owner, label, name);
      if (name == null) return null;
      if (FileToFile.isUniqueFilename(dir, name)) return name;
      
      // name is not unique in directory
      BDialog.error(owner, UiLexicon.bajaui().getText("newFile.duplicateName", new Object[] { name }));
    }
  }

/* ------------------------------------------------------------
  Utilities
------------------------------------------------------------ */
  
  static boolean isReadonly(int flags) { return (flags & READONLY) != 0; }
  
  static boolean isRoot(int flags) { return (flags & ROOT) != 0; }

  /**
   * This combined test governs cut, duplicate, delete and rename, while paste checks READONLY
   * alone.
   */
  static boolean isReadonlyOrRoot(int flags) { return isReadonly(flags) || isRoot(flags); }
    
/* ------------------------------------------------------------
  Constants
------------------------------------------------------------ */

  final static int READONLY  = 0x01;
  /**
   * ROOT uses a separate bit from READONLY so both can be set at once, for example 0x03 for a
   * read-only root.
   */
  final static int ROOT      = 0x02;

  /**
   * Read once when the class loads. Only the exact string "true", which is also the default when
   * the property is unset, turns disabling on; any other value means no command here is disabled.
   * The field is public and not final, so a change affects menus built afterwards.
   */
  public static boolean disable =
    System.getProperty("workbench.disableIfNoPermission", "true").equals("true");

/* ------------------------------------------------------------
  Commands
------------------------------------------------------------ */

  public static class NewDirCommand
    extends Command
  {
    public NewDirCommand(BWidget owner, BDirectory target)
    {
      super(owner, UiLexicon.bajaui().module, "commands.newDir");

      this.target = target;
    }
    
    public CommandArtifact doInvoke()
      throws Exception
    {
      // prompt for name
      String label = UiLexicon.bajaui().getText("newDir.prompt");
      // "Folder" is only the starting suggestion, which promptName makes unique; a cancel yields
      // null and nothing is created.
      String name = promptName(getOwner(), label, target, "Folder");
      if (name == null) return null;
      
      // create new directory
      FilePath.verifyValidName(name);
      // The name is checked by FilePath.verifyValidName first, and any exception from it or from
      // makeDir propagates out of doInvoke. The folder is made through the target's file space at
      // the target path merged with the name.
      target.getFileSpace().makeDir(target.getFilePath().merge(name));
      
      return null;
    }
    
    BDirectory target;
  }

  public static class NewFileCommand
    extends Command
  {
    public NewFileCommand(BWidget owner, BDirectory target, BIFile source)
    {
      // The template's file name becomes the command label, and its nav icon becomes the command
      // icon.
      super(owner, source.getFileName());

      this.target = target;
      this.source = source;
      this.icon = BImage.make(source.getNavIcon());
    }
    
    public CommandArtifact doInvoke()
      throws Exception
    {
      // prompt for name
      String label = UiLexicon.bajaui().getText("newFile.prompt");
      // The template's own file name is the suggested name, made unique within the target
      // directory.
      String name = promptName(getOwner(), label, target, source.getFileName());
      if (name == null) return null;
      
      // create new file
      FilePath.verifyValidName(name);
      BIFile newFile = 
        target.getFileSpace().makeFile(target.getFilePath().merge(name));
      // The new file is made through the target's file space, then FileUtil.pipe copies the
      // template's content into it.
      FileUtil.pipe(source, newFile);
      
      return null;
    }
    
    BDirectory target;
    BIFile source;
  }

  public static class FindFilesCommand
    extends Command
  {
    public FindFilesCommand(BWidget owner, BIFile dir)
    {
      super(owner, UiLexicon.bajaui().module, "commands.findFiles");

      this.dir = dir;
    }
    
    public CommandArtifact doInvoke()
      throws Exception
    {
      BWidgetShell shell = getOwner().getShell();
      // The search needs a BNiagaraWbShell, so under any other shell the command does nothing; the
      // directory is passed as its file path string.
      if (shell instanceof BNiagaraWbShell)
        BFileSearch.findFiles((BNiagaraWbShell)shell, dir.getFilePath().toString());
      
      return null;
    }
    
    BIFile dir;
  }
  
}
