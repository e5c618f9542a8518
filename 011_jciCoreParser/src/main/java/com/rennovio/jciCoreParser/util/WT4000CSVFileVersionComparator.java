package com.rennovio.jciCoreParser.util;

import java.util.Comparator;

/**
 * Every pair compares equal, so a stable sort such as Collections.sort keeps the input order.
 */
public class WT4000CSVFileVersionComparator  implements Comparator 
{

		public WT4000CSVFileVersionComparator() {}
		   
		// All versions compare as equal; no ordering is applied
		public int compare (Object item1, Object item2)
		{
		   int retval = 0;
		   
		   return retval;
		}

}//end of class
