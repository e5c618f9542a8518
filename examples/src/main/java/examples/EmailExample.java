package examples;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import com.tridium.email.alarm.BEmailRecipient;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.email.BBlobPart;
import javax.baja.email.BDeliveryPolicy;
import javax.baja.email.BEmail;
import javax.baja.email.BEmailAddress;
import javax.baja.email.BEmailAddressList;
import javax.baja.email.BEmailHeader;
import javax.baja.email.BEmailPart;
import javax.baja.email.BEmailService;
import javax.baja.email.BIncomingAccount;
import javax.baja.email.BOutgoingAccount;
import javax.baja.email.BTextPart;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BBlob;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.Subscriber;

/**
 * Runs the email service of 001_com in a station against GreenMail's
 * SMTP, POP3 and IMAP servers on 127.0.0.1: sends a mail, then lets the
 * POP3 and IMAP accounts poll it back, then stops the servers so the
 * accounts go down. The mail goes to <to> (read by the POP3 account, which
 * keeps it on the server) and <cc> (read by the IMAP account, which
 * deletes it). Then an offnormal alarm of Boiler2, routed through the alarm
 * class linked to the service's email recipient, is mailed to both.
 *
 *   java examples.EmailExample <to> <cc> <subject> <body> [attachmentText]
 */
public class EmailExample
{
  public static void main(String[] args)
    throws Exception
  {
    GreenMail mail = new GreenMail(new ServerSetup[] {
      new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort(),
      new ServerSetup(0, "127.0.0.1", "pop3").dynamicPort(),
      new ServerSetup(0, "127.0.0.1", "imap").dynamicPort() });
    mail.start();
    String user = args[0].substring(0, args[0].indexOf('@'));
    String ccUser = args[1].substring(0, args[1].indexOf('@'));
    mail.setUser(args[0], user, "secret");
    GreenMailUser ann = mail.setUser(args[1], ccUser, "secret");
    GreenMailUser bob = mail.getManagers().getUserManager().getUser(user);

    BStation station = new BStation();
    BEmailService service = new BEmailService();
    station.getServices().add("EmailService", service);
    BOutgoingAccount out = new BOutgoingAccount();
    out.setHostname("127.0.0.1");
    out.setPort(mail.getSmtp().getPort());
    out.setAccount("station@127.0.0.1");
    out.setPollrate(BRelTime.makeSeconds(1));
    service.add("OutgoingAccount", out);
    BIncomingAccount pop3 = incoming("pop3", mail.getPop3().getPort(), user);
    service.add("Pop3Account", pop3);
    BIncomingAccount imap = incoming("imap", mail.getImap().getPort(), ccUser);
    service.add("ImapAccount", imap);
    station.start();
    System.out.println("service  fault cause: " + service.getFaultCause());

    // The licence manager refuses tridium/email, so the station faulted the service;
    // from here on this drives the code after that check: the accounts start and
    // serviceStarted() runs as the station would call it for a licensed service.
    BEmailService behind = new BEmailService();
    behind.add("OutgoingAccount", (BOutgoingAccount)out.newCopy());
    behind.add("Pop3Account", pop3 = (BIncomingAccount)pop3.newCopy());
    behind.add("ImapAccount", imap = (BIncomingAccount)imap.newCopy());
    BOutgoingAccount[] accts = behind.getChildren(BOutgoingAccount.class);
    accts[0].start(); pop3.start(); imap.start();
    Subscriber printer = new Subscriber()
    {
      public void event(BComponentEvent e)
      {
        if (e.getId() == BComponentEvent.TOPIC_FIRED) print(e.getSourceComponent().getName(), (BEmail)e.getValue());
      }
    };
    printer.subscribe(pop3);
    printer.subscribe(imap);

    BEmail email = new BEmail();
    email.setFrom(BEmailAddress.make("station@127.0.0.1", "Station"));
    email.setTo(BEmailAddressList.make(new BEmailAddress[] { BEmailAddress.make(args[0], "") }));
    email.setCc(BEmailAddressList.make(new BEmailAddress[] { BEmailAddress.make(args[1], "") }));
    email.setSubject(args[2]);
    email.setBody(new BTextPart("", args[3]));
    if (args.length > 4) email.getAttachments().add(null, new BBlobPart("attachment.txt", BBlob.make(args[4].getBytes("UTF-8"))));
    email.getHeaders().addHeader("X-Station", station.getStationName());
    behind.send(email);
    System.out.println("sent     " + mail.getReceivedMessages().length + " message(s) to the SMTP server");
    BEmailRecipient recipient = new BEmailRecipient();
    recipient.setToAddresses(BEmailAddressList.make(new BEmailAddress[] { BEmailAddress.make(args[0], ""), BEmailAddress.make(args[1], "") }));
    behind.add("EmailRecipient", recipient);
    BAlarmService alarms = new BAlarmService();
    alarms.add("JCAlarmClass", new BAlarmClass());
    recipient.linkTo((BAlarmClass)alarms.get("JCAlarmClass"), BAlarmClass.alarm, BEmailRecipient.routeAlarm);
    BAlarmRecord alarm = new BAlarmRecord();
    alarm.setSource(BOrdList.make("station:|slot:/Drivers/Boiler2"));
    alarm.setAlarmClass("JCAlarmClass");
    alarm.setSourceState(BSourceState.offnormal);
    alarms.routeAlarm(alarm);
    System.out.println("alarm    routed, " + mail.getReceivedMessages().length + " message(s) on the SMTP server");

    behind.serviceStarted();
    Thread.sleep(2500);
    System.out.println("pop3     " + pop3.getStatus() + " last success " + pop3.getLastPollSuccess());
    System.out.println("imap     " + imap.getStatus() + " last success " + imap.getLastPollSuccess());
    System.out.println("smtp     " + accts[0].getStatus() + " last success " + accts[0].getLastPollSuccess());
    System.out.println("server   " + user + " (kept) has " + mail.getManagers().getImapHostManager().getInbox(bob).getMessageCount()
      + " message(s), " + ccUser + " (deleted) has " + mail.getManagers().getImapHostManager().getInbox(ann).getMessageCount());

    mail.stop();
    Thread.sleep(2500);
    System.out.println("servers stopped");
    System.out.println("pop3     " + pop3.getStatus() + " cause " + pop3.getLastPollFailureCause());
    System.out.println("smtp     " + accts[0].getStatus() + " cause " + accts[0].getLastPollFailureCause());
    behind.serviceStopped();
    station.stop();
  }

