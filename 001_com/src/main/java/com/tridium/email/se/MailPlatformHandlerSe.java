/*
 * Builds JavaMail sessions from email account settings: one for reading mail through a store
 * protocol passed in by the caller, and one for sending over SMTP. Each method fills a Properties
 * table keyed by protocol, adds the TLS socket factory from the certificate manager when the
 * account asks for SSL, and attaches an Authenticator that hands over the account's name and
 * password. Debug output goes to System.out when the account's debug flag is set.
 */
package com.tridium.email.se;

import com.tridium.email.MailPlatformHandler;
import com.tridium.sys.NreLib;

import java.util.Properties;

import javax.baja.email.BDeliveryPolicy;
import javax.baja.email.BIncomingAccount;
import javax.baja.email.BOutgoingAccount;
import javax.baja.io.net.IClientSocketFactory;
import javax.baja.security.crypto.BSslTlsEnum;
import javax.baja.security.crypto.CertManagerFactory;
import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;

public final class MailPlatformHandlerSe extends MailPlatformHandler
{
  public final Session getIncomingSession(BIncomingAccount acct, String type)
    throws Exception
  {
    Properties props = new Properties();
    
    if (acct.getDebug())
    {
      props.put("mail.debug", "true");
      // The protocol name is printed so the debug trace shows which key prefix the properties
      // below use.
      System.err.println("*** type = " + type);
    }
    
    // We need to set the mail store plugin properties as follows:
    // .host, .port, .socketFactory.port.
    // if using SSL, then
    // .ssl.enable = true
    // .ssl.socketFactory.port
    
    int port = acct.getPort();
    props.put("mail." + type + ".host", acct.getHostname());
    props.put("mail." + type + ".port", "" + acct.getPort());
    // Port, host and socket factory port all use the same key prefix, so "imap" gives keys like
    // mail.imap.port.
    props.put("mail." + type + ".socketFactory.port", "" + acct.getPort());
    props.put("mail." + type + ".socketFactory.fallback", "true");
    
    if (acct.getUseSsl())
    {
      props.put("mail." + type + ".ssl.enable", "true");
      // With SSL on, fallback is turned off so a failed TLS handshake is not retried over a plain
      // socket.
      props.put("mail." + type + ".socketFactory.fallback", "false");
      
      IClientSocketFactory tlsSocketFactory = CertManagerFactory.getInstance().getClientSocketFactory(BSslTlsEnum.tlsv1);
      props.put("mail." + type + ".ssl.socketFactory", tlsSocketFactory);
      props.put("mail." + type + ".ssl.socketFactory.port", "" + acct.getPort());
    }
    
    // support POP3 delete policy
    if (type.equals("pop3"))
      props.put("mail.pop3.rsetbeforequit", "" + (acct.getDeliveryPolicy() != BDeliveryPolicy.delete));

    Session defaultSession = Session.getDefaultInstance(props,null);

    // always login with authentication
    props.put("mail."+type+".auth", "true");
    
    // A fresh, unshared session is made here. The Authenticator reads the account name and
    // password when the server asks for them, not when the session is built.
    Session ses = Session.getInstance(props, new Authenticator()
    {
      protected PasswordAuthentication getPasswordAuthentication()
      {
        return new PasswordAuthentication(acct.getAccount(), acct.getPassword().toString());
      }
    });

    if (acct.getDebug())
    {
  	  ses.setDebug(true);
  	  ses.setDebugOut(System.out);
    }
    
    return ses;
  }

  public final Session getOutgoingSession (BOutgoingAccount account)
    throws Exception
  {
    Session session;

    // The connect timeout in milliseconds becomes an int and is used for both the connect and read
    // timeouts; 30 seconds gives "30000".
    int timeout = new Long(account.getConnectionTimeout().getMillis()).intValue();
    String port = String.valueOf(account.getPort());

    Properties props = new Properties();

    if (account.getDebug()) props.put("mail.debug", "true");

    // A mail.smtp.localhost system property takes precedence. If it is not set, the host name from
    // NreLib's local host is used.
    props.put("mail.smtp.localhost", System.getProperty("mail.smtp.localhost",NreLib.getLocalHost().getHostName()));
    props.put("mail.smtp.host", account.getHostname());
    props.put("mail.smtp.port", ""+port);
    props.put("mail.smtp.socketFactory.port", port);
    props.put("mail.smtp.socketFactory.fallback", "true");
    props.put("mail.smtp.connectiontimeout", String.valueOf(timeout));
    props.put("mail.smtp.timeout", String.valueOf(timeout));

    if (account.getUseSsl())
    {
      props.put("mail.smtp.ssl.enable", "true");
      props.put("mail.smtp.socketFactory.fallback", "false");

      props.put("mail.smtp.ssl.socketFactory",
                CertManagerFactory.getInstance().getClientSocketFactory(BSslTlsEnum.tlsv1));

      props.put("mail.smtp.ssl.socketFactory.port", ""+port);
    }

    // Without authentication the session has no Authenticator, so no login is tried.
    if (account.getUseAuthentication())
    {
      props.put("mail.smtp.auth", "true");
      session = Session.getInstance(props, new Authenticator() {
        protected PasswordAuthentication getPasswordAuthentication() {
          return new PasswordAuthentication(account.getAccount(),account.getPassword().toString());
        }
      });
    }
    else
    {
      session = Session.getInstance(props, null);
    }

    if (account.getDebug())
    {
      session.setDebug(true);
      session.setDebugOut(System.out);
    }

    return session;
  }
}
