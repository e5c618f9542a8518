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

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBogFile.class);
}
