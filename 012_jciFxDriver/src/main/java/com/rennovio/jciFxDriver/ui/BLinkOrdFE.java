/*
 * Edits an ord value in Workbench through a text field paired with a browse button. The
 * constructor wires the field's events into the editor. doLoadValue fills the text, and
 * doSaveValue turns the text back into an ord relativized to the session. The Browse command opens
 * a directory chooser, a file chooser or a registry ord chooser, depending on chooserType. It
 * writes the pick into the field and caches it in savedOrd. getSavedOrd and Browse resolve
 * non-file text against the saved shell's active ord, so setSavedShell must be called before
 * either is used.
 */
package com.rennovio.jciFxDriver.ui;

import com.tridium.ui.UiEnv;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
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
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.ord.BIOrdChooser;

/**
 * Workbench field editor for a 'BOrd' property that shows the ord as text
 * and lets the user browse for the target.
 */
public class BLinkOrdFE  extends BWbFieldEditor 
{
////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////
  public BLinkOrdFE()
  {
    // Defaults are set before the widgets are built. chooserType starts as "Component", so Browse
    // searches for ord choosers by that prefix unless setChooserType changes it.
    initFields();
    field = new BTextField("",60);
    button = new BButton(new Browse(this));
    button.setButtonStyle(BButtonStyle.normal);
    
    BGridPane grid = new BGridPane(2); 
    // Column 0 holds the text field and is the one that stretches, so extra width goes to the text
    // while the button keeps its size.
    grid.setStretchColumn(0);
    grid.add(null, field);
    grid.add(null, button);
    setContent(grid);
    
    // Editing the text marks the editor modified, and pressing Enter in the field fires the
    // editor's own actionPerformed.
    linkTo("lk0",field, BTextField.textModified,setModified);
    linkTo("lk1",field, BTextField.actionPerformed,actionPerformed);
  } 
  
  private final void initFields()
  {
    chooserType = "Component";
    savedShell = null;
    savedOrd = BOrd.NULL;
    startOrd = BOrd.NULL;
  }
  
  ////////////////////////////////////////////////////////////////
  // BObject Overrides
  ////////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLinkOrdFE.class);  
  
  ////////////////////////////////////////////////////////////////
  // Widget Overrides
  ////////////////////////////////////////////////////////////////
  public void setEnabled(boolean enabled) 
  { 
    super.setEnabled(enabled); 
    field.setEnabled(enabled); 
    button.setEnabled(enabled); 
  }
    
  ////////////////////////////////////////////////////////////////
  // FieldEditor Overrides
  ////////////////////////////////////////////////////////////////
  public void doLoadValue(BObject value, Context cx) 
  {
    // The loaded ord is kept in startOrd and shown as its string form; savedOrd is not touched
    // here.
    startOrd = (BOrd)value;
    field.setText(((BOrd)value).toString());
  }
  
  public BObject doSaveValue(BObject obj, Context cx) 
  {
    // An empty field saves as BOrd.NULL. Any other text is parsed, and a non-null result is
    // relativized to the session, so a typed absolute ord is stored in session-relative form.
    if (field.getText().length() == 0) return BOrd.NULL;
 
    BOrd newOrd = BOrd.make(field.getText());
    if(!newOrd.isNull())
      newOrd = newOrd.relativizeToSession();
    
    return newOrd;
  }

  public BWbShell getSavedShell() { return savedShell; }
  public void setSavedShell(BWbShell value) { savedShell = value; }
  

  /**
   * Returns the ord chosen with the browse button; if none was chosen,
   * the ord is made from the text field instead.
   */
  public BOrd getSavedOrd() 
  {
    // The ord is only computed from the text while nothing is cached; once savedOrd holds an ord,
    // later edits to the text do not change what this returns.
    if(savedOrd.isNull())
   {
    	 // Any exception is caught below, such as the one raised when no shell was set for a
    	 // relative ord. A message is printed and savedOrd stays NULL.
    	 try {  
    		 BOrd ord = BOrd.NULL;
    		 String text = field.getText();
    		 // Blank text or the literal "null" leaves the result BOrd.NULL. For example, with
    		 // chooserType "Component" and text "slot:/Drivers", the text is resolved against the
    		 // shell's active ord; with "File" it is parsed on its own.
    		 if (text.length() > 0 && (!text.equals("null")))
    		 {	
    			 // only set ord if field is not null or blank
    			 if (chooserType.equalsIgnoreCase("File") || chooserType.equalsIgnoreCase("Directory"))
    				 ord = BOrd.make(field.getText());// absolute ord
    			 else
    				 ord = BOrd.make(getSavedShell().getActiveOrd(),field.getText());// relative to the shell's active ord
    			 
    			 savedOrd = ord.relativizeToSession();
    		 }    			 
    	 }	         
    	 catch (Exception e) { System.out.println("ERROR in LinkOrdFE! Must set WB Shell Owner using setSavedShell() method.");}; 
    }
    return savedOrd;
  }
  
