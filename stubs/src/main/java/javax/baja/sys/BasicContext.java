// Stand-in for the host framework's component model: a plain context holding a user, a language and facets.
package javax.baja.sys;

import javax.baja.user.BUser;

public class BasicContext implements Context
{
  public BasicContext() { this(null, null, BFacets.NULL); }
  public BasicContext(BFacets facets) { this(null, null, facets); }
  public BasicContext(BUser user, String language) { this(user, language, BFacets.NULL); }

  public BasicContext(Context base) { this(base, BFacets.NULL); }

  public BasicContext(Context base, BFacets facets)
  {
    this(base == null ? null : base.getUser(), base == null ? null : base.getLanguage(),
         base == null ? facets : BFacets.make(base.getFacets(), facets));
  }

  private BasicContext(BUser user, String language, BFacets facets)
  {
    this.user = user;
    this.language = language;
    this.facets = facets == null ? BFacets.NULL : facets;
  }

  public BFacets getFacets() { return facets; }
  public BObject getFacet(String name) { return facets.get(name); }
  public BUser getUser() { return user; }
  public String getLanguage() { return language == null ? Sys.getLanguage() : language; }

  private final BUser user;
  private final String language;
  private final BFacets facets;
}
