/*
 * Runs a dialog that lets the user pick control points, either one point through a component ord
 * chooser or many through a BQL query chooser, and list them in a table with a checkbox column. On
 * Add, each checked row becomes either a BJciLink in the appliance's link folder or a
 * BJciPointGroupPoint under the component at linkToOrd, depending on addToLinkFolder. The radio
 * toggles in RadioGroup and the two browse commands call doLoadPoints, which replaces the shared
 * ptrows array. The table model, renderer, controller and name-field controller all read that
 * array, and the name field writes the typed name into the row at selectedRow. lastSingle and
 * lastQuery cache the last loaded input, so loading the same text again reuses onerow or qryrows
 * instead of resolving again.
 */
package com.rennovio.jciFxDriverAppliance.ui;

import com.rennovio.jciFxDriver.appliance.BJciApplianceApp;
import com.rennovio.jciFxDriver.appliance.BJciLink;
import com.rennovio.jciFxDriver.appliance.BJciLinkFolder;
import com.rennovio.jciFxDriver.appliance.BJciPointGroup;
import com.rennovio.jciFxDriver.appliance.BJciPointGroupPoint;
import com.tridium.workbench.fieldeditors.BOrdFE;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.text.TextController;
import javax.baja.ui.util.BTitlePane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.ord.BIOrdChooser;

/**
 *  BJciPointChooser creates a widget to display point links and
 *  provide functions to change link names and values.
 */

public class BJciPointChooser extends BDialog {

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  public static final Type TYPE = Sys.loadType(BJciPointChooser.class);
  public Type getType() { return TYPE; }
  
    
  //  row arrays
  Array   ptrows;
  /**
   * Rows last built in single-point mode; reused when the single ord text matches lastSingle, and
   * set from ptrows when the user switches to query mode.
   */
  Array   onerow;
  /**
   * Rows last built from a query; doLoadPoints reuses them when the query text equals lastQuery,
   * ignoring case, instead of running the query again.
   */
  Array   qryrows;
  /**
   * Set by QueryBrowse only after a load succeeds; it also seeds the BQL chooser when it is longer
   * than one character.
   */
  String  lastQuery;
  /**
   * Set by SingleBrowse after its load, so a later load with the same ord text returns onerow
   * unchanged.
   */
  String  lastSingle;
  //  local variables
  BTable  table;
  /**
   * Index into ptrows of the last pressed row; the name field's key handler writes into this row.
   * Sorting moves this index with its row, and loading new rows resets it to 0.
   */
  int     selectedRow;
  BComponent sourceLinkComponent;
  BComponent targetLinkComponent;
  Slot    sourceSlot;
  Slot    targetSlot;

  //  buttons
  BAbstractButton  bSave;
  BAbstractButton  bCancel;
  //  pane items 
  BGridPane       radios;

  //  commands
  private Command saveCmd;
  /**
   * Commands are bound to this dialog, so their doInvoke calls reach doSave and doCancel on this
   * instance.
   */
  private Command cancelCmd;

  //  widgets
  BTextField      linkSlotName;
  BOrdFE          ordChooser;
  /**
   * Destination for point groups, resolved against the shell's active target in savePointGroups;
   * it also prefills the single-point field.
   */
  BOrd            linkToOrd;
  /**
   * Null in the standalone constructor, in which case doLoadPoints falls back to demo rows.
   */
  BWbShell        wbShell;
  //  reference widgets
  BTextField      linkNameField;
  BTextField      singleField;
  BButton         singleButton;
  BTextField      queryField;
  BButton         queryButton;
  //  variables
  BOrd            savedOrd;
  BWidgetShell    shell;
  BObject         resolveBase;
  /**
   * Picks the save path in doSave and decides whether the slot-name field is shown; it must be set
   * before the edit fields are built.
   */
  boolean         addToLinkFolder;
  /**
   * SINGLEPOINT or BQLPOINTS, switched by RadioGroup as the user picks a mode.
   */
  int             selectType;
  //  comparators
  static final Comparator stdNameComparatorAscending = new Comparator() { public final int compare(Object o1,  Object o2) { return ((BJciLinkInfo) o1).getTargetName().compareTo(((BJciLinkInfo) o2).getTargetName());}};
  /**
   * Descending order comes from swapping the operands, not negating the result: for names "a" and
   * "b", "b".compareTo("a") is positive, so "b" sorts first.
   */
  static final Comparator stdNameComparatorDecending = new Comparator() { public final int compare(Object o1,  Object o2) { String s1 = ((BJciLinkInfo) o1).getTargetName(); return ((BJciLinkInfo) o2).getTargetName().compareTo(s1);}};
  /**
   * Ords are compared as plain strings, so the order is lexical; "slot:/P10" sorts before
   * "slot:/P2".
   */
  static final Comparator stdPointOrdAscending       = new Comparator() { public final int compare(Object o1,  Object o2) { return ((BJciLinkInfo) o1).getTargetOrd().toString().compareTo(((BJciLinkInfo) o2).getTargetOrd().toString()); }};
  static final Comparator stdPointOrdDecending       = new Comparator() { public final int compare(Object o1,  Object o2) { String s1 = ((BJciLinkInfo) o1).getTargetOrd().toString(); return ((BJciLinkInfo) o2).getTargetOrd().toString().compareTo(s1);}};
  //  images
  static final BImage checkIcon       = BImage.make("module://icons/x16/ok.png");
  /**
   * Shared by the single-point and query browse buttons.
   */
  static final BImage browseIcon      = BImage.make("module://icons/x16/open.png");
  //  column vars
  static final int COL_ADD            =  0;
  /**
   * Column indices used by the model, controller and renderer; index 0 is the add checkbox that
   * paintCell draws as an icon.
   */
  static final int COL_POINT_NAME     =  1; 
  static final int COL_POINTORD       =  2; 
  static final int COL_SLOT           =  3; 
  static final int COL_TYPE           =  4; 
  /**
   * Count of the five COL_ indices 0 to 4; getColumnCount returns it, so a new column needs both a
   * constant and a bump here.
   */
  static final int columcount         =  5;
  //  query types
  static final int SINGLEPOINT        =  1;
  /**
   * Values for selectType; single-point is the default set in init.
   */
  static final int BQLPOINTS          =  2;

