/*
 * Shows a modal dialog with a lazily loaded tree of a component space, so the user can pick a
 * component or one of its slots and get it back as an ord. openChooser and prompt build the
 * chooser, open it in a BDialog and read result once the dialog closes. result stays 2 (cancel)
 * unless the ok command sets it to 1. The nested model, controller, selection and command classes
 * each keep a reference to the chooser and share its filters, its slot and handle toggles and its
 * ok command. getPathOrd turns the selected node into a handle ord, a component nav ord, or a nav
 * ord followed by a property slot path.
 */
package com.tridium.workbench.ord;

import com.tridium.util.ArrayUtil;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.tree.BTree;
import javax.baja.ui.tree.TreeController;
import javax.baja.ui.tree.TreeModel;
import javax.baja.ui.tree.TreeNode;
import javax.baja.ui.tree.TreeSelection;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.virtual.BVirtualComponent;
import javax.baja.workbench.ord.BIOrdChooser;

public class BComponentChooser extends BEdgePane
  implements BIOrdChooser
{
  /**
   * Fired by the controller's select action, before the chooser may close itself; listeners
   * receive the BWidgetEvent passed to firePathModified.
   */
  public static final Topic pathModified = newTopic(0, null);
  
  public void firePathModified(BWidgetEvent event)
  {
    fire(pathModified, event, null);
  }

  public Type getType() { return TYPE; }
  /**
   * The Class is cached in componentChooserClass; loadClass turns a ClassNotFoundException into a
   * NoClassDefFoundError.
   */
  public static final Type TYPE = Sys.loadType(BComponentChooser.componentChooserClass == null ? componentChooserClass = loadClass("com.tridium.workbench.ord.BComponentChooser") : BComponentChooser.componentChooserClass);
 
  ////////////////////////////////////////////////////////
  // Chooser
  ////////////////////////////////////////////////////////
  
  /**
   * Show the chooser and return the newly selected ord.
   */
  public BOrd openChooser(BWidget anchor, BObject view, BOrd ord, Context cx)
  {
    // compute root node
    BComponent root = anchor;
    // The tree root comes from the view: the root of its component space if it is a component,
    // otherwise the station root of its session, and otherwise the anchor widget itself.
    if (view instanceof BComponent)
      root = ((BComponent)view).getComponentSpace().getRootComponent();
    else
    {
      BISession s = BOrd.toSession(view);
      if (s != null)
      {
        // Appends the station slot root to the session's nav ord, so the tree starts at the
        // station's root component.
        BOrd stationOrd = BOrd.make(s.getNavOrd(), "station:|slot:/");
        root = (BComponent)stationOrd.resolve().get();
      }
    }
    
    // convert initial ord into initial selection path
    SlotPath path = null;
    // A null ord leaves path null, so the constructor just expands the root without selecting
    // anything.
    if (!ord.isNull())
    {
      // Any exception while converting stops the conversion silently and keeps the last path
      // assigned, which may still be null.
      try 
      { 
        OrdTarget target = ord.resolve(view);
        BObject obj = target.get();
        // For a virtual component, the gateway's names are followed by the virtual names under the
        // gateway's scheme; for example, gateway /Net/Gw with virtual path /a/b gives /Net/Gw/a/b.
        if (obj instanceof BVirtualComponent)
        {
          BVirtualComponent vc = (BVirtualComponent)obj;
          path = vc.getVirtualGateway().getSlotPath();
          path = new SlotPath(path.getScheme(),
                              (String[])ArrayUtil.add(
                                  path.getNames(), 
                                  vc.getSlotPath().getNames()));
        }
        else if (obj instanceof BComponent)
          path = ((BComponent)obj).getSlotPath();
        else
        {
          // For a non-component target, first build the containing component's path (joined to the
          // gateway's path in the same way if it is virtual), then append the slot.
          BComponent parent = target.getComponent();
          if (parent instanceof BVirtualComponent)
          {   
            path = (((BVirtualComponent)parent).getVirtualGateway()).getSlotPath();
            path = new SlotPath(path.getScheme(),
                                (String[])ArrayUtil.add(
                                    path.getNames(), 
                                    parent.getSlotPath().getNames()));
          }
          else 
            path = parent.getSlotPath();
          javax.baja.sys.Slot slot = target.getSlotInComponent();
          if (slot.isProperty()) 
          {
            // Nested properties are joined with "/"; for example, properties out then value give
            // "out/value", which is merged onto the component path.
            Property[] props = target.getPropertyPathInComponent();
            String s = props[0].getName();
            for (int i=1; i<props.length; ++i)
              s += "/" + props[i].getName();
            path = path.merge(new SlotPath(s));
          } 
          else 
          {
              path = path.merge(new SlotPath(slot.getName()));
          } 
        }
      }
      catch (Exception e) { }
    }
    
    // instantiate chooser
    BComponentChooser browser = new BComponentChooser(root, path, RefFilter.all, RefFilter.all);
    // With selectCloses set, a select action on a node the ok command accepts closes the dialog at
    // once.
    browser.selectCloses = true;
    
    // handle isn't a slot path - if it's there we know user selected a handle
    if (ord.toString().indexOf("h:") != -1)
      browser.handle.setSelected(true);
                  
    BDialog dialog = new BDialog(anchor, lex.getText("componentChooser.title"), true,
      new BBorderPane(browser, 4, 6, 4, 6));
    // okButton is the default button, so the default key runs ok when that command is enabled.
    dialog.setDefaultButton(browser.okButton);
    dialog.setBoundsCenteredOnOwner();
    
    // only return value if user clicks ok
    dialog.open();
    // result is still 2 unless ok ran, so cancelling or closing the dialog returns null;
    // getPathOrd may also return null when nothing is selected.
    if (browser.result == 2) return null;
    return browser.getPathOrd();
  }
   
  /**
   * Use this API to do the same thing as openChooser()
   */
  public static BOrd prompt(BWidget anchor, String title, BComponent root,
                                        SlotPath initialPath, RefFilter displayFilter, RefFilter selectFilter)
  {
    // Unlike openChooser, the caller supplies the root, the initial path and both filters, and the
    // handle toggle is never preselected.
    BComponentChooser browser = new BComponentChooser(root, initialPath, displayFilter, selectFilter);
    browser.selectCloses = true;
    BDialog dialog = new BDialog(anchor, title, true, new BBorderPane(browser, 4, 6, 4, 6));
    dialog.setDefaultButton(browser.okButton);
    dialog.setBoundsCenteredOnOwner();
    dialog.open();

    if (browser.result == 2) return null;
    return browser.getPathOrd();
  }

  public static BOrd prompt(BWidget anchor, String title, BComponent root, SlotPath initialPath)
  {
    // Both the display filter and the select filter accept everything.
    return prompt(anchor, title, root, initialPath, RefFilter.all, RefFilter.all);
  }

  ////////////////////////////////////////////////////////
  // Construction
  ////////////////////////////////////////////////////////

  public BComponentChooser() {}

  /**
   * Wires the tree, the radio toggles and the buttons, sets the filters, then selects the initial
   * path or expands the root.
   */
  public BComponentChooser(BComponent root, SlotPath initialPath, RefFilter displayFilter, RefFilter selectFilter)
  {
    tree = new BTree();
    tree.setModel(model = new Model(this, root));
    tree.setController(new Controller(this));
    tree.setSelection(new Selection(this));

     // type
    ToggleCommandGroup group = new ToggleCommandGroup();
    // The two toggles share a ToggleCommandGroup, so selecting one clears the other; slot starts
    // selected.
    slot   = new Slot(this, this);
    handle = new Handle(this, this);
    group.add(slot);
    group.add(handle);
    slot.setSelected(true);
    BGridPane x = new BGridPane(1);
    x.add(null, new BRadioButton(slot));
    x.add(null, new BRadioButton(handle));
    BEdgePane pane = new BEdgePane();
    pane.setCenter(new BBorderPane(new BScrollPane(tree), BBorder.inset, BInsets.make(0,0,0,0)));
    pane.setBottom(new BBorderPane(x, lex.getText("componentChooser.type")));
    setCenter(pane);

    // buttons
    BGridPane buttons = new BGridPane(2);
    buttons.setUniformColumnWidth(true);
    buttons.setColumnAlign(BHalign.fill);
    // okButton is kept so that openChooser and prompt can make it the dialog's default button.
    buttons.add("close",  okButton = (BButton)BAbstractButton.make(okCommand, true, false));
    buttons.add("cancel", BAbstractButton.make(cancelCommand, true, false));
    setBottom(new BBorderPane(buttons, 10, 0, 10, 0));

    // The filters must be set before the initial path is walked, because Node.load reads
    // displayFilter the first time a node's children are asked for.
    setDisplayFilter(displayFilter);
    setSelectFilter(selectFilter);

    if (initialPath != null)
    {
      // select and scroll to initial selection
      String[] names = initialPath.getNames();
      // Walks the names down from the root and stops at the first name not found; for example,
      // with /A/B/C where C is filtered out, B is selected.
      Node node = (Node)model.getRoot(0);
      for(int i=0; i<names.length; ++i)
      {
        Node temp = (Node)node.getChild(names[i]);
        if (temp == null) break;
        node = temp;
      }
      // The last element of the path from the root is the node itself; it is scrolled into view,
      // selected and then expanded.
      TreeNode[] path = node.getPathFromRoot();
      tree.scrollPathToVisible(path);
      TreeNode n = path[path.length - 1];
      tree.getSelection().select(n);
      // Focus goes through Controller.setFocus, which enables or disables the handle toggle
      // according to the node's object.
      tree.getController().setFocus(tree.getSelection().getNode());
      n.setExpanded(true);
    }
    else  // start at root node
    {
      // No selection is made here, so ok stays disabled until a selection change calls
      // checkEnabled.
      model.getRoot(0).setExpanded(true);
    }
  }

  ////////////////////////////////////////////////////////
  // Access
  ////////////////////////////////////////////////////////
  
  /**
   * Get the tree widget
   */
  public BTree getTree() { return tree; }
  
  /**
   * Get current path as an ord (slot or handle)
   */
  public BOrd getPathOrd()
  {
    // A handle ord is returned only for a component with the handle toggle selected; a component
    // otherwise gives its nav ord; any other node gives a property path.
    Node node  = (Node)tree.getSelection().getNode();
    if (node == null) return null;

    BObject obj =  node.ref.object;
    if (handle.isSelected() && (obj instanceof BComponent))
      return ((BComponent)obj).getOrdInSpace();

    if (obj instanceof BComponent)
      return ((BComponent)obj).getNavOrd();

    // build property path
    String path = node.ref.name;
    node = (Node)node.getParent();
    obj = node.ref.object;
    // Prepends names while climbing parents until a component is reached; for example, selecting
    // value under out of component C gives C's nav ord followed by a slot path ord of "out/value".
    while(!(obj instanceof BComponent))
    {
      path = node.ref.name + "/" + path;
      node = (Node)node.getParent();
      obj = node.ref.object;
    }

    return BOrd.make(((BComponent)obj).getNavOrd(), BOrd.make(new SlotPath(path)));
  }

  /**
   * Get the filter used to create ref nodes
   */
  public RefFilter getDisplayFilter() { return displayFilter; }

  /**
   * Set the filter used to create ref nodes
   */
  public void setDisplayFilter(RefFilter filter) { displayFilter = filter; }

  /**
   * Get the filter used to enable ok button
   */
  public RefFilter getSelectFilter() { return selectFilter; }

  /**
   * Set the filter used to enable ok button
   */
  public void setSelectFilter(RefFilter filter) { selectFilter = filter; }

  /**
   * Fixed preferred size of 300 by 400.
   */
  public void computePreferredSize() { setPreferredSize(300, 400); }

  ////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////

  // 1 = ok, 2 = cancel
  private int result = 2;
  private BTree tree;
  private Model model;
  /**
   * These defaults matter only for the no-arg constructor; the other constructor replaces them at
   * once.
   */
  private RefFilter displayFilter = RefFilter.objects;
  private RefFilter selectFilter = RefFilter.objects;
  private BButton okButton;
  private Slot slot;
  private Handle handle;
  /**
   * Remembers whether handle was chosen while the toggle is disabled on non-component nodes, so
   * the choice comes back on a component.
   */
  private boolean handleSelected = false;
  /**
   * Set only by openChooser and prompt; read by Controller.doSelectAction.
   */
  private boolean selectCloses = false;
  private OkCommand okCommand = new OkCommand(this);
  private CancelCommand cancelCommand = new CancelCommand(this);
  
  /**
   * Supplies the dialog title, the toggle labels and the border title.
   */
  static Lexicon lex = Lexicon.make("workbench");
  
  
  /**
   * Keeps the handle toggle usable only while focus is on a component node, and lets select
   * actions close the dialog.
   */
  static class Controller 
    extends TreeController
  {
    Controller(BComponentChooser browser)
    {
      this.browser = browser;
    }

    public void setFocus(TreeNode n)
    {
      if (n != null)
      {
        BObject obj = ((Node)n).ref.object;
        if (obj instanceof BComponent)
        {
          // Moving from a non-component onto a component re-enables handle and restores the
          // remembered choice.
          if (!browser.handle.isEnabled())
          {
            browser.handle.setEnabled(true);
            if (browser.handleSelected)
              browser.handle.setSelected(true);
            else
              browser.slot.setSelected(true);
          }
          else
          {
            // Moving between components only records the current choice.
            browser.handleSelected = browser.handle.isSelected();
          }
        }
        else if (browser.handle.isEnabled())
        {
          // Leaving components records the choice, forces slot and disables handle, since
          // getPathOrd builds handle ords only for components.
          browser.handleSelected = browser.handle.isSelected();
          browser.slot.setSelected(true);
          browser.handle.setEnabled(false);
        }
      }
      // The base focus handling always runs, including for a null node.
      super.setFocus(n);
    }

    protected void doSelectAction(TreeNode node, double x, double y)
    {
      // Event id 1 is passed; the close happens only when ok is enabled for the current selection.
      browser.firePathModified(new BWidgetEvent(1, browser)); 
      if (browser.selectCloses && browser.okCommand.isEnabled())
        browser.okCommand.invoke();
    }

    private final BComponentChooser browser;
  }

  static class Selection 
    extends TreeSelection
  {
    Selection(BComponentChooser browser)
    {
      this.browser = browser;
    }

    public void updateTree()
    {
      // After every selection update the ok command re-checks itself against the new node.
      super.updateTree();

      // enable/disable buttons
      browser.okCommand.checkEnabled();
    }

    private final BComponentChooser browser;
  }

  /**
   * Wraps a RefNode; kids stays null until children are first requested, then holds the loaded
   * nodes.
   */
  static class Node 
    extends TreeNode
  {
    public Node(BComponentChooser browser, TreeModel model, RefNode ref)
    {
      super(model); this.browser = browser; this.ref = ref;
    }

    public Node(BComponentChooser browser, TreeNode parent, RefNode ref)
    {
      super(parent); this.browser = browser; this.ref = ref;
    }

    public Object getSubject() { return ref; }
    
    public String getText() { return ref.text; }

    public BImage getIcon() { return ref.icon; }

    public boolean hasChildren()
    {
      // Reports children before loading so the tree can show an expander without loading; once
      // loaded, an empty list gives false.
      if (kids == null) return true;
      return kids.length > 0;
    }

    public int getChildCount()
    {
      // getChild(-1) forces the load and returns null.
      if (kids == null) getChild(-1);
      return kids.length;
    }

    public TreeNode getChild(int index)
    {
      if (kids == null) load();
      return (index == -1) ? null : kids[index];
    }
    
    public TreeNode getChild(String name)
    {
      if (kids == null) load();
      // Linear search by ref name; returns the first match or null.
      for(int i=0; i<kids.length; ++i)
        if(kids[i].ref.name.equals(name)) return kids[i];
      return null;
    }

    private void load()
    {
      if (kids == null)
      {
        // Children are filtered with the chooser's display filter at load time; a later filter
        // change does not reload nodes already loaded.
        RefNode[] refs = ref.getChildren(browser.displayFilter);
        kids = new Node[refs.length];
        for(int i=0; i<refs.length; ++i)
          kids[i] = new Node(browser, this, refs[i]);
      }
    }

    RefNode ref;
    Node[] kids;
    private final BComponentChooser browser;
  }

  static class Model
    extends TreeModel
  {
    /**
     * Exposes exactly one root, which wraps the given component in a RefNode.
     */
    public Model(BComponentChooser browser, BComponent root)
    {
     this.browser = browser;
      this.root = new Node(browser, this, new RefNode(root));
    }

    public int getRootCount() { return 1; }
    
    public TreeNode getRoot(int n) { return root; }

    Node root;
    private final BComponentChooser browser;
  }
  
  
  ///////////////////////////////////////////////////////////////
  // CancelCommand
  //////////////////////////////////////////////////////////////
  
  static class CancelCommand
    extends Command
  {
    public CancelCommand(BComponentChooser browser)
    {
      super(browser, UiLexicon.bajaui().getText("dialog.cancel"), null, null, null);
      this.browser = browser;
    }
    
    /**
     * Climbs the parent widgets to the enclosing BDialog and closes it; result 2 makes openChooser
     * and prompt return null.
     */
    public CommandArtifact doInvoke() 
    {
      BWidget w = browser.getParentWidget();
      while (!(w instanceof BDialog)) w = w.getParentWidget();
      ((BDialog)w).close();
      browser.result = 2;
      return null;
    }
    
    private final BComponentChooser browser;
  }
  
  ///////////////////////////////////////////////////////////////
  // OkCommand
  //////////////////////////////////////////////////////////////
  
  static class OkCommand
    extends Command
  {
    public OkCommand(BComponentChooser browser)
    {
      super(browser, UiLexicon.bajaui().getText("dialog.ok"), null, null, null);
      this.browser = browser;
      // Starts disabled; Selection.updateTree enables it through checkEnabled.
      setEnabled(false);
    }
    
    public void checkEnabled()
    {
      Node node = (Node)browser.tree.getSelection().getNode();
      // The root node is always acceptable; any other node needs a parent, a slot and the select
      // filter's approval of that pair.
      if (node == browser.tree.getModel().getRoot(0))
        setEnabled(true);
      else
      {
        if (node == null || 
            node.ref.parent == null ||
            node.ref.slot == null ||
            !browser.selectFilter.accept(node.ref.parent, node.ref.slot))
          setEnabled(false);
        else
          setEnabled(true);
      }
    }
    
    public CommandArtifact doInvoke() 
    {
      // Closes the enclosing dialog like cancel does, and sets result 1 so the selected path is
      // returned.
      BWidget w = browser.getParentWidget();
      while (!(w instanceof BDialog)) w = w.getParentWidget();
      ((BDialog)w).close();
      browser.result = 1;
      return null;
    }

    private final BComponentChooser browser;
  }

  //////////////////////////////////////////////////////////////
  // Handle
  //////////////////////////////////////////////////////////////
  
  static class Handle
    extends ToggleCommand
  {
    /**
     * Has no action of its own; only its selected and enabled state is read, by getPathOrd and the
     * controller.
     */
    Handle(BComponentChooser browser, BWidget owner) 
    { 
      super(owner, lex.getText("componentChooser.handle")); 
      this.browser = browser;
    }
    public CommandArtifact doInvoke() { return null; }
    private final BComponentChooser browser;
  }

  //////////////////////////////////////////////////////////////
  // Slot
  //////////////////////////////////////////////////////////////
  
  static class Slot
    extends ToggleCommand
  {
    /**
     * Has no action of its own; it is the default choice and yields slot or property ords.
     */
    Slot(BComponentChooser browser, BWidget owner) 
    { 
      super(owner, lex.getText("componentChooser.slot")); 
      this.browser = browser;
    }
    public CommandArtifact doInvoke() { return null; }
    private final BComponentChooser browser;
  }
  
  // resolve a class by name for the type registration
  static Class loadClass(String cls) { try { return Class.forName(cls); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }}

  /**
   * Caches the Class used for TYPE registration.
   */
  static Class componentChooserClass;
}
