/*
 * The base record for a parsed point. It holds the current and original names, the description,
 * the trend, alarm and totalization prototype names and flags, two trend info objects, enum
 * strings and ordinals, an order and add flag, and updated type and read-only values. The trend
 * queries require both a present info object and a matching trendType: 'i' for the interval object
 * and 'c' for the COV object. copyFrom takes another point's settings, building new trend objects
 * and arrays. Equality is by originalname.
 */
package com.rennovio.jciCoreParser.util;

public class GeneralAppPoint 
{	
  /**
   * copyFrom copies neither name, so a point keeps its own names when it takes another point's
   * settings.
   */
  public String currentname;
  public String originalname;
  public String description;
  public String trendPrototypeName;
  public String alarmPrototypeName;
  public String totPrototypeName;
  public boolean shouldTrend;
  public boolean shouldAlarm;
  public boolean shouldTot;
  public PtTrendInfo trendIntervalInfo;
  public PtTrendInfo trendCOVInfo;
  public String[] enumStrings;
  public int [] enumOrdinals;
  public int pointOrder;  // the named constructors start it at 10000
  public boolean validAdd;
  public String updatedPointType;
  public boolean updatedReadOnly;
  
  // clears library specific information from the point
  
  public void clearLibraryExtensions()
  {
	  // The shouldTrend, shouldAlarm and shouldTot flags are left unchanged here; FXAppPoint's
	  // override clears them.
	  trendPrototypeName = null;
	  alarmPrototypeName = null;
	  totPrototypeName = null;
	  trendIntervalInfo = null;
	  trendCOVInfo =  null;
  }
  
  /**
   * True only for an interval object whose trendType is 'i'; an object holding 'c' gives false.
   */
  public boolean shouldIntervalTrend()
  {
	  if (trendIntervalInfo != null)
	  {
		  if (trendIntervalInfo.trendType == 'i')
			  return(true);   // this trends an interval
		  else
			  return(false);
	  }
	  else
		 return(false);
  }
  
  /**
   * True only for a COV object whose trendType is 'c'.
   */
  public boolean shouldCOVTrend()
  {
	  if (trendCOVInfo != null)
	  {
		  if (trendCOVInfo.trendType == 'c')
			  return(true);  // this trends on COV
		  else
		      return(false);
	  }
	  else
		  return(false);  // there is no trendCOVInfo, so no trend
  }
  
  /**
   * Returns the interval under the same condition as shouldIntervalTrend, else null.
   */
  public String trendInterval()
  {
	  // return nothing if there is no interval trending
	  
	  if (trendIntervalInfo != null)
	  {
		  if (trendIntervalInfo.trendType == 'i')
		     return (trendIntervalInfo.interval);
		  else
			 return(null);
	  }
	  else 
		 return(null);
  } 
  

  /**
   * Returns the COV tolerance under the same condition as shouldCOVTrend, else null.
   */
  public String trendTol()
  {
	  // return nothing if there is no COV trending
	  if (trendCOVInfo != null)
	  {
		  if (trendCOVInfo.trendType == 'c')
		      return (trendCOVInfo.covTolerance);
		  else
		      return(null);
	  }
	  else
		   return (null);
  } 
  
  /**
   * Names, updatedPointType and updatedReadOnly are not copied. When the source's trend info or
   * enum arrays are null, this point keeps its current ones rather than clearing them.
   */
  public void copyFrom(GeneralAppPoint inParsedObj)
  {
		description = inParsedObj.description;
		trendPrototypeName =  inParsedObj.trendPrototypeName;
		alarmPrototypeName = inParsedObj.alarmPrototypeName;
		totPrototypeName = inParsedObj.totPrototypeName;
		shouldTrend = inParsedObj.shouldTrend;
		shouldAlarm = inParsedObj.shouldAlarm;
		shouldTot = inParsedObj.shouldTot;
		
		// copy the trend info structures
		
		if (inParsedObj.trendIntervalInfo != null)
			trendIntervalInfo = new PtTrendInfo(inParsedObj.trendIntervalInfo.trendType, inParsedObj.trendIntervalInfo.interval, inParsedObj.trendIntervalInfo.covTolerance);
		
		// A new PtTrendInfo is built from the three values, so later changes to the source's
		// object do not reach this point.
		if (inParsedObj.trendCOVInfo != null)
			trendCOVInfo = new PtTrendInfo (inParsedObj.trendCOVInfo.trendType, inParsedObj.trendCOVInfo.interval, inParsedObj.trendCOVInfo.covTolerance);

		// copyEnumStrings fails on a null array, so the null check must come first; the same holds
		// for the ordinals.
		if (inParsedObj.enumStrings != null )
		   enumStrings = inParsedObj.copyEnumStrings();
		
		if (inParsedObj.enumOrdinals != null)
           enumOrdinals = inParsedObj.copyEnumOrdinals();
		
		// The order and add flag are copied as given, even when the source still holds the
		// constructor default of 10000.
		pointOrder = inParsedObj.pointOrder;
		validAdd = inParsedObj.validAdd;
  }
  
  public int getPointOrder()
  {
	  return(pointOrder);
  }
  
