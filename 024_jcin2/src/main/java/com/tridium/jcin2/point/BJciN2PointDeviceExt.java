package com.tridium.jcin2.point;

import com.tridium.util.ComponentTreeCursor;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.nre.util.Array;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Device extension for N2 points. New point folders created under it are BJciN2PointFolder
 * components.
 */
public abstract class BJciN2PointDeviceExt extends BPointDeviceExt
{
  /*-
   class BJciN2PointDeviceExt
   {
   }
   -*/
  
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }

  public static final Type TYPE =  Sys.loadType(BJciN2PointDeviceExt.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
  
  public Type getPointFolderType()    { return BJciN2PointFolder.TYPE; }  


  /**
   * Collect the N2 proxy extensions below this extension whose point type
   * matches and whose point address is one above the given address.
   */
  public BJciN2ProxyExt[] getN2Points(int pointType, int pointAddress)
  {
    // Walks the whole subtree, folders included, and looks only at control points whose proxy is
    // an N2 proxy extension.
    Array pts = new Array(BJciN2ProxyExt.class);

    {

      ComponentTreeCursor cursor =
        new ComponentTreeCursor(this, null);
      for (; cursor.next(BControlPoint.class); )
      {
        BControlPoint pt = (BControlPoint)cursor.get();
        if (pt.getProxyExt() instanceof BJciN2ProxyExt)
        {
          BJciN2ProxyExt ext = (BJciN2ProxyExt)pt.getProxyExt();
          // The address must be one higher than the argument. For example, pointAddress 4 matches
          // an extension at address 5.
          if (ext.getNetworkPointType().getOrdinal() == pointType &&
            ext.getNetworkPointAddress() == pointAddress + 1)
            pts.add(ext);
        }
      }
    }
    // Returns an empty array when no point matches.
    return (BJciN2ProxyExt[])pts.trim();
  }

}
