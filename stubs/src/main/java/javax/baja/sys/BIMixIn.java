// Stand-in for the host framework's mix-in marker: a component that extends another component it sits in.
package javax.baja.sys;

public interface BIMixIn
{
  Type TYPE = Sys.loadType(BIMixIn.class);
}
