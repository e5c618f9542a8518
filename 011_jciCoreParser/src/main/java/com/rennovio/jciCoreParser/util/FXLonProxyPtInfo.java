package com.rennovio.jciCoreParser.util;

import javax.baja.control.BControlPoint;

// this class pairs a FXLonPoint with an optional proxy point name
// and control point

public class FXLonProxyPtInfo
{
	   public FXLonPoint libPtInfo;
       public String proxyPtName;  // the name of the proxy point, if there is one
	   public BControlPoint cp;
	   
	   /**
	    * The given references are stored as passed. proxyPtName holds no name when there is no
	    * proxy point.
	    */
	   public FXLonProxyPtInfo(FXLonPoint libPtInfo, String proxyPtName, BControlPoint cp)
	   {
		   this.libPtInfo = libPtInfo;
		   this.proxyPtName = proxyPtName;
		   this.cp = cp;
	   }
}
