/*
 * Builds keyboard layouts from XML as rows of keys and caches each one by ord string. make() picks
 * the layout file for the current language, and make(ord) parses a layout the first time its ord
 * is asked for. If loading fails, the default layout is parsed instead and cached under the
 * requested ord. parse accepts only keyboard, row and key elements in that nesting, and the
 * accessors index rows and then keys.
 */
package com.tridium.ui;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.xml.XElem;
import javax.baja.xml.XException;
import javax.baja.xml.XParser;

/**
 * KeyboardLayout models a keyboard layout.
 */
public class KeyboardLayout
{

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  /**
   * Factory method to load default keyboard based
   * on the current language.
   */
  public static KeyboardLayout make()
    throws Exception
  {
    String lang = Sys.getLanguage();
    BOrd ord = null;
    // English uses the module's default layout; any other language looks in its lexicon folder, so
    // "fr" gives file:!lexicon/fr/keyboard.xml.
    if (lang.equals("en"))
    {
      ord = defLayout;
    }
    else
    {
      ord = BOrd.make("file:!lexicon/" + lang + "/keyboard.xml");
    }
    return make(ord);
  }

  /**
   * Factory method to load a specific keyboard layout.
   */
  public static KeyboardLayout make(BOrd ord)
    throws Exception
  {
    // layouts is a static cache shared by all callers, keyed by ord.toString(null); a hit returns
    // the same instance without reparsing.
    KeyboardLayout layout = (KeyboardLayout)layouts.get(ord.toString(null));
    if (layout == null)
    {
      layout = new KeyboardLayout();
      try
      {
        BIFile file = (BIFile)ord.resolve().get();
        InputStream in = file.getInputStream();
        layout.parse(in);
        layouts.put(ord.toString(null), layout);
      }
      catch(Exception e)
      {
        // On any load or parse failure the default layout is parsed into the same object and
        // cached under the requested ord, so that ord is not tried again; if the default fails
        // too, its exception propagates and nothing is cached.
        System.out.println("### Can't load keyboard for '" + ord.toString(null) + "', falling back to default.");
        BIFile file = (BIFile)defLayout.resolve().get();
        InputStream in = file.getInputStream();
        layout.parse(in);
        layouts.put(ord.toString(null), layout);
      }
    }
    return layout;
  }

////////////////////////////////////////////////////////////////
// Keys
////////////////////////////////////////////////////////////////

  /**
   * Get the number of rows.
   */
  public int getRowCount() { return rows.size(); }

  /**
   * Get the number of keys for a row.
   */
  public int getKeyCount(int row)
  {
    // An out-of-range row throws from the ArrayList; in getKey an out-of-range column throws from
    // the array.
    Key[] keys = (Key[])rows.get(row);
    return keys.length;
  }

  /**
   * Get a key at the given row and column.
   */
  public Key getKey(int row, int col)
  {
    Key[] keys = (Key[])rows.get(row);
    return keys[col];
  }

////////////////////////////////////////////////////////////////
// Parsing
////////////////////////////////////////////////////////////////

  /**
   * Parse an input stream for a keyboard layout in XML.
   */
  public void parse(InputStream in)
    throws Exception
  {
    XElem root = XParser.make(in).parse();
    // The root must be a keyboard element with no attributes, and each child is then checked as a
    // row.
    if (!root.name().equals("keyboard"))
      throw new XException("Expecting <keyboard> not <" + root.name() + '>', root);
    if (root.attrSize() != 0)
      throw new XException("No attributes allowed on <keyboard>", root);
    parseRows(root.elems());
  }

  private final void parseRows(XElem[] xrows)
  {
    // Each parse starts a new row list, so parsing again replaces rows rather than adding to them.
    rows = new ArrayList();
    for (int i=0; i<xrows.length; ++i)
    {
      XElem row = xrows[i];
      if (!row.name().equals("row"))
        throw new XException("Expecting <row> not <" + row.name() + '>', row);
      if (row.attrSize() != 0)
        throw new XException("No attributes allowed on <row>", row);
      rows.add(parseRow(row.elems()));
    }
  }

  private final Key[] parseRow(XElem[] xkeys)
  {
    ArrayList row = new ArrayList();
    for (int i=0; i<xkeys.length; ++i)
    {
      XElem key = xkeys[i];
      String code = null;
      String normal = null;
      String shift = null;
      String alt = null;
      String label = null;

      // validate
      if (!key.name().equals("key"))
        throw new XException("Expecting <key> not <" + key.name() + '>', key);
      if (key.elems().length != 0)
        throw new XException("No children allowed in <key>", key);
      // Attribute names are matched exactly, and any other name is rejected, so misspelled
      // attributes fail rather than being ignored.
      for (int j=0; j<key.attrSize(); ++j)
      {
        String name = key.attrName(j);
        String val = key.attrValue(j);
        if (name.equals("code")) code = val;
        else if (name.equals("normal")) normal = val;
        else if (name.equals("shift")) shift =val;
        else if (name.equals("alt")) alt = val;
        else if (name.equals("label")) label = val;
        else throw new XException("Invalid attribute for <key>: '" + name + '\'', key);
      }
      if (code == null) throw new XException("'code' attribute required for <key>", key);
      if (normal == null) throw new XException("'normal' attribute required for <key>", key);

      // construct key instance
      Key k = new Key();
      // code must be a decimal integer: "12" gives 12, while "a" throws XException naming the key.
      try { k.code = Integer.parseInt(code); }
      catch (NumberFormatException e) { throw new XException("'code' value must be an integer: " + code, key); }
      if (normal.length() != 1) throw new XException("'normal' value must be 1 char long: " + normal, key);
      if (shift != null && shift.length() != 1) throw new XException("'shift' value must be 1 char long: " + shift, key);
      if (alt != null && alt.length() != 1) throw new XException("'alt' value must be 1 char long: " + alt, key);
      k.normal = normal.charAt(0);
      // Missing shift or alt values fall back to the normal character, so normal="a" alone gives
      // 'a' for all three.
      k.shift = shift == null ? k.normal : shift.charAt(0);
      k.alt = alt == null ? k.normal : alt.charAt(0);
      // label is optional and stays null when absent.
      k.label = label;
      row.add(k);
    }
    return (Key[])row.toArray(new Key[row.size()]);
  }

////////////////////////////////////////////////////////////////
// Key
////////////////////////////////////////////////////////////////

  /**
   * Keyboard Key itself.
   */
  public static class Key
  {
    /**
     * Fields are public and filled only by parseRow.
     */
    public int code;
    public char normal;
    public char shift;
    public char alt;
    public String label;
  }

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  private static HashMap layouts = new HashMap();
  private static final BOrd defLayout =
    BOrd.make("module://bajaui/com/tridium/ui/keyboard.xml");
  private ArrayList rows;

}
