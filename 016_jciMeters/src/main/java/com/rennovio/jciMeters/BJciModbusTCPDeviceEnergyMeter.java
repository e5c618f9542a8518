/*
 * Defines a Modbus TCP device for an energy meter that adds graphic views to itself through its
 * BJciDeviceMixIn when it starts. started forms two px source file names from devType, meterType,
 * devFunction, a view name and the extension, has the mix-in copy each, and makes a view slot from
 * each non-empty ord it gets back. It then adds a fixed Totalization view, asks the mix-in to
 * clean unused points and load slots, and fills in an empty system type override. The hidden
 * ranAddGraphic property is set once the first view exists, and that makes later starts skip
 * everything.
 */
package com.rennovio.jciMeters;

import com.rennovio.jciFxDriver.BJciDeviceMixIn;
import com.tridium.modbusTcp.BModbusTcpDevice;

import javax.baja.agent.BPxView;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJciModbusTCPDeviceEnergyMeter
    extends BModbusTcpDevice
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
  * Keeps the class found by loadClass so the TYPE initializer resolves it a single time.
  */
 static Class typeClass;
 
 /**
  * The type of this object.
  */
 public static final Type TYPE = Sys.loadType((typeClass == null) ? (typeClass = loadClass("[Lcom.rennovio.jciMeters.BJciModbusTCPDeviceEnergyMeter;", false)) : typeClass);
 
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
     
     // The flag is only set when the Graphic view gets added, so with no mix-in, an empty first
     // ord or an existing Graphic slot this setup runs again on the next start.
     if(false == this.getRanAddGraphic() )
     {
      String nameToUse = this.getName(); 
         // With the defaults this is "ModbusDevice" + "Electric" + "Meter" =
         // "ModbusDeviceElectricMeter", the same stem the Modbus async meter uses.
         String typeName = devType + this.getMeterType() + devFunction;

         BJciDeviceMixIn mixInCache = (BJciDeviceMixIn)this.getMixIn(BJciDeviceMixIn.TYPE);

         // This gives "ModbusDeviceElectricMeterGraphic.px" as the source and "Graphic.px" as the
         // view name; the second pair uses "Graphic2.px".
         String filename = typeName + viewOne + graphicFileType;
         System.out.println("filename is " + filename);
        String nameOfView = viewOne + graphicFileType;         
        String filename2 = typeName + viewTwo + graphicFileType;
        System.out.println("filename2 is " + filename2);
        String nameOfView2 = viewTwo + graphicFileType;        
         
        if (mixInCache != null)
        {
            // An empty returned ord means no view is created for this file.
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

            // The second view is optional and leaves ranAddGraphic as it is.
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
            // Added whenever the slot is missing, independent of the px copies.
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
 * Converts a missing class into NoClassDefFoundError, thrown while TYPE is initialised.
 */
static Class loadClass(String name, boolean array) 
{   try 
    { 
        Class c = Class.forName(name);
        // The name is an array descriptor, so array false returns its component type:
        // "[Lcom.rennovio.jciMeters.BJciModbusTCPDeviceEnergyMeter;" gives this class.
        if (!array) c = c.getComponentType();
        return c;
    } 
    catch (ClassNotFoundException e) 
    { 
        throw new NoClassDefFoundError(e.getMessage()); 
    }
}
 
 /**
  * This is not a Property, so each new instance resets it to "Electric", and a value from
  * setMeterType reaches the file names only if it is set before started.
  */
 protected String meterType;
 /**
  * Assigns every part that started joins into names; the constructor calls it after super().
  */
 private final void initDefaults() { meterType = "Electric";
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
  

 public BJciModbusTCPDeviceEnergyMeter() {
     super();
     
     // Initalise variables
     initDefaults();
 }
 
}
