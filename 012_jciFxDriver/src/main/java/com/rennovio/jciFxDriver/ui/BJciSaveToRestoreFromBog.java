/*
 * Shows a dialog that either saves a station component tree into a .bog file or restores a .bog
 * file's top-level components into a chosen component. The mode passed to the constructor picks
 * which, and the default is TOBOG. The mode is set before the content is built and decides the
 * labels, whether the browse button opens a save or an open chooser, and which action button
 * appears next to Cancel. The file comes from a read-only field filled by the chooser. The
 * component comes from a BLinkOrdFE whose saved ord is resolved against the Workbench shell's
 * active ord. Each action closes the dialog when it ends, whether it worked or failed.
 */
package com.rennovio.jciFxDriver.ui;

import com.tridium.file.types.bog.BBogFile;
import com.tridium.file.types.bog.BBogSpace;
import com.tridium.workbench.transfer.TransferUtil;

import javax.baja.file.BIFile;
import javax.baja.file.BIFileStore;
import javax.baja.gx.BImage;
import javax.baja.io.ValueDocEncoder;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.file.ExtFileFilter;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

public class BJciSaveToRestoreFromBog
        extends BDialog
{
////////////////////////////////////////////////////////////////
//Identity
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJciSaveToRestoreFromBog.class);

////////////////////////////////////////////////////////////////
//Fields
////////////////////////////////////////////////////////////////

  static final Lexicon lex = Lexicon.make(BJciSaveToRestoreFromBog.class);

  /**
   * The field editors are built first, so bogFileEdit and testChooser exist before the action
   * commands that read them are created.
   */
  public void buildFieldPane(BEdgePane p) {
    BGridPane gp = new BGridPane(3);
    gp.setValign(BValign.top);
    gp.setHalign(BHalign.left);
    gp.add(null, new BBorderPane(buildFieldEditors(), 10.0, 10.0, 10.0, 10.0));
    BGridPane ctrlButtons = makeButtonPane();
    BBorderPane bp = new BBorderPane(ctrlButtons, 5, 5, 5, 5);
    bp.setBorder(BBorder.solid);
    p.setTop(gp);
    p.setBottom(bp);
  }

  BAbstractButton bSaveFile;
  BAbstractButton bRestoreFromFile;
  BAbstractButton bCancel;
  private Command restoreFromFileCmd;
  private Command cancelCmd;
  private Command saveFileCmd;

  /**
   * Both action buttons are always created, but only the one matching openMode is added. The row
   * therefore holds that button plus Cancel, and any other openMode value leaves Cancel alone.
   */
  private final BGridPane makeButtonPane() {
    BGridPane gp = new BGridPane();
    saveFileCmd   = new SaveFileCommand(this);
    bSaveFile = BAbstractButton.make(saveFileCmd);
    bSaveFile.setEnabled(true);
    if( openMode == TOBOG ) gp.add("bSaveFile", bSaveFile);
    restoreFromFileCmd = new RestoreFromFileCommand(this);
    bRestoreFromFile = BAbstractButton.make(restoreFromFileCmd);
    restoreFromFileCmd.setEnabled(true);
    if( openMode == FROMBOG ) gp.add("bRestoreFromFile", bRestoreFromFile);
    cancelCmd   = new CancelCommand(this);
    bCancel = BAbstractButton.make(cancelCmd);
    cancelCmd.setEnabled(true);
    gp.add("bCancel", bCancel);
    gp.setColumnCount(2);
    return gp;
  }

  public CommandArtifact doCancel() throws Exception
  {
    close();
    return null;
  }

  /**
   * Restore path. It resolves the field's ord to a file and opens it as a bog space. It resolves
   * the destination from the chooser's saved ord, then inserts every top-level component of the
   * bog root into the destination in one transfer. The inner finally closes the bog and the outer
   * finally closes the dialog in every case. Errors are shown in a dialog titled with the Restore
   * label.
   */
  private final void copyFromBogToFolder()
  {
    try{
      saveVal = testChooser.getSavedOrd();
      BIFile bogFile = (BIFile)BOrd.make(bogFileEdit.getText()).resolve().get();
      BIFileStore s = bogFile.getStore();
      BBogFile mybog = new BBogFile(s);
      BBogSpace bogSpace = (BBogSpace) mybog.open();
      try {
      // Combining the saved ord with the shell's active ord makes it resolve against the session
      // Workbench is currently showing.
      saveVal = BOrd.make(BWbShell.getWbShell(getOwner()).getActiveOrd(),saveVal);
      // Either early return skips the insert without any message, but both finally blocks still
      // run, so the bog and the dialog are still closed.
      if(saveVal==null) return;
      if(saveVal.get()==null) return;
      BComponent destCompo = (BComponent)saveVal.get().asComponent();
      destCompo.getComponentSpace();
      BComponent bogRootCompo = bogSpace.getRootComponent();
      // Only component children are copied; a root without any gives an empty mark, so nothing is
      // inserted.
      BObject[] objs = (BObject[])bogRootCompo.getChildren(BComponent.class);
      // copy the bog's top-level components into the chosen destination
      Mark mark = new Mark(objs);
      TransferUtil.insert(this, 16, mark, destCompo, null, null);
      } finally {
        mybog.close();
      }
    }
    catch(Exception ex) {
      System.out.println("couldnt open bog file");
      ex.printStackTrace();
      BDialog.error(this, lex.getText("bogSaveRestore.buttonRestore"), ex.toString());
    }
    finally {
      close();
    }
  }

  /**
   * Save path. It resolves the chosen component the same way, turns backslashes in the file path
   * into slashes, and writes the component with a zipped ValueDocEncoder straight into the file's
   * output stream. There is no early return for a missing target, so any exception from resolving
   * it lands in the catch below. The catch shows a dialog titled with the Save label, and the
   * dialog closes either way.
   */
  private final void copyFromFolderToBog()
  {
    try{
      saveVal = testChooser.getSavedOrd();
      saveVal = BOrd.make(BWbShell.getWbShell(getOwner()).getActiveOrd(),saveVal);
      BComponent destCompo = (BComponent)saveVal.get().asComponent();
      String fs = bogFileEdit.getText();
      fs = TextUtil.replace(fs,"\\","/");
      BIFile bogFile = (BIFile)BOrd.make(fs).resolve().get();
      ValueDocEncoder vde = new ValueDocEncoder(bogFile.getOutputStream());
      try {
      vde.setZipped(true);
      // Slots are loaded across the whole subtree first, so the encoded document covers every
      // descendant and not just the slots already loaded.
      recursiveLoadSlots(destCompo);
      vde.encodeDocument(destCompo);
      } finally {
        // Closing in a finally releases the file stream even when encoding throws.
        vde.close();
      }
    }
    catch(Exception ex) {
      System.out.println("couldnt open bog file");
      ex.printStackTrace();
      BDialog.error(this, lex.getText("bogSaveRestore.buttonSave"), ex.toString());
    }
    finally {
      close();
    }
  }
  /**
   * Works depth-first: it loads a component's slots, then recurses into each component child. A
   * leaf ends the recursion, and the recursion depth equals the tree depth.
   */
  private final void recursiveLoadSlots(BComponent c) {
    if( c==null ) return;
    c.loadSlots();
    BComponent[] children = (BComponent[])c.getChildren(BComponent.class);
    if( children.length>0) {
      for(int i=0; i<children.length; i++) {
        recursiveLoadSlots(children[i]);
      }
    }
  }



  /**
   * Builds one row for the bog file (a label, an 80-column read-only field and a folder button)
   * and one row for the component (a label and the ord chooser). openMode picks both labels and
   * the button's command, which is why the constructor must set openMode first.
   */
  public BWidget buildFieldEditors() {
    BGridPane gp = new BGridPane(3);
    gp.setValign(BValign.top);
    gp.setHalign(BHalign.left);
    int cellsWide = 80;
    boolean cellBound = true;
    bogFileEdit = new BTextField("", cellsWide, cellBound);
    bogFileEdit.setEditable(false);
    if( openMode==TOBOG )   gp.add(null, new BLabel(lex.getText("bogSave.filenamelabel")) );
    if( openMode==FROMBOG ) gp.add(null, new BLabel(lex.getText("bogRestore.filenamelabel")) );
    gp.add(null, bogFileEdit);
    btnBogFile = new BButton();
    btnBogFile.setImage(folderIcon);
    if( openMode==FROMBOG ) {
      OpenFileForReadCommand openProjectCommand = new OpenFileForReadCommand(btnBogFile);
      btnBogFile.setCommand(openProjectCommand, false, false);
    }
    if( openMode==TOBOG) {
      OpenFileForWriteCommand openProjectCommand = new OpenFileForWriteCommand(btnBogFile);
      btnBogFile.setCommand(openProjectCommand, false, false);
    }
    gp.add(null, btnBogFile);
    if( openMode==TOBOG )     gp.add(null, new BLabel(lex.getText("bogSave.foldernamelabel")) );
    if( openMode==FROMBOG )   gp.add(null, new BLabel(lex.getText("bogRestore.foldernamelabel")) );
    // The chooser is given the Workbench shell that owns this dialog.
    testChooser = new BLinkOrdFE();
    testChooser.setSavedShell(BWbShell.getWbShell(getOwner()));
    gp.add(null, testChooser);
    return gp;
  }

