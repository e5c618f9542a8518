package com.rennovio.jciCoreParser.util;

import java.util.Comparator;

/**
 * Compartor class responsible in sorting objects based on the point order of the objects
 * The objects can be of type GeneralAppPoint or FXLonProxyPtInfo
 *
 */

public class PointOrderComparator implements Comparator 
{

	public PointOrderComparator() 
	{
	}
	   
	/**
	 * Orders ascending by pointOrder. Pairs of mixed or other types compare equal, as does an
	 * FXLonProxyPtInfo without libPtInfo. The subtraction needs orders close enough not to
	 * overflow int.
	 */
	public int compare (Object item1, Object item2)
	{
	   int retval = 0;
	   if (item1 instanceof GeneralAppPoint && (item2 instanceof GeneralAppPoint))
	   {
		   GeneralAppPoint item1a = (GeneralAppPoint) item1;
		   GeneralAppPoint item2a = (GeneralAppPoint) item2;
		   
		   if (item1a == null || item2a == null)
			   retval = 0;
		   else
			   retval = item1a.pointOrder - item2a.pointOrder;
	   }
	   else if (item1 instanceof FXLonProxyPtInfo && (item2 instanceof FXLonProxyPtInfo))
	   {
		   FXLonProxyPtInfo item1b = (FXLonProxyPtInfo) item1;
		   FXLonProxyPtInfo item2b = (FXLonProxyPtInfo) item2;
		   
		   if (item1b == null || item2b == null || item1b.libPtInfo == null || item2b.libPtInfo == null)
			   retval = 0;
		   else
			   retval = item1b.libPtInfo.pointOrder - item2b.libPtInfo.pointOrder;
	   }
	   	   
	   return retval;
	}
	
}//end of class
