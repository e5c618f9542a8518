// Stand-in for the host widget toolkit: a one line text editor sized by its visible columns; Enter fires actionPerformed.
package javax.baja.ui;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.text.BTextEditor;

public class BTextField
  extends BTextEditor
{
  public static final Topic actionPerformed = newTopic(0, null);
  public static final Topic cancelled = newTopic(0, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextField.class);

  public BTextField() { this("", 20, true); }
  public BTextField(String text) { this(text, 20, true); }
  public BTextField(String text, int visibleColumns) { this(text, visibleColumns, true); }

  public BTextField(String text, int visibleColumns, boolean editable)
  {
    super(text, editable);
    this.visibleColumns = visibleColumns;
  }

  public String getStyleSelector() { return "text-field"; }

  public int getVisibleColumns() { return visibleColumns; }
  public void setVisibleColumns(int n) { visibleColumns = n; relayout(); }

  public boolean isMultiLine() { return false; }

  /**
   * Enter fires actionPerformed and is left for the dialog's default
   * button; Escape fires cancelled.
   */
  public void keyPressed(BKeyEvent e)
  {
    if (e.getKeyCode() == BKeyEvent.VK_ENTER) fire(actionPerformed, new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, this), null);
    else if (e.getKeyCode() == BKeyEvent.VK_ESCAPE) fire(cancelled, new BWidgetEvent(BWidgetEvent.MODIFIED, this), null);
    else super.keyPressed(e);
  }

  public double getTextInsetLeft() { return Theme.textField().getInsets().left(); }
  public double getTextInsetTop() { return Theme.textField().getInsets().top(); }

  public void computePreferredSize()
  {
    BInsets in = Theme.textField().getInsets();
    setPreferredSize(Math.ceil(getRenderer().getFont().width("m") * visibleColumns) + in.left() + in.right(),
                     getRenderer().getLineHeight() + in.top() + in.bottom());
  }

  public void paint(Graphics g)
  {
    super.paint(g);
    Theme.textField().paintBorder(g, this, getWidth(), getHeight());
  }

  private int visibleColumns;
}
