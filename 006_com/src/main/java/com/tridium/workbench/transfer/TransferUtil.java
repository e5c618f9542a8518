package com.tridium.workbench.transfer;

import com.tridium.file.types.bog.BBogFile;
import com.tridium.sys.transfer.CompToComp;
import com.tridium.sys.transfer.DeleteOp;
import com.tridium.sys.transfer.FileToFile;
import com.tridium.sys.transfer.TransferStrategy;
import com.tridium.ui.BOptionDialog;
import com.tridium.workbench.shell.BGeneralOptions;

import java.util.HashMap;
import java.util.HashSet;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.gx.BBrush;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.space.BComponentSpace;
import javax.baja.space.Mark;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.list.BList;
import javax.baja.ui.list.ListRenderer;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.transfer.TransferConst;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.ui.transfer.TransferFormat;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Version;
import javax.baja.workbench.commands.ComponentRenameCommand;
import javax.baja.workbench.commands.FileRenameCommand;

/**
 * TransferUtil is a utility class for working with the transfer framework from
 * inside the Workbench: insert, duplicate, delete and rename of components
 * and files.
 */
public class TransferUtil
  implements TransferConst
{ 
  /**
   * Parameter name which, when set to false in the params component of an
   * insert, suppresses the prompt for a new name on a duplicate.  Otherwise
   * the prompt is shown for files, and for other objects when
   * BGeneralOptions.getPromptForNameOnInsert() is true.
   */
  public static final String PARAM_PROMPT_FOR_NAME = "promptForName";

  /**
   * getTrash builds the trash directory from this path, and checkFileReplace skips its checks for
   * a target with exactly the body of this path.
   */
  static final String TRASH_FILE_PATH = "!trash";

  // lazily resolved classes used to build typed arrays
  static Class bifileClass;
  /**
   * Each field is filled on first use and then reused. Array needs the element class so that trim
   * can be cast to BIFile[] or BObject[].
   */
  static Class bobjectClass;

  /**
   * Convert the given object into the transfer envelope holding a mark
   * of the object.  If null is specified, then the return is null.
   */
  public static TransferEnvelope getTransferData(BObject obj)
  {
    // Null in gives null out, so callers need not check for an empty selection.
    if (obj == null) return null;
    return TransferEnvelope.make(new Mark(obj));
  }

  /**
   * Return if all the objects in the mark are instances of BComplex.
   */
  public static boolean isComplex(Mark mark)
  {
    // An empty mark has no values, so this and the two checks below return true for it.
    BObject[] values = mark.getValues();
    for(int i=0; i<values.length; ++i)
      if (!(values[i] instanceof BComplex)) 
        return false;
    return true;
  }
  
  /**
   * Return if all the objects in the mark are instances of BComponent.
   */
  public static boolean isComponent(Mark mark)
  {
    BObject[] values = mark.getValues();
    for(int i=0; i<values.length; ++i)
      if (!(values[i] instanceof BComponent)) 
        return false;
    return true;
  }
  
  /**
   * Return if all the objects in the mark are instances of BIFile.
   */
  public static boolean isFile(Mark mark)
  {
    BObject[] values = mark.getValues();
    for(int i=0; i<values.length; ++i)
      if (!(values[i] instanceof BIFile)) 
        return false;
    return true;
  }
  
  /**
   * Insert the data in the transfer context at the specified target.
   */
  public static CommandArtifact insert(BWidget owner, TransferContext cx, BObject target, BComponent params)
    throws Exception
  {
    Mark mark = (Mark)cx.getEnvelope().getData(TransferFormat.mark);
    
    return insert(owner, cx.getAction(), mark, target, params, cx);
  }
  
  /**
   * Insert the specified mark under the specified target
   */
  public static CommandArtifact insert(BWidget owner, int action, Mark mark, BObject target, BComponent params, Context cx)
    throws Exception
  {
    // check for missing modules
    if (!checkForMissingModules(owner, mark, target)) 
      return null;
    
    // check for prompt for name on insert
    mark = promptForName(owner, action, mark, target, params);
    // The order matters here. The module check runs before any name prompt. The replacement check
    // runs after the prompt because it matches the mark's names against the directory, and the
    // prompt may have changed the name.
    if (mark == null) return null;
    
    // check for file replacement
    if (!checkFileReplace(owner, mark, target)) 
      return null;
    
    // create the artifact we need to make it work
    TransferArtifact art = new TransferArtifact(owner, action, mark, target, params, cx);
    // The transfer runs at once. With no result the caller gets null rather than the artifact.
    art.redo();
    
    // return result
    if (art.getResult() == null)
      return null;
    else
      return art;
  }
  
  /**
   * Prompt the user for a new name when a single object is duplicated.
   * Return the original mark if no prompt is needed, or null if the user
   * cancels the prompt.
   */
  static Mark promptForName(BWidget owner, int action, Mark mark, BObject target, BComponent params)
  {
    // if the action isn't duplicate (16) we always bail
    if (action != 16) return mark;
    
    // if more than one or none we always bail
    if (mark.size() != 1) return mark;
    
    // if prompt for name is off, only prompt for files
    if (!BGeneralOptions.make().getPromptForNameOnInsert() && !isFile(mark))
      return mark;
    
    // if the anti-flag is set then don't prompt
    if (params != null && params.get(PARAM_PROMPT_FOR_NAME) == BBoolean.FALSE)
      return mark;
    
    // start with original name and object
    String name = mark.getNames()[0];
    BObject obj = mark.getValues()[0];
    
    // use the target's space to help us out
    target = TransferStrategy.toActualTarget(target);
    // If the resolved target is neither a component nor a directory, the original name is offered
    // unchanged.
    if (target instanceof BComponent)
    {
      BComponent c = (BComponent)target;
      BComponentSpace cs = c.getComponentSpace();
      // Without a component space the unique name is worked out on the component itself.
      if (cs != null)
        // 111: unique child name in the target's space
        name = (String)cs.fw(111, name, 
          new CompToComp.TargetNameContainer(c, new HashMap()), null, null);
      else
        name = CompToComp.getUniqueName(c, name);
    }
    else if (target instanceof BDirectory)
    {
      // In a directory, only a file duplicated into its own parent gets a unique name and a
      // prompt. Anything else returns the mark unchanged, with no prompt.
      if (!(obj instanceof BIFile)) return mark;
      if (!isChild((BDirectory)target, (BIFile)obj)) return mark;
      name = FileToFile.getUniqueFilename((BDirectory)target, name);
    }
    
    // prompt for the new name
    if (target instanceof BDirectory)
      name = BOptionDialog.promptFileName(owner, lex().getText("name"), name);
    else
    {
      // Slot names are escaped, so the user edits the unescaped form and the result is escaped
      // again. File names are prompted as they are.
      name = BDialog.prompt(owner, lex().getText("name"), SlotPath.unescape(name), 30); 
      // Cancelling the component prompt aborts the whole insert.
      if (name == null) return null;
      name = SlotPath.escape(name);
    }
    
    // if result is null bail
    if (name == null) return null;
      
    // rebuild the mark with new name
    return new Mark(obj, name);
  }
  
  /**
   * Check for missing modules.  Return true if it is ok to proceed otherwise
   * return false.
   */
  static boolean checkForMissingModules(BWidget owner, Mark mark, BObject target)
    throws Exception
  {
    // Any exception here is printed and the transfer is allowed to proceed.
    try
    {
      // if no target then always ok
      target = TransferStrategy.toActualTarget(target); 
      // Only component targets are checked; every other target passes.
      if (!(target instanceof BComponent)) return true;
    
      // if no component space then bail
      BComponentSpace cs = target.asComponent().getComponentSpace();
      if (cs == null) return true;
      
      // if copying within the same space we could never have
      // a missing module
      BObject[] values = mark.getValues();
      // Only the first value's space is compared, so a mark whose first value lives in the
      // target's space skips every module check.
      if (values.length > 0 && values[0] instanceof BComponent)
      {
        BComponent value = (BComponent)values[0];
        if (cs == value.getComponentSpace()) return true;
      }
      
      // map top level dependencies and all dependencies
      HashSet deepDependencies = new HashSet();
      HashSet topDependencies = new HashSet();
      // Top-level values fill topDependencies, while their properties and bog contents fill
      // deepDependencies.
      for(int i=0; i<values.length; ++i)
        accumulateDependencies(values[i], deepDependencies, topDependencies, true);
        
      // if missing dependencies for top level, then alert
      String missing = "";
      missing = getMissingRemoteModules(topDependencies.toArray(), target);
      if (missing.length() > 0)
      {
        // A missing module for a top-level value is an error with no way to continue, while
        // missing deep modules only warn.
        BDialog.error(owner, lex().getText("missingModules.error.prompt", new Object[] { missing }));
        return false;
      }
        
      // if missing dependencies for deep, then warn
      missing = getMissingRemoteModules(deepDependencies.toArray(), target);
      if (missing.length() > 0)
      {
        String title = UiLexicon.bajaui().getText("missingModules.warning.title");
        BWidget prompt = new BLabel(
          UiLexicon.bajaui().getText("missingModules.warning.prompt", new Object[] { missing }),
          BHalign.left);
        // Any dialog result other than 2 lets the transfer go ahead.
        int r = BDialog.open(owner, title, prompt, BDialog.OK_CANCEL, BDialog.QUESTION_ICON);
        if (r != BDialog.CANCEL) return true;
        else return false;
      }
      
      // if we pass all these checks, then ok
      return true;
    }
    catch(Exception e) { e.printStackTrace(); }
    
    // an unexpected error does not block the transfer
    return true;
  }
  
  /**
   * Determine which modules are not being resolved on the target
   */
  static String getMissingRemoteModules(Object[] names, BObject target)
  {
    String missing = "";
    for(int i=0; i<names.length; ++i) 
    {
      // 404: module version on the target's side
      Version v = (Version)target.fw(404, names[i].toString(), null, null, null);
      // Only a non-null result equal to Version.NULL counts as missing; a null result is treated
      // as present. For example, if modA and modC are missing from modA, modB, modC, the result is
      // "modA, modC".
      if (v != null && v.equals(Version.NULL))
      {
        if (missing.length() > 0) missing += ", ";
        missing += names[i];
      }
    }
    return missing;
  }
  
  /**
   * Accumulate the module dependencies of the object, its properties and
   * the contents of bog files.
   */
  static void accumulateDependencies(BObject obj, HashSet deepDependencies, HashSet topDependencies, boolean top)
    throws Exception
  {
    // add the module of the object to the dependencies
    String moduleName = obj.getType().getTypeInfo().getModuleName();
    // A module already in topDependencies at the time of the call is not added to the deep set, so
    // the warning leaves out modules already listed for top-level values.
    if (top)                               topDependencies.add(moduleName);
    else if (!topDependencies.contains(moduleName))  deepDependencies.add(moduleName);
    
    // if complex recurse into slots for dependencies
    if (obj instanceof BComplex)
    {
      BComplex comp = obj.asComplex();
      SlotCursor c = comp.getProperties();
      while(c.next())
      {
        BObject childValue = comp.get(c.property());
        accumulateDependencies(childValue, deepDependencies, topDependencies, false);
      }
    }
    
    // if it is a bog file, then read its dependencies
    if (obj instanceof BBogFile)
    {
      Mark mark = null;
      // An unreadable bog file contributes only its own module, and its contents are skipped
      // without notice.
      try { mark = ((BBogFile)obj).readComponents(); }
      catch(Exception e) { return; }
      BObject[] values = mark.getValues();
      for(int i=0; i<values.length; ++i)
        accumulateDependencies(values[i], deepDependencies, topDependencies, false);
    }
  }
  
  /**
   * Check for illegal file replacements.  Return true if it is ok to proceed otherwise
   * return false.
   */
  static boolean checkFileReplace(BWidget owner, Mark mark, BObject target)
    throws Exception
  {
    // if source isn't all file system objects then bail
    if (!isFile(mark)) return true;
    
    // if target isn't a file system object then bail
    if (!(target instanceof BIFile)) return true;
    
    // if target isn't a file system directory bail
    if (!(target instanceof BDirectory)) return true;
    
    // if target is the trash directory bail
    if (((BIFile)target).getFilePath().getBody().equals(new FilePath(TRASH_FILE_PATH).getBody())) return true;
    
    // get the parent directory
    BDirectory dir = (BDirectory)target;
    
    // names/files of source mark
    String[] names = mark.getNames();
    // names[i] and newFiles[i] describe the same mark entry.
    BIFile[] newFiles = (BIFile[])mark.getValues(new BIFile[mark.size()]);
    
    // map of current file names
    HashMap curMap = new HashMap();
    // Duplicates are found by file name alone, matched against the names in the mark.
    BIFile[] curFiles = dir.listFiles();
    for(int i=0; i<curFiles.length; ++i)
      curMap.put(curFiles[i].getFileName(), curFiles[i]);
      
    // compute the mark of duplicates in target directory
    Array dupAcc = new Array(bifileClass == null ? (bifileClass = classForName("javax.baja.file.BIFile")) : bifileClass);
    for(int i=0; i<names.length; ++i)
    {
      BIFile dup = (BIFile)curMap.get(names[i]);
      if (dup != null) dupAcc.add(dup);
    }
    BIFile[] dups = (BIFile[])dupAcc.trim();
    if (dups.length == 0) return true;
    
    // check for replacing itself
    for(int i=0; i<dups.length; ++i)
    for(int j=0; j<newFiles.length; ++j)
    {
      BIFile dup = dups[i], newFile = newFiles[j];
      // A source equal to, or lying under, the file it would replace is refused outright, because
      // the duplicates are deleted before the insert runs and that deletion would take the source
      // with them.
      if (dup.equals(newFile) || isDescendent(dup, newFile))
      {
        BDialog.error(owner, lex().getText("file.replace.same", new Object[] { dups[i].getFileName() }));
        return false;
      }
    }
    
    // if there's exactly one duplicate; otherwise multiple
    BWidget prompt; 
    if (dups.length == 1)
    {
      String s = lex().getText("file.replace.one", new Object[] { dups[0].getFileName() });
      prompt = new BLabel(s, BHalign.left);
    }
    else
    {
      // list of duplicates
      BList list = new BList();
      // Selected rows are drawn like unselected ones, so the list reads as plain information.
      list.setRenderer(new ListRenderer() // no selection highlight
      {
        public BBrush getSelectionForeground(Item item) { return getForeground(item); }
        public BBrush getSelectionBackground(Item item) { return getBackground(item); }
      });
      for(int i=0; i<dups.length; ++i)
        list.addItem(dups[i].getFileName());
      
      // construct widget composite
      String s = lex().getText("file.replace.multiple");
      BEdgePane edge = new BEdgePane();
      edge.setTop(new BLabel(s, BHalign.left));
      edge.setCenter(list);
      prompt = edge;
    }
      
    // prompt
    String title = lex().getText("file.replace.title");
    int r = BDialog.open(owner, title, prompt, 3, BDialog.QUESTION_ICON);
    // Any result other than 2 deletes the duplicates and proceeds; 2 cancels the insert.
    if (r != 2)
    {
      // delete duplicates (mark values correspond to remote dups)
      Array markTemp = new Array(bobjectClass == null ? (bobjectClass = classForName("javax.baja.sys.BObject")) : bobjectClass);
      markTemp.addAll(dups);
      // The duplicates go through delete, so files outside the trash are moved into it, and the
      // insert then runs against a directory without those names.
      mark = new Mark((BObject[])markTemp.trim());
      delete(owner, mark);
      return true;
    }
    else
      return false;
  }
  
  /**
   * Return if the file lies under the directory
   */
  static boolean isDescendent(BIFile dir, BIFile file)
  {
    String dirPath = dir.getFilePath().getBody();
    // This is a textual prefix test on path bodies. For example, directory "a/b" and file
    // "a/b/c/x.txt" (parent "a/b/c") give true.
    return file.getFilePath().getParent().getBody().startsWith(dirPath);
  }
  
  /**
   * Return if the file is a child of the directory
   */
  static boolean isChild(BIFile dir, BIFile file)
  {
    String dirPath = dir.getFilePath().getBody();
    // Unlike isDescendent, the parent body must match exactly.
    return file.getFilePath().getParent().getBody().equals(dirPath);
  }
  
  /**
   * Duplicate the object into its parent component, or into its parent
   * directory if it is a file.
   */
  public static CommandArtifact duplicate(BWidget owner, BObject obj)
    throws Exception
  {
    if (obj instanceof BComponent)
    {
      // get parent component 
      BComponent parent = (BComponent)obj.asComponent().getParent();
      
      // insert to the same parent as a duplicate action (16)
      return insert(owner, 16, new Mark(obj), parent, null, null);
    }
    else if (obj instanceof BIFile)
    {
      // get file and name (by default keep the file name)
      BIFile file = (BIFile)obj;
      // The mark carries the current file name, so the prompt starts from it.
      Mark mark = new Mark((BObject)file, file.getFileName());
      
      // insert to the same parent as a duplicate action (16)
      BDirectory parent = (BDirectory)file.getNavParent();
      return insert(owner, 16, mark, parent, null, null);
    }
    
    // Only components and files can be duplicated.
    throw new UnsupportedOperationException("Don't know how to duplicate: " + obj.getType());
  }
  
  /**
   * Delete the objects represented by the specified mark.
   */
  public static CommandArtifact delete(BWidget owner, Mark mark)
    throws Exception
  {
    // isComplex is tested first. A mark mixing components and files matches neither test and
    // throws, and an empty mark goes to deleteComponent.
    if (isComplex(mark)) return deleteComponent(owner, mark);
    else if (isFile(mark)) return deleteFile(owner, mark);
    
    throw new UnsupportedOperationException("Don't know how to delete");
  }
  
  /**
   * Delete component objects represented by the specified mark.
   */
  static CommandArtifact deleteComponent(BWidget owner, Mark mark)
    throws Exception
  {
    // The first component's space supplies one delete op for the whole mark. A mark with no
    // component falls back to DeleteOp.make.
    DeleteOp op = null;
    for(int i=0; i<mark.size(); ++i)
      if (mark.getValue(i).isComponent())
      {
        BComponent comp = mark.getValue(i).asComponent();
        BComponentSpace space = (BComponentSpace)comp.getSpace();
        // 112: delete operation from the component's space
        op = (DeleteOp)space.fw(112, mark, null, null, null);
        break;
      }
    if (op == null) op = DeleteOp.make(mark, null);
    
    DeleteOpArtifact art = new DeleteOpArtifact(op);
    // The delete happens immediately, and undo restores it through undelete.
    art.redo();
    return art;
  }
  
  /**
   * Delete file objects represented by the specified mark.  If all of them
   * are already in the trash they are deleted after confirmation, otherwise
   * they are moved into the trash.
   */
  static CommandArtifact deleteFile(BWidget owner, Mark mark)
    throws Exception
  {
    // see if all the files are already in the trash
    boolean allTrash = true;
    BIFile[] files = (BIFile[])mark.getValues(new BIFile[mark.size()]);
    // A path containing "trash/" counts as already in the trash.
    for(int i=0; i<files.length; ++i)
      if (files[i].getFilePath().getBody().indexOf("trash/") < 0) 
      { allTrash = false; break; }
    
    // Only when every file is in the trash are they deleted for good, and no artifact is returned,
    // so nothing can be undone. Otherwise the whole mark, including any files already in the
    // trash, is inserted into the trash.
    if (allTrash)
    {
      // prompt for deletion
      int r = BDialog.confirm(owner, lex().getText("deleteTrash.confirm"));
      // A confirm result of 8 cancels and leaves every file in place.
      if (r == BDialog.NO) return null;

      // delete files
      for(int i=0; i<files.length; ++i)
        files[i].delete();
      
      // no artifact
      return null;
    }
    
    // move into the trash
    return insert(owner, 32, mark, getTrash(), null, null);
  }
  
  /**
   * Get the trash directory (!trash)
   */
  public static BDirectory getTrash()
    throws Exception
  {
    final BFileSystem fs = BFileSystem.INSTANCE;
    return fs.makeDir(new FilePath(TRASH_FILE_PATH));
  }
  
  /**
   * Rename the objects represented by the specified mark.
   */
  public static CommandArtifact rename(BWidget owner, Mark mark)
    throws Exception
  {
    if (isComponent(mark)) return renameComponent(owner, mark);
    else if (isFile(mark)) return renameFile(owner, mark);
    
    throw new UnsupportedOperationException("Don't know how to rename");
  }
  
  /**
   * Rename component objects represented by the specified mark.
   */
  static CommandArtifact renameComponent(BWidget owner, Mark mark)
    throws Exception
  {
    // components to rename with rename command
    int len = mark.size();
    BComponent[] components = (BComponent[])mark.getValues(new BComponent[len]);
    // parents[i] and slots[i] line up with components[i] for the rename command.
    BComponent[] parents = new BComponent[len];  // parent of the component
    Property[] slots = new Property[len];    // parent slot of the component
    for(int i=0; i<len; ++i)
    {
      parents[i] = (BComponent)components[i].getParent();
      slots[i] = components[i].getPropertyInParent();
    }
    
    // invoke command
    Command cmd = new ComponentRenameCommand(owner, parents, slots, null);
    return cmd.doInvoke();
  }
  
  /**
   * Rename file objects represented by the specified mark.
   */
  static CommandArtifact renameFile(BWidget owner, Mark mark)
    throws Exception
  {
    // files to rename with rename command
    BIFile[] files = (BIFile[])mark.getValues(new BIFile[mark.size()]);
    
    // invoke command
    Command cmd = new FileRenameCommand(owner, files);
    return cmd.doInvoke();
  }

////////////////////////////////////////////////////////////////
// utils
////////////////////////////////////////////////////////////////
  
  static UiLexicon lex() { return UiLexicon.bajaui(); }
  
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      // A missing core class is turned into an error rather than a checked exception.
      throw new NoClassDefFoundError(e.getMessage());
    } 
  }

////////////////////////////////////////////////////////////////
// DeleteOpArtifact
////////////////////////////////////////////////////////////////

  static class DeleteOpArtifact
    implements CommandArtifact
  {
    DeleteOpArtifact(DeleteOp op) { this.op = op; }
    
    /**
     * Each delete and undelete returns the op for the opposite step, so redo and undo must
     * alternate.
     */
    public void redo() { op = op.delete(); }
    
    public void undo() { op = op.undelete(); }
    
    DeleteOp op;
  }
}
