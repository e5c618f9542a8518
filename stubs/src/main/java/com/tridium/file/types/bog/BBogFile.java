// Stand-in for the host framework's .bog file: a file holding a component tree as a value document.
package com.tridium.file.types.bog;

import java.util.ArrayList;

import javax.baja.file.BDataFile;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.io.ValueDocDecoder;
import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBogFile
  extends BDataFile
{
  public BBogFile(BFileSpace space, FilePath path, BIFileStore store) { super(space, path, store); }

  /** A bog file of a store alone. */
  public BBogFile(BIFileStore store) { super(null, null, store); }

  /** The file opened as a space holding its root component. */
  public BBogSpace open()
    throws Exception
  {
    BBogSpace space = new BBogSpace(getFileName());
    space.setRootComponent(readRoot());
    return space;
  }

  /** Close the space the file was opened as: it holds nothing open. */
  public void close() {}

  /** The file's root component. */
  public BComponent readRoot()
    throws Exception
  {
    BValue v = new ValueDocDecoder(this).decodeDocument();
    if (!(v instanceof BComponent)) throw new java.io.IOException(getFileName() + " holds no component");
    return (BComponent)v;
  }

  /** The components under the root, by name. */
  public Mark readComponents()
    throws Exception
  {
    BComponent root = readRoot();
    ArrayList<BObject> values = new ArrayList<BObject>();
    ArrayList<String> names = new ArrayList<String>();
    for (Property p : root.getPropertiesArray())
    {
      BValue v = root.get(p);
      if (v instanceof BComponent) { values.add(v); names.add(p.getName()); }
    }
    return new Mark(values.toArray(new BObject[0]), names.toArray(new String[0]));
  }

  /** As a nav node (e.g. a palette): the components under its root, read once. */
  public boolean hasNavChildren() { return getNavChildren().length > 0; }

  public javax.baja.nav.BINavNode getNavChild(String navName) { return navRoot() == null ? null : navRoot().getNavChild(navName); }

  public javax.baja.nav.BINavNode[] getNavChildren() { return navRoot() == null ? new javax.baja.nav.BINavNode[0] : navRoot().getNavChildren(); }

  private synchronized BComponent navRoot()
  {
    if (navRoot == null)
    {
      try { navRoot = open().getRootComponent(); }
      catch (Exception e) { return null; }
    }
    return navRoot;
  }

  private BComponent navRoot;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBogFile.class);
}
