/*
 * Shows recently visited ords in a one-column table inside a dialog, with a checkbox to switch
 * between display names and full ords. load copies history entries into rows, which the model,
 * renderer and controller all read through their owner reference. Picking a row by letter key,
 * Enter or double-click stores a HyperlinkInfo and closes the enclosing dialog. The caller then
 * reads result(), which falls back to the selected row.
 */
package com.tridium.workbench.shell;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.util.UiLexicon;

/**
 * BRecentList shows a list of recently visited ords.
 *
 */
public class BRecentList
  extends BEdgePane
{
  public BRecentList()
  {
    String lexFullOrd = UiLexicon.bajaui().getText("commands.recentOrds.showFullOrds");
    // The checkbox starts from the static lastFullOrd, so the last choice carries over to later
    // lists in the same VM.
    fullOrd = new BCheckBox(lexFullOrd, lastFullOrd);
    linkTo(fullOrd, BCheckBox.actionPerformed, fullOrdChanged);

    table = new BTable(new Model(this), new Controller(this));
    table.setHgridVisible(false);
    table.setCellRenderer(new Renderer(this));
    table.setMultipleSelection(false);
    table.setHeaderVisible(false);
    setCenter(new BBorderPane(table, BBorder.inset, BInsets.make(0, 0, 0, 0)));
    setBottom(new BBorderPane(fullOrd, 10, 10, 0, 10));
  }

  /**
   * Must be called before the table reads its model, because rows is null until then and
   * getRowCount dereferences it.
   */
  public void load(WbHistory.Entry[] recent)
  {
    rows = new Row[recent.length];
    for (int i = 0; i < rows.length; ++i)
      rows[i] = new Row(recent[i].icon, recent[i].name, recent[i].ord);
  }

  public void hyperlink(BInputEvent event, Row row)
  {
    // The triggering input event is kept when there is one, so the resulting HyperlinkInfo carries
    // it.
    if (event != null)
      result = new HyperlinkInfo(row.ord, event);
    else
      result = new HyperlinkInfo(row.ord);

    // Assumes this pane is hosted in a BDialog; closing it ends the dialog so the caller can read
    // result().
    BDialog dialog = (BDialog)getShell();
    dialog.close();
  }

  public HyperlinkInfo result()
  {
    // An explicit pick by key or double-click takes priority; otherwise the selected row is used,
    // and null is returned when nothing is selected.
    if (result != null) return result;

    int row = table.getSelection().getRow();
    if (row >= 0) return new HyperlinkInfo(rows[row].ord);

    return null;
  }

  public void computePreferredSize()
  {
    super.computePreferredSize();
    double pw = getPreferredWidth();
    double ph = getPreferredHeight();
    // Width is at least 300, and height is kept between 150 and 260; for example, a preferred size
    // of 250 by 400 becomes 300 by 260.
    if (pw < 300) pw = 300;
    if (ph < 150) ph = 150;
    if (ph > 260) ph = 260;
    setPreferredSize(pw, ph);
  }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  /**
   * Action fired when the full ord checkbox is toggled
   */
  public static final Action fullOrdChanged = newAction(0, null);

  /**
   * Event routed for {@link BRecentList#fullOrdChanged}.
   */
  public void doFullOrdChanged()
  {
    // Columns are resized because the cell text switches between the shorter name and the full
    // ord.
    table.sizeColumnsToFit();
    lastFullOrd = fullOrd.isSelected();
  }

  /**
   * @see BRecentList#fullOrdChanged
   */
  public void fullOrdChanged()
  {
    invoke(fullOrdChanged, null, null);
  }

  BCheckBox fullOrd;
  BTable table;
  Row[] rows;
  HyperlinkInfo result;
  static BBrush altRowColor = BColor.make(220, 220, 220).toBrush();
  static boolean lastFullOrd = false;

////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

  static class Model
    extends TableModel
  {
    private final BRecentList owner;

    Model(BRecentList owner) { this.owner = owner; }

    public int getRowCount() { return owner.rows.length; }

    public int getColumnCount() { return 1; }

    public String getColumnName(int col) { return "?"; }

    public Object getValueAt(int r, int c)
    {
      // The checkbox is read on every call, so toggling it changes the text on the next repaint.
      if (owner.fullOrd.isSelected())
        return owner.rows[r].ord;
      else
        return owner.rows[r].name;
    }

    public Object getSubject(int r) { return owner.rows[r]; }

    public BImage getIcon(int r) { return owner.rows[r].icon; }
  }

////////////////////////////////////////////////////////////////
// Renderer
////////////////////////////////////////////////////////////////

  static class Renderer
    extends TableCellRenderer
  {
    private final BRecentList owner;

    Renderer(BRecentList owner) { this.owner = owner; }

    private BBrush getAltRowColor()
    {
      return Theme.table().getBandBrush(getTable());
    }

    public BBrush getBackground(Cell cell)
    {
      // Even rows, starting with row 0, get the theme's band brush, which gives alternating row
      // colours.
      if (cell.row % 2 == 0)
        return getAltRowColor();

      return super.getBackground(cell);
    }
    public double getPreferredCellWidth(Cell cell)
    {
      // The extra 50 leaves room for the accelerator letter drawn at the right edge.
      return super.getPreferredCellWidth(cell) + 50;
    }

    public void paintCell(Graphics g, Cell cell)
    {
      Row row = owner.rows[cell.row];

      paintCellBackground(g, cell);

      BFont font = Theme.table().getCellFont();
      g.setFont(font);

      BImage icon = row.icon;
      if (icon != null)
      {
        // A 16-pixel icon is centred vertically: a row height of 20 gives y = 2.
        g.drawImage(icon, 4.0, (cell.height - 16.0) / 2.0);
      }

      String text = getCellText(cell);

      g.push();
      try
      {
        // clip the text so it doesn't run into the accelerator letter
        g.clip(0, 0, cell.width - 30, cell.height);
        g.drawString(text, 24, font.getAscent() + 2);
      }
      finally
      {
        g.pop();
      }

      // Only the first 26 rows get a letter: row 0 is 'A' (65) and row 25 is 'Z'.
      if (cell.row < 26)
      {
        // Selected rows keep the current brush instead of the accelerator brush.
        if (!cell.selected)
          g.setBrush(Theme.menuItem().getAcceleratorBrush());
        g.setFont(Theme.menuItem().getAcceleratorFont());
        String acc = String.valueOf((char)(65 + cell.row));
        g.drawString(acc, cell.width - 24, font.getAscent() + 2);
      }
    }
  }

////////////////////////////////////////////////////////////////
// Controller
////////////////////////////////////////////////////////////////

  /**
   * Controller for keyboard navigation
   */
  static class Controller
    extends TableController
  {
    private final BRecentList owner;

    Controller(BRecentList owner) { this.owner = owner; }

    public void keyPressed(BKeyEvent event)
    {
      int keyCode = event.getKeyCode();

      // Key codes from 65 upward map straight to row indexes, capped at min(rows, 26). With 3
      // rows, only codes 65, 66 and 67 open a row, and other keys go to the default handling.
      if (65 <= keyCode && keyCode < 65 + Math.min(owner.rows.length, 26))
      {
        event.consume();
        owner.hyperlink(event, owner.rows[keyCode - 65]);
      }
      else if (keyCode == 10) // enter
      {
        int row = getSelection().getRow();
        if (row >= 0)
        {
          event.consume();
          owner.hyperlink(event, owner.rows[row]);
        }
      }
      else super.keyPressed(event);
    }

    public void cellDoubleClicked(BMouseEvent event, int row, int col)
    {
      // A double-click opens the row directly, whatever the current selection is.
      owner.hyperlink(event, owner.rows[row]);
    }
  }

////////////////////////////////////////////////////////////////
// Row
////////////////////////////////////////////////////////////////

  static class Row
  {
    Row(BImage icon, String name, BOrd ord)
    {
      this.icon = icon;
      this.name = name;
      this.ord  = ord;
    }

    BImage icon;
    String name;
    BOrd   ord;
  }

//////////////////////////////////////////////////////////////////
// Native Registration
//////////////////////////////////////////////////////////////////

  public Type getType()
  {
    return TYPE;
  }

  /**  The static <code>Type</code> instance for the <code>BRecentList</code> class */
  public final static Type TYPE = Sys.loadType(BRecentList.class);
}
