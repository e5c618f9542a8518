/*
 * Sorts WT4000CSVAppPoint objects by ascending device number. For example, deviceNum 3 against 7
 * yields -4, so 3 comes first; any other pair compares as 0.
 */
package com.rennovio.jciCoreParser.util;

import java.util.Comparator;

public class WT4000DeviceComparator implements Comparator 
{

	public WT4000DeviceComparator() 
	{
	}
	   
	public int compare (Object item1, Object item2)
	{
	   int retval = 0;
	   if (item1 instanceof WT4000CSVAppPoint && (item2 instanceof WT4000CSVAppPoint))
	   {
		   WT4000CSVAppPoint item1a = (WT4000CSVAppPoint) item1;
		   WT4000CSVAppPoint item2a = (WT4000CSVAppPoint) item2;
		   
		   if (item1a == null || item2a == null)
			   retval = 0;
		   else
			   retval = item1a.deviceNum - item2a.deviceNum;
	   }
	   
	   return retval;
	}
	
}//end of class
