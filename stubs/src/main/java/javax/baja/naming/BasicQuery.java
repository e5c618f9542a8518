// Stand-in for the host framework's plain ord query.
package javax.baja.naming;

public class BasicQuery implements OrdQuery
{
  public BasicQuery(String scheme, String body)
  {
    this.scheme = scheme;
    this.body = body;
  }

  public String getScheme() { return scheme; }
  public String getBody() { return body; }
  public boolean isSession() { return scheme.equals("fox") || scheme.equals("foxs"); }
  public String toString() { return scheme + ":" + body; }

  private final String scheme;
  private final String body;
}
