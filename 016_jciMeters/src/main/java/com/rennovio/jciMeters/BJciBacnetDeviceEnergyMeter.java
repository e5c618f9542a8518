/*
 * Defines a BACnet device for an energy meter that attaches graphic views to itself through its
 * BJciDeviceMixIn when it starts. started joins devType, meterType, devFunction, a view name and
 * the px extension into two source file names, asks the mix-in to copy each, and turns each
 * non-empty returned ord into a view slot. It then adds a fixed Totalization view, has the mix-in
 * clean unused points and load slots, and fills in an empty system type override. The hidden
 * ranAddGraphic property is set once the first view is added, and later starts then skip all of
 * this.
 */
package com.rennovio.jciMeters;

import com.rennovio.jciFxDriver.BJciDeviceMixIn;

import javax.baja.agent.BPxView;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJciBacnetDeviceEnergyMeter
    extends BBacnetDevice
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
  * Caches the class from loadClass so the TYPE initializer resolves it only once.
  */
 static Class typeClass;
 
 /**
  * The type of this object.
  */
 public static final Type TYPE = Sys.loadType((typeClass == null) ? (typeClass = loadClass("[Lcom.rennovio.jciMeters.BJciBacnetDeviceEnergyMeter;", false)) : typeClass);
 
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
     
     // ranAddGraphic turns true only when the Graphic view is added here, so this block runs again
     // on the next start if the first copy gives an empty ord, a Graphic slot already exists, or
     // there is no mix-in.
     if(!getRanAddGraphic() )
     {
      String nameToUse = this.getName(); 
         // With the defaults, "BacnetDevice" + "Electric" + "Meter" gives
         // "BacnetDeviceElectricMeter".
         String typeName = devType + this.getMeterType() + devFunction;

         BJciDeviceMixIn mixInCache = (BJciDeviceMixIn)this.getMixIn(BJciDeviceMixIn.TYPE);

         // The source file is "BacnetDeviceElectricMeterGraphic.px" and the view name is just
         // "Graphic.px"; the second pair uses "Graphic2.px".
         String filename = typeName + viewOne + graphicFileType;
         System.out.println("filename is " + filename);
        String nameOfView = viewOne + graphicFileType;         
        String filename2 = typeName + viewTwo + graphicFileType;
        System.out.println("filename2 is " + filename2);
        String nameOfView2 = viewTwo + graphicFileType;        
         
        if (mixInCache != null)
        {
            // An empty returned ord leaves nothing to point at, so no view is made for it.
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

            // The second view is optional and never sets ranAddGraphic.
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
            // This view is added whenever the slot is missing, whatever the px copies returned.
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
 * Turns a missing class into NoClassDefFoundError, which then surfaces while TYPE is being
 * initialised.
 */
static Class loadClass(String name, boolean array) 
{   try 
    { 
        Class c = Class.forName(name);
        // The name is an array descriptor, so with array false the component type is returned:
        // "[Lcom.rennovio.jciMeters.BJciBacnetDeviceEnergyMeter;" yields this class.
        if (!array) c = c.getComponentType();
        return c;
    } 
    catch (ClassNotFoundException e) 
    { 
        throw new NoClassDefFoundError(e.getMessage()); 
    }
}
 
 /**
  * This is a plain field, not a Property, so each new instance starts again at "Electric", and a
  * change only affects the names if it is made before started runs.
  */
 protected String meterType;
 /**
  * Sets every part that started joins into names; the constructor calls it after super(), so the
  * parts are ready before any start.
  */
 private final void initDefaults() {meterType = "Electric";
devType = "BacnetDevice";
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
  

 public BJciBacnetDeviceEnergyMeter() {
     super();
     
     // Initalise variables
     initDefaults();
 }
 
}
