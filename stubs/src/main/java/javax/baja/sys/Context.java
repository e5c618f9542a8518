// Stand-in for the host framework's component model: the facets, user and language a call is made under.
package javax.baja.sys;

import javax.baja.user.BUser;

public interface Context
{
  BFacets getFacets();

  BObject getFacet(String name);

  BUser getUser();

  String getLanguage();

  Context NULL = new BasicContext();

  /** The context of a change that is being committed (e.g. from an editor). */
  Context commit = new BasicContext();

  /** The context of values being decoded (e.g. read from a file). */
  Context decoding = new BasicContext();
}
