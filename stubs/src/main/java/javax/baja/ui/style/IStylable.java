// Stand-in for the host widget toolkit: something a style sheet can style, by selector, classes and id.
package javax.baja.ui.style;

public interface IStylable
{
  public String getStyleSelector();

  public String getStyleClasses();

  public void setStyleClasses(String classes);

  public String getStyleId();
}
