/*
 * Component with two list slots, sampleVals and sampleTimes, each filled by the constructors: the
 * no-argument form installs new empty lists, the two-argument form the lists it is given.
 */
package com.rennovio.jciPanoptix;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.list.BList;
import javax.baja.ui.util.UiLexicon;

/**
 * Holds sampled values of a point together with their sample times.
 */

public class BPanoptixPointSamples

  extends BComponent
{

  public static final Property sampleTimes = newProperty( 0, new BList(), null);
  public static final Property sampleVals = newProperty( 0, new BList(), null);

  public BList getSampleTimes() { return (BList)get(sampleTimes); }
  public void setSampleTimes(BList v) { set(sampleTimes,v,null); }

  public BList getSampleVals() { return (BList)get(sampleVals); }
  public void setSampleVals(BList v) { set(sampleVals,v,null); }

  public Type getType() { return TYPE; }
  static Class bPanoptixPointSamplesClass;
  public static final Type TYPE = Sys.loadType(bPanoptixPointSamplesClass == null ? (bPanoptixPointSamplesClass = classForName("com.rennovio.jciPanoptix.BPanoptixPointSamples")) : bPanoptixPointSamplesClass);
  
  static final UiLexicon lex = new UiLexicon(bPanoptixPointSamplesClass == null ? (bPanoptixPointSamplesClass = classForName("com.rennovio.jciPanoptix.BPanoptixPointSamples")) : bPanoptixPointSamplesClass);

  public BPanoptixPointSamples() {

      setSampleVals(new BList());
      setSampleTimes(new BList());

  }
  
  /**
   * Arguments come values first, then times, the reverse of the slot declaration order; swapped
   * arguments would store times as values.
   */
  public BPanoptixPointSamples(BList sampleVals, BList sampleTimes) {
    
    setSampleVals(sampleVals);
    setSampleTimes(sampleTimes);
    
  }
  /**
   * Wraps ClassNotFoundException as NoClassDefFoundError, an unchecked error, so the static TYPE
   * and lex initializers need no checked handling.
   */
  static Class classForName(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  
}
