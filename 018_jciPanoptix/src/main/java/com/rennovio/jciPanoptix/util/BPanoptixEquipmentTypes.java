/*
 * Defines a fixed Niagara enumeration of twenty equipment kinds: each has an int ordinal constant
 * and a single enum instance built from it, and there is a separate set of string labels. TYPE is
 * registered with Sys.loadType through a lazily cached Class. Both make factories look values up
 * in the range of the Ahu instance. getEquipmentTypes returns a new list of the labels each time
 * it is called, optionally led by a not-found placeholder. The list includes one label,
 * SimplePlant, that has no enum ordinal.
 */
package com.rennovio.jciPanoptix.util;

import javax.baja.nre.util.Array;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPanoptixEquipmentTypes is a BFrozenEnum for the supported equipment types.
 */

public final class BPanoptixEquipmentTypes extends BFrozenEnum {

        /**
         * Ordinals run from 0 to 19 with no gaps, in alphabetical order. make(int) resolves these
         * numbers, so renumbering one changes which instance a stored ordinal maps to.
         */
        public static final int AHU                                 = 0;
        public static final int BOILER                              = 1;
        public static final int CHILLED_WATER_METER                 = 2;
        public static final int CHILLER                             = 3;
        public static final int ELECTRIC_METER                      = 4;
        public static final int FAN_COIL_UNIT                       = 5;
        public static final int FUEL_OIL_COMMERCIAL_HEATING_METER   = 6;
        public static final int FUEL_OIL_HOME_HEATING_METER         = 7;
        public static final int FUEL_OIL_RESIDUAL_METER             = 8;
        public static final int HEATING_HOT_WATER_METER             = 9;
        public static final int HEAT_PUMP                           = 10;
        public static final int LIQUID_PROPANE_METER                = 11;
        public static final int METER                               = 12;
        public static final int NATURAL_GAS_METER                   = 13;
        public static final int ROOFTOP_UNIT                        = 14;
        public static final int STEAM_METER                         = 15;
        public static final int UNIT_VENTILATOR                     = 16;
        public static final int VAV_BOX                             = 17;
        public static final int WATER_METER                         = 18;
        public static final int WEATHER_STATION                     = 19;



