// Stand-in for the host framework's spy page: a diagnostic page that writes itself as HTML.
package javax.baja.spy;

public abstract class Spy
{
  public abstract void write(SpyWriter out) throws Exception;

  /** The root page, under which pages register themselves by name. */
  public static final SpyDir ROOT = new SpyDir();
  static { ROOT.add("metrics", new com.tridium.sys.metrics.Metrics.MetricSpy()); }
}
