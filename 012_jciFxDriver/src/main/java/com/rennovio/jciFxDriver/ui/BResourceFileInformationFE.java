/*
 * Edits a BResourceFileInformation value in a three-column grid with a resource file, a system
 * library file, a system of units drop-down, a graphics type drop-down, and WB and HX graphic
 * files. doLoadValue copies the value's slots into the widgets, and doSaveValue writes them back.
 * Before saving, doSaveValue asks the value to derive the library and graphic names when the
 * resource or library ord differs from the one last loaded or saved (resourceFileNameSave,
 * systemLibraryNameSave). Links made in the constructor send text edits to setModified and to
 * actions whose do-methods set change flags. Resource-file edits also enable or disable widgets
 * according to the file extension. Browse commands open file choosers held in static fields, with
 * extension filters taken from a resource bundle.
 */
package com.rennovio.jciFxDriver.ui;

import com.rennovio.jciFxDriver.BResourceFileInformation;

import java.util.HashMap;
import java.util.ResourceBundle;

import javax.baja.file.BFileSystem;
import javax.baja.file.BScopedFileSpace;
import javax.baja.file.FilePath;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.space.BSpace;
import javax.baja.sys.Action;
import javax.baja.sys.BModuleSpace;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.file.ExtFileFilter;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconText;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.xml.XParser;

/** 
 *  BResourceFileInformationFE is the field editor for BResourceFileInformation.  
 */
