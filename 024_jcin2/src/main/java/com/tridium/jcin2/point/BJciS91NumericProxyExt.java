/*
 * Proxy extension for numeric points on S91 devices, accepted only under a BNumericPoint parent.
 * setValue turns a numeric or boolean status value into this point's numeric read value, carrying
 * over the number and the fault and overridden flags, and reports it through readOk. Values of any
 * other status type are dropped. A class initializer loads the "jcin2" lexicon into a private
 * static field.
 */
package com.tridium.jcin2.point;

import javax.baja.control.BNumericPoint;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

public class BJciS91NumericProxyExt extends BJciS91ProxyExt
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BJciS91NumericProxyExt.class);

  /** @return This component's type. */
  public Type getType() { return TYPE; }


/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

   /**
    * Returns true if the provided parent is an BNumericPoint
    */
   public boolean isParentLegal(BComponent c)
   {
       return c instanceof BNumericPoint;
   }
   
   public void setValue(BStatusValue val)
   {
       // The base class passes values from background polls as BStatusBoolean, so both numeric and
       // boolean inputs must be accepted. Any other type, such as an enum or string, leaves the
       // read value unchanged.
       if (val instanceof BStatusNumeric)
       {
           BStatusNumeric src = (BStatusNumeric)val;
           // Work on a newCopy of the current read value, so that status bits other than fault and
           // overridden keep their current state.
           BStatusNumeric readVal = (BStatusNumeric)getReadValue().newCopy();
           readVal.setValue(src.getValue());
           readVal.setStatusFault(src.getStatus().isFault());
           readVal.setStatusOverridden(src.getStatus().isOverridden());
           
           readOk(readVal);
       }
       else if (val instanceof BStatusBoolean)
       {
           BStatusBoolean src = (BStatusBoolean)val;
           BStatusNumeric readVal = (BStatusNumeric)getReadValue().newCopy();
           // A boolean maps to 1.0 for true and 0.0 for false. For example, a background bit that
           // is set shows as 1.0 on the numeric point.
           readVal.setValue(src.getValue() ? 1.0 : 0.0);
           readVal.setStatusFault(src.getStatus().isFault());
           readVal.setStatusOverridden(src.getStatus().isOverridden());
           
           readOk(readVal);
       }
   }
   
   
   /*
    * =============================================
    *           Lexicon setup  static block
    * =============================================
    */
   private static Lexicon lex;
   static
   {
       lex = Lexicon.make("jcin2");
   }
}