  /**
   * Looks up every label and message by key in this class's lexicon.
   */
  private static UiLexicon lex = new UiLexicon(BJciPointChooser.class);
  /**
   * creates main method for standalone program.
   *
   *  @param    args    String[]
   *  @see      String
   */
  public static void main(String[] args) throws Exception
  {
   /* now display the widget */
   BJciPointChooser demo = new BJciPointChooser();
   // The no-argument constructor leaves wbShell null and linkToOrd NULL; the window opens at x
   // 100, y 100 with size 950 by 620.
   demo.setTitle(lex.getText("linkPointChooser.selectPointsToLink"));
   /* open the widget */
   demo.open( 100, 100, 950,620 );
  }
     
  /**
   * Load demo points
   *
   */
  public void doLoadDemoPoints() 
  {
   // Builds ten disabled rows, point-0 to point-9, each with the same target ord and slot names
   // facet0 to facet9, for running without a station.
   Array rows = new Array(BJciLinkInfo.class);

   int rowcount = 10;
   for(int x = 0;x < rowcount;x++) {
    String targetName = "point-" + x;        
    String targetOrd  = "station:|slot:/Drivers/JciN2Network/TEC1/points/OA$2dT";
    String sourcePointName  = "out";
    String sourcePointType  = "Numeric Writable";
    String linkSlotName = "facet" + x;
    boolean linkEnabled = false;

    //  create current time strings
    Date dt = new Date();
    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
    String s = sdf.format(dt);
    sdf = new SimpleDateFormat("HH.mm.ss"); s = sdf.format(dt);
    BJciLinkInfo p = new BJciLinkInfo();
    p.setSourceName("src");

    BOrd ord = BOrd.NULL;
    p.setSourceOrd(ord);
    p.setSourceSlotName(sourcePointName);
    //  set the target attributes
    String orgs = TextUtil.replace(targetOrd, "local:|","");
    p.setTargetName(targetName);
    p.setTargetOrd(BOrd.make(orgs));
    p.setTargetType(sourcePointType);
    p.setTargetSlotName(linkSlotName);
    p.setEnabled(linkEnabled);
    rows.add(p);
   }
   // Replaces ptrows outright; selectedRow is not reset on this path because doLoadPoints returns
   // before its reset.
   ptrows = rows; 
  }
  /**
   * Column insert sort.
   *
   */
  public void columnSort(Array a, Comparator c)
  {
   // In-place insertion sort that prints the target names to standard output before, after each
   // pass and at the end.
   BJciLinkInfo d;
   for(int j = 0; j < a.size(); j++) {d = (BJciLinkInfo) a.get(j);System.out.print(d.getTargetName()+ ' ');}
   for(int i = 1; i < a.size(); i++)
   {
    // Swaps only while the left row compares strictly greater, so equal rows keep their order; for
    // names c, a, b the passes give a, c, b and then a, b, c.
    for(int j = i; j > 0 && c.compare(a.get(j-1), a.get(j)) > 0; j--)
    {
     //items are in wrong order, so swap them
     Object temp = a.get(j);
     a.set(j,(a.get(j-1)));
     a.set(j-1, temp);
    }
    for(int j = 0; j < a.size(); j++) {d = (BJciLinkInfo) a.get(j);System.out.print(d.getTargetName()+ ' ');}
   }
   for(int j = 0; j < a.size(); j++) {d = (BJciLinkInfo) a.get(j);System.out.print(d.getTargetName()+ ' ');}
  }

  /**
   * handle cancel button.
   *
   *  @return    CommandArtifact    CommandArtifact
   *  @throws   Exception
   */
  public CommandArtifact doCancel() throws Exception
  {
   // Both buttons are disabled before the dialog closes, so a second click cannot run the command
   // again.
   bSave.setEnabled(false);
   bCancel.setEnabled(false);
   close();
   return null;
  }

  /**
   * Save the selected rows either as links in the point link folder
   * or as points of the point group, then close the dialog.
   */
  public CommandArtifact doSave(BObject target) throws Exception
  {
   // The dialog closes after either save path, even when rows were skipped with an error, so
   // skipped rows are not retried.
   if(addToLinkFolder == true) {
    savePointLinks();
   } else {
    savePointGroups();
   }
   close();
   return null;
  }

