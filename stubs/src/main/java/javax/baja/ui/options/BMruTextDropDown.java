// Stand-in for the host widget toolkit: a text drop down whose list holds the named most recently used values.
package javax.baja.ui.options;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.list.DefaultListModel;

public class BMruTextDropDown
  extends BTextDropDown
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMruTextDropDown.class);

  public BMruTextDropDown(String mruName, String text, int columns, boolean editable)
  {
    super(text, columns, editable);
    this.mruName = mruName;
    loadList();
  }

  public BMruTextDropDown(String mruName, int columns) { this(mruName, "", columns, true); }
  public BMruTextDropDown(String mruName) { this(mruName, "", 20, true); }

  public BMruOptions getMruOptions() { return BMruOptions.make(mruName); }

  /**
   * Show the most recent value, if there is one.
   */
  public void setTextFromMruOptions()
  {
    String[] h = getMruOptions().getHistory();
    if (h.length > 0) setText(h[0]);
  }

  /**
   * The text, saved as the most recent value.
   */
  public String getTextAndSave()
  {
    String text = getText();
    getMruOptions().save(text);
    loadList();
    return text;
  }

  private void loadList()
  {
    DefaultListModel m = new DefaultListModel();
    String[] h = getMruOptions().getHistory();
    for (int i=0; i<h.length; ++i) m.addItem(null, h[i]);
    getList().setModel(m);
  }

  private final String mruName;
}
