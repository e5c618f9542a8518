// Stand-in for the host framework's coalescing queue item: items with equal keys merge into one.
package javax.baja.util;

public interface ICoalesceable
{
  Object getCoalesceKey();

  ICoalesceable coalesce(ICoalesceable other);
}
