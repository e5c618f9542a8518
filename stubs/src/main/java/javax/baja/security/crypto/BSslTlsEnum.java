// Stand-in for the host framework's SSL/TLS protocol choice.
package javax.baja.security.crypto;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BSslTlsEnum extends BFrozenEnum
{
  public static final int SSLV3ANDTLSV1 = 0;
  public static final int SSLV3 = 1;
  public static final int TLSV1 = 2;

  public static final BSslTlsEnum sslv3andtlsv1 = new BSslTlsEnum(SSLV3ANDTLSV1);
  public static final BSslTlsEnum sslv3 = new BSslTlsEnum(SSLV3);
  public static final BSslTlsEnum tlsv1 = new BSslTlsEnum(TLSV1);

  private BSslTlsEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSslTlsEnum.class);

  public static final BSslTlsEnum DEFAULT = sslv3andtlsv1;
}
