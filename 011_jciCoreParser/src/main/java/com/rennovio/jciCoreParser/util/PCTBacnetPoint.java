/*
 * A BACnet point that can carry a shadow: a second PCTBacnetPoint with the same data but a
 * different BACnet property. The shadow is reached through the shadow field and flagged with
 * amShadow, while the owner gets needShadow. The point also keeps a map of BACnet properties,
 * network input, output and peer-to-peer flags, and strings for a parent and grandparent bacoid
 * and an attribute number. New points start on property PV.
 */
package com.rennovio.jciCoreParser.util;

import java.util.HashMap;
import java.util.Iterator;

public class PCTBacnetPoint extends PCTAppPoint
{

    static final int    PV = 85;
    static final int    RD = 104;

    boolean     needShadow;
    boolean     amShadow;
    PCTBacnetPoint   shadow;
    
    private String ref;
    private String parentBacoid;
    private String attributeNumber;
    private String grandparentBacoid;
    

    public HashMap              BacNetProps;
    
    boolean   isPeerToPeer;
    
    boolean   isNetworkInput;
    boolean   isNetworkOutput;

    
    public boolean isPeerToPeer() { return isPeerToPeer; }
    public void setPeerToPeer( boolean isPeerToPeer ) { this.isPeerToPeer = isPeerToPeer; }
    public String toString()
    {
        // start with PCTAppPoint
        String str = super.toString();
        // super.toString() yields PCTAppPoint's text; the inherited toString(0) text is appended
        // after it, followed by this class's own fields.
        str = str + " " + super.toString( 0 );
        str = str + "name " + currentname;
        str = str + " bacnet class id is " + bacNetClassId;
        str = str + " bacNet property is " + bacNetProperty;
        str = str + " read only is " + readonly;
        str = str + " need shadow " + needShadow;
        str = str + " is network input " + isNetworkInput;
        str = str + " is network output " + isNetworkOutput;
        str = str + " is peer to peer  " + isPeerToPeer;
        str = str + " Bacnet props are " + printProps();
        
        str = str + " ref is " + getRef();
        str = str + " parent bacoid " + getParentBacoid();
        str = str + " grandparent bacoic " + getGrandparentBacoid();
        str = str + " attribute number " + getAttributeNumber();
        
        return str;
    }
    
    public boolean getNeedShadow() { return needShadow; }
    public void setNeedShadow( boolean shadow ) { needShadow = shadow; }
    public boolean getAmShadow() { return amShadow; }
    public void setAmShadow( boolean shadow ) { amShadow = shadow; }
    public PCTBacnetPoint getShadow() { return shadow; }
    public void setShadow( PCTBacnetPoint shadow ) { this.shadow = shadow; }
    public boolean getIsNetworkInput() { return isNetworkInput; }
    public void setIsNetworkInput( boolean isInput ) { isNetworkInput = isInput; }
    public boolean getIsNetworkOutput() { return isNetworkOutput; }
    public void setIsNetworkOutput( boolean isOutput ) { isNetworkOutput = isOutput; }
    
    public void createShadow ( int bacNetProperty )
    {
        // copyFrom must run before the assignments below, because it copies this point's
        // bacNetProperty and propertyFromLibrary onto the shadow. Called as createShadow(RD) on a
        // point at PV, the shadow ends with property 104 while this point keeps 85. Fields
        // copyFrom does not touch, such as ref and the network flags, keep the shadow's
        // constructor defaults.
        shadow = new PCTBacnetPoint( this.currentname );
        shadow.copyFrom( this );   // copy base class info
        shadow.originalname = shadow.currentname;
        needShadow = true;
        shadow.amShadow = true;
        shadow.bacNetProperty = bacNetProperty;  // shadow isn't from device library
        shadow.propertyFromLibrary = false;
    }
    
    public void copyFrom( PCTBacnetPoint pct )
    {
        super.copyFrom( pct );
        this.bacNetClassId = pct.bacNetClassId;
        // HashMap.clone gives a new map holding the same key and value objects, so adding or
        // removing entries on one point leaves the other's map unchanged. pct's map must be
        // non-null.
        this.BacNetProps = (HashMap)pct.BacNetProps.clone();
    }
    
    public String printProps()        
    {
        String result = "";
        // Each entry prints as key=value after a space, in the map's iteration order, which
        // HashMap does not fix.
        Iterator i = BacNetProps.entrySet().iterator();
        while(i.hasNext()) {
         result = result + " " + i.next().toString();
        } 
        return result;
    }
    
    private final void initDefaults()
    {
        // Sets the property to PV, replacing the 0 left by PCTAppPoint's initDefaults, which runs
        // first inside the super constructor.
        bacNetProperty = PV;
        needShadow = false;
        amShadow = false;
        shadow = null;
        setRef(null);
        setParentBacoid(null);
        setGrandparentBacoid(null);
        setAttributeNumber(null);
        
        isNetworkInput = false;
        isNetworkOutput = false;
        isPeerToPeer = false;
    }
    
    /**
     * constructor - name set
     */
    public PCTBacnetPoint( String name )
    {
        super( name );
        // The map is created here, so a freshly built point already has one when printProps or
        // copyFrom reads it.
        BacNetProps = new HashMap();
        initDefaults();
    }
    public void setRef(String ref) {
        this.ref = ref;
    }
    public String getRef() {
        return ref;
    }
    public void setParentBacoid(String parentBacoid) {
        this.parentBacoid = parentBacoid;
    }
    
    public String getParentBacoid() {
        return parentBacoid;
    }
    
    public void setGrandparentBacoid(String grandparentBacoid) {
        this.grandparentBacoid = grandparentBacoid;
    }
    
    public String getGrandparentBacoid() {
        return grandparentBacoid;
    }
    public String getAttributeNumber() {
        return attributeNumber;
    }
    public void setAttributeNumber(String attributeNumber) {
        this.attributeNumber = attributeNumber;
    }
    
}
