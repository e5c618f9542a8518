package javax.baja.email;

import com.tridium.email.MailPlatformHandler;

import javax.baja.security.BPassword;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmailAccount represents the gateway information needed to access a mail account.
 */
public abstract class BEmailAccount extends BComponent
  implements BIStatus
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "hostname"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>hostname</code> property.
   * @see #getHostname
   * @see #setHostname
   */
  public static final Property hostname = newProperty(0, new String(), null);
  
  /**
   * Get the <code>hostname</code> property.
   * @see #hostname
   */
  public String getHostname() { return getString(hostname); }
  
  /**
   * Set the <code>hostname</code> property.
   * @see #hostname
   */
  public void setHostname(String v) { setString(hostname, v, null); }

////////////////////////////////////////////////////////////////
// Property "port"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>port</code> property.
   * @see #getPort
   * @see #setPort
   */
  public static final Property port = newProperty(0, -1, BFacets.make("min", BInteger.make(-1)));
  
  /**
   * Get the <code>port</code> property.
   * @see #port
   */
  public int getPort() { return getInt(port); }
  
  /**
   * Set the <code>port</code> property.
   * @see #port
   */
  public void setPort(int v) { setInt(port, v, null); }

////////////////////////////////////////////////////////////////
// Property "account"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>account</code> property.
   * @see #getAccount
   * @see #setAccount
   */
  public static final Property account = newProperty(0, new String(), null);
  
  /**
   * Get the <code>account</code> property.
   * @see #account
   */
  public String getAccount() { return getString(account); }
  
  /**
   * Set the <code>account</code> property.
   * @see #account
   */
  public void setAccount(String v) { setString(account, v, null); }

////////////////////////////////////////////////////////////////
// Property "password"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>password</code> property.
   * @see #getPassword
   * @see #setPassword
   */
  public static final Property password = newProperty(0, BPassword.DEFAULT, null);
  
  /**
   * Get the <code>password</code> property.
   * @see #password
   */
  public BPassword getPassword() { return (BPassword)get(password); }
  
  /**
   * Set the <code>password</code> property.
   * @see #password
   */
  public void setPassword(BPassword v) { set(password, v, null); }

////////////////////////////////////////////////////////////////
// Property "pollrate"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>pollrate</code> property.
   * @see #getPollrate
   * @see #setPollrate
   */
  public static final Property pollrate = newProperty(0, BRelTime.makeSeconds(60), BFacets.make("min", BRelTime.makeSeconds(1)));
  
  /**
   * Get the <code>pollrate</code> property.
   * @see #pollrate
   */
  public BRelTime getPollrate() { return (BRelTime)get(pollrate); }
  
  /**
   * Set the <code>pollrate</code> property.
   * @see #pollrate
   */
  public void setPollrate(BRelTime v) { set(pollrate, v, null); }

////////////////////////////////////////////////////////////////
// Property "enabled"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>enabled</code> property.
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(0, true, null);
  
  /**
   * Get the <code>enabled</code> property.
   * @see #enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }
  
  /**
   * Set the <code>enabled</code> property.
   * @see #enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

////////////////////////////////////////////////////////////////
// Property "status"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>status</code> property.
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(3, BStatus.ok, null);
  
  /**
   * Get the <code>status</code> property.
   * @see #status
   */
  public BStatus getStatus() { return (BStatus)get(status); }
  
  /**
   * Set the <code>status</code> property.
   * @see #status
   */
  public void setStatus(BStatus v) { set(status, v, null); }

////////////////////////////////////////////////////////////////
// Property "lastPollSuccess"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>lastPollSuccess</code> property.
   * @see #getLastPollSuccess
   * @see #setLastPollSuccess
   */
  public static final Property lastPollSuccess = newProperty(Flags.READONLY, BAbsTime.DEFAULT, null);
  
  /**
   * Get the <code>lastPollSuccess</code> property.
   * @see #lastPollSuccess
   */
  public BAbsTime getLastPollSuccess() { return (BAbsTime)get(lastPollSuccess); }
  
  /**
   * Set the <code>lastPollSuccess</code> property.
   * @see #lastPollSuccess
   */
  public void setLastPollSuccess(BAbsTime v) { set(lastPollSuccess, v, null); }

////////////////////////////////////////////////////////////////
// Property "lastPollFailure"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>lastPollFailure</code> property.
   * @see #getLastPollFailure
   * @see #setLastPollFailure
   */
  public static final Property lastPollFailure = newProperty(Flags.READONLY, BAbsTime.DEFAULT, null);
  
  /**
   * Get the <code>lastPollFailure</code> property.
   * @see #lastPollFailure
   */
  public BAbsTime getLastPollFailure() { return (BAbsTime)get(lastPollFailure); }
  
  /**
   * Set the <code>lastPollFailure</code> property.
   * @see #lastPollFailure
   */
  public void setLastPollFailure(BAbsTime v) { set(lastPollFailure, v, null); }

////////////////////////////////////////////////////////////////
// Property "lastPollFailureCause"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>lastPollFailureCause</code> property.
   * @see #getLastPollFailureCause
   * @see #setLastPollFailureCause
   */
  public static final Property lastPollFailureCause = newProperty(Flags.READONLY, "", null);
  
  /**
   * Get the <code>lastPollFailureCause</code> property.
   * @see #lastPollFailureCause
   */
  public String getLastPollFailureCause() { return getString(lastPollFailureCause); }
  
  /**
   * Set the <code>lastPollFailureCause</code> property.
   * @see #lastPollFailureCause
   */
  public void setLastPollFailureCause(String v) { setString(lastPollFailureCause, v, null); }

