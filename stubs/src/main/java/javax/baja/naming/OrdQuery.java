// Stand-in for the host framework's ord query: one scheme:body piece of an ord.
package javax.baja.naming;

public interface OrdQuery
{
  String getScheme();

  String getBody();

  /** Does the query name a session (a connection to a station)? */
  default boolean isSession() { return false; }
}
