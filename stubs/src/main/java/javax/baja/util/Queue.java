// Stand-in for the host framework's queue: a first in, first out list shared between threads.
package javax.baja.util;

import java.util.LinkedList;

public class Queue
{
  /** Add to the end and wake the threads waiting on this queue. */
  public synchronized void enqueue(Object obj)
  {
    list.addLast(obj);
    notifyAll();
  }

  /** Take from the front, or null when the queue is empty. */
  public synchronized Object dequeue()
  {
    return list.isEmpty() ? null : list.removeFirst();
  }

  /** Take from the front, waiting up to timeout milliseconds; null when still empty. */
  public synchronized Object dequeue(int timeout) throws InterruptedException
  {
    if (list.isEmpty()) wait(timeout);
    return dequeue();
  }

  public synchronized void clear() { list.clear(); }

  public synchronized int size() { return list.size(); }

  public synchronized Object[] toArray() { return list.toArray(); }

  protected final LinkedList<Object> list = new LinkedList<>();
}
