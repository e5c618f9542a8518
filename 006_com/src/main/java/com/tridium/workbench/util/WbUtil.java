package com.tridium.workbench.util;

import com.tridium.ui.BFindPane;
import com.tridium.workbench.propsheet.BPropertyEntry;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BInsets;
import javax.baja.log.Log;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.space.Mark;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIPropertyContainer;
import javax.baja.sys.BObject;
import javax.baja.sys.Slot;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.text.FindPattern;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.ui.transfer.TransferFormat;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.util.Version;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BMgrEditDialog;

public class WbUtil
{
  /**
   * Copies in to out, replacing each $(key) with the matching macro value
   * (or the key itself if no macro is defined).
   */
  public static void loadWithMacros(InputStream in, OutputStream out, Properties macros)
    throws IOException
  {
    // Reads byte by byte. Each char of a macro value goes through OutputStream.write(int), which
    // keeps only its low 8 bits.
    int c;
    while((c=in.read()) >= 0)
    {
      if (c != '$') { out.write(c); continue; }
      c=in.read();
      if (c != '(') { out.write('$'); if (c >= 0) out.write(c); continue; }
      StringBuffer s = new StringBuffer();
      while((c=in.read()) != ')' && c >= 0) s.append((char)c);
      String key = s.toString();
      // An undefined key is written as the bare key. For example, "$(foo)" with no macro becomes
      // "foo".
      String val = macros.getProperty(key, key);
      for (int i=0; i<val.length(); ++i) out.write(val.charAt(i));
    }
  }

  /**
   * Mixes two colors.
   *
   * @param colorA The value to start from
   * @param colorB The value to move towards
   * @param mix The blending percentage applied between colorA & colorB (0-1)
   * @return the result of colorA + ((colorB - colorA) * mix)
   */
  public static BColor mixColors(BColor colorA, BColor colorB, float mix)
  {
    // Out-of-range mix values clamp by returning the original instances, with no new color built.
    if(mix <= 0f) return colorA;
    if(mix >= 1f) return colorB;

    // The int cast truncates toward zero. For example, red 0 to 200 at mix 0.25 gives 50, and mix
    // 0.3 on 0 to 5 gives 1.
    int red   = (int)(colorA.getRed()   + (float) (colorB.getRed()   - colorA.getRed())   * mix);
    int green = (int)(colorA.getGreen() + (float) (colorB.getGreen() - colorA.getGreen()) * mix);
    int blue  = (int)(colorA.getBlue()  + (float) (colorB.getBlue()  - colorA.getBlue())  * mix);
    int alpha = (int)(colorA.getAlpha() + (float) (colorB.getAlpha() - colorA.getAlpha()) * mix);

    return BColor.make(red, green, blue, alpha);
  }

  /**
   * Converts a floating point value to a color based on a range.
   *
   * @param value Value to be converted (can be outside of range)
   * @param lowColor Color to start RGB interpolation from
   * @param midColor Color to interpolate towards
   * @param highColor Color to interpolate to
   * @param min The lowest possible value
   * @param max The highest possible value
   * @return lowColor below min,
   *         highColor above max,
   *         otherwise RGB interpolated between lowColor, midColor and highColor
   */
  public static BColor floatToColor(float value, BColor lowColor, BColor midColor, BColor highColor, float min, float max)
  {
    int red, green, blue;

    // Splits the range into two halves that meet at mid. For example, min 0 and max 100 give delta
    // 50 and mid 50.
    float delta = Math.abs(max - min) / 2F;

    float start = min;
    float mid   = start + delta;
    float end   = max;

    // Each half is a straight line through (mid, midColor) with slope (colorDiff / delta), so
    // value == min yields lowColor and value == mid yields midColor. Alpha from the inputs is not
    // used.
    if(value < mid)
    {
      // A value exactly equal to mid takes the upper branch. With min 0 and max 100, value 25
      // lands halfway between lowColor and midColor.
      if(value < start) return lowColor;

      // Convert to red deltas
      float m = (float)(midColor.getRed() - lowColor.getRed()) / delta;
      float b = (float)midColor.getRed() - (m * mid);
      red = (int)((m * value) + b);

      // Convert to green deltas
      m = (float)(midColor.getGreen() - lowColor.getGreen()) / delta;
      b = (float)midColor.getGreen() - (m * mid);
      green = (int)((m * value) + b);

      // Convert to blue deltas
      m = (float)(midColor.getBlue() - lowColor.getBlue()) / delta;
      b = (float)midColor.getBlue() - (m * mid);
      blue = (int)((m * value) + b);
    }
    else
    {
      if(value > end) return highColor;

      // Convert to red deltas
      float m = (float)(highColor.getRed() - midColor.getRed()) / delta;
      float b = (float)midColor.getRed() - (m * mid);
      red = (int)((m * value) + b);

      // Convert to green deltas
      m = (float)(highColor.getGreen() - midColor.getGreen()) / delta;
      b = (float)midColor.getGreen() - (m * mid);
      green = (int)((m * value) + b);

      // Convert to blue deltas
      m = (float)(highColor.getBlue() - midColor.getBlue()) / delta;
      b = (float)midColor.getBlue() - (m * mid);
      blue = (int)((m * value) + b);
    }
    return BColor.make(red, green, blue);
  }

