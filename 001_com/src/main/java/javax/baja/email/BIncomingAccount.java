package javax.baja.email;

import com.sun.mail.pop3.POP3Folder;
import com.tridium.email.EmailUtil;

import java.util.HashSet;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.search.FlagTerm;

/**
 * BIncomingAccount polls a POP3 or IMAP mailbox, fires each new mail
 * as a BEmail on its received topic, then keeps or deletes it on the
 * server as its delivery policy says.
 */
public class BIncomingAccount
  extends BEmailAccount
{
  /**
   * The JavaMail store protocol: "pop3" or "imap".
   */
  public static final Property protocol = newProperty(0, "pop3", null);

  /**
   * What happens to a mail on the server once it has been read.
   */
  public static final Property deliveryPolicy = newProperty(0, BDeliveryPolicy.DEFAULT, null);

  /**
   * Fired with each mail read from the server.
   */
  public static final Topic received = newTopic(0, null);

  public String getProtocol() { return getString(protocol); }
  public void setProtocol(String v) { setString(protocol, v, null); }

  public BDeliveryPolicy getDeliveryPolicy() { return (BDeliveryPolicy)get(deliveryPolicy); }
  public void setDeliveryPolicy(BDeliveryPolicy v) { set(deliveryPolicy, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIncomingAccount.class);

  public void poll()
    throws Exception
  {
    if (getUseSsl()) addSslProvider();
    String type = getProtocol();
    Session session = mailPlatformHandler.getIncomingSession(this, type);
    Store store = session.getStore(type);
    store.connect();
    try
    {
      boolean delete = getDeliveryPolicy() == BDeliveryPolicy.delete;
      Folder inbox = store.getFolder("INBOX");
      inbox.open(Folder.READ_WRITE);
      try
      {
        // a kept IMAP mail is marked seen, so it is handed on once
        Message[] msgs = inbox.search(new FlagTerm(new Flags(Flags.Flag.SEEN), false));
        for (int i = 0; i < msgs.length; i++)
        {
          // POP3 keeps no seen flag: a kept mail is known by its UID
          if (inbox instanceof POP3Folder && !handedOn.add(((POP3Folder)inbox).getUID(msgs[i]))) continue;
          fire(received, EmailUtil.fromMessage(msgs[i]), null);
          if (delete) msgs[i].setFlag(Flags.Flag.DELETED, true);
        }
      }
      finally
      {
        inbox.close(delete);
      }
    }
    finally
    {
      store.close();
    }
  }

  private final HashSet<String> handedOn = new HashSet<>();
}
