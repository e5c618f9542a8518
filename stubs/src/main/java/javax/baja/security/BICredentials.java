// Stand-in for the host framework's credentials marker.
package javax.baja.security;

public interface BICredentials
{
  javax.baja.sys.Type getType();

  default javax.baja.sys.BObject asObject() { return (javax.baja.sys.BObject)this; }

  /** The credentials as bytes: the encoding of the value. */
  default byte[] encodeCredentials()
  {
    try { return ((javax.baja.sys.BSimple)asObject()).encodeToString().getBytes(java.nio.charset.StandardCharsets.UTF_8); }
    catch (java.io.IOException e) { throw new javax.baja.sys.BajaRuntimeException(e); }
  }

  /** The credentials of the bytes encodeCredentials made. */
  default BICredentials decodeCredentials(byte[] b)
  {
    try { return (BICredentials)((javax.baja.sys.BSimple)asObject()).decodeFromString(new String(b, java.nio.charset.StandardCharsets.UTF_8)); }
    catch (java.io.IOException e) { throw new javax.baja.sys.BajaRuntimeException(e); }
  }
}
