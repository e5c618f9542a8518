/*
 * Describes a structured SNVT: its type string, struct name, field names, a second list of library
 * field names matched to them by index, and a SNVT type code per field. findField and findLibField
 * turn a name from either list into its index. A caller can then read the other arrays at that
 * same index.
 */
package com.rennovio.jciCoreParser.util;

public class LonStructInfo
{
    public String  SNTVType;
    public String  StructName;
    public String[] fieldNames;
    public String[] libFieldNames;
    public int[]    fieldSnvtTypes;
    
    public String toString()
    {
        String str = "";
        
        String fNames = "";
        String fTypes = "";
        int i;
        for( i = 0; i < fieldNames.length; i++ )
        {
            // Pairs each field name with the library name at the same index, so libFieldNames
            // needs at least as many entries as fieldNames; {"a","b"} with {"x","y"} gives
            // "a:x,b:y,".
            fNames = fNames + fieldNames[i] + ':' + libFieldNames[i] + ',';
        }
        for( i = 0; i < fieldSnvtTypes.length; i++)
        {
           fTypes = fTypes + fieldSnvtTypes[i] + ',';
        }
        str = str + "name " + StructName;
        str = str + " type " + SNTVType;
        str = str + " fieldNames " + fNames;
        str = str + " fieldTypes " + fTypes;
        
        return str;
    }      
     
    public int findField( String field)
    {
      int result = -1;
      
      // Returns the first exact, case-sensitive match, or -1 if none matches. Each entry must be
      // non-null because equals is called on it.
      for( int i = 0; i < fieldNames.length; ++i)
      {
        if( fieldNames[i].equals(field) == true) { result=i; break; }
      }
      return result;  
    }
    public int findLibField( String field)
    {
      int result = -1;
      
      for( int i = 0; i < libFieldNames.length; ++i)
      {
        if( libFieldNames[i].equals(field) == true) { result=i; break; }
      }
      return result;  
    }
    public int maxFieldCount() { return fieldNames.length; }  
    /**
       * Constructor - all info
       */
      public LonStructInfo( String SNTVType, String Name,
                           String[] fieldNames,int[] fieldSnvtTypes )
      {
         this.SNTVType = SNTVType; 
         this.StructName = Name; 
         this.fieldNames = fieldNames; 
         this.fieldSnvtTypes = fieldSnvtTypes;
         // With no separate library names, both lists are the same array, so findLibField gives
         // the same results as findField.
         this.libFieldNames = fieldNames;
      }
      public LonStructInfo( String SNTVType, String Name,
                           String[] fieldNames,String[] libFieldNames,int[] fieldSnvtTypes )
      {
         this.SNTVType = SNTVType; 
         this.StructName = Name; 
         this.fieldNames = fieldNames; 
         this.fieldSnvtTypes = fieldSnvtTypes;
         this.libFieldNames = libFieldNames;
      }
}