  /**
   * Prompts the user with a find/replace over a list of names
   * and returns the replaced names.
   */
  public static class BatchReplace
    extends TableModel
    implements BFindPane.Listener
  {
    /**
     * newNames starts as a copy, so edits never touch the caller's array and each row starts
     * unchanged.
     */
    public BatchReplace(BWidget owner, String[] oldNames)
    {
      this.owner    = owner;
      this.oldNames = oldNames;
      this.newNames = oldNames.clone();

      find = new BFindPane(owner, true, true, this);

      table = new BTable(this, new BatchReplaceController());
      table.setCellRenderer(new BatchReplaceRenderer());
    }

    public String[] prompt(String title)
    {
      BEdgePane edge = new BEdgePane();
      edge.setCenter(new BBorderPane(table, BBorder.inset, BInsets.DEFAULT));
      edge.setBottom(new BBorderPane(find, 10, 0, 0, 0));

      BConstrainedPane pane = new BConstrainedPane(new BBorderPane(edge));
      pane.setMinSize(400, 200);
      pane.setMaxSize(500, 600);
      // Any result other than 1 returns null and leaves the find pane's settings unsaved.
      int r = BDialog.open(owner, title, pane, BDialog.OK_CANCEL);
      if (r != BDialog.OK) return null;

      find.save();
      return newNames;
    }

    public void findPatternModified(FindPattern pattern, String replace)
    {
      // Each pass recomputes every name from the original, so repeated pattern edits never
      // compound.
      for (int i=0; i<newNames.length; ++i)
        newNames[i] = pattern.replace(oldNames[i], replace);
      updateTable();
    }

    public int getRowCount() { return oldNames.length; }
    public int getColumnCount() { return 2; }
    public String getColumnName(int col) { return col == 0 ? lexOld : lexNew; }
    public Object getValueAt(int row, int col)
    {
      return col == 0 ? oldNames[row] : newNames[row];
    }

    BWidget owner;
    BFindPane find;
    BTable table;
    String[] oldNames, newNames;
    String lexOld = UiLexicon.bajaui().getText("old"), lexNew = UiLexicon.bajaui().getText("new");
  }

  static class BatchReplaceController extends TableController
  {
    public boolean isFocusTraversable() { return false; }
  }

  static class BatchReplaceRenderer extends TableCellRenderer
  {
    /**
     * Selected cells use the normal colors, so a selection is not shown differently.
     */
    public BBrush getSelectionForeground(Cell c) { return getForeground(c); }
    public BBrush getSelectionBackground(Cell c) { return getBackground(c); }
  } 
     
/**
 * @param parentWidget the widget that will be parent of the dialog
 * @return -1 if no slot is composite, otherwise the result of the warning dialog
 */
public static int compositeDeletionWarning(BWidget parentWidget, BComplex[] slots)
{
	// Stops at the first slot that produces a dialog and returns its result, so at most one
	// warning is shown. Each item's parent must be a component.
	for (int i=0; i<slots.length; i++)
	{
		int result = compositeDeletionWarning(parentWidget, slots[i].getParent().asComponent(), 
											  slots[i].getPropertyInParent());
		if (result != -1) return result;
	}
	return -1;
}
	
public static int compositeDeletionWarning(BWidget parentWidget, BIPropertyContainer parent, Slot slot)
{
	return compositeDeletionWarning(parentWidget,parent,new Slot[]{slot});
}

public static int compositeDeletionWarning(BWidget parentWidget, BIPropertyContainer parent, Slot[] slots)
{
	for (int i=0; i<slots.length; i++)
	{
		// Only a slot whose flags have bit 0x1000 set triggers the warning.
		if ((parent.getFlags(slots[i]) & 0x1000) != 0)
		{
			return BDialog.open(parentWidget,
				lex.getText("compositeDelete.warning.title"),
				lex.getText("compositeDelete.warning.message"),
				BDialog.OK_CANCEL,BDialog.WARNING_ICON);
		}
	}
	return -1;
}

/**
	 * Determine if a module (typically a Jar), is available on the specified
	 * target station.
	 *
	 * @param moduleName name of Module/Jar to query
	 * @param session to target station
	 * @return true if module is reachable, false otherwise
	 */
	public static boolean isRemoteModuleAvailable(String moduleName, BISession session)
	{
		BObject oSession = (BObject)session;
		// A non-null Version.NULL means unavailable. A null result falls back to resolving the jar
		// file.
		Version version = (Version) oSession.fw(404, moduleName, null, null, null);

		if (version == null)
		{
			// No version reported; if the module file can be resolved and read
			// without an exception, the module exists.
			try
			{
				String moduleOrd = "file:!modules/" + moduleName + ".jar";
				BOrd.make(moduleOrd).resolve(oSession).get();
				return true;
			}
			catch (Exception e)
			{
				// Any failure to resolve or read the file, including a missing module, counts as
				// unavailable.
				return false;
			}
		}
		else if (!version.isNull()) /* if Version.NULL then return false */
		{				
			return true;
		}
		return false;
	}
    
