package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BMultiFieldFE edits a value as a row of small number fields
 * with labels between them (such as hours, minutes and seconds).
 * A subclass sets the fields when it loads a value and reads
 * their values when it saves.
 */
public abstract class BMultiFieldFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMultiFieldFE.class);

  /** Build the row of the fields when they have changed. */
  public void computePreferredSize()
  {
    build();
    super.computePreferredSize();
  }

  public void doLayout(BWidget[] kids)
  {
    build();
    super.doLayout(kids);
  }

  private void build()
  {
    if (fields == built) return;
    built = fields;
    BGridPane row = new BGridPane(fields == null ? 1 : fields.length + 1);
    row.setColumnGap(0);
    for (int i=0; fields != null && i<fields.length; ++i) row.add(null, unparent(fields[i].widget(this)));
    BWidget extra = new BLabel("");
    // a subclass may have added it as a child of its own: it moves into the row
    if (datePickerButton != null) extra = unparent(datePickerButton);
    row.add(null, extra);
    setContent(row);
  }

  /** The widget, taken out of the row of an earlier load (or of the editor) so it can move. */
  private static BWidget unparent(BWidget w)
  {
    if (w.getParent() instanceof BComponent) ((BComponent)w.getParent()).remove(w);
    return w;
  }

  protected void doSetReadonly(boolean readonly)
  {
    for (int i=0; fields != null && i<fields.length; ++i) fields[i].setEditable(!readonly);
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  /**
   * One number field: value from 0 to max, shown as length digits.
   */
  public static class Field
  {
    String string() { return pad(String.valueOf(value), length()); }
    int length() { return 2; }
    int max() { return 99; }

    public void set(int v)
    {
      value = Math.max(0, Math.min(v, max()));
      if (text != null) text.setText(string());
    }

    /** The widget of the field, made once. */
    BWidget widget(final BMultiFieldFE fe)
    {
      if (text == null)
      {
        text = new BTextField(string(), length());
        fe.linkTo(text, BTextField.textModified, BWbFieldEditor.setModified);
        fe.linkTo(text, BTextField.actionPerformed, BWbFieldEditor.actionPerformed);
        text.setEditable(editable);
        owner = fe;
      }
      return text;
    }

    /** Take the typed text as the field's value (a sign field takes '-' as 1). */
    void parse()
    {
      if (text == null) return;
      String s = text.getText().trim();
      if (s.equals("-")) { value = 1; return; }
      if (s.equals("+") || s.length() == 0) { value = 0; return; }
      try { value = Math.max(0, Math.min(Integer.parseInt(s), max())); }
      catch (NumberFormatException e) { }
    }

    void setEditable(boolean b)
    {
      editable = b;
      if (text != null) text.setEditable(b);
    }

    public int value;
    BTextField text;
    BMultiFieldFE owner;
    boolean editable = true;
  }

  /** A label between the fields. */
  public static class LabelField extends Field
  {
    public LabelField(String label) { this.label = label; }
    String string() { return label; }
    int length() { return label.length(); }
    BWidget widget(BMultiFieldFE fe) { return new BLabel(label); }
    void parse() {}
    final String label;
  }

  public static class BigHourField extends Field
  {
    int length() { return 3; }
    int max() { return 999999; }
    String string() { return String.valueOf(value); }
  }

  public static class MinuteField extends Field { int max() { return 59; } }

  public static class SecondField extends Field { int max() { return 59; } }

  public static class MillisecondField extends Field
  {
    int length() { return 3; }
    int max() { return 999; }
  }

  static String pad(String s, int len)
  {
    while (s.length() < len) s = "0" + s;
    return s;
  }

  /** Read the typed values of the fields; subclasses call it before they save. */
  protected void parseFields()
  {
    for (int i=0; fields != null && i<fields.length; ++i) fields[i].parse();
  }

  public void doSetModified()
  {
    parseFields();
    super.doSetModified();
  }

  protected Field[] fields;
  /** A widget after the fields (a range label or a calendar button), or null. */
  protected BWidget datePickerButton;
  private Field[] built;
}
