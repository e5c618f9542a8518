/*
 * An N2 point under PCTAppPoint holding the current N2 region and object number, an associated
 * property string and a map of PCT properties. Region and object number start at -1, the no-value
 * mark. shouldIncludePoint rejects the point while either of them still holds that mark.
 */
package com.rennovio.jciCoreParser.util;

import java.util.HashMap;
import java.util.Iterator;

public class PCTN2Point extends PCTAppPoint
{

    static final int    PV = 85;

    public String               associatedProp;
    public int                  currentN2Region;
    public int                  currentN2ObjNumber;
    public HashMap              PCTProps;
    
    private int                 noValue;
    private String              noProp;
    
    public void setCurrentN2Region( int region ) { currentN2Region = region; }
    public int getCurrentN2Region() { return currentN2Region; }
    
    public void setCurrentN2ObjNum( int objnum ) { currentN2ObjNumber = objnum; }
    public int getCurrentN2ObjNum() { return currentN2ObjNumber; }
    
    public void setAssociatedProp( String prop ) { associatedProp = prop; }
    public String getAssociatedProp() { return associatedProp; }
    
    public boolean shouldIncludePoint()
    {
        // A point built with new PCTN2Point("x") stays excluded until both numbers are set; region
        // 3 with object number -1 is still excluded.
        if( noValue == currentN2Region ) return false;
        if( noValue == currentN2ObjNumber ) return false;
        return true;
    }
    public boolean isPresentValue()
    {
        // associatedProp must parse as an int, or parseInt throws NumberFormatException. The
        // default "-1" parses to -1 and gives false, while "85", the same value as PV, gives true.
        return (Integer.parseInt(associatedProp) == 85);
    }
   
    public String toString()
    {
        // start with PCTAppPoint
        String str = super.toString( 0 );
        str = str + "N2 region " + currentN2Region;
        str = str + " N2 Object Number " + currentN2ObjNumber;
        str = str + " associated property is " + associatedProp;
        str = str + ' ' + printProps();
        return str;
    }
    public String printProps()        
    {
        String result = "";
        Iterator i = this.PCTProps.entrySet().iterator();
        while(i.hasNext()) {
         result = result + " " + i.next().toString();
        } 
        return result;
    }
   
   
    private final void initDefaults()
    {
        noValue = -1;
        noProp = "-1";
    }
   
    /**
     * constructor - name set
     */
    public PCTN2Point( String name )
    {
        super( name );
        // initDefaults must run before the lines below. Until it does, noValue is 0 and noProp is
        // null, and the fields would start from those values.
        initDefaults();
        PCTProps = new HashMap<String, String>();
        currentN2Region = noValue;
        currentN2ObjNumber = noValue;
        associatedProp = noProp;
        
    }
    public PCTN2Point( String name, int currentN2Region, int currentN2ObjNumber )
    {
        this( name );
        this.currentN2Region = currentN2Region;
        this.currentN2ObjNumber = currentN2ObjNumber;
    }
    
}
