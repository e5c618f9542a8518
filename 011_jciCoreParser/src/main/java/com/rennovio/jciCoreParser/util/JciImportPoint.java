/*
 * Holds one point offered for import: a name, a Niagara point type string, and read-only and
 * import-enabled flags. It supports value equality, copying and a one-line text form. The
 * no-argument constructor fills placeholder values that callers can replace through the setters.
 */
package com.rennovio.jciCoreParser.util;

public class JciImportPoint
{
    public String name;
    public String niagaraPointType;
    public boolean readOnly;
    public boolean importEnabled;
  /*
   *  constructors
   */
    public JciImportPoint()
    {
        this.name = "NAME";
        this.niagaraPointType = "boolean";
        this.readOnly = true;
        this.importEnabled = true;
    }
    public JciImportPoint( String name, String niagaraPointType,boolean readOnly, boolean import_enabled )
    {
        this.name = name;
        this.niagaraPointType = niagaraPointType;
        this.readOnly = readOnly;
        this.importEnabled = import_enabled;
        
    }
/*
 *  set/get methods
 */
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getNiagaraPointType() { return niagaraPointType; }
  public void setNiagaraPointType(String niagaraPointType) { this.niagaraPointType = niagaraPointType; }
  public boolean isReadOnly() { return readOnly; }
  public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }
  public boolean isImportEnabled() { return importEnabled; }
  public void setImportEnabled(boolean import_enabled) { this.importEnabled = import_enabled; }
  
  
  /**
   * Two points are equal only when all four fields match. The string fields go through
   * equalStrings, so a null name or type on either side makes the points unequal.
   */
  public boolean equals( Object obj )
  {
      boolean result = false;
      if( obj instanceof JciImportPoint )
      {
          JciImportPoint ipt = (JciImportPoint)obj;
          result = equalStrings( name, ipt.name ) && 
                   equalStrings( niagaraPointType, ipt.niagaraPointType ) &&
                   (readOnly == ipt.readOnly) && (importEnabled == ipt.importEnabled);
      }
      return result;
  }
  /**
   * Returns false whenever either argument is null, including when both are, so it is never true
   * for nulls; otherwise String.equals decides.
   */
  boolean equalStrings( String str1, String str2 )
  {
      boolean result = false;
      if( str1 != null )
      {
          result = str1.equals(str2);
      }
      else
      {
          if( str2 != null )
          {
              result = str2.equals(str1);
          }
      }
      return result;
  }
  public Object clone()
  {
      // Builds the new point through the four-argument constructor instead of Object.clone, so no
      // CloneNotSupportedException can arise; the copy refers to the same String objects as this
      // point.
      JciImportPoint pt = new JciImportPoint( name, niagaraPointType, readOnly, importEnabled );
      return pt;
  }  
  public String toString()
  {
      // For a point built with the no-argument constructor this yields "Name= NAME npt= boolean
      // read only= true import= true".
      StringBuffer sb = new StringBuffer();
      sb.append("");
      sb.append("Name= ");
      sb.append(name);
      sb.append(" npt= ");
      sb.append(niagaraPointType);
      sb.append(" read only= ");
      sb.append(readOnly);
      sb.append(" import= ");
      sb.append(importEnabled);
      
      return sb.toString();
  }
  
}
