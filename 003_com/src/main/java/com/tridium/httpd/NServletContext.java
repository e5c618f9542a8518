package com.tridium.httpd;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterRegistration;
import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRegistration;
import javax.servlet.SessionCookieConfig;
import javax.servlet.SessionTrackingMode;
import javax.servlet.descriptor.JspConfigDescriptor;

/**
 * NServletContext is the one servlet context of an Httpd: it holds
 * the servlets by the path they are mounted at.  A servlet is
 * initialized when it is registered and destroyed when it is
 * unregistered.
 */
public class NServletContext
  implements ServletContext
{

  public NServletContext(Httpd httpd)
  {
    this.httpd = httpd;
  }

  ////////////////////////////////////////////////////////////////
  // Registration
  ////////////////////////////////////////////////////////////////

  public void registerServlet(String pathSpec, Servlet servlet, Dictionary params)
    throws ServletException
  {
    unregister(pathSpec);
    servlet.init(new Config(servlet, params));
    synchronized (servlets) { servlets.put(pathSpec, servlet); }
  }

  public void unregister(String pathSpec)
  {
    Servlet old;
    synchronized (servlets) { old = servlets.remove(pathSpec); }
    if (old != null) old.destroy();
  }

  /**
   * The longest registered path that is the URI or a directory of
   * it ("/" matches every URI), or null.
   */
  String match(String uri)
  {
    String best = null;
    synchronized (servlets)
    {
      for (String p : servlets.keySet())
      {
        String dir = p.endsWith("/") ? p : p + "/";
        if ((uri.equals(p) || uri.startsWith(dir)) && (best == null || p.length() > best.length())) best = p;
      }
    }
    return best;
  }

  Servlet getServletAt(String pathSpec)
  {
    synchronized (servlets) { return servlets.get(pathSpec); }
  }

  ////////////////////////////////////////////////////////////////
  // ServletContext
  ////////////////////////////////////////////////////////////////

  /**
   * The type of the file name's extension, else the server's default.
   */
  public String getMimeType(String file)
  {
    String type = URLConnection.guessContentTypeFromName(file);
    return type != null ? type : httpd.getDefaultContentType();
  }

  public String getServerInfo() { return httpd.getServerInfo(); }

  public String getRealPath(String path)
  {
    Httpd.Settings s = httpd.getSettings();
    return s == null ? null : new File(s.getDocRoot(), path).getPath();
  }

  public Object getAttribute(String name) { return attributes.get(name); }
  public Enumeration<String> getAttributeNames() { return attributes.keys(); }
  public void setAttribute(String name, Object value) { if (value == null) attributes.remove(name); else attributes.put(name, value); }
  public void removeAttribute(String name) { attributes.remove(name); }

  public void log(String msg) { Httpd.serverLog.message(msg); }
  public void log(Exception e, String msg) { Httpd.serverLog.error(msg, e); }
  public void log(String msg, Throwable e) { Httpd.serverLog.error(msg, e); }

  public String getContextPath() { return ""; }
  public ServletContext getContext(String uripath) { return this; }
  public int getMajorVersion() { return 4; }
  public int getMinorVersion() { return 0; }
  public int getEffectiveMajorVersion() { return 4; }
  public int getEffectiveMinorVersion() { return 0; }
  public String getServletContextName() { return httpd.getServerName(); }
  public String getVirtualServerName() { return httpd.getServerName(); }
  public ClassLoader getClassLoader() { return NServletContext.class.getClassLoader(); }

  public String getInitParameter(String name) { return null; }
  public Enumeration<String> getInitParameterNames() { return Collections.emptyEnumeration(); }
  public boolean setInitParameter(String name, String value) { return false; }

  // The web application features below (resources, dispatchers,
  // dynamic registration, filters, listeners) are not served.
  public Set<String> getResourcePaths(String path) { return null; }
  public URL getResource(String path) { return null; }
  public InputStream getResourceAsStream(String path) { return null; }
  public RequestDispatcher getRequestDispatcher(String path) { return null; }
  public RequestDispatcher getNamedDispatcher(String name) { return null; }
  public Servlet getServlet(String name) { return null; }
  public Enumeration<Servlet> getServlets() { return Collections.emptyEnumeration(); }
  public Enumeration<String> getServletNames() { return Collections.emptyEnumeration(); }
  public ServletRegistration.Dynamic addServlet(String name, String className) { throw unsupported(); }
  public ServletRegistration.Dynamic addServlet(String name, Servlet servlet) { throw unsupported(); }
  public ServletRegistration.Dynamic addServlet(String name, Class<? extends Servlet> c) { throw unsupported(); }
  public ServletRegistration.Dynamic addJspFile(String name, String jspFile) { throw unsupported(); }
  public <T extends Servlet> T createServlet(Class<T> c) { throw unsupported(); }
  public ServletRegistration getServletRegistration(String name) { return null; }
  public Map<String, ? extends ServletRegistration> getServletRegistrations() { return Collections.emptyMap(); }
  public FilterRegistration.Dynamic addFilter(String name, String className) { throw unsupported(); }
  public FilterRegistration.Dynamic addFilter(String name, Filter filter) { throw unsupported(); }
  public FilterRegistration.Dynamic addFilter(String name, Class<? extends Filter> c) { throw unsupported(); }
  public <T extends Filter> T createFilter(Class<T> c) { throw unsupported(); }
  public FilterRegistration getFilterRegistration(String name) { return null; }
  public Map<String, ? extends FilterRegistration> getFilterRegistrations() { return Collections.emptyMap(); }
  public SessionCookieConfig getSessionCookieConfig() { return null; }
  public void setSessionTrackingModes(Set<SessionTrackingMode> modes) { throw unsupported(); }
  public Set<SessionTrackingMode> getDefaultSessionTrackingModes() { return Collections.singleton(SessionTrackingMode.COOKIE); }
  public Set<SessionTrackingMode> getEffectiveSessionTrackingModes() { return Collections.singleton(SessionTrackingMode.COOKIE); }
  public void addListener(String className) { throw unsupported(); }
  public <T extends EventListener> void addListener(T t) { throw unsupported(); }
  public void addListener(Class<? extends EventListener> c) { throw unsupported(); }
  public <T extends EventListener> T createListener(Class<T> c) { throw unsupported(); }
  public JspConfigDescriptor getJspConfigDescriptor() { return null; }
  public void declareRoles(String... roles) { throw unsupported(); }
  public int getSessionTimeout() { return 10; }
  public void setSessionTimeout(int minutes) { throw unsupported(); }
  public String getRequestCharacterEncoding() { return null; }
  public void setRequestCharacterEncoding(String encoding) { throw unsupported(); }
  public String getResponseCharacterEncoding() { return null; }
  public void setResponseCharacterEncoding(String encoding) { throw unsupported(); }

  private static UnsupportedOperationException unsupported()
  {
    return new UnsupportedOperationException("not supported by this server");
  }

  ////////////////////////////////////////////////////////////////
  // Config
  ////////////////////////////////////////////////////////////////

  class Config
    implements ServletConfig
  {
    Config(Servlet servlet, Dictionary params)
    {
      this.name = servlet.getClass().getName();
      this.params = params;
    }

    public String getServletName() { return name; }
    public ServletContext getServletContext() { return NServletContext.this; }
    public String getInitParameter(String key) { return params == null ? null : (String)params.get(key); }
    public Enumeration<String> getInitParameterNames() { return params == null ? Collections.emptyEnumeration() : params.keys(); }

    private final String name;
    private final Dictionary params;
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private final Httpd httpd;
  private final LinkedHashMap<String, Servlet> servlets = new LinkedHashMap<>();
  private final Hashtable<String, Object> attributes = new Hashtable<>();

}//end class NServletContext;
