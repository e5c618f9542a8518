// Stand-in for the host framework: values with an order (numbers, times).
package javax.baja.sys;

public interface BIComparable
{
  /** Negative, zero or positive as this is before, equal to or after obj. */
  public int compareTo(Object obj);
}
