// Stand-in for the host widget toolkit: a text editor in a scroll pane, sized by rows and columns.
package javax.baja.ui.pane;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.Graphics;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.text.BTextEditor;

public class BTextEditorPane
  extends BScrollPane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextEditorPane.class);

  public BTextEditorPane() { this(new BTextEditor(), 10, 40); }

  public BTextEditorPane(BTextEditor editor, int rows, int columns)
  {
    super(editor);
    this.rows = rows;
    this.columns = columns;
  }

  public BTextEditorPane(int rows, int columns) { this(new BTextEditor(), rows, columns); }

  public BTextEditorPane(String text, int rows, int columns, boolean editable)
  {
    this(new BTextEditor(text, editable), rows, columns);
  }

  public String getStyleSelector() { return "text-editor"; }

  public BTextEditor getEditor() { return (BTextEditor)getContent(); }

  public String getText() { return getEditor().getText(); }
  public void setText(String text) { getEditor().setText(text); }

  public void computePreferredSize()
  {
    BTextEditor e = getEditor();
    setPreferredSize(Math.ceil(e.getRenderer().getFont().width("m") * columns) + Theme.scrollBar().getFixedWidth() + 4,
                     e.getRenderer().getLineHeight() * rows + 4);
  }

  public void paint(Graphics g)
  {
    super.paint(g);
    Theme.textEditorPane().paintBorder(g, this);
  }

  private int rows, columns;
}
