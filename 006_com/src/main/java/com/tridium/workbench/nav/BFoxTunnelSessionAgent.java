/*
 * Saves a tunneled Fox session as XML attributes and rebuilds it. Besides the port, station name
 * and useFoxs flag, pickle writes the tunnel authorities as a count plus one numbered attribute
 * for each. unpickle reads the count back, rebuilds the array from the numbered attributes and
 * passes everything to BFoxSession.make.
 */
package com.tridium.workbench.nav;

import com.tridium.fox.sys.BFoxSession;

import java.util.Properties;

import javax.baja.naming.BHost;
import javax.baja.naming.BISession;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.util.UiLexicon;
import javax.baja.xml.XElem;

/**
 * The BFoxTunnelSessionAgent provides the ORD persistence for a tunneled Fox session.
 *
 */
public class BFoxTunnelSessionAgent
  extends BSessionAgent
{
  public Type getType() { return TYPE; }
  
/* ------------------------------------------------------------
  Instance
------------------------------------------------------------ */

  /**
   * The singleton instance.
   */
  public static final BFoxTunnelSessionAgent INSTANCE = new BFoxTunnelSessionAgent();

  public static final Type TYPE = Sys.loadType(BFoxTunnelSessionAgent.class);

/* ------------------------------------------------------------
  BISessionAgent interface
------------------------------------------------------------ */

  public void pickle(BISession session, XElem pickle) 
  {
    BFoxSession fs = (BFoxSession)session;

    pickle.addAttr("port",      ""+fs.getPort());
    if (fs.getStationName() != null) pickle.addAttr("stationName", fs.getStationName());
    pickle.addAttr("useFoxs", fs.getUseFoxs() ? "true" : "false");

    // A null list is saved as tunnelLen "0"; two authorities give tunnelLen="2", tunnelAuthority0
    // and tunnelAuthority1.
    String[] tunnelAuthorities = fs.getTunnelAuthorities();

    int tunnelLen= 0;
    if (tunnelAuthorities != null)
    {
      tunnelLen = tunnelAuthorities.length;
    }
    pickle.addAttr("tunnelLen", ""+tunnelLen);

    for (int i=0; i< tunnelLen; i++)
    {
      pickle.addAttr("tunnelAuthority"+i, tunnelAuthorities[i]);
    }
  }

  public BISession unpickle(BHost host, XElem pickle)
  {
    Properties properties = new Properties();

    String stationName = pickle.get("stationName", (String)null);
    boolean useFoxs = pickle.getb("useFoxs", false);
    // When the port is missing, useFoxs picks the default, 4911 when true and 1911 otherwise.
    int defaultPort = useFoxs ? 4911 : 1911;
    int port = pickle.geti("port", defaultPort);

    // A missing count, or a count of zero or less, yields a null array rather than an empty one,
    // so a session saved with an empty list comes back with null.
    int tunnelLen = pickle.geti("tunnelLen", 0);
    String[] tunnelAuthorities = null;
    if (tunnelLen > 0)
    {
      tunnelAuthorities = new String[tunnelLen];
      for (int i=0; i<tunnelLen; i++)
      {
        // A missing numbered attribute becomes a null element rather than an error.
        tunnelAuthorities[i]= pickle.get("tunnelAuthority" + i, (String)null);
      }
    }

    return BFoxSession.make(stationName, host, port, useFoxs, tunnelAuthorities);
  }

  
    static UiLexicon lex = new UiLexicon(TYPE.getModule());
    static String[] defaultTunnelAuthorities = null;
}
