// Stand-in for the Cryptix JCE provider: current JDKs carry the ciphers it added.
package cryptix.jce.provider;

public final class CryptixCrypto extends java.security.Provider
{
  public CryptixCrypto() { super("CryptixCrypto", "1.0", "stand-in: the JDK's providers supply the ciphers"); }
}
