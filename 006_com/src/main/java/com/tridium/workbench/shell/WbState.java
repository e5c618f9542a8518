/*
 * Holds one frame's window layout (bounds, maximized flag, split position, side bar pickle and
 * three toggle settings) per profile type, cached in a static map for the life of the process. get
 * creates an entry once, filling it from an XML file in the user home if one exists, or else from
 * the profile. load pushes the cached values into a frame, and save reads them back from the frame
 * before writing the file, so the file always reflects the frame's last captured layout.
 */
package com.tridium.workbench.shell;

import com.tridium.ui.awt.AwtUiEnv;

import java.awt.Rectangle;
import java.io.File;
import java.util.HashMap;

import javax.baja.gx.BRectGeom;
import javax.baja.gx.IRectGeom;
import javax.baja.sys.BDouble;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbProfile;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XWriter;

/**
 * This class contains the non-serializable state for a wb frame.
 */
public class WbState
{

  /**
   * A saved file takes precedence over profile defaults; later calls for the same profile type
   * return the same instance without rereading anything.
   */
  public static WbState get(BWbProfile profile)
  {
    Type type = profile.getType();
    WbState s = (WbState)byProfile.get(type);
    if (s == null)
    {
      s = new WbState(type);
      if (s.file.exists())
        s.loadFromFile();
      else
        s.loadFromProfile(profile);
      byProfile.put(type, s);
    }
    return s;
  }

  public static void load(BNiagaraWbFrame shell)
  {
    WbState s = get(shell.getProfile());
    s.loadToShell(shell);
  }

  public static void save(BNiagaraWbFrame shell)
  {
    WbState s = get(shell.getProfile());
    s.saveFromShell(shell);
    s.saveToFile();
  }

  /**
   * The file name comes from the profile's type name, so a type named X is stored as wb-X.xml in
   * the user home.
   */
  public WbState(Type profile)
  {
    this.profile = profile;
    this.file = new File(Sys.getUserHome(), "wb-" + profile.getTypeName() + ".xml");
  }

  /**
   * Only the side bar pickle is seeded here; every other field keeps its declared default.
   */
  public void loadFromProfile(BWbProfile profile)
  {
    if (profile.hasSideBar())
    {
      BSideBarPane sidebar = new BSideBarPane();
      sidebar.initFromProfile(profile);
      this.sideBarPickle = sidebar.pickle();
    }
  }

  public void loadToShell(BNiagaraWbFrame shell)
  {
    BWbPane pane = shell.pane;
    WbCommands commands = shell.commands;

    // When maximized, the stored bounds are ignored and the restore size is centered at 75% of the
    // screen; a 1920x1080 screen gives 240, 135, 1440, 810.
    if (!maximized)
    {
      shell.frame.setBounds((int)bounds.x, (int)bounds.y, (int)bounds.width, (int)bounds.height);
    }
    else
    {
      ((AwtUiEnv)AwtUiEnv.get()).setMaximized(shell.frame, true);
      IRectGeom b = ((AwtUiEnv)AwtUiEnv.get()).getDefaultScreenBounds();
      shell.frame.setBounds((int)(b.width() * 0.125), (int)(b.height() * 0.125), (int)(b.width() * 0.75), (int)(b.height() * 0.75));
    }

    pane.setSplitPosition( hsplitPos );

    // The pickle is applied only when the pane actually has a side bar.
    if(pane.sideBar != null)
          pane.sideBar.unpickle( sideBarPickle );
    
    commands.showSideBar.setSelected(showSideBar);
    commands.console.setSelected(showConsole);
    commands.pathBarUsesNavFile.setSelected(pathBarUsesNavFile);
  }

  public void saveFromShell(BNiagaraWbFrame shell)
  {
    Rectangle r = shell.getFrameBounds();
    BWbPane pane = shell.pane;
    WbCommands commands = shell.commands;

    maximized = ((AwtUiEnv)AwtUiEnv.get()).isMaximized(shell.frame);
    bounds = BRectGeom.make(r.x, r.y, r.width, r.height );

    hsplitPos = pane.getSplitPosition();
    // An empty pickle is stored when the pane has no side bar.
    sideBarPickle  = pane.sideBar != null ? pane.sideBar.pickle() : "";

    showSideBar   = commands.showSideBar.isSelected();
    showConsole = commands.console.isSelected();
    pathBarUsesNavFile = commands.pathBarUsesNavFile.isSelected();
  }

  /**
   * Each read passes the current field value as its default, so a missing element leaves that
   * field unchanged; an exception stops the reads at the failing field and keeps the earlier ones.
   */
  public void loadFromFile()
  {
    try
    {
      XElem root = XParser.make(file).parse();
      bounds               = load(root, "bounds", bounds);
      maximized            = load(root, "maximized", "false").equals("true");
      hsplitPos            = load(root, "hsplitPos", hsplitPos);
      sideBarPickle        = load(root, "sideBarPickle", sideBarPickle);
      showSideBar          = load(root, "showSideBar", showSideBar);
      showConsole          = load(root, "showConsole", showConsole);
      pathBarUsesNavFile   = load(root, "pathBarUsesNavFile", pathBarUsesNavFile);
    }
    catch(Exception e) { e.printStackTrace(); }
  }

  public void saveToFile()
  {
    XWriter out = null;
    try
    {
      out = new XWriter(file);
      // The root element carries a version and the current clock time; the profile element is
      // written but loadFromFile never reads it back.
      out.w("<WbState version='1.0' timestamp='").safe(""+Clock.time()).w("'>\n");
      save(out, "profile", profile);
      save(out, "bounds",  bounds.encodeToString());
      save(out, "maximized", maximized ? "true" : "false");
      save(out, "hsplitPos",  BDouble.encode(hsplitPos));
      save(out, "sideBarPickle", sideBarPickle);
      save(out, "showSideBar", ""+showSideBar);
      save(out, "showConsole", ""+showConsole);
      save(out, "pathBarUsesNavFile", ""+pathBarUsesNavFile);
      out.w("</WbState>\n");
    }
    catch(Exception e) { e.printStackTrace(); }
    finally
    {
      if (out != null)
        try { out.close(); } catch(Exception e) { e.printStackTrace(); }
    }
  }

  /**
   * Returns def when the element is missing, and also when it has no value attribute.
   */
  String load(XElem root, String name, String def)
  {
    XElem elem = root.elem(name);
    if (elem == null) return def;
    return elem.get("value", def);
  }

  boolean load(XElem root, String name, boolean def)
  {
    return load(root, name, ""+def).equals("true");
  }

  /**
   * The value round-trips through the BDouble string encoding, which saveToFile also uses.
   */
  double load(XElem root, String name, double def)
  {
    return BDouble.decode(load(root, name, BDouble.encode(def)));
  }

  BRectGeom load(XElem root, String name, BRectGeom def)
  {
    return BRectGeom.make(load(root, name, def.encodeToString()));
  }

  /**
   * Each value becomes one element of the form <name value='...'/>, with the text passed through
   * safe() before it is written.
   */
  void save(XWriter out, String name, Object value)
  {
    out.w("  <").w(name).w(" value='").safe(value.toString()).w("'/>\n");
  }

  final Type profile;
  final File file;

  BRectGeom bounds = defBounds;
  boolean maximized = false;
  double hsplitPos = 25;
  String sideBarPickle  = "";
  boolean showSideBar = true;
  boolean showConsole = false;
  boolean pathBarUsesNavFile = true;

  /**
   * Maps a profile Type to its WbState.
   */
  static HashMap byProfile = new HashMap();

  static BRectGeom defBounds = BRectGeom.make(50, 50, 800, 600);

}
