// Stand-in for the host LonWorks driver's data: a LON data structure, its elements held as properties in order (primitives, or nested data for struct fields) with their facets (res, units).
package javax.baja.lonworks.londata;

import java.util.ArrayList;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

public class BLonData
  extends BComponent
{
  public BLonData() {}

  /** Data of one element, "value". */
  public BLonData(BLonPrimitive prim, BLonElementQualifiers quals, BUnit unit)
  {
    BFacets f = BFacets.make("qualifiers", quals);
    if (unit != null) f = BFacets.make(f, BFacets.UNITS, unit);
    add("value", prim, 0, f, null);
  }

  /** The primitive elements, nested data flattened, in order. */
  public BLonPrimitive[] getPrimitives()
  {
    ArrayList<Property> props = new ArrayList<>();
    ArrayList<BLonData> owners = new ArrayList<>();
    collect(props, owners);
    BLonPrimitive[] p = new BLonPrimitive[props.size()];
    for (int i = 0; i < p.length; i++) p[i] = (BLonPrimitive)owners.get(i).get(props.get(i));
    return p;
  }

  /** Sets the primitive elements, in getPrimitives order, to the given numbers. */
  public void initDataElements(float[] values)
  {
    ArrayList<Property> props = new ArrayList<>();
    ArrayList<BLonData> owners = new ArrayList<>();
    collect(props, owners);
    if (values.length > props.size()) throw new IllegalArgumentException("more values than data elements");
    for (int i = 0; i < values.length; i++)
    {
      BLonData owner = owners.get(i);
      Property p = props.get(i);
      owner.set(p, ((BLonPrimitive)owner.get(p)).withValue(values[i]), null);
    }
  }

  private void collect(ArrayList<Property> props, ArrayList<BLonData> owners)
  {
    for (Property p : getPropertiesArray())
    {
      BValue v = get(p);
      if (v instanceof BLonPrimitive) { props.add(p); owners.add(this); }
      else if (v instanceof BLonData) ((BLonData)v).collect(props, owners);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonData.class);
}
