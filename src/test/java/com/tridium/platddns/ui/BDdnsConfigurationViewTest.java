package com.tridium.platddns.ui;

import static org.junit.Assert.assertEquals;

import com.tridium.platform.BSessionNavNode;
import com.tridium.platform.daemon.BDaemonSession;

import java.io.File;
import java.nio.file.Files;

import javax.baja.nav.BINavNode;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.xml.XParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BDdnsConfigurationViewTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /** A daemon with the ddns servlet gets the DDNS node; its view shows the daemon's settings and sends the edited ones back. */
  @Test public void nodeOpensViewThatLoadsAndSaves() throws Exception
  {
    File root = tmp.getRoot();
    new File(root, "daemon").mkdirs();
    Files.write(new File(root, "daemon/ddns.xml").toPath(), "<ddns hostname='me.example' user='u'/>".getBytes("UTF-8"));
    Files.write(new File(root, "daemon/host.xml").toPath(), "<host servlets='gprs'/>".getBytes("UTF-8"));
    BDaemonSession session = new BDaemonSession(root);
    assertEquals(0, ddnsNodes(session));
    Files.write(new File(root, "daemon/host.xml").toPath(), "<host servlets='gprs ddns'/>".getBytes("UTF-8"));
    session.reloadHostProperties(0);
    assertEquals(1, ddnsNodes(session));

    BDdnsConfigurationView view = new BDdnsConfigurationView();
    view.loadValue(session);
    BTextField[] fields = ((BGridPane)((BBorderPane)view.getContent()).getContent()).getChildren(BTextField.class);
    assertEquals("me.example", fields[0].getText());
    fields[1].setText("admin");
    view.saveValue();
    assertEquals("admin", XParser.make(new File(root, "daemon/ddns.xml")).parse().get("user"));
  }

  /** A setting holding '&', '=', '+' or a space reaches the daemon whole. */
  @Test public void savesValuesWithQuerySyntaxWhole() throws Exception
  {
    File root = tmp.getRoot();
    new File(root, "daemon").mkdirs();
    Files.write(new File(root, "daemon/ddns.xml").toPath(), "<ddns user='u' password='p'/>".getBytes("UTF-8"));
    BDdnsConfigurationView view = new BDdnsConfigurationView();
    view.loadValue(new BDaemonSession(root));
    BTextField[] fields = ((BGridPane)((BBorderPane)view.getContent()).getContent()).getChildren(BTextField.class);
    fields[1].setText("a&b=c d+e");
    view.saveValue();
    assertEquals("a&b=c d+e", XParser.make(new File(root, "daemon/ddns.xml")).parse().get("password"));
  }

  private static int ddnsNodes(BDaemonSession session)
  {
    int n = 0;
    for (BINavNode node : session.getNavChildren())
      if (node instanceof BSessionNavNode && ((BSessionNavNode)node).getViewType() == BDdnsConfigurationView.TYPE) n++;
    return n;
  }
}
