// Stand-in for the host framework's view query: the trailing "view:<typeSpec>" of an ord, naming the view to show the target in.
package javax.baja.naming;

public class ViewQuery implements OrdQuery
{
  public ViewQuery(String body) { this.body = body; }

  public String getScheme() { return "view"; }
  public String getBody() { return body; }

  /** The view's type spec, or null when the query names none. */
  public String getViewId()
  {
    int q = body.indexOf('?');
    String id = q < 0 ? body : body.substring(0, q);
    return id.length() == 0 ? null : id;
  }

  public String toString() { return "view:" + body; }

  private final String body;
}
