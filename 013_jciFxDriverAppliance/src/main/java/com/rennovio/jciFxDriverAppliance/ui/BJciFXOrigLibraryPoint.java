package com.rennovio.jciFxDriverAppliance.ui;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Library point with three named condition tests and alternate units.
 * Since we use the term units a lot below it is important to note that units may be SI or US Customary units.
 *
 */
public class BJciFXOrigLibraryPoint
  extends BJciLibraryPoint
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "condition1Name"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>condition1Name</code> property.
   * @see #getCondition1Name
   * @see #setCondition1Name
   */
  public static final Property condition1Name = newProperty(0, "", null);
  
  /**
   * Get the <code>condition1Name</code> property.
   * @see #condition1Name
   */
  public String getCondition1Name() { return getString(condition1Name); }
  
  /**
   * Set the <code>condition1Name</code> property.
   * @see #condition1Name
   */
  public void setCondition1Name(String v) { setString(condition1Name, v, null); }

////////////////////////////////////////////////////////////////
// Property "condition1Test"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>condition1Test</code> property.
   * @see #getCondition1Test
   * @see #setCondition1Test
   */
  public static final Property condition1Test = newProperty(0, "", null);
  
  /**
   * Get the <code>condition1Test</code> property.
   * @see #condition1Test
   */
  public String getCondition1Test() { return getString(condition1Test); }
  
  /**
   * Set the <code>condition1Test</code> property.
   * @see #condition1Test
   */
  public void setCondition1Test(String v) { setString(condition1Test, v, null); }

////////////////////////////////////////////////////////////////
// Property "condition2Name"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>condition2Name</code> property.
   * @see #getCondition2Name
   * @see #setCondition2Name
   */
  public static final Property condition2Name = newProperty(0, "", null);
  
  /**
   * Get the <code>condition2Name</code> property.
   * @see #condition2Name
   */
  public String getCondition2Name() { return getString(condition2Name); }
  
  /**
   * Set the <code>condition2Name</code> property.
   * @see #condition2Name
   */
  public void setCondition2Name(String v) { setString(condition2Name, v, null); }

////////////////////////////////////////////////////////////////
// Property "condition2Test"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>condition2Test</code> property.
   * @see #getCondition2Test
   * @see #setCondition2Test
   */
  public static final Property condition2Test = newProperty(0, "", null);
  
  /**
   * Get the <code>condition2Test</code> property.
   * @see #condition2Test
   */
  public String getCondition2Test() { return getString(condition2Test); }
  
  /**
   * Set the <code>condition2Test</code> property.
   * @see #condition2Test
   */
  public void setCondition2Test(String v) { setString(condition2Test, v, null); }

////////////////////////////////////////////////////////////////
// Property "condition3Name"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>condition3Name</code> property.
   * @see #getCondition3Name
   * @see #setCondition3Name
   */
  public static final Property condition3Name = newProperty(0, "", null);
  
  /**
   * Get the <code>condition3Name</code> property.
   * @see #condition3Name
   */
  public String getCondition3Name() { return getString(condition3Name); }
  
  /**
   * Set the <code>condition3Name</code> property.
   * @see #condition3Name
   */
  public void setCondition3Name(String v) { setString(condition3Name, v, null); }

////////////////////////////////////////////////////////////////
// Property "condition3Test"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>condition3Test</code> property.
   * @see #getCondition3Test
   * @see #setCondition3Test
   */
  public static final Property condition3Test = newProperty(0, "", null);
  
  /**
   * Get the <code>condition3Test</code> property.
   * @see #condition3Test
   */
  public String getCondition3Test() { return getString(condition3Test); }
  
  /**
   * Set the <code>condition3Test</code> property.
   * @see #condition3Test
   */
  public void setCondition3Test(String v) { setString(condition3Test, v, null); }

////////////////////////////////////////////////////////////////
// Property "alternateSIUnits"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>alternateSIUnits</code> property.
   * @see #getAlternateSIUnits
   * @see #setAlternateSIUnits
   */
  public static final Property alternateSIUnits = newProperty(0, "", null);
  
  /**
   * Get the <code>alternateSIUnits</code> property.
   * @see #alternateSIUnits
   */
  public String getAlternateSIUnits() { return getString(alternateSIUnits); }
  
  /**
   * Set the <code>alternateSIUnits</code> property.
   * @see #alternateSIUnits
   */
  public void setAlternateSIUnits(String v) { setString(alternateSIUnits, v, null); }

////////////////////////////////////////////////////////////////
// Property "alternateUSUnits"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>alternateUSUnits</code> property.
   * @see #getAlternateUSUnits
   * @see #setAlternateUSUnits
   */
  public static final Property alternateUSUnits = newProperty(0, "", null);
  
  /**
   * Get the <code>alternateUSUnits</code> property.
   * @see #alternateUSUnits
   */
  public String getAlternateUSUnits() { return getString(alternateUSUnits); }
  
  /**
   * Set the <code>alternateUSUnits</code> property.
   * @see #alternateUSUnits
   */
  public void setAlternateUSUnits(String v) { setString(alternateUSUnits, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  
  /**
   * Registers this class with the Baja type system. getType() returns this constant, so a subclass
   * must override getType() with its own TYPE or it will report itself as this type.
   */
  public static final Type TYPE = Sys.loadType(BJciFXOrigLibraryPoint.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
   
   /* ----------------------------------------------------------------- *
    *
    * Constructors
    *
    * ----------------------------------------------------------------- */
   
   /** 
    * Used for creating a Point; all arguments are passed on to the superclass.
    */
   public BJciFXOrigLibraryPoint (String fixedChar, String pointType, String vendor, boolean flag) {
	   // All four arguments go unchanged to BJciLibraryPoint, and no checking is done here. This
	   // class adds only the three condition name/test pairs and the SI and US alternate units,
	   // all plain string properties left at their slot defaults.
	   super(fixedChar, pointType, vendor, flag);
	   
   }

   /** 
    * No-arg constructor
    */
   public BJciFXOrigLibraryPoint() {
      // Niagara creates components reflectively through a public no-arg constructor, for example
      // when decoding a saved station or BOG. Removing this would stop the type from being
      // instantiated that way.
      super();
   }

  
  
}
