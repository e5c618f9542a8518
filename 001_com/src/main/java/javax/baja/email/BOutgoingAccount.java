package javax.baja.email;

import com.tridium.email.EmailUtil;

import javax.baja.sys.Action;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.mail.Transport;

/**
 * BOutgoingAccount sends email through an SMTP server.
 */
public class BOutgoingAccount
  extends BEmailAccount
{
  /**
   * If true, the account logs in to the server with its account and password.
   */
  public static final Property useAuthentication = newProperty(0, false, null);

  /**
   * How long to wait to connect to and to hear from the server.
   */
  public static final Property connectionTimeout = newProperty(0, BRelTime.makeSeconds(30), null);

  /**
   * Send an email.
   */
  public static final Action send = newAction(0, new BEmail(), null);

  public boolean getUseAuthentication() { return getBoolean(useAuthentication); }
  public void setUseAuthentication(boolean v) { setBoolean(useAuthentication, v, null); }

  public BRelTime getConnectionTimeout() { return (BRelTime)get(connectionTimeout); }
  public void setConnectionTimeout(BRelTime v) { set(connectionTimeout, v, null); }

  public void send(BEmail v) { invoke(send, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOutgoingAccount.class);

  public void doSend(BEmail email)
    throws Exception
  {
    if (getUseSsl()) addSslProvider();
    Transport.send(EmailUtil.toMessage(email, mailPlatformHandler.getOutgoingSession(this)));
  }

  /**
   * Polling an outgoing account checks that the server takes a connection.
   */
  public void poll()
    throws Exception
  {
    if (getUseSsl()) addSslProvider();
    Transport transport = mailPlatformHandler.getOutgoingSession(this).getTransport("smtp");
    transport.connect();
    transport.close();
  }
}
