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
  private final HostProperties hostProperties = new HostProperties();

  public static class HostProperties
  {
    /** The host's operating system: this machine's. */
    public String getOsName() { return System.getProperty("os.name"); }
  }

  /**
   * Sends a message. This stand-in's daemon keeps each setting message's values in
   * daemon/NAME.xml under its directory: "NAME?update=true&amp;k=v&amp;..." sets the
   * attributes k... there.
   */
  public void sendMessage(DaemonMessage message)
    throws Exception
  {
    String[] parts = message.getMessageString().split("[?&]");
    if (parts.length < 2) return;
    XElem values = read(parts[0]);
    for (int i = 1; i < parts.length; i++)
    {
      int eq = parts[i].indexOf('=');
      if (eq > 0 && !parts[i].startsWith("update=")) values.setAttr(parts[i].substring(0, eq), parts[i].substring(eq + 1));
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

  private File settings(String name) { return new File(root, "daemon" + File.separator + name + ".xml"); }

  private XElem read(String name)
    throws Exception
  {
    File f = settings(name);
    return f.exists() ? XParser.make(f).parse() : new XElem(name);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaemonSession.class);

  private final File root;
  private final BDaemonFileSpace fileSpace;
}
