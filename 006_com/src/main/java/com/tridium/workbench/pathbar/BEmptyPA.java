/*
 * Path bar agent whose explode result is a zero-length agent array, so it adds no entries to a
 * path bar.
 */
package com.tridium.workbench.pathbar;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPathBarAgent which explodes to no agents.
 */
public class BEmptyPA
  extends BPathBarAgent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmptyPA.class);

  public BPathBarAgent[] explode()
  {
    return empty;
  }
  
  /**
   * One shared empty array is returned by every explode call, so callers must not write into it.
   */
  private static final BPathBarAgent[] empty = {};
}
