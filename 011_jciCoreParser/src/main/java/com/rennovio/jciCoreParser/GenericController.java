/*
 * Holds a controller's identity (device name, application group and name, a list of names) and
 * offers helpers for building Niagara station components. doLink wires a slot of one component to
 * a slot of another. createNiagaraPoint turns a point type name into a new control point.
 * setUpActionMenu hides the emergency and set actions of writable points and relabels their menu
 * entries through the displayNames slot. Subclasses report their outcome through parseComplete.
 */
package com.rennovio.jciCoreParser;

import java.util.Vector;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Slot;
import javax.baja.util.BNameMap;
import javax.baja.util.Lexicon;

/**
 * Base class for all controllers
 */
public abstract class GenericController
{
	static final Lexicon lex = Lexicon.make(GenericController.class);  

	protected String deviceName;
	protected String appGroup;
	protected String appName;
	protected Vector nameList;
	protected boolean createDevice;
	      

	/**
	 * Constructor.
	 */
	public GenericController()
	{
		// The fields start as empty strings, so the getters return "" rather than null until a
		// setter is called.
		deviceName = "";
		appGroup = "";
		appName = "";
	
		createDevice = false;
		
		// Starts as an empty Vector with room for 5 entries. setNameList replaces the reference,
		// and getNameList hands out that same list, not a copy.
		nameList = new Vector(5);
	}

public void setDeviceName( String in )
{
	deviceName = in;
}

public String getDeviceName( )
{
	return deviceName;
}

public void setAppGroup( String in )
{
	appGroup = in;
}

public String getAppGroup( )
{
	return appGroup;
}

public void setAppName( String in )
{
	appName = in;
}

public String getAppName()
{
	return appName;
}

public Vector getNameList()
{
    return nameList;
}

public void setNameList(Vector v)
{
    nameList = v;
}
    
public void doLink(BComponent sourceComp, String sourceSlot, BComponent destComp, String destSlot)  
{
	Slot reg;
	Slot dest;
	
	try
    {
       reg  = (Slot)sourceComp.getSlot(sourceSlot);
       dest = (Slot)destComp.getSlot(destSlot);
       
       // The link is added only when checkLink reports it valid, and an invalid link is skipped
       // without a message. Any exception is printed with both ords and slot names and is not
       // rethrown.
       if ( destComp.checkLink( sourceComp, reg, dest, null ).isValid() )
       {
          // Passing null as the name lets the component choose the link's slot name.
          destComp.add( null, destComp.makeLink( sourceComp, reg, dest, null ) );
       }
    }
    catch (Exception e)
    {
       System.out.println("Link failed:");
       System.out.println("  " + sourceComp.getNavOrd() + "." + sourceSlot + " -> " + destComp.getNavOrd() + "." + destSlot);
       e.printStackTrace();
    }
}
   

public BControlPoint createNiagaraPoint(String t) 
{
	BControlPoint p = null;
	
	// Type names must match exactly, such as "NumericWritable". Any other string returns null, so
	// callers must check the result.
	if(t.equals("EnumPoint")) 
	   p = (BControlPoint)new BEnumPoint();
	else if(t.equals("EnumWritable")) 
	   p = (BControlPoint)new BEnumWritable();
	else if(t.equals("NumericPoint")) 
	   p = (BControlPoint)new BNumericPoint();
	else if(t.equals("NumericWritable")) 
	   p = (BControlPoint)new BNumericWritable();
	else if(t.equals("BooleanPoint")) 
	   p = (BControlPoint)new BBooleanPoint();
	else if(t.equals("BooleanWritable")) 
	   p = (BControlPoint)new BBooleanWritable();
	
	return p;
}

public void setUpActionMenu(BControlPoint vp, String ext, BFacets facets)  
{
	// A null type leaves the point untouched. A type other than the three writable names only gets
	// a displayNames slot added when it is missing.
	if(ext == null) return;
	
	BNameMap   map = null;
	BValue     rdn = vp.get("displayNames");

	// When the point has no displayNames slot, one is created from the default map, so the later
	// set calls have a slot to replace.
	if(rdn == null) 
	{
		map = BNameMap.DEFAULT;
		vp.add("displayNames", map, 261);
	}
	else map = (BNameMap)rdn;
	
	if(ext.equals("EnumWritable"))
	{
		Action aEmergencyOverride = vp.getAction("emergencyOverride");
		Action aEmergencyAuto = vp.getAction("emergencyAuto");
		Action aSet = vp.getAction("set");
		
		if(aEmergencyOverride != null) vp.setFlags(aEmergencyOverride, Flags.HIDDEN);
		if(aEmergencyAuto != null) vp.setFlags(aEmergencyAuto, Flags.HIDDEN);
		// The set action's label is replaced with the lexicon's fallback text, and then the action
		// is hidden.
		if(aSet != null) 
		{
			//--set displayNames override command for EnumWritable point --//
			BNameMap holder = BNameMap.make(map, "set", lex.getText("controller.setFallback"));
			vp.set("displayNames", holder);
			//--set displayNames override command for EnumWritable point --//
			vp.setFlags(aSet, Flags.HIDDEN);
		}
	}
	else
	if(ext.equals("NumericWritable"))
	{
		Action aEmergencyOverride = vp.getAction("emergencyOverride");
		Action aEmergencyAuto = vp.getAction("emergencyAuto");
		Action aSet = vp.getAction("set");
		
		if(aEmergencyOverride != null) vp.setFlags(aEmergencyOverride, Flags.HIDDEN);
		if(aEmergencyAuto != null) vp.setFlags(aEmergencyAuto, Flags.HIDDEN);
		if(aSet != null) 
		{
			//--set displayNames override command for NumericWritable point --//
			BNameMap holder = BNameMap.make(map, "set", lex.getText("controller.setFallback"));
			vp.set("displayNames", holder);
			//--set displayNames override command for NumericWritable point --//
			vp.setFlags(aSet, Flags.HIDDEN);
		}
		
	}
	else
	if(ext.equals("BooleanWritable"))
	{
		Action aEmergencyActive = vp.getAction("emergencyActive");
		Action aEmergencyInactive = vp.getAction("emergencyInactive");
		Action aEmergencyAuto = vp.getAction("emergencyAuto");
		Action aSet = vp.getAction("set");
			
		Action aActive = vp.getAction("active");
		Action aInactive = vp.getAction("inactive");
  
		if(aEmergencyActive != null)  { vp.setFlags(aEmergencyActive, Flags.HIDDEN);  }
		if(aEmergencyInactive != null)  { vp.setFlags(aEmergencyInactive, Flags.HIDDEN);  }
		if(aEmergencyAuto != null)  { vp.setFlags(aEmergencyAuto, Flags.HIDDEN);  }
		// Here map is reassigned after each make, so the set, active and inactive labels build up
		// in one map, and each set call stores the latest map in the slot.
		if(aSet != null) 
		{
			//--set displayNames override command for BooleanWritable point --//
			map  = BNameMap.make(map, "set", lex.getText("controller.setFallback"));
			vp.set("displayNames", map);
			//--set displayNames override command for BooleanWritable point --//
 
			vp.setFlags(aSet, Flags.HIDDEN);
		}
	 
		// Active and inactive get a label made of the lexicon's override text plus the friendly
		// form of the trueText or falseText facet. This happens only when the action, the facets
		// and that facet all exist.
		if((aActive != null) && (facets != null) && (facets.getFacet("trueText") != null)) 
		{

			String on  = facets.getFacet("trueText").toString();

			String msg = 
			  lex.getText("controller.overrideTo") 
			  + " " 
			  + TextUtil.toFriendly(on);

			map  = BNameMap.make(map, "active", msg);
			vp.set("displayNames", map);
		}

		if((aInactive != null) && (facets != null) && (facets.getFacet("falseText") != null)) 
		{
			String off = facets.getFacet("falseText").toString();
			
			String msg = 
			  lex.getText("controller.overrideTo") 
			  + " " 
			  + TextUtil.toFriendly(off);

			map  = BNameMap.make(map, "inactive", msg);
			vp.set("displayNames", map);
		}
	}
	return;
}

//*****************************************************************************
//*****************************************************************************

public abstract String parseComplete();

/**
 * Class.forName() short cut.
 */
static Class class_(String className, boolean array)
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



} // End of class GenericController
