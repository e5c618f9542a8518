/*
 * Builds the modal dialog for composing a BQL query ord, and turns an existing ord back into
 * dialog widgets. The constructor lays out three sections: the base and extent, the projection
 * (columns or one expression) and the qualifiers. It then calls doBaseChanged and parseOrd to load
 * the starting query. Dropdown edits are linked to the projChanged, columnChanged and qualChanged
 * actions, whose do-handlers rebuild rows and editors. Model.toOrd turns the widgets held in the
 * shared model back into an ord. open returns that ord on OK and records it in the MRU list, and
 * saved queries live in the "bqlQueries" options.
 */
package com.tridium.workbench.bql.builder;

import com.tridium.bql.compiler.BqlTokenizer;
import com.tridium.bql.compiler.Constants;
import com.tridium.bql.compiler.Token;
import com.tridium.bql.util.BDynamicTimeRange;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.script.ScriptField;
import com.tridium.script.ScriptUtil;
import com.tridium.ui.BOptionDialog;
import com.tridium.ui.UiEnv;
import com.tridium.ui.theme.Theme;
import com.tridium.util.AbstractStubGen;
import com.tridium.workbench.fieldeditors.BDynamicTimeRangeFE;
import com.tridium.workbench.shell.BNiagaraWbShell;
import com.tridium.workbench.shell.OpenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.IRectGeom;
import javax.baja.gx.Insets;
import javax.baja.naming.BISession;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.nav.BINavNode;
import javax.baja.space.BComponentSpace;
import javax.baja.space.BISpaceNode;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIComparable;
import javax.baja.sys.BModule;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BMenu;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.list.DefaultListModel;
import javax.baja.ui.list.ListModel;
import javax.baja.ui.options.BMruButton;
import javax.baja.ui.options.BMruOptions;
import javax.baja.ui.options.BOptions;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BTreePane;
import javax.baja.ui.tree.TreeController;
import javax.baja.ui.tree.TreeNode;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.nav.tree.BNavTree;
import javax.baja.workbench.nav.tree.NavTreeNode;
import javax.baja.workbench.ord.BIOrdChooser;

