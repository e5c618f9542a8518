// Stand-in for the host widget toolkit: a place in a text model, as a zero based line and column.
package javax.baja.ui.text;

public final class Position
  implements Comparable
{
  public Position(int line, int column)
  {
    this.line = line;
    this.column = column;
  }

  public int compareTo(Object o)
  {
    Position p = (Position)o;
    return line != p.line ? line - p.line : column - p.column;
  }

  public boolean equals(Object o)
  {
    return o instanceof Position && ((Position)o).line == line && ((Position)o).column == column;
  }

  public int hashCode() { return line * 1031 + column; }

  public String toString() { return "(" + line + "," + column + ")"; }

  public final int line;
  public final int column;
}
