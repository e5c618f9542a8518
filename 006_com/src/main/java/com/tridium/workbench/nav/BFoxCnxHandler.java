package com.tridium.workbench.nav;

import com.tridium.fox.sys.BFoxScheme;
import com.tridium.fox.sys.BFoxsScheme;
import com.tridium.workbench.auth.BHostCnxHandler;
import com.tridium.workbench.ord.BFoxSessionOrdFE;
import com.tridium.workbench.ord.BHostOrdFE;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.security.BICredentials;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * CnxHandler for attaching to a fox station.
 *
 */
public class BFoxCnxHandler
  extends BHostCnxHandler
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxCnxHandler.class);
  
  public BFoxCnxHandler()
  {
    this(TYPE.getModule().getLexicon(), KEY);
  }
  
  public BFoxCnxHandler(Lexicon lex, String key)
  {
    // The plain fox scheme defaults to port 1911.
    this("fox", 1911, new BFoxSessionOrdFE(), new BUsernameAndPassword(), lex, key);
  }

  public BFoxCnxHandler(String scheme, int defaultPort, BHostOrdFE ordFE, BICredentials cred, Lexicon lex, String key)
  {
    super(scheme, defaultPort, ordFE, cred, lex, key);

    // The editor starts on an empty "ip:" host, loaded with a context that carries the wbMenu=true
    // facet. doClearCnx repeats this same reset.
    BFacets f = BFacets.make("wbMenu", BString.make("true"));
    BasicContext cx = new BasicContext(f);
    hostOrd = BOrd.make("ip:");
    this.ordFE.loadValue(hostOrd, cx);
  }

//------------------------------------------------------------------------
// Helper methods for BFoxCnxHandler instances
//------------------------------------------------------------------------
  public BOrd toHyperlink()
  {
    try
    {
      // first validate and save the host's address field
      saveHostAddress();
    }
    catch(Exception e)
    {
      throw new BajaRuntimeException(e.getMessage());
    }

    // now we can call super's method
    return super.toHyperlink();
  }

  /**
   * Get this handler's authentication realm.
   */
  public String toAuthenticationRealm()
  {
    try
    {
      // first validate and save the host's address field
      saveHostAddress();
    }
    catch(Exception e)
    {
      throw new BajaRuntimeException(e.getMessage());
    }

    // now we can call super's method
    return super.toAuthenticationRealm();
  }
  
  /**
   * For clients needing access to the port.
   */
  public int getPort()
  {
    return port;
  }
  
  /**
   * For clients needing access to the scheme.
   */
  public String getSessionScheme()
  {
    return sessionScheme;
  }
  
  protected void saveHostAddress()
    throws Exception
  {
    // "save" the host's address field from the ord field editor
    ordFE.setModified();
    // History auto-save is off while the address is only being read and validated. doSaveCnx turns
    // it back on for a real save.
    ordFE.setAutoSaveHistory(false);
    BOrd hostAddress = (BOrd)ordFE.saveValue();

    OrdQuery[] ordQueries = hostAddress.parse();
    // The first query is the host. Port and tunnel authorities come from the first fox or foxs
    // query after it; with neither, they become defaultPort and null.
    hostOrd = BOrd.make(ordQueries[0]);

    int p = defaultPort;
    String[] tunnelAuthorities = null;
    for (int i=1; i<ordQueries.length; i++)
    {
      if (ordQueries[i] instanceof BFoxScheme.FoxQuery)
      {
        BFoxScheme.FoxQuery foxQuery = (BFoxScheme.FoxQuery)ordQueries[i];
        p = foxQuery.getPort();
        tunnelAuthorities = foxQuery.getTunnelAuthorities();
        break;
      }
      else if (ordQueries[i] instanceof BFoxsScheme.FoxQuery)
      {
        BFoxsScheme.FoxQuery foxQuery = (BFoxsScheme.FoxQuery)ordQueries[i];
        p = foxQuery.getPort();
        tunnelAuthorities = foxQuery.getTunnelAuthorities();
        break;
      }
    }
    // These fields change only after saveValue and parsing succeed, so a failure keeps the
    // previous port and tunnels.
    port = p;
    this.tunnelAuthorities = tunnelAuthorities;
  }

  /**
   * Save connection params.
   */
  public void doSaveCnx()
  {
    try
    {
      // re-enable auto save of the history before saving
      ordFE.setAutoSaveHistory(true);
      ordFE.setModified();
      ordFE.saveValue();
    } 
    catch (Exception e)
    {
      // A failed save is only printed; callers are not told.
      e.printStackTrace();
    }
  }

  /**
   * Clear connection params.
   */
  public void doClearCnx()
  {
    BFacets f = BFacets.make("wbMenu", BString.make("true"));
    BasicContext cx = new BasicContext(f);
    hostOrd = BOrd.make("ip:");
    ordFE.loadValue(hostOrd, cx);
    port = defaultPort;
    tunnelAuthorities = null;
    try
    {
      // A fresh instance of the current credentials type clears the stored values. If that type
      // cannot be instantiated, this falls back to username and password.
      setCredentials((BICredentials)getCredentials().getType().getInstance());
    }
    catch(Exception e)
    {
      setCredentials(new BUsernameAndPassword());
    }
  }


  private static final String KEY = "open.station";

}
