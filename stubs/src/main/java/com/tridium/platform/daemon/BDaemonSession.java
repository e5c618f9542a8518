// Stand-in for the host platform's session with a platform daemon: this stand-in's daemon keeps the host's files, and its settings, under a local directory, which plays the host's "/".
package com.tridium.platform.daemon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import javax.baja.naming.BISession;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XWriter;

import com.tridium.platform.daemon.message.DaemonMessage;

public class BDaemonSession extends BComponent implements BISession
{
  public BDaemonSession(File root)
  {
    this.root = root;
    fileSpace = new BDaemonFileSpace(root);
  }

  public BDaemonSession() { this(new File(".")); }

  /** The daemon host's files. */
  public BDaemonFileSpace getFileSpace() { return fileSpace; }

  /** What the daemon reports of its host. */
  public HostProperties getHostProperties() { return hostProperties; }
  private final HostProperties hostProperties = new HostProperties(this);

  /** Ask the daemon for its host properties again. */
  public void reloadHostProperties(int timeout) throws Exception { hostProperties.reset(); }

  /**
   * What the daemon reports of its host: the attributes of daemon/host.xml
   * under its directory, read when first asked.
   */
  public static class HostProperties
  {
    HostProperties(BDaemonSession session) { this.session = session; }

    /** The host's operating system: host.xml's "osName", else this machine's. */
    public String getOsName() { return values().get("osName", System.getProperty("os.name")); }

    /** Does the daemon serve the servlet (one of host.xml's space-separated "servlets")? */
    public boolean supportsServlet(String name) { return (" " + values().get("servlets", "") + " ").contains(" " + name + " "); }

    /** May the user change the host (host.xml's "access" is not "restricted")? */
    public boolean hasFullAccess() { return !values().get("access", "full").equals("restricted"); }

    /** May the daemon restart its stations without a reboot (host.xml's "allowStationRestart", default true)? */
    public boolean getAllowStationRestart() { return values().getb("allowStationRestart", true); }

    /** When the daemon last started; it changes when the daemon restarts. */
    public String getSessionTimestamp() { if (timestamp == null) timestamp = session.started; return timestamp; }

    /** Forget what was read; the next call asks the daemon again. */
    public void reset() { values = null; timestamp = null; }

    private XElem values()
    {
      if (values == null)
      {
        try { values = session.read("host"); }
        catch (Exception e) { values = new XElem("host"); }
      }
      return values;
    }

    private final BDaemonSession session;
    private XElem values;
    private String timestamp;
  }

  /** The daemon reboots its host: its apps stop and it starts again. */
  public void sendRebootRequest()
    throws Exception
  {
    com.tridium.platform.daemon.BAppSurrogate.stopAllApps(this, null, null, null);
    restart();
  }

  /** The daemon starts again, with a new session timestamp. */
  void restart() { started = Long.toString(System.nanoTime()); }

  String started = Long.toString(System.nanoTime());

  /** The nav nodes of the session: its children and those its node factories add. */
  public javax.baja.nav.BINavNode[] getNavChildren()
  {
    return com.tridium.platform.BSessionNavNodeFactory.addNavNodes(this, super.getNavChildren());
  }

  /**
   * Sends a message. This stand-in's daemon keeps each setting message's values in
   * daemon/NAME.xml under its directory: "NAME?update=true&amp;k=v&amp;..." sets the
   * attributes k... there (v URL-decoded, as a web server does). A command without
   * values is noted there as "received" (its time); "refreshDaemonBinaries" also
   * restarts the daemon.
   */
  public void sendMessage(DaemonMessage message)
    throws Exception
  {
    String[] parts = message.getMessageString().split("[?&]");
    if (parts.length < 2)
    {
      parts = new String[] { parts[0], "received=" + javax.baja.sys.BAbsTime.now().encodeToString() };
      if (parts[0].equals("refreshDaemonBinaries")) restart();
    }
    XElem values = read(parts[0]);
    for (int i = 1; i < parts.length; i++)
    {
      int eq = parts[i].indexOf('=');
      if (eq > 0 && !parts[i].startsWith("update=")) values.setAttr(parts[i].substring(0, eq), java.net.URLDecoder.decode(parts[i].substring(eq + 1), "UTF-8"));
    }
    File f = settings(parts[0]);
    f.getParentFile().mkdirs();
    XWriter out = new XWriter(f);
    values.write(out);
    out.close();
  }

  public void sendMessage(DaemonMessage message, int timeout) throws Exception { sendMessage(message); }

  /** The daemon's reply to a message: the values kept for it, as XML. */
  public InputStream getInputStream(DaemonMessage message, int timeout)
    throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    XWriter out = new XWriter(bytes);
    read(message.getMessageString().split("\\?")[0]).write(out);
    out.flush();
    return new ByteArrayInputStream(bytes.toByteArray());
  }

  File settings(String name) { return new File(root, "daemon" + File.separator + name + ".xml"); }

  XElem read(String name)
    throws Exception
  {
    File f = settings(name);
    return f.exists() ? XParser.make(f).parse() : new XElem(name);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaemonSession.class);

  final File root;
  private final BDaemonFileSpace fileSpace;
}
