// Stand-in for the host widget toolkit: the selected range of a text editor, from an anchor to another position.
package javax.baja.ui.text;

public class TextSelection
{
  TextSelection(BTextEditor editor) { this.editor = editor; }

  public boolean isEmpty() { return anchor == null || anchor.equals(other); }

  public Position getAnchor() { return anchor; }

  /**
   * The first position of the range (included).
   */
  public Position getStart() { return isEmpty() ? null : (anchor.compareTo(other) <= 0 ? anchor : other); }

  /**
   * The last position of the range (excluded).
   */
  public Position getEnd() { return isEmpty() ? null : (anchor.compareTo(other) <= 0 ? other : anchor); }

  /**
   * Select from the anchor to the other position.
   */
  public void select(Position anchor, Position other)
  {
    this.anchor = anchor;
    this.other = other;
    editor.repaint();
  }

  public void selectAll()
  {
    select(editor.getModel().getStartPosition(), editor.getModel().getEndPosition());
  }

  public void deselect()
  {
    anchor = other = null;
    editor.repaint();
  }

  public boolean contains(Position p)
  {
    return !isEmpty() && p.compareTo(getStart()) >= 0 && p.compareTo(getEnd()) < 0;
  }

  private final BTextEditor editor;
  private Position anchor, other;
}
