/*
 * Extends GeneralAppPoint with the identifiers a PCT point carries: class and object ids, a BACnet
 * instance number, class id and property, plus hardware, read-only and from-library flags. equals
 * and hashCode use only classid and objectid, so points with the same pair match in hash-based
 * collections whatever their other fields hold. copyFrom copies every field declared here after
 * the inherited ones, and toString appends them to the inherited text.
 */
package com.rennovio.jciCoreParser.util;

public class PCTAppPoint extends GeneralAppPoint
{
    public String classid; // id of bacoid of class
    public String objectid; // id of object in class
    
    boolean  isHardware;
    boolean     propertyFromLibrary;
    
   boolean   readonly; // true if read only

   public String bacNetInstanceNumber;
   public String bacNetClassId;
   int bacNetProperty;

    /**
     * Runs the inherited copy first, then overwrites each field declared here. All of them are
     * Strings, ints or booleans, so no mutable object is shared with Point through them.
     */
    public void copyFrom( PCTAppPoint Point )
    {
        super.copyFrom( Point );
        this.classid = Point.classid;
        this.objectid =Point.objectid;
        this.isHardware = Point.isHardware;
        this.bacNetInstanceNumber = Point.bacNetInstanceNumber;
        this.readonly = Point.readonly;
        this.bacNetClassId = Point.bacNetClassId;
        this.bacNetProperty = Point.bacNetProperty;
        this.propertyFromLibrary = Point.propertyFromLibrary;
        
    }
    public String toString()
    {
        String str = super.toString( 0);
        
        str = str + " bacoid class id is " + classid;
        str = str + " bacoid object id is " + objectid;
        str = str + " bacnet instance number is " + bacNetInstanceNumber;
        str = str + " bacnet class id is " + bacNetClassId;
        str = str + " read only is " + readonly;
        str = str + " bacnetProperty is " + bacNetProperty;
        str = str + " property from library is " + propertyFromLibrary;
        if( getIsHardware() == true ) { str = str + " is a hardware point"; }
        else
        {
            str = str + " is not a hardware point";
        }
        return str; 
        
    }
   public boolean equals( Object obj )
   {
       if( obj == null ) 
       { 
           return false; 
       }
       else
       {
           // Any other type gives false. Two PCTAppPoints are equal when classid and objectid both
           // match by String.equals, which needs this point's classid to be non-null, and its
           // objectid too once the class ids match.
           if( obj instanceof PCTAppPoint )
           {
               PCTAppPoint pt = (PCTAppPoint)obj;
               boolean result = false;
               if( classid.equals(pt.classid) && objectid.equals(pt.objectid) )
               {
                   result = true;
               }
               return result;
           }
           else
           {
               return false;
           }
       } 
   }
   
   public int hashCode()
   {
       // A null id counts as 0, so ids (null, null) hash to 0; otherwise the result is 31 times
       // the classid hash plus the objectid hash, built from the same two fields equals compares.
       int h = ( classid == null ) ? 0 : classid.hashCode();
       return 31 * h + ( ( objectid == null ) ? 0 : objectid.hashCode() );
   }
   
   public int getBacNetProperty() { return bacNetProperty; }
   public void setBacNetProperty(int prop) { bacNetProperty = prop; } 
   
   public boolean getPropertyFromLibrary() { return propertyFromLibrary; }
   public void setPropertyFromLibrary( boolean trueorfalse ) { propertyFromLibrary = trueorfalse; } 
   
   public void setIsHardware( boolean isHardware ) { this.isHardware = isHardware; }
   public boolean getIsHardware() { return isHardware; }
   public void setBacNetInstanceNumber( String bacNetInstanceNumber ) {this.bacNetInstanceNumber = bacNetInstanceNumber; }
   public String getBacNetInstanceNumber() { return bacNetInstanceNumber; }   
   public void setBacNetClassId( String bacNetClassId ) {this.bacNetClassId = bacNetClassId; }
   public String getBacNetClassId() { return bacNetClassId; }
  
   public boolean getReadonly() { return readonly; }
   public void setReadonly( boolean readonly ) { this.readonly = readonly; }
   
    private final void initDefaults()
    {
        // Clears the ids, BACnet values and flags for the constructors that take no ids.
        // isHardware is not touched here and keeps its field default of false.
        classid = null;
        objectid = null;
        bacNetInstanceNumber = null;
        readonly = false;
        bacNetClassId = null;
        bacNetProperty = 0;
        propertyFromLibrary = false;
    }
   
    /**
     * constructor - name set
     */
    public PCTAppPoint( String name )
    {
        super( name );
        initDefaults();
        
    }
    public PCTAppPoint( String name, String datatype )
    {
        super( name, datatype );
        initDefaults();
    }
    public PCTAppPoint( String name, String datatype, String classid, String objectid )
    {
        super( name, datatype );
        // This constructor sets the ids instead of calling initDefaults, so it repeats the other
        // defaults by hand. bacNetInstanceNumber and bacNetClassId keep their field default of
        // null.
        this.classid = classid;
        this.objectid = objectid;
        readonly = false;
        bacNetProperty = 0;
        propertyFromLibrary = false;
    }
    
}
