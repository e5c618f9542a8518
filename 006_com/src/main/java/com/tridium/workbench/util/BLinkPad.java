/*
 * Lets the user pick one slot on a source side and one slot on a target side, and keeps the chosen
 * slot names for the caller. Each side wraps one or several components behind IComponent. With
 * several components, only the slots they all share are offered. build creates the header labels,
 * two single-selection tables backed by SlotModel, and a status label. Selecting a row in one
 * table makes SlotSelection re-run checkLink against every row of the other table, which grays out
 * and deselects rows that cannot link. The OK button is enabled only while both tables have a
 * selection, and openInDialog copies the selected names once the dialog returns. Reverse swaps the
 * sides and rebuilds everything.
 */
package com.tridium.workbench.util;

import com.tridium.ui.BOptionDialog;
import com.tridium.ui.UiEnv;
import com.tridium.ui.theme.Theme;

import java.util.ArrayList;
import java.util.ListIterator;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.nre.util.Array;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BValueBinding;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BWsAnnotation;
import javax.baja.util.Lexicon;

/**
 * BLinkPad is used to make links between a source and
 * a target component.
 *
 */
public class BLinkPad
  extends BEdgePane
{

  /**
   * Each header label's mouseEvent topic is linked to this action in build, so pointer events over
   * the labels are handled by doLabelMouseEvent.
   */
  public static final Action labelMouseEvent = newAction(0, new BMouseEvent(), null);
  public void labelMouseEvent(BMouseEvent event) { invoke(labelMouseEvent, event, null); }

  /**
   * Load the type.
   */
  public static final Type TYPE = Sys.loadType(BLinkPad.class);
  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
//  BOptionDialog openInDialog
////////////////////////////////////////////////////////////////

  public boolean openInDialog(BWidget owner, String sourceSlot, String targetSlot)
  {
    String title = UiLexicon.bajaui().getText("linking.title");
    BOptionDialog dlg = new BOptionDialog(owner, title, this, 3, null, null);
    // The OK button starts disabled; SlotSelection.updateTable enables it once each table has a
    // selected row.
    dlg.getOkButton().setEnabled(false);

    // Preselection runs after the dialog has wrapped the pad, because SlotSelection.updateTable
    // finds the OK button by walking up from the pad to its enclosing dialog.
    if (sourceSlot != null) selectSourceSlot(sourceSlot);
    if (targetSlot != null) selectTargetSlot(targetSlot);

    dlg.setBoundsCenteredOnOwner();
    dlg.open();

    // The result is read after open returns. A result of 1 with a row selected in both tables
    // stores both slot names and returns true. Any other outcome leaves the stored names as they
    // were and returns false.
    if (dlg.getResult() == 1)
    {
      int srow = sourceTable.getSelection().getRow();
      int trow = targetTable.getSelection().getRow();
      if (srow != -1 && trow != -1)
      {
        sourceSlotName = sourceModel.slots[srow].slotName;
        targetSlotName = targetModel.slots[trow].slotName;
        return true;
      }
    }
    return false;
  }

  /**
   * Selects the first source row whose slot name matches. A name that makeRows filtered out
   * (hidden, link or annotation slots) selects nothing and is ignored silently.
   */
  private void selectSourceSlot(String slotName)
  {
    for(int i=0; i<sourceModel.slots.length; ++i)
      if (sourceModel.slots[i].slotName.equals(slotName))
      {
        sourceTable.getSelection().select(i);
        break;
      }
  }

  /**
   * Same lookup as selectSourceSlot, applied to the target rows.
   */
  private void selectTargetSlot(String slotName)
  {
    for(int i=0; i<targetModel.slots.length; ++i)
      if (targetModel.slots[i].slotName.equals(slotName))
      {
        targetTable.getSelection().select(i);
        break;
      }
  }


////////////////////////////////////////////////////////////////
//  Constructors
////////////////////////////////////////////////////////////////

  private IComponent source;
  /**
   * The two sides are not final because Reverse swaps them before calling build again.
   */
  private IComponent target;
  /**
   * Both names stay null until openInDialog ends with a result of 1 and both rows selected; the
   * getters below return them as stored.
   */
  private String sourceSlotName;
  private String targetSlotName;

  /**
   * The pad cannot be built without components, so the no-argument constructor always throws.
   */
  public BLinkPad()
  {
     throw new IllegalStateException();
  }

  /**
   * An array of exactly one component becomes a SingleComponent; any other length becomes a
   * MultiComponent, which offers only the slots common to all the components.
   */
  public BLinkPad(BComponent[] sources, BComponent[] targets)
  {
    if (sources.length == 1)
      source = new SingleComponent(sources[0]);
    else
      source = new MultiComponent(sources);

    if (targets.length == 1)
      target = new SingleComponent(targets[0]);
    else
      target = new MultiComponent(targets);

    // build must run last because it reads source and target to create the labels and the row
    // models.
    build();
  }

  /**
   * Rebuilds the dialog content.
   */
  public void build()
  {
    // Every call replaces the labels, models, tables and status label, so any earlier selection is
    // lost; Reverse records its rows before calling this for that reason.
    String sourceTitle = source.getDisplayName() + " [" + UiLexicon.bajaui().getText("linking.source") + "]";
    String targetTitle = target.getDisplayName() + " [" + UiLexicon.bajaui().getText("linking.target") + "]";
    sourceLabel  = new BLabel(sourceTitle, Theme.widget().getBoldText(), BHalign.left);
    targetLabel  = new BLabel(targetTitle, Theme.widget().getBoldText(), BHalign.left);
    sourceLabel.add(null, new BValueBinding());
    targetLabel.add(null, new BValueBinding());
    // Linking both labels to the same action is why doLabelMouseEvent compares the event widget
    // with sourceLabel to tell which side was hovered.
    linkTo(sourceLabel, mouseEvent, labelMouseEvent);
    linkTo(targetLabel, mouseEvent, labelMouseEvent);

    // models
    sourceModel = new SlotModel(this, source);
    // The models must exist before newTable. Each model holds only the rows that makeRows
    // accepted, so row indexes are per side and can differ between the two tables.
    targetModel = new SlotModel(this, target);

    // tables
    sourceTable = newTable(sourceModel);
    targetTable = newTable(targetModel);

    // This status text names only the two sides; SlotController replaces it with slot-level text
    // as the pointer moves over the cells.
    String statusText = "Link \"" + sourceTitle + "\" -> \"" + targetTitle + "\"";
    status = new BLabel(statusText, BHalign.left);

    // layout
    BEdgePane sourceEdge = new BEdgePane();
    sourceEdge.setTop(new BBorderPane(sourceLabel, 0, 0, 5, 0));
    sourceEdge.setCenter(new BBorderPane(sourceTable, BBorder.inset, BInsets.make(0,0,0,0)));

    BEdgePane targetEdge = new BEdgePane();
    targetEdge.setTop(new BBorderPane(targetLabel, 0, 0, 5, 0));
    targetEdge.setCenter(new BBorderPane(targetTable, BBorder.inset, BInsets.make(0,0,0,0)));

    // The reverse command object lives as long as the pad, but its button is re-created on every
    // build and placed at the left of the target side.
    BButton reverseButton = new BButton(reverse, false, true);
    reverseButton.setButtonStyle(BButtonStyle.toolBar);   // no borders
    BGridPane vg = new BGridPane();
    vg.add(null, reverseButton);

    BEdgePane rb = new BEdgePane();
    rb.setLeft(vg);
    rb.setCenter(targetEdge);

    BSplitPane split = new BSplitPane();
    // The divider is fixed and zero-width, so the two tables read as one panel with the source on
    // the left.
    split.setMoveableDivider(false);
    split.setDividerPosition(47);
    split.setDividerWidth(0);
    split.setWidget1(sourceEdge);
    split.setWidget2(rb);

    setCenter(split);
    setBottom(new BBorderPane(status, 5, 0, 5, 0));
  }

  /**
   * Renderer, selection and controller all hold the pad, because each one needs the other table's
   * model to recheck, repaint or describe a link. Single selection keeps at most one chosen slot
   * per side.
   */
  private BTable newTable(SlotModel model)
  {
    BTable table = new BTable(model);
    table.setOptionsButtonVisible(false);
    table.setMultipleSelection(false);
    table.setCellRenderer(new SlotRenderer(this));
    table.setSelection(new SlotSelection(this));
    table.setController(new SlotController(this));
    table.setHeaderVisible(false);
    return table;
  }

  /**
   * Climbs the parent widgets to the first BDialog and casts it. The result is meaningful only
   * while the pad sits inside the BOptionDialog made by openInDialog.
   */
  private BOptionDialog getOptionDialog()
  {
    BWidget w = getParentWidget();
    while(!(w instanceof BDialog)) w = w.getParentWidget();
    return (BOptionDialog)w;
  }


////////////////////////////////////////////////////////////////
//  Core
////////////////////////////////////////////////////////////////

  static class Reverse extends Command
  {
    /**
     * Swaps the sides and rebuilds, carrying each selection across. The new target model is built
     * from the old source side, so the same row index names the same slot. For example, source row
     * 2 and target row 0 become target row 2 and source row 0.
     */
    Reverse(BLinkPad pad, BWidget owner)
    {
      super(owner, UiLexicon.bajaui().module, "linking.reverse");
      this.pad = pad;
    }
    public CommandArtifact doInvoke()
    {
      IComponent tempComp = pad.source;
      pad.source = pad.target;
      pad.target = tempComp;

      // The rows are read before build because build replaces both tables and their selections.
      int srow = pad.sourceTable.getSelection().getRow();
      int trow = pad.targetTable.getSelection().getRow();

      pad.build();

      if (srow != -1) pad.targetTable.getSelection().select(srow);
      if (trow != -1) pad.sourceTable.getSelection().select(trow);

      return null;
    }
    private final BLinkPad pad;
  }

  /**
   * The preferred size is fixed at 500 by 380 whatever the number of slots; the tables handle any
   * overflow.
   */
  public void computePreferredSize()
  {
    setPreferredSize(500, 380);
  }

  /**
   * Keeps the order of slotNames and drops every name the side rejects, so the array can be
   * shorter than the input and its indexes become the table rows.
   */
  private SlotRow[] makeRows(IComponent c, String[] slotNames)
  {
    ArrayList result = new ArrayList(slotNames.length);
    for(int i=0; i<slotNames.length; ++i)
      if (c.isValidSlotRow(slotNames[i]))
        result.add(new SlotRow(slotNames[i], c));
    return (SlotRow[])result.toArray(new SlotRow[result.size()]);
  }

  /**
   * Actions and topics get fixed icons. For a property, the icon of its value is used, and any
   * exception while fetching or converting it falls back to objectIcon.
   */
  private static BImage getIcon(BComponent comp, String slotName)
  {
    Slot slot = comp.getSlot(slotName);
    BImage icon;
    if (slot.isAction()) return actionIcon;
    if (slot.isTopic())  return topicIcon;
    try
    {
      // only properties have values
      BValue val = comp.get((Property)slot);
      icon = BImage.make(val.getIcon());
    }
    catch(Exception e) { icon = objectIcon; }
    return icon;
  }

  private static boolean isValidSlotRow(BComponent comp, String slotName)
  {
    // Rules, in order: hidden slots are rejected. A property whose value is a component is kept
    // only if it is a BVector. A non-component BLink value is rejected. A BWsAnnotation value is
    // rejected. Every other property, and every visible action or topic, is accepted.
    Slot slot = comp.getSlot(slotName);

    // slot action's are always valid, if not hidden
    if (Flags.isHidden(comp, slot)) return false;
    if (slot.isProperty())
    {
      BObject v = comp.get(slot.asProperty());
      if (v.isComponent())
      {
        // we allow link to children lists
        if (!(v instanceof BVector)) return false;
      }
      else if (v instanceof BLink)          return false;
      if (v instanceof BWsAnnotation)       return false;
      return true;
    }
    else
      return true;
  }

  /**
   * Check that we can link from the specified component
   * slot to the components slot.  This is slightly different
   * than normal link checking since we are allowing
   * many to one mapping.
   */
  private static LinkCheck checkLink(BComponent[] sourceComps, BComponent[] targetComps,
                                     String sourceSlotName, String targetSlotName)
  {
    // Every target component is checked against every source component, and the first failing
    // LinkCheck is returned unchanged, so its reason comes from the framework check.
    for(int i=0; i<targetComps.length; ++i)
    {
      Slot targetSlot = targetComps[i].getSlot(targetSlotName);
      for(int j=0; j<sourceComps.length; ++j)
      {
        Slot sourceSlot = sourceComps[j].getSlot(sourceSlotName);
        LinkCheck chk = targetComps[i].checkLink(sourceComps[j], sourceSlot, targetSlot, context);
        if (!chk.isValid()) return chk;

        // for many to one mapping, ensure valid fan in
        if (j > 0)
        {
          if (!targetSlot.isAction() && !targetSlot.isTopic())
          {
            if (targetSlot.isProperty())
            {
              if (!Flags.isFanIn(targetComps[i], targetSlot))
                return LinkCheck.makeInvalid(lex.getText("linkpad.propNoFanIn"));
            }
          }
        }
      }
    }
    return LinkCheck.makeValid();
  }

////////////////////////////////////////////////////////////////
//  Subject Models
////////////////////////////////////////////////////////////////

  static class SlotRow
  {
    /**
     * The display name, icon and default slot are read once, from the only or first component of
     * the side; enabled and link are later overwritten by SlotModel as selections change.
     */
    public SlotRow(String slotName, IComponent parent)
    {
      this.slotName    = slotName;
      this.displayName = parent.getDisplayName(slotName);
      this.icon        = parent.getIcon(slotName);
      this.defaultSlot = parent.getDefaultSlot(slotName);
    }
    Slot defaultSlot;     // cache the default slot really quick
    String slotName;      // slot name (same across all components)
    String displayName;   // display name from default slot
    BImage icon;          // icon from default slot
    boolean enabled = true;         // enabled when target supports source
    LinkCheck link  = LinkCheck.makeValid();   // link check results
  }

  /**
   * Single-column model whose cell value and subject are the SlotRow itself, which is what
   * SlotRenderer and SlotController cast back to.
   */
  static class SlotModel extends TableModel
  {
    public SlotModel(BLinkPad pad, IComponent component)
    {
      this.pad = pad;
      this.component = component;
      this.slots     = pad.makeRows(component, component.getSlotNamesArray());
    }

    public int getRowCount() { return slots.length; }
    public int getColumnCount() { return 1; }
    public String getColumnName(int col) { return ""; }
    public Object getValueAt(int row, int col) { return slots[row]; }
    public Object getSubject(int row) { return slots[row]; }

    public BImage getRowIcon(int row)
    {
      BImage icon = slots[row].icon;
      // Rows disabled by the last link check show the disabled variant of their icon.
      return (slots[row].enabled) ? icon : icon.getDisabledImage();
    }

    /**
     * Used on the target model. Each row is checked as a target of the given source slot, and rows
     * that fail are disabled and, if selected, deselected.
     */
    public void updateStateFrom(IComponent source, String sourceSlotName)
    {
      for(int i=0; i<slots.length; ++i)
      {
        slots[i].link = component.checkLink(source, sourceSlotName, slots[i].slotName);
        slots[i].enabled = slots[i].link.isValid();
        if (!slots[i].link.isValid())
          if (getSelection().isSelected(i)) getSelection().deselect(i);
      }
    }

    /**
     * Used on the source model. Each row is checked as a source feeding the given target slot,
     * with the same disable and deselect handling as updateStateFrom.
     */
    public void updateStateTo(IComponent source, String sourceSlotName)
    {
      for(int i=0; i<slots.length; ++i)
      {
        slots[i].link = source.checkLink(component, slots[i].slotName, sourceSlotName);
        slots[i].enabled = slots[i].link.isValid();
        if (!slots[i].link.isValid())
          if (getSelection().isSelected(i)) getSelection().deselect(i);
      }
    }

    /**
     * Called when the other table loses its selection, so every row becomes enabled and selectable
     * again.
     */
    public void resetState()
    {
      for(int i=0; i<slots.length; ++i)
      {
        slots[i].enabled = true;
        slots[i].link = LinkCheck.makeValid();
      }
    }

    private final BLinkPad pad;
    IComponent component;
    /**
     * Indexed the same as table rows; SlotSelection, SlotController and openInDialog read slotName
     * straight from it.
     */
    SlotRow[] slots;
  }

  /**
   * Gives the pad one view of a side whether it holds one component or many; checkLink expands
   * both sides to arrays so every component pair is tested.
   */
  private interface IComponent
  {

    public String getName();

    public String getDisplayName();

    public String getDisplayName(String slotName);

    public String[] getSlotNamesArray();

    public LinkCheck checkLink(IComponent source, String sourceSlotName, String targetSlotName);

    public BComponent[] getComponents();

    public boolean isValidSlotRow(String slotName);

    public BImage getIcon(String slotName);

    public Slot getDefaultSlot(String slotName);
  }

  /**
   * Forwards every call to the static helpers with its one component. getComponents returns a new
   * one-element array on each call.
   */
  private static class SingleComponent
    implements IComponent
  {

    BComponent comp;

    SingleComponent(BComponent comp)
    {
      this.comp = comp;
    }

    public String getName()
    {
      return comp.getName();
    }

    public String getDisplayName()
    {
      return comp.getDisplayName((Context)null);
    }

    public String getDisplayName(String slotName)
    {
      Slot slot = comp.getSlot(slotName);
      return comp.getDisplayName(slot, (Context)null);
    }

    /**
     * Returns every slot name, hidden ones included; the filtering happens later in makeRows
     * through isValidSlotRow.
     */
    public String[] getSlotNamesArray()
    {
      Slot[] slots = comp.getSlotsArray();
      String[] slotNames = new String[slots.length];
      for(int i = 0; i < slotNames.length; ++i)
        slotNames[i] = slots[i].getName();
      return slotNames;
    }

    public LinkCheck checkLink(IComponent source, String sourceSlotName, String targetSlotName)
    {
      return BLinkPad.checkLink(source.getComponents(), getComponents(), sourceSlotName, targetSlotName);
    }

    public BComponent[] getComponents()
    {
      return new BComponent[]{comp};
    }

    public boolean isValidSlotRow(String slotName)
    {
      return BLinkPad.isValidSlotRow(comp, slotName);
    }

    public BImage getIcon(String slotName)
    {
      return BLinkPad.getIcon(comp, slotName);
    }

    public Slot getDefaultSlot(String slotName)
    {
      return comp.getSlot(slotName);
    }
  }

  /**
   * Presents several components as one side, exposing only the slots whose name and kind all of
   * them share. Names, icons and default slots come from the first component.
   */
  private static class MultiComponent
    implements IComponent
  {

    private SlotInfo[] slotInfos;
    private BComponent[] comps;

    MultiComponent(BComponent[] comps)
    {
      this.comps = comps;

      // The first component's visible slots seed the list. Each later component removes the
      // entries that have no slot with the same name and kind. The loop walks a copy so that
      // removing from slotInfoArray does not disturb the iteration. For example, if x is a
      // property on both A and B but y is an action on A and a property on B, only x survives.
      Array slotInfoArray = new Array(SlotInfo.class);
      for(int i = 0; i < comps.length; ++i)
      {
        if (i == 0)
        {
          Slot[] slots = comps[i].getSlotsArray();
          for(int j = 0; j < slots.length; ++j)
            if (!Flags.isHidden(comps[i], slots[j])) // exclude hidden slots
              slotInfoArray.add(new SlotInfo(slots[j]));
        }
        else
        {
          Array copy = slotInfoArray.copy();
          for(ListIterator it = copy.iterator(); it.hasNext(); )
          {
            SlotInfo inf = (SlotInfo) it.next();
            boolean valid = false;
            Slot[] slots = comps[i].getSlotsArray();
            for(int j = 0; j < slots.length; ++j)
            {
              if (inf.isValidMatch(slots[j]))
              {
                valid = true;
                break;
              }
            }
            if (!valid) slotInfoArray.remove(inf);
          }
        }
      }
      slotInfos = (SlotInfo[])slotInfoArray.trim();
    }


    /**
     * Produces the first component's name followed by the count; three components whose first is
     * named Ramp give "Ramp (3)". Used in the status text.
     */
    public String getName()
    {
      StringBuffer buff = new StringBuffer();
      buff.append(comps[0].getName()).append(" (").append(comps.length).append(")");
      return buff.toString();
    }

    /**
     * Same pattern with the display name and a trailing ellipsis, used for the header titles.
     */
    public String getDisplayName()
    {
      StringBuffer buff = new StringBuffer();
      buff.append(comps[0].getDisplayName((Context)null)).append(" (").append(comps.length).append(")...");
      return buff.toString();
    }

    public String getDisplayName(Slot slot)
    {
      return comps[0].getDisplayName(comps[0].getSlot(slot.getName()), (Context)null);
    }

    /**
     * Slot labels always come from the first component, since every slot that is kept exists on
     * all of them.
     */
    public String getDisplayName(String slotName)
    {
      Slot slot = comps[0].getSlot(slotName);
      return comps[0].getDisplayName(slot, (Context)null);
    }

    public String[] getSlotNamesArray()
    {
      String[] slotStrs = new String[slotInfos.length];
      for(int i = 0; i < slotInfos.length; ++i)
        slotStrs[i] = slotInfos[i].slotName;
      return slotStrs;
    }

    public LinkCheck checkLink(IComponent source, String sourceSlotName, String targetSlotName)
    {
      return BLinkPad.checkLink(source.getComponents(), comps, sourceSlotName, targetSlotName);
    }

    /**
     * A slot is offered only when it passes isValidSlotRow on every component, so one component
     * holding a hidden or link-valued slot removes that row for the whole side.
     */
    public boolean isValidSlotRow(String slotName)
    {
      for(int i = 0; i < comps.length; ++i)
        if (!BLinkPad.isValidSlotRow(comps[i], slotName))
          return false;
      return true;
    }

    public BComponent[] getComponents()
    {
      return comps;
    }

    public BImage getIcon(String slotName)
    {
      return BLinkPad.getIcon(comps[0], slotName);
    }

    public Slot getDefaultSlot(String slotName)
    {
      return comps[0].getSlot(slotName);
    }
  }

  /**
   * Records a slot's name and kind for matching. A topic has both flags false, so it matches any
   * same-named slot that is neither a property nor an action.
   */
  private static class SlotInfo
  {
    SlotInfo(Slot slot)
    {
      slotName   = slot.getName();
      isProperty = slot.isProperty();
      isAction   = slot.isAction();
    }

    boolean isValidMatch(Slot slot)
    {
      return (slotName.equals(slot.getName())) &&
             (isProperty == slot.isProperty()) &&
             (isAction   == slot.isAction());
    }
    String slotName;
    boolean isProperty;
    boolean isAction;
  }


////////////////////////////////////////////////////////////////
//  Table Model
////////////////////////////////////////////////////////////////

  static class SlotSelection extends TableSelection
  {
    SlotSelection(BLinkPad pad)
    {
      this.pad = pad;
    }

    /**
     * After the base update, comparing the model with pad.sourceModel tells which table changed. A
     * source selection rechecks the target rows, a target selection rechecks the source rows, and
     * an empty selection resets the other side. Only the other table is repainted.
     */
    public void updateTable()
    {
      super.updateTable();
      int row = getRow();
      if (getModel() == pad.sourceModel)
      {
        if (row == -1)
          pad.targetModel.resetState();
        else
        {
          IComponent source  = pad.sourceModel.component;
          String sourceSlotName = pad.sourceModel.slots[row].slotName;
          pad.targetModel.updateStateFrom(pad.sourceModel.component, sourceSlotName);
        }
        pad.targetTable.repaint();
      }
      else
      {
        if (row == -1)
          pad.sourceModel.resetState();
        else
        {
          IComponent target  = pad.targetModel.component;
          String targetSlotName = pad.targetModel.slots[row].slotName;
          pad.sourceModel.updateStateTo(pad.targetModel.component, targetSlotName);
        }
        pad.sourceTable.repaint();
      }

      // The OK button follows this check after every selection change, so losing either selection
      // disables it again.
      boolean b = pad.sourceModel.getSelection().getRow() != -1 &&
                  pad.targetModel.getSelection().getRow() != -1;
      pad.getOptionDialog().getOkButton().setEnabled(b);
    }

    private final BLinkPad pad;
  }

  static class SlotController extends TableController
  {
    SlotController(BLinkPad pad)
    {
      this.pad = pad;
    }

    public void focusGained(BFocusEvent event)
    {
    }

    /**
     * A double click presses OK only when it is enabled. A single click on a selected row
     * deselects it. A click on an unselected row selects it only when its last link check is
     * valid, so grayed rows cannot be picked. The status is then refreshed as if the pointer had
     * just entered the cell.
     */
    protected void cellPressed(BMouseEvent event, int row, int col)
    {
      if (event.getClickCount() == 2)
      {
        BButton b = pad.getOptionDialog().getOkButton();
        if (b.isEnabled()) b.invokeAction();
      }
      else
      {
        SlotModel model = (SlotModel)getModel();
        if (getSelection().isSelected(row))
          getSelection().deselect(row);
        else if (model.slots[row].link.isValid())
        {
          getSelection().deselectAll();
          getSelection().select(row);
        }
        cellEntered(event, row, col);
      }
    }

    /**
     * row belongs to the hovered table only, so each lookup into the other model is guarded by its
     * length and falls back to an empty string. Names come from getName rather than display names.
     * With source Ramp and slot out selected, hovering a target row that fails shows "Link
     * Ramp.out -> Invalid:" followed by the reason.
     */
    protected void cellEntered(BMouseEvent event, int row, int column)
    {
      int srow = pad.sourceModel.getSelection().getRow();
      int trow = pad.targetModel.getSelection().getRow();

      String sn = pad.source.getName();
      String sc = row < pad.sourceModel.slots.length ? pad.sourceModel.slots[row].slotName : "";
      String ss = srow == -1 ? "" : pad.sourceModel.slots[srow].slotName;

      String tn = pad.target.getName();
      String tc = row < pad.targetModel.slots.length ? pad.targetModel.slots[row].slotName : "";
      String ts = trow == -1 ? "" : pad.targetModel.slots[trow].slotName;

      if (srow != -1 && trow != -1)
      {
        pad.status.setText("Link " + sn + "." + ss + " -> " + tn + "." + ts);
      }
      else if (srow != -1)
      {
        String s = "Link " + sn + "." + ss + " -> ";
        s += getModel() == pad.sourceModel ? "?" : pad.targetModel.slots[row].link.isValid() ?
                                                   tn + "." + tc : "Invalid: " + pad.targetModel.slots[row].link.getInvalidReason();
        pad.status.setText(s);
      }
      else if (trow != -1)
      {
        String s = "Link ";
        s += getModel() == pad.targetModel ? "?" : pad.sourceModel.slots[row].link.isValid() ?
                                                   sn + "." + sc : "Invalid: " + pad.sourceModel.slots[row].link.getInvalidReason();
        s += " -> " + tn + "." + ts;
        pad.status.setText(s);
      }
      else
      {
        String s = getModel() == pad.sourceModel ?
                   ("Link " + sn + "." + sc + " -> ?") :
                   ("Link ? -> " + tn + "." + tc);
        pad.status.setText(s);
      }
    }

    /**
     * Leaving a cell drops the hover part and describes only the current selections, or clears the
     * status when neither table has one.
     */
    protected void cellExited(BMouseEvent event, int row, int column)
    {
      int srow = pad.sourceModel.getSelection().getRow();
      int trow = pad.targetModel.getSelection().getRow();

      String sn = pad.source.getName();
      String ss = srow == -1 ? "" : pad.sourceModel.slots[srow].slotName;

      String tn = pad.target.getName();
      String ts = trow == -1 ? "" : pad.targetModel.slots[trow].slotName;

      if (srow != -1 && trow != -1)
        pad.status.setText("Link " + sn + "." + ss + " -> " + tn + "." + ts);
      else if (srow != -1)
        pad.status.setText("Link " + sn + "." + ss + " -> ?");
      else if (trow != -1)
        pad.status.setText("Link ? -> " + tn + "." + ts);
      else
        pad.status.setText("");
    }

    private final BLinkPad pad;
  }

////////////////////////////////////////////////////////////////
//  Table Renderer
////////////////////////////////////////////////////////////////

  static class SlotRenderer extends TableCellRenderer
  {
    /**
     * Disabled rows are gray. Selected rows keep their normal foreground and no selection fill,
     * and are marked instead by the red outline drawn in paintCell.
     */
    SlotRenderer(BLinkPad pad)
    {
      this.pad = pad;
    }

    public String getCellText(Cell cell)
    {
      return ((SlotRow)cell.value).displayName;
    }

    public BBrush getForeground(Cell cell)
    {
      SlotRow slot = (SlotRow)cell.value;
      return slot.enabled ? BColor.black.toBrush() : BColor.gray.toBrush();
    }

    public BBrush getSelectionForeground(Cell cell)
    {
      return getForeground(cell);
    }

    public BBrush getSelectionBackground(Cell cell)
    {
      return null;
    }

    public void paintCell(Graphics g, Cell cell)
    {
      SlotRow slot = (SlotRow)cell.value;
      if (slot.enabled)
      {
        // The bar width is derived from the cell width: a 120-wide cell gives 120/12 + 1 = 11,
        // passed as 11. Only enabled rows get a bar, and it is drawn before the base painting so
        // the text lies over it.
        double wixelWidth = (cell.width / 12.0) + 1;
        g.drawImage(SlotBarUtil.getSlotBar(getTable(), slot.defaultSlot, (int)wixelWidth), 0.0, 0.0);
      }
      super.paintCell(g, cell);
      // The outline is drawn after super.paintCell so it stays above the cell contents.
      if (getSelection().isSelected(cell.row))
      {
        g.setBrush(BColor.red);
        g.strokeRect(0, 0, cell.width-3, cell.height-2);
      }

    }
    private final BLinkPad pad;
  }

  public void doLabelMouseEvent(BMouseEvent event)
  {
    // 512: pointer entered a label, 505: pointer left it
    if ( event.getId() == 512)
    {
            BWidget widget = event.getWidget();

            BComponent[] comps;
            if (widget == sourceLabel)
              comps = source.getComponents();
            else
              comps = target.getComponents();
            double x = event.getX();
            double y = event.getY();
            // The bubble opens at least one pixel below the label. With a label 20 high and the
            // pointer at y 3, max(21, 19) places it at 21.
            y = Math.max(widget.getHeight() + 1, y + 16 );

            StringBuffer buff = new StringBuffer();
            for(int i=0; i<comps.length; ++i)
            {
              buff.append(comps[i].toPathString());
              buff.append(" (");
              buff.append(comps[i].getType());
              buff.append(")\n");
              // Entries are appended before this test, so at most 52 components are listed,
              // followed by "...".
              if (i>50) {buff.append("..."); break;}
            }
            UiEnv.get().openBubbleHelp(widget, x, y, buff.toString());
    }else if ( event.getId() == 505 )
    {
            UiEnv.get().closeBubbleHelp();
            // The pad is repainted after the bubble closes, to refresh the area it covered.
            repaint();
    }
  }

  /**
   * All of these widgets and models are replaced on each build, so references to them must not be
   * kept across a Reverse.
   */
  private BTable sourceTable;
  private BTable targetTable;
  private BLabel sourceLabel;
  private BLabel targetLabel;
  private SlotModel sourceModel;
  private SlotModel targetModel;
  private BLabel status;
  private Command reverse = new Reverse(this, this);

  /**
   * These return the current sides, which are swapped once Reverse has run. A single-component
   * side yields a new one-element array on each call.
   */
  public BComponent[] getSourceArray() {return source.getComponents();}
  public BComponent[] getTargetArray() {return target.getComponents();}
  public String getSourceSlotName() { return sourceSlotName; }
  public String getTargetSlotName() { return targetSlotName; }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private static Context context = new BasicContext();

  /**
   * Fixed icons shown for action rows and topic rows, and for any property whose value icon cannot
   * be produced.
   */
  private static BImage actionIcon = BImage.make("module://icons/x16/action.png");
  private static BImage topicIcon  = BImage.make("module://icons/x16/topic.png");
  private static BImage objectIcon = BImage.make("module://icons/x16/object.png");

  /**
   * Supplies the propNoFanIn message used by checkLink.
   */
  private static final Lexicon lex = Lexicon.make(BLinkPad.class);
}
