package com.tridium.workbench.auth;

import com.tridium.workbench.shell.BGeneralOptions;
import com.tridium.workbench.shell.WbMain;

import java.io.File;
import java.util.HashMap;

import javax.baja.nre.util.Base64;
import javax.baja.security.BICredentials;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.util.BTypeSpec;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XWriter;

/**
 * The list of credentials stored in the session as well
 * as in the credentials.xml file 
 */
public class CredentialsList
{

////////////////////////////////////////////////////////////////
// class CredentialsList
////////////////////////////////////////////////////////////////

  public CredentialsList(CredentialsList orig) { 
    copyFrom(orig);
  }
  
  public CredentialsList(File file) {
    this.file = file;
  }
    
  /**
   * lookup the cached credentials for realm.
   * Returns null if not found.  The return copies are
   * always headless.
   */
  public BICredentials lookup(String realm) 
    { 
      if (WbMain.isKiosk()) return null;
      if (!gopt.getAllowUserCredentialCaching()) return null;
      BValue v = (BValue)map.get(realm); 
      if (v == null) return null;
      return (BICredentials)v.newCopy();
    }
  
  /** The stored credentials of realm (not gated like lookup), or null. */
  public BICredentials get(String realm) { return (BICredentials)map.get(realm); }

  public String[] keys() { return (String[])map.keySet().toArray(new String[map.size()]); }
  
 
  /**
   * put stores headless copies of the credentials
   */
  public void put(String realm, BICredentials credentials) 
    { 
      map.put(realm, ((BValue)credentials).newCopy()); }
 
  public void remove(String realm) { map.remove(realm); }
 
  public void clear() { map.clear(); }
 
  ////////////////////////////////////////////////////////////////
  // Copy From
  ////////////////////////////////////////////////////////////////

  public void copyFrom(CredentialsList list)
  {
    map = (HashMap)list.map.clone();
  }

  ////////////////////////////////////////////////////////////////
  // Persistence
  ////////////////////////////////////////////////////////////////

  public void load()
    throws Exception
    {
      // clear existing list
      map.clear();
      
      // quick exit if file doesn't exists
      if (!file.exists()) return;
      
      // use XML to parse the credentials file. 
      XElem root = XParser.make(file).parse();
      XElem[] entries = root.elems("entry");
      
      for (int i=0; i < entries.length; i++) {
        XElem entry = entries[i];
        String realm = entry.get("realm");
        
        // Get the appropriate credential object type as specified 
        // from the XML entry and read the value.
        BICredentials c = (BICredentials)
          BTypeSpec.make(entry.get("type")).getInstance();
        byte[] data = Base64.decode(entry.get("value"));
        c = c.decodeCredentials(data);
        
        put(realm, c);
      }
    }
  
  public void save()
    throws Exception
    {
      if (!gopt.getAllowUserCredentialCaching()) return;
      XWriter out = new XWriter(file);
      out.w("<credentials>\n");
      String[] keys = keys();
      for(int i=0; i < keys.length; i++) {
        String realm = keys[i];
        // lookup() answers null in kiosk mode, which broke the save; the stored copy is written.
        BICredentials c = get(realm);
        out.w(" <entry").attr(" realm", realm)
            .attr(" type", c.asObject().getType().toString())
            .attr(" value", Base64.encode(c.encodeCredentials()))
            .w("/>\n");
      }
      out.w("</credentials>\n");
      out.close();
    }
  
  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////
  
  public static final CredentialsList INSTANCE = new CredentialsList(new File(Sys.getCredentialsHome(), "credentials.xml"));
  
  File file;  
  
  private HashMap map = new HashMap();
  private BGeneralOptions gopt = BGeneralOptions.make();
  
  //
  // Load one instance on class initialization.
  //
  static {
    try { INSTANCE.load(); }
    catch(Exception e) 
      {
        // Keep going if load of credentials servers are not found.
        AuthUtil.log.error("Cannot load credentials list", e);
      }
  }
}
