package javax.baja.web;

/**
 * UserAgent is the client program of a request, as its User-Agent
 * field names it.
 */
public class UserAgent
{

  public UserAgent(String header)
  {
    this.header = header == null ? "" : header;
  }

  public String toString() { return header; }

  private final String header;

}
