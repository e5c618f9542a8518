// Stand-in for the host framework's growable byte buffer.
package javax.baja.nre.util;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class ByteBuffer implements DataInput, DataOutput
{
  public ByteBuffer(int capacity) { buf = new byte[Math.max(capacity, 1)]; }
  public ByteBuffer() { this(64); }
  /** A buffer holding these bytes, read from the start. */
  public ByteBuffer(byte[] bytes) { buf = bytes.length == 0 ? new byte[1] : bytes.clone(); len = bytes.length; }

  public void write(int b)
  {
    if (len == buf.length) buf = Arrays.copyOf(buf, 2 * len);
    buf[len++] = (byte)b;
  }

  public void writeByte(int b) { write(b); }

  public void reset() { len = 0; pos = 0; }

  public int getLength() { return len; }

  /** A copy of the bytes written. */
  public byte[] getBytes() { return Arrays.copyOf(buf, len); }
  public byte[] toByteArray() { return getBytes(); }

  // DataOutput and DataInput: writes append, reads go on from the last read
  public void write(byte[] b) { write(b, 0, b.length); }
  public void write(byte[] b, int off, int n) { for (int i = 0; i < n; i++) write(b[off + i]); }
  public void writeBoolean(boolean v) throws IOException { out.writeBoolean(v); }
  public void writeShort(int v) throws IOException { out.writeShort(v); }
  public void writeChar(int v) throws IOException { out.writeChar(v); }
  public void writeInt(int v) throws IOException { out.writeInt(v); }
  public void writeLong(long v) throws IOException { out.writeLong(v); }
  public void writeFloat(float v) throws IOException { out.writeFloat(v); }
  public void writeDouble(double v) throws IOException { out.writeDouble(v); }
  public void writeBytes(String s) throws IOException { out.writeBytes(s); }
  public void writeChars(String s) throws IOException { out.writeChars(s); }
  public void writeUTF(String s) throws IOException { out.writeUTF(s); }
  public void readFully(byte[] b) throws IOException { in.readFully(b); }
  public void readFully(byte[] b, int off, int n) throws IOException { in.readFully(b, off, n); }
  public int skipBytes(int n) throws IOException { return in.skipBytes(n); }
  public boolean readBoolean() throws IOException { return in.readBoolean(); }
  public byte readByte() throws IOException { return in.readByte(); }
  public int readUnsignedByte() throws IOException { return in.readUnsignedByte(); }
  public short readShort() throws IOException { return in.readShort(); }
  public int readUnsignedShort() throws IOException { return in.readUnsignedShort(); }
  public char readChar() throws IOException { return in.readChar(); }
  public int readInt() throws IOException { return in.readInt(); }
  public long readLong() throws IOException { return in.readLong(); }
  public float readFloat() throws IOException { return in.readFloat(); }
  public double readDouble() throws IOException { return in.readDouble(); }
  @SuppressWarnings("deprecation")
  public String readLine() throws IOException { return in.readLine(); }
  public String readUTF() throws IOException { return in.readUTF(); }

  private final DataOutputStream out = new DataOutputStream(new OutputStream() { public void write(int b) { ByteBuffer.this.write(b); } });
  private final DataInputStream in = new DataInputStream(new InputStream() { public int read() { return pos < len ? buf[pos++] & 0xff : -1; } });
  private int pos;

  private byte[] buf;
  private int len;
}
