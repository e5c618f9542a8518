package javax.baja.ui.treetable;

import com.tridium.ui.theme.Theme;
import com.tridium.ui.theme.TreeTableTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.gx.IGeom;
import javax.baja.gx.RectGeom;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;

/**
 * TreeTableCellRenderer is used to paint cells in a tree table.  
 * The default implementation paints the tree hiearchy of the model.
 */
public class TreeTableCellRenderer
  extends TableCellRenderer
{  

//////////////////////////////////////////////////////////////////////////
// Access
//////////////////////////////////////////////////////////////////////////
  
  /**
   * Typed get for the BTreeTable associated with
   * this cell renderer which is of type BTreeTable.
   */
  public final BTreeTable getTreeTable() 
  { 
    return (BTreeTable)getTable(); 
  }
  
  /**
   * Get the TreeTableModel of the associated BTreeTable.
   */
  public final TreeTableModel getTreeTableModel()
  {
    return ((BTreeTable)getTable()).model;
  }
  
//////////////////////////////////////////////////////////////////////////
// Layout
//////////////////////////////////////////////////////////////////////////
  
  /**
   * Get the preferred cell width which is the tree hiearchy
   * of the model plus the expander width.
   */
  public double getPreferredCellWidth(Cell cell)
  {
    // Only column 0 carries the tree indent and expander. Other columns use the plain table width.
    double pw = super.getPreferredCellWidth(cell);
    
    if (cell.column == 0)
    {
      TreeTableTheme theme = Theme.treeTable();
      TreeTableModel model = getTreeTableModel();
      TreeTableNode node = model.rowToNode(cell.row);

      // Group rows report no width so they never drive column sizing, since their first cell spans
      // the row through getClip.
      if (node.isGroup())
        return 0;

      int depth = node.getDepth();  
      pw += theme.getIndent(depth);
      // The expander adds its width plus a 5 pixel gap. This must match the x advance in
      // paintCell.
      if (model.isDepthExpandable(depth))
        pw += theme.getExpanderWidth()+5;
    }
   return pw; 
  }
  
  /**
   * Get the clip for the cell.  For group rows the first
   * column spans the visible row width and the other
   * columns get an empty clip.
   */
  public IGeom getClip(Cell cell)
  {      
    TreeTableModel model = getTreeTableModel();
    TreeTableNode node = model.rowToNode(cell.row); 

    if (node.isGroup())
    {
      if (cell.column == 0)
      {
        // A group row's first cell spans the table width minus the vertical scroll bar, so it
        // fills the visible row.
        double gw = getTable().getWidth() - getTable().getVscrollBar().getWidth();
        // The same RectGeom is returned on every call and is overwritten by the next one.
        clip.set(0, 0, gw-1, cell.height);
        return clip;
      }
      else
      {
        // The other cells of a group row get an empty clip so they do not paint over the spanning
        // first cell.
        clip.set(0, 0, 0, 0);
        return clip;  
      }
    }   
    else
      return super.getClip(cell); 
  }
  
//////////////////////////////////////////////////////////////////////////
// Rendering
//////////////////////////////////////////////////////////////////////////
  
  /**
   * Set the forecolor to TreeTableTheme.getTextBrush.
   */
  public BBrush getForeground(Cell cell)
  {
    return Theme.treeTable().getTextBrush();
  }
  
  public BBrush getBackground(Cell cell)
  {
    if (getTreeTableModel().rowToNode(cell.row).isGroup())
    {
    	return Theme.treeTable().getGroupBackground();
    }
  	return super.getBackground(cell);
  }  
  
  /**
   * Paint the cell.
   */
  public void paintCell(Graphics g, Cell cell)
  {
    TreeTableTheme theme         = Theme.treeTable();
    TreeTableModel model         = getTreeTableModel();
    TreeTableNode node           = model.rowToNode(cell.row);
    int depth                    = node.getDepth();   
    boolean group                = node.isGroup();


    // if not the first column, call super and bail
    if (cell.column > 0)
    {
      // Cells after the first in a group row paint nothing, because the first cell covers them.
      if (group)
        return;

    	super.paintCell(g, cell);
      
    	paintVerticalLine(g, cell);
    	return; 
    }
    
    // if the first column in a group to fill the row
    if (group)
    {
    	double gw = getTable().getWidth() - getTable().getVscrollBar().getWidth();
    	// Widening the passed cell makes the background and text use the full visible row width.
    	cell.width = gw;
    }

    // paint background
    paintCellBackground(g, cell);
    // The brush left by the background paint is kept and set again before the text, so the
    // expander painting cannot change the text colour.
    BBrush fg = g.getBrush();

    // paint tree controls
    double x = theme.getIndent(depth);
    if (model.isDepthExpandable(depth)) 
    { 
      if (node.hasChildren())
      {
        // State 1 is passed for collapsed and 2 for expanded. Nodes without children get no
        // expander.
        int state = 1;
        if (node.isExpanded())
          state = 2;

        double y = (cell.height - theme.getExpanderHeight()) / 2;
        theme.paintExpander(g, x, y, cell.selected, state, group);
      }
      // The expander space is reserved even for leaf rows, so text lines up at each expandable
      // depth.
      x += theme.getExpanderWidth()+5;
    } 
    
    // paint icon
    BImage icon = model.getRowIcon(cell.row);
    if (icon != null) 
    {
      // Icons are centred as 16 pixels high. The 18 pixel advance leaves a 2 pixel gap before the
      // text.
      double y = (cell.height - 16.0) /2;
      g.drawImage(icon, x, y);
      x += 18.0;
    }  
    
    // paint text
    String text = getCellText(cell);
    if (text != null && text.length() > 0) 
    {
      BFont font  = getFont(cell);
      g.setBrush(fg);
      g.setFont(font);
      // This baseline centres the glyphs vertically. For example, height 20, ascent 12 and descent
      // 4 give y = (20+12-4)/2 = 14.
      g.drawString(text, x, (cell.height + font.getAscent() - font.getDescent()) / 2);
    }

    // paint vertical line
    if (!group)
      paintVerticalLine(g, cell);
  }
  
  public void paintVerticalLine(Graphics g, Cell cell)
  {
  	BTable table = getTable();
  	if (!table.getVgridVisible())
  	{
  		return;
  	}
    BBrush c = getTable().getGridBrush();
    // A null grid brush on the table falls back to the theme's table grid brush.
    if (c.isNull())
    {
      c = Theme.table().getGridBrush();
    }
    g.setBrush(c);
    // The line is drawn at width-1 so it stays inside the cell's right edge.
    g.strokeLine(cell.width-1, 0, cell.width-1, cell.height);
  }

//////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////
  
  private RectGeom clip;

  private final void init()
  {
    clip = new RectGeom();
  }
  
//////////////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////////////
  
  /**
   * Constructor - creates a TreeTableCellRenderer.
   */
  public TreeTableCellRenderer()                
  { 
    init();    
  }
}
