// Stand-in for the host framework's nav file decoder: reads a nav file (<nav><node name ord icon>...</node></nav>) into its tree.
package javax.baja.nav;

import javax.baja.file.BIFile;

public class NavFileDecoder
{
  public NavFileDecoder(BIFile file) { this.file = file; }

  /** The nav file's tree. */
  public BNavFileSpace decodeDocument() throws Exception { return new BNavFileSpace(file); }

  private final BIFile file;
}
