// Stand-in for the host framework's synthetic module file: a ".sjar" zip holding a module's META-INF/module.xml and its files.
package com.tridium.sys.module;

import javax.baja.file.BFileSpace;
import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.file.zip.BZipFile;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSyntheticModuleFile
  extends BZipFile
{
  public BSyntheticModuleFile(BFileSpace space, FilePath path, BIFileStore store) { super(space, path, store); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSyntheticModuleFile.class);
}