  /**
   * For each enabled row, escapes the row name into a slot name and resolves the row's ord against
   * the shell's active target. It adds a BJciLink under that name whose source is the ord and the
   * row's slot. An empty or existing name, or an ord that resolves to a non-component, shows an
   * error dialog and skips only that row.
   */
  public void savePointLinks() {
   int siz = this.ptrows.size();
   BJciLinkInfo cur;
   // Resolve base for every row ord, taken once from the shell's active ord target.
   BObject obj = this.wbShell.getActiveOrdTarget().get();
   // Found once through the appliance service, and every enabled row is added to this one folder.
   BJciLinkFolder ptFolder = getLinkFolder();
   for(int x = 0; x < siz; x++) {
    cur = (BJciLinkInfo) this.ptrows.get(x);
    if(cur.getEnabled()) {//  if row enabled/selected to be added
     //  get the name and slot            
     String srcName = SlotPath.escape(cur.getTargetName());
     // The row's target slot becomes the link's source slot; a control point row carries "out"
     // here.
     String slotName = cur.getTargetSlotName();
     //  get source and determine if component or point      
     BOrd srcOrd = cur.getTargetOrd();
     if(srcName.length() == 0) {
      BDialog.error(this.wbShell,lex.getText("jciPointLinkManager.errorInvalidPointLinkName"));
      System.out.println("LinkSourcePoint Save ERROR: srcName length = 0 for: "+srcOrd);
      continue;
     }
     //  does this source name already exist in pointlink folder
     if(ptFolder.get(srcName) != null) {
      BDialog.error(this.wbShell,lex.getText("jciPointLinkManager.errorDuplicatePointLinkName") + " : "+srcName);
      System.out.println("LinkSourcePoint Save ERROR: srcName Exists: "+srcName+", ORD = "+srcOrd);
      continue;
     } 

     BOrd targetOrd = BOrd.NULL;
     BObject tmpTarget = null;
     try {
      targetOrd = srcOrd;
      // If resolution throws, the stack trace is printed and targetOrd still holds the row's ord
      // with tmpTarget null, so the link is added without a source type.
      tmpTarget = targetOrd.resolve(obj).get();
      if((tmpTarget instanceof BComponent) == false) {
       targetOrd = null;
       System.out.println("LinkSourcePoint Save ERROR for: "+srcName+" :Invalid Link Source Type");
       BDialog.error(this.wbShell,lex.getText("jciPointLinkManager.errorInvalidLinkSourceType") + " : "+srcName);
       continue;
      }
     } catch (Exception ex) {
      ex.printStackTrace();
     }
     if(targetOrd != null) {
      BJciLink link = new BJciLink();
      link.setSourceOrd(targetOrd);
      link.setSourceSlotName(slotName);
      if(tmpTarget != null) {link.setSourceType(tmpTarget.getType().getTypeName());}
      // Added under the escaped name checked above, with the source type taken from the resolved
      // object's type name when one was found.
      ptFolder.add(srcName, link);
     }
    } 
   }//- for
  }

  /**
   * For each enabled row whose ord resolves to a control point, adds a BJciPointGroupPoint under
   * the escaped row name to the component at linkToOrd. A name that already exists there is
   * skipped without a dialog.
   */
  public void savePointGroups() {
   int siz = this.ptrows.size();
   BJciLinkInfo cur;
   BObject obj = this.wbShell.getActiveOrdTarget().get();
   // The destination is resolved against the same active target as the rows and cast to
   // BComponent.
   BComponent pgHome = (BComponent) this.linkToOrd.resolve(obj).get();
   for(int x = 0; x < siz; x++) {
    cur = (BJciLinkInfo) this.ptrows.get(x);
    if(cur.getEnabled()) {//  if row enabled/selected to be added
     //  get the name and slot            
     String srcName = SlotPath.escape(cur.getTargetName());
     // An enabled row with an empty name ends the loop, so no row after it is saved.
     if(srcName.length() == 0) return;
     //  get source and determine if component or point      
     BOrd srcOrd = cur.getTargetOrd();
     BObject tmpTarget = null;
     BOrd targetOrd = BOrd.NULL;
     try {
      targetOrd = srcOrd;
      // If resolution throws, the trace is printed and targetOrd keeps the row's ord, so the point
      // is still added.
      tmpTarget = targetOrd.resolve(obj).get();
      if((tmpTarget instanceof BControlPoint) == false) {
       targetOrd = null;
      }
     } catch (Exception ex) {
      ex.printStackTrace();
     }
     // Checked against the live children, so a repeated name among the selected rows adds only its
     // first row.
     if(targetOrd != null && pgHome.get(srcName) == null) {
      BJciPointGroupPoint grp = new BJciPointGroupPoint();
      grp.setPointOrd(targetOrd);
      pgHome.add(srcName, grp);
     }
    }           
   }//- for
  }
  /**
   * Get link folder home
   *
   * @return    BJciLinkFolder
   */
  public BJciLinkFolder getLinkFolder() {
   // Appends the appliance service query to the shell's active ord. Any failure is printed and
   // gives null.
   BJciLinkFolder pointFolder = null;
   BJciApplianceApp jciService = null;

   try {      
    BOrd agentOrd    = BOrd.make(this.wbShell.getActiveOrd(), "service:jciFxDriver:JciApplianceApp");
    jciService = (BJciApplianceApp) agentOrd.get();
    pointFolder = jciService.getLinkFolder();
   } catch (Exception ex) {
    System.out.println("getLinkFolder get service:jciFxDriver:JciApplianceApp ERROR ");
    ex.printStackTrace();
   }
   return pointFolder;
  }
  /**
   * Same service lookup as getLinkFolder, returning the point group home; a failure prints one
   * line, without the stack trace, and gives null.
   */
  public BJciPointGroup getPointGroupHome() {
   BJciPointGroup gHome = null;
   BJciApplianceApp jciService = null;

   try {      
    BOrd agentOrd    = BOrd.make(this.wbShell.getActiveOrd(), "service:jciFxDriver:JciApplianceApp");
    jciService = (BJciApplianceApp) agentOrd.get();
    gHome = jciService.getPointGroupHome();
   } catch (Exception ex) {
    System.out.println("getPointGroupHome get service:jciFxDriver:JciApplianceApp ERROR ");
   }
   return gHome;
  }
  /**
   * builds the pane holding the cancel and add buttons.
   *
   *  @return    BGridPane    BGridPane
   */
  private final BGridPane makeEditButtonPane()
  {
   BGridPane pane = new BGridPane();
            
   // The commands must exist before the buttons, because each button takes its label and action
   // from its command.
   cancelCmd   = new Cancel(this); 
   saveCmd      = new Save(this); 
   bSave        = BAbstractButton.make(saveCmd);
   bCancel      = BAbstractButton.make(cancelCmd);

   bSave.setEnabled(true);
   bCancel.setEnabled(true);
            
   BInsets     in = BInsets.make(5, 5, 5, 5);
   bSave.setPadding(in); 
   bCancel.setPadding(in); 
            
   // Cancel is added before Save, so in the two-column grid Cancel sits on the left.
   pane.add("bCancel", bCancel);
   pane.add("bSave", bSave);

   // Two columns keep both buttons on one row.
   pane.setColumnCount(2);           
   return pane;
  }

