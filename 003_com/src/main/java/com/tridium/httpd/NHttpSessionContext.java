package com.tridium.httpd;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.baja.nre.util.TextUtil;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

public class NHttpSessionContext
  implements HttpSessionContext
{

  ////////////////////////////////////////////////////////////////
  // NHttpSessionContext
  ////////////////////////////////////////////////////////////////

  /**
   * Creates and adds an HttpSession to the collection.
   */
  public synchronized HttpSession create(String prefix)
  {
    // The id is the prefix followed by 25 random bytes in hex. A new id is drawn if it is already
    // taken.
    NHttpSession session = null;
    String id = null;
    
    do
    {
      byte[] tmp = new byte[25];
      (new SecureRandom()).nextBytes(tmp);
      id = new StringBuffer().append(prefix).append(TextUtil.bytesToHexString(tmp)).toString();
    } while (sessions.get(id) != null);//end while

    session = new NHttpSession(id, this);
    sessions.put(id, session);

    return session;
  }//end create;

  /**
   * Returns the ids of all current sessions.
   */
  public Enumeration getIds() 
  { 
    return sessions.keys(); 
  }
  

  /**
   * Gets a session by its identifier.  Returns null if the session
   * is unknown or has expired; otherwise expired sessions are purged
   * and the session's last accessed time is refreshed.
   */
  public synchronized HttpSession getSession(String id)
  {
    // An expired session is invalidated, which also removes it from the table. Every successful
    // lookup also sweeps all other sessions for expiry.
    NHttpSession session = (NHttpSession)sessions.get(id);

    if (session == null)
    {
      return null;
    }
    else if (session.isExpired())
    {
      session.invalidate();
      return null;
    }//end if(session == null)...

    validateSessions();
    session.setLastAccessedTime(System.currentTimeMillis());
    return session;
  }//end getSession;

  
  synchronized void evict(HttpSession session)
  {
    if (sessions == null) return;
    sessions.remove(session.getId());
  }//end evict;

  
  synchronized void evictAll()
  {
    if (sessions == null) return;
    int size = sessions.size();
    if (size == 0) return;

    // The ids are copied first because invalidate() removes entries from the table while the loop
    // runs.
    String[] ids = new String[size];
    sessions.keySet().toArray(ids);
    NHttpSession session = null;
    for (int i=0; i<size; i++)
    {
      session = (NHttpSession)sessions.get(ids[i]);
      if (session != null) session.invalidate();
    }//end for
  }



  public void validateSessions()
  {
    Collection values = sessions.values();
    int size = values.size();
    // A snapshot array lets invalidate() remove sessions from the table during the loop.
    NHttpSession[] sessionArray = (NHttpSession[])values.toArray(new NHttpSession[size]);

    NHttpSession session = null;
    for (int i=0; i<size; i++)
    {
      session = sessionArray[i];
      if (session == null) continue;
      if (session.isExpired()) session.invalidate();
    }//end for
  }//end validateSessions;
  
  


  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  Httpd httpd;
  
  public NHttpSessionContext(Httpd httpd)
  {
    initFields();
    
    this.httpd = httpd;
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////
  private Hashtable sessions;
  private int nextId;
  private Object idLock;
  private SecureRandom rand;

  private final void initFields()
  {
    sessions = new Hashtable();
    idLock = new Object();
    rand = new SecureRandom();
  }

  
}//end class NHttpSessionContext;