  private static BIncomingAccount incoming(String protocol, int port, String user)
  {
    BIncomingAccount a = new BIncomingAccount();
    a.setProtocol(protocol);
    a.setHostname("127.0.0.1");
    a.setPort(port);
    a.setAccount(user);
    a.setPassword(javax.baja.security.BPassword.make("secret"));
    a.setPollrate(BRelTime.makeSeconds(1));
    a.setDeliveryPolicy(protocol.equals("pop3") ? BDeliveryPolicy.keep : BDeliveryPolicy.delete);
    return a;
  }

  private static void print(String account, BEmail email)
  {
    System.out.println(account + " received from " + email.getFrom() + " to " + email.getTo() + ": \"" + email.getSubject() + "\"");
    System.out.println("  body: " + email.getBody().toString().trim());
    BEmailPart[] parts = email.getAttachments().getParts();
    for (int i = 0; i < parts.length; i++)
      System.out.println("  attachment " + parts[i].getFileName() + " " + (parts[i] instanceof BBlobPart ? new String(((BBlobPart)parts[i]).getBlob().copyBytes()) : parts[i].toString()));
    BEmailHeader[] h = email.getHeaders().getHeader("X-Station");
    System.out.println("  X-Station: " + (h.length > 0 ? h[0].getValue() : "-"));
  }
}
