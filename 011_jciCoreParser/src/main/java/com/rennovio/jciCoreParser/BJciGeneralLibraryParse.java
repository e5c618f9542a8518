/*
 * Builds alarm, totalizer and history extensions on control points, either by copying named
 * prototypes or by creating default ones. setupProtos resolves the station from localNetwork,
 * reads every control point under the fxApp/pointExtensionDefaults slot, and stores each of its
 * history, alarm source and totalizer extensions in ptExts, tagged with a value-type letter and a
 * kind letter. addExtensions later looks a prototype up by name with findExtPrototype and copies
 * its properties onto a new extension with copyFromProto, falling back to a default builder when
 * nothing matches. setupProtos must run before addExtensions, or every lookup misses and only
 * defaults are added. determineLibraryType separately classifies an XML node by its version
 * attributes.
 */
package com.rennovio.jciCoreParser;

import com.rennovio.jciCoreParser.util.GeneralAppPoint;
import com.rennovio.jciCoreParser.util.PointExtensionPrototype;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.alarm.ext.BFaultAlgorithm;
import javax.baja.alarm.ext.fault.BEnumFaultAlgorithm;
import javax.baja.alarm.ext.fault.BOutOfRangeFaultAlgorithm;
import javax.baja.alarm.ext.offnormal.BBooleanChangeOfStateAlgorithm;
import javax.baja.alarm.ext.offnormal.BEnumChangeOfStateAlgorithm;
import javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm;
import javax.baja.control.BControlPoint;
import javax.baja.control.BPointExtension;
import javax.baja.control.ext.BDiscreteTotalizerExt;
import javax.baja.control.ext.BNumericTotalizerExt;
import javax.baja.history.ext.BBooleanCovHistoryExt;
import javax.baja.history.ext.BBooleanIntervalHistoryExt;
import javax.baja.history.ext.BEnumCovHistoryExt;
import javax.baja.history.ext.BEnumIntervalHistoryExt;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.history.ext.BIntervalHistoryExt;
import javax.baja.history.ext.BNumericCovHistoryExt;
import javax.baja.history.ext.BNumericIntervalHistoryExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.xml.XElem;

public abstract class BJciGeneralLibraryParse extends BJciAbstractParseImportFile
{
  /**
   * Lazily filled class caches: each is set on first use through classForName with array false, so
   * it holds the element class named in the descriptor.
   */
  private static Class selfArrayClass;
  private static Class prototypeArrayClass;
  private static Class controlPointArrayClass;
  private static Class historyExtArrayClass;
  private static Class alarmSourceExtArrayClass;
  private static Class discreteTotalizerExtArrayClass;
  private static Class numericTotalizerExtArrayClass;

  /**
   * Registers this class with Sys; the descriptor's component type is BJciGeneralLibraryParse
   * itself, which classForName returns.
   */
  public static final Type TYPE =
    Sys.loadType(selfArrayClass != null ? selfArrayClass : (selfArrayClass = classForName("[Lcom.rennovio.jciCoreParser.BJciGeneralLibraryParse;", false)));

  public Type getType() { return TYPE; }

  /**
   * Filled only by setupProtos and scanned front to back by findExtPrototype, so when two
   * prototypes match, the one added first wins.
   */
  public Array ptExts;

private final void initPtExts()
  {
    // The Array is typed by its element class, PointExtensionPrototype, which is what the cache
    // holds.
    ptExts = new Array((prototypeArrayClass != null) ? prototypeArrayClass : (prototypeArrayClass = classForName("[Lcom.rennovio.jciCoreParser.util.PointExtensionPrototype;", false)));
  }
  public BJciGeneralLibraryParse()
  {
    initPtExts();
  }

