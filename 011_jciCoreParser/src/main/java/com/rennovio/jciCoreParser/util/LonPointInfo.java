/*
 * Describes one SNVT point type: its name, type string, a Niagara type code, metric and US unit
 * labels, an enumeration held as an array of labels and an array of ordinals, and an element-type
 * code. Constructors fill all of these, or only the units, or only the enumeration. The copy
 * constructor copies another instance field by field, and toString flattens everything into one
 * string for debugging.
 */
package com.rennovio.jciCoreParser.util;

/**
 * SNVT point properties
 */
public class  LonPointInfo
{
      private int        niagaraType;
      private String     name;
      private String     metricUnits;
      private String     usUnits;
      private String[]   enumString;
      private int[]      enumOrdinals;
      private int        lonelementtype;
      private String     SNVTType;
      /*
       *   toString for debugging
       */

    public String toString()
    {
        String str = "";
        
        String es = "";
        String eo = "";
        int i;
        // Both loops read the array lengths, so enumString and enumOrdinals must be non-null here.
        // Each entry is followed by a comma, so labels {"a","b"} give "a,b,".
        for( i = 0; i < enumString.length; i++ )
        {
            es = es + enumString[i] + ',';
        }
        for( i = 0; i < enumOrdinals.length; i++)
        {
           eo = eo + enumOrdinals[i] + ',';
        }
        
        str = str + "name " + name;
        str = str + " type " + SNVTType;
        str = str + " niagaratype " + niagaraType;
        str = str + " metricUnits " + metricUnits;
        str = str + " usUnits " + usUnits;
        str = str + " enumString " + es;
        str = str + " enumOrds " + eo;
        str = str + " lon element type " + lonelementtype;
        
        return str;
    }      
     
      /**
       * Get/Set methods
       */
      public void setSNVTType( String tpe) { SNVTType = tpe; }
      public void setNiagaraType(int type) { niagaraType = type; }
      public void setName( String s) { name = s; }
      public void setMetricUnits(String str) { metricUnits = str; }
      public void setUsUnits( String str) { usUnits = str; }
      public void setEnumString( String[] str ) { enumString = str; }
      public void setEnumOrdinals( int[] ints ) { enumOrdinals = ints; }
      public String getSNVTType() { return SNVTType; }
      public int getNiagaraType() { return niagaraType; }
      public String getName() { return name; }
      public String getMetricUnits() { return metricUnits; }
      public String getUsUnits() { return usUnits; }
      public String[] getEnumString() { return enumString; }
      public int[] getEnumOrdinals() { return enumOrdinals; }
      public int getLonElementType() { return lonelementtype; }
      public void setLonElementType( int et) { lonelementtype = et; }
      /**
       * Constructor - all info
       */
      public LonPointInfo( int type, String name,
                           String metric, String us, String[] enumStr,
                           int[] enumOrds,String snvtType )
      {
         niagaraType = type;
         this.name = name;
         metricUnits = metric;
         usUnits = us;
         enumString = enumStr;
         SNVTType = snvtType;
         enumOrdinals = enumOrds;
         // The seven-argument form marks the element type as -1, while the eight-argument form
         // below takes it from lontype.
         lonelementtype = -1;
      }
      public LonPointInfo( int type,String name,
                           String metric, String us, String[] enumStr,
                           int[] enumOrds, String snvtType, int lontype )
      {
         niagaraType = type;
         this.name = name;
         metricUnits = metric;
         usUnits = us;
         enumString = enumStr;
         SNVTType = snvtType;
         enumOrdinals = enumOrds;
         lonelementtype = lontype;
      }
      
      
      /**
       * Constructor - units
       */
      public LonPointInfo(String metric, String us)
      {
         // Only the units are set here; niagaraType and lonelementtype stay 0 and every other
         // reference stays null.
         metricUnits = metric;
         usUnits = us;
      }
      
      /**
       * Constructor - enumerated
       */
      public LonPointInfo(String[] enumStr, int[] enumOrds)
      {
         
         // Only the enumeration is set here; the name, type and unit strings stay null and both
         // integer codes stay 0.
         enumString = enumStr;
         enumOrdinals = enumOrds;
      }
      
    public LonPointInfo( LonPointInfo info )
    {
        niagaraType = info.niagaraType;
        this.name = info.name;
        metricUnits = info.metricUnits;
        usUnits = info.usUnits;
        // Arrays are copied by reference, so the new object and info share the same enumString and
        // enumOrdinals arrays, and changing an element through one shows in the other.
        enumString = info.enumString;
        SNVTType = info.SNVTType;
        enumOrdinals = info.enumOrdinals;
        lonelementtype = info.lonelementtype;
    }
}
