// Stand-in for the host framework's vector: a value that holds a list of dynamic children, in order.
package javax.baja.sys;

public class BVector extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVector.class);
}
