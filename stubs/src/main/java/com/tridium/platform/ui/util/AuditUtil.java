// Stand-in for the host platform's audit of settings views: each changed setting is a line of the audit file <user home>/audit/<name>.txt, which a command shows.
package com.tridium.platform.ui.util;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.baja.naming.BHost;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BTextEditorPane;

public class AuditUtil
{
  /** Add a line to the audit file for each property whose value differs between the old and new settings. */
  public static void audit(String name, BHost host, Type type, BComplex oldValue, BComplex newValue)
    throws Exception
  {
    File f = file(name);
    f.getParentFile().mkdirs();
    try (FileWriter out = new FileWriter(f, true))
    {
      Property[] props = newValue.getPropertiesArray();
      for (int i = 0; i < props.length; i++)
      {
        String was = String.valueOf(oldValue.get(props[i].getName()));
        String now = String.valueOf(newValue.get(props[i]));
        if (!was.equals(now))
          out.write(BAbsTime.now() + " " + host.getHostname() + " " + type + " " + props[i].getName() + ": " + was + " -> " + now + "\n");
      }
    }
  }

  static File file(String name) { return new File(Sys.getUserHome(), "audit" + File.separator + name + ".txt"); }

  /** Shows the audit file of the name. */
  public static class ViewAuditCommand extends Command
  {
    public ViewAuditCommand(String name, BWidget owner)
    {
      super(owner, "Audit");
      this.name = name;
    }

    public boolean auditFileExists() { return file(name).exists(); }

    public CommandArtifact doInvoke()
      throws Exception
    {
      String text = new String(Files.readAllBytes(file(name).toPath()), "UTF-8");
      BDialog.open(getOwner(), name, new BTextEditorPane(text, 20, 80, false), BDialog.OK);
      return null;
    }

    private final String name;
  }
}
