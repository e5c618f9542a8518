// Stand-in for the host widget toolkit: a text renderer that shows every character as '*'.
package javax.baja.ui.text;

public class PasswordRenderer
  extends TextRenderer
{
  public String toDisplay(Line line)
  {
    char[] c = new char[line.getColumnCountWithoutNewline()];
    java.util.Arrays.fill(c, '*');
    return new String(c);
  }
}
