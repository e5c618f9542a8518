// Stand-in for the host installer's installable: a part with the file it puts on the platform.
package com.tridium.install.installable;

import com.tridium.install.part.BPart;

import javax.baja.file.FilePath;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BInstallable extends BObject
{
  public BInstallable(BPart part, FilePath path, byte[] content)
  {
    this.part = part;
    this.path = path;
    this.content = content;
  }

  public BInstallable() { this(null, null, null); }

  /** The part installed, or null for a plain file. */
  public BPart getPart() { return part; }

  /** Where the file goes on the platform. */
  public FilePath getFilePath() { return path; }

  public byte[] getContent() { return content; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInstallable.class);

  private final BPart part;
  private final FilePath path;
  private final byte[] content;
}
