package com.tridium.email.alarm;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.email.BEmail;
import javax.baja.email.BEmailAddress;
import javax.baja.email.BEmailAddressList;
import javax.baja.email.BEmailService;
import javax.baja.email.BOutgoingAccount;
import javax.baja.email.BTextPart;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmailRecipient is an alarm recipient: each alarm routed to it is mailed
 * to its addresses through the email service it sits in, from the address
 * of the service's outgoing account.
 */
public class BEmailRecipient
  extends BComponent
{
  /**
   * The addresses each alarm is mailed to.
   */
  public static final Property toAddresses = newProperty(0, BEmailAddressList.DEFAULT, null);

  /**
   * Mail an alarm.
   */
  public static final Action routeAlarm = newAction(0, new BAlarmRecord(), null);

  public BEmailAddressList getToAddresses() { return (BEmailAddressList)get(toAddresses); }
  public void setToAddresses(BEmailAddressList v) { set(toAddresses, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmailRecipient.class);

  public void doRouteAlarm(BAlarmRecord rec)
  {
    BEmailService service = (BEmailService)getParent();
    BOutgoingAccount acct = service.getDefaultOutgoingAccount();
    String source = rec.getSource().encodeToString().replace('\n', ' ');
    String state = rec.getSourceState().getTag();
    String time = rec.getTimestamp().toString(null);

    BEmail mail = new BEmail();
    if (acct != null) mail.setFrom(BEmailAddress.make(acct.getAccount(), ""));
    mail.setTo(getToAddresses());
    mail.setSubject(rec.getAlarmClass() + " " + state + " alarm: " + source + " at " + time);
    mail.setBody(new BTextPart("", "Source: " + source + "\nAlarm class: " + rec.getAlarmClass()
      + "\nState: " + state + "\nTime: " + time + "\n"));
    service.send(mail);
  }
}
