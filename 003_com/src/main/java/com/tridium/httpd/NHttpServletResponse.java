package com.tridium.httpd;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * NHttpServletResponse gathers what a servlet writes and sends it
 * when the servlet is done: the status line, the server's standard
 * fields, the servlet's fields, a Content-Length and the body.
 */
public class NHttpServletResponse
  implements HttpServletResponse
{

  NHttpServletResponse(NHttpServletRequest req)
  {
    this.req = req;
    req.setResponse(this);
    reset();
  }

  /**
   * Send the response.  Return whether the connection stays open
   * for the next request.
   */
  boolean finish(OutputStream out)
    throws IOException
  {
    if (writer != null) writer.flush();
    byte[] content = body.toByteArray();
    boolean keepAlive = req.isKeepAlive() && !"close".equalsIgnoreCase(headers.get("Connection"));
    boolean noBody = status < 200 || status == SC_NO_CONTENT || status == SC_NOT_MODIFIED;

    StringBuilder s = new StringBuilder("HTTP/1.1 ").append(status).append(' ').append(reason(status)).append("\r\n");
    s.append("Date: ").append(formatDate(System.currentTimeMillis())).append("\r\n");
    out.write(s.toString().getBytes(StandardCharsets.ISO_8859_1));
    headers.set("Connection", keepAlive ? "keep-alive" : "close");
    if (noBody) headers.remove("Content-Length");
    else headers.set("Content-Length", String.valueOf(content.length));
    headers.write(out);
    out.write(CRLF);
    if (!noBody && !req.getMethod().equals("HEAD")) out.write(content);
    out.flush();
    bytesSent = noBody || req.getMethod().equals("HEAD") ? 0 : content.length;
    return keepAlive;
  }

  /**
   * The number of body bytes sent.
   */
  public int getBytesSent() { return bytesSent; }

  static String formatDate(long millis)
  {
    return DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC));
  }

  static String reason(int code)
  {
    switch (code)
    {
      case 200: return "OK";
      case 204: return "No Content";
      case 301: return "Moved Permanently";
      case 302: return "Found";
      case 304: return "Not Modified";
      case 400: return "Bad Request";
      case 401: return "Unauthorized";
      case 403: return "Forbidden";
      case 404: return "Not Found";
      case 405: return "Method Not Allowed";
      case 500: return "Internal Server Error";
      case 503: return "Service Unavailable";
      default:  return "Status";
    }
  }

  ////////////////////////////////////////////////////////////////
  // Status and fields
  ////////////////////////////////////////////////////////////////

  public void setStatus(int sc) { status = sc; }
  public void setStatus(int sc, String msg) { status = sc; }
  public int getStatus() { return status; }

  public void sendError(int sc)
    throws IOException
  {
    sendError(sc, null);
  }

  /**
   * Replace what was written with a short page naming the status.
   */
  public void sendError(int sc, String msg)
    throws IOException
  {
    resetBuffer();
    status = sc;
    setContentType("text/html");
    String text = sc + " " + reason(sc) + (msg == null ? "" : ": " + escape(msg));
    getOutputStream().write(("<html><head><title>" + text + "</title></head><body><h1>" + text + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
  }

  private static String escape(String s)
  {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  public void sendRedirect(String location)
    throws IOException
  {
    resetBuffer();
    status = SC_FOUND;
    setHeader("Location", location);
  }

  public void setHeader(String name, String value) { headers.set(name, value); }
  public void addHeader(String name, String value) { headers.add(name, value); }
  public void setIntHeader(String name, int value) { headers.set(name, String.valueOf(value)); }
  public void addIntHeader(String name, int value) { headers.add(name, String.valueOf(value)); }
  public void setDateHeader(String name, long date) { headers.set(name, formatDate(date)); }
  public void addDateHeader(String name, long date) { headers.add(name, formatDate(date)); }
  public boolean containsHeader(String name) { return headers.get(name) != null; }
  public String getHeader(String name) { return headers.get(name); }
  public Collection<String> getHeaders(String name) { return headers.getAll(name); }
  public Collection<String> getHeaderNames() { return headers.getNames(); }

  public void addCookie(Cookie c)
  {
    StringBuilder s = new StringBuilder(c.getName()).append('=').append(c.getValue() == null ? "" : c.getValue());
    if (c.getMaxAge() >= 0) s.append("; Max-Age=").append(c.getMaxAge());
    if (c.getPath() != null) s.append("; Path=").append(c.getPath());
    if (c.getDomain() != null) s.append("; Domain=").append(c.getDomain());
    if (c.getSecure()) s.append("; Secure");
    if (c.isHttpOnly()) s.append("; HttpOnly");
    headers.add("Set-Cookie", s.toString());
  }

  public String encodeURL(String url) { return url; }
  public String encodeRedirectURL(String url) { return url; }
  public String encodeUrl(String url) { return url; }
  public String encodeRedirectUrl(String url) { return url; }

  ////////////////////////////////////////////////////////////////
  // Body
  ////////////////////////////////////////////////////////////////

  public void setContentType(String type)
  {
    if (type == null) { headers.remove("Content-Type"); return; }
    int i = type.toLowerCase(Locale.ROOT).indexOf("charset=");
    if (i >= 0) charset = type.substring(i+8).trim();
    headers.set("Content-Type", type);
  }

  public String getContentType() { return headers.get("Content-Type"); }
  public String getCharacterEncoding() { return charset; }
  public void setCharacterEncoding(String enc) { charset = enc; }

  /**
   * The length sent is always that of the body written.
   */
  public void setContentLength(int len) {}
  public void setContentLengthLong(long len) {}

  public ServletOutputStream getOutputStream()
  {
    return out;
  }

  public PrintWriter getWriter()
  {
    if (writer == null) writer = new PrintWriter(new OutputStreamWriter(body, Charset.forName(charset)));
    return writer;
  }

  public void setBufferSize(int size) {}
  public int getBufferSize() { return body.size(); }
  public void flushBuffer() {}
  public boolean isCommitted() { return false; }

  public void resetBuffer()
  {
    if (writer != null) writer.flush();
    body.reset();
  }

  public void reset()
  {
    resetBuffer();
    status = SC_OK;
    headers = new HttpResponseHeader();
    headers.setAll(req.conn.getHttpd().getStdResponse());
  }

  public void setLocale(Locale loc) { locale = loc; }
  public Locale getLocale() { return locale; }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private static final byte[] CRLF = { '\r', '\n' };

  private final NHttpServletRequest req;
  private final ByteArrayOutputStream body = new ByteArrayOutputStream();
  private final ServletOutputStream out = new ServletOutputStream()
  {
    public void write(int b) { body.write(b); }
    public void write(byte[] b, int off, int len) { body.write(b, off, len); }
    public boolean isReady() { return true; }
    public void setWriteListener(WriteListener l) { throw new IllegalStateException("not async"); }
  };
  private HttpResponseHeader headers;
  private PrintWriter writer;
  private String charset = "ISO-8859-1";
  private Locale locale = Locale.getDefault();
  private int status;
  private int bytesSent;

}//end class NHttpServletResponse;
