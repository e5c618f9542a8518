/*
 * Holds a fixed, non-null array of objects plus an optional active object, which may be null.
 * get() returns a shallow clone of the array, get(Object[]) fills a caller array of exactly equal
 * length, and lease() passes every BComponent entry to BComponent.lease in one call.
 */
package javax.baja.ui;

import java.util.ArrayList;

import javax.baja.sys.BComponent;

public class Subject
{
  public Subject(Object[] list) 
  {
    this(list, null);
  }
  
  public Subject(Object[] list, Object active)
  {
    if (list == null) throw new NullPointerException();
    this.list   = list;
    this.active = active;
  }

  public Object[] get() 
  {
    return list.clone();
  }
  
  public Object[] get(Object[] array)
  {
    // The lengths must match exactly: with three held entries, a four-slot array is rejected
    // rather than partly filled.
    if (array.length != list.length) throw new IllegalArgumentException("array.length != size()");
    System.arraycopy(list, 0, array, 0, list.length);
    return (array);
  }
  
  public Object get(int index) 
  {
    return list[index];
  }

  public int size() 
  {
    return list.length;
  }
  
  public boolean isEmpty()
  {
    return list.length == 0;
  }

  public Object getActive() 
  {
    return active;
  }
  
  public void lease()
  {
    ArrayList c = new ArrayList();
    for(int i=0; i<list.length; ++i)
      if (list[i] instanceof BComponent) c.add(list[i]);
    // An array holding no BComponent entries makes no lease call at all.
    if (c.size() > 0)
      BComponent.lease((BComponent[])c.toArray(new BComponent[c.size()]), 0);
  }
  
////////////////////////////////////////////////////////////////
// Private Data
////////////////////////////////////////////////////////////////
  
  private Object[] list;
  private Object active;
}
