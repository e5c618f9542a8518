// Stand-in for the host framework's job log entry: a message a job records.
package javax.baja.job;

public class JobLogItem
{
  public JobLogItem(int id, String message)
  {
    this.id = id;
    this.message = message;
  }

  public int getId() { return id; }
  public String getMessage() { return message; }

  private final int id;
  private final String message;
}