////////////////////////////////////////////////////////////////
// Property "debug"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>debug</code> property.
   * If set to true, raw traffic information is written to System.out.
   * @see #getDebug
   * @see #setDebug
   */
  public static final Property debug = newProperty(0, false, null);
  
  /**
   * Get the <code>debug</code> property.
   * If set to true, raw traffic information is written to System.out.
   * @see #debug
   */
  public boolean getDebug() { return getBoolean(debug); }
  
  /**
   * Set the <code>debug</code> property.
   * If set to true, raw traffic information is written to System.out.
   * @see #debug
   */
  public void setDebug(boolean v) { setBoolean(debug, v, null); }

////////////////////////////////////////////////////////////////
// Property "useSsl"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>useSsl</code> property.
   * If set to true, the connect uses SSL encryption.
   * @see #getUseSsl
   * @see #setUseSsl
   */
  public static final Property useSsl = newProperty(0, false, null);
  
  /**
   * Get the <code>useSsl</code> property.
   * If set to true, the connect uses SSL encryption.
   * @see #useSsl
   */
  public boolean getUseSsl() { return getBoolean(useSsl); }
  
  /**
   * Set the <code>useSsl</code> property.
   * If set to true, the connect uses SSL encryption.
   * @see #useSsl
   */
  public void setUseSsl(boolean v) { setBoolean(useSsl, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /** Return the <code>Type</code> for this class. */
  public Type getType() { return TYPE; }
  
  /** Type for this class. */
  public static final Type TYPE = Sys.loadType(BEmailAccount.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private Poller poller;

  protected BEmailService getService()
  {
    BComplex parent = getParent();
    if (parent == null)
      return null;
    if ( parent instanceof BEmailService )
      return ( (BEmailService)parent );
    else
      return null;
  }

  protected MailPlatformHandler mailPlatformHandler;

  protected void addSslProvider() throws Exception
  {
     mailPlatformHandler.checkSslSupport();
  }


  public boolean isOperational()
  {
    BStatus status = getStatus();
    return !status.isDisabled() && !status.isFault();
  }

  public void updateStatus()
  {
    BEmailService service = getService();
    boolean before = isOperational();
    
    int bits = getStatus().getBits();
    int newBits = bits;
    if (!getEnabled() || (service != null && service.isDisabled()))
      newBits |= BStatus.DISABLED;
    else
      newBits &= ~BStatus.DISABLED;

    if (service != null && service.isFault())
      newBits |= BStatus.FAULT;
    else
      newBits &= ~BStatus.FAULT;

    if (bits == newBits) return;       // nothing changed, nothing to do
    setStatus(BStatus.make(newBits));

    boolean after = isOperational();
    if (before != after)
    {
      if (after)
        enabled();
      else
        disabled();
    }
  }

  protected void enabled()  { this.beginPolling(); }

  protected void disabled() { this.endPolling(); }
  
  void beginPolling()       
  { 
    BEmailService service = getService();
    if ( service != null && service.isFatalFault() ) 
      throw new IllegalStateException();
    
    if (poller == null)
    {
      poller = new Poller();
      poller.start();
    }
  }
  
  void endPolling()
  {   
    if (poller != null)
    {
      poller.kill();
      poller = null;
    }
  }

  public void started() throws Exception
  {
    super.started();
    mailPlatformHandler = MailPlatformHandler.getInstance();
    updateStatus();
  }

  public void changed(Property property, Context context)
  {
    super.changed(property, context);
    if (!isRunning()) return;
    
    if (property == enabled)
      updateStatus();
  }

  public abstract void poll() throws Exception;

  private final void doPoll()
  {
    try
    {
      poll();
      setLastPollSuccess(BAbsTime.now());
      setStatus(BStatus.make(getStatus(), BStatus.DOWN, false));
    }
    catch (Throwable ex)
    {
      setLastPollFailure(BAbsTime.now());
      setLastPollFailureCause(ex.toString());
      setStatus(BStatus.make(getStatus(), BStatus.DOWN, true));
      
      ex.printStackTrace();
      if ( getService() != null )
        BEmailService.log.error("BEmailAccount could not poll: ", ex);
    }
  }  
  
  static Class loadClass(String s, boolean keepArray)
  {
    try
    {
      Class c = Class.forName(s);
      if (!keepArray)
        c = c.getComponentType();
      return c;
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }


  private final void init()
  {
    poller = null;
    mailPlatformHandler = null;
  }  

public BEmailAccount() 
  {
    init();
  }


////////////////////////////////////////////////////////////////
// Poller
////////////////////////////////////////////////////////////////  
  private class Poller extends Thread
  {


    private final void init()
    {
      alive = false;
    }
    private Poller() 
      { 
        super("EmailAccountPoller"); 
        init();
        setContextClassLoader( getClass().getClassLoader() );
      }
      
    private final void kill() 
      { 
        this.alive = false; 
        this.interrupt(); 
      }
      
    public void run()
    {
      alive = true;
      while(alive)
      {
        try
        { 
          BRelTime rate = getPollrate();
          sleep(Math.max(rate.getMillis(), 1000L)); 
        }
        catch (InterruptedException ex) 
        { 
          alive = false;
          break;
        }
        doPoll();
      }
    }
      
    private boolean alive;
  } 
}