  /**
   * Codes returned by determineLibraryType; UNKNOWN_LIBRARY comes back only for a null node.
   */
  public static final int  FX_ORIG_LIBRARY = 0, FX_FEC_LIBRARY = 1, FX_WT4000_LIBRARY = 2, UNKNOWN_LIBRARY = -1;



/**
 * Recurses up the parent chain and returns the first BStation it meets. If the chain runs out
 * first, a null parent ends the recursion with null. Every step prints a trace line.
 */
public BObject getStation(BComplex node){
    if (node == null)
    {
    	System.out.println("node is null "+node);
    	return null;
    }
    
    // Walk up the parent chain until the station is reached
    else if( node instanceof BStation){
    	System.out.println("node is station "+node);
    	return node;
    	
    }
    else {
    	System.out.println("call getstaion on parent "+node.getParent() );
    	return getStation(node.getParent());
    }
}

	
/**
 * Starts the walk from the inherited localNetwork, so that field must already be set and attached
 * under a station.
 */
public BObject getStation()
{
	System.out.println("calling getStation in general using localnetwork "+localNetwork);
	return getStation(localNetwork);
}

/**
 * PCTVersion takes precedence. If it is present, the result is FX_FEC_LIBRARY whatever
 * WT4000Version holds. If only WT4000Version is present, the result is FX_WT4000_LIBRARY, and if
 * neither is present it is FX_ORIG_LIBRARY. A missing attribute is read as the text "null", so an
 * attribute whose literal value is null counts as missing.
 */
public int determineLibraryType(XElem node)
{
    int type=-1;
    if (node !=null)
    {
	String pctVer=getAttribute(node,"PCTVersion","null");
	String wt4Ver=getAttribute(node,"WT4000Version","null");
	
	if (pctVer.equals("null"))
	{
	    if (wt4Ver.equals("null"))
	    {
		type=FX_ORIG_LIBRARY;
	    }
	    else
	    {
		type=FX_WT4000_LIBRARY;
	    }
	}
	else
	{
	    type=FX_FEC_LIBRARY;
	}

    }
    return type;
}



/**
 * Falls back to defaultValue when the attribute is absent, turns a null result into an empty
 * string, and trims, so a value padded with spaces around null still counts as missing.
 */
private final String getAttribute(XElem node,String name,String defaultValue)
{
    String attribute=node.get(name,defaultValue);
    if (attribute == null)
	attribute="";
    return attribute.trim();
}






public void setupProtos() {
	
	
	// The ord is resolved against the station found below, so the defaults must live at
	// fxApp/pointExtensionDefaults under that station.
	BOrd protoOrd= BOrd.make("station:|slot:/fxApp/pointExtensionDefaults");
        System.out.println("the proto orig ord is "+protoOrd);
		BObject myStation= getStation();
		
	System.out.println("the station is "+ myStation);
		// Any failure, such as no station or a missing defaults slot, is caught and printed, and
		// ptExts keeps whatever was added before it.
		try
		{
			BComponent cont=protoOrd.get(myStation ).asComponent();
			// Slots are loaded before children are queried, so a component that has not been
			// loaded still yields its points.
			cont.loadSlots();

			
			BControlPoint[] points= (BControlPoint[])cont.getChildren((controlPointArrayClass != null) ? controlPointArrayClass : (controlPointArrayClass = classForName("[Ljavax.baja.control.BControlPoint;", false)));
			for (int index=0;index<points.length;index++)
			{
				BControlPoint cp= points[index];
				// Only the first letter of the point's type name is used. B, E and N become the
				// value-type tag, and extensions on points whose names start with any other letter
				// are skipped.
				String type= cp.getType().getTypeName();
				cp.loadSlots();
				
				
				// History extensions are tagged H, so trend lookups in addExtensions can find
				// them.
				BHistoryExt[] x= (BHistoryExt[])cp.getChildren((historyExtArrayClass != null) ? historyExtArrayClass : (historyExtArrayClass = classForName("[Ljavax.baja.history.ext.BHistoryExt;", false)));
				for(int i=0;i<x.length;i++){
					if(type.charAt(0)=='B'){
						ptExts.add(new PointExtensionPrototype(x[i].getName(),x[i],'B','H'));
					}
					else if(type.charAt(0)=='E'){
						ptExts.add(new PointExtensionPrototype(x[i].getName(),x[i],'E','H'));
					}
					else if(type.charAt(0)=='N'){
						ptExts.add(new PointExtensionPrototype(x[i].getName(),x[i],'N','H'));
					}

				}
				
				// Alarm source extensions are tagged A.
				BAlarmSourceExt[] a= (BAlarmSourceExt[])cp.getChildren((alarmSourceExtArrayClass != null) ? alarmSourceExtArrayClass : (alarmSourceExtArrayClass = classForName("[Ljavax.baja.alarm.ext.BAlarmSourceExt;", false)));
				for(int i=0;i<a.length;i++){
					if(type.charAt(0)=='B'){
						ptExts.add(new PointExtensionPrototype(a[i].getName(),a[i],'B','A'));
					}
					else if(type.charAt(0)=='E'){
						ptExts.add(new PointExtensionPrototype(a[i].getName(),a[i],'E','A'));
					}
					else if(type.charAt(0)=='N'){
						ptExts.add(new PointExtensionPrototype(a[i].getName(),a[i],'N','A'));
					}

				}
				
				// Discrete totalizers are tagged T, the same as numeric ones below. addExtensions
				// tells them apart later with instanceof.
				BDiscreteTotalizerExt[] d= (BDiscreteTotalizerExt[])cp.getChildren((discreteTotalizerExtArrayClass != null) ? discreteTotalizerExtArrayClass : (discreteTotalizerExtArrayClass = classForName("[Ljavax.baja.control.ext.BDiscreteTotalizerExt;", false)));
				for(int i=0;i<d.length;i++){
					if(type.charAt(0)=='B'){
						ptExts.add(new PointExtensionPrototype(d[i].getName(),d[i],'B','T'));
					}
					else if(type.charAt(0)=='E'){
						ptExts.add(new PointExtensionPrototype(d[i].getName(),d[i],'E','T'));
					}
					else if(type.charAt(0)=='N'){
						ptExts.add(new PointExtensionPrototype(d[i].getName(),d[i],'N','T'));
					}

				}
				
				
				BNumericTotalizerExt[] n= (BNumericTotalizerExt[])cp.getChildren((numericTotalizerExtArrayClass != null) ? numericTotalizerExtArrayClass : (numericTotalizerExtArrayClass = classForName("[Ljavax.baja.control.ext.BNumericTotalizerExt;", false)));
				for(int i=0;i<n.length;i++){
					if(type.charAt(0)=='B'){
						ptExts.add(new PointExtensionPrototype(n[i].getName(),n[i],'B','T'));
					}
					else if(type.charAt(0)=='E'){
						ptExts.add(new PointExtensionPrototype(n[i].getName(),n[i],'E','T'));
					}
					else if(type.charAt(0)=='N'){
						ptExts.add(new PointExtensionPrototype(n[i].getName(),n[i],'N','T'));
					}

				}

			
			}
		} catch (Exception e)
		{
			System.out.println("could not load point extension prototypes "+e);
			e.printStackTrace();
		}
		
	
	}



/**
 * The value type comes from a substring search tested in the order Enum, Boolean, Numeric; a name
 * containing none of them leaves U. With U, no default trend or totalizer is created, and a
 * default alarm gets only its source name, because the default builders have no U case.
 */
protected void addExtensions(BControlPoint cp, GeneralAppPoint appPoint, String type, String typeCode) {
	char typeChar = 'U';
	
	if (type.indexOf("Enum") > -1){
		typeChar = 'E';
	} else if (type.indexOf("Boolean") > -1) {
		typeChar = 'B';
	} else if (type.indexOf("Numeric") > -1) {
		typeChar = 'N';
	}

	BPointExtension x=null;
	// Each flag is handled on its own, in the order alarm, totalizer, COV trend, interval trend,
	// prototype trend. One point can therefore end up with several history extensions.
	if (appPoint.shouldAlarm) {
		x= findExtPrototype(appPoint.alarmPrototypeName, 'A', typeChar );
		if(x==null){
			addDefaultAlarmExt(cp,typeChar);
		}
		else{
			copyAlarmFromPrototype(x,cp);
		}
	}
	if (appPoint.shouldTot) {
		
		x = findExtPrototype(appPoint.totPrototypeName,'T',typeChar);
		if(x==null){
			addDefaultTotExt(cp,typeChar);
		}
		else{
			// A totalizer prototype that is neither discrete nor numeric adds nothing.
			if(x instanceof BDiscreteTotalizerExt){
				copyTotFromPrototype(x,"D",cp);
			}
			else if (x instanceof BNumericTotalizerExt){
				copyTotFromPrototype(x,"N",cp);
			}
		}
	}

	// The COV and interval trends are always defaults built from the point's trend info; they
	// never come from a prototype.
	if (appPoint.trendCOVInfo != null) {
		addDefaultCOVTrendExt(cp, appPoint,typeChar);
	}
	if (appPoint.trendIntervalInfo != null) {
		addDefaultIntervalTrendExt(cp, appPoint,typeChar);
	}
	if(appPoint.shouldTrend){
		x = findExtPrototype(appPoint.trendPrototypeName,'H',typeChar);

		if(x==null){
			addDefaultTrendExt(cp,typeChar);
		}
		else{
			copyTrendFromPrototype(x,cp);
		}
	}

}  
  
    
/**
 * Copies every property of proto onto ext. It adds a slot when ext has none of that name and sets
 * it otherwise, so properties that exist only on the prototype are carried over too. Each value
 * passes through newCopy, so ext never holds the prototype's own value objects. The method changes
 * ext in place and returns it for chaining.
 */
public static BPointExtension copyFromProto(BPointExtension ext,BPointExtension proto){
	String slotName;
	
	
	
        proto.loadSlots();
	
        SlotCursor cursor= proto.getProperties();

	while(cursor.next()){
		slotName= cursor.property().getName();
		
	BValue val= proto.get(slotName).newCopy(true);
	
	if(ext.getProperty(slotName)==null){
		ext.add(slotName, val);
	} else {
		ext.set(slotName,val);
	}
}

return ext;

}


/**
 * A null or empty name returns null without scanning. Otherwise the first prototype whose matchExt
 * gives a non-null result wins. Note that matchExt takes the value type before the kind, the
 * reverse of this method's parameters.
 */
public BPointExtension findExtPrototype(String prototypeName, char type,char valueType) {

	BPointExtension retVal =null;
	PointExtensionPrototype ptProto;
	if (prototypeName != null && prototypeName.length() != 0) {
		for (int i=0;i<ptExts.size();i++) {
			ptProto = (PointExtensionPrototype)ptExts.get(i);
			retVal=ptProto.matchExt(prototypeName,valueType,type);
			if(retVal != null){
				return retVal;
			}
		}
	}
	return retVal;
}

public void copyAlarmFromPrototype(BPointExtension x,BControlPoint cp)
    {
	// The null slot name lets the point choose a slot name, so repeated calls add further alarm
	// extensions rather than replacing one.
	cp.add(null, ((BAlarmSourceExt)copyFromProto(new BAlarmSourceExt(),x)));
    }



/**
 * The copy is made into a fresh instance of the prototype's own concrete history class and then
 * forced enabled, whatever the prototype's enabled setting was. An unrecognised class is only
 * reported, and nothing is added.
 */
public void copyTrendFromPrototype(BPointExtension x,BControlPoint cp){
	if(x instanceof BNumericIntervalHistoryExt){
		BNumericIntervalHistoryExt e= ((BNumericIntervalHistoryExt)copyFromProto(new BNumericIntervalHistoryExt(),x));
		e.setEnabled(true);
		cp.add(null,e);
	}
	else if(x instanceof BNumericCovHistoryExt){
		BNumericCovHistoryExt e= ((BNumericCovHistoryExt)copyFromProto(new BNumericCovHistoryExt(),x));
		e.setEnabled(true);
		cp.add(null,e);
	}

	else if(x instanceof BBooleanIntervalHistoryExt){
		BBooleanIntervalHistoryExt e= ((BBooleanIntervalHistoryExt)copyFromProto(new BBooleanIntervalHistoryExt(),x));
		e.setEnabled(true);
		cp.add(null,e);
	}

	else if(x instanceof BBooleanCovHistoryExt){
		BBooleanCovHistoryExt e= ((BBooleanCovHistoryExt)copyFromProto(new BBooleanCovHistoryExt(),x));
		e.setEnabled(true);
		cp.add(null,e);
	}

	else if(x instanceof BEnumIntervalHistoryExt){
		BEnumIntervalHistoryExt e= ((BEnumIntervalHistoryExt)copyFromProto(new BEnumIntervalHistoryExt(),x));
		e.setEnabled(true);
		cp.add(null,e);
	}

	else if(x instanceof BEnumCovHistoryExt){
		BEnumCovHistoryExt e= ((BEnumCovHistoryExt)copyFromProto(new BEnumCovHistoryExt(),x));
		e.setEnabled(true);
		cp.add(null,e);
	}

	else{
		System.out.println("Error in type of history extension "+x.getType().getTypeInfo().getTypeClassName());
	}
}


/**
 * Totalizers go into fixed slot names. Any exception from the add, such as a slot of that name
 * already existing, is caught and printed, and the point is left without that totalizer.
 */
public void copyTotFromPrototype(BPointExtension x, String totType, BControlPoint cp){
	if(totType.equals("N")){
		try{
			cp.add("NumericTotalization",((BNumericTotalizerExt)copyFromProto(new BNumericTotalizerExt(),x)));
		} catch(Exception e){
			System.out.println ("could not add numeric totalizer "+x.getName());
		}
	}
	else if(totType.equals("D")){
		try{
			cp.add("DiscreteTotalization",((BDiscreteTotalizerExt)copyFromProto(new BDiscreteTotalizerExt(),x)));
		} catch(Exception e){
			System.out.println ("could not add discrete totalizer "+x.getName());
		}
	}
	else{
		System.out.println("Error in type of totalization extension "+x.getType().getTypeInfo().getTypeClassName());
	}
}
    
/**
 * The fault and offnormal algorithms match the value type: enum algorithms for E, a plain fault
 * with boolean change of state for B, and out-of-range algorithms for N.
 */
public void addDefaultAlarmExt(BControlPoint cp, char typeChar)
{
	BAlarmSourceExt ext = new BAlarmSourceExt();
	switch (typeChar) {
		case 'E' :
			ext.setFaultAlgorithm(new BEnumFaultAlgorithm());
			ext.setOffnormalAlgorithm(new BEnumChangeOfStateAlgorithm());
			break;
		case 'B' :
			ext.setFaultAlgorithm(new BFaultAlgorithm());
			ext.setOffnormalAlgorithm(new BBooleanChangeOfStateAlgorithm());
			break;
		case 'N' :
			ext.setFaultAlgorithm(new BOutOfRangeFaultAlgorithm());
			ext.setOffnormalAlgorithm(new BOutOfRangeAlgorithm());
			break;				
	}
	// The format resolves at run time against the extension's ancestors. It joins the display name
	// three levels up with the point's display name, separated by a slash.
	ext.setSourceName(BFormat.make("%parent.parent.parent.displayName%/%parent.displayName%"));
	cp.add(null,ext);
}
    
    
/**
 * Enum and Boolean points both get a discrete totalizer, and only Numeric points get a numeric
 * one, under the same fixed slot names used when copying prototypes.
 */
public void addDefaultTotExt(BControlPoint cp, char typeChar)
{
	switch (typeChar) {
		case 'E' :
			cp.add("DiscreteTotalization", new BDiscreteTotalizerExt());
			break;
		case 'B' :
			cp.add("DiscreteTotalization", new BDiscreteTotalizerExt());
			break;
		case 'N' :
			cp.add("NumericTotalization", new BNumericTotalizerExt());
			break;				
	}
}
    
    
public void addDefaultCOVTrendExt(BControlPoint cp, GeneralAppPoint gap,char typeChar)
{
	BPointExtension ext = null;
	switch (typeChar) {
		case 'E' :
			ext = (BPointExtension)new BEnumCovHistoryExt();
			break;
		case 'B' :
			ext = (BPointExtension)new BBooleanCovHistoryExt();
			break;
		case 'N' :
			ext = (BPointExtension)new BNumericCovHistoryExt();
			// The tolerance text is parsed as a Double, so "0.5" sets a change tolerance of 0.5.
			// Unparseable text is silently ignored and leaves the extension's default tolerance.
			String sCov=gap.trendTol();
			if (sCov!=null)
			{
				try
				{
					Double tol=new Double(sCov);
					((BNumericCovHistoryExt)ext).setChangeTolerance(tol);
				}
				catch(Exception e)
				{
				}
			}
			break;				
	}
	// ext stays null for an unknown type letter, so nothing is added in that case.
	if (ext != null) {
		((BHistoryExt)ext).setHistoryName(BFormat.make("%parent.parent.parent.displayName%/%parent.displayName%"));
		((BHistoryExt)ext).setEnabled(true);
		cp.add(null,ext);
	}
}
    
    
public void addDefaultIntervalTrendExt(BControlPoint cp, GeneralAppPoint gap,char typeChar)
{
	BPointExtension ext = null;
	switch (typeChar) {
		case 'E' :
			ext = (BPointExtension)new BEnumIntervalHistoryExt();
			break;
		case 'B' :
			ext = (BPointExtension)new BBooleanIntervalHistoryExt();
			break;
		case 'N' :
			// The Numeric case is last, so having no break here does not fall into another case.
			ext = (BPointExtension)new BNumericIntervalHistoryExt();			
	}
	if (ext != null) {
		((BIntervalHistoryExt)ext).setHistoryName(BFormat.make("%parent.parent.parent.displayName%/%parent.displayName%"));
		// The interval text is read as whole minutes, so "15" gives a 15-minute interval. Text
		// such as "7.5" fails the Integer parse and keeps the default interval without any
		// message.
		String sInt=gap.trendInterval();
		if (sInt!=null)
		{
			try
			{
				int interval=(new Integer(sInt)).intValue();
				((BIntervalHistoryExt)ext).setInterval(BRelTime.makeMinutes(interval));
			}
			catch(Exception e)
			{
				
			}
		}
		((BIntervalHistoryExt)ext).setEnabled(true);
		cp.add(null,ext);
		cp.loadSlots();
		SlotCursor sc=cp.getProperties();
		while(sc.nextComponent())
		{
			BComponent comp=(BComponent)sc.get();
		}
	}
}
    
