/*
 * A workbench view that lists every equipment node in the station in a sortable table and shows
 * the picked node's details in editable fields below it. Buttons open modal dialogs that add
 * nodes, move them, link served-by equipment, set or clear a located-in space, and delete, save or
 * cancel. doLoadValue is the hub: it finds the equipment root, runs a BQL query over all equipment
 * nodes, rebuilds the rows array the table model reads, reselects currentRow and fills the detail
 * fields through doLoadDetail. Controller clicks and arrow keys resolve a row's ord against base
 * to set selectedNode and selectedComp, which the commands then act on. The spaces array and
 * spaceRootName are static, so every instance of the view shares them, and getSpacePathOnly
 * depends on loadSpaceList having filled spaces first.
 */
package com.rennovio.jciSpaces.ui;

import com.rennovio.jciSpaces.BJciEquipmentLocatedInSpace;
import com.rennovio.jciSpaces.BJciEquipmentNode;
import com.rennovio.jciSpaces.BJciEquipmentRoot;
import com.rennovio.jciSpaces.BJciEquipmentServedBy;
import com.rennovio.jciSpaces.BJciEquipmentTypeFE;
import com.rennovio.jciSpaces.BJciOrdFE;
import com.tridium.workbench.fieldeditors.BImageFE;

import java.util.Comparator;

import javax.baja.category.BCategoryMask;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.file.BIFile;
import javax.baja.file.FileUtil;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.list.BCheckList;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.ui.util.BTitlePane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbComponentView;

public class BJciEquipmentManager extends BWbComponentView
{
	//------------------------------------------------------------------------
	// Action Definitions
	//------------------------------------------------------------------------
	public static final Action equipmentTypeChanged = newAction(Flags.HIDDEN, null);
	public static final Action equipmentOrdChanged = newAction(Flags.HIDDEN, null);
	public static final Action equipmentImageChanged = newAction(Flags.HIDDEN, null);
	public static final Action equipmentDescriptionChanged = newAction(Flags.HIDDEN, null);
	public static final Action equipmentNameChanged = newAction(Flags.HIDDEN, null);
	
	
	//------------------------------------------------------------------------
	// Proxy Methods
	//------------------------------------------------------------------------
	public void equipmentTypeChanged() {  invoke(equipmentTypeChanged, null, null); }
	public void equipmentOrdChanged() {  invoke(equipmentOrdChanged, null, null); }	
	public void equipmentImageChanged() {  invoke(equipmentImageChanged, null, null); }
	public void equipmentDescriptionChanged() { invoke(equipmentDescriptionChanged, null, null); }
	public void equipmentNameChanged() { invoke(equipmentNameChanged, null, null); }
	
	//------------------------------------------------------------------------
	// Type Definition
	//------------------------------------------------------------------------
	public static final Type TYPE;
	public Type getType() 
  	{ 
    	return TYPE; 
  	}
  	
  	/**
  	 * Text the workbench uses as this view's name, taken from the lexicon rather than from the
  	 * type.
  	 */
  	public String toString(Context cx)
  	{
  		return lex.getText("jciEquipmentManager.jciEquipmentManager");
  	}
  	
  	//------------------------------------------------------------------------
  	// inner classes for multi-sort of table view.
  	//------------------------------------------------------------------------
  	static final Comparator sortNameComparatorAscending = new Comparator()
  	{ 
    	public final int compare(Object a, Object b) 
      	{ 
        	// displayName holds the indented form built by
        	// BJciSpacesManager.getIndentedDisplayName, so the name sort compares those indented
        	// strings and not the bare slot names.
        	return  ((Row)a).displayName.compareTo( ((Row)b).displayName); 
      	}
    };

  	/**
  	 * The descending form swaps its arguments, so its order is the exact reverse of the ascending
  	 * one.
  	 */
  	static final Comparator sortNameComparatorDecending = new Comparator()
  	{ 
    	public final int compare(Object a, Object b) 
      	{ 
        	String nameA = ((Row)a).displayName;
        	String nameB = ((Row)b).displayName; 

        	return nameB.compareTo(nameA); 
	    }
    };

	static final Comparator sortDescriptionComparatorAscending = new Comparator()
	{ 
    	public final int compare(Object a, Object b) 
      	{ 
        	// Sorts on the description text copied from the node's description column.
        	return  ((Row)a).equipDesc.compareTo( ((Row)b).equipDesc); 
      	}
    };

  	static final Comparator sortDescriptionComparatorDecending = new Comparator()
  	{ 
    	public final int compare(Object a, Object b) 
      	{ 
        	String nameA = ((Row)a).equipDesc;
        	String nameB = ((Row)b).equipDesc; 

        	return nameB.compareTo(nameA); 
	    }
    };
  	
  	static final Comparator sortTypeComparatorAscending = new Comparator()
	{ 
    	public final int compare(Object a, Object b) 
      	{ 
        	// Sorts on the equipment type string, so rows of one type end up adjacent.
        	return  ((Row)a).equipType.compareTo( ((Row)b).equipType); 
      	}
    };

  	
  	static final Comparator sortTypeComparatorDecending = new Comparator()
  	{ 
    	public final int compare(Object a, Object b) 
      	{ 
        	String nameA = ((Row)a).equipType;
        	String nameB = ((Row)b).equipType; 

        	return nameB.compareTo(nameA); 
	    }
    };

  	
  	static final Comparator sortParentNameAscending = new Comparator()
	{ 
    	public final int compare(Object a, Object b) 
      	{ 
        	// Sorts on the parent's display name from the query, so siblings group together.
        	return  ((Row)a).parentName.compareTo( ((Row)b).parentName); 
      	}
    };

  	
  	static final Comparator sortParentNameDecending = new Comparator()
  	{ 
    	public final int compare(Object a, Object b) 
      	{ 
        	String nameA = ((Row)a).parentName;
        	String nameB = ((Row)b).parentName; 

        	return nameB.compareTo(nameA); 
	    }
    };



  	static final Comparator sortPathNameAscending = new Comparator()
	{ 
    	public final int compare(Object a, Object b) 
      	{ 
        	// Sorts on the path produced by getEquipPathOnly, which keeps every child directly
        	// after its parent in ascending order.
        	return  ((Row)a).equipPath.compareTo( ((Row)b).equipPath); 
      	}
    };

  	
  	static final Comparator sortPathNameDecending = new Comparator()
  	{ 
    	public final int compare(Object a, Object b) 
      	{ 
        	String nameA = ((Row)a).equipPath;
        	String nameB = ((Row)b).equipPath; 

        	return nameB.compareTo(nameA); 
	    }
    };

  	static final Comparator sortImageAscending = new Comparator()
	{ 
    	public final int compare(Object a, Object b) 
      	{ 
        	// Sorts on the image text exactly as the query returned it.
        	return  ((Row)a).equipImage.compareTo( ((Row)b).equipImage); 
      	}
    };

  	
  	static final Comparator sortImageDecending = new Comparator()
  	{ 
    	public final int compare(Object a, Object b) 
      	{ 
        	String nameA = ((Row)a).equipImage;
        	String nameB = ((Row)b).equipImage; 

        	return nameB.compareTo(nameA); 
	    }
    };
    
    //------------------------------------------------------------------------
	// Table Columns
	//------------------------------------------------------------------------
	static final int COL_EQUIPNAME = 0;
    static final int COL_DESCRIPTION = 1;
    static final int COL_TYPE = 2;
    static final int COL_PARENTNAME = 3;
    static final int COL_EQUIPPATH = 4;
    static final int COL_IMAGE = 5;
    
    static final int EQUIPCOLUMNCOUNT = 6;
    
    /**
     * Static, so every open view shares one list; loadSpaceList replaces it and
     * AddLocatedInCommand indexes it by space-list position, which requires both to follow the
     * same query order.
     */
    static Array spaces = new Array(SpaceRow.class);
    static  int currentSpace = -1;
    /**
     * An empty value means the space root has not been looked up yet; getSpaceRootNode fills it
     * once and loadSpaceList overwrites it with the first space row's name.
     */
    static String spaceRootName = "";
    /**
     * Lexicon that supplies every label, title and dialog text in this view.
     */
    public static UiLexicon lex = new UiLexicon(BJciEquipmentManager.class);
    
    //------------------------------------------------------------------------
	// Static Fields
	//------------------------------------------------------------------------
	private static final BImage spaceLink = BImage.make(BIcon.std("link.png"));
	private static final BImage equipmentLink = BImage.make(BIcon.std("deviceData.png"));
	private static final BImage graphicLink = BImage.make(BIcon.std("image.png"));
	private static final BImage browseIcon = BImage.make(BIcon.std("open.png"));
		
	//------------------------------------------------------------------------
	// Instance Fields
	//------------------------------------------------------------------------
	BComponent base;
	/**
	 * Display name that getEquipPathOnly puts in place of the literal equipmentRoot segment.
	 */
	String equipRootName;
	/**
	 * Slot-path ord string of the root, used as selectedOrdStr when the root is shown.
	 */
	String equipRootOrd;
	/**
	 * Ord string of the selected node's first located-in link, or empty; loadSpaceList preselects
	 * the space whose ord matches it.
	 */
	String selectedNodeLocatedInOrd;
	BJciEquipmentRoot equipRoot;
	BJciEquipmentNode selectedNode;
	BComponent selectedComp;
	/**
	 * Decides whether new nodes go under equipRoot or under selectedNode, and whether the type
	 * field shows Root.
	 */
	boolean isRootNode;
	/**
	 * The selected* fields buffer edits from the detail pane until doSave writes them back to the
	 * node.
	 */
	String selectedName;
	String selectedDesc;
	String selectedEquipType;
	BImage selectedEquipImage;
	BOrd selectedEquipOrd;
	String selectedLocatedIn;
	String selectedOrdStr;
	BTable equipmentTable;
	
	int selectedRowCount;
	
	BTitlePane 		titlePane;
	BBorderPane 	detailsPane;
	
	int equipmentCount;
	/**
	 * Backing list of Row objects for the table; the model, the sorters and every command index it
	 * by table row number, so its order must match the displayed order. doLoadValue and
	 * sortByColumn replace it rather than change it in place.
	 */
	Array rows;
	/**
	 * Position of the row in focus, -1 when none; doSave patches rows at this position, and
	 * doLoadValue reselects it after a reload.
	 */
	int currentRow;
	/**
	 * Toggle shared by every new-equipment dialog this view opens, so the checkbox state carries
	 * over from one dialog to the next.
	 */
	CommandAutoIncr 	commandAutoIncr;
	
	private Command newEquipmentCmd;
	private Command deleteEquipmentCmd;
	private Command changeParentCmd;
	private Command addServedByCmd;
	private Command deleteServedByCmd;
	private Command addLocatedInCmd;
	private Command saveEquipmentCmd;
	private Command cancelCmd;
		
	BAbstractButton bNewEquipment;
	BAbstractButton bDeleteEquipment;
	BAbstractButton bChangeParent;
	BAbstractButton bAddServedBy;
	BAbstractButton bDeleteServedBy;
	BAbstractButton bLocatedInSpace;
	BAbstractButton bSaveEquipment;
	BAbstractButton bCancelEquipment;
	
	BTextField 	selectedNodePath;
	BTextField 	selectedNodeName;
	BJciEquipmentTypeFE selectedNodeType;
	BTextField 	selectedNodeDesc;
	BImageFE 	equipImageFE; 
	BJciOrdFE 	equipOrdFE;
	BTextField	equipLinkToField;
	BList 		selectedServedBy;
	BTextField	equipLocatedInSpace;
	BButton		equipLinkCompButton;
	BButton		equipLinkFileButton;
	
	BList moveEquipmentList;
	BListDropDown allEquipmentList;
	BCheckList multiEquipmentList;
	
	/**
	 * Read-only field in the new-equipment dialog naming the node the new equipment will go under.
	 */
	BTextField selecteNodeName;
	BTextField selectedTypeDisplay;
	BTextField newEquipName;
	BWbFieldEditor quantityEditor;
	BListDropDown equipTypeEditor;
	BCheckBox autoIncr;
	int maxServedByCount;
	/**
	 * Cached type list; loadEquipmentTypes reads the file only while this is null, so the list is
	 * read once per view instance.
	 */
	String[] equipTypes;
	/**
	 * Cached workbench shell, looked up lazily by getEquipmentTypesList.
	 */
	BWbShell shell;
	
	//------------------------------------------------------------------------
	// Static Initializers
	//------------------------------------------------------------------------
	