  public void setPointOrder(int order)
  {
	  pointOrder = order;
  }
  
  public void setValidAdd(boolean isValid)
  {
	  validAdd = isValid;
  }
  
  public boolean getValidAdd()
  {
	  return(validAdd);
  }
  
  public String getUpdatedPointType()
  {
	  return(updatedPointType);
  }
  
  public void setUpdatedPointType(String updated)
  {
	  updatedPointType = updated;
  }
  
  public boolean isUpdatedReadOnly()
  {
	  return(updatedReadOnly);
  }
  
  public void setUpdatedReadOnly(boolean readOnly)
  {
	  updatedReadOnly = readOnly;
  }
  
  public String getDescription()
  {
	  return(description);
  }
  
  public void setDescription(String desc)
  {
	  description = desc;
  }
  
 /**
  * Matches any GeneralAppPoint with the same originalname; if this point's originalname is null,
  * this throws NullPointerException.
  */
 public boolean equals(Object o)  // see if the parsed points are equal
 {
	 GeneralAppPoint tobj;
	 
	 if (o != null)
	 {
	     if (o instanceof GeneralAppPoint)
	     {
	    	 tobj = (GeneralAppPoint) o;
	    	 return(originalname.equals(tobj.originalname));
	     }
	    
	     else     
	         return(false);
	 }
	 
	 else
		 return(false);
 }
 
	  // for debug logging
	 public String toString()
	 {
		 
		 // Debug text with the names, description and the alarm and totalization prototypes.
		 String result = "";
		 result += "name " + currentname + " original name " + originalname + " description " + description + " alarm prototype is " + alarmPrototypeName + " tot prototype is " + totPrototypeName;
	
		 if (trendIntervalInfo != null)
		      result += " Interval Trend Obj " + trendIntervalInfo.toString();
		 if (trendCOVInfo != null)
			 result += " COV trend obj " + trendCOVInfo.toString();
		 
		 // The trend prototype name appears only when neither trend info object is present.
		 if (trendIntervalInfo == null && trendCOVInfo == null) // neither is present, so assume old way                                                               
	     {                                 
	     result += " trend prototype is " + trendPrototypeName;
	     }
	     
		 return(result);
	 }
	 
	  // for debug logging
	 public String toString(int mode)
	 {
		 String result = "";
	     String enumset;
	     String enumord;
		 
		 // Mode 0 gives the name and comma-terminated enum lists, so ordinals {0,1} print "0,1,";
		 // other modes fall back to toString().
		 if (mode == 0)
		 {
		    result += "name " + currentname;
		    enumset ="";
		    enumord = "";
		
		    if (enumStrings != null)
		    {
		       for (int i=0; i < enumStrings.length; i++)
		  	  	  enumset += enumStrings[i] + ',';
		    }
		
		    if (enumOrdinals != null)
		    {
		       for (int i=0; i < enumOrdinals.length; i++)
		  	       enumord += enumOrdinals[i] + ",";
		    }
		
		    result +=  " enumset is " + enumset;
		    result +=  " enumord is " + enumord;
		 }
		 else
			 result = this.toString();
		 
		 return(result);
		
	 }

	 
	 public String[] copyEnumStrings()
	 {
		// Copies the array only, sharing the String objects; enumStrings must be non-null.
		String [] enums = new String[enumStrings.length];
		
		for (int i=0; i < enumStrings.length; i++)
			enums[i] = enumStrings[i];
		
		return(enums);
		
	 }
	 
	 public int[] copyEnumOrdinals()
	 {
		 // Element-by-element copy, so the caller gets its own array; enumOrdinals must be
		 // non-null.
		 int[] ordinals = new int[enumOrdinals.length];
		 
		 for (int i =0; i < enumOrdinals.length; i++)
			 ordinals[i] = enumOrdinals[i];
		 
		 return(ordinals);
	 }
	 
	 /**
	  * Private, so subclass initialize methods with the same name do not replace it during
	  * construction.
	  */
	 private final void initialize()
	 {
		 trendPrototypeName = null;
		 alarmPrototypeName = null;
		 totPrototypeName = null;
		 updatedPointType = null;
		 
	 }
	 
  /**
   * Leaves the names and description null, pointOrder 0 and validAdd false.
   */
  public GeneralAppPoint()
  {
	  initialize();
  }
	 
  /**
   * The one name fills currentname, originalname and description; the point starts at order 10000,
   * not valid to add and not read-only.
   */
  public GeneralAppPoint(String name)
  {
	  initialize();
	  currentname = name;
	  originalname = name;
	  description = name;
	  trendIntervalInfo = null;
	  trendCOVInfo = null;
	  pointOrder = 10000;
	  validAdd = false;
	  updatedPointType = null;
	  updatedReadOnly = false;
  
	
  }
  
  /**
   * Same as the name-only form, except that the description is given separately.
   */
  public GeneralAppPoint(String name, String desc)
  {
	  initialize();
	  currentname = name;
	  originalname = name;
	  description = desc;
	  trendIntervalInfo = null;
	  trendCOVInfo = null;
	  pointOrder = 10000;
	  validAdd = false;
	  updatedPointType = null;
	  updatedReadOnly = false;
  }
}