  public String getChooserType() { return chooserType; }

  public String getTextField() 
  { return field.getText(); }

  public void setTextField(String text) {            
      field.setText(text); 
  }
  
  public void setChooserType(String type) {
    chooserType = type; 
  }
  
 

  ////////////////////////////////////////////////////////////////
  // Events
  ////////////////////////////////////////////////////////////////
  
  public void changed(Property property, Context cx) 
  {
    super.changed(property,cx);
  }
  
  ////////////////////////////////////////////////////////////////
  // Actions
  ////////////////////////////////////////////////////////////////
  static BImage browseIcon = BImage.make("module://icons/x16/open.png");

  private static UiLexicon lex = new UiLexicon(BLinkOrdFE.class);

  /**
   * Command behind the browse button. As an inner class it reads and writes the editor's field,
   * chooserType and savedOrd directly.
   */
  class Browse
    extends Command
  {
    
    public Browse(BWidget owner) 
    { 
      // Empty label, so the button shows only the icon returned by getIcon.
      super(owner,"");
    }
    
    public BImage getIcon() { return browseIcon; }
    
    // Command
    public CommandArtifact doInvoke() 
    {  
      // myOrd is the starting ord handed to the ord chooser. It is built the same way as in
      // getSavedOrd and stays NULL on blank text or on an exception.
      BOrd myOrd = BOrd.NULL;;
      try
      { 	
  	 	 	String text = field.getText();
  	 	 	if (text.length() > 0 && (!text.equals("null")))
        {
          if (chooserType.equalsIgnoreCase("File") || chooserType.equalsIgnoreCase("Directory"))
         	 myOrd = BOrd.make(field.getText());//absolute ord
          else
            myOrd = BOrd.make(getSavedShell().getActiveOrd(),field.getText());//relativeOrd
  	 	 	}
       }
       catch (Exception e) { System.out.println("ERROR in LinkOrdFE! Must set WB Shell Owner using setSavedShell() method."); };
       BObject chooser = null;
       
       // pick the ord chooser whose instance name starts with the chooser type
       TypeInfo[] types = Sys.getRegistry().getTypes(BIOrdChooser.TYPE.getTypeInfo());
       // Every non-abstract registered BIOrdChooser whose instance string starts with chooserType
       // matches. The loop does not stop at the first match, so the last one in registry order is
       // used; chooser stays null when nothing matches.
       for (int i=0; i<types.length; i++) {
           if (!(types[i]).isAbstract() && (types[(int)i]).getInstance().toString().startsWith(chooserType)) chooser = (types[i]).getInstance();
       }
       
       BOrd selOrd;
       // Directory and File are compared case-insensitively here, while the chooser search above
       // is a case-sensitive prefix match.
       if (chooserType.equalsIgnoreCase("Directory")) // Directory fileChooser
        selOrd = UiEnv.get().makeDirectoryChooser(getSavedShell()).show();
       else if (chooserType.equalsIgnoreCase("File")) // File fileChooser
        selOrd = BFileChooser.makeOpen(getSavedShell()).show();
       else  {// ord chooser
         BObject target = null;
         BWbShell shell = getSavedShell();
         // Without a shell the ord chooser receives a null target.
         if (shell != null)
           target = shell.getActiveOrdTarget().get();
         selOrd = ((BIOrdChooser)chooser).openChooser(BLinkOrdFE.this,target,myOrd,getCurrentContext());
       }
       // A null result leaves both the text and savedOrd as they were. Otherwise both get the same
       // session-relative ord, so getSavedOrd then returns the pick without reparsing the text.
       if (selOrd != null) 
       {
            field.setText(selOrd.relativizeToSession().toString());
           savedOrd = selOrd.relativizeToSession();
       }
       return null;
     }//public CommandArtifact doInvoke() 
   }
    
  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////
   
  String chooserType;  // "Directory", "File", or the name prefix of an ord chooser
  BTextField field;
  BButton button;
  /**
   * Set by the owner through setSavedShell; needed to resolve non-file text and to own the file
   * choosers.
   */
  BWbShell savedShell;
  /**
   * Cached result of browsing or of getSavedOrd; NULL means not yet determined.
   */
  BOrd  savedOrd;
  BOrd  startOrd;
  
}