  /**
   * These are created once during class initialization. The constructor is private and the class
   * is final, so these twenty objects are the only instances; compare them by ordinal or identity.
   */
  public static final BPanoptixEquipmentTypes Ahu                               = new BPanoptixEquipmentTypes(AHU);
  public static final BPanoptixEquipmentTypes Boiler                            = new BPanoptixEquipmentTypes(BOILER);
  public static final BPanoptixEquipmentTypes ChilledWaterMeter                 = new BPanoptixEquipmentTypes(CHILLED_WATER_METER);
  public static final BPanoptixEquipmentTypes Chiller                           = new BPanoptixEquipmentTypes(CHILLER);
  public static final BPanoptixEquipmentTypes ElectricMeter                     = new BPanoptixEquipmentTypes(ELECTRIC_METER);
  public static final BPanoptixEquipmentTypes FanCoilUnit                       = new BPanoptixEquipmentTypes(FAN_COIL_UNIT);
  public static final BPanoptixEquipmentTypes FuelOilCommercialHeatingMeter     = new BPanoptixEquipmentTypes(FUEL_OIL_COMMERCIAL_HEATING_METER);
  public static final BPanoptixEquipmentTypes FuelOilHomeHeatingMeter           = new BPanoptixEquipmentTypes(FUEL_OIL_HOME_HEATING_METER);
  public static final BPanoptixEquipmentTypes FuelOilResidualMeter              = new BPanoptixEquipmentTypes(FUEL_OIL_RESIDUAL_METER);
  public static final BPanoptixEquipmentTypes HeatingHotWaterMeter              = new BPanoptixEquipmentTypes(HEATING_HOT_WATER_METER);
  public static final BPanoptixEquipmentTypes HeatPump                          = new BPanoptixEquipmentTypes(HEAT_PUMP);
  public static final BPanoptixEquipmentTypes LiquidPropaneMeter                = new BPanoptixEquipmentTypes(LIQUID_PROPANE_METER);
  public static final BPanoptixEquipmentTypes Meter                             = new BPanoptixEquipmentTypes(METER);
  public static final BPanoptixEquipmentTypes NaturalGasMeter                   = new BPanoptixEquipmentTypes(NATURAL_GAS_METER);
  public static final BPanoptixEquipmentTypes RooftopUnit                       = new BPanoptixEquipmentTypes(ROOFTOP_UNIT);
  public static final BPanoptixEquipmentTypes SteamMeter                        = new BPanoptixEquipmentTypes(STEAM_METER);
  public static final BPanoptixEquipmentTypes UnitVentilator                    = new BPanoptixEquipmentTypes(UNIT_VENTILATOR);
  public static final BPanoptixEquipmentTypes VavBox                            = new BPanoptixEquipmentTypes(VAV_BOX);
  public static final BPanoptixEquipmentTypes WaterMeter                        = new BPanoptixEquipmentTypes(WATER_METER);
  public static final BPanoptixEquipmentTypes WeatherStation                    = new BPanoptixEquipmentTypes(WEATHER_STATION);






//Type
  public Type getType() 
  { 
	  return TYPE; 
  }
  /**
   * The first time TYPE is initialized, typeClass is null, so classForName loads the class and the
   * result is stored in typeClass. Any later evaluation reuses the stored value. Because TYPE is a
   * static initializer, a load failure here prevents the whole class from initializing.
   */
  public static final Type TYPE = Sys.loadType(BPanoptixEquipmentTypes.typeClass == null ? BPanoptixEquipmentTypes.typeClass = BPanoptixEquipmentTypes.classForName("com.rennovio.jciPanoptix.util.BPanoptixEquipmentTypes") : BPanoptixEquipmentTypes.typeClass);

//
//  Factories
//
  public static BPanoptixEquipmentTypes make(int ordinal) { return (BPanoptixEquipmentTypes)Ahu.getRange().get(ordinal, false); }
  /**
   * Looks up an instance by its tag in the range shared by all instances. Any instance could serve
   * as the entry point; Ahu is used because it always exists.
   */
  public static BPanoptixEquipmentTypes make(String tag)  { return (BPanoptixEquipmentTypes)Ahu.getRange().get(tag); }
  /**
   * The fallback value is ordinal 0, the same instance as Ahu.
   */
  public static final BPanoptixEquipmentTypes DEFAULT = Ahu;

//
// Constructor
//
private BPanoptixEquipmentTypes(int ordinal) { super(ordinal); }

//
// Utility Methods
//
	public static final String EQUIP_TYPE_NONE 			                 = "NO EQUIPMENT TYPE FOUND";
	/**
	 * These labels are plain strings kept apart from the enum instances. The enum is not built
	 * from them, so renaming a label does not change any enum tag, and the reverse also holds.
	 */
	public static final String EQUIP_TYPE_AHU                            = "Ahu";
	public static final String EQUIP_TYPE_BOILER                         = "Boiler";
	public static final String EQUIP_TYPE_CHILLED_WATER_METER            = "ChilledWaterMeter"; 
	public static final String EQUIP_TYPE_CHILLER                        = "Chiller";
	public static final String EQUIP_TYPE_ELECTRIC_METER                 = "ElectricMeter"; 
	public static final String EQUIP_TYPE_FAN_COIL_UNIT                  = "FanCoilUnit"; 
	public static final String EQUIP_TYPE_FUEL_OIL_COMMERCIAL_HEATING_METER 
																		 = "FuelOilCommercialHeatingMeter"; 
	public static final String EQUIP_TYPE_FUEL_OIL_HOME_HEATING_METER    = "FuelOilHomeHeatingMeter"; 
	public static final String EQUIP_TYPE_FUEL_OIL_RESIDUAL_METER        = "FuelOilResidualMeter"; 
	public static final String EQUIP_TYPE_HEATING_HOT_WATER_METER        = "HeatingHotWaterMeter"; 
	public static final String EQUIP_TYPE_HEAT_PUMP                      = "HeatPump";
	public static final String EQUIP_TYPE_LIQUID_PROPANE_METER           = "LiquidPropaneMeter"; 
	public static final String EQUIP_TYPE_METER                          = "Meter"; 
	public static final String EQUIP_TYPE_NATURAL_GAS_METER              = "NaturalGasMeter"; 
	public static final String EQUIP_TYPE_ROOFTOP_UNIT                   = "RooftopUnit"; 
	/**
	 * SimplePlant exists only as a label. It has no int constant and no enum instance, so make
	 * cannot produce it.
	 */
	public static final String EQUIP_TYPE_SIMPLE_PLANT                   = "SimplePlant";
	public static final String EQUIP_TYPE_STEAM_METER                    = "SteamMeter"; 
	public static final String EQUIP_TYPE_UNIT_VENTILATOR                = "UnitVentilator"; 
	public static final String EQUIP_TYPE_VAV_BOX                        = "VavBox"; 
	public static final String EQUIP_TYPE_WATER_METER                    = "WaterMeter"; 
	public static final String EQUIP_TYPE_WEATHER_STATION                = "WeatherStation";
	