  /**
   * Find a service object given a station or other ORD and a
   * type spec.
   */
  public static BObject findService(BWidget fieldEditor, Type serviceType, BWbShell shell)
  {
    // Lookup order is the shell's active ORD service first, then the widget tree, then the
    // component tree above the first component found there. A failed ORD lookup just falls through
    // to the next step.
    if(shell != null)
    {
      try
      {
        BOrd ord = BOrd.make(shell.getActiveOrd(), "service:" + serviceType);

        return ord.get();
      }
      catch(Exception e)
      {
        // not a problem, do nothing
      }
    }

    if (fieldEditor != null)
    {
      BObject result = findAncenstorViaWidgetTree(fieldEditor, serviceType);
      if(result != null) return result;

      BComponent firstComponent = (BComponent) findAncenstorViaWidgetTree(fieldEditor, BComponent.TYPE);
      // Searches from that component upward; returns null when no widget ancestor holds a
      // component.
      if(firstComponent != null) return findAncenstorViaComponentTree(firstComponent, serviceType);
    }

    return null;
  }

  /**
   * Walk up a component tree looking for an ancestor based on Type.
   */
  public static BObject findAncenstorViaComponentTree(BComponent c, Type ancestorType)
  {
    while(c != null)
    {
      if(c.getType().is(ancestorType))
      {
        return c;
      }
      // Stops at the root when the parent is null. A parent that is not a BComponent makes this
      // cast throw.
      c = (BComponent)c.getParent();
    }

    return null;
  }

  /**
   * Find a service object given a station or other ORD and a
   * type spec.
   */
  public static BObject findService(BWidget fieldEditor, Type serviceType)
  {
    if(fieldEditor != null)
    {
      return findService(fieldEditor, serviceType, BWbShell.getWbShell(fieldEditor));
    }
    return null;
  }

  /**
   * Walks up the widget tree from fieldEditor looking for
   * an object of the ancestor type
   * @param ancestorType Type of parent you are looking for
   * @return BObject if found one
   */
  public static BObject findAncenstorViaWidgetTree(BWidget fieldEditor, Type ancestorType)
  {
    if(log.isTraceOn())
    {
      log.trace("Looking for:" + ancestorType + " starting with " + fieldEditor.getType());
    }
    try
    {
      // The first match wins while walking from fieldEditor to the root. Editors try their current
      // value, then binding security targets. Property entries need a mark holding exactly one
      // value. Manager dialogs use the manager's current value.
      BComplex iterator = fieldEditor;
      while(iterator != null)
      {
        if(log.isTraceOn())
        {
          log.trace("ancestor iterator: " + iterator.getType());
        }
        if(iterator instanceof BWbEditor)
        {
          BWbEditor editor = (BWbEditor)iterator;
          BObject val = editor.getCurrentValue();
          if(val != null && val.getType().is(ancestorType))
          {
            if(log.isTraceOn())
            {
              log.trace("Found ancestor via BWbEditor widget ancestory:" + ancestorType);
            }
            return val;
          }
          BBinding[] bindings = editor.getBindings();
          for(int i=0; i<bindings.length; i++)
          {
            if(bindings[i].getTarget() != null && 
               bindings[i].getTarget().getSecurityTarget() != null &&
               bindings[i].getTarget().getSecurityTarget().getType().is(ancestorType))
            {
              if(log.isTraceOn())
              {
                log.trace("Found ancestor via Binding");
              }
              return (BObject)bindings[i].getTarget().getSecurityTarget();
            }
          }
        }
        else if(iterator instanceof BPropertyEntry)
        {
          TransferEnvelope envelope = ((BPropertyEntry)iterator).getTransferData();
          if(envelope != null)
          {
            Mark mark = (Mark)envelope.getData(TransferFormat.mark);
            if(mark.size() == 1 && mark.getValue(0) != null && mark.getValue(0).getType().is(ancestorType))
            {
              if(log.isTraceOn())
              {
                log.trace("Found ancestor via PropertySheet");
              }
              return mark.getValue(0);
            }
          }
        }
        else if(iterator instanceof BMgrEditDialog)
        {
          BMgrEditDialog dialog = (BMgrEditDialog)iterator;
          BAbstractManager manager = dialog.getManager();
          BObject val = manager.getCurrentValue(); 
          if(val != null && val.getType().is(ancestorType))
          {
            if(log.isTraceOn()) log.trace("Found ancestor via BMgrEditDialog");
            return val;
          }   
        }

        iterator = iterator.getParent();
      }
    }
    catch(Exception e)
    {
      // Any exception ends the search, and the caller gets null.
      log.error("Problem searching for widget tree based ancestor", e);
    }

    return null;    
  }
  
  private static Lexicon lex = Lexicon.make("workbench");
  private static Log log = Log.getLog("wb.util");
}
