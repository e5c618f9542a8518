/*
 * Models one piece of equipment that serves a space: a component holding a description, an ord to
 * an equipment node or device, and an equipment type. When the ord is set with a real context,
 * changed resolves it, following an equipment node on to the equipment it refers to. If the target
 * is a device, changed copies the device's name and system type into the other two properties and
 * renames this slot in its parent after the device. The setters pass a null context, so the
 * changed calls they trigger are skipped by the guard in changed.
 */
package com.rennovio.jciSpaces;

import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJciSpaceServedBy extends BComponent
{

//  Properties

  public String getEquipmentDescription() { return getString(equipmentDescription); }
  public void   setEquipmentDescription(String v) { setString(equipmentDescription, v, null); }
    
  public BOrd getEquipmentNodeOrd() { return (BOrd)get(equipmentNodeOrd); }
  public void setEquipmentNodeOrd(BOrd v) { set(equipmentNodeOrd, v, null); }
   
  public String getEquipmentType() { return getString(equipmentType); }
  public void   setEquipmentType(String v) { setString(equipmentType, v, null); }
    
 

//  Type

  public Type getType()
  { 
  	return TYPE; 
  }

  public static final Property equipmentDescription = newProperty(0, "", null);
  /**
   * The fieldEditor facet makes Workbench edit this ord with the JciOrdFE type from the jciSpaces
   * module instead of the default editor.
   */
  public static final Property equipmentNodeOrd = newProperty(0, BOrd.NULL, BFacets.make("fieldEditor", BString.make("jciSpaces:JciOrdFE")));
  public static final Property equipmentType = newProperty(0, "", BFacets.make("fieldEditor", BString.make("jciSpaces:JciEquipmentTypeFE")));

  public static final Type TYPE;
  static 
  { 
  	Class c = BJciSpaceServedBy.cachedClass;
  	if(BJciSpaceServedBy.cachedClass == null)
  	{
  		// The array descriptor with array false yields the component type, BJciSpaceServedBy
  		// itself; it is resolved once and cached in cachedClass.
  		c = loadClass("[Lcom.rennovio.jciSpaces.BJciSpaceServedBy;", false);
  		cachedClass  = c;
  	}
  	// TYPE is registered from the class resolved above, and getType returns it for every instance.
  	TYPE = Sys.loadType(c); 
  }
    
  public BJciSpaceServedBy()
  {
  	getParent();
  }
  
  public BJciSpaceServedBy(String theEquipmentDescription, String theEquipmentType)
  {
  	getParentComponent();
  	
  	setEquipmentDescription(theEquipmentDescription);    
  	setEquipmentType(theEquipmentType);
  }
  
  /**
   * A null node fails the instanceof check and leaves the defaults, which are empty strings and a
   * null ord.
   */
  public BJciSpaceServedBy(BJciEquipmentNode tNode)
  {
  	if (tNode instanceof BJciEquipmentNode)
  	{
  		// NodeDisplayName;
  		setEquipmentDescription(tNode.getDisplayName(null));
  		setEquipmentType(tNode.getEquipmentType());
  		setEquipmentNodeOrd(tNode.getEquipmentOrd());
  	}
  }
  
 

  
  public void changed(Property p, Context cx)
  {
    // Runs only for edits made with a real context. Decoding from a saved file or a null context,
    // which the setters below use, skips the lookup, so loading does not rename slots and the
    // nested set calls do not recurse.
    if (!(Context.decoding.equals(cx) || cx == null)) 
    {	
  		if(p.equals(equipmentNodeOrd)) 		
  		{
  			BOrd tOrd = getEquipmentNodeOrd();
  			if (!tOrd.isNull())
  			{
  				// The ord resolves with this component as its base; a target that is not a
  				// component makes the cast throw ClassCastException.
  				BComponent branch = (BComponent)tOrd.resolve(this).get();
  				if (branch != null)
  				{
  					if (branch instanceof BJciEquipmentNode)
  					{
  					    // An equipment node stands for the equipment it refers to
						BJciEquipmentNode pnl = (BJciEquipmentNode)branch;
  						if (!pnl.getEquipmentOrd().isNull())
  							branch = (BComponent)pnl.getEquipmentOrd().resolve(this).get();
  					}
  					// Only a device fills in the description and type
  					if (branch instanceof BDevice) 
  					{
  						BDevice dev = (BDevice)branch;
  						String equipName =  dev.getName();
  						String equipType = BJciEquipmentRoot.getPxSystemType(BJciEquipmentRoot.getDeviceSystemType(dev));
  						
  						// Storing the device's slot path ord replaces an equipment-node ord with a
  						// direct one, and the description shows the unescaped device name.
  						this.setEquipmentNodeOrd(dev.getSlotPathOrd());
  						this.setEquipmentDescription(SlotPath.unescape(equipName));
  						this.setEquipmentType(equipType);
  						
  						// The slot is renamed after the raw device name, so a device slot named
  						// AHU1 gives spaceServedByAHU1; if the parent already has a slot of that
  						// name, the current name is kept.
  						String ourPropName = "spaceServedBy"+equipName;
						BComponent ourParent = (BComponent)this.getParent();
						if (ourParent.getProperty(ourPropName) == null)
							ourParent.rename(ourParent.getProperty(this.getName()), ourPropName);  	
  					}
  					else
  					{
  						// A target that is neither a device nor a node leading to one clears the
  						// description and type but keeps the ord as entered.
  						this.setEquipmentDescription("");
  						this.setEquipmentType("");
  					}
  				}
  			}
  			else
  			{
  			// A null ord clears both text properties.
  			this.setEquipmentDescription("");
  			this.setEquipmentType("");
  			}
  		}
  	}
  // The superclass callback runs for every property and context, including those skipped above.
  super.changed(p, cx);
 } 
 
  
  /**
   * @return Returns the icon.
   */
  public BIcon getIcon()
  {
  	return icon;
  }
  private static final BIcon icon = BIcon.make("module://jciSpaces/com/rennovio/jciSpaces/arrowLeft.png");
  /**
   * Class.forName on an array name, then getComponentType when array is false. A missing class
   * surfaces as NoClassDefFoundError.
   */
  static Class loadClass(String className, boolean array)
  {
     try
     {
         Class cls = Class.forName(className);
         if(!array)
             cls = cls.getComponentType();
         return cls;
     }
     catch(ClassNotFoundException e)
     {
         throw new NoClassDefFoundError(e.getMessage());
     }
  }
  
  static Class cachedClass;
} // end class
