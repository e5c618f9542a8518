// Stand-in for the host framework's component model: an immutable value with a string and binary encoding.
package javax.baja.sys;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class BSimple extends BValue implements javax.baja.io.BIEncodable
{
  public static final Type TYPE = Sys.loadType(BSimple.class);

  public BValue newCopy(boolean exact) { return this; }

  /** Simples are immutable; each instance may be shared as it is. */
  public BSimple intern() { return this; }

  public void encode(DataOutput out) throws IOException { out.writeUTF(encodeToString()); }

  public BObject decode(DataInput in) throws IOException { return decodeFromString(in.readUTF()); }

  public abstract String encodeToString() throws IOException;

  public abstract BObject decodeFromString(String s) throws IOException;

  public int hashCode()
  {
    try { return encodeToString().hashCode(); } catch (IOException e) { return 0; }
  }

  public boolean equals(Object obj)
  {
    if (obj == this) return true;
    if (obj == null || obj.getClass() != getClass()) return false;
    try { return encodeToString().equals(((BSimple)obj).encodeToString()); }
    catch (IOException e) { return false; }
  }

  public String toString(Context cx) { return toString(); }

  public String toString()
  {
    try { return encodeToString(); } catch (IOException e) { return super.toString(); }
  }
}
