/*
 * Edits a BString in either a single-line field or a multi-line pane, chosen from context facets
 * on the first load. The widget is built once, so later loads only replace its text and keep the
 * first context's width, limits and mode. doSaveValue checks the text length against the min and
 * max facets and, when required, slot-name validity before returning a new BString. A shared
 * Renderer paints with the foreground and background brushes stored through fw, falling back to
 * defaults while they are null brushes.
 */
package com.tridium.workbench.fieldeditors;

import javax.baja.gx.BBrush;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BInteger;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.Segment;
import javax.baja.ui.text.TextRenderer;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BStringFE lets you edit
 * a BString property.
 * 
 * @see javax.baja.sys.BString
 */
public class BStringFE
  extends BWbFieldEditor
{
 
////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStringFE.class);

////////////////////////////////////////////////////////////////
// Readonly
////////////////////////////////////////////////////////////////

  @Override
  protected void doSetReadonly(boolean readonly)
  {
    // text stays null until the first load builds the widget, so earlier readonly changes are
    // applied at that point instead.
    if( text != null )
      text.setEditable( !readonly );
  }
  
////////////////////////////////////////////////////////////////
// Value
////////////////////////////////////////////////////////////////

  protected void doLoadValue(BObject value, Context cx)
  {
    // Facets are read only on this first load; a later load with a different context does not
    // rebuild the widget or reread min, max or mustBeSlotName.
    if (text == null)
    {
      boolean multiLine = false;
      int fieldWidth = 40;
      min = 0;
      max = Integer.MAX_VALUE;
      if (cx != null)
      {
        BBoolean m = (BBoolean)cx.getFacet("multiLine");
        if (m != null) multiLine = m.getBoolean();
        BNumber maxn = (BNumber)cx.getFacet("max");
        if (maxn != null) max = maxn.getInt();
        BNumber minn = (BNumber)cx.getFacet("min");
        if (minn != null) min = minn.getInt();
        BInteger fw = (BInteger)cx.getFacet("fieldWidth");
        // Width is clamped to at least one column, so a facet of 0 or -5 gives 1.
        if (fw != null) fieldWidth = Math.max(fw.getInt(), 1);
        BBoolean slotName = (BBoolean)cx.getFacet("mustBeSlotName");
        if (slotName != null) mustBeSlotName = slotName.getBoolean();
      }

      // The multi-line pane is 10 rows by fieldWidth columns; only the single-line field forwards
      // its actionPerformed.
      if (multiLine)
      {
        BTextEditorPane pane = new BTextEditorPane(10, fieldWidth);
        text = pane.getEditor();
        text.setRenderer(new Renderer(this));
        setEditor(pane);
      }
      else
      {
        BTextField field = new BTextField("", fieldWidth);
        linkTo(field, BTextField.actionPerformed, actionPerformed);
        text = field;
        text.setRenderer(new Renderer(this));
        setEditor(text);
      }
      linkTo(text, BTextEditor.textModified, setModified);
      // Applies the readonly state that doSetReadonly could not apply while text was null.
      text.setEditable(!isReadonly());
    }
    text.setText(value.toString());
  }

  protected BObject doSaveValue(BObject value, Context cx)
    throws CannotSaveException
  {
    // Limits count characters: with min 3, "ab" fails with "length 2 < 3"; the slot-name check
    // runs only after both length checks pass.
    String s = text.getText();
    if (s.length() < min)
      throw new CannotSaveException("length " + s.length() + " < " + min);
    if (s.length() > max)
      throw new CannotSaveException("length " + s.length() + " > " + max);
    if (mustBeSlotName)
    {
      SlotPath.verifyValidName(s);
    }
    return BString.make(s);
  }

  /**
   * Protected so a subclass can place the editor widget differently.
   */
  protected void setEditor(BWidget editor)
  {
    setContent(editor);
  }

////////////////////////////////////////////////////////////////
// GraphX Impl
////////////////////////////////////////////////////////////////

  public Object fw(int id, Object a, Object b, Object c, Object d)
  {
    // set the foreground and background brushes
    if (id == 306)
    {
      // The brushes are only stored; the Renderer reads them on each paint, which the repaint
      // triggers.
      fg = (BBrush)a;
      bg = (BBrush)b;
      repaint();
      return null;
    }
    return super.fw(id, a, b, c, d);
  }

////////////////////////////////////////////////////////////////
// Renderer
////////////////////////////////////////////////////////////////

  static class Renderer extends TextRenderer
  {
    Renderer(BStringFE outer)
    {
      this.outer = outer;
    }

    public BBrush getBackground()
    {
      // A null brush falls back to the TextRenderer default, which is what happens until fw sets
      // one.
      if (outer.bg.isNull()) return super.getBackground();
      return outer.bg;
    }

    public BBrush getForeground(Segment seg)
    {
      if (outer.fg.isNull()) return super.getForeground(seg);
      return outer.fg;
    }

    private final BStringFE outer;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  BTextEditor text;
  /**
   * Defaults mean no length limit; the first load resets them before reading facets.
   */
  int min = 0, max = Integer.MAX_VALUE;
  /**
   * Unlike min and max, this flag is only changed when the mustBeSlotName facet is present.
   */
  boolean mustBeSlotName=false;
  BBrush fg = BBrush.NULL;
  BBrush bg = BBrush.NULL;
}