    public static final String[] EQUIPMENT_TYPES = new String[0];


    /**
     * Each call builds a new list, so callers may change the returned list without affecting each
     * other. The entries are always in the order pushed below.
     */
    public static javax.baja.nre.util.Array getEquipmentTypes(boolean addEquipmentTypeNotFound)
    {
      // Creates an empty Array of String. The class is cached in stringClass in the same lazy way
      // TYPE caches typeClass.
      Array array = new Array(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, 0);
      // When the flag is true, the placeholder takes index 0 and every label after it moves up by
      // one. For example, "Ahu" goes from index 0 to index 1.
      if (addEquipmentTypeNotFound) { // placeholder entry for no equipment type
        array.push(EQUIP_TYPE_NONE);
      }
      // List index does not match enum ordinal past RooftopUnit. Without the placeholder,
      // "RooftopUnit" is at index 14, the same as its ordinal. "SimplePlant" is at index 15.
      // "SteamMeter" is at index 16, but its ordinal is 15. "WeatherStation" ends at index 20, but
      // its ordinal is 19. The list holds 21 labels, or 22 with the placeholder.
      array.push(EQUIP_TYPE_AHU);
      array.push(EQUIP_TYPE_BOILER);
      array.push(EQUIP_TYPE_CHILLED_WATER_METER);
      array.push(EQUIP_TYPE_CHILLER);
      array.push(EQUIP_TYPE_ELECTRIC_METER);
      array.push(EQUIP_TYPE_FAN_COIL_UNIT);
      array.push(EQUIP_TYPE_FUEL_OIL_COMMERCIAL_HEATING_METER);
      array.push(EQUIP_TYPE_FUEL_OIL_HOME_HEATING_METER);
      array.push(EQUIP_TYPE_FUEL_OIL_RESIDUAL_METER);
      array.push(EQUIP_TYPE_HEATING_HOT_WATER_METER);
      array.push(EQUIP_TYPE_HEAT_PUMP);
      array.push(EQUIP_TYPE_LIQUID_PROPANE_METER);
      array.push(EQUIP_TYPE_METER);
      array.push(EQUIP_TYPE_NATURAL_GAS_METER);
      array.push(EQUIP_TYPE_ROOFTOP_UNIT);
      // This label is added between RooftopUnit and SteamMeter, and every entry after it shifts up
      // by one.
      array.push(EQUIP_TYPE_SIMPLE_PLANT);
      array.push(EQUIP_TYPE_STEAM_METER);
      array.push(EQUIP_TYPE_UNIT_VENTILATOR);
      array.push(EQUIP_TYPE_VAV_BOX);
      array.push(EQUIP_TYPE_WATER_METER);
      array.push(EQUIP_TYPE_WEATHER_STATION);
      return array;
    }
    
    /** Used by TYPE */
    static Class typeClass;

    /** Loads a class by name for the cached class fields */
    static Class classForName(String s)
    { 
  	  // Resolves the name with Class.forName using the default loader of this class.
  	  try { return Class.forName(s); }
  	  catch (ClassNotFoundException e) 
  	  { 
  	    // The checked ClassNotFoundException becomes a NoClassDefFoundError. That is an unchecked
  	    // Error, so it can be thrown from the TYPE initializer and from getEquipmentTypes without
  	    // a throws clause. The original message is kept, but the cause is not attached.
  	    throw new NoClassDefFoundError(e.getMessage()); 
  	  } 
  	}
    /** Used by getEquipmentTypes() */
    static Class stringClass;
}