////////////////////////////////////////////////////////////////
//Events
////////////////////////////////////////////////////////////////

  public void windowClosing(BWindowEvent event)
  {
    close();
  }

////////////////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////////////////

  public BJciSaveToRestoreFromBog() {
    BEdgePane ep = new BEdgePane();
    // This is only the starting target; both copy methods replace it with the chooser's saved ord
    // before using it.
    saveVal = BOrd.make("|station:|slot:/fxApp/pointExtensionDefaults");
    buildFieldPane(ep);
    setContent(ep);
  }

  public BJciSaveToRestoreFromBog(BWidget m_mainContext, String m_strTitle, boolean m_bMakeVisible, int nMode) {
    super(m_mainContext, m_strTitle, m_bMakeVisible);
    BEdgePane ep = new BEdgePane();
    saveVal = BOrd.make("|station:|slot:/fxApp/pointExtensionDefaults");
    // openMode is assigned before buildFieldPane because the layout and the commands branch on it.
    openMode = nMode;
    buildFieldPane(ep);
    setContent(ep);
  }
  /////////////////////////////////////////
  //class members
  ////////////////////////////////////////
  BTextField bogFileEdit;
  BTextField folderEdit;
  BButton btnBogFile;
  BButton btnFolder;
  BFileChooser chooserBogFile;
  BLinkOrdFE testChooser;
  BOrd saveVal;
  static  final BImage folderIcon = BImage.make("module://icons/x16/folder.png");
  /**
   * Defaults to TOBOG, so the no-argument constructor always builds the save form.
   */
  int openMode = TOBOG;
  public static final int TOBOG = 0;
  public static final int FROMBOG = 1;
  /**
   * Opens a chooser filtered to bog files. On OK it stores the session-relative ord text as it is,
   * which the copy methods pass straight to BOrd.make. Cancelling the chooser leaves the field
   * unchanged.
   */
  class OpenFileForReadCommand extends Command
  {
    OpenFileForReadCommand(BWidget owner)
    {
      super(owner, "");
    }

    public CommandArtifact doInvoke()
    {
      chooserBogFile = BFileChooser.makeOpen(getOwner());
      chooserBogFile.addFilter(new ExtFileFilter(lex.getText("bogSaveRestore.bogFileFilter"), new String[] { "bog", "BOG" }));
      BOrd o = chooserBogFile.show();
      if (o != null)
      {
        bogFileEdit.setText(o.relativizeToSession().toString());
      }
      return null;
    }
  }
  /**
   * Does the same as the read command but builds the chooser with BFileChooser.makeSave.
   */
  class OpenFileForWriteCommand extends Command
  {
    OpenFileForWriteCommand(BWidget owner)
    {
      super(owner, "");
    }

    public CommandArtifact doInvoke()
    {
      chooserBogFile = BFileChooser.makeSave(getOwner());
      chooserBogFile.addFilter(new ExtFileFilter(lex.getText("bogSaveRestore.bogFileFilter"), new String[] { "bog", "BOG" }));
      BOrd o = chooserBogFile.show();
      if (o != null)
      {
        bogFileEdit.setText(o.relativizeToSession().toString());
      }
      return null;
    }
  }
  /**
   * Copies the chooser's saved ord into saveVal, logging any exception instead of passing it on.
   */
  class OpenFolderCommand extends Command
  {
    OpenFolderCommand(BWidget owner)
    {
      super(owner, "");
    }

    public CommandArtifact doInvoke()
    {
      try{
        saveVal = testChooser.getSavedOrd();
      }catch(Exception ex){
        System.out.println("problem with choosing folder");
        ex.printStackTrace();
      }
      return null;
    }
  }
  /**
   * copyFromFolderToBog closes the dialog itself, so nothing further is done here.
   */
  class SaveFileCommand extends Command
  {
    SaveFileCommand(BWidget owner)
    {
      super(owner, BJciSaveToRestoreFromBog.lex.getText("bogSaveRestore.buttonSave"));
    }

    public CommandArtifact doInvoke() throws Exception
    {
      copyFromFolderToBog();
      return null;
    }
  }
  /**
   * Restore likewise closes the dialog inside copyFromBogToFolder.
   */
  class RestoreFromFileCommand extends Command
  {
    RestoreFromFileCommand(BWidget owner)
    {
      super(owner, BJciSaveToRestoreFromBog.lex.getText("bogSaveRestore.buttonRestore"));
    }

    public CommandArtifact doInvoke()
    {
      copyFromBogToFolder();
      return null;
    }
  }
  class CancelCommand extends Command
  {
    CancelCommand(BWidget owner)
    {
      super(owner, BJciSaveToRestoreFromBog.lex.getText("bogSaveRestore.buttonCancel"));
    }

    public CommandArtifact doInvoke() throws Exception
    {
      return doCancel();
    }
  }
}