  /**
   * Load source points (BJciLinkInfo) into ptrows.
   */
  public void doLoadPoints(BWbShell wbShell, String source, boolean single) {
   //  if wbshell is null, then this is a standalone test, so we load demo points
   if(wbShell == null) {
    // The null check uses the parameter, while the resolve base below comes from the field;
    // callers pass the field.
    doLoadDemoPoints();
    return;
   }
   Array rows = new Array(BJciLinkInfo.class);

   //- Get point data from source and put in temp array
   BObject resolveBase = this.wbShell.getActiveOrdTarget().get();

   // Single mode gives one row. An empty source gives one blank row, a new ord gives a row built
   // from the component, and an unchanged ord reuses onerow.
   if(single == true) {// just one point
    BJciLinkInfo p = new BJciLinkInfo();
    if(source.length() == 0) {//  no entries yet
     rows.add(p);
    } else {
     if(this.lastSingle.equalsIgnoreCase(source) == false) {

      if(source.length() > 0) {//  ord entered copy attributes from the component
       BOrd ord = BOrd.make(source);
       // The typed ord is resolved against the active target and is expected to be a component.
       BComponent comp = (BComponent) ord.resolve(resolveBase).get();
       String pgName = "";
       // Prefixes the device name when the point sits in a device's points extension, otherwise
       // the parent's name. A point shown as "Zone Temp" under device TEC1 becomes "TEC1_Zone
       // Temp".
       if(comp.getParent() instanceof BPointDeviceExt) {
        pgName = SlotPath.unescape(comp.getParent().getParent().getName()) + '_';
       } else if(comp.getParent() != null && comp.getParent().getName() != null) {
        pgName = SlotPath.unescape(comp.getParent().getName()) + '_';
       }
       p.setTargetName(pgName + comp.getDisplayName(null));
       p.setTargetOrd(ord);
       p.setEnabled(true);
       // Control points are linked from their "out" slot; other components get an empty slot name.
       if(comp instanceof BControlPoint) {
        p.setTargetSlotName("out");
       } else {p.setTargetSlotName("");
       }
       rows.add(p);
      } else {
       p.setTargetName(source);
      }
      // Cached so the next load with the same text returns these rows.
      this.onerow = rows;
     } else {
      rows = this.onerow;
     }
    }
   } else {//  query

    // Query mode runs the BQL only when the text differs from lastQuery ignoring case; an empty
    // query yields one blank unchecked row that is not cached.
    if(this.lastQuery.equalsIgnoreCase(source) == false) {
     if(source.length() > 0) {          
      BITable results = null;
      BOrd qryOrd = null;

      //- now add the display name, slot path, type and out columns to the select
      String srcOrd = source;
      // Only a "select *" found after index 0, as inside an ord like "...|bql:select * from ...",
      // is rewritten. A query that names its own columns must list display name, slot path, type
      // and slot in that order, because columns are read by position.
      if(source.indexOf("select *") > 0) {
       srcOrd = TextUtil.replace(source,"select *", "select displayName, slotPath, type.displayName, out");
      }
      qryOrd = BOrd.make(srcOrd);
      // The query runs against the shell's active target, and the result is used as a table.
      results = (BITable) qryOrd.get(wbShell.getActiveOrdTarget().get());
      Column colName     = results.getColumns().get(0);
      Column colPath     = results.getColumns().get(1);
      Column colType     = results.getColumns().get(2);
      Column colSlot     = results.getColumns().get(3);

      int numpoints = results.size();
      for(int x = 0; x < numpoints; x++) {                  
       String pointName = results.getString(x, colName);
       String pointPath = results.getString(x, colPath);
       String pointType = results.getString(x, colType);
       String pointSlot = results.getString(x, colSlot);
       boolean pointState = false;

       BJciLinkInfo p = new BJciLinkInfo();

       // Each result's slot path is resolved so the parent can give the name prefix and the type
       // can be checked.
       BComponent comp = (BComponent) BOrd.make(pointPath).resolve(resolveBase).get();
       String pgName = "";
       if(comp.getParent() instanceof BPointDeviceExt) {
        pgName = SlotPath.unescape(comp.getParent().getParent().getName()) + '_';
       } else if(comp.getParent() != null && comp.getParent().getName() != null) {
        pgName = SlotPath.unescape(comp.getParent().getName()) + '_';
       }
       // Only control points become rows; any other component the query returns is dropped.
       String pathName = pgName + pointName;            
       //  very important check... we do not want other types of components
       if(comp instanceof BControlPoint) {
        //- save into point array for use
        //  this fixes the slot name instead of ord relative
        String orgs = TextUtil.replace(pointPath, "local:|","");
        // Query rows start unchecked, so the user ticks the add column for each point to save.
        p.setTargetName(pathName);
        p.setTargetOrd(BOrd.make(orgs));
        p.setTargetType(pointType);
        p.setTargetSlotName(pointSlot);                  
        p.setEnabled(pointState);                           
        // Within this branch comp is always a control point, so the slot read from the query is
        // replaced by "out".
        if(comp instanceof BControlPoint) {
         p.setTargetSlotName("out");
        } else {p.setTargetSlotName("");
        }
        rows.add(p);
       }
      }//- for
      // Cached with the query text compared on the next load.
      this.qryrows = rows;
     } else {//  empty query string, so just create empty row
      BJciLinkInfo emptyRow = new BJciLinkInfo();
      emptyRow.setEnabled(false);
      rows.add(emptyRow);
     }
    } else {
     rows = this.qryrows;
    }
   }
   // The edit fields show row 0, which matches selectedRow being reset to 0 below.
   if(rows.size() > 0) {
    BJciLinkInfo my = (BJciLinkInfo) rows.get(0);
    this.linkNameField.setText(my.getTargetName());
    this.linkSlotName.setText(my.getTargetSlotName());
   }
   // ptrows is replaced, not changed in place; callers must call updateTable so the table reads
   // the new array.
   this.ptrows = rows;
   this.selectedRow = 0;
  }
        
