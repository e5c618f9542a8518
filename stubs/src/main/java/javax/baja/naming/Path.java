// Stand-in for the host framework's path query: a query that names a path of names.
package javax.baja.naming;

public interface Path
{
  int depth();

  String nameAt(int index);
}
