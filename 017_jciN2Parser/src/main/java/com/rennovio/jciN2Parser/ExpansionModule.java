/*
 * Holds the description of one expansion module: its point type, point count, number, slot, model,
 * and two 8-bit BitSets of input and output flags. Every constructor first calls init, which sets
 * defaults and allocates both BitSets, and then fills in what it was given. The four-argument
 * constructor parses two flag strings through parseBits. The copy constructor clones the BitSets
 * so that the copy does not share them with its source. The getters return the live BitSets, so a
 * caller that changes them changes the module.
 */
package com.rennovio.jciN2Parser;

import java.util.BitSet;

public class ExpansionModule {
   public static final int XP_UNKNOWN = 0;
   public static final int XP_ANALOG = 1;
   public static final int XP_BINARY = 2;  // binary expansion module
   public static final int XP_4POINT = 4;
   public static final int XP_8POINT = 8;
   public static final int XP_A = 0;
   public static final int XP_B = 1;
   /**
    * IN and OUT select which BitSet parseBits writes; any option other than IN writes the outputs.
    */
   private static final int IN = 0;
   private static final int OUT = 1;
   
   private String model;
   private int pointType;
   private int pointCount;
   private int xpNumber;
   private int xpSlot;
   private BitSet xpInputs;
   private BitSet xpOutputs;
   /**
    * Set to true by init and cleared only when the copy constructor is given null.
    */
   private boolean hasValidData;
   
   /**  parseBits reads an 8 character string of '0'/'1' flags
    *   into bits 0-7 of the inputs or outputs BitSet,
    *   the rightmost character being bit 0.
    *   Strings of any other length are ignored.
    */
   
   private final void parseBits(String inOut, int option)
   {
      if (inOut.length() == 8)
      {
         int x = 0;
         // j walks the string from right to left while x counts up from bit 0, so "00000101" sets
         // bits 0 and 2 and clears the other six. Any character other than '0' counts as on.
         for (int j = 8; j > 0; j--)
         {
            if (inOut.charAt(j-1) != '0')
            {
               if (option == IN)
                  xpInputs.set(x);  // turn value on
               else 
                  xpOutputs.set(x);
            }
            else
            {
               if (option == IN)
                  xpInputs.clear(x);  // turn value off
               else 
                  xpOutputs.clear(x);
            }
            x++;
         }
      }
   }
   
   public String toString()
   {
      return ("Model is " + model + " pttype is " + pointType + " pt count is " + pointCount +
    		  " xp num is " + xpNumber + " xpSlot is " + xpSlot);
   }
   
   //====================getter methods======================================
   
   public int getPointType()
   {
      return (pointType);
   }

   public int getPointCount()
   {
      return (pointCount);
   }
   
   public int getXPNumber()
   {
      return (xpNumber);
   }
   
   public int getSlot()
   {
      return (xpSlot);
   }
   
   public String getModel()
   {
      return (model);
   }
   
   public boolean hasValidData()
   {
      return (hasValidData);
   }
   
   /**
    * Returns the module's own BitSet, not a copy.
    */
   public BitSet getInputs()
   {
      return (xpInputs);
   }
   
   public BitSet getOutputs()
   {
      return (xpOutputs);
   }

   //===============setter methods============================================
   public void setXPNumber(int xpNumber)
   {
      this.xpNumber = xpNumber;
   }

   public void setSlot(int xpSlot)
   {
      this.xpSlot = xpSlot;
   }

   public void setModel(String model)
   {
      this.model = model;
   }
   

   private final void init()
   {
      pointType = XP_UNKNOWN;
      pointCount = 0;
      xpNumber = 0;
      xpSlot = 0;
      xpInputs = new BitSet(8);
      xpOutputs = new BitSet(8);
      hasValidData = true;
   }
   
   public ExpansionModule()
   {
      init();
   }
   
   /**
    * The point type and count are stored unchecked, and the model stays null.
    */
   public ExpansionModule(int type, int ptCount, String i, String o)
   {
      init();
      pointType = type;
      pointCount = ptCount;
      parseBits(i, IN);
      parseBits(o, OUT);
   }
   
   /**
    * If rhs is null, every field keeps its init default and the module reports no valid data.
    */
   public ExpansionModule(ExpansionModule rhs)
   {
      init();
      
      if (rhs != null)
      {
         pointType = rhs.pointType;
         pointCount = rhs.pointCount;
         model = rhs.model;
         xpNumber = rhs.xpNumber;
         xpSlot = rhs.xpSlot;
         xpInputs = (BitSet)rhs.xpInputs.clone();
         xpOutputs = (BitSet)rhs.xpOutputs.clone();
      }
      else
         hasValidData = false;
   }
}