  /**
   * builds pane for the jci link point chooser table and edit sections.
   *
   * @param wbShell  
   *
   * @return    BWidget    BEdgePane with the table, edit fields and buttons
   */
  public BWidget buildLinkPointsPane(BWbShell wbShell, String dialogTitle, BOrd linkTo) 
  {
   //  save from initial Widget
   this.wbShell = wbShell;
   //  this is our ord to save to
   this.linkToOrd = linkTo;
     
   //  table stuff
   table = new BTable(new LinkPointTableModel(), new Controller());
   // The renderer draws the add column as a check icon taken from each row's enabled flag.
   table.setCellRenderer(new CellRenderer());                          
   // Single selection matches the one selectedRow index that the name field edits.
   table.setMultipleSelection(false);
   //  add the data
   table.getModel().updateTable(true);
   String tableTitle = lex.getText("linkPointChooser.choosePoints");
   this.setTitle(dialogTitle);             
   BTitlePane tPane = BTitlePane.makePane(tableTitle,table);

   // linkToOrd is stored above because the edit-field builder below reads it to prefill the
   // single-point field.
   BGridPane buttons = makeEditButtonPane();
   BBorderPane bPane = new BBorderPane(buttons,5,5,5,5);
   bPane.setBorder(BBorder.solid);
    
   //  pane to edit link name or target information
   BWidget lpanel = buildLinkPointEditFields(wbShell);

   //  scroll pane
   BScrollPane scroller = new BScrollPane(lpanel);
   // The scroll pane keeps the edit fields reachable when the split gives them little room.
   scroller.setViewportBackground(BColor.lightGray.toBrush());
    
   //  split pane
   BSplitPane jciLinkPointSplit = new BSplitPane( tPane, scroller);
   jciLinkPointSplit.setDividerWidth(6);
   jciLinkPointSplit.setOrientation( BOrientation.vertical  );
    
   //  Grid pane top level
   BEdgePane mainPane = new BEdgePane();
   // The table and edit fields share the center, with the button bar fixed at the bottom.
   mainPane.setCenter(jciLinkPointSplit);
   mainPane.setBottom(bPane);
   return mainPane;
  }
        
  /**
   * Builds pane which contains edit link point name or target values.
   *
   * @param wbShell                     WbShell
   *
   *
   * @return       BWidget      The edit fields inside a border pane
   */
  public BWidget buildLinkPointEditFields(BWbShell wbShell)
  {
   // Two-column grid of label and widget pairs; the child names "a" to "j" only need to be unique.
   BGridPane pane = new BGridPane(2);
   pane.setValign(BValign.top);
  pane.setHalign(BHalign.left);
    
   //  name field
   BTextField nmf  = new BTextField("", 40, true);
   // This controller copies the text into the selected row on every key, so no separate apply step
   // exists.
   nmf.setController(new LinkFieldController());
   this.linkNameField = nmf;
   //  slot field
   BTextField sf  = new BTextField("", 10);
   // Starts with the lexicon's default slot text until a row load or cell press replaces it.
   sf.setText(lex.getText("linkPointChooser.defaultOutSlot"));
   this.linkSlotName = sf;
    
   //  default to just source point
   BGridPane vpane  = new BGridPane(2);    
   BTextField vts = new BTextField("", 60);
   this.singleField = vts;
   // Prefills the single-point field with the destination ord when one was given.
   if(this.linkToOrd.isNull()) {
    vts.setText("");
   } else {vts.setText(this.linkToOrd.toString());
   }
   BButton btnsrc = new BButton(new SingleBrowse(this));
   this.singleButton = btnsrc;
   btnsrc.setButtonStyle(BButtonStyle.normal);
   vpane.add(null, vts);
   vpane.add(null, btnsrc);            

   //  query field
   BGridPane cpane  = new BGridPane(2);
   BTextField ctvs = new BTextField("",60);
   this.queryField = ctvs;
   BButton btnqry = new BButton(new QueryBrowse(this));
   this.queryButton = btnqry;
   btnqry.setButtonStyle(BButtonStyle.normal);
   cpane.add(null, ctvs);
   cpane.add(null, btnqry);
    
   //  set up the radio pane
   ToggleCommand ct1 = new ToggleCommand(this, lex.getText("linkPointChooser.singlePoint"));
   ToggleCommand ct2 = new ToggleCommand(this, lex.getText("linkPointChooser.queryForPoints"));
   RadioGroup tg = new RadioGroup();
   tg.add(ct1);
   tg.add(ct2);
   ct1.setEnabled(true);
   
   //  set up the radio pane
   this.radios  = new BGridPane(1);
   BRadioButton radio1 = new BRadioButton(ct1);
   BRadioButton radio2 = new BRadioButton(ct2);
   this.radios.add(null, radio1);
   this.radios.add(null, radio2);
   this.radios.setEnabled(true);

   pane.add("a", new BLabel(lex.getText("linkPointChooser.labelPointSelect")));
   pane.add("b", radios);

   pane.add("c", new BLabel(lex.getText("linkPointChooser.labelSinglePoint")));
   pane.add("d", vpane);
   pane.add("e", new BLabel(lex.getText("linkPointChooser.labelQueryPoint")));
   pane.add("f", cpane);
   pane.add("g", new BLabel(lex.getText("linkPointChooser.labelLinkName")));
   pane.add("h", linkNameField);

   // The slot-name field is shown only when saving links, since point groups store no slot.
   if(this.addToLinkFolder == true) {
    pane.add("i", new BLabel(lex.getText("linkPointChooser.linkFromSlot")));
    pane.add("j", linkSlotName);
   }
   return new BBorderPane(pane, 10d, 10d, 10d, 10d);
  }
         