	static 
  	{
    	// Loads the framework type for this class.
    	TYPE = Sys.loadType(BJciEquipmentManager.class);
   	}	
	//------------------------------------------------------------------------
	// Constructors
	//------------------------------------------------------------------------
	private final void initFields()
	{
  		equipRoot = null;
  		selectedNode = null;
  		selectedComp = null;
  		selectedName = "";
  		selectedDesc = "";
  		selectedEquipType = "";
  		selectedEquipImage = BImage.NULL;
  		selectedEquipOrd = BOrd.NULL;
  		selectedLocatedIn = "";
  		selectedOrdStr = "";
  		selectedRowCount = 0;
  		rows = new Array(Row.class);
  		currentRow = -1;

  		commandAutoIncr    = new CommandAutoIncr(this);
  		maxServedByCount = 4;
  	}

  	/**
  	 * Builds the table with this view's model, controller and renderer, then the detail editors
  	 * and the command buttons, and places the table and details in a split pane above the button
  	 * row.
  	 */
  	public BJciEquipmentManager()
  	{
  		initFields();
  			
  		// Automatic registration is switched off; getEquipmentRootNode registers explicitly on the
  		// equipment root instead.
  		this.autoRegisterForComponentEvents = false;
  			
  		equipmentTable = new BTable(new Model(), new Controller());
  		equipmentTable.setCellRenderer(new CellRenderer());
  		
  		String title = lex.getText("jciEquipmentManager.equipmentList");
  		// selectedName is still empty here, so the first title ends with "for: "; doLoadValue sets
  		// the real title later.
  		titlePane = BTitlePane.makePane(title + " for: " + selectedName, equipmentTable); 
  		
  		detailsPane = buildEquipDetailFieldEditors();
  		  		
    	BGridPane buttonPane = makeButtonPane();
  		
  		BSplitPane splitPane = new BSplitPane(titlePane, detailsPane);
  		splitPane.setOrientation(BOrientation.vertical);
	    		
  		BEdgePane root = new BEdgePane();
  		root.setCenter(splitPane);
  		root.setBottom(new BBorderPane(buttonPane, 5, 5, 5, 5));
   		
   		setContent(root);
   		
   		// Sets the view's category mask to category 1, committed with Context.commit.
   		setCategoryMask(BCategoryMask.make("1"), Context.commit);
  	}
  	
  	// Methods
  	
  	public void doEquipmentTypeChanged()
  	{
  		String et = "";
  		// selectedNodeType is null only before buildEquipDetailFieldEditors has run.
  		if (selectedNodeType != null)
  		{
  			selectedEquipType = selectedNodeType.getEquipmentTypeValue();
  			bSaveEquipment.setEnabled(true);
  			bCancelEquipment.setEnabled(true);
  		}
  	}
  	
