package com.tridium.email;

import com.tridium.email.me.MailPlatformHandlerMe;
import com.tridium.email.se.MailPlatformHandlerSe;

import javax.baja.email.BIncomingAccount;
import javax.baja.email.BOutgoingAccount;
import javax.mail.Session;
import javax.net.ssl.SSLContext;

/**
 * MailPlatformHandler builds the JavaMail sessions of the email
 * accounts in the way the running VM supports.
 */
public abstract class MailPlatformHandler
{
  /**
   * The handler for this VM: the embedded one on QNX with a VM not
   * made by Sun, as the crypto module picks its SSL provider.
   */
  public static synchronized MailPlatformHandler getInstance()
  {
    if (instance == null)
    {
      String os = System.getProperty("os.name", "");
      String vm = System.getProperty("java.vm.vendor", "");
      if (os.equalsIgnoreCase("qnx") && !vm.equalsIgnoreCase("Sun Microsystems Inc."))
        instance = new MailPlatformHandlerMe();
      else
        instance = new MailPlatformHandlerSe();
    }
    return instance;
  }

  /**
   * Throws if this VM cannot make SSL connections.
   */
  public void checkSslSupport()
    throws Exception
  {
    SSLContext.getInstance("TLS");
  }

  public abstract Session getIncomingSession(BIncomingAccount account, String type)
    throws Exception;

  public abstract Session getOutgoingSession(BOutgoingAccount account)
    throws Exception;

  private static MailPlatformHandler instance;
}
