/*
 * Defines a Modbus async device for an energy meter that gives itself graphic views through its
 * BJciDeviceMixIn when it starts. started builds two px source file names from devType, meterType,
 * devFunction, a view name and the extension, has the mix-in copy each, and wraps each non-empty
 * returned ord in a view slot. It then adds a fixed Totalization view, lets the mix-in clean
 * unused points and load slots, and sets the system type override if it is empty. The hidden
 * ranAddGraphic property is set when the first view is added, and later starts then skip the
 * setup.
 */
package com.rennovio.jciMeters;

import com.rennovio.jciFxDriver.BJciDeviceMixIn;
import com.tridium.modbusAsync.BModbusAsyncDevice;

import javax.baja.agent.BPxView;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJciModbusAsyncDeviceEnergyMeter
    extends BModbusAsyncDevice
{
 ///////////////////////////////////////////////////////////////////////////
 // Property "ranAddGraphic"
 ///////////////////////////////////////////////////////////////////////////
 
 /**
  * Slot for the <i>ranAddGraphic</i> property.
  * @see #getRanAddGraphic
  * @see #setRanAddGraphic
  */
 public static final Property ranAddGraphic = newProperty(Flags.HIDDEN, false, null);
 
 /**
  * Get the <i>ranAddGraphic</i> property.
  * @see #ranAddGraphic
  */
 public boolean getRanAddGraphic() { return getBoolean(ranAddGraphic); }
 
 /**
  * Set the <i>ranAddGraphic</i> property.
  * @see #ranAddGraphic
  */
 public void setRanAddGraphic(boolean v) { setBoolean(ranAddGraphic, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
 
 @Override
public Type getType() { return TYPE; }
 
 /**
  * Holds the class from loadClass so the TYPE initializer looks it up only once.
  */
 static Class typeClass;
 
 /**
  * The type of this object.
  */
 public static final Type TYPE = Sys.loadType((typeClass == null) ? (typeClass = loadClass("[Lcom.rennovio.jciMeters.BJciModbusAsyncDeviceEnergyMeter;", false)) : typeClass);
 
////////////////////////////////////////////////////////////////
// Started
////////////////////////////////////////////////////////////////
 
 /* (non-Javadoc)
  * @see javax.baja.sys.BComponent#started()
  */
 @Override
public void started() throws Exception
 {
     super.started();
     
     // The flag becomes true only after the Graphic view is added, so a missing mix-in, an empty
     // first ord or an existing Graphic slot means this block repeats on the next start.
     if(false == this.getRanAddGraphic() )
     {
      String nameToUse = this.getName(); 
         // With the defaults, "ModbusDevice" + "Electric" + "Meter" gives
         // "ModbusDeviceElectricMeter"; devType is the same string as in the Modbus TCP meter, so
         // both name the same px files.
         String typeName = devType + this.getMeterType() + devFunction;

         BJciDeviceMixIn mixInCache = (BJciDeviceMixIn)this.getMixIn(BJciDeviceMixIn.TYPE);

         // The result is "ModbusDeviceElectricMeterGraphic.px", while the view name is only
         // "Graphic.px"; the second pair ends in "Graphic2.px".
         String filename = typeName + viewOne + graphicFileType;
         System.out.println("filename is " + filename);
        String nameOfView = viewOne + graphicFileType;         
        String filename2 = typeName + viewTwo + graphicFileType;
        System.out.println("filename2 is " + filename2);
        String nameOfView2 = viewTwo + graphicFileType;        
         
        if (mixInCache != null)
        {
            // No view is made when the returned ord is empty.
            String ordPath = mixInCache.copySystemPxFile(filename, nameToUse, "G", getNavOrd(), this, null, nameOfView);
            if (ordPath.length() > 0)
            {
              BPxView obView = mixInCache.makeView("image.png", ordPath);
              if (this.get(viewOne) == null)
              {
                this.add(viewOne, obView);
                this.setRanAddGraphic(true);
              }
            }

            // The result of the second view has no effect on ranAddGraphic.
            ordPath = mixInCache.copySystemPxFile(filename2, nameToUse, "G", getNavOrd(), this, null, nameOfView2);
            if (ordPath.length() > 0)
            {
              BPxView obView = mixInCache.makeView("image.png", ordPath);
              if (this.get(viewTwo) == null)
              {
                this.add(viewTwo, obView);
              }
            }

            // add totalization graphic
            BPxView obView1 = mixInCache.makeView("listView.png", "file:^Graphics/TotPoints.px");
            // Uses a fixed ord, so the view is added whenever the slot is absent, whatever the
            // copies returned.
            if (this.get("Totalization") == null) this.add("Totalization", obView1);
            
            mixInCache.cleanUnusedPointsFromGraphic(this, nameToUse, false, "G");
            mixInCache.loadSlots();
            

           // Set devices system type override text if not already set.  
          if ("".equals(mixInCache.getSystemTypeOverride()) || mixInCache.getSystemTypeOverride() == null )
          {
            mixInCache.setSystemTypeOverride(BString.make(TextUtil.toFriendly(this.getMeterType() + devFunction )).toString());  
          }                       
        }
      }
  }

 /**
 * @return the meterType
 */
public String getMeterType() {
    return meterType;
}

/**
 * @param meterType the meterType to set
 */
public void setMeterType(String meterType) {
    this.meterType = meterType;
}

/**
 * A missing class becomes a NoClassDefFoundError, which is raised during TYPE initialisation.
 */
static Class loadClass(String name, boolean array) 
{   try 
    { 
        Class c = Class.forName(name);
        // For an array descriptor, array false returns the element class, so
        // "[Lcom.rennovio.jciMeters.BJciModbusAsyncDeviceEnergyMeter;" gives this class.
        if (!array) c = c.getComponentType();
        return c;
    } 
    catch (ClassNotFoundException e) 
    { 
        throw new NoClassDefFoundError(e.getMessage()); 
    }
}
 
 /**
  * This is an ordinary field rather than a Property, so a new instance starts again at "Electric",
  * and setMeterType only changes the file names if it is called before started.
  */
 protected String meterType;
 /**
  * Fills every name part that started combines; the constructor runs it after super().
  */
 private final void initDefaults() {meterType = "Electric";
devType = "ModbusDevice";
viewOne = "Graphic";
viewTwo = "Graphic2";
devFunction = "Meter";
graphicFileType = ".px";
   }
  protected String devType;
  protected String viewOne;
  protected String viewTwo;
  protected String devFunction;
  protected String graphicFileType;
  

 public BJciModbusAsyncDeviceEnergyMeter() {
     super();
     
     // Initalise variables
     initDefaults();
 }
 
}
