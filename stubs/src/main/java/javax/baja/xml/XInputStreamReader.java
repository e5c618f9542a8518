// Stand-in for the host framework's XML reader: reads a text stream whose encoding it sniffs from a byte order mark (UTF-8 without one), unzipping the first entry of a zipped stream.
package javax.baja.xml;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.zip.ZipInputStream;

public class XInputStreamReader
  extends Reader
{
  public XInputStreamReader(InputStream in) throws IOException
  {
    BufferedInputStream b = new BufferedInputStream(in);
    b.mark(4);
    int c0 = b.read(), c1 = b.read();
    b.reset();
    if (c0 == 'P' && c1 == 'K')
    {
      ZipInputStream zip = new ZipInputStream(b);
      zip.getNextEntry();
      b = new BufferedInputStream(zip);
      zipped = true;
    }
    b.mark(4);
    int b0 = b.read(), b1 = b.read(), b2 = b.read();
    b.reset();
    if (b0 == 0xff && b1 == 0xfe) { encoding = "UTF-16LE"; b.skip(2); }
    else if (b0 == 0xfe && b1 == 0xff) { encoding = "UTF-16BE"; b.skip(2); }
    else if (b0 == 0xef && b1 == 0xbb && b2 == 0xbf) { encoding = "UTF-8"; b.skip(3); }
    else encoding = "UTF-8";
    reader = new InputStreamReader(b, encoding);
  }

  public String getEncoding() { return encoding; }
  public boolean isZipped() { return zipped; }

  public int read(char[] buf, int off, int len) throws IOException { return reader.read(buf, off, len); }
  public void close() throws IOException { reader.close(); }

  private final Reader reader;
  private final String encoding;
  private boolean zipped;
}
