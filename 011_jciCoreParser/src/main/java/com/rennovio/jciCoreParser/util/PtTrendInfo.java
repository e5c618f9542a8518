/*
 * Holds a trend type character with an interval string and a tolerance string. Both constructors
 * turn null or "none" into null.
 */
package com.rennovio.jciCoreParser.util;

public class PtTrendInfo 
{
		public char trendType;
		public String interval;
		public String covTolerance;
		
		/**
		 * Type 'c' reports the tolerance and every other type the interval. For example, type 'c'
		 * with "0.5" gives "trendType c tolerance is 0.5".
		 */
		public String toString ()
		{
			String retval = new StringBuffer("trendType ").append(this.trendType).toString();
			if (this.trendType == 'c')
				retval = new StringBuffer(retval).append(" tolerance is ").append(this.covTolerance).toString();
			else
				retval = new StringBuffer(retval).append(" interval is ").append(this.interval).toString();
			return retval;
		}

		/**
		 * Constructor
		 */
		public PtTrendInfo(char type, String trItvl) 
		{
			// The single value goes to interval for type 'i' and to covTolerance for type 'c'. Any
			// other type leaves both null.
			trendType = type;
			if (trendType == 'i'){
				if ((trItvl == null) || (trItvl.equals("none")))
					this.interval = null;
				else
					interval = trItvl;
			}
			if (trendType == 'c') {
				if ((trItvl == null) || (trItvl.equals("none")))
					this.covTolerance = null;
				else
					covTolerance = trItvl;
			}
		}
		
		/**
		 * Constructor
		 */
		public PtTrendInfo(char type, String trItvl, String covTolValue) 
		{
			trendType = type;
			
			if ((trItvl == null) || (trItvl.equals("none")))
				this.interval = null;
			else
				interval = trItvl;
			
			if ((covTolValue == null) || (covTolValue.equals("none")))
				this.covTolerance = null;
			else
				covTolerance = covTolValue;
		}
				
	}//end of class
