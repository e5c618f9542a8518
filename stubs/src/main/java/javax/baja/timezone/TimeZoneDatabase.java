// Stand-in for the host framework's time zone database: the VM's own zone rules and their version.
package javax.baja.timezone;

import java.time.zone.ZoneRulesProvider;

public final class TimeZoneDatabase
{
  public static Manifest getManifest() { return new Manifest(); }

  public static final class Manifest
  {
    /** The version of the zone rules, e.g. "2024a". */
    public String getVersion() { return ZoneRulesProvider.getVersions("UTC").lastKey(); }
  }
}