  /**
   * Called when the window is closed.
   *
   *  @param    event    WindowEvent
   *  @see      WindowEvent
   */
  public void windowClosing(BWindowEvent event)
  {
   // Closing the window goes through the same close as Save and Cancel.
   this.close();
  }

  /**
   * Initializes the row arrays and state fields.
   */
  private final void init()
  {
   //  default single point selection
   this.ptrows = new Array(BJciLinkInfo.class);
   // All three row arrays start empty and typed to BJciLinkInfo, so the table has zero rows before
   // any load.
   this.onerow = new Array(BJciLinkInfo.class);
   this.qryrows = new Array(BJciLinkInfo.class);
   // Empty cache keys mean the first non-empty query or ord always loads.
   this.lastQuery = "";
   this.lastSingle = "";
   this.selectedRow = 0;
   this.sourceLinkComponent = null;
   this.targetLinkComponent = null;
   this.sourceSlot = null;
   this.targetSlot = null;
   this.savedOrd = BOrd.NULL;
   this.resolveBase = null;
   // Single-point is the default mode until a radio toggle changes it.
   this.selectType = SINGLEPOINT;
  }

  /**
   * Standalone form with no shell, a NULL destination and addToLinkFolder false, used by main.
   */
  public BJciPointChooser() 
  {
   this.init(); 
   BWidget pointLinkTablePane = buildLinkPointsPane(null,"",BOrd.NULL);
   this.setContent(pointLinkTablePane);
  }    
        
  public BJciPointChooser(BWbShell wbShell, String dialogTitle, BOrd linkToOrd, boolean addToFolder)
  {
   this.init();

   this.wbShell = wbShell;
   // Set before the pane is built, because the edit fields decide from it whether to show the
   // slot-name field.
   this.addToLinkFolder = addToFolder;
   BWidget pointLinkTablePane = buildLinkPointsPane(wbShell,dialogTitle,linkToOrd);
   this.setContent(pointLinkTablePane);
  }
  /**
   * TableModel.
   *
   */
  class LinkPointTableModel extends TableModel
  {
    // TableModel
    //  sorts columns
    public void sortByColumn(int colIndex, boolean ascending) 
    {
     // Only the name and path columns sort; other column indices leave the rows and the table
     // untouched.
     if(isColumnSortable(colIndex)) 
     {
      // The selected row object is kept so its index can be found again after sorting. With rows
      // b, a and selectedRow 0, ascending gives a, b and selectedRow 1.
      Object sel = selectedRow < ptrows.size() ? ptrows.get(selectedRow) : null;
      switch(colIndex)
      {
       case COL_POINT_NAME:
        if(ascending == true) {ptrows = ptrows.sort(stdNameComparatorAscending);}
        else {ptrows = ptrows.sort(stdNameComparatorDecending);}
        break;
       case COL_POINTORD:
        if(ascending == true) {ptrows = ptrows.sort(stdPointOrdAscending);}
        else {ptrows = ptrows.sort(stdPointOrdDecending);}
        break;
       default:
        break;
      }              
      for(int i = 0; i < ptrows.size(); i++) {
       // Matched by identity; sort returns a new array holding the same row objects.
       if(ptrows.get(i) == sel) selectedRow = i;
      }
      // ptrows was replaced by the sorted array, so the model must refresh to show it.
      table.getModel().updateTable(true);
      table.repaint();
     }
    }

    public boolean isColumnSortable(int colIndex)
    {
     boolean rv = false;
     switch(colIndex)
     {
      case COL_POINT_NAME:
      case COL_POINTORD:
       rv = true;
       break;
      default:
       break;
     }
     return rv;
    }

    public int getRowCount()
    {
     // Reads ptrows live, so any replacement shows only after updateTable.
     return ptrows.size();
    }
      
    public int getColumnCount()
    {
     return columcount;
    }
        
    public String getColumnName(int index)
    {    
     // "???" is returned for any index outside the five columns.
     String  s  = "???";
     switch (index)
     {
      case COL_ADD:          s = lex.getText("linkPointChooser.addColumn"); break;
      case COL_POINT_NAME:   s = lex.getText("linkPointChooser.pointNameColumn"); break;
      case COL_POINTORD:     s = lex.getText("linkPointChooser.pointPathColumn");  break;
      case COL_SLOT:         s = lex.getText("linkPointChooser.slotColumn");  break;
      case COL_TYPE:         s = lex.getText("linkPointChooser.typeColumn");  break;
     }
     return s;
    }
      
    public Object getValueAt(int row, int col) 
    {
     // The add column keeps the "???" value because paintCell draws that column itself.
     BJciLinkInfo cur = (BJciLinkInfo) ptrows.get(row);
     String s  = "???";
     switch (col)
     {
      case COL_POINT_NAME:   s = cur.getTargetName(); break;
      case COL_POINTORD:     s = cur.getTargetOrd().toString(); break;
      case COL_SLOT:         s = cur.getTargetSlotName(); break;
      case COL_TYPE:         s = cur.getTargetType(); break;
     }
     return s;
    }
            
   }   // LinkPointTableModel 
   