public class BResourceFileInformationFE
  extends BWbFieldEditor
{   

  //////////////////////////////////////////////////////////////////
  // Construction
  //////////////////////////////////////////////////////////////////

  /**
   * Constructor
   */
  public BResourceFileInformationFE()
  {
    // Resets the change flags and saved names before any widget exists, so the first resource ord
    // that is loaded or typed is compared against empty strings.
    init();
	
	//initializing the fields resourceFile, libraryFile etc
    fieldResourceFile   = new BTextField("", 60);
	
	//the actionPerformed event on this button after selecting the 
	//file is handled in the browse Class
    buttonResourceFile  = new BButton(new Browse(this, 0));
    // Tool-bar style keeps the browse buttons compact beside the 60-column text fields.
    buttonResourceFile.setButtonStyle(BButtonStyle.toolBar);
    // Label texts come from the jciFxDriver lexicon by key, so the shown wording can change
    // without touching this code.
    labelResourceFile   = new BLabel(lex.getText("resourceFileInfo.resFile"));
	
    fieldLibraryFile   =  new BTextField("", 60);
    // Browse type 1 opens the chooser filtered to system library extensions.
    buttonLibraryFile  =  new BButton(new Browse(this, 1));
    buttonLibraryFile.setButtonStyle(BButtonStyle.toolBar);
    labelLibraryFile   =  new BLabel(lex.getText("resourceFileInfo.sysLib"));

    labelSystemOfUnits =  new BLabel(lex.getText("resourceFileInfo.sou"));
    // A blank label fills the button column of the units row, because the grid places widgets
    // strictly in add order.
    labelDummy         =  new BLabel("  ");
	
    fieldSystemOfUnits = new BListDropDown();
    
	labelGraphicType   = new BLabel(lex.getText("resourceFileInfo.graphictype"));
    labelDummy1        =  new BLabel("  ");
	fieldGraphicType   = new BListDropDown();

    // The associated graphic fields (2 and 3) are never added to the grid. They only carry the
    // value's associated names between load, lookup and save.
    fieldWBGraphicFile     = new BTextField ("", 60);
    fieldWBAssoGraphicFile2= new BTextField("", 60);
    fieldWBAssoGraphicFile3= new BTextField("", 60);
    
    // Browse type 2 picks the WB graphic; picking one also clears the two WB associated fields.
    buttonWBGraphicFile     = new BButton (new Browse(this, 2));
    buttonWBGraphicFile.setButtonStyle(BButtonStyle.toolBar);
    
	labelWBGraphicFile = new BLabel(lex.getText("resourceFileInfo.WBGraphic"));


    fieldHXGraphicFile     = new BTextField ("", 60); 
    fieldHXAssoGraphicFile2     = new BTextField ("", 60);
    fieldHXAssoGraphicFile3     = new BTextField ("", 60);
    
    // Browse type 3 picks the HX graphic; picking one also clears the two HX associated fields.
    buttonHXGraphicFile     = new BButton (new Browse(this, 3));
    buttonHXGraphicFile.setButtonStyle(BButtonStyle.toolBar);
    labelHXGraphicFile = new BLabel(lex.getText("resourceFileInfo.HXGraphic"));
    //Finished initializing the fields
    
    
    int colWidth = 3;

    // The grid has three columns (label, field, button) and fills them left to right. Each row
    // below must therefore add exactly three widgets, or every later row shifts.
    BGridPane gridPane = new BGridPane(colWidth);
	// Only the field column (index 1) stretches, so the text fields take the extra width.
	gridPane.setStretchColumn(1);
    gridPane.add(null, labelResourceFile);
    gridPane.add(null, fieldResourceFile);
    gridPane.add(null, buttonResourceFile);
    gridPane.add(null, labelLibraryFile);
    gridPane.add(null, fieldLibraryFile);
    gridPane.add(null, buttonLibraryFile);
    gridPane.add(null, labelSystemOfUnits);
    gridPane.add(null, fieldSystemOfUnits);
    gridPane.add(null, labelDummy);
    gridPane.add(null, labelGraphicType);
    gridPane.add(null, fieldGraphicType);
    gridPane.add(null, labelDummy1);
    gridPane.add(null, labelWBGraphicFile);
    gridPane.add(null, fieldWBGraphicFile);
    gridPane.add(null, buttonWBGraphicFile);
    gridPane.add(null, labelHXGraphicFile);
    gridPane.add(null, fieldHXGraphicFile);
    gridPane.add(null, buttonHXGraphicFile);
    
    // The grid becomes the editor's only content; the associated graphic fields stay off screen.
    setContent(gridPane);
    
    // Every text modification of the resource field invokes fieldResourceFileChanged, which the
    // framework routes to doFieldResourceFileChanged. The widget states are therefore re-evaluated
    // on each keystroke, not only on save.
    linkTo("lk0", fieldResourceFile, BTextField.textModified, fieldResourceFileChanged);    
    // setModified marks the editor dirty so the host knows a save is pending; the actionPerformed
    // links forward Enter presses to the editor.
    linkTo("lk1", fieldResourceFile, BTextField.textModified, setModified);                
    linkTo("lk2", fieldResourceFile, BTextField.actionPerformed, actionPerformed);        
    linkTo("lk3", fieldLibraryFile, BTextField.textModified, setModified);  
    // Library text changes both mark the editor dirty and set changedLibraryFile through
    // doFieldLibraryFileChanged.
    linkTo("lk11", fieldLibraryFile, BTextField.textModified, fieldLibraryFileChanged);      
    linkTo("lk4", fieldLibraryFile, BTextField.actionPerformed, actionPerformed);    
    // The drop-downs only mark the editor dirty on a value change; their selection is read back in
    // doSaveValue.
    linkTo("lk5", fieldSystemOfUnits, BListDropDown.valueModified, setModified); 
	linkTo("lk6", fieldSystemOfUnits, BListDropDown.actionPerformed, actionPerformed);
    linkTo("lk7", fieldWBGraphicFile, BTextField.textModified, setModified);
    // WB and HX graphic edits set their own change flags through the matching actions.
    linkTo("lk12", fieldWBGraphicFile, BTextField.textModified, fieldWBGraphicFileChanged);    
    linkTo("lk8", fieldWBGraphicFile, BTextField.actionPerformed, actionPerformed);
    linkTo("lk9", fieldHXGraphicFile, BTextField.textModified, setModified); 
    linkTo("lk10", fieldHXGraphicFile, BTextField.actionPerformed, actionPerformed);  
    linkTo("lk13", fieldHXGraphicFile, BTextField.textModified, fieldHXGraphicFileChanged);    
    linkTo("lk14", fieldGraphicType, BListDropDown.valueModified, setModified); 
	linkTo("lk15", fieldGraphicType, BListDropDown.actionPerformed, actionPerformed);
	
    // Both maps start empty for each editor instance.
    allBacoids = new HashMap();
    librarygraphicfiles = new HashMap();  
	
  }  
    

  /**
   * Called from the constructor. It clears the six change flags, the two saved names and the two
   * import flags.
   */
  private final void init()
  {
    changedResFile    = false;
    changedLibraryFile = false;
    changedSOU        = false;
    changedWBGraphicFile    = false;
	changedHXGraphicFile = false;      
    changedGraphicType = false;
	resourceFileNameSave = "";
	systemLibraryNameSave = "";
	isCAFImport = false;
	isCSVImport = false;
  }              
         
 
  //////////////////////////////////////////////////////////////////
  // Action definitions
  //////////////////////////////////////////////////////////////////

  public void fieldResourceFileChanged() { invoke(fieldResourceFileChanged,       null, null); }
  /**
   * Each wrapper invokes its action with no argument. The framework then calls the do-method named
   * after the action, e.g. fieldLibraryFileChanged runs doFieldLibraryFileChanged.
   */
  public void fieldLibraryFileChanged() { invoke(fieldLibraryFileChanged,       null, null); }
  public void fieldUnitsOfMeasureChanged()   { invoke(fieldUnitsOfMeasureChanged, null, null); }    
  public void fieldGraphicsTypeChanged()   { invoke(fieldGraphicsTypeChanged, null, null); } 
  public void fieldWBGraphicFileChanged() { invoke(fieldWBGraphicFileChanged,       null, null); }
  public void fieldHXGraphicFileChanged() { invoke(fieldHXGraphicFileChanged,       null, null); }
  
  /**
   * The actions have no flags and no default argument; they exist only so links and invoke can
   * reach the do-methods.
   */
  public static final Action fieldResourceFileChanged = newAction(0, null);
  public static final Action fieldLibraryFileChanged = newAction(0, null);
  public static final Action fieldUnitsOfMeasureChanged   = newAction(0, null); 
  public static final Action fieldGraphicsTypeChanged   = newAction(0, null); 
  public static final Action fieldWBGraphicFileChanged = newAction(0, null);
  public static final Action fieldHXGraphicFileChanged = newAction(0, null);

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /**
   * Registers this class with the type system; getType returns it.
   */
  public static final Type TYPE = Sys.loadType(BResourceFileInformationFE.class);

  //////////////////////////////////////////////////////////////////
  // BFieldEditor
  //////////////////////////////////////////////////////////////////

  protected void doSetReadonly(boolean readonly)
  { 
    // Read-only disables editing of the visible fields, the four browse buttons and the
    // drop-downs. The hidden associated fields have no control to toggle.
    fieldResourceFile.setEditable(!readonly); 
    buttonResourceFile.setEnabled(!readonly);   
    fieldLibraryFile.setEditable(!readonly); 
       buttonLibraryFile.setEnabled(!readonly);  
       fieldSystemOfUnits.setDropDownEnabled(!readonly);
       fieldGraphicType.setDropDownEnabled(!readonly);
    fieldWBGraphicFile.setEditable(!readonly); 
    buttonWBGraphicFile.setEnabled(!readonly);   
    fieldHXGraphicFile.setEditable(!readonly); 
    buttonHXGraphicFile.setEnabled(!readonly);               
  }                        
          
  /**
   * Keeps the cast value in the field value, so later saves and change handlers mutate this same
   * instance.
   */
  protected void doLoadValue(BObject value1, Context context)
  {  
    value      = (BResourceFileInformation)value1;         
    // loadSlots runs before any getter so the slot values read below are present.
    value.loadSlots();
    
    BOrd resFileNdx = value.getResourceFile();
	// The saved name is the loaded ord's text. A later save or edit only counts as a new resource
	// file when the ord text differs from it, ignoring case.
	resourceFileNameSave = resFileNdx.toString();
    if (resFileNdx == null) {
	    resFileNdx = BOrd.NULL;
    }
     
	BOrd sysLibOrd = value.getSystemLibraryFile();
	// Saved for the same comparison against the library ord in doSaveValue.
	systemLibraryNameSave = sysLibOrd.toString();
	
    if (sysLibOrd == null) sysLibOrd = BOrd.NULL;
	// sou is the stored unit code that selects the drop-down item (0 metric, 1 imperial).
	int sou = value.getSystemOfUnits();
	String gtype = value.getGraphicsType();
	// Both drop-downs are filled on the first load only; later loads keep their list, and their
	// selection follows the loaded value.
	loadSystemOfUnits(sou);
	// gtype is matched case-sensitively against each graphics type name in loadGraphicTypes.
	loadGraphicTypes(gtype);

	// BOrd.NULL shows as its string form, which the browse handlers treat like an empty field.
	fieldResourceFile.setText(resFileNdx.toString());
    fieldLibraryFile.setText(sysLibOrd.toString());
       // The visible graphic fields and their hidden associated fields all take the value's
       // current names.
       fieldWBGraphicFile.setText(value.getWBGraphicFileName());
       fieldHXGraphicFile.setText (value.getHXGraphicFileName());
       //set the associated graphics
	   fieldWBAssoGraphicFile2.setText(value.getWBAssociatedGraphicFileName2());
       fieldWBAssoGraphicFile3.setText(value.getWBAssociatedGraphicFileName3());
	   fieldHXAssoGraphicFile2.setText(value.getHXAssociatedGraphicFileName2());
       fieldHXAssoGraphicFile3.setText(value.getHXAssociatedGraphicFileName3());
  }   
  
  
  private final void loadSystemOfUnits(int sou) {

    // Only an empty list is populated; later loads select sou in the kept list. Each item's uom
    // code is its index in getSystemOfUnitsList: 0 metric, 1 imperial.
    if(fieldSystemOfUnits.getList().getModel().getItemCount() <= 0) {
    // Clearing an already-empty list keeps the population path uniform.
    fieldSystemOfUnits.getList().removeAllItems();
    items = null;
	try {
    // list() can leave null slots for empty lexicon names, which the loop skips.
    items = list();
	Item selectedItem = null;
	
	for (int i = 0; i < items.length; i++ )
	{
      if (items[i] != null) {
	    Item item = items[i];
		// A match is made on the numeric uom code, not on the text, so a lexicon wording change
		// does not break selection.
		if(item.uom == sou) {
		  selectedItem = item;
		}
		fieldSystemOfUnits.getList().addItem(item);
	  }
	}
	if(selectedItem != null) {
      fieldSystemOfUnits.setSelectedItem(selectedItem);
	} else {
	  // With no match (e.g. sou = -1), index 1 is selected, the imperial item when both names are
	  // present.
	  fieldSystemOfUnits.setSelectedIndex(1); 
	}
	} catch (Exception e) {
        // A failure here is only logged; the drop-down keeps whatever items were added before the
        // exception.
        System.out.println("System of Units Match Exception = " + e.getMessage());
        e.printStackTrace ();
     }	
  } else if (items != null) {
    // Index 1 is the default, and the loop overrides it when an item's code equals sou.
    fieldSystemOfUnits.setSelectedIndex(1);
    for (int i = 0; i < items.length; i++ ) {
      if (items[i] != null && items[i].uom == sou) fieldSystemOfUnits.setSelectedItem(items[i]);
    }
  }
 
  }  
  
  private final void loadGraphicTypes(String gtype) {
     
        // Same scheme as loadSystemOfUnits: fill once, then only reselect on later loads.
        if (fieldGraphicType.getList().getModel().getItemCount() <= 0) {
           fieldGraphicType.getList().removeAllItems();
           gtitems = null;
  	       try {
           // Items carry the lexicon text as name, and their index as graphictype.
           gtitems = graphictypelist();
	       GraphicTypeItem selectedGraphicTypeItem = null;
	       for (int i = 0; i < gtitems.length; i++ ) {
              if (gtitems[i] != null) {
	             GraphicTypeItem graphicItem = gtitems[i];
		         // This comparison is exact and case-sensitive; a null gtype matches no item, so
		         // index 1 ("defaultgraphic.new") is chosen.
		         if(graphicItem.name.equals(gtype)) {
		             selectedGraphicTypeItem = graphicItem;
		         }
				 fieldGraphicType.getList().addItem(graphicItem);
	          }
            }
	        if(selectedGraphicTypeItem != null) { 
               fieldGraphicType.setSelectedItem(selectedGraphicTypeItem);
            } else {
               // Fallback is index 1, the second graphics type.
               fieldGraphicType.setSelectedIndex(1); 
	        }
	       } catch (Exception e) {
             System.out.println("fieldGraphicType Match Exception = " + e.getMessage());
             e.printStackTrace ();
           }	
         } else if (gtitems != null) {
           // Reselect on a later load: default index 1, overridden by an exact name match.
           fieldGraphicType.setSelectedIndex(1);
           for (int i = 0; i < gtitems.length; i++ ) {
              if (gtitems[i] != null && gtitems[i].name.equals(gtype)) fieldGraphicType.setSelectedItem(gtitems[i]);
           }
         }

  }
  
  /**
   * Returns the last item whose raw name equals umName ignoring case, or null if none does. items
   * must already be filled by loadSystemOfUnits, otherwise items.length throws.
   */
  private final Item matchSelectedItem(String umName) {
     Item selectedItem = null;
	 
     for (int i = 0; i < items.length; i++ ) {
      if (items[i] != null) {
	    Item item = items[i];
		if(item.name.equalsIgnoreCase(umName)) {
		  selectedItem = item;
		}
	  }
     }
     return selectedItem;
  }
  
  //get Units of Measure Index from the Combo Box selection
  private final int saveSystemOfUnits() {
     // The default code is 1 when nothing is selected, so an empty drop-down saves as imperial.
     int result = 1;
  
	 // The selected item's uom is its index in getSystemOfUnitsList; e.g. selecting the metric
	 // item returns 0.
	 Item selectedItem = (Item)fieldSystemOfUnits.getSelectedItem();
     try {  
      if (selectedItem != null) {
	    if(selectedItem.name == "") result = 1;
	    else result = selectedItem.uom;
	  }
    }
    catch (Exception e) 
    {
        e.printStackTrace ();
    }
    return(result);
  }
  
  private final String saveGraphicsType() {
     // Returns null when nothing is selected; otherwise returns the raw lexicon name, which is the
     // form loadGraphicTypes matches on.
     String result = null;
  
	 GraphicTypeItem selectedItem = (GraphicTypeItem)fieldGraphicType.getSelectedItem();
     try {  
      if (selectedItem != null) {
	    result = selectedItem.name;
	  }

    }
    catch (Exception e) 
    {
        e.printStackTrace ();
    }
    return(result);
  }
  
 /**
  * Writes every widget into the loaded value and returns it. value1 is not read; the instance kept
  * by doLoadValue is the one updated.
  */
 protected BObject doSaveValue(BObject value1, Context context)
 {
     BOrd resOrd;
     // An empty resource field saves as BOrd.NULL, and the new-file branch below is then skipped.
     if (fieldResourceFile.getText().length()==0) resOrd = BOrd.NULL;
     else                                  
     {                             
        resOrd = BOrd.make(fieldResourceFile.getText());              
     }                                     
     // The relativized form is what is compared with resourceFileNameSave and finally stored.
     if(!resOrd.isNull()) resOrd = resOrd.relativizeToSession();   
	 //a new resource file was browsed for or typed in
	 if(!resOrd.isNull() && !resOrd.toString().equalsIgnoreCase(resourceFileNameSave)) {
		// The library field is cleared first, so it is empty until the lookup result is written.
		fieldLibraryFile.setText("");
        //look up the library file for the new resource file
		String libOrdToSet = value.doResourceFileChanged(value);
		fieldLibraryFile.setText(libOrdToSet);
		fieldWBGraphicFile.setText(value.getWBGraphicFileName());
        fieldHXGraphicFile.setText(value.getHXGraphicFileName());
		//set the associated graphics
		fieldWBAssoGraphicFile2.setText(value.getWBAssociatedGraphicFileName2());
        fieldWBAssoGraphicFile3.setText(value.getWBAssociatedGraphicFileName3());
	    fieldHXAssoGraphicFile2.setText(value.getHXAssociatedGraphicFileName2());
        fieldHXAssoGraphicFile3.setText(value.getHXAssociatedGraphicFileName3());
	  }
	
	 /*********************************************************
	 //fieldLibraryFile
     ********************************************************/
	  BOrd libOrd;
	  // An empty library field saves as BOrd.NULL.
	  if (fieldLibraryFile.getText().length()==0) {
		libOrd = BOrd.NULL;
      } else {                             
        libOrd = BOrd.make(fieldLibraryFile.getText());         
	    if(!libOrd.isNull()) {
          //set the graphic files
		  if (!libOrd.toString().equalsIgnoreCase(systemLibraryNameSave) && (( fieldResourceFile.getText().toLowerCase().indexOf(".caf")>-1) ||
			  (fieldResourceFile.getText().toLowerCase().indexOf(".csv")>-1))) {
	        // The value fills its graphic names from the library path. The six graphic fields are
	        // then refreshed from it so the copies read below match.
	        value.setGraphicFilesFromLibrary(value, fieldLibraryFile.getText());
		    //send the Graphic Files too
		    fieldWBGraphicFile.setText(value.getWBGraphicFileName());
            fieldHXGraphicFile.setText(value.getHXGraphicFileName());
		    fieldWBAssoGraphicFile2.setText(value.getWBAssociatedGraphicFileName2());
            fieldWBAssoGraphicFile3.setText(value.getWBAssociatedGraphicFileName3());
	        fieldHXAssoGraphicFile2.setText(value.getHXAssociatedGraphicFileName2());
            fieldHXAssoGraphicFile3.setText(value.getHXAssociatedGraphicFileName3());  
		  }
		  // Relativization happens after the comparison above, so that comparison uses the text as
		  // typed.
		  libOrd = libOrd.relativizeToSession(); 
	    }
      }                                     
	 /*********************************************************
     //fieldWBGraphicFile
     ********************************************************/
     String wbgfile;                          
     // Each block copies one graphic field's text; an empty field gives an empty string.
     if (fieldWBGraphicFile.getText().length()==0) wbgfile = "";
     else wbgfile = fieldWBGraphicFile.getText();
	 /*********************************************************
     //fieldWBAssoGraphicfile2
     ********************************************************/
     String wbsfile2;						  
     if (fieldWBAssoGraphicFile2.getText().length()==0) wbsfile2 = "";
     else   wbsfile2 = fieldWBAssoGraphicFile2.getText();
	 /*********************************************************
     //fieldWBAssoGraphicFile3
     ********************************************************/
     String wbsfile3;
     if (fieldWBAssoGraphicFile3.getText().length()==0) wbsfile3 = "";
     else   wbsfile3 = fieldWBAssoGraphicFile3.getText();
	 /*********************************************************
     //fieldHXGraphicFile
     ********************************************************/
     String hxgfile;
     if (fieldHXGraphicFile.getText().length()==0) hxgfile = "";
     else   hxgfile = fieldHXGraphicFile.getText();
	 /*********************************************************
     //fieldHXAssoGraphicfile2
     ********************************************************/  
     String hxsfile2;
     if (fieldHXAssoGraphicFile2.getText().length()==0) hxsfile2 = "";
     else   hxsfile2 = fieldHXAssoGraphicFile2.getText();
	 /*********************************************************
     //fieldHXAssoGraphicFile3
     ********************************************************/
     String hxsfile3 ;                        
     if (fieldHXAssoGraphicFile3.getText().length()==0) hxsfile3 = "";
     else   hxsfile3 = fieldHXAssoGraphicFile3.getText();

     // Library, units, graphics type and graphic names are written before the resource file.
     value.setSystemLibraryFile(libOrd);
     int uom = saveSystemOfUnits();                                    
     value.setSystemOfUnits(uom);
	 String graphicsType = saveGraphicsType();
     value.setGraphicsType(graphicsType);
	
     value.setWBGraphicFileName(wbgfile); 
     value.setHXGraphicFileName(hxgfile);        
     value.setWBAssociatedGraphicFileName2(wbsfile2);    
     value.setHXAssociatedGraphicFileName2(hxsfile2);  
     value.setWBAssociatedGraphicFileName3(wbsfile3);    
     value.setHXAssociatedGraphicFileName3(hxsfile3);   
     
     // The editor's workbench shell is handed to the value along with the other settings.
     BWbShell bwbs = getWbShell();
     value.setShell(bwbs);
     
   
     // The resource ord is set last, after all other slots.
     value.setResourceFile(resOrd);
	  
	 // The saved names are refreshed from the value, so only a further change counts as new on the
	 // next save or edit.
	 resourceFileNameSave = value.getResourceFile().toString();
	 systemLibraryNameSave = value.getSystemLibraryFile().toString();
                                                                              
     // The same instance from doLoadValue is returned.
     return value;
 }               

  /**
   * Runs on each resource-field text change. It pushes a non-empty ord into the value at once and,
   * for a new ord, fetches the derived library and graphic names. It then sets units, library and
   * widget states by extension.
   */
  public void doFieldResourceFileChanged()
  {     
 	 BOrd resOrd = BOrd.NULL;
     String resf = fieldResourceFile.getText();
     
     // Empty text leaves resOrd as BOrd.NULL and does not touch the value's resource file.
     if (resf.length()>0) {
        resOrd = BOrd.make(resf);     
        value.setResourceFile(resOrd);
     }
	 //a new resource file was browsed for or typed in
	 if(!resOrd.isNull() && !resOrd.toString().equalsIgnoreCase(resourceFileNameSave)) {
        //look up the library file for the new resource file
		String libOrdToSet = value.doResourceFileChanged(value);
		fieldLibraryFile.setText(libOrdToSet);
		fieldWBGraphicFile.setText(value.getWBGraphicFileName());
        fieldHXGraphicFile.setText(value.getHXGraphicFileName());
		// Logs the library reset to standard output.
		System.out.println("  FE doFieldResourceFileChanged(), New Resource File, SysLib reset to: " + libOrdToSet);
	  }

     // These snapshots are taken after any lookup, so the branches below show the derived names.
     String existingLibOrd = value.getSystemLibraryFile().toString();
     String wbg = value.getWBGraphicFileName();
     String hxg = value.getHXGraphicFileName();

     // 1 is the starting code; the three import branches replace it with the value's stored code.
     int uom = 1;
	 
	// enterBusy and exitBusy bracket the widget updates.
	enterBusy();
	 // The extension test is a case-insensitive substring check, tried in the order .apd, .caf,
	 // .csv. A name containing more than one matches the first.
	 if(resf.toLowerCase().indexOf(".apd")>-1) {
		isCAFImport = false;
        uom = value.getSystemOfUnits();
		boolean enableSOU = false;
		// A stored code of -1 leaves the units choice open to the user; any other code disables
		// the drop-down.
		if(uom == -1) enableSOU = true;
		// Code 0 selects metric; every other code, including -1, selects imperial. E.g. uom 1
		// gives imperial with the drop-down disabled.
		if(uom == 0) {
           fieldSystemOfUnits.setSelectedItem(this.matchSelectedItem(lex.getText("systemOfUnits.metric")));
		} else {
          //default SOU
          fieldSystemOfUnits.setSelectedItem(this.matchSelectedItem(lex.getText("systemOfUnits.imperial")));
		}
	    // The library and graphic fields are restored from the snapshots, and the library and
	    // graphic controls become editable.
	    fieldLibraryFile.setText(existingLibOrd);
       fieldWBGraphicFile.setText(wbg);
       fieldWBAssoGraphicFile2.setText(value.getWBAssociatedGraphicFileName2());
       fieldWBAssoGraphicFile3.setText(value.getWBAssociatedGraphicFileName3());
       fieldHXGraphicFile.setText(hxg);
       fieldHXAssoGraphicFile2.setText(value.getHXAssociatedGraphicFileName2());
       fieldHXAssoGraphicFile3.setText(value.getHXAssociatedGraphicFileName3());
       fieldLibraryFile.setEditable(true);        
       buttonLibraryFile.setEnabled(true);  
       fieldSystemOfUnits.setEnabled(enableSOU);
       fieldGraphicType.setEnabled(true);
       buttonWBGraphicFile.setEnabled(true);
       buttonHXGraphicFile.setEnabled(true);
       fieldHXGraphicFile.setEditable(true);  
       fieldWBGraphicFile.setEditable(true);
     } else if(resf.toLowerCase().indexOf(".caf")>-1) {
	  //For CAF File
	  isCAFImport = true;
	  // Same handling as .apd, but it marks isCAFImport.
	  uom = value.getSystemOfUnits();
	  boolean enableSOU = false;
	  if(uom == -1) enableSOU = true;
	  if(uom == 0) {
        fieldSystemOfUnits.setSelectedItem(this.matchSelectedItem(lex.getText("systemOfUnits.metric")));
	  } else {
         //default SOU
          fieldSystemOfUnits.setSelectedItem(this.matchSelectedItem(lex.getText("systemOfUnits.imperial")));
	  }
	  fieldLibraryFile.setText(existingLibOrd);
      fieldWBGraphicFile.setText(wbg);
      fieldWBAssoGraphicFile2.setText(value.getWBAssociatedGraphicFileName2());
      fieldWBAssoGraphicFile3.setText(value.getWBAssociatedGraphicFileName3());
      fieldHXGraphicFile.setText(hxg);
      fieldHXAssoGraphicFile2.setText(value.getHXAssociatedGraphicFileName2());
      fieldHXAssoGraphicFile3.setText(value.getHXAssociatedGraphicFileName3());
      fieldLibraryFile.setEditable(true);        
      buttonLibraryFile.setEnabled(true);  
      fieldSystemOfUnits.setEnabled(enableSOU);
      fieldGraphicType.setEnabled(true);
      buttonWBGraphicFile.setEnabled(true);
      buttonHXGraphicFile.setEnabled(true);
      fieldHXGraphicFile.setEditable(true);  
      fieldWBGraphicFile.setEditable(true);
    } else if(resf.toLowerCase().indexOf(".csv")>-1) {
		// A .csv resource sets isCSVImport and otherwise mirrors the .apd handling.
		isCSVImport = true;
        uom = value.getSystemOfUnits();
		boolean enableSOU = false;
		if(uom == -1) enableSOU = true;
		if(uom == 0) {
          fieldSystemOfUnits.setSelectedItem(this.matchSelectedItem(lex.getText("systemOfUnits.metric")));
		} else {
          //default SOU
          fieldSystemOfUnits.setSelectedItem(this.matchSelectedItem(lex.getText("systemOfUnits.imperial")));
		}
	    fieldLibraryFile.setText(existingLibOrd);
       fieldWBGraphicFile.setText(wbg);
       fieldWBAssoGraphicFile2.setText(value.getWBAssociatedGraphicFileName2());
       fieldWBAssoGraphicFile3.setText(value.getWBAssociatedGraphicFileName3());
       fieldHXGraphicFile.setText(hxg);
       fieldHXAssoGraphicFile2.setText(value.getHXAssociatedGraphicFileName2());
       fieldHXAssoGraphicFile3.setText(value.getHXAssociatedGraphicFileName3());
       fieldLibraryFile.setEditable(true);        
       buttonLibraryFile.setEnabled(true);  
       fieldSystemOfUnits.setEnabled(enableSOU);
       fieldGraphicType.setEnabled(true);
       buttonWBGraphicFile.setEnabled(true);
       buttonHXGraphicFile.setEnabled(true);
       fieldHXGraphicFile.setEditable(true);  
       fieldWBGraphicFile.setEditable(true);
    } else {
	  //any other resource file type
	  isCAFImport = false;
	  // Other resource types always use imperial units and lock the units drop-down.
	  fieldSystemOfUnits.setSelectedItem(this.matchSelectedItem(lex.getText("systemOfUnits.imperial")));
	  fieldLibraryFile.setText("");
      fieldWBGraphicFile.setText(wbg);
      fieldWBAssoGraphicFile2.setText(value.getWBAssociatedGraphicFileName2());
      fieldWBAssoGraphicFile3.setText(value.getWBAssociatedGraphicFileName3());
      fieldHXGraphicFile.setText(hxg);
      fieldHXAssoGraphicFile2.setText(value.getHXAssociatedGraphicFileName2());
      fieldHXAssoGraphicFile3.setText(value.getHXAssociatedGraphicFileName3());
      // The library field shows the text "null" and is locked. Browse treats that text like an
      // empty field, and doSaveValue turns it into an ord.
      fieldLibraryFile.setText("null");        
      fieldLibraryFile.setEditable(false);        
      buttonLibraryFile.setEnabled(false);  
      fieldSystemOfUnits.setEnabled(false);
      fieldGraphicType.setEnabled(true);
      buttonWBGraphicFile.setEnabled(true);
      buttonHXGraphicFile.setEnabled(true);
      fieldHXGraphicFile.setEditable(true);  
      fieldWBGraphicFile.setEditable(true);
	}
    // Set on every resource-field change, whatever the extension.
    changedResFile = true;      
	exitBusy();
  }                                                           
  
  /**
   * Reached through the library text link and called directly by Browse after a library pick.
   */
  public void doFieldLibraryFileChanged()
  {
     changedLibraryFile = true;
  }                

  /**
   * Runs when the fieldUnitsOfMeasureChanged action is invoked.
   */
  public void doFieldUnitsOfMeasureChanged()
  {
    changedSOU = true;
  }                                                                                  

  /**
   * Runs when the fieldGraphicsTypeChanged action is invoked.
   */
  public void doFieldGraphicsTypeChanged()
  {
    changedGraphicType = true;
  }        
  
  /**
   * Reached through the WB graphic text link.
   */
  public void doFieldWBGraphicFileChanged()
  {
    changedWBGraphicFile = true;
  }      
  
  /**
   * Reached through the HX graphic text link.
   */
  public void doFieldHXGraphicFileChanged()
  {
    changedHXGraphicFile = true;
  } 
  
  /**
   * The array index is the unit code: 0 metric, 1 imperial. loadSystemOfUnits and
   * saveSystemOfUnits depend on this order.
   */
  public String[] getSystemOfUnitsList() {
	 String[] names = new String[2];
	 names[0] = lex.getText("systemOfUnits.metric");
	 names[1] = lex.getText("systemOfUnits.imperial");
	 return(names);
  }
  
 /**
  * Builds one Item per lexicon name. The array length always equals the name count, with a null
  * slot where a name is empty.
  */
 public Item[] list() throws Exception {
  
	   String[] names = getSystemOfUnitsList();
       Item[] items = new Item[names.length];
   
  for (int i = 0; i < names.length; i++ )
  {     
    try {
        final String name = names[i];
	
        // An empty or missing lexicon text leaves its slot null rather than adding a blank item.
        if (name==null || name.length()<=0) continue;
	
        // The index i becomes the uom code, and the friendly form of the name becomes the display
        // text.
        items[i] = new Item (name, TextUtil.toFriendly (name), i);        
             
    }
    catch (Exception e) 
    {
        e.printStackTrace ();
    }


  }

  
  return items;
 }   // list

 /**
  * Index 0 is the classic graphic type and index 1 the new one; loadGraphicTypes falls back to
  * index 1.
  */
 public String[] getGraphicsTypeList() {
	 String[] names = new String[2];
	 names[0] = lex.getText("defaultgraphic.classic");
	 names[1] = lex.getText("defaultgraphic.new");
	 return(names);
  }  

  /**
   * Same construction as list(); empty names leave null slots, and the index is stored as
   * graphictype.
   */
  public GraphicTypeItem[] graphictypelist() throws Exception {
  
	   String[] names = getGraphicsTypeList();
       GraphicTypeItem[] items = new GraphicTypeItem[names.length];
   
  for (int i = 0; i < names.length; i++ )
  {     
    try {
        final String name = names[i];
	
        if (name==null || name.length()<=0) continue;
	
        items[i] = new GraphicTypeItem(name, TextUtil.toFriendly (name), i);        
             
    }
    catch (Exception e) 
    {
        e.printStackTrace ();
    }


  }
  
  return items;
 }   // graphictypelist

 
  //////////////////////////////////////////////////////////////////
  // InnerClass: Item
  //////////////////////////////////////////////////////////////////
  
  static class Item
  {
    /**
     * The raw lexicon text, used for matching and saved as the graphics type.
     */
    String name;
    /**
     * The friendly form produced by TextUtil.toFriendly.
     */
    String displayName;
	/**
	 * The unit code saved in the value: the item's index in getSystemOfUnitsList.
	 */
	int uom;
    
    public String toDebugString()
    {
      return name + '/' + displayName;
    }
    
    /**
     * Returns the friendly name rather than the raw lexicon text.
     */
    public String toString()
    {
      return displayName;                
    }
    
    Item(String n, String dn, int uo){name = n; displayName = dn; uom = uo;}
  }
     // Item
  
  static class GraphicTypeItem
  {
    /**
     * The raw lexicon text; loadGraphicTypes matches on it and saveGraphicsType returns it.
     */
    String name;
    String displayName;
	/**
	 * The index in getGraphicsTypeList.
	 */
	int graphictype;
    
    public String toDebugString()
    {
      return name + '/' + displayName;
    }
    
    public String toString()
    {
      return displayName;                
    }
    
    GraphicTypeItem(String n, String dn, int type){name = n; displayName = dn; graphictype = type;}
  }
     // GraphicTypeItem  
  
  
  
//Command that opens a file chooser for one of the file fields
  class Browse  extends Command
  {
    int browseType;
    //browseType = 0 for resource file, 1 for library file, 2,3 for graphic files
    private final String getFilter(String filtersString, ResourceBundle resBundle) {
      // Returns null when the bundle is missing or the key lookup throws; the caller then uses its
      // default list.
      String filtersTobeFetched = null;
      try {
         if(resBundle != null) filtersTobeFetched = resBundle.getString (filtersString);       
      } catch (Exception e) {
         //use default filter
      }   
      return filtersTobeFetched;
    }
	
    /**
     * Returns true on an exact, case-sensitive match. The resource branch lowercases the extension
     * first, e.g. "CAF" becomes "caf".
     */
    private final boolean checkext(String fname, String[] fValues) {
      boolean found = false;
      for (int i1=0;i1<fValues.length;i1++) {
        if (fname.equals (fValues[i1])) {
		   return true;
        }
      }
      return found;
    }    


    /**
     * Builds the four filter lists, lazily creates the chooser for this browseType, and sets its
     * starting directory from the field text. It writes the picked ord back relativized, then
     * nulls the chooser so the next click builds a new one.
     */
    public CommandArtifact doInvoke() 
	{
 
      FilePath fp = new FilePath("^");
      LexiconText.make("baja", "nav.stationHome");
      new BScopedFileSpace(new FilePath("^"), "stationFileSpace", LexiconText.make("baja", "nav.stationHome"));
      FilePath fppx = new FilePath(fp.getBody() + "sysPxFile/OtherGraphic.px");
      BFileSystem.INSTANCE.getSysHome();
	  
	  // If the bundle cannot be loaded it stays null, and every filter falls back to the defaults
	  // below.
	  ResourceBundle bundle = null;
      try
      {     
          bundle = ResourceBundle.getBundle ("com.rennovio.jciFxDriver.ui.FileFilters");
      }                                                    
      catch (Exception ex)       
      {                          
          System.out.println("error opening resource bundle");
      }   
      //filters come from the FileFilters resource bundle, with defaults below
	  String resFileFilters = getFilter("resFileFilters", bundle);
	  if(resFileFilters == null) resFileFilters = "apd,APD,prn,PRN,dmo,DMO,vct,VCT,hmc,HMC,caf,CAF,txt,TXT,csv,CSV";
	  
	  String libFileFilters = getFilter("libFileFilters", bundle);
      if(libFileFilters == null) libFileFilters = "xml,XML";
      
	  String wbGraphicFileFilters  = getFilter("wbGraphicFileFilters", bundle);
      if(wbGraphicFileFilters == null) wbGraphicFileFilters = "px,PX";
      
	  String hxGraphicFileFilters = getFilter("hxGraphicFileFilters", bundle);
      if(hxGraphicFileFilters == null) hxGraphicFileFilters = "px,PX";

      // The choosers are static and shared by all editor instances. Each is built only when null,
      // and each branch below nulls it after its dialog.
      if(browseType == 0 && chooserResourceFile == null)
	  {
        // The chooser is owned by this command's owner widget.
        chooserResourceFile   = BFileChooser.makeOpen(getOwner());
        chooserResourceFile.addFilter(new ExtFileFilter(lex.getText("resourceFileInfo.resFileFilter"), TextUtil.split(resFileFilters, ',') ));
        // Browsing covers the file system and the module space.
        chooserResourceFile.setSpaces(new BSpace[]{ BFileSystem.INSTANCE, BModuleSpace.INSTANCE });  
      } else
	  if(browseType ==1  && chooserLibraryFile== null) 
	  {
        chooserLibraryFile = BFileChooser.makeOpen(getOwner());
        chooserLibraryFile.addFilter(new ExtFileFilter(lex.getText("resourceFileInfo.sysLibFilter"), TextUtil.split (libFileFilters, ',') ));
        chooserLibraryFile.setSpaces(new BSpace []{ BFileSystem.INSTANCE, BModuleSpace.INSTANCE });    
	  } else
	  if(browseType == 2 && chooserWBGraphicFile == null) 
	  {
        chooserWBGraphicFile = BFileChooser.makeOpen(getOwner());
		chooserWBGraphicFile.addFilter(new ExtFileFilter(lex.getText("resourceFileInfo.GraphicFileFilter"), TextUtil.split (wbGraphicFileFilters, ',')));
        chooserWBGraphicFile.setSpaces(new BSpace []{  BFileSystem.INSTANCE, BModuleSpace.INSTANCE }); 
	  } else
	  if(browseType == 3 && chooserHXGraphicFile == null)
	  {
        chooserHXGraphicFile = BFileChooser.makeOpen(getOwner());
        chooserHXGraphicFile.addFilter(new ExtFileFilter(lex.getText("resourceFileInfo.GraphicFileFilter"), TextUtil.split (hxGraphicFileFilters, ',')));
        chooserHXGraphicFile.setSpaces(new BSpace []{ BFileSystem.INSTANCE, BModuleSpace.INSTANCE });   
      } 
	  
	  if(browseType == 0) {
          //Input File on button Clicked
	     String s_currDir = fieldResourceFile.getText();

         // Empty or "null" text starts at the last resource directory, or at the user home when
         // none is recorded yet. Failures are ignored so the chooser keeps its default.
         if(s_currDir.length()==0 || s_currDir.equals("null")) {
		   if (lastDir == null) {
		      try {
                 chooserResourceFile.setCurrentDirectory(BOrd.make(Sys.getUserHome().toString()));
		      } catch(Exception e) {}
		   } else {
             chooserResourceFile.setCurrentDirectory(lastDir);
           }
         }
         else {
           try{
              chooserResourceFile.setCurrentDirectory(BOrd.make(fieldResourceFile.getText()));
           }
           catch (Exception e)
           {
           }
         }

         // A null result leaves the field as it was.
         BOrd fileBOrd = chooserResourceFile.show();
         
         if (fileBOrd != null) 
		 {
                   // The extension is the text after the last dot, lowercased, e.g. ".../site.CSV"
                   // gives "csv". With no dot, lastIndexOf returns -1 and the whole ord text is
                   // tested.
                   int beginIndexExtension = fileBOrd.toString(null).lastIndexOf('.');
                   String fileExtension = fileBOrd.toString(null).substring(beginIndexExtension+1).toLowerCase();
				   boolean nFile = checkext(fileExtension, TextUtil.split(resFileFilters, ',') );
                
                   if (nFile){ 
                      // Only listed extensions are accepted; the relativized ord is shown.
                      fieldResourceFile.setText(fileBOrd.relativizeToSession().toString());
                   }
                   else{
				      fileBOrd = null;
                      // An unlisted extension empties the field and nulls fileBOrd, so lastDir is
                      // not updated.
                      fieldResourceFile.setText("");
				   } 
         }        
		 //set the last dir and null the chooser
		 if(fileBOrd != null) lastDir = chooserResourceFile.getCurrentDirectory();
		 chooserResourceFile = null;
	
     } else if(browseType == 1) {
       //System Lib File
	   String s_currDir = fieldLibraryFile.getText();
       if(s_currDir.length()==0 || s_currDir.equals ("null")) {
         // An empty library field starts at enum_values.xml under the baja home. E.g. home
         // "/home/b" becomes "/home/b/jciStandards/sysLib//enum_values.xml" after backslashes are
         // replaced by slashes.
         String basehome = Sys.getBajaHome().getPath();
		 basehome = basehome + '/' + "jciStandards\\sysLib\\" + '/' + "enum_values.xml";
		 basehome = TextUtil.replace(basehome,"\\","/");
         chooserLibraryFile.setCurrentDirectory(BOrd.make(basehome));
       } else {
         try {
           // A non-empty library field starts the chooser at that ord; a parse failure is ignored.
           chooserLibraryFile.setCurrentDirectory(BOrd.make(fieldLibraryFile.getText()));
         } catch (Exception e) {}
       }
       BOrd od_sysLib = chooserLibraryFile.show();
       
       if (od_sysLib != null)
	   {
       	 fieldLibraryFile.setText(od_sysLib.relativizeToSession().toString());
		 // Calling the handler directly marks the library as changed even though this path does
		 // not go through invoke.
		 doFieldLibraryFileChanged();
		}   
		chooserLibraryFile = null;
     } else if(browseType == 2) {
       
	   String s_currDir = fieldWBGraphicFile.getText();
       // An empty WB field starts at OtherGraphic.px under jciStandards/sysPxFile in the baja
       // home. Otherwise the chooser starts in the user home, not at the current file.
       if(s_currDir.length()==0||s_currDir.equals("null")) {
         String basehome = Sys.getBajaHome().getPath();
		 basehome = basehome + '/' + "jciStandards\\sysPxFile\\" + '/' + "OtherGraphic.px";
		 basehome = TextUtil.replace(basehome,"\\","/");
         chooserWBGraphicFile.setCurrentDirectory(BOrd.make(basehome));
       } else {

	  try{
        chooserWBGraphicFile.setCurrentDirectory(BOrd.make(Sys.getUserHome().toString()) );
      } catch (Exception e) {
        e.printStackTrace();
      }
       }
       
      BOrd od_grFile = chooserWBGraphicFile.show();      
	  if(od_grFile!=null)	 {
        fieldWBGraphicFile.setText(od_grFile.relativizeToSession().toString());
	
        //clear the associations when a new graphic is picked
        fieldWBAssoGraphicFile2.setText ("");
        fieldWBAssoGraphicFile3.setText ("");
       }
       // Nulling the chooser forces a fresh one, with the current filter, on the next click.
       chooserWBGraphicFile = null;
     }
	 else if(browseType == 3) {
		String s_currDir = fieldHXGraphicFile.getText();
        if(s_currDir.length()==0 || s_currDir.equals("null")) {
          String basehome = Sys.getBajaHome().getPath();
		  // An empty HX field starts at OtherHx.px under jciStandards/sysPxFileHx. Otherwise the
		  // chooser starts in the user home.
		  basehome = basehome + '/' + "jciStandards\\sysPxFileHx\\" + '/' + "OtherHx.px";
		  basehome = TextUtil.replace(basehome,"\\","/");
          chooserHXGraphicFile.setCurrentDirectory(BOrd.make(basehome));
        } else {

	  try{
        chooserHXGraphicFile.setCurrentDirectory(BOrd.make(Sys.getUserHome().toString()) );
      } catch (Exception e) {}
		}
      BOrd od_grFile = chooserHXGraphicFile.show();      
	  if(od_grFile!= null) {
        fieldHXGraphicFile.setText(od_grFile.relativizeToSession().toString());
	
        //clear the associations when a new graphic is picked
        fieldHXAssoGraphicFile2.setText ("");
        fieldHXAssoGraphicFile3.setText ("");
       }
      chooserHXGraphicFile = null;
     }
	 
      // No command artifact is returned.
      return null;
    }

   //////////////////////////////////////////////////////////////////
   // Construction                                                  
   //////////////////////////////////////////////////////////////////
    
    public Browse(BWidget menu)
    {                
       // Without a type argument the command browses for the resource file (type 0).
       super(menu, "");
       browseType = 0;
    }                
    
    public Browse(BWidget menu, int browseType)
    {                
       super(menu, "");
       this.browseType = browseType;
    }                
    
    /**
     * Every browse button shares one static open icon.
     */
    public BImage getIcon() { return browseIcon; }        
  }                   
  
  BTextField fieldResourceFile;   
  BButton    buttonResourceFile;
  BTextField fieldLibraryFile;
  BButton    buttonLibraryFile;
  BTextField fieldWBGraphicFile;
  BTextField fieldWBAssoGraphicFile2;
  BTextField fieldWBAssoGraphicFile3;
  BButton    buttonWBGraphicFile;
  BTextField fieldHXGraphicFile;
  BTextField fieldHXAssoGraphicFile2;
  BTextField fieldHXAssoGraphicFile3;
  BButton    buttonHXGraphicFile;
  BLabel   labelResourceFile;
  BLabel   labelLibraryFile;
  BLabel   labelSystemOfUnits;
  BLabel   labelDummy;
  BListDropDown fieldSystemOfUnits;
  BLabel   labelGraphicType;
  BLabel   labelDummy1;
  BListDropDown fieldGraphicType;
  
  BLabel   labelWBGraphicFile;
  BLabel   labelHXGraphicFile;
  
  /**
   * The object from the last doLoadValue; doSaveValue and doFieldResourceFileChanged change it in
   * place.
   */
  BResourceFileInformation     value;
  
  /**
   * Each flag is set true by its do-method and cleared by init.
   */
  boolean changedResFile;
  boolean changedLibraryFile;
  boolean changedSOU;
  boolean changedWBGraphicFile;
  boolean changedHXGraphicFile;  
  boolean changedGraphicType;
  
  /**
   * The text of the resource and library ords as last loaded or saved. A case-insensitive mismatch
   * marks a newly chosen file.
   */
  public String resourceFileNameSave;
  public String systemLibraryNameSave; 
  
  public HashMap allBacoids;
  
  protected HashMap librarygraphicfiles;
  
  XParser xparSysLibFile;
    
  /**
   * Set by doFieldResourceFileChanged from the resource file's extension.
   */
  boolean isCAFImport;
  boolean isCSVImport;
  
   /**
    * Kept per editor so later loads can reselect without rebuilding the drop-down lists.
    */
   Item[]   items;
   GraphicTypeItem[]   gtitems;

   static BImage browseIcon = BImage.make("module://icons/x16/open.png");
   //last directory used by the resource file chooser
   static BOrd lastDir = null;
  
  /**
   * Supplies every label, filter title and drop-down name used here.
   */
  static final Lexicon lex = Lexicon.make("jciFxDriver");
  
  /**
   * Static, so all open editors share them; each is created in Browse.doInvoke and nulled after
   * its dialog.
   */
  static BFileChooser chooserResourceFile;
  static BFileChooser chooserLibraryFile;
  static BFileChooser chooserWBGraphicFile;
  static BFileChooser chooserHXGraphicFile;
}
