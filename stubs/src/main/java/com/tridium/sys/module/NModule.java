// Stand-in for the host runtime's module: a module jar, named and versioned by the META-INF/module/<module>.xml it holds.
package com.tridium.sys.module;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public class NModule
{
  /** Reads the module file of the jar; a jar without one has an empty name and version. */
  public NModule(File jar) throws IOException
  {
    XElem m = null;
    try (JarFile f = new JarFile(jar))
    {
      for (Enumeration<JarEntry> e = f.entries(); e.hasMoreElements() && m == null;)
      {
        JarEntry je = e.nextElement();
        if (je.getName().startsWith("META-INF/module/") && je.getName().endsWith(".xml"))
          try (InputStream in = f.getInputStream(je)) { m = XParser.make(in).parse(); }
          catch (Exception ex) { throw new IOException("bad module file in " + jar, ex); }
      }
    }
    name = m == null ? "" : m.get("name", "");
    vendorVersion = m == null ? "" : m.get("vendorVersion", "");
  }

  /** A module read from the registry. */
  public NModule(String name, String vendorVersion)
  {
    this.name = name;
    this.vendorVersion = vendorVersion;
  }

  public String getModuleName() { return name; }
  public String getVendorVersion() { return vendorVersion; }

  private final String name;
  private final String vendorVersion;
}
