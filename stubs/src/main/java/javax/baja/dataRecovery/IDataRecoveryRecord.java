// Stand-in for the host framework's data recovery record: the source's id byte, the encoded key and the data.
package javax.baja.dataRecovery;

public interface IDataRecoveryRecord
{
  byte getDataRecoverySourceIdentifier();

  byte[] getKey();

  byte[] getData();
}
