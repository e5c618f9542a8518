/*
 * Shows a dialog that copies a master Excel project workbook into a folder the user picks, always
 * naming the copy projectFile.xlsm, and then opens the copy with the desktop's default
 * application. Construction builds two rows. The first is a read-only master-file field, seeded
 * from BJCIOptions or from a default under the Baja home, with a browse button. The second is an
 * editable destination-folder field with its own browse button. The browse commands write plain
 * paths back into the fields. Save reads both fields, copies, opens and then closes the dialog
 * whatever happened; Cancel and the window close box only close it.
 */
package com.rennovio.jciFxDriver.ui;

import com.rennovio.jciFxDriver.appliance.BJCIOptions;

import java.awt.Desktop;
import java.io.File;

import javax.baja.file.FileUtil;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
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
import javax.baja.ui.file.BDirectoryChooser;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.file.ExtFileFilter;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

public class BJciInvokeProjectFile
    extends BDialog
{
////////////////////////////////////////////////////////////////
//Identity
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJciInvokeProjectFile.class);

////////////////////////////////////////////////////////////////
//Fields
////////////////////////////////////////////////////////////////

  static final Lexicon lex = Lexicon.make(BJciInvokeProjectFile.class);

  /**
   * The field editors are built before makeButtonPane, so the text fields exist before any command
   * that reads them is created. The editors sit padded by 10 on each side at the top, and the
   * button row sits in a solid-bordered pane padded by 5 at the bottom.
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
  BAbstractButton bCancel;
  private Command cancelCmd;
  private Command saveFileCmd;

  /**
   * Both commands take this dialog as owner. Calling setColumnCount(2) after the adds puts Save
   * and Cancel side by side in one row.
   */
  private final BGridPane makeButtonPane() {
    BGridPane gp = new BGridPane();
    saveFileCmd   = new SaveFileCommand(this);
    bSaveFile = BAbstractButton.make(saveFileCmd);
    bSaveFile.setEnabled(true);
    gp.add("bSaveFile", bSaveFile);
    cancelCmd   = new CancelCommand(this);
    bCancel = BAbstractButton.make(cancelCmd);
    cancelCmd.setEnabled(true);
    gp.add("bCancel", bCancel);
    gp.setColumnCount(2);
    return gp;
  }

  /**
   * This is the shared close path for Cancel and for Save after its copy attempt, and it yields no
   * CommandArtifact.
   */
  public CommandArtifact doCancel() throws Exception
  {
    close();
    return null;
  }

  /**
   * Turns both fields into file paths and copies. Example with Baja home C:\baja: the master text
   * file:!jciStandards/projectFile.xlsm becomes C:\baja\jciStandards/projectFile.xlsm and then
   * C:/baja/jciStandards/projectFile.xlsm. The destination text D:/jobs becomes
   * D:/jobs\projectFile.xlsm and then D:/jobs/projectFile.xlsm.
   */
  private final void copyMasterFileToFolder()
  {
    // turn "file:!" ords relative to the Baja home into plain file paths
    String mf = masterProjFileEdit.getText();
    mf = TextUtil.replace(mf,"file:!",Sys.getBajaHome().getPath()+'\\');
    // Backslashes become slashes before "file:/" is stripped, so a prefix written with either
    // separator is removed.
    mf =TextUtil.replace(TextUtil.replace(mf,"\\","/"),"file:/","");
    String df = destFolderEdit.getText();
    df = TextUtil.replace(df,"file:!",Sys.getBajaHome().getPath()+'\\');
    df += "\\projectFile.xlsm";
    df =TextUtil.replace(TextUtil.replace(df,"\\","/"),"file:/","");

    File masterFile = new File(mf);
    File destFile   = new File(df);

    // The file is opened only if the copy did not throw. A failure in either step is logged; a
    // failed copy is also shown to the user. The caller still goes on.
    boolean copied = false;
    try {
      FileUtil.copyFile(masterFile, destFile);
      copied = true;
      Desktop.getDesktop().open(destFile);
    }
    catch(Exception ex) {
      ex.printStackTrace();
      System.out.println("Copy Project File Failed for file: "+df);
      if (!copied)
        BDialog.error(this, "Copy Project File Failed", "Copy Project File Failed for file: "+df+"\n"+ex);
    }
  }

  /**
   * Each row has three cells: a label, an 80-column text field and a browse button. When the
   * options hold no master location, the default path under the Baja home is shown even if that
   * file is missing. The path is written back to the options only when the file exists.
   */
  public BWidget buildFieldEditors() {
    BGridPane gp = new BGridPane(3);
    gp.setValign(BValign.top);
    gp.setHalign(BHalign.left);
    int cellsWide = 80;
    boolean cellBound = true;
    BJCIOptions opts = BJCIOptions.make();
    String projFileName = opts.getMasterProjectFileLocation();
    String projFileDest = opts.getProjectFileDestinationFolder();
    if(projFileName.length()==0) {
      String basePath = Sys.getBajaHome().getPath();
      projFileName = basePath+"\\jciStandards\\projectFile.xlsm";
      projFileName = TextUtil.replace(projFileName,"\\","/");
      File f = new File(projFileName);
      if( f.exists() ) {
        opts.setMasterProjectFileLocation(projFileName);
        System.out.println("found projFile: "+f.getPath());
      }

    }
    // The field is read-only, so the master path changes only through the file chooser.
    masterProjFileEdit = new BTextField("", cellsWide, cellBound);
    masterProjFileEdit.setEditable(false);
    masterProjFileEdit.setText(projFileName);
    gp.add(null, new BLabel(lex.getText("launchProjectFile.filenamelabel")) );
    gp.add(null, masterProjFileEdit);
    btnMasterProjFile = new BButton();
    btnMasterProjFile.setImage(excelIcon);
    OpenProjectFileCommand openProjectCommand = new OpenProjectFileCommand(btnMasterProjFile);
    btnMasterProjFile.setCommand(openProjectCommand, true, true);
    gp.add(null, btnMasterProjFile);
    projFileDest = TextUtil.replace(projFileDest,"\\","/");
    destFolderEdit = new BTextField("", cellsWide, cellBound);
    destFolderEdit.setEditable(true);    destFolderEdit.setText(projFileDest);
    gp.add(null, new BLabel(lex.getText("launchProjectFile.foldernamelabel")) );
    gp.add(null, destFolderEdit);
    btnDestFolder = new BButton();
    btnDestFolder.setImage(folderIcon);
    OpenFolderCommand openFolderCommand = new OpenFolderCommand(btnDestFolder);
    btnDestFolder.setCommand(openFolderCommand,true,true);
    gp.add(null, btnDestFolder);
    return gp;
  }

