// Stand-in for the host framework's job log: the messages a job records as it runs.
package javax.baja.job;

import java.util.ArrayList;
import java.util.List;

public class JobLog
{
  public synchronized void message(String msg) { items.add(msg); }
  public void add(JobLogItem item) { message(item.getMessage()); }
  public void success(String msg) { message(msg); }
  public void failed(String msg) { message(msg); }

  private final List<String> items = new ArrayList<>();
}
