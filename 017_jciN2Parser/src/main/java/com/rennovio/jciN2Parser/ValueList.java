/*
 * Holds a value as one of several typed arrays: Boolean, Long, Enum, or nested ValueList arrays
 * for listof and array. curValue mirrors whichever array was set last. The nil marker starts at 1,
 * so a new ValueList reports nil. Every typed setter goes through setCurValue, which clears that
 * marker. equals compares the five typed arrays, and toString prints curValue.
 */
package com.rennovio.jciN2Parser;

import java.util.Arrays;

public class ValueList {
   private ValueList[] array;
   private Object[] curValue;
   private Enum[] enumVal;
   private ValueList[] listof;
   private Boolean[] booleanVal;
   private Long[] longVal;
   /**
    * A value of 1 makes isNil true, so an untouched instance counts as nil.
    */
   private Integer nil = new Integer(1);

   /**
    * Setting one typed array does not clear the others; only curValue is replaced.
    */
   public void setBooleanVal(Boolean[] booleanVal) {
      this.booleanVal = booleanVal;
      setCurValue(this.booleanVal);
   }


   public Boolean[] getBooleanVal() {
      return booleanVal;
   }

   public void setLongVal(Long[] longVal) {
      this.longVal = longVal;
      setCurValue(this.longVal);
   }


   public Long[] getLongVal() {
      return longVal;
   }

   public void setEnum(Enum[] _enum) {
      enumVal = _enum;
      setCurValue(enumVal);
   }


   public Enum[] getEnum() {
      return enumVal;
   }

   public void setListof(ValueList[] listof) {
      this.listof = listof;
      setCurValue(this.listof);
   }


   public ValueList[] getListof() {
      return listof;
   }

   public void setArray(ValueList[] array) {
      this.array = array;
      setCurValue(this.array);
   }


   public ValueList[] getArray() {
      return array;
   }

   /**
    * Setting nil to null makes isNil false from then on. A later setNil(1) marks the list nil
    * again without clearing any array.
    */
   public void setCurValue(Object[] curValue)
   {
      setNil(null);
      this.curValue = curValue;
   }
   
   public Object[] getCurValue()
   {
      return curValue;
   }
   
   public void setNil(Integer nil)
   {
      this.nil = nil;
   }
   
   public Integer getNil()
   {
      return nil;
   }
   
   /**
    * isNil returns true only when nil is exactly 1; null or any other number gives false.
    */
   public boolean isNil()
   {
      if (getNil() == null)
         return (false);
      
      boolean b = false;
      
      if (getNil().intValue() == 1) 
         b = true;
      
      return (b);
   }
   
   public String toString()
   {
      if (curValue == null)
         return "null";
      else
         return (Arrays.toString(curValue));
   }
   
   /**
    * curValue and nil are not compared, so a nil list and a non-nil list with the same arrays are
    * equal. For listof and array, Arrays.equals calls ValueList.equals on each element, so nested
    * lists are compared recursively.
    */
   public boolean equals(Object o)
   {
      boolean x = false;
      
      if (o instanceof ValueList)
      {
         ValueList v = (ValueList)o;
         x = false;
         
         if (
               Arrays.equals(this.getBooleanVal(), v.getBooleanVal()) &&
               Arrays.equals(this.getLongVal(), v.getLongVal()) &&
               Arrays.equals(this.getEnum(), v.getEnum()) &&
               Arrays.equals(this.getListof(), v.getListof()) &&
               Arrays.equals(this.getArray(), v.getArray())
            )
            x = true;
      }
      return (x);
   }
   
   private final boolean equals(Object o, Object p)
   {
      if (o == null)  //  if we're testing null
      {
         // and the other guy is not null
         boolean b = false;  // then return false
         if (p == null)
            b = true;  // both null
         return (b);
      }
      
      return (o.equals(p));
   }
   
}
