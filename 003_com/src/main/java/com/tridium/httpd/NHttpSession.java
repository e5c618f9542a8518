/*
 * Holds one servlet session: its id, creation and last-access times, an inactivity limit, and an
 * attribute table created on the first put. Storing an attribute notifies an
 * HttpSessionBindingListener value when it is bound and a replaced listener when it is unbound;
 * removal and invalidation notify unbinding. Expiry compares the last-access time plus the limit
 * against the clock. Invalidation removes every attribute, then asks the owning context to evict
 * the session.
 */
package com.tridium.httpd;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionContext;

public class NHttpSession
  implements HttpSession
{

  ////////////////////////////////////////////////////////////////
  // Servlet HttpSession
  ////////////////////////////////////////////////////////////////

  public String getId() { return id; }
  public long getCreationTime() { return creationTime; }
  public synchronized long getLastAccessedTime() { return lastAccessed; }
  public synchronized void setLastAccessedTime(long time) { lastAccessed = time; }
  public HttpSessionContext getSessionContext() { return context; }

  
  /**
   * Returns null when there is no context or the context has no server; otherwise returns the
   * server's shared servlet context.
   */
  public ServletContext getServletContext()
  {
    if (context == null || context.httpd == null)
    {
      return null;
    }
    else
    {
      return context.httpd.getServletContext();
    }
  }
  
  
  @Override
  public Enumeration getAttributeNames () 
  {
    // When no attribute has been stored yet, an empty enumeration is returned.
    if (values == null) 
      return new Vector().elements();
    return values.keys();
  }  
  

  /**
   * Copies the keys into a new array sized from the table, so callers can iterate it while the
   * session changes.
   */
  public synchronized String[] getValueNames()
  {
    String[] keys = null;

    if (values != null)
    {
      keys = new String[values.size()];

      int i = 0;
      Enumeration enumeration = values.keys();
      while (enumeration.hasMoreElements()) keys[i++] = (String)enumeration.nextElement();
    }
    else
    {
      keys = new String[0];
    }

    return keys;
  }//end getValueNames;

  
  @Override
  public Object getAttribute(String key) 
  { 
    if (values == null)
    {
      return null; 
    }
    else
    {
      return values.get(key); 
    }//end if
  }//end getAttribute;  

  
  public synchronized Object getValue(String key)
  {
    if (values == null)
    {
      return null;
    }
    else
    {
      return values.get(key);
    }//end if
  }//end getValue;


  @Override
  public void setAttribute(String name, Object value) 
  { 
    putValue(name, value);
  }//end setAttribute;



  /**
   * A null value is treated as a removal. A listener value has valueBound called before it is
   * stored. The replaced value is unbound only if it is a different object, so putting the same
   * listener twice calls valueBound twice and valueUnbound never.
   */
  public synchronized void putValue(String key, Object value)
  {
    if (value == null)
    {
      removeValue(key);
    }
    else
    {
      // The table is created on first use with a small initial capacity.
      if (values == null) values = new Hashtable(3);
      
      if (value instanceof HttpSessionBindingListener)
      {
        HttpSessionBindingEvent event = new HttpSessionBindingEvent(this, key);
        ((HttpSessionBindingListener)value).valueBound(event);
      }//end if
      Object old = values.put(key, value);
      if (old != value && old instanceof HttpSessionBindingListener)
      {
        HttpSessionBindingEvent event = new HttpSessionBindingEvent(this, key);
        ((HttpSessionBindingListener)old).valueUnbound(event);
      }//end if
    }//end if
  }//end putValue;

  

  @Override
  public void removeAttribute(String name) 
  { 
    removeValue(name);
  }//end removeAttribute;
  

  
  /**
   * Does nothing when no table exists or the name is absent.
   */
  public synchronized void removeValue(String name)
  {
    if (values == null) return;

    Object value = values.remove(name);
    if (value instanceof HttpSessionBindingListener)
    {
      HttpSessionBindingEvent event = new HttpSessionBindingEvent(this, name);
      ((HttpSessionBindingListener)value).valueUnbound(event);
    }//end if
  }//end removeValue;


  /**
   * The key enumeration is fetched again after each removal, so no enumeration is used after the
   * table changes. Once the table is empty, the context drops the session.
   */
  public synchronized void invalidate()
  {
    if (values != null)
    {
      Enumeration e = values.keys();
      while (e.hasMoreElements())
      {
        removeValue((String)e.nextElement());
        e = values.keys();
      }
    }
    
    context.evict(this);
  }//end invalidate;


  public boolean isNew()
  {
    boolean isNew = false;

    // A new session starts with equal times, so it stays new until a different last-access time is
    // stored.
    if (lastAccessed == creationTime)
    {
      isNew = true;
    }

    return isNew;
  }//end isNew;


  /**
   * The limit is stored in milliseconds and divided down to seconds, so the default 600000 reports
   * 600.
   */
  public int getMaxInactiveInterval() { return (int)(maxInactive/1000); }
  public void setMaxInactiveInterval(int secs) { maxInactive = secs * 1000L; }


  /**
   * Expired only when the current time is strictly past the last access plus the limit. For
   * example, a last access at 1000 with the default limit expires at 601001.
   */
  public boolean isExpired()
  {
    // a negative interval never expires
    if (maxInactive < 0) return false;

    boolean expired = false;

    if ((getLastAccessedTime()+maxInactive) < System.currentTimeMillis())
    {
      expired = true;
    }//end if

    return expired;
  }//end isExpired;


  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  public NHttpSession(String id, NHttpSessionContext context)
  {
    initFields();

    this.id = id;
    this.context = context;
    this.creationTime = System.currentTimeMillis();
    // Starting both times equal is what makes isNew() report true.
    this.lastAccessed = this.creationTime;
  }//end constructor;

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private String id;
  private NHttpSessionContext context;
  private long creationTime;
  private long lastAccessed;
  private boolean isNew;
  private Hashtable values;
  /**
   * Milliseconds; a negative value means the session never expires.
   */
  private long maxInactive;
  private Httpd httpd;

  private final void initFields()
  {
    // by default, sessions expire after ten minutes of inactivity
    maxInactive = 600000L;
  }//end initFields;

}//end class NHttpSession;
