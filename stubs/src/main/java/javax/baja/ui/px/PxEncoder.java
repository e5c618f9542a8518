// Stand-in for the host widget toolkit's px encoder: the XML writer of a px file.
package javax.baja.ui.px;

import java.io.File;
import java.io.IOException;

import javax.baja.xml.XWriter;

public class PxEncoder extends XWriter
{
  public PxEncoder(File file) throws IOException { super(file); }
}
