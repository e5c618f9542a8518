// Stand-in for the host BACnet driver's object types: tells the standard object type numbers (below 128) from the vendor ones.
package javax.baja.bacnet.enums;

public final class BBacnetObjectType
{
  /** True for the object type numbers the BACnet standard reserves for itself. */
  public static boolean isFixed(int objectType) { return objectType >= 0 && objectType < 128; }

  private BBacnetObjectType() {}
}
