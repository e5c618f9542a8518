/*
 * Keeps a point's npt, npa, base class id and engineering units together as a small in-memory
 * record. The fields are package-private, so code in the same package can read them without the
 * getters. init zeroes the three ints, but the only constructor then overwrites all four fields
 * from its arguments.
 */
package com.rennovio.jciN2Parser;

import com.rennovio.jciCoreParser.imports.DataTypeEnum;

public class N2Point   // holds some attributes we need to save in memory
{                      // so we have them at the ready as necessary
   int npt;
   int npa;
   int baseClassId;
   DataTypeEnum units;  // the EU units
   
   public int getBaseClassId() {
      return baseClassId;
   }
   
    public void setBaseClassId(int baseClassId) {
       this.baseClassId = baseClassId;
    }
    
   
   public int getNpa() {
      return npa;
   }
   
    public void setNpa(int npa) {
       this.npa = npa;
    }
    
   
   public int getNpt() {
      return npt;
   }
   
    public void setNpt(int npt) {
       this.npt = npt;
    }

    public void setUnits(DataTypeEnum units)
    {
       this.units = units;
    }
    
    public DataTypeEnum getUnits()
    {
       return(units);
    }

    
   private final void init()
   {
      npt = 0;
      npa = 0;
      baseClassId = 0;
   }
   
   public N2Point(int npt, int npa, int baseClassId, DataTypeEnum units)
   {
      init();
      setNpt(npt);
      setNpa(npa);
      setBaseClassId(baseClassId);
      this.units = units;
   }

}
