// Stand-in for the host framework's job log: the messages a job records as it runs.
package javax.baja.job;

import java.util.ArrayList;
import java.util.List;

public class JobLog
{
  public synchronized void message(String msg) { items.add(msg); }

  public synchronized List<String> getItems() { return new ArrayList<>(items); }

  private final List<String> items = new ArrayList<>();
}
