/*
 * Tree node widget for a property sheet that shows one property value, or the sheet's root object,
 * as an icon, display name and expander, and handles expand and collapse, dirty tracking, saving,
 * popup menus, hyperlink hover and drag-and-drop for its target. The constructor works out
 * read-only state and display name from the parent entry's target and the property. Subclasses
 * supply behaviour through hooks such as computeContentSize, paintContent, doExpand/doCollapse,
 * doUpdate and doSave. setDirty marks this entry and its ancestor entries and flags the sheet as
 * modified; save then walks down from dirty entries calling doSave. Painting and mouse hit tests
 * read the label, content and expander rectangles that layout fills in.
 */
package com.tridium.workbench.propsheet;

import com.tridium.ui.theme.PropertySheetTreeTheme;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.transfer.TransferUtil;
import com.tridium.workbench.util.ConfigFlagsCommand;

import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.security.BPermissions;
import javax.baja.space.Mark;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIPropertyContainer;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.UndoManager;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.transfer.SimpleDragRenderer;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.nav.menu.BNavMenuAgent;

/**
 * BPropertyEntry is the base class for all tree nodes within
 * the PropSheet.  The widgetmap contains a hierarchy which maps
 * to the property value hierarchy.  The PropEntry.property field
 * contains the Property mapping this Property node to its parent
 * and its value it container.  A null Property indicates the
 * root node.
 * <p>
 * Within the PropertySheet BPropertyEntries are layed out using
 * two orthoginal axis.
 *   - DiplayName / Value layout on rows
 *   - Expandable tree structure going down the left hand size
 *
 */