  /**
   * TableController.
   *
   */
  class Controller extends TableController 
  {
      // Controller
      public void cellPressed(BMouseEvent event, int row, int col) 
      {
       // Any cell press enables both buttons again, even after doCancel disabled them.
       bSave.setEnabled(true);
       bCancel.setEnabled(true);
       super.cellPressed(event, row, col);
       // The pressed row becomes the one the name field writes to, and its name and slot are
       // copied into the edit fields.
       selectedRow = row;
       BJciLinkInfo cur = (BJciLinkInfo) ptrows.get(row);
       linkNameField.setText(cur.getTargetName());
       linkSlotName.setText(cur.getTargetSlotName());
       // A press in the add column flips the row's enabled flag, which decides whether the row is
       // saved.
       if(col == 0) {
        cur.setEnabled(!cur.getEnabled());
       }
      }
    
      /**
       * Double-clicks and popups are handled by empty methods, so they do nothing.
       */
      public void cellDoubleClicked(BMouseEvent event, int row, int col)
      {}
    
      public void cellPopup(BMouseEvent event, int row, int col)
      {}

  }
  
  /**
   * CellRenderer.
   *
   */
  class CellRenderer extends TableCellRenderer 
  {
    // TableCellRenderer

    public BBrush getForeground(Cell cell) 
    {

     BBrush brush = super.getForeground(cell);
     try
     {
      // A row index past ptrows falls back to the default brush through the catch below.
      BJciLinkInfo uc = (BJciLinkInfo) ptrows.get(cell.row);
                
      BColor bcolor = null;
      if (bcolor == null) return brush;
      else return bcolor.toBrush();
     }
     catch (IndexOutOfBoundsException e)
     {
      return brush;
     }
    }
        
    public BBrush getBackground(Cell cell) 
    {
     BBrush brush = super.getBackground(cell);

     try
     {
      BJciLinkInfo cur = (BJciLinkInfo) ptrows.get(cell.row);
                
      BColor bcolor = null;
      if (bcolor == null) return brush;
      else return bcolor.toBrush();
     }
     catch (IndexOutOfBoundsException e)
     {
      return brush;
     }
    } 
    public BBrush getSelectionForeground(Cell cell) 
    {
     if (cell.column == COL_ADD)
     {
      BJciLinkInfo uc = (BJciLinkInfo) ptrows.get(cell.row);
     }
     BColor bcolor = null;         
     // Selected cells use white text on a dark slate blue background.
     bcolor = BColor.white;
            
     if (bcolor != null) return bcolor.toBrush();
     else return getForeground(cell);
    }
        
    public BBrush getSelectionBackground(Cell cell) 
    {
     BColor bcolor = null;         
     // Paired with the white selection foreground above.
     bcolor = BColor.darkSlateBlue;
            
     if (bcolor != null) return bcolor.toBrush();
     else return getBackground(cell);
    }
        
    public void paintCell(Graphics g, Cell cell) 
    {
     // The add column paints its background and, only for enabled rows, the check icon at x 10, y
     // 0; other columns use the default text painting of getValueAt.
     BJciLinkInfo cur = (BJciLinkInfo) ptrows.get(cell.row);
     switch (cell.column)
     {
      case COL_ADD:
       {
        boolean bSet = cur.getEnabled();
        paintCellBackground(g, cell);
        if(bSet == true) g.drawImage(checkIcon, 10, 0);
       }
       break;
      default:
       {
        super.paintCell(g, cell);
       }
     }
    }
    
  }  // CellRenderer
    
  /**
   * FieldController.
   *
   */
  //  Link NameField Controller
  class LinkFieldController extends TextController
  {
   public void focusLost(BFocusEvent fevent)
   {
    super.focusLost(fevent);
   }
        
   public void keyTyped(BKeyEvent event)
   {
    // super runs first so the field text already includes the typed key before it is copied.
    super.keyTyped(event);
    // Guards an index past the rows, for example when ptrows is empty.
    if(selectedRow >= ptrows.size()) return;
    BJciLinkInfo cur = (BJciLinkInfo) ptrows.get(selectedRow);
    String newName   = linkNameField.getText();
    // The edited name is what the save methods escape into the child name; the table shows it on
    // its next repaint.
    cur.setTargetName(newName); //  now save new name
   }

  }
  /**
   * SingleBrowse.
   *
   */
  class SingleBrowse extends Command
  {
   /**
    * Constructor.
    *  @param    BWidget    The BWidget the command operates on
    */
   public SingleBrowse(BWidget nav) { super(nav, "");}

   /**
    * Get the icon for this command.
    *  @return    BImage    Icon
    *  @see      BImage
    */ 
   public BImage getIcon()
   {
    return BJciPointChooser.browseIcon;
   }
      
   /**
    * Invoke the command.
    */
   public CommandArtifact doInvoke()
   {   
    // The chooser starts at the field's ord made against the shell's active ord; an empty field or
    // the text "null" starts with no ord.
    BOrd preord = BOrd.NULL;
    try {
     String curOrdStr = singleField.getText();
     if((curOrdStr.length() > 0) && (curOrdStr.equals("null") == false)) {
      preord = BOrd.make(wbShell.getActiveOrd(), singleField.getText());
     }
    } catch (Exception e) {
     System.out.println("ERROR in SingleBrowse! ");
    }
    BIOrdChooser bldt = null;
    // Scans the registry for concrete ord choosers whose instance text starts with "Component";
    // when several match, the last one wins.
    TypeInfo[] types = Sys.getRegistry().getTypes(BIOrdChooser.TYPE.getTypeInfo());
    for(int x = 0; x < types.length; x++) {
     if(types[x].isAbstract() == false && types[x].getInstance().toString().startsWith("Component") == true) {
      bldt = (BIOrdChooser) types[x].getInstance();
     }
    }
    BObject tmpResolve = null;
    if(wbShell != null) {
     tmpResolve = wbShell.getActiveOrdTarget().get();
    }
    // openChooser gives null when the user cancels, which leaves the field and rows unchanged.
    BOrd ord = bldt.openChooser(wbShell, tmpResolve, preord, null);
    if(ord != null) {
     // The session-relative form is what doLoadPoints resolves and what lastSingle caches.
     singleField.setText(ord.relativizeToSession().toString());
     savedOrd = ord.relativizeToSession();
     doLoadPoints(wbShell, singleField.getText(), true);
     table.getModel().updateTable(true);
     table.repaint();
     // Updated after the load so a repeated load of the same text reuses onerow.
     lastSingle = singleField.getText();
    }
    return null;
   }
  }
  /**
   * QueryBrowse.
   *
   */
  class QueryBrowse extends Command
  {
   /**
    * Constructor.
    *  @param    BWidget    The BWidget the command operates on
    */
   public QueryBrowse(BWidget nav) { super(nav, "");}

