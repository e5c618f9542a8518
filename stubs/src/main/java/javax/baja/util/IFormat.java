// Stand-in for the host framework's formats: turns a value into display text with facets.
package javax.baja.util;

import javax.baja.sys.BFacets;

public interface IFormat
{
  String format(Object obj, BFacets facets);
}
