/*
 * Decodes a component tree from a palette ord, scans it for one template device of each of three
 * meter types, and hands those templates out by integer key. Calls must run in order: set the ord,
 * then loadPaletteInfo to fill paletteRoot, then loadMeterMasters to fill the three master fields,
 * then getMeterMaster.
 */
package com.rennovio.jciMeters.utilities;

import com.rennovio.jciMeters.BJciBacnetDeviceEnergyMeter;
import com.rennovio.jciMeters.BJciModbusAsyncDeviceEnergyMeter;
import com.rennovio.jciMeters.BJciModbusTCPDeviceEnergyMeter;
import com.rennovio.jciSupport.ReflectUtils;

import javax.baja.driver.BDevice;
import javax.baja.io.ValueDocDecoder;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;

public class JciMeterSelectionSupport {
    
    /**
     * These three constants are the only keys getMeterMaster maps; each selects one master field.
     */
    public static final int EM1000 = 0;
    public static final int EM2000 = 1;
    public static final int EM3000 = 2;

    
    BOrd paletteOrd = null;
    BComponent paletteRoot = null;
    
    BJciModbusAsyncDeviceEnergyMeter em1000Master = null;
    BJciBacnetDeviceEnergyMeter em2000Master = null;
    BJciModbusTCPDeviceEnergyMeter em3000Master = null;
    
    public JciMeterSelectionSupport() {
    }
    
    public JciMeterSelectionSupport(BOrd ord) {
        paletteOrd = ord;
    }
    
    public void setPaletteOrd(BOrd palette_ord) {
        paletteOrd = palette_ord;
        // Clearing the root means loadPaletteInfo must run again before loadMeterMasters can see
        // the new ord; the old master fields stay until overwritten.
        paletteRoot = null;
    }
    
    
    
    /**
     * With a null ord nothing happens and any earlier root is kept; if decoding throws, the root
     * becomes null.
     */
    public void loadPaletteInfo() {
        if (paletteOrd != null) {
            try {
                ValueDocDecoder vdd = new ValueDocDecoder(paletteOrd);
                paletteRoot = (BComponent) vdd.decodeDocument();
            }  catch (Exception e) {
                paletteRoot = null;
                System.out.println("could not open module.palette: " + e);
            }
        }
    }
    
    
    /**
     * Only two levels are scanned: each top-level child is treated as a folder and its direct
     * children are tested. If several children match one type, the last one wins. Returns true
     * whenever a root exists, even if no master was found.
     */
    public boolean loadMeterMasters() {
        boolean retval = false;
        if(paletteRoot != null) {
            BComponent[] childComponents = paletteRoot.getChildComponents();
            for(int i = 0;i < childComponents.length;i++)
            {
                BComponent folder = childComponents[i];
                BComponent[] children = folder.getChildComponents();
                for(int j = 0;j < children.length;j++)
                {
                    BComponent child = children[j];
                    if(ReflectUtils.isType(child, "JciBacnetDeviceEnergyMeter")){
                        em2000Master = (BJciBacnetDeviceEnergyMeter)child;
                    }

                    if(ReflectUtils.isType(child, "JciModbusAsyncDeviceEnergyMeter")){
                        em1000Master = (BJciModbusAsyncDeviceEnergyMeter)child;
                    }
                    if(ReflectUtils.isType(child, "JciModbusTCPDeviceEnergyMeter")){
                        em3000Master = (BJciModbusTCPDeviceEnergyMeter)child;
                    }
                }
            }
            retval = true;
            
        }
        return retval;
    }

    /**
     * Returns null for any other key, or when that master was not found or not yet loaded.
     */
    public BDevice getMeterMaster(int meter_type) {
        BDevice retval = null;
        
        switch(meter_type) {
            case EM1000:
                retval = em1000Master;
                break;
            case EM2000:
                retval = em2000Master;
                break;
            case EM3000:
                retval = em3000Master;
                break;
        }
        
        return retval;
    }
}