  	/**
  	 * Commits the ord editor's text and reads back the ord; if either step throws, eo stays
  	 * BOrd.NULL, so a failed parse clears selectedEquipOrd. Unlike the name and description
  	 * handlers, this one does not enable Save.
  	 */
  	public void doEquipmentOrdChanged()
  	{
  		BOrd eo = BOrd.NULL;
  		
  		String name = "";
  		try 
		{
			equipOrdFE.saveValue();
			eo = equipOrdFE.getOrdValue();
			
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
  		
  		if (!eo.isNull())
  		{
  			name = eo.toString();
  		}
  		
  		selectedEquipOrd = eo;
  	}
  	
  	/**
  	 * Commits the image editor and keeps its value; on any exception selectedEquipImage becomes
  	 * BImage.NULL.
  	 */
  	public void doEquipmentImageChanged()
  	{
  		BImage ei = BImage.NULL;
  		try 
		{
  			equipImageFE.saveValue();
  			ei = (BImage)equipImageFE.getCurrentValue();
  			
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		selectedEquipImage = ei;
  	}
  	
  	/**
  	 * Copies the description text on every keystroke and enables Save and Cancel so the edit can
  	 * be written or discarded.
  	 */
  	public void doEquipmentDescriptionChanged()
  	{
  		selectedDesc = selectedNodeDesc.getText();
  		bSaveEquipment.setEnabled(true);
  		bCancelEquipment.setEnabled(true);
  	}
  	
  	/**
  	 * Copies the name text on every keystroke; doSave later renames the slot from this value.
  	 */
  	public void doEquipmentNameChanged()
  	{
  		selectedName = selectedNodeName.getText();
  		bSaveEquipment.setEnabled(true);
  		bCancelEquipment.setEnabled(true);
  	}
  	
  	/**
  	 * Creates the eight top-level commands and wraps each in a button with 5-pixel padding, in the
  	 * order that fills the grid left to right.
  	 */
  	private final BGridPane makeButtonPane()
	{
		
		BInsets i = BInsets.make(5, 5, 5, 5); 
		BGridPane bPane = new BGridPane(); 
		
	    bPane.setUniformColumnWidth(true);
	    bPane.setColumnAlign(BHalign.center);
	    
	    newEquipmentCmd = new NewEquipment(this);
	    deleteEquipmentCmd = new DeleteEquipment(this);
	    changeParentCmd = new ChangeParent(this);
	    addServedByCmd = new AddServedBy(this);
	    deleteServedByCmd = new DeleteServedBy(this);
	    addLocatedInCmd = new AddLocatedIn(this);
	    saveEquipmentCmd = new Save(this);
	    cancelCmd = new Cancel(this);
		
	    bNewEquipment = BAbstractButton.make(newEquipmentCmd);
		bDeleteEquipment = BAbstractButton.make(deleteEquipmentCmd);
		bChangeParent = BAbstractButton.make(changeParentCmd);
	    bAddServedBy = BAbstractButton.make(addServedByCmd);
	     bDeleteServedBy = BAbstractButton.make(deleteServedByCmd);
	    bLocatedInSpace = BAbstractButton.make(addLocatedInCmd);
	    bSaveEquipment = BAbstractButton.make(saveEquipmentCmd);
	    bCancelEquipment = BAbstractButton.make(cancelCmd);
	    
	    
	   	
	   	
	   	bNewEquipment.setPadding(i);
	   	bDeleteEquipment.setPadding(i);
	   	bChangeParent.setPadding(i);
	    bAddServedBy.setPadding(i);
	     bDeleteServedBy.setPadding(i);
	    bLocatedInSpace.setPadding(i);
	    bSaveEquipment.setPadding(i);
	    bCancelEquipment.setPadding(i);
	    
	    bPane.add("bNewEquip", bNewEquipment);
	    bPane.add("bDeleteEquip", bDeleteEquipment);
	     bPane.add("bChangeParent", bChangeParent);
	    bPane.add("bAddServedBy", bAddServedBy);
	     bPane.add("bDeleteServedBy", bDeleteServedBy);
	    bPane.add("bLocatedInSpace", bLocatedInSpace); 
	    bPane.add("bSaveEquip", bSaveEquipment);
	    bPane.add("bCancel", bCancelEquipment);
	    // With three uniform columns, the eight buttons fill rows of 3, 3 and 2.
	    bPane.setColumnCount(3);
	    
	    return bPane;
	}
  	
  	/**
  	 * Each of these small Command classes takes its label from the lexicon and hands doInvoke to
  	 * the matching method of the view.
  	 */
  	class NewEquipment extends Command
	{
		
		public CommandArtifact doInvoke() throws Exception { return doNew(); }
		NewEquipment(BWidget owner)
		{
			super(owner, lex.getText("jciEquipmentManager.buttonNewEquipment"));
		}
	}
	    
	class DeleteEquipment extends Command
	{
		
		public CommandArtifact doInvoke() throws Exception { return doDeleteEquipment(); }
		DeleteEquipment(BWidget owner)
		{
			super(owner, lex.getText("jciEquipmentManager.buttonDeleteEquipment"));
		}
	}
	   
	class ChangeParent extends Command
	{
		
		public CommandArtifact doInvoke() throws Exception { return doChangeParent(); }
		ChangeParent(BWidget owner)
		{
			super(owner, lex.getText("jciEquipmentManager.buttonChangeParent"));
		}
	}
	    
	class AddServedBy extends Command
	{
		
		public CommandArtifact doInvoke() throws Exception { return doAddServedBy(); }
		AddServedBy(BWidget owner)
		{
			super(owner, lex.getText("jciEquipmentManager.buttonAddServedBy"));
		}
	}
	    
	class DeleteServedBy extends Command
	{
		
		public CommandArtifact doInvoke() throws Exception { return doDeleteServedBy(); }
		DeleteServedBy(BWidget owner)
		{
			super(owner, lex.getText("jciEquipmentManager.buttonDeleteServedBy"));
		}
	}
	
	    
	class AddLocatedIn extends Command
	{
		
		public CommandArtifact doInvoke() throws Exception { return doAddLocatedIn(); }
		AddLocatedIn(BWidget owner)
		{
			super(owner, lex.getText("jciEquipmentManager.buttonAddLocatedIn"));
		}
	}
		
	class Save extends Command
	{
		
		/**
		 * Save passes null because doSave ignores its argument.
		 */
		public CommandArtifact doInvoke() throws Exception { return doSave(null); }
		Save(BWidget owner)
		{
			super(owner, lex.getText("jciEquipmentManager.save"));
		}
	}
	
	class Cancel extends Command
	{
		
		public CommandArtifact doInvoke() throws Exception { return doCancel(); }
		Cancel(BWidget owner)
		{
			super(owner, lex.getText("jciEquipmentManager.cancel"));
		}
	}
	    
	   
	/**
	 * Opens a modal dialog for adding one or more equipment nodes under the current node, and
	 * after it closes reloads the table from that node, whichever button closed it.
	 */
	public CommandArtifact doNew() throws Exception
	{
		String name = "";
		String type= "";
		String desc = "";
		
		// When isRootNode is false, selectedNode must already be set; its name and type are shown
		// as the parent of the new equipment.
		if (isRootNode)
		{
			name = SlotPath.unescape(equipRoot.getName());
			desc = equipRoot.getDescription();
			type = "Root";
		} 
		else
		{
			name = SlotPath.unescape(selectedNode.getName());
			desc = selectedNode.getDescription();
			type = selectedNode.getEquipmentType();
		}

		
		try
		{
			BGridPane dPane = new BGridPane(2);
			
			selecteNodeName = new BTextField(name, 40, false);
			dPane.add(null, new BLabel(lex.getText("jciEquipmentManager.selectedNodeName")));
			dPane.add(null, selecteNodeName);
			
			selectedTypeDisplay = new BTextField(type, 30, false);
			dPane.add(null, new BLabel(lex.getText("jciEquipmentManager.selectedNodeType")));
			dPane.add(null, selectedTypeDisplay);
			
			dPane.add(null, new BLabel(lex.getText("jciEquipmentManager.newEquipmentType")));
			dPane.add(null, new BLabel(""));
			
			equipTypeEditor = new BListDropDown();
			// "VavBox" is preselected only if the type list holds exactly that text after
			// unescaping.
			loadEquipmentTypes(equipTypeEditor, "VavBox");
			// The drop-down fires the same hidden action as the detail-pane type editor.
			linkTo(equipTypeEditor, BListDropDown.valueModified, equipmentTypeChanged);
  		
			dPane.add(null, new BLabel(lex.getText("jciEquipmentManager.equipmentType")));
			dPane.add(null, equipTypeEditor);
				
			newEquipName = new BTextField("", 40, true);
			dPane.add(null, new BLabel(lex.getText("jciEquipmentManager.equipmentName")));
			dPane.add(null, newEquipName);
			
			BInteger q = BInteger.make(1);
			// The facets limit the quantity editor to 1 through 100 nodes per add.
			BFacets f = BFacets.make("min", BInteger.make(1), "max", BInteger.make(100));
			quantityEditor = BWbFieldEditor.makeFor(q);
			quantityEditor.loadValue(q, f);
						
			dPane.add(null, new BLabel(lex.getText("jciEquipmentManager.quantity")));
			dPane.add(null, quantityEditor);
			
			// Auto-increment starts checked; NewEquipmentCommand reads it when Add is pressed.
			autoIncr = new BCheckBox(commandAutoIncr);
			autoIncr.setSelected(true);
			
			dPane.add(null, new BLabel(lex.getText("jciEquipmentManager.autoIncrement")));
			dPane.add(null, autoIncr);
			
			BButton buttonAdd = new BButton( lex.getText("jciEquipmentManager.buttonAddEquipment"));
			// The command keeps references to the dialog widgets and reads them only when Add is
			// pressed.
			NewEquipmentCommand command = new NewEquipmentCommand(buttonAdd , equipTypeEditor, newEquipName, quantityEditor, autoIncr);
			buttonAdd.setCommand(command, false, false);
			
			BButton buttonCancel = new BButton( lex.getText("jciEquipmentManager.buttonCancelEquipment"));
			CancelCommand cancelCommand = new CancelCommand(buttonCancel);
			buttonCancel.setCommand(cancelCommand, false, false);
						
			BGridPane bPane = new BGridPane(2);
			bPane.add("k", buttonAdd);
			bPane.add("l", buttonCancel);
									
			BEdgePane dlg = new BEdgePane();
			
			dlg.setCenter(dPane);
			dlg.setBottom(new BBorderPane(bPane, 5, 5, 5, 5));
			// The dialog is modal, so open() returns only after it is closed, which is why the
			// reload below sees the nodes just added.
			BDialog d = new BDialog(getWbShell(), lex.getText("jciEquipmentManager.dialogAddEquipment"), true, new BBorderPane(dlg));
			d.setDefaultButton(buttonAdd);
			d.setBoundsCenteredOnOwner();			
			
			// The dialog is handed to the cancel command, although CancelCommand closes it by
			// walking the widget's parents.
			cancelCommand.SetDialog(d);
			d.open();
						
		}
		catch(Exception e)
		{
			tracemessage("addEquipmentNode EXCEPTION");
			e.printStackTrace();
		}
		
		// Reloads from the parent the nodes were added to, so the table shows the new children and
		// that parent stays selected.
		BJciEquipmentNode node = null;
		if(isRootNode)
		{
			node = equipRoot;
		}
		else
		{
			node = selectedNode;
		}
		this.clearModified();
		doLoadValue(node, null);
		
		return null;
		
	}
	
	/**
	 * Opens a modal dialog that moves the selected table rows under a new parent chosen from every
	 * row. The drop-down is filled in rows order, so its selected index is used directly as an
	 * index into rows.
	 */
	public CommandArtifact doChangeParent() throws Exception
	{
		try
		{
			BGridPane dPane = new BGridPane(2);
						
			moveEquipmentList = new BList();
			moveEquipmentList.setMultipleSelection(true);
			// The left list shows every selected table row, so one move can take several nodes.
			loadSelectedEquipmentList(moveEquipmentList);
			dPane.add(null, new BLabel(lex.getText("jciEquipmentManager.selectedEquipment")));
			dPane.add(null, moveEquipmentList);
			
			allEquipmentList = new BListDropDown();
			loadEquipmentList(allEquipmentList);
			
			dPane.add(null, new BLabel(lex.getText("jciEquipmentManager.selectedNewParent")));
			dPane.add(null, allEquipmentList);
			
			
			BButton buttonMove = new BButton( lex.getText("jciEquipmentManager.buttonMove"));
			ChangeParentCommand command = new ChangeParentCommand(buttonMove, moveEquipmentList, allEquipmentList);
			buttonMove.setCommand(command, false, false);
			
			BButton buttonCancel = new BButton( lex.getText("jciEquipmentManager.buttonCancelEquipment"));
			CancelCommand cancelCommand = new CancelCommand(buttonCancel);
			buttonCancel.setCommand(cancelCommand, false, false);
						
			BGridPane bPane = new BGridPane(2);
			bPane.add("k", buttonMove);
	 		bPane.add("l", buttonCancel);
			
			BEdgePane dlg = new BEdgePane();
			dlg.setCenter(dPane);
	
			dlg.setBottom(new BBorderPane(bPane, 5, 5, 5, 5));
			BDialog d = new BDialog(getWbShell(), lex.getText("jciEquipmentManager.dialogChangeEquipmentParent"), true, new BBorderPane(dlg));
			d.setDefaultButton(buttonMove);
			d.setBoundsCenteredOnOwner();
			
			cancelCommand.SetDialog(d);
			
			d.open();
		}
		catch (Exception e)
		{
			tracemessage("Change Equipment Parent EXCEPTION");
			e.printStackTrace();			
		}	
		
		return null;
	}
	
	/**
	 * Opens a modal dialog that links each selected table row to every equipment item chosen in a
	 * check list of all rows; check-list positions match rows positions.
	 */
	public CommandArtifact doAddServedBy() throws Exception
	{
		
		try
		{
			BGridPane dPane = new BGridPane(1);
			 
			// Selected equipment that will be served
			BList selList = new BList();
			selList.setMultipleSelection(true);
			loadSelectedEquipmentList(selList);
			BScrollPane scrollPane = new BScrollPane(selList);
			scrollPane.setBorderPolicy(BScrollBarPolicy.make(0));
			// The constraint keeps the selected-equipment list at least 300 pixels wide and at
			// most 100 high so the serve list below gets most of the room.
			BConstrainedPane cp = new BConstrainedPane(scrollPane);
			cp.setMinWidth(300.0);
			cp.setMaxHeight(100.0);
			
			dPane.add(null, new BLabel(lex.getText("jciEquipmentManager.selectedEquipment")));
			dPane.add(null, cp);
			
			// All equipment that can serve the selected equipment
			BCheckList serveList = new BCheckList();
			serveList.setMultipleSelection(true);
			loadEquipmentList(serveList);
			BScrollPane scrollPane1 = new BScrollPane(serveList);
			scrollPane1.setBorderPolicy(BScrollBarPolicy.make(0));
			BConstrainedPane cp1 = new BConstrainedPane(scrollPane1);
			cp1.setMinWidth(300.0);
			cp1.setMinHeight(200.0);
			cp1.setMaxHeight(300.0);
			
			dPane.add(null, new BLabel(lex.getText("jciEquipmentManager.selectServedBy")));
			dPane.add(null, cp1);

			
			BButton buttonAdd = new BButton( lex.getText("jciEquipmentManager.buttonAdd"));
			AddServedByCommand command = new AddServedByCommand(buttonAdd, selList, serveList);
			buttonAdd.setCommand(command, false, false);
			
			BButton buttonCancel = new BButton( lex.getText("jciEquipmentManager.buttonCancelEquipment"));
			CancelCommand cancelCommand = new CancelCommand(buttonCancel);
			buttonCancel.setCommand(cancelCommand, false, false);
						
			
			BGridPane bPane = new BGridPane(2);
			bPane.add("k", buttonAdd);
	 		bPane.add("l", buttonCancel);
	 		
			
			BEdgePane dlg = new BEdgePane();
			dlg.setCenter(dPane);
	
			dlg.setBottom(new BBorderPane(bPane, 5, 5, 5, 5));
			BDialog d = new BDialog(getWbShell(), lex.getText("jciEquipmentManager.dialogAddServedBy"), true, new BBorderPane(dlg));
			d.setResizable(false);
			d.setDefaultButton(buttonAdd);
			d.setBoundsCenteredOnOwner();
	
			cancelCommand.SetDialog(d);
			
			d.open();
		}
		catch (Exception e)
		{
			tracemessage("Add Served By EXCEPTION");
			e.printStackTrace();			
		}
			
		return null;
	}
  	
	/**
	 * Opens a modal dialog that sets or clears the located-in space of the selected table rows;
	 * the space list is rebuilt from the station, so positions match the static spaces array.
	 */
	public CommandArtifact doAddLocatedIn() throws Exception
	{
		
		try
		{
			BGridPane dPane = new BGridPane(1);
			 
			// Selected equipment
			BList equipList = new BList();
			equipList.setMultipleSelection(true);
			loadSelectedEquipmentList(equipList);
			BScrollPane scrollPane = new BScrollPane(equipList);
			scrollPane.setBorderPolicy(BScrollBarPolicy.make(0));
			BConstrainedPane cp = new BConstrainedPane(scrollPane);
			cp.setMinWidth(300.0);
			cp.setMaxHeight(100.0);
			
			dPane.add(null, new BLabel(lex.getText("jciEquipmentManager.selectedEquipment")));
			dPane.add(null, cp);
			
			// All spaces the selected equipment can be located in
			BList spaceList = new BList();
			// Single selection: each node ends up with one located-in space at a time.
			spaceList.setMultipleSelection(false);
			loadSpaceList(spaceList);
			BScrollPane scrollPane1 = new BScrollPane(spaceList);
			scrollPane1.setBorderPolicy(BScrollBarPolicy.make(0));
			BConstrainedPane cp1 = new BConstrainedPane(scrollPane1);
			cp1.setMinWidth(300.0);
			cp1.setMinHeight(200.0);
			cp1.setMaxHeight(300.0);
			
			dPane.add(null, new BLabel(lex.getText("jciEquipmentManager.selectLocatedInSpace")));
			dPane.add(null, cp1);
			
			BButton buttonAdd = new BButton( lex.getText("jciEquipmentManager.buttonAdd"));
			AddLocatedInCommand command = new AddLocatedInCommand(buttonAdd, equipList, spaceList);
			buttonAdd.setCommand(command, false, false);
			
			BButton removeLocatedIn = new BButton( lex.getText("jciEquipmentManager.buttonRemoveLocatedIn"));
			// Remove ignores the space list and clears every located-in link of each selected row.
			DeleteLocatedInCommand deleteLocatedInCommand = new DeleteLocatedInCommand(removeLocatedIn, equipList, spaceList);
			removeLocatedIn.setCommand(deleteLocatedInCommand, false, false);
			
			BButton buttonCancel = new BButton( lex.getText("jciEquipmentManager.buttonCancelEquipment"));
			CancelCommand cancelCommand = new CancelCommand(buttonCancel);
			buttonCancel.setCommand(cancelCommand, false, false);
						
			
			BGridPane bPane = new BGridPane(3);
			bPane.add("k", buttonAdd);
			bPane.add("l", removeLocatedIn);
	 		bPane.add("m", buttonCancel);
	 		
			
			BEdgePane dlg = new BEdgePane();
			dlg.setCenter(dPane);
	
			dlg.setBottom(new BBorderPane(bPane, 5, 5, 5, 5));
			BDialog d = new BDialog(getWbShell(), lex.getText("jciEquipmentManager.dialogAddLocatedIn"), true, new BBorderPane(dlg));
			d.setResizable(false);
			d.setDefaultButton(buttonAdd);
			d.setBoundsCenteredOnOwner();
	
			cancelCommand.SetDialog(d);
			
			d.open();
		}
		catch (Exception e)
		{
			tracemessage("Add Located In EXCEPTION");
			e.printStackTrace();			
		}
			
		return null;
	}
	
	
	/**
	 * Opens a modal dialog listing the served-by links of selectedNode only, even when several
	 * table rows are selected, and removes the ones picked.
	 */
	public CommandArtifact doDeleteServedBy() throws Exception
	{
		try
		{
			BGridPane dPane = new BGridPane(1);
			 
			// Equipment Name
			BTextField nodeName = new BTextField( selectedNode.getDisplayName(null), 40, false);
			dPane.add(null, new BLabel(lex.getText("jciEquipmentManager.forSelectedNodeName")));
			dPane.add(null, nodeName);
			
			
			// Equipment that serves the selected equipment
			BList seList = new BList();
			seList.setMultipleSelection(true);
			loadEquipmentServedBy(seList, selectedNode);
			BScrollPane scrollPane = new BScrollPane(seList);
			scrollPane.setBorderPolicy(BScrollBarPolicy.make(0));
			BConstrainedPane cp = new BConstrainedPane(scrollPane);
			cp.setMinWidth(300.0);
			cp.setMinHeight(55.0);
			
			dPane.add(null, new BLabel(lex.getText("jciEquipmentManager.selectServedByRemove")));
			dPane.add(null, cp);
			
			
			BButton buttonDelete = new BButton( lex.getText("jciEquipmentManager.buttonDeleteLink"));
			DeleteServedByCommand command = new DeleteServedByCommand(buttonDelete, seList);
			buttonDelete.setCommand(command, false, false);
			
			BButton buttonCancel = new BButton( lex.getText("jciEquipmentManager.buttonCancelEquipment"));
			CancelCommand cancelCommand = new CancelCommand(buttonCancel);
			buttonCancel.setCommand(cancelCommand, false, false);
			
			
			BGridPane bPane = new BGridPane(2);
			bPane.add("k", buttonDelete);
	 		bPane.add("l", buttonCancel);
	 		
			
			BEdgePane dlg = new BEdgePane();
			dlg.setCenter(dPane);
			dlg.setBottom(new BBorderPane(bPane, 5, 5, 5, 5));
			BDialog d = new BDialog(getWbShell(), lex.getText("jciEquipmentManager.dialogDeleteServedBy"), true, new BBorderPane(dlg));
			d.setDefaultButton(buttonDelete);
			d.setBoundsCenteredOnOwner();
	
			cancelCommand.SetDialog(d);
			d.open();
		}
		catch (Exception e)
		{
			tracemessage("Delete Served By EXCEPTION");
			e.printStackTrace();			
		}
		
		return null;
	}
	
  	/**
  	 * Refills the drop-down with the unescaped type names from the cached list and selects the
  	 * entry equal to defaultType; for types AHU and VavBox with default VavBox, index 1 is
  	 * selected. Any exception is swallowed, leaving the list partly filled.
  	 */
  	protected void loadEquipmentTypes(BListDropDown list, String defaultType)
	{
  		String t = defaultType;
  		list.getList().removeAllItems();
  		int index = 0;
  		
  		try
  		{
			if(equipTypes == null)
			{
		  		equipTypes = getEquipmentTypesList("");
			}
				
			list.getList().setSelectedIndex(0);
			for (index = 0; index < equipTypes.length; index++)
  			{
  				String item = SlotPath.unescape(equipTypes[index]);
  						
  				list.getList().addItem(item);
  				if (item.equals(t))
  				{
  					list.setSelectedIndex(index);
  					// Finding the default also marks the view modified.
  					setModified();
  				}
  			}
  			
  		}
  		catch (Exception ex)
  		{
  		}
	}
  	
  	/**
  	 * Lists the names of the table's selected rows in selection order; each selected row number
  	 * indexes rows, and trim removes leading and trailing whitespace from the indented name.
  	 */
  	protected void loadSelectedEquipmentList(BList list)
	{
  			
		this.selectedRowCount = equipmentTable.getSelection().getRowCount();
		int[] selectedRows = equipmentTable.getSelection().getRows();
		    		
		for (int equipIndex = 0; equipIndex < selectedRows.length; equipIndex++)
	    {
	    	int rowToGet = selectedRows[equipIndex];
	    	String name = SlotPath.unescape(((Row)rows.get(rowToGet)).displayName).trim();
	    	list.addItem(name);
		}
	}

  	/**
  	 * Lists the description of each served-by child of the node; DeleteServedByCommand turns these
  	 * same strings back into slot names, so the two must stay in step.
  	 */
  	protected void loadEquipmentServedBy(BList list, BJciEquipmentNode node)
	{
  		
  		list.removeAllItems();
  		
  		if (node != null)
	    {
	    	Object[] children = node.getChildren(BJciEquipmentServedBy.class);
	    		
	    	for (int index = 0; index < children.length; index++)
	    	{
	    		BJciEquipmentServedBy servedBy = (BJciEquipmentServedBy)children[index];
	    		String desc = servedBy.getEquipmentDescription();
	    		list.addItem(desc);
	    	}
	    }
	}
  	
  	/**
  	 * Shows only the first located-in child's description; the field is left empty when the node
  	 * is null or has no such child.
  	 */
  	protected void loadEquipmentLocatedIn(BTextField field, BJciEquipmentNode node)
  	{
  		String n = "";
  		field.setText(n);
  		
  		BJciEquipmentLocatedInSpace  lins = null;
  		
  		if (node != null)
	    {
	    	Object[] lisArr = node.getChildren(BJciEquipmentLocatedInSpace.class);
	    		
	    	if (lisArr.length > 0)
	    	{
	    		lins = (BJciEquipmentLocatedInSpace)lisArr[0];
	    		String desc = lins.getSpaceDescription();
	    		field.setText(desc);
	    	}
	    }
  	}
  	
  	
  	/**
  	 * Fills the drop-down in rows order, so item i stands for rows.get(i); exceptions are
  	 * swallowed.
  	 */
  	protected void loadEquipmentList(BListDropDown list)
  	{
  		
  		list.getList().removeAllItems();
  		int index = 0;
  		
  		try
  		{
			for (index = 0; index < rows.size(); index++)
  			{
				String item = SlotPath.unescape(((Row)rows.get(index)).displayName);
  						
  				list.getList().addItem(item);
  			}
  		}
  		catch (Exception ex)
  		{
  		}
  	}
  	
  	/**
  	 * Same as the drop-down form, but for a check list, keeping item i equal to rows.get(i).
  	 */
  	protected void loadEquipmentList(BCheckList list)
  	{

  		list.removeAllItems();
  		int index = 0;
  		
  		try
  		{
  			for (index = 0; index < rows.size(); index++)
  			{
  				list.addItem( SlotPath.unescape(((Row)rows.get(index)).displayName) );
  			}
  		
  		}
  		catch (Exception ex)
  		{
  		}
  	}
  	
  	/**
  	 * Queries every space node in the station and rebuilds the static spaces array in the same
  	 * order as the list items, so list index i is spaces.get(i). The first row's name also becomes
  	 * spaceRootName.
  	 */
  	protected void loadSpaceList(BList list)
  	{
  		list.removeAllItems();
  		int index = 0;
  		
  		
  		
		// The column indices read below follow this select list: 0 name, 1 nav ord, 2 parent ord,
		// 3 parent name, 4 type, 5 image, 6 description.
		String quary = "station:|slot:/|bql:select displayName,navOrd,parent.navOrd,parent.displayName, spaceType, spaceImage, description from jciSpaces:JciSpaceNode";
		spaces = new Array(SpaceRow.class);

  		// The query runs against the station of the shell's active ord.
  		BOrd ord = BOrd.make(getWbShell().getActiveOrd(), quary);
  		
  		BITable table = (BITable)ord.get();
  		
  		int rowCount = table.size();
  		
  		Column dColumn = table.getColumns().get(0);
  		Column cColumn = table.getColumns().get(1);
  		Column pColumn = table.getColumns().get(2);
  		Column cNameColumn = table.getColumns().get(3);
  		Column stColumn = table.getColumns().get(4);
  		Column sImageColumn = table.getColumns().get(5);
  		Column descColumn = table.getColumns().get(6);
  		
  			
  			for (index = 0; index < table.size(); index++)
  			{
  				
  				String displayName = table.getString(index, dColumn);
  				
  				if (index == 0)
  				{
  					spaceRootName = displayName;
  				}
  				String spaceType = table.getString(index, stColumn);
  				
  				String parentName = table.getString(index, cNameColumn);
  				String spaceImage = table.getString(index, sImageColumn);
  				String spaceDescr = table.getString(index, descColumn);
  				
  				String navOrd = table.getString(index, cColumn);
  				String parentOrd = table.getString(index, pColumn);
  				
  				// On the first row spaces is still empty, so getSpacePathOnly searches for "" and
  				// keeps the whole unescaped ord; later rows are cut at the first space's name. For
  				// example, with first space Campus, "local:|station:|slot:/Spaces/Campus/Bldg1"
  				// becomes "Campus/Bldg1".
  				String spacePathOnly = getSpacePathOnly(navOrd);
  				
  				// Drops the local host prefix, so "local:|station:|slot:/a" is stored as
  				// "station:|slot:/a" and can be resolved and compared without it.
  				String newNavOrd = TextUtil.replace(navOrd, "local:|", "");
  				
  				String newParentOrd = TextUtil.replace(newNavOrd, "local:|", "");
  				
  				// An unset image prints as "null"; that text is replaced with an empty string
  				// before the row is stored.
  				String si = TextUtil.replace(spaceImage, "null", "");
  				SpaceRow newrow = new SpaceRow(displayName, spaceType, parentName, spacePathOnly, si, newNavOrd, spaceDescr);
  				spaces.add(newrow);
  				String  iddn = BJciSpacesManager.getIndentedDisplayName(displayName, spacePathOnly);
  				list.addItem(iddn);
  				
  				// Preselects the space whose stripped ord matches, ignoring case, the ord of the
  				// selected node's current located-in link.
  				if (newNavOrd.equalsIgnoreCase(selectedNodeLocatedInOrd))
  				{
  					list.setSelectedIndex(index);
  				}
  			}

  	}
  	
  	/**
  	 * Reads the equipment-type names as lines of a text file. An empty path means the station's
  	 * Properties file; if that file cannot be resolved or is empty, the module's own copy is used.
  	 * A null shell returns an empty array; a read failure returns one line saying the path was not
  	 * found, which then shows up as a type entry.
  	 */
  	public String[] getEquipmentTypesList(String path)
	{
  		boolean typesFound = false;
  		BOrd ord = null;
  		BIFile file = null;
  		String[] lines = new String[0];
  		long cnt = 0;
  		
  		if (path == "")
  		{
  			path = "file:^Properties/PxEquipmentTypes.txt";
  		}
  		
  		
  		// The shell is looked up once and kept for later calls.
  		if (shell == null)
  		{
  			shell = getWbShell();
  		}
  		
  		
  		if(shell != null)
  		{
  	  		try
  	  		{
				ord = BOrd.make(shell.getActiveOrd(), path);
				try
				{
					file = (BIFile) ord.resolve().get();
					cnt = file.getSize();
					// A zero-byte station file counts as missing, so the module copy is used.
					if (cnt > 0)
					{
						typesFound = true;
					}
				}
				catch (Exception ex)
				{
			  		ex.printStackTrace();
				}
				
				if (typesFound == false)
		  		{
					ord = BOrd.make(shell.getActiveOrd(), 
							"module://jciSpaces/com/rennovio/jciSpaces/PxEquipmentTypes.txt");
					
					file = (BIFile) ord.resolve().get();
					lines = new String[50];
					
	
			
					// An element count estimated from the file size, e.g. 4000 bytes gives
					// round(100 * 0.1) = 10; the pre-sized array is replaced by readLines when the
					// read succeeds.
					int elementCount = (int) Math.round((file.getSize()/40) * .1) ;
					if (elementCount > lines.length)
					{
						lines = new String[elementCount];
					}
			  	}
				
		  		try
		  		{

		  			// Each line of the file becomes one type entry, in file order.
		  			lines = FileUtil.readLines(file);
		  		}
		  		catch (Exception ex)
		  		{
		  			lines = new String[1];
		  			lines[0] = path + " NOT Found";
		  			
			  		ex.printStackTrace();		  			
		  		}
			}
  	  		
  			
  	  		catch (Exception ex)
  	  		{
  	  			
  	  			// Errors from building or resolving the ords end here; lines keeps whatever it
  	  			// held before the failure.
  	  			System.out.println("Equipment TYPES FILE ERROR = " + ex.getMessage());
  	  		
  	  		}	
  		}
  		
	  	
	  	
		
	  	return lines;
	  	
	}
  	
  	/**
  	 * Any property change on the view enables Save and Cancel before the normal handling runs.
  	 */
  	public void changed(Property p, Context cx) 
    { 
  		bSaveEquipment.setEnabled(true);
  		bCancelEquipment.setEnabled(true);
  		super.changed(p, cx);
  	}
  		
  	/**
  	 * Walks up from the given widget and closes each BDialog ancestor; the dialog buttons sit
  	 * inside the dialog content, so the walk reaches it, and a null parent ends the loop.
  	 */
  	public void CloseDialog(BComplex dc)
  	{
  		BComplex p = dc.getParent();

  		while (p != null)
  		{
  			if (p instanceof BDialog)
  			{
  				((BDialog)p).close();
  			}
  			p = p.getParent();
  		}
  	}
  	
  	
  	/**
  	 * Toggle behind the auto-increment checkbox, labelled from the lexicon key commandAutoIncr.
  	 */
  	class CommandAutoIncr extends ToggleCommand
  	{
  		
  		

  		public void setSelected(boolean selected)
  		{
  			super.setSelected(selected);
  		}

  		CommandAutoIncr(BWidget w)
		{
			super(w, lex, "commandAutoIncr");
		}
	}
  	
  	/**
  	 * Adds the requested number of equipment nodes of the chosen type under the current node when
  	 * the dialog's Add button is pressed.
  	 */
  	class NewEquipmentCommand extends Command
  	{
  		BWidget dialogOwner;
  		BListDropDown equipType;
  		BTextField equipName;
  		BWbFieldEditor quantity;
  		BCheckBox autoinc;
  		
  		
  		
  		NewEquipmentCommand( BWidget w, BListDropDown type, BTextField name, BWbFieldEditor q, BCheckBox ai)
  		{
  			super(w, "");
  			dialogOwner = w;
  			equipType = type;
  			equipName = name;
  			quantity = q;
  			autoinc = ai;
  		}
		/**
		 * With auto-increment on and quantity above one, names count up from the name's trailing
		 * number, or from 1 if it has none. For "VAV-7" and quantity 3 the nodes are VAV-7, VAV-8,
		 * VAV-9; for "AHU" and quantity 2 they are AHU1, AHU2. Otherwise each node gets the name
		 * exactly as typed.
		 */
		public CommandArtifact doInvoke() throws CannotSaveException, Exception
		{
			try
			{
				quantity.saveValue();
				String name = equipName.getText();
				String eType = equipType.getSelectedItem().toString();
				// The quantity is parsed from the editor's current value as text after saveValue
				// commits it.
				int qnt = BInteger.make(quantity.getCurrentValue().toString()).getInt();
				boolean doIncr = autoinc.getSelected();
				
				String currentNumberAsText = endsWithNumber(name);
	  			int  currentNumber = 1;
	  			String addedNumber = "";
	  			
	  			if (currentNumberAsText.length() > 0)
	  			{
	  				currentNumber = BInteger.make(currentNumberAsText).getInt();
	  			}
	  			
	  			BJciEquipmentNode root = null;
				
				if (isRootNode)
				{
					root = equipRoot;
				}
				else
				{
					root = selectedNode;
				}
				
	  			for (int index = 0; index < qnt; index++)
		  		{
	  				if (doIncr == true)
	  				{
	  					if (qnt > 1)
	  					{
	  						if (currentNumberAsText.length() > 0)
		  					{
		  						// TextUtil.replace drops every occurrence of the trailing digits,
		  						// not just the last one, so "A1B1" becomes "AB" before the count
		  						// is appended.
		  						addedNumber = TextUtil.replace(name, currentNumberAsText, "");
		  						addedNumber = addedNumber + (currentNumber + index);
		  					}
		  					else
		  					{
		  						addedNumber = name + (currentNumber + index);
		  					}
	  						// The slot name is escaped; the node is built with the unescaped name
	  						// and the chosen type.
	  						root.add(
	  								SlotPath.escape(addedNumber), 
	  								new BJciEquipmentNode(addedNumber, eType));
	  					}
	  					else
	  					{
	  						root.add(
	  								SlotPath.escape(name), 
	  								new BJciEquipmentNode(name, eType));
	  					}
	  				}
	  				else
	  				{
	  					root.add(
	  							SlotPath.escape(name), 
	  							new BJciEquipmentNode(name, eType));
	  				}
	  			}
				
				// The dialog closes only when every add succeeded; on an exception it stays open
				// with an error, and nodes added before the failure remain.
				CloseDialog(dialogOwner);	
			}
	 		catch(Exception ex) 
			{ 
	    		String msg = ex.getMessage();
				BDialog.error(dialogOwner, "Equipment Add Error! : " + msg); 
			}
			return null;
		}
  	}
  	
  	/*----------------------------------------------------------------
	inner class implements the command to Cancel
	----------------------------------------------------------------*/
	class CancelCommand extends Command
	{
		BDialog dialog;
		
		CancelCommand(BWidget w)
		{
			super(w, "");
			initFields();
		}
		public CommandArtifact doInvoke()
		{
			CloseDialog(getOwner());
			return null;
		}
		public void SetDialog(BDialog d)
		{
			dialog = d;
		}
		private final void initFields()
		{
			dialog = null;
		}
	}
	
	
	/**
	 * Moves each selected table row under the parent picked in the drop-down. Each node is copied
	 * under the new parent with the same name, the original is removed from its old parent, and
	 * the copy gets a served-by link to its new parent. The view then reloads from the root.
	 */
	class ChangeParentCommand extends Command
  	{
  		BWidget dialogOwner;
  		BList equipToMove;
  		BListDropDown equipParent;
  		
  		
  		ChangeParentCommand( BWidget w, BList moveList, BListDropDown equipList)
  		{
  			super(w, "");
  			dialogOwner = w;
  			equipToMove = moveList;
  			equipParent = equipList;
  		}
		public CommandArtifact doInvoke() throws CannotSaveException, Exception
		{
			try
			{
				
				// A local index into rows, distinct from the selectedNode field.
				int selectedNode = equipParent.getSelectedIndex();
				
				if (selectedNode > -1)
				{
					Row selectedParentNodeRow = (Row)rows.get(selectedNode);
										
					BOrd parentOrd = BOrd.NULL;	
					
					parentOrd = BOrd.make(selectedParentNodeRow.navOrd);
				
					BComponent resolvedParent = null;
					// The chosen parent is resolved from its row ord against base, the equipment
					// root.
					resolvedParent = (BJciEquipmentNode)parentOrd.resolve(base).get();
					
					selectedRowCount = equipmentTable.getSelection().getRowCount();
				    int[] selectedRows = equipmentTable.getSelection().getRows();
				    
				
			    	for (int equipIndex = 0; equipIndex < selectedRows.length; equipIndex++)
				    {
				    	int rowToGet = selectedRows[equipIndex];
				    	Row selectedEquipNodeRow = (Row)rows.get(rowToGet);
				    	BOrd equipOrd = BOrd.NULL;	
								
						equipOrd = BOrd.make(selectedEquipNodeRow.navOrd);
									
						BComponent movedComp = null;
						movedComp = (BJciEquipmentNode)equipOrd.resolve(base).get();
						String movedComponentName = movedComp.getName();
						
						// Adding the copy before removing the original means a failed add, such as
						// a name already taken under the new parent, leaves the original in place.
						resolvedParent.add(
								movedComponentName , 
								(BJciEquipmentNode)movedComp.newCopy());
						
						movedComp.getParentComponent().remove(movedComponentName);
						// Loads the new parent's slots so the copy can be looked up by name just
						// below.
						resolvedParent.loadSlots();
				    							
						BJciEquipmentServedBy servedBy;
						
						BComponent equipServedBy = ((BJciEquipmentNode)resolvedParent.get(movedComponentName));
						
						
						if(equipServedBy != null)
						{   // The moved equipment is served by its new parent
							BOrd navOrd = resolvedParent.getNavOrd();
							servedBy = new BJciEquipmentServedBy(navOrd);
						}
						else
						{
							servedBy = new BJciEquipmentServedBy();
							
						}

						// The link slot is named "servedBy" plus the new parent's slot name.
						equipServedBy.add(
									"servedBy" + resolvedParent.getName(), 
									servedBy);
				    }
				    
				}
				
				// Only queries again if base or equipRoot was cleared; the view then reloads with
				// the root selected.
				getEquipmentRootNode();
				doLoadValue(equipRoot, null);
				
				
				CloseDialog(dialogOwner);
					
			}
	 		catch(Exception e) 
			{ 
	 			e.printStackTrace();
	    		String msg = e.getMessage();
				BDialog.error(dialogOwner, "Move Equipment Error! : " + msg); 
			}
			return null;
		}
  	}
	
	/**
	 * Adds a served-by link from every selected table row to every item chosen in the check list;
	 * two rows and three chosen items give up to six links.
	 */
	class AddServedByCommand extends Command
  	{
  		BWidget dialogOwner;
  		BList equipToBeServed;
  		BCheckList equipToServe;
  		
  		AddServedByCommand( BWidget w, BList mainList, BCheckList serveList)
  		{
  			super(w, "");
  			dialogOwner = w;
  			equipToBeServed = mainList;
  			equipToServe = serveList;
  		}
		public CommandArtifact doInvoke() throws CannotSaveException, Exception
		{
			try
			{
				
				int[] mainRows = equipmentTable.getSelection().getRows();
										
				BOrd mainOrd = BOrd.NULL;	
				BOrd subOrd = BOrd.NULL;
				
				BJciEquipmentNode resolvedMain = null;
				BJciEquipmentNode resolvedSub = null;
				
				int mainRowCount = equipmentTable.getSelection().getRowCount();
				// With nothing chosen in the check list the loops are skipped, but the view still
				// reloads and the dialog closes.
				int dstSelectedRows = equipToServe.getSelectedIndices().length;
				
				if(dstSelectedRows > 0)
				{			    
					for (int equipIndex = 0; equipIndex < mainRowCount; equipIndex++)
				    {
						int rowToGet = mainRows[equipIndex];
				    	Row selectedEquipNodeRow = (Row)rows.get(rowToGet);
											
						mainOrd = BOrd.make(selectedEquipNodeRow.navOrd);

										
						resolvedMain = null;
						resolvedMain = (BJciEquipmentNode)mainOrd.resolve(base).get();
						
						String mainComponentName = resolvedMain.getName();
																
						for(int selectedRow : equipToServe.getSelectedIndices())
						{
							Row subNodeRow = (Row)rows.get(selectedRow);
				    	
							subOrd = BOrd.make(subNodeRow.navOrd);
		    	
							resolvedSub = null;
							resolvedSub = (BJciEquipmentNode)subOrd.resolve(base).get();
						
							String subComponentName = resolvedSub.getName();
							
							String eType = resolvedSub.getEquipmentType();
							// A link is added only when the serving node has a type; the slot is
							// "servedBy" plus that node's slot name, so adding the same pair twice
							// reuses a taken name.
							if(resolvedMain != null && eType != "")
							{
								BJciEquipmentServedBy servedBy = new BJciEquipmentServedBy(resolvedSub);
							
								resolvedMain.add("servedBy" + subComponentName, 
									servedBy);
							}
						}
				    }
				    
				}
				
				// doLoadValue replaces the selection with only currentRow, so the multi-row
				// selection is captured first and restored after the reload.
				TableSelection selection = equipmentTable.getController().getTable().getSelection();
				   
				doLoadValue(equipRoot, null);
				equipmentTable.getController().getTable().setSelection(selection);
				
				
				CloseDialog(dialogOwner);
					
			}
	 		catch(Exception e) 
			{ 
	 			e.printStackTrace();
	    		String msg = e.getMessage();
				BDialog.error(dialogOwner, "Add Served By Error! : " + msg); 
			}
			return null;
		}
  	}
	
	/**
	 * Gives each selected table row the space picked in the list, either by updating an existing
	 * located-in link or by adding a new one.
	 */
	class AddLocatedInCommand extends Command
  	{
  		BWidget dialogOwner;
  		BList equipToBeLocated;
  		BList spaceLocForEquip;
  		
  		AddLocatedInCommand(BWidget w, BList mainList, BList serveList)
  		{
  			super(w, "");
  			dialogOwner = w;
  			equipToBeLocated = mainList;
  			spaceLocForEquip = serveList;
  		}
		public CommandArtifact doInvoke() throws CannotSaveException, Exception
		{
			try
			{
				
				int[] mainRows = equipmentTable.getSelection().getRows();
										
				BOrd mainOrd = BOrd.NULL;	
				BOrd subOrd = BOrd.NULL;
				
				BComponent resolvedMain = null;
				
				int mainRowCount = equipmentTable.getSelection().getRowCount();
				int dstSelectedRows = spaceLocForEquip.getSelectedIndices().length;
				
				if(dstSelectedRows > 0)
				{			    
					for (int equipIndex = 0; equipIndex < mainRowCount; equipIndex++)
				    {
						int rowToGet = mainRows[equipIndex];
				    	Row selectedEquipNodeRow = (Row)rows.get(rowToGet);
											
						mainOrd = BOrd.make(selectedEquipNodeRow.navOrd);

										
						resolvedMain = null;
						resolvedMain = (BJciEquipmentNode)mainOrd.resolve(base).get();
																
						for(int spaceIndex = 0; spaceIndex < dstSelectedRows; spaceIndex++)
						{
							int selectedRow = spaceLocForEquip.getSelectedIndices()[spaceIndex];
							// The list index picks the SpaceRow, because loadSpaceList built the
							// list and spaces in the same order.
							SpaceRow selectedSpace = (SpaceRow)spaces.get(selectedRow);
				    	
							subOrd = BOrd.make(selectedSpace.navOrd);
		    	
							
						
							
							if(resolvedMain != null)
							{
								Object[] children = resolvedMain.getChildren(BJciEquipmentLocatedInSpace.class);
								
								if(children.length > 0)
								{
									// Reuse the existing located-in link
									BJciEquipmentLocatedInSpace locatedIn = (BJciEquipmentLocatedInSpace)children[spaceIndex];
									locatedIn.setSpaceOrd(subOrd);
									
									// The description is the space path from getSpacePathOnly,
									// which relies on spaces holding the space list just loaded.
									locatedIn.setSpaceDescription(getSpacePathOnly(subOrd.toString()));
									// The link slot is renamed to "locatedIn" plus the escaped
									// space name, so the slot name always names the current space.
									renameEquipNode(
										(BComponent)locatedIn, 
										"locatedIn" + SlotPath.escape(selectedSpace.displayName));
								}
								else
								{
									// A new link is created from base and the space ord and added
									// under the same "locatedIn" naming.
									BJciEquipmentLocatedInSpace locatedIn = new BJciEquipmentLocatedInSpace(base, subOrd);
									
									resolvedMain.add("locatedIn" + SlotPath.escape(selectedSpace.displayName), 
											locatedIn);
								}
							}
						}
				    }
				    
				}
				
				TableSelection selection = equipmentTable.getController().getTable().getSelection();
				   
				doLoadValue(equipRoot, null);
				equipmentTable.getController().getTable().setSelection(selection);
				
				CloseDialog(dialogOwner);
					
			}
	 		catch(Exception e) 
			{ 
	 			e.printStackTrace();
	    		String msg = e.getMessage();
				BDialog.error(dialogOwner, "Add Located In Error! : " + msg); 
			}
			return null;
		}
  	}
	
	/**
	 * Removes every located-in link from each selected table row; the space list passed in is not
	 * consulted.
	 */
	class DeleteLocatedInCommand extends Command
  	{
  		BWidget dialogOwner;
  		BList equipToBeLocated;
  		BList spaceLocForEquip;
  		
  		
  		
  		DeleteLocatedInCommand( BWidget w, BList mainList, BList serveList)
  		{
  			super(w, "");
  			dialogOwner = w;
  			equipToBeLocated = mainList;
  			spaceLocForEquip = serveList;
  		}
		public CommandArtifact doInvoke() throws CannotSaveException, Exception
		{
			try
			{
				
				int[] equipRows = equipmentTable.getSelection().getRows();
										
				BOrd equipOrd = BOrd.NULL;	
								
				BComponent resolvedEquip = null;
				
				int equipRowCount = equipmentTable.getSelection().getRowCount();
			    
				
			    for (int equipIndex = 0; equipIndex < equipRowCount; equipIndex++)
			    {
					int rowToGet = equipRows[equipIndex];
			    	Row selectedEquipNodeRow = (Row)rows.get(rowToGet);
										
			    	equipOrd = BOrd.make(selectedEquipNodeRow.navOrd);

									
			    	resolvedEquip = null;
			    	resolvedEquip = (BJciEquipmentNode)equipOrd.resolve(base).get();
					String equipName =  resolvedEquip.getName();
					if(resolvedEquip != null)
					{
						Object[] children = resolvedEquip.getChildren(BJciEquipmentLocatedInSpace.class);
						
						int count =  children.length;
						if(count > 0)
						{
							// The children array was taken before the removals, so removing by
							// name while looping does not skip entries.
							for(int index = 0; index < count; index++)
							{
								BJciEquipmentLocatedInSpace locatedIn = (BJciEquipmentLocatedInSpace)children[index];
								resolvedEquip.remove(locatedIn.getName());
							}
						}
						
					}
				    	
			    	
			    
			    }
				
				TableSelection selection = equipmentTable.getController().getTable().getSelection();
				doLoadValue(equipRoot, null);
				equipmentTable.getController().getTable().setSelection(selection);
				
				
				CloseDialog(dialogOwner);
					
			}
	 		catch(Exception e) 
			{ 
	 			e.printStackTrace();
	    		String msg = e.getMessage();
				BDialog.error(dialogOwner, "Add Located In Error! : " + msg); 
			}
			return null;
		}
  	}
	
	/**
	 * Removes the served-by links chosen in the dialog from selectedNode. Each item's text is
	 * prefixed with "servedBy" and escaped to form the slot name; items with no matching slot give
	 * null, which the instanceof test skips.
	 */
	class DeleteServedByCommand extends Command
  	{
  		BWidget dialogOwner;
  		BList equipServedBy;
  		
  		
  		
  		DeleteServedByCommand( BWidget w, BList seList)
  		{
  			super(w, "");
  			dialogOwner = w;
  			equipServedBy = seList;
  		}
		public CommandArtifact doInvoke() throws CannotSaveException, Exception
		{
			try
			{
				if(selectedNode != null)
				{
					boolean isSelected = false;
					String sbName = "";
			    	BComponent eChild = null;
			    	
					int itemCount = equipServedBy.getItemCount();
	
				    for (int listIndex = 0; listIndex < itemCount; listIndex++)
				    {
				    	isSelected = equipServedBy.isSelected(listIndex);
				    	sbName = equipServedBy.getItem(listIndex).toString();
				    	sbName = SlotPath.escape("servedBy" + sbName);
				    	
				    	eChild = (BComponent)selectedNode.get(sbName);
				    	
				    	if (isSelected)
				    	{
			    			if ( eChild instanceof BJciEquipmentServedBy)
			    			{
			    				selectedNode.remove(sbName);							    		
			    			}
				    	}				    	
				    }
				}					

				// The multi-row selection is saved and restored around the reload for the same
				// reason as in AddServedByCommand.
				TableSelection selection = equipmentTable.getController().getTable().getSelection();
				doLoadValue(equipRoot, null);
				equipmentTable.getController().getTable().setSelection(selection);
				
				CloseDialog(dialogOwner);
			
			}
	 		catch(Exception e) 
			{ 
	 			e.printStackTrace();
	    		String msg = e.getMessage();
				BDialog.error(dialogOwner, "Delete Equipment ServedBy Error! : " + msg); 
			}
			return null;
		}
  	}
	
	
  	
  	/**
  	 * Asks for confirmation, then removes the selected node from its parent and reloads the view
  	 * with that parent selected; nothing happens without a selection or a parent component.
  	 */
  	public CommandArtifact doDeleteEquipment() throws Exception 
	{
  		
  	
  		if(selectedComp != null)
		{
  			// The parent is the node's parent component. Deletion needs a non-null
  			// parent component.
  			BComponent parent = selectedComp.getParentComponent();
  			
  			if (parent != null)
  			{
  		    	// The confirm message joins the unescaped node and parent names with lexicon text;
  		    	// only an explicit Yes deletes.
  		    	if (BDialog.confirm(null, lex.getText("jciEquipmentManager.dialogConfirmTitle"), 
  		    			lex.getText("jciEquipmentManager.dialogConfirmMessage1") + ' ' + 
	    				SlotPath.unescape(selectedComp.getName()) + ' ' +
	    				lex.getText("jciEquipmentManager.dialogConfirmMessage2") + ' ' +
	    				SlotPath.unescape(parent.getName()) +
	    				lex.getText("jciEquipmentManager.dialogConfirmMessage3") 
	    				, BDialog.YES | BDialog.NO) == BDialog.YES)
		    	{
		    		    
		    		 parent.remove(selectedComp);
		    		 selectedComp = null;
		    		 doLoadValue(parent, null);
		    	}
  		    	
  			}
		}
  		return null;
	}
	
  	/**
  	 * Writes the buffered edits back to the selected node: commits the image editor, renames the
  	 * slot if the name changed, sets type, description, path, ord and image, then updates the
  	 * cached Row so the table shows the change without a new query. selectedComp must be an
  	 * equipment node.
  	 */
  	public CommandArtifact doSave(BObject nil) throws Exception
	{
	
		equipImageFE.saveValue();
		selectedEquipImage = (BImage)equipImageFE.getCurrentValue();
		BJciEquipmentNode equipNode = (BJciEquipmentNode)selectedComp;
		equipNode.loadSlots();
		
		// Rename the node if its name was edited
			renameEquipNode((BComponent)equipNode, selectedName);
			
		// Save the type, description, path, ord and image
					
  		equipNode.setEquipmentType(selectedEquipType);
  		equipNode.setDescription(selectedDesc);
  		// The stored node path is derived from the node's nav ord, so it follows any rename done
  		// above.
  		equipNode.setNodePath(getEquipPathOnly(equipNode.getNavOrd().toString()));
  		equipNode.setEquipmentOrd(selectedEquipOrd);
  		equipNode.setEquipmentImage(selectedEquipImage);
		
		equipNode.loadSlots();
	
		// The Row at currentRow is patched in place; when currentRow is -1 the node is saved but
		// the table keeps its old text until the next reload.
		if(this.currentRow != -1)
		{
			Row row = (Row)rows.get(this.currentRow);
			// The display name is rebuilt with the row's path so the indentation matches the other
			// rows.
			row.displayName =  BJciSpacesManager.getIndentedDisplayName(selectedName, row.equipPath);
			row.equipType = selectedEquipType;
			row.equipDesc = selectedDesc;
			row.equipImage = selectedEquipImage.toString();
			this.clearModified();
			equipmentTable.repaint();	
		}
		
				
  		return null;
		
	}
  	
  	/**
  	 * Drops pending edits by clearing the modified flag and loading the current value again, which
  	 * runs doLoadValue and refills the detail fields from the node.
  	 */
  	public CommandArtifact doCancel() throws Exception 
	{
		this.clearModified();
		super.clearModified();
		super.loadValue(this.getCurrentValue());
		return null;
	}
  	
  	/**
  	 * Rebuilds the whole view for the given node: makes sure the equipment and space roots are
  	 * known, records the selection, queries all equipment nodes into a new rows array, reselects
  	 * the matching row and refills the details. A node that is neither the root nor an equipment
  	 * node leaves the previous selection fields in place.
  	 */
  	public void doLoadValue(BObject node, Context cx)
	{

  		getEquipmentRootNode();
  		getSpaceRootNode();
  		
  		
		// Column order 0 to 6 is name, slot-path ord, parent ord, parent name, type, image and
		// description; the reads below depend on it.
		String quary = "station:|slot:/|bql:select displayName,slotPathOrd,parent.slotPathOrd,parent.displayName, equipmentType, equipmentImage, description from jciSpaces:JciEquipmentNode";
		  
		if (node instanceof BJciEquipmentRoot)
	    {
			equipRoot.loadSlots();
	    	selectedNode = (BJciEquipmentNode)node;
	    	selectedName = equipRoot.getName();
	    	selectedDesc = equipRoot.getDescription();
	    	isRootNode = true;
	    	selectedComp = equipRoot;
	    	selectedEquipType = "Root";
	    	// The image is cleared here and set from the node by doLoadDetail at the end.
	    	selectedEquipImage = null;
	    }
	    else 
	    {  
	      if(node instanceof BJciEquipmentNode) 
	      {	    	   	  
	    	  selectedNode = (BJciEquipmentNode)node;
	    	  selectedNode.loadSlots();
	    	  selectedName = selectedNode.getName();
	    	  selectedDesc = selectedNode.getDescription();
	    	  isRootNode = false;
	    	  selectedComp = selectedNode;
		      selectedEquipType = selectedNode.getEquipmentType();
		      selectedEquipImage = null;
		      
	      }
	      
	    }
		// Remembered so loadSpaceList can preselect this node's space.
		selectedNodeLocatedInOrd = getLocatedInSpaceOrd(selectedNode);
	  
	  String title1 = lex.getText("jciEquipmentManager.equipmentList");
	  // The lexicon text and the unescaped name are joined with no separator.
	  String title = title1 + SlotPath.unescape(selectedName);
	  this.titlePane.setTitle(title);

	  // selectedOrdStr decides which query row becomes currentRow: the root's ord for the root or
	  // a null node, otherwise the node's slot-path ord.
	  if (isRootNode)
	  {
		  this.selectedOrdStr = equipRootOrd;
	  }
	  else
	  {
		  if (node == null)
		  {
			  this.selectedOrdStr = equipRootOrd;
		  }
		  else
		  {
		  
			  this.selectedOrdStr = ((BJciEquipmentNode)node).getSlotPathOrd().toString();
	  	  }
	 }
	
	  
	 
	  BOrd ord = BOrd.make(getWbShell().getActiveOrd(), quary);
	 
	  BITable table = (BITable)ord.get();
	
	  Array newRows = new Array(Row.class);
	  
	  equipmentCount = table.size();
	  Column dColumn = table.getColumns().get(0);
	  Column cColumn = table.getColumns().get(1);
  		Column pColumn = table.getColumns().get(2);
  		Column cNameColumn = table.getColumns().get(3);
  		Column etColumn = table.getColumns().get(4);
  		Column eImageColumn = table.getColumns().get(5);
  		Column descColumn = table.getColumns().get(6);
	
  		for (int index = 0; index < table.size(); index++)
  		{
  			  			
  			String displayName = table.getString(index, dColumn);
  			String equipmentType = table.getString(index, etColumn);
  			String parentName = table.getString(index, cNameColumn);
  			String equipmentImage = table.getString(index, eImageColumn); 
  			String equipmentDesc = table.getString(index, descColumn);
  			
  			String navOrd = table.getString(index, cColumn);
  			String parentOrd = table.getString(index, pColumn);
  			
  			String equipPathOnly = getEquipPathOnly(navOrd);
  			// Matching ignores case; when no row matches, currentRow keeps its earlier value. For
  			// example, if row 4's ord equals selectedOrdStr, currentRow becomes 4.
  			if (navOrd.equalsIgnoreCase(selectedOrdStr))
  			{
  				currentRow = index;
  			}
  			
  			Row newrow = new Row(BJciSpacesManager.getIndentedDisplayName(displayName, equipPathOnly),
  								equipmentDesc, equipmentType, parentName, equipPathOnly, equipmentImage, navOrd);
  			newRows.add(newrow);
  		}
  		// The rows are replaced wholesale in query order, so any column sort applied earlier is
  		// undone.
  		rows = newRows;
  		equipmentTable.getModel().updateTable(true);
  		
  		TableSelection selection = new TableSelection();
  		selection.select(this.currentRow,true);
  		equipmentTable.setSelection(selection);
  		
  		// Scrolls so three rows above the current one stay in view; currentRow 10 makes row 7
  		// visible. Rows 0 to 3 need no scrolling.
  		if (this.currentRow > 3)
  		{
  			equipmentTable.ensureRowIsVisible(this.currentRow - 3); 
  		}
  		
  		doLoadDetail(this.selectedNode);
  		// Ends the shell's busy state after the reload.
  		getWbShell().exitBusy();
	}
  	
  	/**
  	 * Returns the ord string of the node's first located-in child, or an empty string when the
  	 * node is null or has none.
  	 */
  	public String getLocatedInSpaceOrd(BJciEquipmentNode equipNode)
	{
  		BJciEquipmentLocatedInSpace  lins = null;
		String ord = "";
		
  		if (equipNode != null)
	    {
	    	Object[] lisArr = equipNode.getChildren(BJciEquipmentLocatedInSpace.class);
	    		
	    	if (lisArr.length > 0)
	    	{
	    		lins = (BJciEquipmentLocatedInSpace)lisArr[0];
	    		ord = lins.getSpaceOrd().toString();
	    	}
	    }
		
		return ord;
	}
  	
  	/**
  	 * Finds the equipment root only while base or equipRoot is null, then resolves it and
  	 * registers for its component events to a depth of 100. Only the first query row is used; with
  	 * no root in the station both fields stay null. Because doLoadDetail clears equipRoot when a
  	 * non-root node is shown, the next call repeats the query and registration.
  	 */
  	public void getEquipmentRootNode()
  	{
  		
  		if (base == null || equipRoot == null)
  		{
  			String quary = "station:|slot:/|bql:select displayName,slotPathOrd,equipmentType from jciSpaces:JciEquipmentRoot";
  			BOrd ord = BOrd.make(getWbShell().getActiveOrd(), quary);
  			BITable table = (BITable)ord.get();
  			equipmentCount = table.size();
  			Column dColumn = table.getColumns().get(0);
  			Column cColumn = table.getColumns().get(1);
  			Column etColumn = table.getColumns().get(2);
  			
  			for (int index = 0; index < table.size(); index++)
  			{
  				String displayName = table.getString(index, dColumn);
  				String equipmentType = table.getString(index, etColumn);
  				String navOrd = table.getString(index, cColumn);
  				
  				equipRootName = displayName;
  				equipRootOrd = navOrd;
  				// The root's slot-path ord is resolved against the active ord target, and the root
  				// then becomes base for all later row ords.
  				base = (BComponent)getWbShell().getActiveOrdTarget().get();
      			equipRoot = (BJciEquipmentRoot)BOrd.make(navOrd).resolve(base).get();
      			base = equipRoot;
  				registerForComponentEvents( base, 100);	  				
  				break;
  			}
  		}
  	}
  	
  	/**
  	 * Looks up the space root's name once per run, since spaceRootName is static and only an empty
  	 * value triggers the query; only the first row is used.
  	 */
  	public void getSpaceRootNode()
  	{
  		
  		if (spaceRootName == "")
  		{
  			String quary = "station:|slot:/|bql:select displayName,slotPathOrd,spaceType from jciSpaces:JciSpaceRoot";
  			BOrd ord = BOrd.make(getWbShell().getActiveOrd(), quary);
  			BITable table = (BITable)ord.get();
  			
  			Column dColumn = table.getColumns().get(0);
  			Column cColumn = table.getColumns().get(1);
  			Column etColumn = table.getColumns().get(2);
  			
  			for (int index = 0; index < table.size(); index++)
  			{
  				String displayName = table.getString(index, dColumn);
  				String spaceType = table.getString(index, etColumn);
  				String navOrd = table.getString(index, cColumn);
  				spaceRootName = displayName;
  				break;
  			}
  		}
  	}
  	
  	/**
  	 * Builds the detail grid as label and editor pairs; the editable ones are linked to the hidden
  	 * actions so every edit lands in the selected* buffers and enables Save and Cancel.
  	 */
  	public BBorderPane buildEquipDetailFieldEditors()
	{
		BGridPane dPane = new BGridPane(2);
		dPane.setValign(BValign.top);
		dPane.setHalign(BHalign.left);
			
		selectedNodePath = new BTextField("", 80, false);
		dPane.add(null, new BLabel(lex.getText("jciEquipmentManager.selectedNodePath")));
		dPane.add(null, selectedNodePath);
		
		selectedNodeName = new BTextField("", 40, true);
		linkTo(selectedNodeName, BTextField.textModified, equipmentNameChanged);
		dPane.add(null, new BLabel(lex.getText("jciEquipmentManager.selectedNodeName")));
		dPane.add(null, selectedNodeName);
		
		// The ord editor is made from the fieldEditor facet naming the custom type and cast to it.
		equipOrdFE = (BJciOrdFE) BWbFieldEditor.makeFor(BOrd.DEFAULT, BFacets.make("fieldEditor", "jciSpaces:JciOrdFE"));
		
		dPane.add(null, new BLabel(lex.getText("jciEquipmentManager.equipmentOrd")));
		
		linkTo(equipOrdFE, BJciOrdFE.textModified, equipmentOrdChanged);
		dPane.add(null, equipOrdFE);
		
		selectedNodeType = new BJciEquipmentTypeFE();
		// The type editor's setModified topic drives doEquipmentTypeChanged.
		linkTo(selectedNodeType, BJciEquipmentTypeFE.setModified, equipmentTypeChanged);
		selectedNodeType.loadValue(BString.make(""));
		
		dPane.add(null, new BLabel(lex.getText("jciEquipmentManager.selectedNodeType")));
		dPane.add(null, selectedNodeType);
		
		selectedNodeDesc = new BTextField("", 40, true);
		linkTo(selectedNodeDesc, BTextField.textModified, equipmentDescriptionChanged);
		
		
		dPane.add(null, new BLabel(lex.getText("jciEquipmentManager.selectedNodeDesc")));
		dPane.add(null, selectedNodeDesc);
		
		dPane.setStretchColumn(2);
		
		// The image editor is made the same way, from a facet naming the workbench image editor.
		equipImageFE = (BImageFE) BWbFieldEditor.makeFor(
  																	BOrd.DEFAULT, 
  																	BFacets.make("fieldEditor", "workbench:ImageFE")
  																  );
		
		dPane.add(null, new BLabel(lex.getText("jciEquipmentManager.equipmentImage")));
		
		
		linkTo(equipImageFE, BImageFE.setModified, equipmentImageChanged);
		dPane.add(null, equipImageFE);
		
		// Equipment Served By
		selectedServedBy = new BList();
		// The served-by list is display only; links are changed through the dialogs.
		selectedServedBy.setEnabled(false);
		BScrollPane scrollPane = new BScrollPane(this.selectedServedBy);
		scrollPane.setBorderPolicy(BScrollBarPolicy.make(0));
		BConstrainedPane cp = new BConstrainedPane(scrollPane);
		cp.setMinWidth(300.0);
		cp.setMinHeight(55.0);
		
		dPane.add(null, new BLabel(lex.getText("jciEquipmentManager.selectedServedBy")));
		dPane.add(null, cp);
		
		
		// Read-only field showing the first located-in space description.
		equipLocatedInSpace = new BTextField("", 80, false);
		dPane.add(null, new BLabel(lex.getText("jciEquipmentManager.selectedEquipLocatedIn")));
		dPane.add(null, equipLocatedInSpace);
		
		return new BBorderPane(dPane, 10, 10, 10, 10);
				

	}
  	
  	
  	/**
  	 * Copies the node's values into the selected* buffers and every detail field. For the root the
  	 * type field stays empty while selectedEquipType is Root; for any other node equipRoot is
  	 * cleared, so the next getEquipmentRootNode queries again. node must not be null, since its
  	 * ord is read after the branch.
  	 */
  	public void doLoadDetail(BJciEquipmentNode node)
	{
  		BJciEquipmentNode equipNode = null;
  		selectedComp = node;
  		String name = "";
  		String desc = "";
  		String eType = "";
  		BImage eImage = BImage.NULL;
  		
  		if (node instanceof BJciEquipmentRoot)
	   	{
  			equipRoot = (BJciEquipmentRoot)node;
  			equipRoot.loadSlots();
	   		isRootNode = true;
  			equipNode = equipRoot;
  			selectedNode = equipRoot;
  			selectedName = equipRoot.getName();
  			selectedEquipType = "Root";
  			selectedDesc = equipRoot.getDescription();
  			selectedEquipImage = equipRoot.getEquipmentImage();
  			equipOrdFE.loadValue(equipRoot.getEquipmentOrd(), getCurrentContext());
  			this.loadEquipmentServedBy(selectedServedBy , equipNode);
  		
  			name = SlotPath.unescape(selectedName);
			desc = selectedDesc;
			selectedEquipImage.toString();
			eImage = selectedEquipImage;

	   	}
	   	else
	   	{
	   		equipRoot = null;
	   		isRootNode = false;
	   		equipNode = node;
	   		selectedNode = equipNode;
	    	equipNode.loadSlots();
	   		selectedName = equipNode.getName();
	   		selectedEquipType = equipNode.getEquipmentType();
	   		selectedDesc = equipNode.getDescription();
	   		selectedEquipImage = equipNode.getEquipmentImage();
	   		equipOrdFE.loadValue(equipNode.getEquipmentOrd(), getCurrentContext());
	   		this.loadEquipmentServedBy(selectedServedBy , equipNode);
	   		
	   		name = SlotPath.unescape(selectedName);
			desc = selectedDesc;
			eType = selectedEquipType;
			selectedEquipImage.toString();
			eImage = selectedEquipImage;

	   		
	   	}
  		// The path field shows the ord through getEquipPathOnly, with the root segment renamed.
  		this.selectedNodePath.setText(this.getEquipPathOnly(equipNode.getNavOrd().toString()));
  		
  		
		this.selectedNodeName.setText(name);
		this.selectedNodeDesc.setText(desc);
		// The type editor receives the value both as its loaded value and through its own setter.
		this.selectedNodeType.loadValue(BString.make(eType));
		this.selectedNodeType.setEquipmentTypeValue(eType);
		this.equipImageFE.loadValue(eImage, getCurrentContext());
		this.loadEquipmentLocatedIn(equipLocatedInSpace,  equipNode);
		
	}
  	
  	
  	
  	/**
  	 * Escapes the requested name and renames the slot in its parent only if it differs; for
  	 * example "AHU 1" escapes to "AHU$201". The parent must be a BComponent.
  	 */
  	public void renameEquipNode(BComponent equipNode, String name)
	  	{
		  	String selectedSlotName = equipNode.getName();
		  	name = SlotPath.escape(name);
	  		if (!selectedSlotName.equals(name))
	  		{
		  		BComponent parent = (BComponent)equipNode.getParent();
		  		Property nodeSlot = parent.getProperty(equipNode.getName());
		  		
		  		parent.rename(nodeSlot, name);
		  		
	  		}	
	  }
	  	
  	/**
  	 * Turns an ord into a path that starts at the equipment root: the text is unescaped, cut at
  	 * the first "equipmentRoot", and every occurrence of that word is replaced with equipRootName.
  	 * "station:|slot:/Drivers/equipmentRoot/AHU1" with root name Equipment becomes
  	 * "Equipment/AHU1". Without the word the whole unescaped ord is returned.
  	 */
  	public String getEquipPathOnly(String ord)
	  	{
	  		String value = SlotPath.unescape(ord);
	  		String replace = "equipmentRoot";
	  		
	  		int index = value.indexOf(replace);
	  		
	  		if (index > -1)
	  		{
	  			value = value.substring(index);
	  			value = TextUtil.replace(value, replace, this.equipRootName);
	  		}
	  		return SlotPath.unescape(value);
	  	}
  	
  	/**
  	 * Cuts an ord at the first occurrence of the first space's display name; with spaces empty the
  	 * search string is "", found at 0, so the whole unescaped ord comes back.
  	 */
  	public static String getSpacePathOnly(String ord)
	  	{
	  		String value = SlotPath.unescape(ord);
	  		String replace = "";
	  		
	  		if(spaces.size() > 0)
	  		{
	  			replace = ((SpaceRow)spaces.get(0)).displayName;
	  		}
	  		
	  		int index = value.indexOf(replace);
	  		
	  		if (index > -1)
	  		{
	  			value = value.substring(index);
	  		}
	  		return SlotPath.unescape(value);
	  	}
  	
  	/**
  	 * Saving the view's value is passed to the base class, and the same value is returned.
  	 */
  	public BObject doSaveValue(BObject value, Context cx)
	  	throws Exception
	  	{
	  		super.doSaveValue(value, cx);
	  		return value;
	  	}
  	
  	/**
  	 * Events from the registered root arrive here and are ignored, so changes made elsewhere show
  	 * up only at the next reload.
  	 */
  	public void handleComponentEvent(BComponentEvent event) 
	  	{
	  	}
  	
  	public void cellPopup(BMouseEvent event, int row, int column)
	  	{
	  		
	  	}
  	
  	/**
  	 * Opens the double-clicked row's ord in the shell, made relative to the host.
  	 */
  	public void cellDoubleClicked(BMouseEvent event, int row, int column)
	  	{
	  		String ordStr = ((Row)rows.get(row)).navOrd;
			BOrd ordToGo = BOrd.make(ordStr);
	  		BWbShell shell = getWbShell();
	  		
	  		if (ordToGo != null && shell != null)
	  		{
	  			shell.hyperlink(new HyperlinkInfo(ordToGo.relativizeToHost(), event));
	  		}
  		
	  	}
  	
  	/**
  	 * Diagnostics go to standard output.
  	 */
  	public void tracemessage(String msg)
	  	{
	  		System.out.println(msg);
	  	}
  	
  	/**
  	 * Returns the run of ASCII digits at the end of the string, or "" if it ends in anything else:
  	 * "VAV12" gives "12", "AHU" gives "", "123" gives "123".
  	 */
  	public String endsWithNumber(String value)
	  	{
	  		String r = "";
	  		int length = value.length();
	  		int index = length;
	  		
	  		// find where the trailing run of digits starts
	  		for (int pos = length - 1; pos >= 0; pos--)
	  		{
	  			if (value.charAt(pos) < '0' || value.charAt(pos) > '9')
	  			{		
	  				break;
	  			}
	  			else
	  			{
	  				index = pos;
	  			}
	  			
	  		}
	  		
	  		// index stays at length when the last character is not a digit, so the substring is
	  		// empty.
	  		value = value.substring(index, length);
	  		
	  		if(value.length() > 0)
	  		{			
	  			r = value;
	  		}
	  		
	    	return r;
	  	}

	
	/**
	 * One table row; displayName is indented, navOrd is the slot-path ord string, and Controller
	 * strips a local prefix from it the first time the row is clicked.
	 */
	class Row
	{
		String displayName;
		String equipDesc;
		String equipType;
		String parentName;
		String equipPath;
		String equipImage;
		String navOrd;
		
		Row(String displayName, String equipDesc, String equipType, String parentName, String equipPath, String equipImage, String navOrd)
		{
			this.displayName = displayName;
			this.equipDesc = equipDesc;
			this.equipType = equipType;
			this.parentName = parentName;
			this.equipPath = equipPath;
			this.equipImage = equipImage;
			this.navOrd = navOrd;
		}
	}
	
	/**
	 * One space from loadSpaceList; navOrd has the local prefix removed and spaceImage has "null"
	 * replaced with an empty string.
	 */
	class SpaceRow
	{
		String displayName;
		String spaceType;
		String parentName;
		String spacePath;
		String spaceImage;
		String navOrd;
		String spaceDescr;
		
		SpaceRow(String displayName, String spaceType, String parentName, String spacePath, String spaceImage,String navOrd, String spaceDescr)
		{
			this.displayName = displayName;
			this.spaceType = spaceType;
			this.parentName = parentName;
			this.spacePath = spacePath;
			this.spaceImage = spaceImage;
			this.navOrd = navOrd;
			this.spaceDescr = spaceDescr;
			
		}
	}
	
	/**
	 * Reads straight from the view's rows array, so every change to rows must be followed by
	 * updateTable to show up.
	 */
	class Model 
    	extends TableModel
  	{
  	
  	
    	/**
    	 * A null rows array counts as zero rows.
    	 */
    	public int getRowCount() { int c = 0; if(rows != null) { c =  rows.size();} return c; }
    
    	public int getColumnCount() { return EQUIPCOLUMNCOUNT; }
    
      	public String getColumnName(int column)
      	{
        	switch(column)
        	{
          		case COL_EQUIPNAME: return lex.getText("jciEquipmentManager.columnName");
          		case COL_DESCRIPTION: return lex.getText("jciEquipmentManager.columnDescription");
          		case COL_TYPE: return lex.getText("jciEquipmentManager.columnEquipmentType");
          		case COL_PARENTNAME: return lex.getText("jciEquipmentManager.columnParentName");
          		case COL_EQUIPPATH: return lex.getText("jciEquipmentManager.columnEquipmentPath");
          		case COL_IMAGE: return lex.getText("jciEquipmentManager.columnEquipmentImage");          		
          	}
        	// Column numbers outside the six constants produce "???".
        	return "???";
    	}
            
    	public Object getValueAt(int row, int column)
    	{
    		Row r = ((Row)rows.get(row));
    	
        	switch(column)
        	{
          		case COL_EQUIPNAME: return r.displayName;
          		case COL_DESCRIPTION: return r.equipDesc;
          		case COL_TYPE: return r.equipType;
          		case COL_PARENTNAME: return r.parentName;
          		case COL_EQUIPPATH: return r.equipPath;
          		case COL_IMAGE: return r.equipImage;
          		
        	}
       		return "???";
    	}
    
    	public boolean isColumnSortable(int column)
    	{
        	switch(column)
        	{
          		case COL_EQUIPNAME: return true;
          		case COL_DESCRIPTION: return true;
          		case COL_TYPE: return true;
          		case COL_PARENTNAME: return true;
          		case COL_EQUIPPATH: return true;
          		case COL_IMAGE: return true;
          		
        	}
        	return false;
    	}
    
    	/**
    	 * Sorts by replacing rows with the sorted result and refreshing the table. currentRow is a
    	 * position, not an identity, so after a sort it refers to whichever row now occupies that
    	 * position.
    	 */
    	public void sortByColumn(int column, boolean ascending)
    	{
    		if (!isColumnSortable(column)) { return; }
    		
    		switch(column)
        	{
          		case COL_EQUIPNAME: 
          			if(ascending) 
          			{ 
          				rows = rows.sort(sortNameComparatorAscending); 
          			} 
          			else 
          			{ 
          				rows = rows.sort(sortNameComparatorDecending); 
          			}
          			break;
          			
          		case COL_DESCRIPTION: 
          			if(ascending) 
          			{ 
          				rows = rows.sort(sortDescriptionComparatorAscending); 
          			} 
          			else 
          			{ 
          				rows = rows.sort(sortDescriptionComparatorDecending); 
          			}
          			break;
          			
          		case COL_TYPE: 
          			if(ascending) 
          			{ 
          				rows = rows.sort(sortTypeComparatorAscending); 
          			} 
          			else 
          			{ 
          				rows = rows.sort(sortTypeComparatorDecending); 
          			}
          			break;
          			
          		case COL_PARENTNAME: 
          			if(ascending) 
          			{ 
          				rows = rows.sort(sortParentNameAscending); 
          			} 
          			else 
          			{ 
          				rows = rows.sort(sortParentNameDecending); 
          			}
          			break;
          			
          		case COL_EQUIPPATH: 
          			if(ascending) 
          			{ 
          				rows = rows.sort(sortPathNameAscending); 
          			} 
          			else 
          			{ 
          				rows = rows.sort(sortPathNameDecending); 
          			}
          			break;
          		case COL_IMAGE: 
          			if(ascending) 
          			{ 
          				rows = rows.sort(sortImageAscending); 
          			} 
          			else 
          			{ 
          				rows = rows.sort(sortImageDecending); 
          			}
          			break;
          		
        	}
        	
        	equipmentTable.getModel().updateTable(true);
        	equipmentTable.repaint();
    	}
	}

	/**
	 * Handles table input: clicks and arrow keys choose the node shown in the details.
	 */
	class Controller 
    	extends TableController
  	{
    	/**
    	 * A click enables Save and Cancel, records the clicked row as currentRow, makes name and
    	 * description read-only when more than one row is selected (a save applies to one node),
    	 * resolves the row's ord against base and refills the details.
    	 */
    	public void cellPressed(BMouseEvent event, int row, int column)
    	{
    		super.cellPressed(event, row, column);   
    
    		bSaveEquipment.setEnabled(true);
  			bCancelEquipment.setEnabled(true); 
  			currentRow = row;
  			selectedRowCount = equipmentTable.getSelection().getRowCount();
  			
  			
  			if (selectedRowCount > 1)
  			{
  				selectedNodeName.setEditable(false);
  				selectedNodeDesc.setEditable(false);
  			}
  			else
  			{
  				selectedNodeName.setEditable(true);
  				selectedNodeDesc.setEditable(true);
  			}
  			
    			    
    		Row rowToSelect = (Row)rows.get(row);
    			
			BJciEquipmentNode equipNode = null;
				    			    			
			// equipmentCount is the size of the last query, so nothing is resolved when the
			// station has no equipment.
			if(rowToSelect != null && equipmentCount > 0 )
			{
				// The local prefix is stripped from the Row itself, so later commands resolve the
				// ord without it.
				rowToSelect.navOrd = TextUtil.replace(rowToSelect.navOrd, "local:|", "");
										
				if (rowToSelect.navOrd.length() > 0)
				{
					BOrd equipOrd = BOrd.make(rowToSelect.navOrd);
		    			
					equipNode = (BJciEquipmentNode)equipOrd.resolve(base).get();
					selectedOrdStr = rowToSelect.navOrd;
	    			selectedName = rowToSelect.displayName;
					selectedEquipType  = rowToSelect.equipType;
	    			selectedDesc = rowToSelect.equipDesc;
	    			// The image is rebuilt from its stored text; doLoadDetail then replaces all
	    			// these buffers from the node itself.
	    			selectedEquipImage = BImage.make(rowToSelect.equipImage);
				}
				else
				{
					// A row with an empty ord clears the buffers and leaves equipNode null, so
					// selectedNode becomes null.
					selectedOrdStr = "";
					selectedName = "";
					selectedEquipType = "";
	    			selectedDesc = "";
	    			selectedEquipImage = BImage.NULL;
				}
												
					selectedComp = equipNode;
					selectedNode = equipNode;
					selectedNodeLocatedInOrd = getLocatedInSpaceOrd(selectedNode);
			}  			
    		doLoadDetail(selectedNode);
    	}

    	public void cellDoubleClicked(BMouseEvent event, int row, int column)
  		{
  			String ordStr = ((Row)rows.get(row)).navOrd;
			BOrd ordToGo = BOrd.make(ordStr);
	  		BWbShell shell = getWbShell();
	  		
	  		if (ordToGo != null && shell != null)
	  		{
	  			shell.hyperlink(new HyperlinkInfo(ordToGo.relativizeToHost(), event));
	  		}
  		}
    		
    	/**
    	 * Only up and down arrows change the detail view; the base handling runs first so the
    	 * selection already shows the new row.
    	 */
    	public void keyPressed(BKeyEvent event)
    	{
    		super.keyPressed(event);
    		int keyCode = event.getKeyCode();
    		selectedRowCount = equipmentTable.getSelection().getRowCount();
    		
    		if (keyCode == BKeyEvent.VK_UP || keyCode == BKeyEvent.VK_DOWN)
    		{
    			if (selectedRowCount > 1)
      			{
      				selectedNodeName.setEditable(false);
      				selectedNodeDesc.setEditable(false);
      			}
      			else
      			{
      				selectedNodeName.setEditable(true);
      				selectedNodeDesc.setEditable(true);
      			}
	    		
	    		
	    		int row = this.getTable().getSelection().getRow();
	    		currentRow = row;
		    			    			    			    			    			    			    	
		    	// A local Row named currentRow, shadowing the field of the same name that was just
		    	// set.
		    	Row currentRow = (Row)rows.get(row);
				currentRow.navOrd = TextUtil.replace(currentRow.navOrd, "local:|", "");
		    			
				BJciEquipmentNode currentComp = null;
	    			
		    	currentComp = (BJciEquipmentNode)BOrd.make(currentRow.navOrd).resolve(base).get();
				selectedComp = currentComp;
				selectedNode = currentComp;
				selectedNodeLocatedInOrd = getLocatedInSpaceOrd(selectedNode);
				selectedOrdStr = currentRow.navOrd;
		    	selectedName = currentRow.displayName;
				selectedEquipType = currentRow.equipType;
		    	selectedDesc = currentRow.equipDesc;
		    	selectedEquipImage = BImage.make(currentRow.equipImage);
		    	doLoadDetail(selectedNode);
		    }

    		
    	}
  	}
	

  
  	/**
  	 * Keeps default colours for normal cells and draws selected cells as white text on dark slate
  	 * blue, falling back to the defaults if a colour constant is null.
  	 */
  	class CellRenderer extends TableCellRenderer
  	{
    	public BBrush getForeground(Cell cell)
    	{
    		return super.getForeground(cell);
    	}
    	
    	public BBrush getBackground(Cell cell)
    	{
        	return super.getBackground(cell);
    	}
    	
    	public BBrush getSelectionForeground(Cell cell)
    	{
    		if(BColor.white != null)
    		{
    			return BColor.white.toBrush();
    		}
    		return getForeground(cell);
    	}
    	
    	public BBrush getSelectionBackground(Cell cell)
    	{
    		if(BColor.darkSlateBlue != null)
    		{
    			return BColor.darkSlateBlue.toBrush();
    		}
    		return getBackground(cell);
    	}
  	}
}
