package com.tridium.platddns.ui;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.message.DaemonMessage;
import com.tridium.platform.daemon.message.XmlResponseMessage;

import java.net.URLEncoder;
import java.util.ArrayList;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.view.BWbView;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * BDdnsConfigurationView shows the DDNS settings of the daemon behind
 * a daemon session, one field per setting the daemon's "ddns" servlet
 * reports, and sends the edited settings back to it.
 */
public class BDdnsConfigurationView extends BWbView
{
  @Override
  public Type getType() { return TYPE; }

  /**
   * Ask the daemon for its "ddns" settings and show each of them in a field.
   */
  @Override
  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    session = (BDaemonSession)value;
    XElem xml = XParser.make(session.getInputStream(new XmlResponseMessage()
    {
      public String getMessageString() { return "ddns"; }
    }, 0)).parse();

    names.clear();
    fields.clear();
    BGridPane grid = new BGridPane(2);
    for (int i = 0; i < xml.attrSize(); i++)
    {
      BTextField field = new BTextField(xml.attrValue(i), 30);
      linkTo(null, field, BTextField.textModified, setModified);
      names.add(xml.attrName(i));
      fields.add(field);
      grid.add(null, new BLabel(xml.attrName(i)));
      grid.add(null, field);
    }
    setContent(new BBorderPane(grid, 10, 10, 10, 10));
  }

  /**
   * Send the settings to the daemon as "ddns?update=true&amp;name=value...".
   */
  @Override
  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    final StringBuffer s = new StringBuffer("ddns?update=true");
    for (int i = 0; i < names.size(); i++)
      s.append('&').append(names.get(i)).append('=')
       .append(URLEncoder.encode(fields.get(i).getText(), "UTF-8").replace("+", "%20"));
    session.sendMessage(new DaemonMessage()
    {
      public String getMessageString() { return s.toString(); }
    });
    return value;
  }

  private BDaemonSession session;
  private final ArrayList<String> names = new ArrayList<>();
  private final ArrayList<BTextField> fields = new ArrayList<>();

  public static final Type TYPE = Sys.loadType(BDdnsConfigurationView.class);
}
