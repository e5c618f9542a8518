// Stand-in for the host framework's binary encoding interface: a value that writes itself to and reads itself from a data stream.
package javax.baja.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.sys.BObject;

public interface BIEncodable
{
  void encode(DataOutput out) throws IOException;

  BObject decode(DataInput in) throws IOException;

  /** The value as text. */
  String encodeToString() throws IOException;

  /** The value of the text encodeToString made. */
  BObject decodeFromString(String s) throws IOException;

  javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BIEncodable.class);
}