public class BBqlQueryBuilder
  extends BEdgePane
  implements BIOrdChooser
{
  /**
   * Fired by linkTo when the projection dropdown performs a list action; the framework routes the
   * invocation to doProjChanged.
   */
  public final static Action projChanged =
    newAction(0, null);

  public void projChanged()
  {
    invoke(projChanged, null, null);
  }

  /**
   * Linked to each projection dropdown's valueModified; the event identifies which dropdown
   * changed so doColumnChanged can refresh that row's alias.
   */
  public final static Action columnChanged =
    newAction(0, new BWidgetEvent(), null);

  public void columnChanged(BWidgetEvent event)
  {
    invoke(columnChanged, event, null);
  }

  /**
   * Linked to each qualifier source dropdown; doQualChanged uses the event's widget to find the
   * matching row and swap its operator list and value editor.
   */
  public final static Action qualChanged =
    newAction(0, new BWidgetEvent(), null);

  public void qualChanged(BWidgetEvent event)
  {
    invoke(qualChanged, event, null);
  }

  public Type getType() { return TYPE; }
  public final static Type TYPE = Sys.loadType(BBqlQueryBuilder.class);

  /**
   * Convenience entry that builds a builder on the given base and ord and runs it modally; returns
   * the composed ord, or null on cancel.
   */
  public static BOrd open(BWidget owner, BObject base, BOrd ord)
  {
    BBqlQueryBuilder b = new BBqlQueryBuilder(base, ord);
    return b.open(owner);
  }

  /**
   * The context argument is not used; the chooser behaves exactly like the static open.
   */
  public BOrd openChooser(BWidget owner, BObject obj, BOrd ord, Context cx)
  {
    return open(owner, obj, ord);

  }

  /**
   * Inside a workbench shell the dialog is first rebased onto the shell's active target; if no
   * remote space or fox session is found, an error display replaces the dialog and null is
   * returned.
   */
  public BOrd open(BWidget owner)
  {
    if(owner instanceof BNiagaraWbShell)
    {
      BNiagaraWbShell shell = (BNiagaraWbShell)owner;
      try
      {
        OrdTarget target = shell.getActiveOrdTarget();
        BObject base = getValidBase(target);
        reinitializeBase(base);
      }
      catch(Exception e)
      {
        e.printStackTrace();
        OpenUtil.makeErrorDisplay(shell);
        return null;
      }
    }

    int r = BDialog.open(owner, text("queryBuilder"), this, BDialog.OK_CANCEL);

    // In columns mode (expr is null) the extent chooser's cleanup runs before the ord is built;
    // the session-relative form of the result becomes the newest MRU entry.
    if(r == BDialog.OK)
    {
      if(model.expr == null)
      {
        extent.cleanup();
      }

      BOrd ord = model.toOrd();

      BMruOptions options = mru.getMruOptions();
      options.save(ord.relativizeToSession().toString());

      return ord;
    }

    return null;
  }

  /**
   * Walks the ord target chain for a remote space node or a fox session.
   *
   *@param target OrdTarget
   *@return BObject
   */
  public BObject getValidBase(OrdTarget target)
  {
    BObject base = null;

    while(target != null)
    {
      // The object is read before stepping to the base target, so the starting target itself is
      // tested first and the walk then moves outward.
      base = target.get();
      target = target.getBaseOrdTarget();

      if(base instanceof BISpaceNode)
      {
        BISession currentSession = ((BISpaceNode)base).getSession();

        if(!(currentSession instanceof BLocalHost))
        {
          return base;
        }
      }
      else if(base instanceof BFoxSession)
      {
        return base;
      }
    }
    throw new BajaRuntimeException("Cannot find Valid Base");
  }


  /**
   * Resets the UI to a new base and parses the query again.
   *
   *@param base BObject The base
   */
  public void reinitializeBase(BObject base)
  {
    // initializeBase resets model.base to the station root, so doBaseChanged and then parseOrd
    // must run to reapply the query's own base and slices; failures are only printed so the dialog
    // still opens.
    initializeBase(base);

    try
    {
      doBaseChanged(model.base);
      parseOrd(query);
    }
    catch(Exception e)
      {
        e.printStackTrace();
      }
  }

  /**
   * Initializes this dialogs base.
   *
   *@param base BObject Base used to open this dialog
   */
  public void initializeBase(BObject base)
  {
    // The station comes from the component's own space, or otherwise from resolving "station:"
    // against the base (for example a fox session). model.base is always the station root here; a
    // narrower base comes later from parseOrd.
    this.base = base;

    if(base instanceof BComponent)
    {
      station = ((BComponent)base).getComponentSpace();
    }
    else
    {
      station = (BComponentSpace)BOrd.make("station:").resolve(base).get();
    }
    model.base = station.getRootComponent();
  }

  public BBqlQueryBuilder()
  {
  }

  public BBqlQueryBuilder(BObject base, BOrd query)
  {
    // Shows the projection section by default.
    this(base, query, true);
  }

  public BBqlQueryBuilder(BObject base, BOrd query, boolean projVisible)
  {
    // Order matters: model must exist before initializeBase writes model.base, makeBase needs
    // station and model.base, and makeBase creates baseLabel, periodFE and extent, which
    // doBaseChanged uses.
    this.query = query;
    model = new Model();
    initializeBase(base);

    mru = new BMruButton("bqlQueryBuilder");
    mru.setMruController(new MruController(this));

    BButton load = new BButton(new Load(this, this), false, true);
    load.setMenuController(new LoadController());

    BToolBar bar = new BToolBar();
    bar.add(null, load);
    bar.add(null, new Save(this, this));
    bar.add(null, new Manage(this, this));
    bar.add(null, new BSeparator());
    bar.add(null, mru);

    BGridPane grid = new BGridPane(1);
    grid.setStretchColumn(0);
    grid.setColumnAlign(BHalign.fill);
    grid.setRowGap(15);
    grid.add(null, makeBase());

    // When hidden, projPane and projDrop stay null; getPropertyModel, setQuery and doProjChanged
    // test projPane for this case.
    if(projVisible)
    {
      grid.add(null, makeProjHeader());
    }

    grid.add(null, makeQualHeader());

    BEdgePane content = new BEdgePane();
    content.setTop(bar);
    content.setCenter(grid);

    setCenter(content);

    try
    {
      // Runs after the panes exist so parseOrd can add slices into them; a parse failure leaves an
      // empty query instead of aborting construction.
      doBaseChanged(model.base);
      parseOrd(query);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Header buttons get a fill brush so they blend into the colored header bar; row buttons pass
   * null and keep the default background.
   */
  private BButton makeButton(Command cmd, BColor fill)
  {
    BButton b = new BButton(cmd);
    b.setButtonStyle(BButtonStyle.toolBar);

    if(fill != null)
    {
      b.setBackground(fill.toBrush());
    }
    return b;
  }

  private BWidget makeInset(BWidget content)
  {
    // Two nested borders with zero padding: a 1px black line, then an inset edge around it.
    BBorderPane pane = new BBorderPane(
      content,
      BBorder.make("1px solid black"),
      BInsets.make(0, 0, 0, 0));

    return new BBorderPane(
      pane,
      BBorder.inset,
      BInsets.make(0, 0, 0, 0));
  }

  /**
   * Builds the "find" section and assigns baseLabel, extent, periodFE and extentParent, which
   * doBaseChanged and doProjChanged later update in place.
   */
  private BWidget makeBase()
  {
    BLabel label = new BLabel(text("find"));
    label.setForeground(BColor.white.toBrush());
    label.setFont(Theme.widget().getBoldText());
    label.setHalign(BHalign.left);

    BEdgePane a = new BEdgePane();
    a.setLeft(label);

    BBorderPane top = new BBorderPane(a, insets);
    top.setFill(BColor.make(0x666666).toBrush());

    baseLabel = new BLabel(BImage.make(station.getNavIcon()), station.getNavDisplayName(null));

    // The extent chooser's support is this builder's Support, so a change to the extent reloads
    // the column and qualifier property lists.
    extent = getExtentChooser((BObject)model.base);
    extent.setSupport(support);

    BBorderPane field = new BBorderPane(baseLabel, BBorder.solid, BInsets.make(1, 10, 1, 2));
    field.setFill(BColor.make(0xeeeeee).toBrush());

    BGridPane b = new BGridPane(4);
    b.setHalign(BHalign.left);
    b.add(null, new BLabel(text("in")));
    b.add(null, new BBorderPane(field, BBorder.inset, BInsets.DEFAULT));
    b.add(null, makeButton(new Chooser(this, this), null));

    periodFE = new BDynamicTimeRangeFE();
    // Starts at the default range; doBaseChanged shows it only when the base is a history query.
    periodFE.loadValue(BDynamicTimeRange.DEFAULT);

    b.add("period", periodFE);

    //add extent chooser
    BGridPane c = new BGridPane(1);
    c.setHalign(BHalign.right);
    c.add("extent", extent);
    // Kept so the "extent" slot can be replaced with another chooser or a BNullWidget when the
    // mode or base changes.
    extentParent = c;

    BEdgePane e = new BEdgePane();
    e.setLeft(b);
    e.setCenter(c);

    BBorderPane pane = new BBorderPane(e, insets);
    pane.setBorder(BBorder.make("top(black)"));

    BGridPane grid = new BGridPane(1);
    grid.setStretchColumn(0);
    grid.setColumnAlign(BHalign.fill);
    grid.setRowGap(0);
    grid.add(null, top);
    grid.add(null, pane);

    return makeInset(grid);
  }

  private BExtentChooser getExtentChooser(BObject obj)
  {
    // Picks the default agent of the ExtentChooser type registered for the object and instantiates
    // it.
    AgentList list = obj.getAgents().filter(filter);
    return (BExtentChooser)(list.getDefault().getInstance());
  }

  static AgentFilter filter = AgentFilter.is("workbench:ExtentChooser");

  private BWidget makeProjHeader()
  {
    BLabel label = new BLabel(text("choose"));
    label.setForeground(BColor.white.toBrush());
    label.setFont(Theme.widget().getBoldText());
    label.setHalign(BHalign.left);

    // Index 0 is columns mode and index 1 expression mode; doProjChanged and parseOrd rely on
    // these positions.
    projDrop = new BListDropDown();
    projDrop.getList().addItem(text("columns"));
    projDrop.getList().addItem(text("expression"));
    projDrop.getList().getSelection().select(0);

    linkTo(projDrop, BListDropDown.listActionPerformed, projChanged);

    BGridPane g = new BGridPane(2);
    g.setColumnGap(5);
    g.add(null, label);
    g.add(null, projDrop);

    BEdgePane a = new BEdgePane();
    a.setLeft(g);
    a.setRight(makeButton(addProj = new AddProj(this, this), BColor.make(0x666666)));

    BBorderPane top = new BBorderPane(a, BInsets.make(3, 6, 3, 6));
    top.setFill(BColor.make(0x666666).toBrush());

    BGridPane grid = new BGridPane(1);
    grid.setStretchColumn(0);
    grid.setColumnAlign(BHalign.fill);
    grid.setRowGap(0);
    grid.add(null, top);
    // Child 0 of projPane is always this header; slices are appended after it, which is why every
    // removal loop starts at index 1.
    projPane = grid;

    return makeInset(grid);
  }

  /**
   * With remove true a column slice is built: its list comes from the extent's base type, it joins
   * model.proj and gets a remove button. With remove false it is the single expression slice: its
   * list comes from the base object, it is stored as model.expr and has no remove button.
   */
  private BWidget makeProjSlice(boolean remove)
  {
    BTextDropDown drop = new BTextDropDown();

    if(remove)
    {
      drop.getList().setModel(getPropertyModelFromExtent());
      model.proj.add(drop);
    }
    else
    {
      drop.getList().setModel(getPropertyModelFromBase());
      model.expr = drop;
    }

    drop.getList().setSelectedIndex(0);
    // Item.toString returns the property name, so the editable text starts as the first property's
    // name.
    drop.setText(String.valueOf(drop.getList().getSelectedItem()));

    linkTo(drop, BTextDropDown.valueModified, columnChanged);

    BGridPane grid = new BGridPane(3);
    // The "dropdown" and "alias" names are looked up later by doColumnChanged, toOrd and parseOrd
    // through drop.getParent().get("alias").
    grid.add("dropdown", drop);
    grid.add(null, new BBorderPane(new BLabel(text("columnName")), 0, 0, 0, 15));
    grid.add("alias", new BTextField(((Item)drop.getList().getSelectedItem()).displayName));

    BEdgePane edge = new BEdgePane();
    edge.setLeft(grid);

    BBorderPane pane = new BBorderPane(edge, insets);
    pane.setBorder(BBorder.make("top(groove)"));

    if(remove)
    {
      edge.setRight(makeButton(new RemoveProj(this, this, pane, drop), null));
    }

    return pane;
  }

  /**
   * Builds a slice and then selects the item whose name equals prop, reaching the dropdown through
   * the layout built above (border pane, edge left, grid "dropdown"). If no name matches, the
   * first item stays selected. The alias field is left for parseOrd to set.
   */
  private BWidget makeProjSlice(boolean remove, String prop)
  {
    BWidget w = makeProjSlice(remove);

    BEdgePane edge = (BEdgePane)((BBorderPane)w).getContent();
    BGridPane grid = (BGridPane)(edge.getLeft());
    BTextDropDown drop = (BTextDropDown)grid.get("dropdown");

    // This local ListModel shadows the builder's model field within this method.
    ListModel model = drop.getList().getModel();

    for(int i = 0; i < model.getItemCount(); i++)
    {
      if(model.getItem(i).toString().equals(prop))
      {
        drop.getList().setSelectedIndex(i);
        drop.setText(String.valueOf(drop.getList().getSelectedItem()));
        break;
      }
    }

    return w;
  }

  private BWidget makeQualHeader()
  {
    BLabel label = new BLabel(text("qualifier"));
    label.setForeground(BColor.white.toBrush());
    label.setFont(Theme.widget().getBoldText());
    label.setHalign(BHalign.left);

    BListDropDown drop = new BListDropDown();

    drop.getList().addItem(text("all"));
    drop.getList().addItem(text("any"));
    drop.getList().setSelectedIndex(0);
    // Index 0 ("all") becomes " and " between conditions in toOrd and index 1 ("any") becomes " or
    // ".
    qualDrop = drop;

    BGridPane g = new BGridPane(2);
    g.add(null, label);
    g.add(null, drop);

    BEdgePane a = new BEdgePane();
    a.setLeft(g);
    a.setRight(makeButton(new AddQual(this, this), BColor.make(0x666666)));

    BBorderPane top = new BBorderPane(a, insets);
    top.setFill(BColor.make(0x666666).toBrush());

    BGridPane grid = new BGridPane(1);
    grid.setStretchColumn(0);
    grid.setColumnAlign(BHalign.fill);
    grid.setRowGap(0);
    grid.add(null, top);
    // As with projPane, child 0 is the header and each qualifier row follows it.
    qualPane = grid;

    return makeInset(grid);
  }

  /**
   * s is null for a new blank row, or {path, operator, value} from parseOrd. The Match is
   * registered in model.qual before doQualChanged runs, because that method finds the row by
   * searching model.qual for this source dropdown.
   */
  private BWidget makeQualSlice(String[] s)
  {
    Match m = new Match();
    model.qual.add(m);

    m.source = new BTextDropDown();
    m.source.getList().setModel(getPropertyModelFromExtent());
    m.source.getList().setSelectedIndex(0);
    m.source.setText(String.valueOf(m.source.getList().getSelectedItem()));

    if(s != null)
    {
      // The raw path text is kept even when no item name matches, for example a dotted path;
      // doQualChanged then treats the row as untyped and gives it all operators and a text field.
      m.source.setText(s[0]);

      for(int i = 0; i < m.source.getList().getItemCount(); i++)
      {
        Item item = (Item)(m.source.getList().getItem(i));

        if(item.name.equals(s[0]))
        {
          m.source.getList().setSelectedIndex(i);
          break;
        }
      }
    }

    linkTo(m.source, BTextDropDown.valueModified, qualChanged);

    m.op = new BListDropDown();
    String[] ops = Constants.OPTYPE_STRINGS;

    for(int i = 0; i < ops.length; i++)
    {
      m.op.getList().addItem(ops[i]);
    }

    // This operator list and text field are placeholders: doQualChanged below replaces both the
    // operator model and the editor to suit the selected property.
    m.op.getList().setSelectedIndex(5);
    m.editor = new BTextField("", 40);

    BGridPane grid = new BGridPane(3);
    grid.add("source", m.source);
    grid.add("op", m.op);
    grid.add("editor", m.editor);
    m.parent = grid;

    doQualChanged(new BWidgetEvent(1, m.source));

    // Operator and value from s are applied only after doQualChanged, so they land on the final
    // operator list and editor; an operator not in the list leaves index 0 selected.
    if(s != null)
    {
      for(int i = 0; i < m.op.getList().getItemCount(); i++)
      {
        if(m.op.getList().getItem(i).toString().equals(s[1]))
        {
          m.op.getList().setSelectedIndex(i);
          break;
        }
      }

      if(m.editor instanceof BTextField)
      {
        ((BTextField)m.editor).setText(s[2]);
      }
      else if(m.editor instanceof BWbFieldEditor)
      {
        try
        {
          BWbFieldEditor fe = (BWbFieldEditor)m.editor;
          // The editor's current value supplies the type used to decode s[2]; a value that is not
          // a BSimple keeps its default, and decode errors are only printed.
          BObject obj = fe.saveValue();

          if(obj instanceof BSimple)
          {
            obj = ((BSimple)obj).decodeFromString(s[2]);
            fe.loadValue(obj);
          }
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
      }
    }

    BEdgePane edge = new BEdgePane();
    edge.setLeft(grid);

    BBorderPane pane = new BBorderPane(edge, insets);
    pane.setBorder(BBorder.make("top(groove)"));
    edge.setRight(makeButton(new RemoveQual(this, this, m, pane), null));
    return pane;
  }

  public void computePreferredSize()
  {
    getCenter().computePreferredSize();
    // Width is kept at 750 or more; height follows the content.
    double pw = Math.max(750, getCenter().getPreferredWidth());
    double ph = getCenter().getPreferredHeight();
    setPreferredSize(pw, ph);
  }

  /**
   * Used by MRU selection and saved-query loading. Both model lists and every slice row (children
   * after index 0) are cleared before the new ord is parsed, then the dialog height is refit. The
   * base field is unchanged, so the new ord's sub-ord resolves against it.
   */
  private void setQuery(BOrd ord)
  {
    try
    {
      model.expr = null;
      model.proj.clear();
      model.qual.clear();

      if(projPane != null)
      {
        BWidget[] kids = projPane.getChildWidgets();

        for(int i = 1; i < kids.length; i++)
        {
          projPane.remove(kids[i].getPropertyInParent());
        }
      }

      if(qualPane != null)
      {
        BWidget[] kids = qualPane.getChildWidgets();

        for(int i = 1; i < kids.length; i++)
        {
          qualPane.remove(kids[i].getPropertyInParent());
        }
      }

      parseOrd(ord);
      resize();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void resize()
  {
    // Only acts when hosted in a BDialog. The x, y and width stay the same and the height becomes
    // the preferred height plus window insets, so adding or removing rows grows or shrinks the
    // window.
    if(getShell() instanceof BDialog)
    {
      BDialog dlg = (BDialog)getShell();
      Insets insets = UiEnv.get().getWindowInsets(dlg);

      dlg.computePreferredSize();
      double h = dlg.getPreferredHeight() + insets.top + insets.bottom;
      IRectGeom cur = dlg.getScreenBounds();
      dlg.setScreenBounds(cur.x(), cur.y(), cur.width(), h);
    }
  }

  public void doBaseChanged(BINavNode node)
  {
    // A component space stands for its root component, so the label, extent and property lists
    // always work from a component.
    if(node instanceof BComponentSpace)
    {
      node = ((BComponentSpace)node).getRootComponent();
    }

    model.base = node;
    baseLabel.setText(node.getNavDisplayName(null));
    baseLabel.setImage(BImage.make(node.getNavIcon()));
    periodFE.setVisible(model.isHistoryQuery());

    BExtentChooser ec = getExtentChooser((BObject)model.base);

    // A chooser of the same type is reused and only told about the new root, so its settings
    // survive. A different type replaces it only in columns mode; in expression mode the extent
    // slot holds a BNullWidget and doProjChanged fetches a fresh chooser when switching back.
    if(extent.getType().equals(ec.getType()))
    {
      extent.rootChanged(model.base);
    }
    else if(model.expr == null)
    {
      extent = ec;
      extent.setSupport(support);
      extent.rootChanged(model.base);
      extentParent.set("extent", extent);
      support.changed();
    }

    // In expression mode the list is rebuilt from the new base's properties, keeping the previous
    // selection when a property with the same name exists, otherwise index 0.
    if(model.expr != null)
    {
      ListModel m = model.expr.getList().getModel();
      int index = m.getSelection().getItem();
      String curr = m.getItem(index).toString();

      m = getPropertyModelFromBase();
      model.expr.getList().setModel(m);
      model.expr.getList().setSelectedIndex(0);

      for(int k = 0; k < m.getItemCount(); k++)
      {
        if(m.getItem(k).toString().equals(curr))
        {
          model.expr.getList().setSelectedIndex(k);
          break;
        }
      }

      model.expr.relayout();
    }
  }

  /**
   * Projection dropdown index last handled; starting at 0 matches the initial "columns" selection,
   * so repeated calls with no change do nothing.
   */
  int last = 0;

  public void doProjChanged()
  {
    if(projPane == null)
    {
      return;
    }

    int index = projDrop.getList().getSelection().getItem();

    if(index == last)
    {
      return;
    }

    last = index;
    // Add-column is enabled only in columns mode (index 0).
    boolean v = index == 0;
    addProj.setEnabled(v);

    BWidget[] kids = projPane.getChildWidgets();

    // Switching to expression mode drops all column slices, adds one expression slice and hides
    // the extent. Switching back clears expr, removes that slice (child 1) and installs a fresh
    // extent chooser for the current base.
    if(!v)
    {
      model.proj.clear();

      for(int i = 1; i < kids.length; i++)
      {
        projPane.remove(kids[i].getPropertyInParent());
      }
      projPane.add(null, makeProjSlice(false));
      extentParent.set("extent", new BNullWidget());
    }
    else
    {
      model.expr = null;

      if(kids.length > 1)
      {
        projPane.remove(kids[1].getPropertyInParent());
      }
      extent = getExtentChooser((BObject)model.base);
      extent.setSupport(support);
      extentParent.set("extent", extent);
    }

    // In both modes every qualifier row is removed from the pane, since the qualifier's meaning
    // depends on the mode.
    kids = qualPane.getChildWidgets();

    for(int i = 1; i < kids.length; i++)
    {
      qualPane.remove(kids[i].getPropertyInParent());
    }

    resize();
  }

  public void doColumnChanged(BWidgetEvent event)
  {
    BTextDropDown drop;

    // The event may come from the dropdown itself or from a child widget inside it, so the parent
    // is taken in the second case.
    if(event.getWidget() instanceof BTextDropDown)
    {
      drop = (BTextDropDown)event.getWidget();
    }
    else
    {
      drop = (BTextDropDown)event.getWidget().getParentWidget();
    }

    BTextField field = (BTextField)drop.getParent().get("alias");
    // The alias is reset to the newly selected property's display name, replacing any alias typed
    // earlier.
    field.setText(((Item)drop.getList().getSelectedItem()).displayName);
  }

  public void doQualChanged(BWidgetEvent event)
  {
    BTextDropDown drop;

    if(event.getWidget() instanceof BTextDropDown)
    {
      drop = (BTextDropDown)event.getWidget();
    }
    else
    {
      drop = (BTextDropDown)event.getWidget().getParentWidget();
    }

    for(int i = 0; i < model.qual.size(); i++)
    {
      Match m = (Match)(model.qual.get(i));

      // Rows are matched by identity with the dropdown that fired the event, so each Match's
      // source must be the instance stored in model.qual.
      if(m.source == drop)
      {
        Item item = (Item)(m.source.getList().getSelectedItem());

        // Typed text that is not the selected item's name, or an item with no prototype instance,
        // gets all seven operators and a plain text field.
        if(!drop.getText().equals(item.toString()) || item.obj == null)
        {
          m.op.getList().setModel(getAllOpModel());
          m.editor = new BTextField("", 40);
        }
        else
        {
          // The string test comes first. Strings get = and like, comparables get the six
          // comparison operators, and other values get = and !=; the value editor is the field
          // editor made for the prototype and preloaded with it.
          if(item.obj instanceof BString)
          {
            m.op.getList().setModel(getStringOpModel());
          }
          else if(item.obj instanceof BIComparable)
          {
            m.op.getList().setModel(getComparableOpModel());
          }
          else
          {
            m.op.getList().setModel(getObjectOpModel());
          }
          BWbFieldEditor ed = BWbFieldEditor.makeFor(item.obj);
          ed.loadValue(item.obj);
          m.editor = ed;
        }

        m.op.getList().setSelectedIndex(0);
        // Resets the operator to index 0 and swaps the row's "editor" slot so the new editor
        // replaces the old one in the layout.
        m.parent.set("editor", m.editor);
      }
    }
  }

  /**
   * Full operator set, used when the value type is unknown.
   */
  private ListModel getAllOpModel()
  {
    ListModel m = new DefaultListModel();
    m.addItem("=");
    m.addItem("!=");
    m.addItem("<");
    m.addItem("<=");
    m.addItem(">");
    m.addItem(">=");
    m.addItem("like");
    return m;
  }

  private ListModel getStringOpModel()
  {
    ListModel m = new DefaultListModel();
    m.addItem("=");
    m.addItem("like");
    return m;
  }

  private ListModel getComparableOpModel()
  {
    ListModel m = new DefaultListModel();
    m.addItem("=");
    m.addItem("!=");
    m.addItem("<");
    m.addItem("<=");
    m.addItem(">");
    m.addItem(">=");
    return m;
  }

  private ListModel getObjectOpModel()
  {
    ListModel m = new DefaultListModel();
    m.addItem("=");
    m.addItem("!=");
    return m;
  }

  private ListModel getPropertyModelFromBase()
  {
    // Used for the expression list: properties of the base object itself.
    return getPropertyModel((BObject)model.base);
  }

  /**
   * Builds a prototype of the extent's base type to list its properties; abstract types get a
   * concrete stub class from AbstractStubGen. On any failure obj stays null and is passed on to
   * getPropertyModel.
   */
  private ListModel getPropertyModelFromExtent()
  {
    BObject obj = null;

    try
    {
      BTypeSpec spec = extent.getBaseType().getTypeSpec();
      Type type = spec.getResolvedType();

      if(type.isAbstract())
      {
        Class cls = AbstractStubGen.getConcreteClass(type.getTypeClass());
        obj = (BObject)cls.newInstance();
      }
      else
      {
        obj = type.getInstance();
      }
    }
    catch(Throwable e)
    {
      e.printStackTrace();
    }

    return getPropertyModel(obj);
  }

  private ListModel getPropertyModel(BObject obj)
  {
    // Whether the projection section exists is passed to ScriptUtil.scriptFields as its second
    // argument.
    boolean v = projPane != null;
    ScriptField[] fields = ScriptUtil.scriptFields(obj, v);
    Item[] s = new Item[fields.length];

    for(int i = 0; i < fields.length; i++)
    {
      // Each Item holds the script name, a display name and a prototype instance of the field's
      // type. The prototype is null when the type is abstract or fails to resolve, and such items
      // later get a text editor.
      s[i] = new Item(fields[i].scriptName(), fields[i].scriptDisplayName(obj, null), null);

      try
      {
        Type type = Sys.getType(fields[i].scriptType());

        if(!type.isAbstract())
        {
          s[i].obj = type.getInstance();
        }
      }
      catch(Exception e)
      {
      }
    }

    // Items are sorted by name so every list built from any object has a stable order.
    Arrays.sort(s, new ItemComparator());

    ListModel m = new DefaultListModel();

    for(int i = 0; i < s.length; i++)
    {
      m.addItem(s[i]);
    }

    return m;
  }

  private void parseOrd(BOrd ord)
    throws Exception
  {
    // An empty or null ord leaves the dialog blank.
    if(ord.isNull() || ord.toString().length() == 0)
    {
      return;
    }

    OrdQuery[] qs = ord.parse();
    OrdQuery q = qs[qs.length-1];

    ArrayList temp1 = new ArrayList();
    ArrayList temp2 = new ArrayList();
    ArrayList as = new ArrayList();
    boolean and = true;
    int end = qs.length;

    // Only an ord whose last query is bql is parsed. Everything before it becomes the base: for
    // queries [station:, slot:/a, bql:…], end is 2 and the sub-ord is the first two, resolved
    // against base and applied through doBaseChanged.
    if(q.getScheme().equals("bql"))
    {
      end--;
      BOrd sub = ord.getSubOrd(0, end);

      OrdQuery[] subQs = sub.parse();
      if(subQs[subQs.length - 1].getScheme().equals("history"))
      {
        sub = parseHistorySubOrd(sub, subQs);
      }
      BObject obj = sub.resolve(base).get();
      doBaseChanged((BINavNode)obj);
    }
    else
    {
      return;
    }

    String body = q.getBody();
    int i;

    // A body without "select" (in any case) and not "null" is read as expression mode. The text up
    // to the first space, or the whole body if none, is matched by name in the expression list;
    // for body "name" the item named "name" is selected.
    if(body.toLowerCase().indexOf("select") == -1 && !body.equals("null"))
    {
      projDrop.setSelectedIndex(1);
      doProjChanged();

      for(i = 0; i < body.length(); i++)
      {
        if(body.charAt(i) == ' ')
        {
          break;
        }
      }

      if(i > 0)
      {
        String toMatch = body.substring(0, i);
        ListModel m = model.expr.getList().getModel();

        for(int j = 0; j < m.getItemCount(); j++)
        {
          Item item = (Item)(m.getItem(j));

          if(item.name.equals(toMatch))
          {
            model.expr.getList().setSelectedIndex(j);
            break;
          }
        }
      }

      return;
    }

    // Otherwise columns mode is forced; doProjChanged also clears rows left over from any earlier
    // mode.
    if(projDrop != null)
    {
      projDrop.setSelectedIndex(0);
    }
    doProjChanged();

    // One pass over the body tokens. The select clause collects column paths and aliases, the
    // where clause collects condition triples, the extent clause is handed to the extent chooser,
    // and any other token is skipped.
    BqlTokenizer tokenizer = new BqlTokenizer(q.getBody());
    Token token = tokenizer.next();

    // token types: 1 ident, 2 end of input, 11 comma, 12 dot,
    // 13 select, 14 as, 15 where, 16 extent
    while(token.type != 2)
    {
      switch(token.type)
      {
        case 13:
        {
          token = tokenizer.next();

          while((token.type != 16) &&
                (token.type != 15) &&
                (token.type != 2))
          {
            if(token.type == 1)
            {
              String lex = token.lex;

              token = tokenizer.next(); //get dot or comma

              // Dotted identifiers are joined, so tokens a . b . c give the path "a.b.c".
              while(token.type == 12)
              {
                token = tokenizer.next(); //get ident

                lex = lex + "." + token.lex;
                token = tokenizer.next();
              }

              temp1.add(lex);

              // An empty alias is recorded when none is given, keeping as aligned by index with
              // temp1.
              if(token.type == 14)
              {
                token = tokenizer.next(); //get String
                as.add(token.lex);
              }
              else
              {
                as.add("");
              }

              if(token.type == 11)
              {
                token = tokenizer.next();
              }

              // A column slice is created per parsed path right away, in order, so model.proj
              // index i matches temp1 index i in the restore loop below.
              BWidget w = makeProjSlice(true, lex);

              if(projPane != null)
              {
                projPane.add(null, w);
              }
            }
            else
            {
              token = tokenizer.next();
            }
          }

          break;
        }
        case 15:
        {
          token = tokenizer.next();

          while(token.type != 2)
          {
            // A single "or" anywhere switches the whole qualifier to "any"; the dialog holds one
            // connective for all conditions.
            if(token.lex.equals("and"))
            {
              token = tokenizer.next();
            }
            else if(token.lex.equals("or"))
            {
              and = false;
              token = tokenizer.next();
            }

            // Each condition is kept as {path, operator, value}; for example "x.y >= 5" gives
            // {"x.y", ">=", "5"}.
            String[] s = new String[3];
            s[0] = token.lex; //get token

            token = tokenizer.next(); //get dot or operator

            while(token.type == 12)
            {
              token = tokenizer.next(); //get ident
              s[0] = s[0] + "." + token.lex;
              token = tokenizer.next();
            }

            s[1] = token.lex; //get operator
            token = tokenizer.next(); //get value

            s[2] = token.lex;

            token = tokenizer.next();
            temp2.add(s);
          }

          break;
        }
        case 16:
        {
          token = tokenizer.next();
          StringBuffer buf = new StringBuffer();

          // Every token up to where or end of input is concatenated without separators before the
          // extent chooser parses it.
          while(token.type != 15 && token.type != 2)
          {
            buf.append(token.lex);
            token = tokenizer.next();
          }

          extent.setExtent(buf.toString());
          break;
        }
        default:
        {
          token = tokenizer.next();
          break;
        }
      }
    }

    // Column lists are refreshed from the now-configured extent before the parsed selections are
    // reapplied by name below.
    support.changed();

    for(i = 0; i < temp1.size(); i++)
    {
      BTextDropDown d = (BTextDropDown)model.proj.get(i);
      ListModel m = d.getList().getModel();
      boolean set = false;

      for(int j = 0; j < m.getItemCount(); j++)
      {
        Item item = (Item)(m.getItem(j));

        if(item.name.equals((String)temp1.get(i)))
        {
          d.getList().setSelectedIndex(j);
          d.setText(item.toString());
          String s = (String)as.get(i);
          BTextField f = (BTextField)d.getParent().get("alias");
          // A parsed alias wins; otherwise the property's display name is used, or the raw path
          // when no property name matches.
          f.setText(s.length() > 0 ? s : item.displayName);
          set = true;
        }


        if(!set)
        {
          d.setText((String)temp1.get(i));
          String s = (String)as.get(i);
          BTextField f = (BTextField)d.getParent().get("alias");
          f.setText(s.length() > 0 ? s : (String)temp1.get(i));
        }
      }
    }

    qualDrop.setSelectedIndex(and ? 0 : 1);

    // Qualifier rows are built after the extent is set, so their source lists come from the
    // extent's base type.
    for(i = 0; i < temp2.size(); i++)
    {
      String[] s = (String[])temp2.get(i);
      qualPane.add(null, makeQualSlice(s));
    }
  }

  /**
   * Strips the time range parameters from a {@code history:} sub-ord
   * and loads them into the period editor.
   *
   *@param sub BOrd
   *@param subQueries OrdQuery[]
   */
  private BOrd parseHistorySubOrd(BOrd sub, OrdQuery[] subQueries)
  {
    // Without a '?' the period editor returns to the default and the ord is unchanged. Otherwise
    // the text after '?' loads the period editor, the history query is rebuilt without it, and the
    // queries before it are put back in front; body "/st/h?P" becomes "history:/st/h".
    BOrd histSubOrd = sub;
    OrdQuery hist = subQueries[subQueries.length - 1];

    int paramStart = hist.getBody().indexOf('?');
    if(paramStart < 0)
    {
      periodFE.loadValue(BDynamicTimeRange.DEFAULT);
    }
    else
    {
      String period = hist.getBody().substring(paramStart + 1);
      try
      {
        periodFE.loadValue(BDynamicTimeRange.fromOrdParams(period));

      }
      catch(Exception e)
      {
        e.printStackTrace();
      }

      //add history part of query back
      histSubOrd = BOrd.make("history:" + hist.getBody().substring(0, paramStart));

      //add rest of sub-query back
      if(subQueries.length > 1)
      {
        histSubOrd = BOrd.make(sub.getSubOrd(0, subQueries.length - 1), histSubOrd);
      }
    }
    return histSubOrd;
  }

  private BOptions getQueries()
  {
    // Saved queries are stored in the "bqlQueries" options; each child component holds "name" and
    // "query" slots as written by Save.
    return BOptions.load("bqlQueries", BOptions.TYPE);
  }

  private SavedQuery[] getQueryArray()
  {
    ArrayList list = new ArrayList();
    BOptions op = getQueries();
    BComponent[] kids = op.getChildComponents();

    for(int i = 0; i < kids.length; i++)
    {
      // Each child is expected to carry both slots; SavedQuery casts them directly.
      list.add(new SavedQuery(kids[i].get("name"), kids[i].get("query")));
    }

    return (SavedQuery[])list.toArray(new SavedQuery[list.size()]);
  }

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  BObject base;
  /**
   * The ord passed at construction; reinitializeBase parses it again after a rebase.
   */
  BOrd query;
  BComponentSpace station;
  Model model;
  BLabel baseLabel;
  BDynamicTimeRangeFE periodFE;
  /**
   * Current extent chooser; it stays referenced in expression mode even while the UI shows a
   * BNullWidget in its place.
   */
  BExtentChooser extent;
  BWidget extentParent;
  /**
   * Shared with every extent chooser installed so extent changes reach Support.changed.
   */
  Support support = new Support();

  /**
   * Null when the projection section is hidden; several methods branch on this.
   */
  BGridPane projPane;
  BGridPane qualPane;
  BListDropDown projDrop;
  BListDropDown qualDrop;
  /**
   * Disabled by doProjChanged in expression mode.
   */
  AddProj addProj;
  BMruButton mru;

  ////////////////////////////////////////////////////////////////
  // Inner Classes
  ////////////////////////////////////////////////////////////////

  class Item
  {
    public Item(String name, String displayName, BObject obj)
    {
      this.name = name;
      this.displayName = displayName;
      this.obj = obj;
    }

    /**
     * Dropdown text, name matching in parseOrd and toOrd's comparisons all depend on this
     * returning the script name.
     */
    public String toString()
    {
      return name;
    }

    String name;
    String displayName;
    /**
     * Prototype of the property's type, or null; null makes doQualChanged fall back to all
     * operators and a text field.
     */
    BObject obj;
  }

  class ItemComparator
    implements Comparator
  {
    public int compare(Object o1, Object o2)
    {
      Item a = (Item)o1;
      Item b = (Item)o2;

      // Case-sensitive ordering by script name.
      return a.name.compareTo(b.name);
    }
  }

  class Support
    extends BExtentChooser.Support
  {
    /**
     * Does nothing in expression mode. Each column dropdown and qualifier source gets a fresh
     * property list from the extent's base type, keeping the old selection by name, else index 0.
     */
    public void changed()
    {
      if(model.expr != null)
      {
        return;
      }

      if(projPane != null)
      {
        for(int i = 0; i < model.proj.size(); i++)
        {
          BTextDropDown drop = (BTextDropDown)(model.proj.get(i));
          ListModel m = drop.getList().getModel();
          int index = m.getSelection().getItem();
          String curr = m.getItem(index).toString();

          m = getPropertyModelFromExtent();
          drop.getList().setModel(m);
          drop.getList().setSelectedIndex(0);

          for(int k = 0; k < m.getItemCount(); k++)
          {
            if(m.getItem(k).toString().equals(curr))
            {
              drop.getList().setSelectedIndex(k);
              break;
            }
          }

          // The text is reset to the selected item's name, so a typed path not in the new list is
          // replaced by the first property.
          drop.setText(String.valueOf(drop.getList().getSelectedItem()));
          drop.relayout();
        }
      }

      for(int i = 0; i < model.qual.size(); i++)
      {
        Match match = (Match)(model.qual.get(i));

        ListModel m = match.source.getList().getModel();
        int index = m.getSelection().getItem();
        String curr = m.getItem(index).toString();

        m = getPropertyModelFromExtent();
        match.source.getList().setModel(m);
        match.source.getList().setSelectedIndex(0);

        for(int k = 0; k < m.getItemCount(); k++)
        {
          if(m.getItem(k).toString().equals(curr))
          {
            match.source.getList().setSelectedIndex(k);
            break;
          }
        }

        // A qualifier whose property changed gets a new operator list and editor through
        // doQualChanged; an unchanged one keeps its values.
        if(!match.source.getList().getSelectedItem().toString().equals(curr))
        {
          doQualChanged(new BWidgetEvent(1, match.source));
        }

        match.source.relayout();
      }
    }
  }

  /**
   * One qualifier row; parent is the grid whose "editor" slot doQualChanged swaps.
   */
  class Match
  {
    BWidget parent = null;
    BTextDropDown source = null;
    BListDropDown op = null;
    BWidget editor = null;
  }

  class Model
  {
    public boolean isHistoryQuery()
    {
      // True when the base's nav ord ends in a history query; this drives the period editor and
      // the ?params prefix.
      OrdQuery[] q = base.getNavOrd().parse();
      return q[q.length - 1].getScheme().equals("history");
    }

    public BOrd toOrd()
    {
      // Built as base nav ord + "|bql:" + clauses. No columns and no expression gives "select *";
      // expression mode gives only the selected item's name.
      String q = "|bql:";

      if(proj.size() == 0 && expr == null)
      {
        q += "select *";
      }
      else if(expr != null)
      {
        ListModel m = expr.getList().getModel();
        q += m.getItem(m.getSelection().getItem());
      }
      else
      {
        for(int i = 0; i < proj.size(); i++)
        {
          BTextDropDown drop = (BTextDropDown)(proj.get(i));

          BTextField field = (BTextField)drop.getParent().get("alias");

          Item item = (Item)drop.getList().getSelectedItem();

          String s = drop.getText();

          // An alias is added when the text differs from the item name (a typed path) or the alias
          // differs from the display name. For item "out" with display "Out": alias "Out" gives
          // "out", alias "Value" gives "out as 'Value'".
          if(!s.equals(item.name))
          {
            s += " as " + '\'' + field.getText() + '\'';
          }
          else
          {
            if(!item.displayName.equals(field.getText()))
            {
              s += " as " + '\'' + field.getText() + '\'';
            }
          }

          q += (i == 0 ? "select " : ",");
          q += s;
        }
      }

      // Extent and where clauses are written only in columns mode; the extent's text is appended
      // when toBql returns non-null.
      if(expr == null)
      {
        String e = extent.toBql();

        if(e != null)
        {
          q += (" " + e);
        }

        for(int i = 0; i < qual.size(); i++)
        {
          try
          {
            String bool = (qualDrop.getList().getSelectedIndex() == 0 ? " and " : " or ");
            Match match = (Match)(qual.get(i));

            String s = match.source.getText();
            s += " " + match.op.getList().getSelectedItem().toString();

            // Text field values are always quoted. Field editor values are quoted except null,
            // numbers and booleans, so a number 5 with ">" gives "x > 5". A row that throws is
            // printed and left out of the query.
            if(match.editor instanceof BTextField)
            {
              s += " '" + ((BTextField)match.editor).getText() + '\'';
            }
            else if(match.editor instanceof BWbFieldEditor)
            {
              BObject obj = ((BWbFieldEditor)match.editor).saveValue();

              if(!obj.isNull() && !(obj instanceof BNumber) && !(obj instanceof BBoolean))
              {
                s += " '" + obj.toString() + "'";
              }
              else
              {
                s += " " + obj.toString();
              }
            }

            q += (i == 0 ? " where " : bool);
            q += s;
          }
          catch(Exception err)
          {
            err.printStackTrace();
          }
        }
      }

      if(isHistoryQuery())
      {
        BDynamicTimeRange period = BDynamicTimeRange.DEFAULT;

        try
        {
          period = (BDynamicTimeRange)periodFE.saveValue();
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }

        // A non-default period goes in as "?params" just before "|bql:", so it attaches to the
        // history query at the end of the base ord.
        if(! period.equals(BDynamicTimeRange.DEFAULT))
        {
          q = "?" + period.toOrdParams() + q;
        }
      }

      return BOrd.make(base.getNavOrd() + q);
    }

    /**
     * One BTextDropDown per column slice, in pane order.
     */
    ArrayList proj = new ArrayList();
    ArrayList qual = new ArrayList();
    boolean matchAll = true;
    BINavNode base;
    /**
     * Non-null only in expression mode; many methods use it as the mode flag.
     */
    BTextDropDown expr = null;
  }

  class SavedQuery
  {
    public SavedQuery(BValue name, BValue query)
    {
      // Expects the slots written by Save: a BString name and a BOrd query.
      this.name = ((BString)name).getString();
      this.query = (BOrd)query;
    }

    public String name;
    public BOrd query;
  }

  static class Controller
    extends TreeController
  {

    Controller(BBqlQueryBuilder builder)
    {
      this.builder = builder;
    }

    private final BBqlQueryBuilder builder;

    protected void doSelectAction(TreeNode target, double x, double y)
    {
      // A select action in the base tree presses the host dialog's OK button, so double-choosing a
      // node confirms it.
      BOptionDialog dlg = (BOptionDialog)getTree().getShell();
      dlg.getOkButton().invokeAction();
    }
  }

  class LoadController
    implements BAbstractButton.MenuController
  {
    public boolean isMenuDistinct()
    {
      return false;
    }

    public BMenu getMenu(BAbstractButton b)
    {
      // The menu is rebuilt from the stored options each time it opens, so newly saved queries
      // show at once.
      BMenu menu = new BMenu();
      SavedQuery[] q = getQueryArray();

      for(int i = 0; i < q.length; i++)
      {
        menu.add(null, new LoadQuery(BBqlQueryBuilder.this, b, q[i].name, q[i].query));
      }

      return menu;
    }
  }

  static class MruController extends BMruButton.MruController
  {
    private final BBqlQueryBuilder builder;

    MruController(BBqlQueryBuilder builder)
    {
      this.builder = builder;
    }

    public void select(String value)
    {
      // MRU strings are the session-relative ords saved by open; they are parsed back into an ord
      // and loaded through setQuery.
      builder.setQuery(BOrd.make(value));
    }
  }

  static class Chooser
    extends Command
  {
    public Chooser(BBqlQueryBuilder builder, BWidget owner)
    {
      super(owner, "");
      this.builder = builder;
    }

    public BImage getIcon()
    {
      return browseIcon;
    }

    public CommandArtifact doInvoke()
    {
      // The tree is rooted at the station's nav parent and expands to the current base when it
      // can; expansion failures are ignored.
      BNavTree tree = new BNavTree(builder.station.getNavParent());

      try
      {
        tree.expandToNavNode(builder.model.base);
      }
      catch(Exception e)
      {
      }

      tree.setReadonly(true);
      tree.setController(new Controller(builder));

      BConstrainedPane cpane = new BConstrainedPane(new BTreePane(tree));
      cpane.setMinWidth(300);
      cpane.setMinHeight(400);

      BBorderPane pane = new BBorderPane(cpane, BBorder.inset, BInsets.make(0, 0, 0, 0));

      int r = BDialog.open(getOwner(), text("chooseBase"), pane, BDialog.OK_CANCEL);

      if(r == BDialog.OK)
      {
        // Only a confirmed dialog with a selected node changes the base; otherwise the base is
        // kept.
        NavTreeNode node = (NavTreeNode)tree.getSelection().getNode();

        if(node != null)
        {
          builder.doBaseChanged(node.getNavNode());
        }
      }
      return null;
    }
    private final BBqlQueryBuilder builder;
  }

  static class LoadQuery
    extends Command
  {
    public LoadQuery(BBqlQueryBuilder builder, BWidget owner, String name, BOrd ord)
    {
      super(owner, name);
      this.builder = builder;
      this.ord = ord;
    }

    public CommandArtifact doInvoke()
    {
      // Replaces every current slice with those parsed from the saved ord.
      builder.setQuery(ord);
      return null;
    }
    private BOrd ord;
    private final BBqlQueryBuilder builder;
  }

  static class Load
    extends Command
  {
    public Load(BBqlQueryBuilder builder, BWidget owner)
    {
      // Text comes from the module lexicon key; the toolbar button built with it gets
      // LoadController for its menu.
      super(owner, module, "bqlQueryBuilder.loadQuery");
      this.builder = builder;
    }
    private final BBqlQueryBuilder builder;
  }

  static class Manage
    extends Command
  {
    public Manage(BBqlQueryBuilder builder, BWidget owner)
    {
      super(owner, module, "bqlQueryBuilder.manageQueries");
      this.builder = builder;
    }

    public CommandArtifact doInvoke()
    {
      // Opens the query manager over the same options store that Save appends to.
      BBqlQueryManager.openInDialog(getOwner(), builder.getQueries());
      return null;
    }
    private final BBqlQueryBuilder builder;
  }

  static class Save
    extends Command
  {
    public Save(BBqlQueryBuilder builder, BWidget owner)
    {
      super(owner, module, "bqlQueryBuilder.saveQuery");
      this.builder = builder;
    }

    public CommandArtifact doInvoke()
    {
      // The ord is made session-relative, the same form open records in the MRU list; the dialog
      // shows it read-only next to an editable name that defaults to "Query".
      BOrd ord = builder.model.toOrd().relativizeToSession();
      BTextField name = new BTextField("Query", 50);
      BTextField ford = new BTextField(ord.toString(), 50);
      ford.setEditable(false);

      BGridPane grid = new BGridPane(2);
      grid.add(null, new BLabel("Name:"));
      grid.add(null, name);
      grid.add(null, new BLabel("Query:"));
      grid.add(null, ford);

      int r = BDialog.open(getOwner(), "Save Query", new BBorderPane(grid), BDialog.OK_CANCEL);

      if(r == BDialog.OK)
      {
        // A component with "name" and "query" slots is appended and the options saved, the shape
        // getQueryArray reads back.
        BComponent c = new BComponent();
        c.add("name", BString.make(name.getText()));
        c.add("query", ord);

        builder.getQueries().add(null, c);
        builder.getQueries().save();
      }
      return null;
    }
    private final BBqlQueryBuilder builder;
  }

  static class RemoveQual
    extends Command
  {
    public RemoveQual(BBqlQueryBuilder builder, BWidget owner, Match m, BWidget w)
    {
      super(owner, "");
      this.builder = builder;
      this.m = m;
      this.w = w;
    }

    public BImage getIcon()
    {
      return minusIcon;
    }

    public CommandArtifact doInvoke()
    {
      // The Match leaves the model and its row leaves the pane, so toOrd no longer writes that
      // condition.
      builder.model.qual.remove(m);
      builder.qualPane.remove(w.getPropertyInParent());
      builder.resize();
      return null;
    }

    Match m;
    BWidget w;
    private final BBqlQueryBuilder builder;
  }

  static class AddQual
    extends Command
  {
    public AddQual(BBqlQueryBuilder builder, BWidget owner)
    {
      super(owner, "");
      this.builder = builder;
    }

    public BImage getIcon()
    {
      return addIcon;
    }

    public CommandArtifact doInvoke()
    {
      // Adds a blank qualifier row typed from the first property of the extent's base type.
      builder.qualPane.add(null, builder.makeQualSlice(null));
      builder.resize();
      return null;
    }
    private final BBqlQueryBuilder builder;
  }

  static class RemoveProj
    extends Command
  {
    public RemoveProj(BBqlQueryBuilder builder, BWidget owner, BWidget p, BWidget w)
    {
      super(owner, "");
      this.builder = builder;
      this.p = p;
      this.w = w;
    }

    public BImage getIcon()
    {
      return minusIcon;
    }

    public CommandArtifact doInvoke()
    {
      // w is the dropdown stored in model.proj, and p is the slice pane removed from projPane.
      builder.model.proj.remove(w);
      builder.projPane.remove(p.getPropertyInParent());
      builder.resize();
      return null;
    }

    BWidget p;
    BWidget w;
    private final BBqlQueryBuilder builder;
  }

  static class AddProj
    extends Command
  {
    public AddProj(BBqlQueryBuilder builder, BWidget owner)
    {
      super(owner, "");
      this.builder = builder;
    }

    public BImage getIcon()
    {
      return addIcon;
    }

    public CommandArtifact doInvoke()
    {
      // Adds a column slice with the first extent property selected.
      builder.projPane.add(null, builder.makeProjSlice(true));
      builder.resize();
      return null;
    }
    private final BBqlQueryBuilder builder;
  }

  ////////////////////////////////////////////////////////////////
  // Private
  ////////////////////////////////////////////////////////////////

  static String text(String s)
  {
    // Lexicon keys are prefixed with "bqlQueryBuilder." in the workbench lexicon.
    return lex.getText("bqlQueryBuilder." + s);
  }

  static BModule module = Sys.getModuleForClass(BBqlQueryBuilder.class);

  static Lexicon lex = Lexicon.make("workbench");

  static BImage addIcon = BImage.make("module://icons/x16/add.png");
  static BImage minusIcon = BImage.make("module://icons/x16/subtract.png");
  static BImage browseIcon = BImage.make("module://icons/x16/magnifyingGlass.png");

  /**
   * Padding shared by header bars and slice rows.
   */
  static BInsets insets = BInsets.make(3, 6, 3, 6);
}