////////////////////////////////////////////////////////////////
//Events
////////////////////////////////////////////////////////////////

  public void windowClosing(BWindowEvent event)
  {
    // Closing from the window frame copies nothing, just like Cancel.
    close();
  }

////////////////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////////////////

  public BJciInvokeProjectFile() {
    BEdgePane ep = new BEdgePane();
    buildFieldPane(ep);
    setContent(ep);
  }

  /**
   * This constructor builds the same content as the no-argument one, after first passing owner,
   * title and visibility to BDialog.
   */
  public BJciInvokeProjectFile(BWidget m_mainContext, String m_strTitle, boolean m_bMakeVisible) {
    super(m_mainContext, m_strTitle, m_bMakeVisible);
    BEdgePane ep = new BEdgePane();
    buildFieldPane(ep);
    setContent(ep);
  }
  /////////////////////////////////////////
  //class members
  ////////////////////////////////////////
  BTextField masterProjFileEdit;
  BTextField destFolderEdit;
  BButton btnMasterProjFile;
  BButton btnDestFolder;
  static final BImage folderIcon = BImage.make("module://icons/x16/folder.png");
  static final BImage excelIcon = BImage.make("module://icons/x16/files/excel.png");
  BFileChooser chooserProjectFile;
  BDirectoryChooser destProjectDirectory;
  BJCIOptions jciOpts;
  /**
   * Opens a chooser at the field's current path, filtered to xlsm. On OK it stores the chosen
   * session-relative ord with "file:/" removed. Cancelling the chooser leaves the field unchanged.
   */
  class OpenProjectFileCommand extends Command
  {
    OpenProjectFileCommand(BWidget owner)
    {
      super(owner, "");
    }

    public CommandArtifact doInvoke()
    {
      chooserProjectFile = BFileChooser.makeOpen(getOwner());
      // The field holds a plain path, so "file:/" is put back in front of it to form an ord.
      BOrd initialOrd = BOrd.make("file:/"+masterProjFileEdit.getText());
      chooserProjectFile.setCurrentDirectory(initialOrd);
      chooserProjectFile.addFilter(new ExtFileFilter(lex.getText("launchProjectFile.xlsmFileFilter"), new String[] { "xlsm", "XLSM" }));
      BOrd o = chooserProjectFile.show();
      if (o != null)
      {
        String ordFile = o.relativizeToSession().toString();
        ordFile = TextUtil.replace(ordFile,"file:/","");
        masterProjFileEdit.setText(ordFile);
      }
      return null;
    }
  }
  /**
   * Follows the same pattern for the destination folder using a directory chooser. Any exception
   * is only logged, and the field keeps its old text.
   */
  class OpenFolderCommand extends Command
  {
    OpenFolderCommand(BWidget owner)
    {
      super(owner, "");
    }

    public CommandArtifact doInvoke()
    {
      try {
        destProjectDirectory = BDirectoryChooser.make(getOwner());
        BOrd initialOrd = BOrd.make("file:/"+destFolderEdit.getText());
        destProjectDirectory.setCurrentDirectory(initialOrd);
        BOrd o = destProjectDirectory.show();
        if (o != null){
          String ordFile = o.relativizeToSession().toString();
          ordFile = TextUtil.replace(ordFile,"file:/","");
          destFolderEdit.setText(ordFile);
        }
      }catch(Exception ex){
        System.out.println("OpenFolderCommand, problem with choosing folder");
        ex.printStackTrace();
      }
      return null;
    }
  }
  /**
   * The copy reports its own failures instead of throwing, so the dialog is closed right after the
   * attempt.
   */
  class SaveFileCommand extends Command
  {
    SaveFileCommand(BWidget owner)
    {
      super(owner, BJciInvokeProjectFile.lex.getText("launchProjectFile.buttonSave"));
    }

    public CommandArtifact doInvoke() throws Exception
    {
      copyMasterFileToFolder();
      doCancel();
      return null;
    }
  }
  class CancelCommand extends Command
  {
    CancelCommand(BWidget owner)
    {
      super(owner, BJciInvokeProjectFile.lex.getText("launchProjectFile.buttonCancel"));
    }

    public CommandArtifact doInvoke() throws Exception
    {
      return doCancel();
    }
  }
  }
