package javax.baja.email;

import static org.junit.Assert.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import com.tridium.email.MailPlatformHandler;
import com.tridium.email.alarm.BEmailRecipient;

import java.util.ArrayList;
import java.util.List;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.naming.BOrdList;
import javax.baja.security.BPassword;
import javax.baja.status.BStatus;
import javax.baja.sys.BBlob;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Subscriber;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The licence manager refuses tridium/email, which BAbstractService checks when the
 * service starts; these tests start the accounts and call serviceStarted() themselves,
 * the code that runs after that check.
 */
public class EmailServiceTest
{
  @Before
  public void startServers()
  {
    mail = new GreenMail(new ServerSetup[] {
      new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort(),
      new ServerSetup(0, "127.0.0.1", "pop3").dynamicPort(),
      new ServerSetup(0, "127.0.0.1", "imap").dynamicPort() });
    mail.start();
    mail.setUser("bob@127.0.0.1", "bob", "secret");
    mail.setUser("ann@127.0.0.1", "ann", "secret");
  }

  @After
  public void stopServers() throws Exception
  {
    service.serviceStopped();
    mail.stop();
  }

  @Test
  public void sendDeliversMailWithAttachmentsAndHeaders() throws Exception
  {
    outgoing("");

    BEmail email = new BEmail();
    email.setFrom(BEmailAddress.make("station@127.0.0.1", "Station"));
    email.setTo(BEmailAddressList.make(new BEmailAddress[] { BEmailAddress.make("bob@127.0.0.1", "Bob") }));
    email.setCc(BEmailAddressList.make(new BEmailAddress[] { BEmailAddress.make("ann@127.0.0.1", "") }));
    email.setSubject("Boiler alarm");
    email.setBody(new BTextPart("", "Boiler 2 is down"));
    email.getAttachments().add(null, new BTextPart("log.txt", "line 1"));
    email.getAttachments().add(null, new BBlobPart("data.bin", BBlob.make(new byte[] { 0, 1, (byte)0xff })));
    email.getHeaders().addHeader("X-Station", "plant");
    service.send(email);

    MimeMessage[] got = mail.getReceivedMessages();
    assertEquals(2, got.length);   // bob and ann
    MimeMessage m = got[0];
    assertEquals("Boiler alarm", m.getSubject());
    assertEquals("Station <station@127.0.0.1>", m.getFrom()[0].toString());
    assertEquals("Bob <bob@127.0.0.1>", m.getRecipients(Message.RecipientType.TO)[0].toString());
    assertEquals("ann@127.0.0.1", m.getRecipients(Message.RecipientType.CC)[0].toString());
    assertEquals("plant", m.getHeader("X-Station")[0]);
    Multipart parts = (Multipart)m.getContent();
    assertEquals(3, parts.getCount());
    assertEquals("Boiler 2 is down", parts.getBodyPart(0).getContent());
    assertEquals("log.txt", parts.getBodyPart(1).getFileName());
    assertEquals("line 1", parts.getBodyPart(1).getContent());
    assertEquals("data.bin", parts.getBodyPart(2).getFileName());
    assertArrayEquals(new byte[] { 0, 1, (byte)0xff }, parts.getBodyPart(2).getInputStream().readAllBytes());
  }

  @Test
  public void pollReadsPop3AndImapAndKeepsOrDeletes() throws Exception
  {
    send("bob@127.0.0.1, ann@127.0.0.1", "Hello", "body text");
    BIncomingAccount pop3 = incoming("pop3", "bob", BDeliveryPolicy.keep);
    BIncomingAccount imap = incoming("imap", "ann", BDeliveryPolicy.delete);
    List<BEmail> received = listen(pop3, imap);

    pop3.poll();
    imap.poll();
    assertEquals(2, received.size());
    for (BEmail e : received)
    {
      assertEquals("Hello", e.getSubject());
      assertEquals("station@127.0.0.1", e.getFrom().getAddress());
      assertEquals("body text", e.getBody().toString().trim());
      assertEquals(2, e.getTo().getAddresses().length);
      assertEquals("Hello", e.getHeaders().getHeader("subject")[0].getValue());
    }
    assertEquals(1, inbox("bob"));   // kept
    assertEquals(0, inbox("ann"));   // deleted
  }