   /**
    * Get the icon for this command.
    *  @return    BImage    Icon
    *  @see      BImage
    */ 
   public BImage getIcon()
   {
    return BJciPointChooser.browseIcon;
   }

   /**
    * Invoke the command.
    */
   public CommandArtifact doInvoke()
   {            
    BOrd preord = BOrd.NULL;
    try
    {
     String curOrdStr = queryField.getText();
     if((curOrdStr.length() > 0) && (curOrdStr.equals("null") == false))
     {
      preord = BOrd.make(wbShell.getActiveOrd(), singleField.getText());
     }
    }
    catch (Exception e)
    {
     System.out.println("ERROR in QueryBrowse! ");
    }
        
    BIOrdChooser bldt = null;
    TypeInfo[] types = Sys.getRegistry().getTypes(BIOrdChooser.TYPE.getTypeInfo());
    for(int x = 0; x < types.length; x++) {
     // Same registry scan as SingleBrowse, but picks the chooser whose instance text starts with
     // "Bql".
     if(types[x].isAbstract() == false && types[x].getInstance().toString().startsWith("Bql") == true) {
      bldt = (BIOrdChooser) types[x].getInstance();
     }
    }
    BObject tmpResolve = null;
    if(wbShell != null) {
     tmpResolve = wbShell.getActiveOrdTarget().get();
    }
    //  start the chooser from the last query
    preord = BOrd.NULL;
    if(lastQuery.length() > 1) {
     preord = BOrd.make(lastQuery);
    }
    BOrd ord = bldt.openChooser(wbShell, tmpResolve, preord, null);
    if(ord != null) {
     queryField.setText(ord.relativizeToSession().toString());
     savedOrd = ord.relativizeToSession();
     // Loads in query mode, running the BQL only when the text differs from lastQuery.
     doLoadPoints(wbShell, queryField.getText(), false);
     table.getModel().updateTable(true);
     table.repaint();
     // Set after the load so the chooser reopens on this query next time.
     lastQuery = queryField.getText();
    }
    return null;
   }
  }
  /**
   * RadioButton.
   *
   */
  class RadioGroup extends ToggleCommandGroup
  {
    public RadioGroup() {} 
   
    /**
     * Each toggle enables its own input and button, disables the other pair, reloads the rows for
     * that mode and shows row 0's name.
     */
    protected void selected(ToggleCommand cmd) 
    {
     super.selected(cmd);
     String response = cmd.getLabel();
     if(response.equalsIgnoreCase(lex.getText("linkPointChooser.singlePoint"))) {
      selectType = SINGLEPOINT;
      singleField.setEnabled(true);
      singleButton.setEnabled(true);
      queryField.setEnabled(false);
      queryButton.setEnabled(false);
      doLoadPoints(wbShell, singleField.getText(), true);
      table.getModel().updateTable(true);
      table.repaint();
      // Assumes single mode produced at least one row; a fresh or changed single ord always gives
      // one.
      BJciLinkInfo cur = (BJciLinkInfo) ptrows.get(0);
      String nowname = cur.getTargetName();
      linkNameField.setText(nowname);
     }
     if(response.equalsIgnoreCase(lex.getText("linkPointChooser.queryForPoints"))) {
      //  save the ptrows for the onerow name
      selectType = BQLPOINTS;
      singleField.setEnabled(false);
      singleButton.setEnabled(false);
      queryField.setEnabled(true);
      queryButton.setEnabled(true);
      // The single-mode rows are kept as onerow so switching back with the same ord text reuses
      // them.
      onerow = ptrows;
      String qry = queryField.getText();
      doLoadPoints(wbShell, qry, false);
      table.getModel().updateTable(true);
      table.repaint();
      String qryname = "";
      // Guarded, since query mode can end with zero rows when the query returns no control points.
      if(ptrows.size() > 0) {
       BJciLinkInfo cur = (BJciLinkInfo) ptrows.get(0);
       qryname = cur.getTargetName();
      }
      linkNameField.setText(qryname);
     }
    }
   } //  RadioGroup  
    
  /**
   * Cancel.
   *
   */
  class Cancel extends Command
  {        
   public Cancel(BWidget nav) { super(nav, lex.getText("linkPointChooser.buttonCancel")); } 

   public CommandArtifact doInvoke() throws Exception
   {
    // Delegates to doCancel, which disables both buttons and closes the dialog.
    return doCancel();
   }
  }// ~Cancel
    
  /**
   * Save.
   *
   */
  class Save extends Command
  {        
   public Save(BWidget nav) { super(nav, lex.getText("linkPointChooser.buttonAdd")); } 

   public CommandArtifact doInvoke() throws Exception
   {
    // No target is passed; doSave chooses its path from addToLinkFolder alone.
    return doSave(null);
   }
  }// ~Save

}   // BJciPointChooser
