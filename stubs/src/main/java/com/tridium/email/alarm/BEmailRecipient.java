// Stand-in for the host email module's alarm recipient: mails each alarm routed to it to its addresses, through the email service it sits in.
package com.tridium.email.alarm;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.email.BEmail;
import javax.baja.email.BEmailAddressList;
import javax.baja.email.BEmailService;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEmailRecipient
  extends BComponent
{
  public static final Property toAddresses = newProperty(0, BEmailAddressList.DEFAULT, null);
  public static final Action routeAlarm = newAction(0, new BAlarmRecord(), null);

  public BEmailAddressList getToAddresses() { return (BEmailAddressList)get(toAddresses); }
  public void setToAddresses(BEmailAddressList v) { set(toAddresses, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmailRecipient.class);

  public void doRouteAlarm(BAlarmRecord rec)
  {
    BEmail mail = new BEmail();
    mail.setTo(getToAddresses());
    mail.setSubject("Alarm " + rec.getAlarmClass() + " " + rec.getSource());
    ((BEmailService)getParent()).send(mail);
  }
}
