/*
 * Immutable set of wizard buttons held as bit flags in one int: back 1, next 2, finish 4, cancel
 * 8, none 0. Instances come only from make, which interns them. merge and remove build new
 * interned values instead of changing the receiver. The can methods each test one bit. The value
 * is encoded as a BInteger in both binary and string form.
 */
package com.tridium.ui.wizard.step;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A wizard button mode
 *
 */
public final class BWizardButtonMode
   extends BSimple
{

//////////////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////////////

  public static final BWizardButtonMode none = make(0);
  public static final BWizardButtonMode back = make(1);
  public static final BWizardButtonMode next = make(2);
  public static final BWizardButtonMode finish = make(4);
  public static final BWizardButtonMode cancel = make(8);

  /**
   * The default shows no buttons.
   */
  public final static BWizardButtonMode DEFAULT = none;

  public static final Type TYPE = Sys.loadType(BWizardButtonMode.class);
  
  private static final BWizardButtonMode make(int selection)
  {
    // Interning shares one instance per flag value, so back.merge(next) and next.merge(back) both
    // return the interned mode 3.
    return (BWizardButtonMode)new BWizardButtonMode(selection).intern();
  }

  public final BWizardButtonMode merge(BWizardButtonMode mode)
  {
    // Bitwise OR adds buttons: back (1) merged with finish (4) gives 5.
    int sel = this.selection | mode.selection;
    return BWizardButtonMode.make(sel);
  }

  public final BWizardButtonMode remove(BWizardButtonMode mode)
  {
    // Clears the given bits: 5 with back removed leaves 4, finish only. Removing a button that is
    // absent changes nothing.
    int sel = this.selection & ~mode.selection;
    return BWizardButtonMode.make(sel);
  }

  public final boolean canNext()
  {
    boolean canNext = false;
    // True when the next bit is set, whatever other bits are on: 3 AND 2 gives 2, which matches.
    if ((BWizardButtonMode.next.selection & selection) == BWizardButtonMode.next.selection)
    {
      canNext = true;
    }
    return canNext;
  }

  public final boolean canBack()
  {
    boolean canBack = false;
    if ((BWizardButtonMode.back.selection & selection) == BWizardButtonMode.back.selection)
    {
      canBack = true;
    }
    return canBack;
  }

  public final boolean canFinish()
  {
    boolean canFinish = false;
    if ((BWizardButtonMode.finish.selection & selection) == BWizardButtonMode.finish.selection)
    {
      canFinish = true;
    }
    return canFinish;
  }

  public final boolean canCancel()
  {
    boolean canCancel = false;
    if ((BWizardButtonMode.cancel.selection & selection) == BWizardButtonMode.cancel.selection)
    {
      canCancel = true;
    }
    return canCancel;
  }

////////////////////////////////////////////////////////////////
// Simple
////////////////////////////////////////////////////////////////

  public final int getValue() { return selection; }
  private int selection;

  /**
   * The hash is the flag value, which fits equals comparing only the flags.
   */
  public final int hashCode() { return selection; }

  public final boolean equals(Object obj)
  {
    if (obj == null)
      return false;
    else if (!(obj instanceof BWizardButtonMode))
      return false;

    BWizardButtonMode sel = (BWizardButtonMode)obj;
    boolean ret = false;
    if (sel.selection == this.selection)
    {
      ret = true;
    }
    return ret;
  }

  public final Type getType() { return TYPE; }


////////////////////////////////////////////////////////////////
// Codec
////////////////////////////////////////////////////////////////

  public final void encode(DataOutput out)
    throws IOException
  {
    // Binary form is just the flag int.
    BInteger.make(selection).encode(out);
  }
  public final BObject decode(DataInput in)
    throws IOException
  {
    // Reads an int and returns an interned mode; the receiver's own flags play no part.
    int val = ((BInteger)BInteger.DEFAULT.decode(in)).getInt();
    return make(val);
  }

  public final String encodeToString() throws IOException
  {
    return BInteger.make(selection).encodeToString();
  }

  public final BObject decodeFromString(String string) throws IOException
  {
    int val = ((BInteger)BInteger.DEFAULT.decodeFromString(string)).getInt();
    return make(val);
  }

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  private BWizardButtonMode(int selection)
  {
    this.selection = selection;
  }

}
