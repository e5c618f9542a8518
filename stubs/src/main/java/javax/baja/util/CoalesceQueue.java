// Stand-in for the host framework's coalescing queue: a bounded queue where an item merges with a queued item of the same key.
package javax.baja.util;

public class CoalesceQueue extends Queue
{
  public CoalesceQueue() { this(Integer.MAX_VALUE); }

  public CoalesceQueue(int maxSize) { this.maxSize = maxSize; }

  /**
   * An ICoalesceable whose key is already queued takes that item's place as
   * coalesce(queued) returns; anything else goes to the end, unless the queue is full.
   */
  public synchronized void enqueue(Object obj)
  {
    if (obj instanceof ICoalesceable)
    {
      ICoalesceable c = (ICoalesceable)obj;
      for (int i = 0; i < list.size(); i++)
      {
        Object q = list.get(i);
        if (q instanceof ICoalesceable && c.getCoalesceKey().equals(((ICoalesceable)q).getCoalesceKey()))
        {
          list.set(i, c.coalesce((ICoalesceable)q));
          return;
        }
      }
    }
    if (list.size() >= maxSize) throw new IllegalStateException("Queue full (" + maxSize + ")");
    super.enqueue(obj);
  }

  private final int maxSize;
}
