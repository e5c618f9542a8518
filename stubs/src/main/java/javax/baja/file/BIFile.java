// Stand-in for the host framework's file: a named file in a file space, read and written through its store.
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;

public interface BIFile extends javax.baja.nav.BINavNode
{
  FilePath getFilePath();
  String getFileName();
  String getExtension();
  BIFileStore getStore();
  BFileSpace getFileSpace();
  boolean isDirectory();
  long getSize();
  BAbsTime getLastModified();
  boolean isReadonly();
  InputStream getInputStream() throws IOException;
  OutputStream getOutputStream() throws IOException;
  byte[] read() throws IOException;
  void write(byte[] content) throws IOException;
  void delete() throws IOException;
  BOrd getAbsoluteOrd();
  String getMimeType();

  /** Is the file cut to the clipboard, waiting to be moved by a paste? */
  default boolean isPendingMove()
  {
    javax.baja.space.Mark m = javax.baja.space.Mark.getCurrent();
    if (m == null || !m.isPendingMove()) return false;
    for (BOrd o : m.getOrds()) if (o.equals(getNavOrd())) return true;
    return false;
  }
}