  @Test
  public void pop3KeptMailIsHandedOnOnce() throws Exception
  {
    BIncomingAccount pop3 = incoming("pop3", "bob", BDeliveryPolicy.keep);
    List<BEmail> received = listen(pop3);
    send("bob@127.0.0.1", "first", "first");
    pop3.poll();
    pop3.poll();
    send("bob@127.0.0.1", "second", "second");
    pop3.poll();
    assertEquals(2, received.size());
    assertEquals("first", received.get(0).getSubject());
    assertEquals("second", received.get(1).getSubject());
  }

  /** Alarms of a class linked to the recipient, as the appliance app links JCAlarmClass, are mailed to each of its addresses. */
  @Test
  public void emailRecipientMailsEachAlarmRoutedToIt() throws Exception
  {
    outgoing("station@127.0.0.1");
    BEmailRecipient recipient = new BEmailRecipient();
    service.add("EmailRecipient", recipient);
    BAlarmService alarms = new BAlarmService();
    alarms.add("JCAlarmClass", new BAlarmClass());
    recipient.linkTo((BAlarmClass)alarms.get("JCAlarmClass"), BAlarmClass.alarm, BEmailRecipient.routeAlarm);
    try { alarms.routeAlarm(alarm("slot:/Boiler1", BSourceState.offnormal)); fail(); }
    catch (BajaRuntimeException e) { assertTrue(e.getMessage(), e.getMessage().contains("No recipient addresses")); }
    assertEquals(0, mail.getReceivedMessages().length);

    recipient.setToAddresses((BEmailAddressList)BEmailAddressList.DEFAULT.decodeFromString("bob@127.0.0.1, Ann <ann@127.0.0.1>"));
    alarms.routeAlarm(alarm("slot:/Boiler1", BSourceState.offnormal));
    alarms.routeAlarm(alarm("slot:/Pump2", BSourceState.fault));
    MimeMessage[] got = mail.getReceivedMessages();
    assertEquals(4, got.length);   // two alarms, each to bob and ann
    int boiler = 0;
    for (MimeMessage m : got)
    {
      boolean b = m.getSubject().contains("Boiler1");
      String source = b ? "slot:/Boiler1" : "slot:/Pump2", state = b ? "offnormal" : "fault";
      if (b) boiler++;
      assertEquals("station@127.0.0.1", m.getFrom()[0].toString());
      assertEquals(2, m.getRecipients(Message.RecipientType.TO).length);
      assertTrue(m.getSubject(), m.getSubject().startsWith("JCAlarmClass " + state + " alarm: " + source + " at 05-Mar-24 7:30 AM"));
      String body = (String)m.getContent();
      assertTrue(body, body.contains("Source: " + source) && body.contains("Alarm class: JCAlarmClass") && body.contains("State: " + state) && body.contains("Time: 05-Mar-24 7:30 AM"));
    }
    assertEquals(2, boiler);
  }

  @Test
  public void pollerRunsAtItsRateAndFailuresSetDown() throws Exception
  {
    BIncomingAccount pop3 = incoming("pop3", "bob", BDeliveryPolicy.keep);
    service.serviceStarted();
    Thread.sleep(1600);
    assertFalse(pop3.getLastPollSuccess().isNull());
    assertTrue(pop3.getStatus().isOk());

    mail.stop();
    Thread.sleep(1200);
    assertTrue(pop3.getStatus().isDown());
    assertFalse(pop3.getLastPollFailure().isNull());
    assertTrue(pop3.getLastPollFailureCause(), pop3.getLastPollFailureCause().contains("MessagingException"));
  }

