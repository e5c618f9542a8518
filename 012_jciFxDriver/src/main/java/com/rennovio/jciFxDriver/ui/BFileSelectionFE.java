/*
 * Workbench field editor that edits a string slot as a directory ord, using a text field and a
 * toolbar button that opens a directory chooser over the local file system and the module space.
 * When the field is empty or holds the literal "null", browsing first tries a default jciStandards
 * directory under the Baja home, and uses it only if PCTInvoke.bat exists there. Loading copies
 * the BString into the field and saving wraps the text back into a BString. Each edit sets
 * changedSelectedFile through the fieldFilePathChanged action and marks the editor modified.
 */
package com.rennovio.jciFxDriver.ui;

import java.io.File;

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
import javax.baja.ui.file.BDirectoryChooser;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Field Editor for Selecting a Directory from the Baja Folder Chooser.
 *
 */
 
public class BFileSelectionFE extends BWbFieldEditor
{


  /**
   * Link lk0 fires this action on every text edit, and Niagara dispatches it to
   * doFieldFilePathChanged.
   */
  public static final Action fieldFilePathChanged = newAction(0, null);
  public void fieldFilePathChanged() { invoke(fieldFilePathChanged, null, null); }


  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileSelectionFE.class);

  protected void doSetReadonly(boolean readonly)
  {
    fieldSelectFile.setEditable(!readonly);
    
  } 
 

  /**
   * A null value loads as an empty string. The cast assumes a BString value.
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
   * Saves the field text unchanged, including an ord prefix such as "local:|file:/".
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
    * Set true on each edit. It is reset only in initFields, which the constructor calls.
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
    	// A directory chooser, offering the local file system and the module space.
    	chooserSelectFile = BDirectoryChooser.make(this.getOwner());
	    
    	chooserSelectFile.setSpaces(new BSpace[]
  		                 {
  		                   BFileSystem.INSTANCE,
  		                   BModuleSpace.INSTANCE
  		                 });
    	
    	String thisDirectory = editor.fieldSelectFile.getText();
        System.out.println("field text is " + thisDirectory);
        // An empty field and the literal text "null" both count as no path. With home C:\home,
        // newDir is "local:|file:/C:\home/jciStandards", and replacing the backslashes gives
        // "local:|file:/C:/home/jciStandards".
        if(thisDirectory.length() == 0 || thisDirectory.equals("null")) {
        	System.out.println("field text is empty");
            String homePath = Sys.getBajaHome().getPath();
            String subDir = "jciStandards";

            // Set the new directory path
            String newDir = "local:|file:/" + homePath + '/' + subDir;
            String newFilePath = newDir + "/PCTInvoke.bat";
            String newDirTest = TextUtil.replace(newDir, "\\", "/");
        	newFilePath = TextUtil.replace(newFilePath, "\\", "/");
        	// The default directory goes into the field only when this marker file exists.
        	File testFile = new File(homePath + '/' + subDir + "/PCTInvoke.bat");
        	if(testFile.isFile()) {
             	editor.fieldSelectFile.setText(newDirTest);
             	System.out.println("found test file " + testFile.getPath());
        	} else {
               	System.out.println("could not find test file is " + testFile.getPath());
               	// The "null" placeholder is what the cancel branch below looks for to clear the
               	// field.
               	editor.fieldSelectFile.setText("null");
        	}
        }        
    	System.out.println("going to set current directory to " + BOrd.make(editor.fieldSelectFile.getText()));
    	// Text that is not a valid ord throws here. The exception is printed and swallowed, so the
    	// chooser still opens at its own starting directory.
    	try{
    		chooserSelectFile.setCurrentDirectory(BOrd.make(editor.fieldSelectFile.getText()));
    	}catch (Exception ex1) {
    		ex1.printStackTrace();
    	}
    	
	    
	    BOrd selectedFile = chooserSelectFile.show();
	    if (selectedFile != null)
	    {
	    	System.out.println("selected ord is " + selectedFile.toString(null));
	    	// The session-relative ord string is stored as it is, with its scheme, and not turned
	    	// into a plain path.
	    	String selectedFileStr = selectedFile.relativizeToSession().toString();
	    	editor.fieldSelectFile.setText(selectedFileStr);
	    }
	    else if (editor.fieldSelectFile.getText().equals("null"))
	    {
	    	// On cancel, the "null" placeholder is cleared so that it is not saved as the value.
	    	editor.fieldSelectFile.setText("");
	    }
	
	    // Static field shared by every instance of this editor; it is released once the dialog
	    // closes.
	    chooserSelectFile = null;
      return null;
    }
    /**
     * Reference to the enclosing editor, used to reach its text field.
     */
    final BFileSelectionFE editor = BFileSelectionFE.this;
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
  static BDirectoryChooser chooserSelectFile;
  static BImage browseIcon = BImage.make("module://icons/x16/open.png");


  private void initFields()
  {  
    savedShell = null;
    changedSelectedFile = false;
  }

  public BFileSelectionFE()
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
    // lk2 forwards the text field's actionPerformed to this editor's own actionPerformed.
    linkTo("lk2", fieldSelectFile, BTextField.actionPerformed, actionPerformed);
    
  }

 

}
