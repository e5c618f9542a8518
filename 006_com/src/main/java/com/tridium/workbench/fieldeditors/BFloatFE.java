/*
 * Edits a float or double value as text in a row of three cells: a unit prefix label, a text
 * field, and a label holding the unit suffix and any allowed range. Loading reads units, width,
 * bounds, precision, separators, forced sign and unit conversion from the context facets. It then
 * converts the value and bounds into display units and formats the text. Saving parses the text,
 * checks the bounds, converts back to the stored units and builds the same number type, so it
 * depends on the format, units, range and float flag left by the last load. A nested controller
 * opens a number pad when the device has no keyboard, and a renderer paints with brushes set
 * through fw.
 */
package com.tridium.workbench.fieldeditors;

import com.tridium.sys.Nre;
import com.tridium.ui.KeyboardLayout;
import com.tridium.ui.UiEnv;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.HashMap;

import javax.baja.gx.BBrush;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.Segment;
import javax.baja.ui.text.TextController;
import javax.baja.ui.text.TextRenderer;
import javax.baja.units.BUnit;
import javax.baja.units.BUnitConversion;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BFloatFE is the field editor for BFloat and BDouble values
 *
 */
public class BFloatFE
  extends BWbFieldEditor
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BFloatFE.class);
  
  /**
   * On mouse release, opens the number pad layout for an editable field, but only when the device
   * has no keyboard.
   */
  public static final class Controller
    extends TextController
  {
    public void mouseReleased(BMouseEvent mev)
    {
      BTextEditor ed = getEditor();
          
      if (UiEnv.get().hasKeyboard())
      {
        return;
      }
      
      if (!ed.isEditable()) return;
    
      UiEnv.get().input(ed, numberpad);
    }  
    
    private static final BOrd defNumberpad  = BOrd.make("module://bajaui/com/tridium/ui/numberpad.xml");
    private static       KeyboardLayout      numberpad;
    
    /**
     * Loads the layout once per class: the bundled one for English, otherwise a lexicon file for
     * the current language. If that fails it uses the default layout, and only a failure of that
     * stops the class from loading.
     */
    static
    {
      String lang = Sys.getLanguage();
      try
      {
        if (lang.equals("en"))
          numberpad = KeyboardLayout.make(defNumberpad);
        else
          numberpad = KeyboardLayout.make(BOrd.make("file:!lexicon/" + lang + "/numberpad.xml"));
      }
      catch (Exception x)
      {
        try
        {
          numberpad = KeyboardLayout.make();
        }
        catch (Exception xx)
        {
          throw new BajaRuntimeException(xx);
        }
      }
    }
  }

  /**
   * Paints with the editor's fg and bg brushes when they are set, and with the normal text colours
   * while they are BBrush.NULL.
   */
  static class Renderer
    extends TextRenderer
  {
    Renderer(BFloatFE fe) { this.fe = fe; }
    
    public BBrush getBackground()
    {
      if (fe.bg.isNull()) return super.getBackground();
      return fe.bg;
    }
    public BBrush getForeground(Segment seg)
    {
      if (fe.fg.isNull()) return super.getForeground(seg);
      return fe.fg;
    }
    
    private final BFloatFE fe;
  }


  /**
   * Text edits are linked to the modified flag and the field's action to the editor's action
   * event.
   */
  public BFloatFE()
  {
    field.setRenderer(new Renderer(this));
    field.setController(new Controller());
    BGridPane view = new BGridPane(3);
    view.add("pre", prelabel);
    view.add("field", field);
    view.add("post", postlabel);
    setContent(view);

    linkTo("lk0",field,BTextField.textModified,BWbFieldEditor.setModified);
    linkTo("lk1",field,BTextField.actionPerformed,BWbFieldEditor.actionPerformed);
  }
        
  protected void doSetReadonly(boolean r) { field.setEditable(!r); }

  protected void doLoadValue(BObject obj, Context cx) 
  {
    // The float flag picks which infinities serve as the unbounded sentinels MIN and MAX, and
    // whether facet bounds are read at float precision.
    isFloat = obj instanceof BFloat;
        
    MIN = isFloat ? (double)Float.NEGATIVE_INFINITY : Double.NEGATIVE_INFINITY;
    MAX = isFloat ? (double)Float.POSITIVE_INFINITY : Double.POSITIVE_INFINITY;
    min = MIN;
    max = MAX;
    // Width, bounds, units and the sign flag are reset here, so these reflect only this load's
    // facets.
    width = 10;

    double v = ((BNumber)obj).getDouble();
    realUnits = null;
    int prec = 2;
    boolean showSeparators = false;
    forceSign = false;
    // Conversion starts from the system setting and the unitConversion facet can override it; zero
    // skips conversion.
    int convert = Nre.unitConversion;

    if (cx != null)
    {
      BFacets cs = cx.getFacets();
      realUnits = (BUnit)cx.getFacet("units");
      // A null unit facet is treated the same as having no units.
      if (realUnits != null && realUnits.isNull()) realUnits = null;
      BInteger w = (BInteger)cx.getFacet("fieldWidth");        
      if (w != null) width = w.getInt();
      BNumber mn = (BNumber)cx.getFacet("min");
      if (mn != null) min = isFloat ? (double)mn.getFloat() : mn.getDouble();
      BNumber mx = (BNumber)cx.getFacet("max");
      if (mx != null) max = isFloat ? (double)mx.getFloat() : mx.getDouble();
      convert = cx.getFacets().geti("unitConversion", convert);

      prec = cs.geti("precision", prec);
      showSeparators = cs.getb("showSeparators", showSeparators);
      forceSign = cs.getb("forceSign", forceSign);
    }
      
    if (width != 10) field.setVisibleColumns(width);
    this.format = getFormat(prec, showSeparators);
    displayUnits = realUnits;
        
    // When conversion gives a different unit, the value and both bounds are converted, so the
    // range checks in doSaveValue work in display units.
    if (convert != 0 && realUnits != null)
    {
      BUnitConversion c = BUnitConversion.make(convert); 
      displayUnits = c.getDesiredUnit(realUnits);
      if (displayUnits != realUnits)
      {
        v = realUnits.convertTo(displayUnits, v);
        min = realUnits.convertTo(displayUnits, min);
        max = realUnits.convertTo(displayUnits, max);
      }
    }
        
    String postmeta = "";
    String premeta = "";
    // A prefix symbol goes before the field and any other symbol after it.
    if (displayUnits != null) 
      if (displayUnits.getIsPrefix()) premeta = displayUnits.getSymbol();
      else postmeta = displayUnits.getSymbol();

    // Range text appears only when a bound differs from the sentinels; e.g. min 0 and max 100 at
    // precision 2 with a suffix unit gives a suffix followed by "[0.00 - 100.00]".
    if (min != MIN || max != MAX)
    {
      range = new StringBuffer().append('[')
        .append(toString(min)).append(" - ")
        .append(toString(max)).append(']').toString();
      if (postmeta.length()>0) postmeta = postmeta + ' ';
      postmeta = postmeta + range;
    }

    field.setText(toString(v));
    prelabel.setText(premeta);
    postlabel.setText(postmeta);
  }
        
  protected BObject doSaveValue(BObject orig, Context cx)
    throws Exception
  {
    String t = field.getText();
    double v = 0.0;
    try
    {
      // Lowercasing lets "-INF", "+Inf" or "NaN" match the tokens that toString writes.
      t = TextUtil.toLowerCase(t);
           
      if (t.equals("-inf"))       v = Double.NEGATIVE_INFINITY;
      else if (t.equals("+inf"))  v = Double.POSITIVE_INFINITY;
      else if (t.equals("nan"))   v = Double.NaN;
      else
      {
        // A leading plus, as forceSign writes it, is dropped. Text with an 'e' is upper-cased to
        // match fSN's 'E' and parsed as scientific notation; other text uses the precision format.
        String s = t.startsWith("+") ? t.substring(1) : t;
        ParsePosition p = new ParsePosition(0);
        if (s.indexOf('e') != -1)
          v = fSN.parse(TextUtil.toUpperCase(s), p).doubleValue();
        else 
          v = format.parse(s, p).doubleValue();
        // The parse must consume the whole text, so "12abc" is rejected rather than read as 12.
        if (p.getIndex() != s.length())
          throw new CannotSaveException("Invalid format: " + t);
      }
    }
    catch (NumberFormatException x)
    {
      throw new CannotSaveException("Invalid format: " + x.getMessage());
    }
    catch (Exception x)
    {
      throw new CannotSaveException("Invalid format: " + t);
    }
    // Bounds are checked in display units, before converting back to the stored units.
    if (v < min) throw new CannotSaveException(toString(v) + " < " + toString(min) + " " + range);
    if (v > max) throw new CannotSaveException(toString(v) + " > " + toString(max) + " " + range);
    // The display-unit value is kept so the field is rewritten, reformatted, in the units the user
    // sees.
    double dv = v;
    if (realUnits != displayUnits) 
      v = displayUnits.convertTo(realUnits, v);
    BObject newValue = isFloat ? (BObject)BFloat.make((float)v) : BDouble.make(v);
    field.setText(toString(dv));
    return newValue;
  } 

  /**
   * Sentinel infinities and NaN become the tokens doSaveValue accepts. Whole values of magnitude
   * 2^53 or more use scientific notation, e.g. 1e16 gives "1E16"; other values use the precision
   * format.
   */
  private String toString(double v)
  {
    if (v == MIN) return "-inf";
    if (v == MAX) return "+inf";
    if (isFloat && Float.isNaN((float)v)) return "nan";
    if (!isFloat && Double.isNaN(v)) return "nan";
    String str = forceSign && v > 0 ? "+" : "";
    if (Math.IEEEremainder(v, 1.0) == 0.0)              
      if ((long)Math.abs(v) >= MAX_LONG_PREC) return str + fSN.format(v);
      else
        return str + format.format(v);
    else
      return v == 0.0 ? format.format(v) : str + format.format(v);
  }
    
  public void requestFocus()
  {
    field.requestFocus();
  }


  private int width = 10;
  private boolean forceSign = false;       // plus sign displayed for positive values
  /**
   * The field starts 10 columns wide; doLoadValue calls setVisibleColumns only when the width
   * facet differs from 10.
   */
  private BTextField field = new BTextField("", width);
  private BLabel postlabel = new BLabel("");
  private BLabel prelabel = new BLabel("");
  private String range = "";
  private DecimalFormat format = getFormat(2, false);
  private boolean isFloat = true;  // BFloat
  private BUnit realUnits;  // encoded value
  private BUnit displayUnits; // decoded value in display units
  private double min = Double.NEGATIVE_INFINITY;
  private double max = Double.POSITIVE_INFINITY;
  /**
   * MIN and MAX are the unbounded sentinels for the current number type; min and max are the
   * effective bounds in display units.
   */
  private double MIN = Double.NEGATIVE_INFINITY;
  private double MAX = Double.POSITIVE_INFINITY;
  /**
   * Both brushes are set through fw with id 306; BBrush.NULL makes the renderer use its defaults.
   */
  BBrush fg = BBrush.NULL;
  BBrush bg = BBrush.NULL;

  /**
   * Used for large whole numbers and for parsing text with an exponent, with up to 15 fraction
   * digits.
   */
  private static DecimalFormat fSN = new DecimalFormat("0.###############E0");
  private static HashMap formatters = new HashMap();
  /**
   * Caches one format per precision and separator pair, keyed by the two values joined, e.g.
   * "2true" builds "#,##0.00" and "0false" builds "#0".
   */
  private static DecimalFormat getFormat(int precision, boolean showSeparators)
  {
    String key = "" + precision + showSeparators;
    DecimalFormat f = (DecimalFormat)formatters.get(key);
    if (f == null)
    {
      StringBuffer b = new StringBuffer(16);
      if (showSeparators) b.append("#,##0"); else b.append("#0");
      if (precision > 0)
      {
        b.append('.');
        for(int i=0; i<precision; i++) b.append('0');
      }
      formatters.put(key, f = new DecimalFormat(b.toString()));
    }
    return f;
  }
    
  /**
   * 2^53 is the point beyond which a double cannot hold every whole number, so values from there
   * on switch to scientific notation.
   */
  private static final long MAX_LONG_PREC = (1L<<53);


  public Object fw(int id, Object a, Object b, Object c, Object d)
  {
    // Case 306 stores the brushes the renderer reads and repaints; other ids go to the superclass.
    switch(id)
    {
      case 306: // set foreground and background brushes
        BBrush fg = (BBrush)a;
        BBrush bg = (BBrush)b;
        this.fg = fg;
        this.bg = bg;
        repaint();
        return null;
      default:
        return super.fw(id, a, b, c, d);
    }
  }
  
}