public abstract class BPropertyEntry
  extends BTransferWidget
{

  ////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////

  BPropertyEntry() {}

  /**
   * Read-only state starts from the sheet. It is tightened only for non-component values under a
   * parent: they become read-only if the parent is read-only, if the parent target flags this
   * property READONLY, or if the sheet is read-only. A null display name becomes "" so text
   * measurement and drawString always get a string.
   */
  BPropertyEntry(BFieldEditorSheet sheet, BComplexEntry parent, Property property, BObject target)
  {
    this.sheet = sheet;
    this.property = property;
    this.parentEntry = parent;
    this.target = target;

    // IPropertyContainer nodes should have their own readonly flags
    readonly = sheet.isReadonly();
    if (parent!=null && !(target instanceof BComponent))
    {
      // A BIPropertyContainer parent exposes flags as a bitmask through getFlags; any other parent
      // is treated as a BComplex and checked with Flags.isReadonly.
      if (parent.target instanceof BIPropertyContainer)
        readonly = parent.readonly || (((BIPropertyContainer)parent.target).getFlags(property) & Flags.READONLY) != 0 || sheet.isReadonly();
      else
        readonly = parent.readonly || Flags.isReadonly((BComplex)parent.target, property) || sheet.isReadonly();
    }

    // get display name
    if (property != null)
    {
      // With a property but no parent, only the property's default name is available. With no
      // property (the root case), the name comes from the target itself.
      if (parent == null)
        displayName = property.getDefaultDisplayName(null);
      else if (parent.target instanceof BIPropertyContainer)
        displayName = ((BIPropertyContainer)parent.target).getDisplayName(property, null);
      else
        displayName = parent.target.asComplex().getDisplayName(property, null);
    }
    else
    {
      if (target instanceof BIPropertyContainer)
        displayName = ((BIPropertyContainer)target).getDisplayName(null);
      else
        displayName = target.asComplex().getDisplayName(null);
    }
    if (displayName == null)
      displayName = "";

    // get icon
    reloadIcon();

    // permissions
    setCopyEnabled(true);
    // Every transfer action is enabled here, but the do* methods and insertTransferData below
    // return null for non-component targets.
    setCutEnabled(true);
    setPasteEnabled(true);
    setDuplicateEnabled(true);
    setDeleteEnabled(true);
    setRenameEnabled(true);
  }

  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  // Width (in px) of the label column
  int computeSizes()
  {
    // The label size is computed before the content size, and the returned label width is what
    // callers use for the label column.
    computeLabelSize();
    computeContentSize();
    return (int) label.width;
  }

  void computeLabelSize()
  {
    // The 20 px added to the text width equals ICON_DIM plus ICON_NAME_GAP, the offset paint uses
    // before drawing the name. A name 60 px wide gives label.width 80. The height is fixed at the
    // 16 px icon size whatever the font height.
    label.width  = 20 + font.width(displayName);
    label.height = ICON_DIM;
  }

  void computeContentSize() {}

  void positionsComputed() {}

  public void paint(Graphics g)
  {
    PropertySheetTreeTheme theme = Theme.propertySheetTree();

    // Drawing order matters because later strokes overlay earlier ones: background, root header
    // band, drop highlight, icon, expander, name, subclass content, then divider.
    boolean isRoot = isRoot();
    double w = getWidth();
    double h = getHeight();

    g.setBrush(theme.getControlBackground(this));
    g.fillRect(0, 0, w, h);

    if (isRoot)
    {
      g.setBrush(theme.getHeaderBackground(this));
      // For the root, the header band runs to two px below the divider line.
      g.fillRect(0, 0, w, getDividerY()+2);
    }

    boolean cut = false;
    // A component pending a move is drawn greyed, using the disabled icon and cutColor.
    if (target.isComponent())
    {
      BComponent comp = target.asComponent();
      cut = comp.isPendingMove();
    }

    if (dropActive)
    {
      g.setBrush(theme.getDropOkBackground(this));
      g.fillRect(label.x, label.y, label.width, label.height);
    }

    // icon
    if (dirty)
      g.drawImage(dirtyIcon, label.x, label.y);
    else if (cut)
    {
      // The disabled image is built lazily on first need and kept in cutIcon.
      if (cutIcon == null)
        cutIcon = icon.getDisabledImage();
      g.drawImage(cutIcon, label.x, label.y);
    }
    else
      g.drawImage(icon, label.x, label.y);

    // expander/collapser
    paintExpander(g);

    // text
    g.setFont(font);
    double nameX = label.x + ICON_DIM + ICON_NAME_GAP;
    double nameY = label.y + textBaseline;
    // Brush precedence for the name: drop highlight, then hyperlink hover, then cut, then the
    // normal brush (header colour for the root).
    if (dropActive)
      g.setBrush(theme.getDropOkForeground(this));
    else if (hyperlinkActive)
      g.setBrush(hyperlinkColor);
    else if (cut)
      g.setBrush(cutColor);
    else
      g.setBrush(isRoot ? theme.getHeaderColor(this) : theme.getTextBrush(this));
    g.drawString(displayName, nameX, nameY);

    paintContent(g);

    paintDivider(g);
  }

  void paintExpander(Graphics g)
  {
    Theme.propertySheetTree().paintExpander(g, this, expander.x, expander.y, isExpandable(), isExpanded);
  }

  void paintContent(Graphics g)
  {
    // do nothing
  }

  void paintDivider(Graphics g)
  {
    g.setBrush(Theme.propertySheetTree().getDividerColor(this));
    double divX = expander.x;
    double divY = getDividerY();
    g.strokeLine(divX, divY, getWidth(), divY);
  }

  private double getDividerY()
  {
    // The divider sits one px below the taller of label and content, measured from content.y. For
    // example, content.y 0, label height 16 and content height 20 give 21.
    return content.y + Math.max(label.height, content.height) + 1;
  }

////////////////////////////////////////////////////////////////
//  Icons
////////////////////////////////////////////////////////////////

  void reloadIcon()
  {
    // When there is a target, its icon replaces the current one. defaultIcon is used only if the
    // icon is still null afterwards.
    if (target != null)
      icon = BImage.make(target.getIcon());
    if (icon == null)
      icon = defaultIcon;
  }

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  boolean isRoot()
  {
    // All ancestors are walked, not just the direct parent. An entry nested inside another entry
    // at any depth is therefore not root, even when the widgets in between are not entries.
    BWidget widget = this;
    while(widget != null)
    {
      widget = widget.getParentWidget();
      if (widget instanceof BPropertyEntry) return false;
    }
    return true;
  }

  ////////////////////////////////////////////////////////////////
  // Styles
  ////////////////////////////////////////////////////////////////

  public String getStyleSelector()
  {
    return "tree property-sheet";
  }

////////////////////////////////////////////////////////////////
// Hyperlink
////////////////////////////////////////////////////////////////

  boolean isHyperlinkSupported() { return false; }

  /**
   * Called from mouseReleased only while hyperlinkActive is set, which checkMouseOver only sets
   * when isHyperlinkSupported returns true.
   */
  void hyperlink(BMouseEvent event) {}

////////////////////////////////////////////////////////////////
// Expand/Collapse
////////////////////////////////////////////////////////////////

  boolean isExpandable() { return true; }

  void toggleExpansion()
  {
    // Both expand and collapse return at once if the entry is already in the requested state.
    if (!isExpandable()) return;
    if (isExpanded)
      collapse();
    else
      expand();
  }

  void expand()
  {
    if (isExpanded) return;
    isExpanded = true;

    // doExpand lets a subclass add child entries before relayout. The sheet relayout runs before
    // scrollToVisible, so the scroll rectangle uses the entry's expanded width and height.
    doExpand();
    relayout();
    sheet.relayoutSync();
    RectGeom r = new RectGeom(0, 0, getWidth(), getHeight());
    scrollToVisible(r);
  }

  void collapse()
  {
    if (!isExpanded) return;
    isExpanded = false;
    // Unlike expand, collapsing neither relayouts the sheet synchronously nor scrolls.
    doCollapse();
    relayout();
  }

  void doExpand() {}
  void doCollapse() {}

////////////////////////////////////////////////////////////////
// Workbench callbacks
////////////////////////////////////////////////////////////////

  public abstract void init();

  final void update(BObject target)
  {
    BObject old = this.target;
    // A change of type, or a different component instance, makes the parent rebuild and replace
    // this entry; for the root there is no parent, so nothing happens. The same component, or a
    // same-type non-component value, is refreshed in place through doUpdate.
    if ((old.getType() != target.getType()) ||
        (target.isComponent() && (old != target)))
    {
      // rebuild our parent (and implicitly myself)
      if (parentEntry != null)
        parentEntry.rebuildEntry(this, target);
    }
    else
    {
      doUpdate(target);
    }
  }

  abstract void doUpdate(BObject target);


  void setDirty()
  {
    // The recursion below stops early at an ancestor that is already dirty.
    if (dirty) return;

    if (dirtyIcon == null)
    {
      // The highlighted icon is made once. If making it throws, the plain icon is used instead so
      // painting still has an image.
      try { dirtyIcon = icon.getHighlightedImage(); }
      catch (Exception e)
      {
        dirtyIcon = icon;
        e.printStackTrace();
      }
    }
    dirty = true;

    // propagate up the entry tree
    BWidget parent = getParentWidget();
    // Propagation climbs only through parent widgets that are entries. Each level marks the sheet
    // modified and repaints itself.
    if (parent instanceof BPropertyEntry)
      ((BPropertyEntry)parent).setDirty();

    sheet.setModified();
    repaint();
  }

  final void save(Context cx)
    throws Exception
  {
    // A clean entry returns before its children are visited. This relies on setDirty having marked
    // every ancestor of a dirty entry.
    if (!dirty) return;

    try
    {
      doSave(cx);
    }
    catch(CannotSaveException e)
    {
      // A CannotSaveException is rewrapped with a localized message naming the property, followed
      // by the original message. Any other exception gets the localized message only, with the
      // cause kept.
      String msg = UiLexicon.bajaui().getText("plugin.saveProp.error",
        new Object[] {property.getDefaultDisplayName(null)})
                 + "  " + e.getMessage();
      throw new CannotSaveException(msg, e);
    }
    catch(Exception e)
    {
      String msg = UiLexicon.bajaui().getText("plugin.saveProp.error",
        new Object[] {property.getDefaultDisplayName(null)});
      throw new CannotSaveException(msg, e);
    }

    // Children are saved after their parent's doSave, so a parent is written before its nested
    // values.
    BPropertyEntry[] kids = getChildEntries();
    for(int i=0; i<kids.length; ++i) kids[i].save(cx);
  }

  void doSave(Context cx)
    throws Exception
  {
    //do nothing
  }

  void clearDirty()
  {
    // Resets the whole subtree regardless of state. It neither touches ancestors nor repaints.
    dirty = false;
    BPropertyEntry[] kids = getChildEntries();
    for(int i=0; i<kids.length; ++i) kids[i].clearDirty();
  }

  BPropertyEntry[] getChildEntries()
  {
    // Only child widgets that are entries are returned. The class is loaded lazily into the static
    // propertyEntryClass, the same cache the TYPE initializer fills.
    return (BPropertyEntry[])
      getChildren(propertyEntryClass == null
       ? propertyEntryClass = loadClass("com.tridium.workbench.propsheet.BPropertyEntry")
       : propertyEntryClass);
  }

////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  /**
   * BPropertyEntry believe we are registered for component events if
   * our displaying sheet is registered.
   */
  public boolean isRegisteredForComponentEvents(BComponent c)
  {
    // Returns false when the sheet is not hosted in a component view.
    if (sheet.getParentWbComponentView() != null)
      return sheet.getParentWbComponentView().isRegisteredForComponentEvents(c);
    return false;
  }

  public void mouseEntered(BMouseEvent event) { checkMouseOver(event); }
  public void mouseExited(BMouseEvent event) { checkMouseOver(null); }
  public void mouseMoved(BMouseEvent event) { checkMouseOver(event); }
  public void mousePressed(BMouseEvent event)
  {
    // The popup trigger is checked on both press and release because which of the two reports it
    // depends on the platform. Setting ignoreRelease stops the release that follows a press popup
    // from also firing a hyperlink.
    if (event.isPopupTrigger())
    {
      checkMouseOver(null);
      doPopup(event.getX(), event.getY());
      ignoreRelease = true;
    }
    else if (expander.contains(event.getX(), event.getY()))
      toggleExpansion();
  }
  public void mouseReleased(BMouseEvent event)
  {
    setMouseCursor(MouseCursor.normal);
    if (event.isPopupTrigger())
    {
      checkMouseOver(null);
      doPopup(event.getX(), event.getY());
    }
    else if (!ignoreRelease)
    {
      if (hyperlinkActive) hyperlink(event);
    }

    // Cleared on every release, so it only ever affects the release paired with the press that set
    // it.
    ignoreRelease = false;
  }

  void doPopup(double x, double y)
  {
    BMenu popup = null;

    // The navigation menu is offered only for mounted component targets.
    if (target.isComponent() && target.asComponent().isMounted())
    {
      BComponent comp = target.asComponent();
      popup = BNavMenuAgent.makeFor(comp).makeMenu(this, comp);
    }

    if (parentEntry != null   &&
        parentEntry.target.isComponent() &&
        parentEntry.target.asComponent().isMounted())
    {
      BComponent comp = parentEntry.target.asComponent();
      BPermissions perm = comp.getPermissions(null);
      // The config-flags command is added only when the mounted parent component's permissions
      // pass has(32). It follows a separator if a navigation menu already exists, otherwise it
      // starts a new menu. With neither, no menu opens.
      if (perm.has(32))
      {
        if (popup == null)
          popup = new BMenu();
        else
          popup.add(null, new BSeparator());

        popup.add("configFlags", new ConfigFlagsCommand(this, comp, property));
      }
    }

    if (popup != null)
      popup.open(this, x, y);
  }

  void checkMouseOver(BMouseEvent event)
  {
    // Hover state is tracked only for entries that support hyperlinks, and a null event clears it.
    // The cursor and the label area change only when the state flips, which avoids repainting on
    // every mouse move.
    if (isHyperlinkSupported())
    {
      boolean oldHyperlink = hyperlinkActive;
      if (event != null)
      {
        double x = event.getX();
        double y = event.getY();

        hyperlinkActive = label.contains(x, y);
      }
      else
      {
        hyperlinkActive = false;
      }

      if (hyperlinkActive != oldHyperlink)
      {
        MouseCursor cursor = hyperlinkActive ? MouseCursor.hand : MouseCursor.normal;
        setMouseCursor(cursor);
        repaint(label.x, label.y, label.width, label.height);
      }
    }
  }

////////////////////////////////////////////////////////////////
// Transfer
////////////////////////////////////////////////////////////////

  public TransferEnvelope getTransferData() throws Exception
  {
    // Only component targets produce transfer data; other values return null.
    if (!target.isComponent()) return null;
    return TransferUtil.getTransferData(target);
  }

  public CommandArtifact insertTransferData(TransferContext cx)
    throws Exception
  {
    if (!target.isComponent()) return null;

    return TransferUtil.insert(this, cx, target, null);
  }

  public CommandArtifact removeTransferData(TransferContext cx)
    throws Exception
  {
    // Removal through transfer is a no-op for every entry.
    return null;
  }

  public CommandArtifact doDuplicate() throws Exception
  {
    if (!target.isComponent()) return null;

    Mark mark = new Mark(target);
    // The duplicate is inserted into the target's parent component, and null is returned when the
    // component has no parent.
    BComponent parent = (BComponent)target.asComponent().getParent();
    if (parent == null) return null;

    return TransferUtil.insert(this, 16, mark, parent, null, null);
  }

  public CommandArtifact doDelete() throws Exception
  {
    if (!target.isComponent()) return null;

    Mark mark = new Mark(target);
    return TransferUtil.delete(this, mark);
  }

  public CommandArtifact doRename() throws Exception
  {
    if (!target.isComponent()) return null;

    Mark mark = new Mark(target);
    return TransferUtil.rename(this, mark);
  }

////////////////////////////////////////////////////////////////
// Drag and Drop
////////////////////////////////////////////////////////////////

  public void mouseDragStarted(BMouseEvent event)
  {
    double x = event.getX();
    double y = event.getY();

    // ensure valid
    if (!target.isComponent()) return;
    // A drag starts only from the label area of a component target.
    if (!label.contains(x, y)) return;

    // start the drag
    SimpleDragRenderer dragRenderer = new SimpleDragRenderer(icon, displayName);
    dragRenderer.font = font;
    // The offsets keep the drag image where the label was grabbed. For example, label.x 30 and a
    // press at x 45 give xCursorOffset -15.
    dragRenderer.xCursorOffset = label.x-x;
    dragRenderer.yCursorOffset = label.y-y;
    startDrag(event, TransferEnvelope.make(new Mark(target)), dragRenderer);
  }

  public int dragOver(TransferContext cx)
  {
    // ensure valid
    if (!target.isComponent()) return 0;

    // check synch under cursor
    boolean oldDropActive = dropActive;
    double x = cx.getX();
    double y = cx.getY();
    // dropActive follows whether the cursor is inside this entry, with a repaint only when it
    // flips. A return of 0 refuses the drop; otherwise mask 48 is returned.
    dropActive = contains(x, y);
    if (oldDropActive != dropActive) repaint();
    if (!dropActive) return 0;

    int mask = 48;
    return mask;
  }

  public void dragExit(TransferContext cx)
  {
    dropActive = false;
    repaint();
  }

  public CommandArtifact drop(TransferContext cx)
    throws Exception
  {
    // ensure still active
    if (!dropActive) return null;

    dropActive = false;
    repaint();
    return TransferUtil.insert(this, cx, target, null);
  }

  public UndoManager getUndoManager()
  {
    BWbShell wbShell = BWbShell.getWbShell(sheet);
    // The undo manager belongs to the workbench shell that contains the sheet.
    return wbShell.getUndoManager();
  }


  static Class loadClass(String className)
  {
    // Converting to NoClassDefFoundError, which is unchecked, lets this run inside static field
    // initializers.
    try { return Class.forName(className); }
    catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BPropertyEntry.propertyEntryClass == null
    ? BPropertyEntry.propertyEntryClass = loadClass("com.tridium.workbench.propsheet.BPropertyEntry")
    : BPropertyEntry.propertyEntryClass);

  static final BFont font         = Theme.label().getTextFont();
  /**
   * Distance from the top of the label to the text baseline. For example, a font height of 14 with
   * descent 3 gives 11.
   */
  static final double textBaseline  = font.getHeight() - font.getDescent();
  static final double EXPANDER_DIM    = Theme.propertySheetTree().getExpanderHeight();
  static final double ICON_DIM    = 16.0;
  static final double EXPANDER_ICON_GAP = 6.0;
  static final double ICON_NAME_GAP = 4.0;
  /**
   * Never below 20 px. An expander 12 px wide gives 20, and one 18 px wide gives 22.
   */
  static final double INDENT    = Math.max(Theme.propertySheetTree().getExpanderWidth() + 4.0, 20.0);

  static final BColor hyperlinkColor    = BColor.make(0x4444BB); // blue
  static final BColor cutColor    = BColor.make(0x606060); // gray
  static final double MAX_SUMMARY_WIDTH = 250;

  /**
   * Fallback used by reloadIcon when no target icon can be made.
   */
  static BImage defaultIcon = BImage.make("module://icons/x16/object.png");
  static final String lexUnsubscribed = UiLexicon.make("bajaui").getText("propsheet.unsubscribed");

  // context
  BFieldEditorSheet   sheet;
  /**
   * Null for the root entry, which is why update cannot rebuild the root.
   */
  BComplexEntry      parentEntry;
  /**
   * Null for the root entry, whose display name then comes from the target.
   */
  Property       property;

  // model
  String     displayName;
  BObject target;
  BImage     icon;
  BImage     dirtyIcon;
  BImage     cutIcon;

  // state
  boolean isExpanded;
  /**
   * The expander hit area is two px shorter than it is wide, and mousePressed tests it.
   */
  RectGeom    expander = new RectGeom(0, 0, EXPANDER_DIM, EXPANDER_DIM-2);
  RectGeom    label    = new RectGeom();
  RectGeom    content  = new RectGeom();
  boolean hyperlinkActive;
  boolean dropActive;
  BMenu            popup;
  boolean dirty    = false;
  /**
   * Computed once in the constructor and not refreshed by update.
   */
  boolean readonly;
  /**
   * Set by a popup on press and cleared on every release.
   */
  boolean ignoreRelease = false;

  static Class propertyEntryClass;
}
