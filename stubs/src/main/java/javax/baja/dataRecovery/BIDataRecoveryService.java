// Stand-in for the host framework's data recovery service interface: sources hand it records, the station's save calls its hooks.
package javax.baja.dataRecovery;

import javax.baja.io.BIEncodable;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIDataRecoveryService
{
  Type TYPE = Sys.loadType(BIDataRecoveryService.class);

  boolean isEnabled();

  boolean append(BIDataRecoverySource source, BIEncodable key, byte[] recoveryData) throws BajaRuntimeException;
  boolean append(BIDataRecoverySource source, BIEncodable key, byte[] recoveryData, int offset, int length) throws BajaRuntimeException;
  boolean update(BIDataRecoverySource source, BIEncodable key, byte[] recoveryData) throws BajaRuntimeException;
  boolean update(BIDataRecoverySource source, BIEncodable key, byte[] recoveryData, int offset, int length) throws BajaRuntimeException;

  boolean hasRecoveryData() throws BajaRuntimeException;

  /** Station save hooks. */
  void saveStarted();
  void saveFinished();
  void saveFailed(Throwable t);
  void shutdownStarted();

  /** The lexicon key of a station fault this service sees, or null. */
  String checkForStationFault();
}