  /**
   * Used when trending is requested but no prototype matches. Enum and Boolean points get a
   * change-of-value history, while Numeric points get an interval history with its default
   * interval.
   */
  public void addDefaultTrendExt(BControlPoint cp, char typeChar)
{
	BPointExtension ext = null;
	switch (typeChar) {
		case 'E' :
			ext = (BPointExtension)new BEnumCovHistoryExt();
			break;
		case 'B' :
			ext = (BPointExtension)new BBooleanCovHistoryExt();
			break;
		case 'N' :
			ext = (BPointExtension)new BNumericIntervalHistoryExt();			
	}
	if (ext != null) {
		((BHistoryExt)ext).setHistoryName(BFormat.make("%parent.parent.parent.displayName%/%parent.displayName%"));
		((BHistoryExt)ext).setEnabled(true);
		cp.add(null,ext);
	}
}

  /**
   * Class.forName on an array descriptor such as "[Lx.Y;" loads the array class, and with
   * array false its component type Y is returned, so every cached field above holds the
   * element class, not the array class. A missing class is rethrown as NoClassDefFoundError.
   */
  static Class classForName(String name, boolean array) {
     // Class.forName uses the caller's class loader, so every named class must be visible from
     // this module.
     try {
        Class cls = Class.forName(name);
        return array ? cls : cls.getComponentType();
     } catch (ClassNotFoundException ex) {
        throw new NoClassDefFoundError(ex.getMessage());
     }
  }
}
