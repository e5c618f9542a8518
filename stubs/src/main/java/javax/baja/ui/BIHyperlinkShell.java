// Stand-in for the host widget toolkit: a shell that can follow a hyperlink.
package javax.baja.ui;

public interface BIHyperlinkShell
{
  public void hyperlink(HyperlinkInfo info);
}
