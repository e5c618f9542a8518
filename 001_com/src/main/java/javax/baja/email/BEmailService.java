/*
 * Acts as the mail service. It controls the polling of its child accounts and sends mail through
 * the first outgoing account. Starting the service checks that a text/plain content handler can be
 * created, then refreshes each child account's status and starts polling for those that come out
 * operational. Stopping, enabling and disabling the service also refresh each account. An
 * account's status update reads the service's disabled and fault state and starts or stops that
 * account's poller when it becomes operational or stops being operational. Accounts added while
 * the service runs go through the same steps.
 */
package javax.baja.email;

import javax.activation.CommandMap;
import javax.activation.MailcapCommandMap;
import javax.baja.license.Feature;
import javax.baja.log.Log;
import javax.baja.sys.Action;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BIcon;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This defines an email service that can transmit and recieve email messages.
 */
public class BEmailService extends BAbstractService
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Action "send"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>send</code> action.
   * @see #send()
   */
  public static final Action send = newAction(0, new BEmail(), null);
  
  /**
   * Invoke the <code>send</code> action.
   * @see #send
   */
  public void send(BEmail v) { invoke(send, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /** Return the <code>Type</code> for this class. */
  public Type getType() { return TYPE; }
  
  /** Type for this class. */
  public static final Type TYPE = Sys.loadType(BEmailService.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

   
  private static final BIcon icon = BIcon.std("email.png");
  /**
   * The service registers under its own type only.
   */
  private static Type[] serviceTypes = new Type[] {TYPE};
  public static final Log log = Log.getLog("email");

///////////////////////////////////////////////////////////////
// Service 
///////////////////////////////////////////////////////////////
  public void serviceStarted() throws Exception
  {
    // The base class start runs first, so the service's own state is set before the accounts read
    // it in updateStatus.
    super.serviceStarted();

   // force a call to create the text/plain data content handler
   MailcapCommandMap mcb = ((MailcapCommandMap) CommandMap.getDefaultCommandMap());
   // Without a text/plain handler the service cannot send or receive text bodies, so startup fails
   // at this point.
   if (mcb.createDataContentHandler("text/plain") == null)
      throw new BajaRuntimeException("EmailService will not trasmit and receive email without mail.jar in jre/lib/ext, download the the JavaMail Api from http://java.sun.com/products/javamail/downloads/index.html, retrieve mail.jar from the JavaMail zip file, and copy mail.jar to rel/jre/lib/ext.");
    
    // poll incoming accounts
    BEmailAccount[] accts = getAccounts();
    // updateStatus may already have started polling through the account's enabled hook.
    // beginPolling starts a thread only when none exists, so calling it again does not make a
    // second poller.
    for(int i=0; i<accts.length; ++i) 
    {
      accts[i].updateStatus();
      if(accts[i].isOperational()) 
        accts[i].beginPolling(); 
    }
  }
  
  public void serviceStopped() throws Exception
  {
    super.serviceStopped();

    BEmailAccount[] accts = getAccounts();
    for(int i=0; i<accts.length; ++i) 
    {
      // endPolling does nothing for an account with no poller, so this is safe for accounts that
      // were never polling.
      accts[i].updateStatus(); 
      accts[i].endPolling(); 
    }
  }
  
  /**
   * Each account's updateStatus reads the service's disabled flag, so the accounts pick up the new
   * state and start or stop polling themselves.
   */
  public void enabled()
  {
    BEmailAccount[] accts = getAccounts();
    for(int i=0; i<accts.length; ++i) 
      accts[i].updateStatus(); 
  }

  public void disabled()
  {
    BEmailAccount[] accts = getAccounts();
    for(int i=0; i<accts.length; ++i) 
      accts[i].updateStatus(); 
  }

  private final BEmailAccount[] getAccounts()
  {
    return (BEmailAccount[])getChildren(BEmailAccount.class);
  }

  public BIcon getIcon()
  {
    return icon;
  }  
  
  public void added(Property property, Context context)
  {
    super.added(property, context);
    // While the service is not running, new accounts are left alone, and serviceStarted picks them
    // up later.
    if (!isRunning()) return;
    Type t = property.getType();
    
    if ( t.is(BEmailAccount.TYPE) )
    {
      BEmailAccount a = ((BEmailAccount)get(property));
      a.updateStatus();
      // beginPolling throws IllegalStateException if the service reports a fatal fault.
      if (a.isOperational()) a.beginPolling();
    }
  }

  public Type[] getServiceTypes()
  {
    return serviceTypes;
  }

///////////////////////////////////////////////////////////////
// License Feature
/////////////////////////////////////////////////////////////// 
  public Feature getLicenseFeature() { return Sys.getLicenseManager().getFeature("tridium", "email"); }
  
///////////////////////////////////////////////////////////////
// Sending
///////////////////////////////////////////////////////////////
  public BOutgoingAccount getDefaultOutgoingAccount()
  {
    // The first outgoing child in child order is the default. With none, null is returned.
    BOutgoingAccount[] accts = (BOutgoingAccount[])getChildren(BOutgoingAccount.class);
    if (accts == null)
      return null;
    if (accts.length == 0)
      return null;
    return accts[0];
  }

  public void doSend(BEmail e, Context c)
  {
    BOutgoingAccount acct = getDefaultOutgoingAccount();
    if (acct == null)
      throw new BajaRuntimeException("BEmailService.send: There is no default outgoing account available");
    // The mail is handed to the account's send action along with the caller's context. When there
    // is no outgoing account, the send fails with the exception above.
    acct.invoke(BOutgoingAccount.send, e, c);
  } 

static Class loadClass(String s, boolean keepArray)
  {
    try
    {
      Class c = Class.forName(s);
      // When keepArray is false the array's element class is returned, which is null for a class
      // that is not an array.
      if (!keepArray)
        c = c.getComponentType();
      return c;
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
