// Stand-in for the host runtime's security set-up: whether the VM runs in FIPS mode (the system property niagara.fips).
package com.tridium.nre.security;

public final class SecurityInitializer
{
  public static boolean isFips() { return Boolean.getBoolean("niagara.fips"); }
}