  @Test
  public void sessionsCarryAuthenticationAndTimeout() throws Exception
  {
    BOutgoingAccount out = account(new BOutgoingAccount(), "smtp", "bob");
    out.setUseAuthentication(true);
    out.setConnectionTimeout(BRelTime.makeSeconds(5));
    Session s = MailPlatformHandler.getInstance().getOutgoingSession(out);
    assertEquals("127.0.0.1", s.getProperty("mail.smtp.host"));
    assertEquals("true", s.getProperty("mail.smtp.auth"));
    assertEquals("5000", s.getProperty("mail.smtp.timeout"));
    PasswordAuthentication pa = s.requestPasswordAuthentication(null, 0, "smtp", null, null);
    assertEquals("bob", pa.getUserName());
    assertEquals("secret", pa.getPassword());

    BIncomingAccount in = incoming("pop3", "bob", BDeliveryPolicy.delete);
    assertEquals("false", MailPlatformHandler.getInstance().getIncomingSession(in, "pop3").getProperty("mail.pop3.rsetbeforequit"));
  }

  @Test
  public void updateStatusKeepsDownAndNeedsNoService() throws Exception
  {
    BIncomingAccount a = incoming("pop3", "bob", BDeliveryPolicy.keep);
    a.setStatus(BStatus.make(BStatus.DOWN));
    a.updateStatus();
    assertTrue(a.getStatus().isDown());

    BIncomingAccount alone = new BIncomingAccount();
    alone.setEnabled(false);
    alone.updateStatus();
    assertTrue(alone.getStatus().isDisabled());
  }

////////////////////////////////////////////////////////////////
// Helpers
////////////////////////////////////////////////////////////////

  private <T extends BEmailAccount> T account(T a, String protocol, String user)
  {
    a.setHostname("127.0.0.1");
    a.setPort(protocol.equals("smtp") ? mail.getSmtp().getPort() : protocol.equals("pop3") ? mail.getPop3().getPort() : mail.getImap().getPort());
    a.setAccount(user);
    a.setPassword(BPassword.make("secret"));
    a.setPollrate(BRelTime.makeSeconds(1));
    return a;
  }

  private BIncomingAccount incoming(String protocol, String user, BDeliveryPolicy policy)
  {
    BIncomingAccount a = account(new BIncomingAccount(), protocol, user);
    a.setProtocol(protocol);
    a.setDeliveryPolicy(policy);
    service.add(protocol + user, a);
    a.start();
    return a;
  }

  private static List<BEmail> listen(BIncomingAccount... accounts)
  {
    final List<BEmail> list = new ArrayList<>();
    Subscriber s = new Subscriber()
    {
      public void event(BComponentEvent e)
      {
        if (e.getId() == BComponentEvent.TOPIC_FIRED) list.add((BEmail)e.getValue());
      }
    };
    for (BIncomingAccount a : accounts) s.subscribe(a);
    return list;
  }

  private void outgoing(String user)
  {
    BOutgoingAccount out = account(new BOutgoingAccount(), "smtp", user);
    service.add("out", out);
    out.start();
  }

  /** Mails the text from station@127.0.0.1 to the addresses, through the SMTP server. */
  private void send(String to, String subject, String text) throws Exception
  {
    MimeMessage m = new MimeMessage(GreenMailUtil.getSession(mail.getSmtp().getServerSetup()));
    m.setFrom(new InternetAddress("station@127.0.0.1"));
    m.setRecipients(Message.RecipientType.TO, to);
    m.setSubject(subject);
    m.setText(text);
    Transport.send(m);
  }

  private static BAlarmRecord alarm(String source, BSourceState state)
  {
    BAlarmRecord rec = new BAlarmRecord();
    rec.setSource(BOrdList.make(source));
    rec.setAlarmClass("JCAlarmClass");
    rec.setSourceState(state);
    rec.setTimestamp(javax.baja.sys.BAbsTime.make(2024, javax.baja.sys.BMonth.march, 5, 7, 30));
    return rec;
  }

  private int inbox(String user) throws Exception
  {
    return mail.getManagers().getImapHostManager().getInbox(mail.getManagers().getUserManager().getUser(user)).getMessageCount();
  }

  private GreenMail mail;
  private final BEmailService service = new BEmailService();
}
