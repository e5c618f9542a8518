package com.tridium.httpd;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.AsyncContext;
import javax.servlet.DispatcherType;
import javax.servlet.ReadListener;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUpgradeHandler;
import javax.servlet.http.Part;

/**
 * NHttpServletRequest is one HTTP/1.x request read from a connection:
 * the request line, the header fields and a Content-Length body.
 * Parameters come from the query string and from a form-encoded
 * body; the session is the one named by the niagara_session cookie.
 */
public class NHttpServletRequest
  implements HttpServletRequest
{

  /**
   * Name of the cookie that carries the session id.
   */
  public static final String SESSION_COOKIE = "niagara_session";

  ////////////////////////////////////////////////////////////////
  // Parsing
  ////////////////////////////////////////////////////////////////

  /**
   * Read the next request of the connection, or return null if the
   * client closed it first.
   */
  static NHttpServletRequest read(RequestQueue.Connection conn, InputStream in)
    throws IOException
  {
    String line = readLine(in);
    while (line != null && line.length() == 0) line = readLine(in);
    if (line == null) return null;

    String[] parts = line.split(" ");
    if (parts.length != 3 || !parts[2].startsWith("HTTP/")) throw new ProtocolException("Bad request line: " + line);
    NHttpServletRequest req = new NHttpServletRequest(conn, parts[0], parts[1], parts[2]);

    for (String h = readLine(in); h != null && h.length() > 0; h = readLine(in))
    {
      int colon = h.indexOf(':');
      if (colon <= 0) throw new ProtocolException("Bad header: " + h);
      String name = h.substring(0, colon).trim();
      req.headers.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new ArrayList<>()).add(h.substring(colon+1).trim());
      if (!req.headerNames.contains(name)) req.headerNames.add(name);
    }

    int len = req.getContentLength();
    if (len > 0)
    {
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      byte[] chunk = new byte[Math.min(len, 8192)];
      for (int n=0; n<len; )
      {
        int r = in.read(chunk, 0, Math.min(chunk.length, len-n));
        if (r < 0) throw new ProtocolException("Body ends early");
        buf.write(chunk, 0, r);
        n += r;
      }
      req.body = buf.toByteArray();
    }
    return req;
  }

  private static String readLine(InputStream in)
    throws IOException
  {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    int c;
    while ((c = in.read()) >= 0 && c != '\n') buf.write(c);
    if (c < 0 && buf.size() == 0) return null;
    String s = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
    return s.endsWith("\r") ? s.substring(0, s.length()-1) : s;
  }

  NHttpServletRequest(RequestQueue.Connection conn, String method, String target, String protocol)
  {
    this.conn = conn;
    this.httpd = conn.getHttpd();
    this.method = method;
    this.protocol = protocol;
    int q = target.indexOf('?');
    this.uri = q < 0 ? target : target.substring(0, q);
    this.query = q < 0 ? null : target.substring(q+1);
    this.time = System.currentTimeMillis();
  }

  void setServletPath(String pathSpec)
  {
    servletPath = pathSpec.equals("/") ? "" : pathSpec;
  }

  void setResponse(NHttpServletResponse res)
  {
    this.response = res;
  }

  /**
   * HTTP/1.1 keeps the connection unless the client says close;
   * HTTP/1.0 only when it asks for keep-alive.
   */
  boolean isKeepAlive()
  {
    String c = getHeader("Connection");
    if (protocol.equals("HTTP/1.1")) return c == null || !c.equalsIgnoreCase("close");
    return c != null && c.equalsIgnoreCase("keep-alive");
  }

  /**
   * The time the request was read, in Java millis.
   */
  public long getTime() { return time; }

  ////////////////////////////////////////////////////////////////
  // Headers
  ////////////////////////////////////////////////////////////////

  public String getHeader(String name)
  {
    List<String> v = headers.get(name.toLowerCase(Locale.ROOT));
    return v == null ? null : v.get(0);
  }

  /**
   * Each comma separated value of every field of the name.
   */
  public java.util.Enumeration<String> getHeaders(String name)
  {
    ArrayList<String> list = new ArrayList<>();
    List<String> v = headers.get(name.toLowerCase(Locale.ROOT));
    if (v != null) for (String s : v) for (String t : s.split(",")) if (t.trim().length() > 0) list.add(t.trim());
    return Collections.enumeration(list);
  }

  public java.util.Enumeration<String> getHeaderNames() { return Collections.enumeration(headerNames); }

  public long getDateHeader(String name)
  {
    String v = getHeader(name);
    if (v == null) return -1;
    try
    {
      return ZonedDateTime.parse(v, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli();
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException("Not a date: " + v);
    }
  }

  public int getIntHeader(String name)
  {
    String v = getHeader(name);
    return v == null ? -1 : Integer.parseInt(v);
  }

  public Cookie[] getCookies()
  {
    ArrayList<Cookie> list = new ArrayList<>();
    List<String> v = headers.get("cookie");
    if (v != null) for (String h : v) for (String c : h.split(";"))
    {
      int eq = c.indexOf('=');
      if (eq > 0) list.add(new Cookie(c.substring(0, eq).trim(), c.substring(eq+1).trim()));
    }
    return list.isEmpty() ? null : list.toArray(new Cookie[0]);
  }

  ////////////////////////////////////////////////////////////////
  // Request line and connection
  ////////////////////////////////////////////////////////////////

  public String getMethod() { return method; }
  public String getProtocol() { return protocol; }
  public String getRequestURI() { return uri; }
  public String getQueryString() { return query; }
  public String getContextPath() { return ""; }
  public String getServletPath() { return servletPath; }
  public String getPathInfo() { return uri.length() > servletPath.length() ? uri.substring(servletPath.length()) : null; }
  public String getPathTranslated() { return getPathInfo() == null ? null : getServletContext().getRealPath(getPathInfo()); }

  public StringBuffer getRequestURL()
  {
    return new StringBuffer(getScheme()).append("://").append(getServerName()).append(':').append(getServerPort()).append(uri);
  }

  public String getScheme() { return conn.scheme; }
  public boolean isSecure() { return conn.scheme.equals(Httpd.HTTPS); }

  /**
   * The host of the Host field, or the server's name.
   */
  public String getServerName()
  {
    String h = getHeader("Host");
    if (h == null) return conn.serverName;
    int colon = h.lastIndexOf(':');
    return colon > 0 && h.indexOf(']', colon) < 0 ? h.substring(0, colon) : h;
  }

  public int getServerPort()
  {
    String h = getHeader("Host");
    int colon = h == null ? -1 : h.lastIndexOf(':');
    if (colon > 0 && h.indexOf(']', colon) < 0) return Integer.parseInt(h.substring(colon+1));
    return conn.localPort;
  }

  public String getRemoteAddr() { return conn.socket.getInetAddress().getHostAddress(); }
  public String getRemoteHost() { return conn.socket.getInetAddress().getHostName(); }
  public int getRemotePort() { return conn.socket.getPort(); }
  public String getLocalName() { return conn.socket.getLocalAddress().getHostName(); }
  public String getLocalAddr() { return conn.socket.getLocalAddress().getHostAddress(); }
  public int getLocalPort() { return conn.localPort; }

  public Locale getLocale() { return getLocales().nextElement(); }

  public java.util.Enumeration<Locale> getLocales()
  {
    ArrayList<Locale> list = new ArrayList<>();
    java.util.Enumeration<String> e = getHeaders("Accept-Language");
    while (e.hasMoreElements())
    {
      String tag = e.nextElement();
      int semi = tag.indexOf(';');
      list.add(Locale.forLanguageTag((semi < 0 ? tag : tag.substring(0, semi)).trim()));
    }
    if (list.isEmpty()) list.add(Locale.getDefault());
    return Collections.enumeration(list);
  }

  ////////////////////////////////////////////////////////////////
  // Body and parameters
  ////////////////////////////////////////////////////////////////

  public int getContentLength()
  {
    String v = getHeader("Content-Length");
    return v == null ? -1 : Integer.parseInt(v.trim());
  }

  public long getContentLengthLong() { return getContentLength(); }
  public String getContentType() { return getHeader("Content-Type"); }

  public String getCharacterEncoding()
  {
    if (encoding != null) return encoding;
    String type = getContentType();
    int i = type == null ? -1 : type.toLowerCase(Locale.ROOT).indexOf("charset=");
    return i < 0 ? null : type.substring(i+8).trim();
  }

  public void setCharacterEncoding(String env)
    throws UnsupportedEncodingException
  {
    if (!Charset.isSupported(env)) throw new UnsupportedEncodingException(env);
    encoding = env;
  }

  public ServletInputStream getInputStream()
  {
    final ByteArrayInputStream in = new ByteArrayInputStream(body);
    return new ServletInputStream()
    {
      public int read() { return in.read(); }
      public int read(byte[] b, int off, int len) { return in.read(b, off, len); }
      public boolean isFinished() { return in.available() == 0; }
      public boolean isReady() { return true; }
      public void setReadListener(ReadListener l) { throw new IllegalStateException("not async"); }
    };
  }

  public BufferedReader getReader()
  {
    String enc = getCharacterEncoding();
    return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(body), enc == null ? StandardCharsets.ISO_8859_1 : Charset.forName(enc)));
  }

  public String getParameter(String name)
  {
    String[] v = getParameterMap().get(name);
    return v == null ? null : v[0];
  }

  public String[] getParameterValues(String name) { return getParameterMap().get(name); }
  public java.util.Enumeration<String> getParameterNames() { return Collections.enumeration(getParameterMap().keySet()); }

  public synchronized Map<String, String[]> getParameterMap()
  {
    if (params == null)
    {
      LinkedHashMap<String, List<String>> map = new LinkedHashMap<>();
      parse(query, map);
      String type = getContentType();
      if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded"))
        parse(new String(body, StandardCharsets.ISO_8859_1), map);
      params = new LinkedHashMap<>();
      for (Map.Entry<String, List<String>> e : map.entrySet()) params.put(e.getKey(), e.getValue().toArray(new String[0]));
    }
    return params;
  }

  private void parse(String s, Map<String, List<String>> map)
  {
    if (s == null) return;
    String enc = getCharacterEncoding() == null ? "UTF-8" : getCharacterEncoding();
    for (String pair : s.split("&"))
    {
      if (pair.length() == 0) continue;
      int eq = pair.indexOf('=');
      try
      {
        String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), enc);
        String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq+1), enc);
        map.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
      }
      catch (Exception e)
      {
        // a parameter that does not decode is left out
      }
    }
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  public Object getAttribute(String name) { return attributes.get(name); }
  public java.util.Enumeration<String> getAttributeNames() { return Collections.enumeration(attributes.keySet()); }
  public void setAttribute(String name, Object o) { if (o == null) attributes.remove(name); else attributes.put(name, o); }
  public void removeAttribute(String name) { attributes.remove(name); }

  ////////////////////////////////////////////////////////////////
  // Session
  ////////////////////////////////////////////////////////////////

  /**
   * The session id of the niagara_session cookie; once this request
   * has made a new session, that session's id.
   */
  public String getRequestedSessionId()
  {
    Cookie[] cookies = getCookies();
    if (cookies != null) for (Cookie c : cookies) if (c.getName().equals(SESSION_COOKIE)) return c.getValue();
    return created != null ? created.getId() : null;
  }

  public HttpSession getSession() { return getSession(true); }

  public HttpSession getSession(boolean create)
  {
    if (session != null) return session;
    String id = getRequestedSessionId();
    if (id != null) session = httpd.getHttpSession(id);
    if (session == null && create)
    {
      session = created = httpd.sessionContext.create("");
      Cookie c = new Cookie(SESSION_COOKIE, session.getId());
      c.setPath("/");
      c.setHttpOnly(true);
      if (response != null) response.addCookie(c);
    }
    return session;
  }

  public boolean isRequestedSessionIdValid() { return getSession(false) != null; }
  public boolean isRequestedSessionIdFromCookie() { return getRequestedSessionId() != null && created == null; }
  public boolean isRequestedSessionIdFromURL() { return false; }
  public boolean isRequestedSessionIdFromUrl() { return false; }

  /**
   * The user the session signed in, if any.
   */
  public String getRemoteUser()
  {
    HttpSession s = getSession(false);
    Object user = s == null ? null : s.getAttribute(javax.baja.web.BWebService.SESSION_INFO_USER);
    return user == null ? null : user.toString();
  }

  public String getAuthType() { return null; }
  public boolean isUserInRole(String role) { return false; }
  public Principal getUserPrincipal() { return null; }

  ////////////////////////////////////////////////////////////////
  // Not served: dispatching, async, container login, parts, upgrade
  ////////////////////////////////////////////////////////////////

  public ServletContext getServletContext() { return httpd.getServletContext(); }
  public RequestDispatcher getRequestDispatcher(String path) { return null; }
  public String getRealPath(String path) { return getServletContext().getRealPath(path); }
  public DispatcherType getDispatcherType() { return DispatcherType.REQUEST; }
  public AsyncContext startAsync() { throw new IllegalStateException("not async"); }
  public AsyncContext startAsync(ServletRequest req, ServletResponse res) { throw new IllegalStateException("not async"); }
  public boolean isAsyncStarted() { return false; }
  public boolean isAsyncSupported() { return false; }
  public AsyncContext getAsyncContext() { throw new IllegalStateException("not async"); }
  public String changeSessionId() { throw new IllegalStateException("not supported"); }
  public boolean authenticate(HttpServletResponse res) throws ServletException { throw new ServletException("not supported"); }
  public void login(String user, String password) throws ServletException { throw new ServletException("not supported"); }
  public void logout() throws ServletException { throw new ServletException("not supported"); }
  public Collection<Part> getParts() throws ServletException { throw new ServletException("not supported"); }
  public Part getPart(String name) throws ServletException { throw new ServletException("not supported"); }
  public <T extends HttpUpgradeHandler> T upgrade(Class<T> c) throws ServletException { throw new ServletException("not supported"); }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  final RequestQueue.Connection conn;
  private final Httpd httpd;
  private final String method;
  private final String uri;
  private final String query;
  private final String protocol;
  private final long time;
  private final HashMap<String, List<String>> headers = new HashMap<>();
  private final ArrayList<String> headerNames = new ArrayList<>();
  private final HashMap<String, Object> attributes = new HashMap<>();
  private byte[] body = new byte[0];
  private String encoding;
  private String servletPath = "";
  private Map<String, String[]> params;
  private HttpSession session;
  private HttpSession created;
  private NHttpServletResponse response;

}//end class NHttpServletRequest;
