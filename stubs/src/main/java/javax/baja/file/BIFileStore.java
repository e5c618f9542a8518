// Stand-in for the host framework's file store: where a file's bytes live.
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.sys.BAbsTime;

public interface BIFileStore
{
  String getFileName();
  boolean exists();
  boolean isDirectory();
  long getSize();
  BAbsTime getLastModified();
  boolean isReadonly();
  InputStream getInputStream() throws IOException;
  OutputStream getOutputStream() throws IOException;
  byte[] read() throws IOException;
  void write(byte[] content) throws IOException;
  void delete() throws IOException;
}
