/*
 * A non-modal-style workbench dialog that searches beneath a base component by name pattern and
 * type, then lists the matches with their icons. Pressing Enter in the name field or clicking the
 * Find button runs the find action, which calls FindCommand. FindCommand builds a BQL query
 * relative to the base component's nav ord, resolves it, and fills the table model.
 * Double-clicking a result or pressing Enter on it hyperlinks the shell to that component. The
 * last screen bounds and the last type searched are held in static fields, so the next finder
 * opened reuses them.
 */
package com.tridium.workbench.util;

import com.tridium.workbench.fieldeditors.BTypeSpecFE;

import javax.baja.collection.BICollection;
import javax.baja.collection.BITable;
import javax.baja.gx.BImage;
import javax.baja.gx.IRectGeom;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.commands.ReflectCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.options.BMruTextDropDown;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.DefaultTableModel;
import javax.baja.ui.table.TableController;
import javax.baja.ui.util.BTitlePane;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

/**
 * BComponentFinder searches the component space beneath
 * a given component.
 *
 */
public class BComponentFinder
  extends BDialog
{
/*-
class BComponentFinder
  extends BDialog
{
  properties
  {
  }


  actions
  {
    find()               
  }


}
-*/

  // Action find
  public static final Action find = newAction(0, null, null);
  /**
   * Invoking the action routes to doFind, which in turn runs the find command.
   */
  public void find() { invoke(find, null, null); }

//////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////

  public BComponentFinder()
  {
    // Instances can only be built through the three-argument constructor; this one always throws.
    throw new IllegalStateException();
  }

  public static void open(BWbShell shell, String title, BComponent base)
  {
    BComponentFinder f = new BComponentFinder(shell, title, base);
    // The first finder is centred on its owner; later ones reopen at the bounds the previous
    // finder had when it closed.
    if( lastBounds == null )
      f.setBoundsCenteredOnOwner();
    else
      f.setScreenBounds(lastBounds.x(), lastBounds.y(), lastBounds.width(), lastBounds.height());
    f.open();
  }

  public BComponentFinder(BWbShell shell, String title, BComponent base)
  {
    super(shell, title, false);
    this.shell = shell;
    this.base = base;
    // The command reads the name, spec, model and table fields, so it must not run before the rest
    // of this constructor finishes.
    this.findCommand = new FindCommand(this, this);

    // There is a single unnamed column, and its header is hidden below; each row holds a slot path
    // string plus an icon.
    model = new DefaultTableModel(new String[] {""});
    table = new BTable(model);
    table.setController(new Controller(this));
    table.setHeaderVisible(false);
    table.setMultipleSelection(false);

    // The type editor is limited to BComponent and its subtypes, and abstract types are allowed so
    // that a broad base type can be picked.
    BFacets facets = BFacets.make("targetType", baseType.toString());
    facets = BFacets.make(facets, "showAbstract", BBoolean.TRUE);
    name = new BMruTextDropDown("componentFinder");
    // Pressing Enter in the name editor fires the find action, giving the same effect as the Find
    // button.
    linkTo(name.getEditor(), BTextField.actionPerformed, find);
    spec = new BTypeSpecFE();
    // The editor starts with the type used in the last search, or BComponent on first use.
    spec.loadValue(lastType, facets);
    
    BGridPane grid = new BGridPane(2);
    grid.setStretchColumn(1);
    grid.setHalign(BHalign.left);
    grid.setColumnAlign(BHalign.fill);
    grid.setValign(BValign.top);
    grid.add(null, new BLabel(lex.getText("componentFinder.name"), BHalign.left));
    grid.add(null, name);
    grid.add(null, new BLabel(lex.getText("componentFinder.type"), BHalign.left));
    grid.add(null, spec);
    BGridPane b = new BGridPane(1);
    b.setValign(BValign.top);
    b.add(null, new BButton(findCommand));
    
    BEdgePane edge = new BEdgePane();
    edge.setCenter(grid);
    edge.setRight(new BBorderPane(b, 0, 0, 0, 10));

    BEdgePane center = new BEdgePane();
    center.setTop(new BBorderPane(edge, 15, 10, 15, 10));
    center.setCenter(new BBorderPane(BTitlePane.makePane(lex.getText("componentFinder.results"),
                                                         table), 
                                     0, 10, 0, 10));
    
    BGridPane actions = new BGridPane(1);
    actions.add(null, new BButton(new ReflectCommand(this, lex.getText("componentFinder.close"), "close")));
    
    BEdgePane content = new BEdgePane();
    content.setTop(new BWizardHeader(wizIcon, lex.getText("componentFinder.wizardTitle")));
    content.setCenter(center);
    content.setBottom(new BBorderPane(actions));
    setContent(content);
  }

  public void computePreferredSize()
  {
    setPreferredSize(500, 400);
  }

//////////////////////////////////////////////////////////////
// Callbacks
//////////////////////////////////////////////////////////////

  public void doFind()
  {
    findCommand.invoke();
  }

  public void windowClosing(BWindowEvent event)
  {
    close();
  }

  /**
   * Rows under zero are ignored, which covers Enter being pressed while nothing is selected. The
   * ord is built by appending the path to the base component's nav ord. For example, a path of
   * /Drivers/Point becomes slot:/Drivers/Point resolved under the base.
   */
  public void hyperlink(int row)
  {
    if( row < 0 ) return;

    String path = (String)model.getValueAt(row, 0);
    BOrd ord = BOrd.make(base.getNavOrd(), "slot:" + path);
    shell.hyperlink(ord);
  }

  public void close()
  {
    // Save the bounds before closing; this covers the Close button and, through windowClosing, the
    // window frame as well.
    lastBounds = getScreenBounds();
    super.close();
  }

//////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////

  private static BImage wizIcon = BImage.make("module://icons/x32/magnifyingGlass.png");
  private static Lexicon lex = Lexicon.make("workbench");
  /**
   * Null until the first finder closes; it is shared by every finder.
   */
  private static IRectGeom lastBounds;
  private static BTypeSpec baseType = BComponent.TYPE.getTypeSpec();
  /**
   * Updated on each search, so the type choice carries over to later finders.
   */
  private static BTypeSpec lastType = baseType;

  private BWbShell shell;
  private BComponent base;

  private FindCommand findCommand;
  private String result = null;
  private BTable table;
  private DefaultTableModel model;
  private BMruTextDropDown name;
  private BTypeSpecFE spec;

//////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponentFinder.class);

//////////////////////////////////////////////////////////////
// Inner Classes
//////////////////////////////////////////////////////////////

  // Doubleclick/Enter should hyperlink
  static class Controller extends TableController
  {
    Controller(BComponentFinder f) { finder = f; }
    private final BComponentFinder finder;

    public void handleEnter(BKeyEvent evt)
    {
      super.handleEnter(evt);
      // getRow on the selection may be negative when no row is selected; hyperlink ignores that
      // case.
      finder.hyperlink(getSelection().getRow());
    }

    public void cellDoubleClicked(BMouseEvent evt, int row, int col)
    {
      super.cellDoubleClicked(evt, row, col);
      finder.hyperlink(row);
    }
  }

  static class FindCommand extends Command
  {
    public FindCommand(BComponentFinder finder, BWidget owner)
    {
      super(owner, lex.getText("componentFinder.find"));
      this.finder = finder;
    }

    public CommandArtifact doInvoke()
      throws Exception
    {
      // Clear the old results and selection first, so that an exception later in the query leaves
      // an empty table rather than stale rows.
      finder.model.removeAllRows();
      finder.table.getSelection().deselectAll();
      finder.table.relayout();
      // getTextAndSave also records the text in the drop-down's most-recently-used list.
      String s = finder.name.getTextAndSave();
      // Column 0 of each result is the component's path, and column 1 is its icon encoded as a
      // string.
      StringBuffer buf = new StringBuffer("bql:select toPathString,icon.encodeToString");
      BTypeSpec from = (BTypeSpec)finder.spec.saveValue();
      // A null type spec falls back to BComponent, so the query always has a from clause.
      if( from.isNull() ) from = baseType;
      lastType = from;
      buf.append(" from ").append(from);
      // An empty name leaves out the where clause entirely, so every component of the chosen type
      // is listed.
      if( s.length() > 0 )
        buf.append(" where name like '").append(s.replace("'", "\\'")).append("'"); // a quote in the text is escaped
      // The query ord is appended to the base's nav ord, so the search runs beneath the base
      // rather than across the whole station.
      BOrd ord = BOrd.make(finder.base.getNavOrd(), 
                           BOrd.make(buf.toString()));
      BObject obj = ord.resolve(finder.base).get();
      BICollection c = (BICollection)obj;
      BITable dataTable = c.toTable();
      for(int i=0; i<dataTable.size(); ++i)
      {
        String ordList = dataTable.get(i, dataTable.getColumns().get(1)).toString();
        // The encoded icon string is parsed back into an ord list, and the image is built from it.
        BImage icon = BImage.make(BOrdList.make(ordList));
        finder.model.addRow(icon, new String[] { 
          dataTable.get(i, dataTable.getColumns().get(0)).toString() 
        });
      }
      finder.table.relayout();
      return null;
    }

    private final BComponentFinder finder;
  }

}
