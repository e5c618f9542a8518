// Stand-in for the host framework's list result (e.g. of a bql query).
package javax.baja.collection;

import javax.baja.sys.BObject;

public interface BIList extends BICollection
{
  int size();

  BObject get(int index);

  default BObject[] list()
  {
    BObject[] a = new BObject[size()];
    for (int i = 0; i < a.length; i++) a[i] = get(i);
    return a;
  }
}
