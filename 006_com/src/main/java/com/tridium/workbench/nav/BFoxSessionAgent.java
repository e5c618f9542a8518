/*
 * Saves a Fox session as attributes on an XML element and rebuilds it from them. pickle records
 * the port, the useFoxs flag and the station name when there is one. unpickle reads these back
 * with defaults and passes them, with the given host, to BFoxSession.make.
 */
package com.tridium.workbench.nav;

import com.tridium.fox.sys.BFoxSession;

import java.util.Properties;

import javax.baja.naming.BHost;
import javax.baja.naming.BISession;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;

/**
 * The BFoxSessionAgent provides the ORD persistence for a Fox session.
 *
 */
public class BFoxSessionAgent
  extends BSessionAgent
{
  public Type getType() { return TYPE; }
  
/* ------------------------------------------------------------
  Instance
------------------------------------------------------------ */

  /**
   * The singleton instance.
   */
  public static final BFoxSessionAgent INSTANCE = new BFoxSessionAgent();

  public static final Type TYPE = Sys.loadType(BFoxSessionAgent.class);

/* ------------------------------------------------------------
  BISessionAgent interface
------------------------------------------------------------ */

  public void pickle(BISession session, XElem pickle)
  {
    BFoxSession fs = (BFoxSession)session;

    // The port is written as decimal text; a null station name is left out, and unpickle then
    // reads it back as null.
    pickle.addAttr("port", ""+fs.getPort());
    pickle.addAttr("useFoxs", fs.getUseFoxs() ? "true" : "false");

    if (fs.getStationName() != null) pickle.addAttr("stationName", fs.getStationName());
  }
  
  public BISession unpickle(BHost host, XElem pickle)
  {
    Properties properties = new Properties();

    String stationName = pickle.get("stationName", (String)null);
    boolean useFoxs = pickle.getb("useFoxs", false);
    // A missing port falls back on the flag: useFoxs="true" with no port gives 4911, while a
    // missing useFoxs means false and gives 1911.
    int defaultPort = useFoxs ? 4911 : 1911;
    int port = pickle.geti("port", defaultPort);

    return BFoxSession.make(stationName, host, port, useFoxs);
  }

}
