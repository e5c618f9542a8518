/*
 * Adds a read-only flag, a DataTypeEnum units value and two integers, npa and npt, to
 * GeneralAppPoint. Both constructors clear readOnly. The no-argument one sets npa and npt to 0,
 * while the other takes them along with a name and data type. units stays null until setUnits is
 * called.
 */
package com.rennovio.jciCoreParser.util;

import com.rennovio.jciCoreParser.imports.DataTypeEnum;

public class NonLibN2AppPoint extends GeneralAppPoint
{

    boolean     readOnly;
    DataTypeEnum    units;
    
    int npa;
    int npt;
   
    
   public void setReadOnly( boolean yes ) { readOnly = yes; }
   public boolean getReadOnly() { return readOnly; }
   public void setUnits( DataTypeEnum units ) { this.units = units; }
   public DataTypeEnum getUnits() { return units; }
   public void setNpa( int npa ) { this.npa = npa;}
   public int getNpa() { return npa; }
   public void setNpt( int npt ) { this.npt = npt; }
   public int getNpt() { return npt; }
    private final void initDefaults()
    {
        readOnly = false;
    }
    
    /**
     * constructor
     */
    public NonLibN2AppPoint()
    {
        initDefaults();
        npa = 0;
        npt = 0;
    }
    public NonLibN2AppPoint( String name, String datatype, int npa, int npt )
    {
        super( name, datatype );
        initDefaults();
        this.npa = npa;
        this.npt = npt;
        
    }
    
}
