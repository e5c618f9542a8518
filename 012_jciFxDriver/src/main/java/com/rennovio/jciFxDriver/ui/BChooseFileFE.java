/*
 * Workbench field editor that edits a string slot as a file path, using a text field for typing
 * and a toolbar button that opens a file chooser over the local file system and the module space.
 * Loading copies the BString into the text field, and saving wraps the field text back into a
 * BString. Each text edit fires the fieldFilePathChanged action, which sets changedSelectedFile,
 * and also marks the editor modified.
 */
package com.rennovio.jciFxDriver.ui;

import javax.baja.file.BFileSystem;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.space.BSpace;
import javax.baja.sys.Action;
import javax.baja.sys.BModuleSpace;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Field Editor for Selecting a File from the Baja File Chooser.
 *
 */
 
public class BChooseFileFE extends BWbFieldEditor
{


  /**
   * Link lk0 fires this action on every text edit, and Niagara dispatches it to
   * doFieldFilePathChanged.
   */
  public static final Action fieldFilePathChanged = newAction(0, null);
  public void fieldFilePathChanged() { invoke(fieldFilePathChanged, null, null); }


  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BChooseFileFE.class);

  /**
   * Only the text field's editability is switched; the browse button is left as it is.
   */
  protected void doSetReadonly(boolean readonly)
  {
    fieldSelectFile.setEditable(!readonly);
    
  } 
 

  /**
   * The cast assumes the edited value is a BString. A null value loads as an empty string, so the
   * text field is never given null.
   */
  protected void doLoadValue(BObject obj, Context cx)
  {
  	
    BString theFE = (BString)obj;
    
    if(theFE == null) {
        value = "";
    } else {
    	value = theFE.getString();
    }
    
    fieldSelectFile.setText(value.toString());
  }

  /**
   * The field text is stored exactly as shown, with no check: typing "C:/data/a.txt" saves that
   * same string.
   */
  protected BObject doSaveValue(BObject obj, Context cx)  
  {
  	  
    return BString.make(fieldSelectFile.getText());

  }
  
  // ***************************************************************************
  // ***************************************************************************
  //  Accessors
  // ***************************************************************************   

   public BWbShell getSavedShell()
   {
   	return savedShell;
   }
   public void setSavedShell(BWbShell newShell)
   {
   	savedShell = newShell;
   }

   /**
    * This is the only place that sets the flag true. Only initFields, called from the constructor,
    * resets it.
    */
   public void doFieldFilePathChanged()
   {
	   changedSelectedFile = true;
   }

  // ***************************************************************************
  // ***************************************************************************
  //  Members
  // ***************************************************************************  
  class Browse extends Command
  {
    public Browse(BWidget owner)
    {
      super(owner, "");
    }
    public BImage getIcon() { return browseIcon; }
    public CommandArtifact doInvoke()
    {
    	// The chooser offers the local file system and the module space.
    	chooserSelectFile = BFileChooser.makeOpen(this.getOwner());
	    
    	chooserSelectFile.setSpaces(new BSpace[]
  		                 {
  		                   BFileSystem.INSTANCE,
  		                   BModuleSpace.INSTANCE
  		                 });
    	
    	// The current text serves as both the starting directory and the default file name. It
    	// gets a "file:/" prefix so that a plain path becomes a file ord.
    	String thisDirectory = editor.fieldSelectFile.getText();
        BOrd baseDirOrd = BOrd.make("file:/" + thisDirectory);
	    
	    chooserSelectFile.setCurrentDirectory(baseDirOrd);
	    chooserSelectFile.setDefaultFileName(thisDirectory);
	    
	    BOrd selectedFile = chooserSelectFile.show();
	    if (selectedFile != null)
	    {
	    	// Turn the selected ord into a plain path with forward slashes
	    	String selectedFileStr = selectedFile.relativizeToSession().toString();
	    	// Turns the session-relative ord into a plain path. With Baja home C:\home,
	    	// "file:!x/a.txt" becomes "C:\home\x/a.txt", the next step makes it "C:/home/x/a.txt",
	    	// and then any "file:/" prefix is removed.
	    	selectedFileStr = TextUtil.replace(selectedFileStr, "file:!", Sys.getBajaHome().getPath() + '\\');
	    	selectedFileStr = TextUtil.replace(selectedFileStr, "\\", "/");
	    	selectedFileStr = TextUtil.replace(selectedFileStr, "file:/", "");
	    	editor.fieldSelectFile.setText(selectedFileStr);
	    }
	
	    // The chooser sits in a static field shared by every instance of this editor and is
	    // cleared once the dialog closes.
	    chooserSelectFile = null;
      return null;
    }
    /**
     * Reference to the enclosing editor, used to reach its text field.
     */
    final BChooseFileFE editor = BChooseFileFE.this;
  }

  //Components
  BTextField fieldSelectFile;
  BButton buttonSelectFile;
  BWbShell savedShell;
  //current value
  String value;
  //set when the path text is modified
  public boolean changedSelectedFile;
   

  //static definitons
  static final Lexicon lex = Lexicon.make("jciFxDriver");
  static BFileChooser chooserSelectFile;
  static BImage browseIcon = BImage.make("module://icons/x16/open.png");


  private void initFields()
  {  
    savedShell = null;
    changedSelectedFile = false;
  }

  public BChooseFileFE()
  {  
    initFields();
    fieldSelectFile = new BTextField("", 60);
   
    // The label is empty, so the button shows only the icon supplied by Browse.
    buttonSelectFile = new BButton(new Browse(this));
    buttonSelectFile.setButtonStyle(BButtonStyle.toolBar);

    BGridPane allElements = new BGridPane(2);
    allElements.setStretchColumn(0);
    allElements.add(null,fieldSelectFile);
    allElements.add(null,buttonSelectFile);

    setContent(allElements);

    // handle certain actions.
    linkTo("lk0", fieldSelectFile, BTextField.textModified, fieldFilePathChanged);
    // lk1 marks the field editor as modified on each edit, alongside lk0 above.
    linkTo("lk1", fieldSelectFile, BTextField.textModified, setModified);
    // lk2 forwards the text field's actionPerformed (for example pressing Enter) to this editor's
    // own actionPerformed.
    linkTo("lk2", fieldSelectFile, BTextField.actionPerformed, actionPerformed);
    
  }

 

}
