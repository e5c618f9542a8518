/*
 * Supplies the ME platform's JavaMail setup: an SSL check that also requires a CryptoService with
 * ok status, plus builders for incoming and outgoing Sessions. Each builder turns the account's
 * host, port, SSL flag and credentials into JavaMail properties. It then creates a new Session
 * whose Authenticator, when present, returns the account name and decrypted password on demand.
 * Incoming properties are keyed by the given protocol prefix, outgoing ones by smtp.
 */
package com.tridium.email.me;

import com.tridium.email.MailPlatformHandler;
import com.tridium.sys.NreLib;

import java.util.Properties;

import javax.baja.email.BDeliveryPolicy;
import javax.baja.email.BIncomingAccount;
import javax.baja.email.BOutgoingAccount;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;

/**
 * MailPlatformHandlerMe is ME implementation of platform-specific 
 * behavior for Email.
 */
public class MailPlatformHandlerMe extends MailPlatformHandler
{
  /**
   * SSL in JavaMail is dependent on the availability of the
   * CryptoService.
   */
  public void checkSslSupport()
    throws Exception
  {
    // The superclass check runs first, so its failure is reported before the CryptoService lookup.
    super.checkSslSupport();

    // The service is resolved by ord; a missing service or a status that is not ok both fail the
    // check.
    BComponent c = (BComponent)BOrd.make("service:crypto:CryptoService").get();

    if (c == null || !((BStatus) c.get("status")).isOk())
    {
      throw new Exception("Valid CryptoService not found.");
    }
  }
  
  public Session getIncomingSession(final BIncomingAccount account,
                                    String propertyPrefix)
    throws Exception
  {
    Properties properties = new Properties();
    // The same port string is used for the plain port and for every socket factory port.
    String portStr = String.valueOf(account.getPort());

    //handle host
    properties.put("mail." + propertyPrefix + ".host", account.getHostname());

    //Ensure that if the socket factory fails, it's an exception, not just a
    //default socket (the SSL specific properties have to be added as well).
    properties.put("mail." + propertyPrefix +
      ".socketFactory.fallback", "false");

    // set the host port
    properties.put("mail." + propertyPrefix + ".port", portStr);

    // and the factory port
    properties.put("mail." + propertyPrefix + ".socketFactory.port", portStr);

    // With SSL, connections go through SSLSocketFactory and, with fallback off, cannot drop to a
    // plain socket; STARTTLS is enabled as well.
    if (account.getUseSsl())
    {
      properties.put("mail." + propertyPrefix + ".socketFactory.class",
        "javax.net.ssl.SSLSocketFactory");
      properties.put("mail." + propertyPrefix + ".ssl.socketFactory.class",
        "javax.net.ssl.SSLSocketFactory");
      properties.put("mail." + propertyPrefix + ".ssl", "true");
      properties.put("mail." + propertyPrefix + ".starttls.enable", "true");
      properties.put("mail." + propertyPrefix + ".ssl.socketFactory.port",
        portStr);
    }

    // For POP3, rsetbeforequit is true unless the policy is delete, so with any other policy the
    // deletion marks are reset before quitting.
    if (propertyPrefix.equals("pop3"))
    {
      properties.put("mail.pop3.rsetbeforequit",
        "" + (account.getDeliveryPolicy() != BDeliveryPolicy.delete));
    }

    Session.getDefaultInstance(properties, null);

    // Authentication is always requested for incoming sessions.
    properties.put("mail." + propertyPrefix + ".auth", "true");

    // getInstance creates a fresh Session, so each account gets its own properties and
    // authenticator.
    Session session =
      Session.getInstance(properties, new Authenticator()
    {
      protected PasswordAuthentication getPasswordAuthentication()
      {
        // The password is decrypted only when JavaMail asks for credentials.
        return new PasswordAuthentication(
          account.getAccount(),
          SysUtil.decrypt(account.getPassword()));
      }
    });

    //enable debugging on the session
    session.setDebug(account.getDebug());
    // Output goes to System.out and appears only when the account's debug flag is set.
    session.setDebugOut(System.out);
    return session;
  }

  public Session getOutgoingSession(final BOutgoingAccount account)
    throws Exception
  {
    // The connection timeout in milliseconds is truncated to an int and used for both the connect
    // and the read timeout; for example, 30 seconds gives 30000.
    final String timeoutStr =
      String.valueOf(new Long(account.getConnectionTimeout().getMillis()).
      intValue());

    final String portStr = String.valueOf(account.getPort());

    Properties properties = new Properties();

    if (account.getDebug())
      properties.put("mail.debug", "true");

    // A mail.smtp.localhost system property overrides the host name used in the SMTP greeting.
    properties.put("mail.smtp.localhost",
      System.getProperty("mail.smtp.localhost",
      NreLib.getLocalHost().getHostName()));
    properties.put("mail.smtp.connectiontimeout", timeoutStr);
    properties.put("mail.smtp.timeout", timeoutStr);
    properties.put("mail.smtp.host", account.getHostname());
    properties.put("mail.smtp.port", portStr);
    properties.put("mail.smtp.socketFactory.port", portStr);

    if (account.getUseSsl())
    {
      // SSL selects the smtps transport with implicit SSL and no fallback to plain sockets.
      properties.put("mail.transport.protocol", "smtps");
      properties.put("mail.smtp.ssl.enable", "true");
      properties.put("mail.smtp.socketFactory.fallback", "false");
      properties.put("mail.smtp.socketFactory.class",
        "javax.net.ssl.SSLSocketFactory");
      properties.put("mail.smtp.ssl.socketFactory.class",
        "javax.net.ssl.SSLSocketFactory");
      properties.put("mail.smtp.ssl.socketFactory.port",
        portStr);
    }
    else
    {
      // Without SSL, socket factory fallback is allowed and plain smtp is used.
      properties.put("mail.smtp.socketFactory.fallback", "true");
      properties.put("mail.transport.protocol", "smtp");
    }

    Session session;
    // An Authenticator is supplied only when authentication is enabled; otherwise the session has
    // none and auth is set to false.
    if (account.getUseAuthentication())
    {
      properties.put("mail.smtp.auth", "true");
      session = Session.getInstance(properties,
                                    new Authenticator()
      {
        protected PasswordAuthentication getPasswordAuthentication()
        {
          return new
            PasswordAuthentication(account.getAccount(),
                                   SysUtil.decrypt(account.getPassword()));
        }
      });
    }
    else
    {
      properties.put("mail.smtp.auth", "false");
      session = Session.getInstance(properties, null);
    }
    return session;
  }
}
