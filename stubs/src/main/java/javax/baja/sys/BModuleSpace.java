// Stand-in for the host framework's module file space: "module://<module>/<path>" files are the classpath resources at <path> (read-only).
package javax.baja.sys;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.baja.file.BFileSpace;
import javax.baja.file.BIFileStore;
import javax.baja.file.BLocalFileStore;
import javax.baja.file.FilePath;
import javax.baja.file.FileUtil;

public class BModuleSpace extends BFileSpace
{
  public static final BModuleSpace INSTANCE = new BModuleSpace();

  private BModuleSpace() { super("module", javax.baja.naming.BOrd.make("local:|module:")); }

  /** The registered modules. */
  public javax.baja.nav.BINavNode[] getNavChildren()
  {
    javax.baja.registry.ModuleInfo[] infos = Sys.getRegistry().getModules();
    javax.baja.nav.BINavNode[] kids = new javax.baja.nav.BINavNode[infos.length];
    for (int i = 0; i < infos.length; i++) kids[i] = new com.tridium.sys.module.BModuleNavNode(infos[i]);
    return kids;
  }

  protected BIFileStore storeFor(FilePath path)
  {
    String name = String.join("/", path.getNames());
    URL url = BModuleSpace.class.getClassLoader().getResource(name);
    // a resource directory on disk is listed like a local directory
    try { if (url != null && url.getProtocol().equals("file") && new File(url.toURI()).isDirectory()) return new BLocalFileStore(new File(url.toURI())); }
    catch (java.net.URISyntaxException e) {}
    return new ResourceStore(name, url);
  }

  static class ResourceStore implements BIFileStore
  {
    ResourceStore(String name, URL url) { this.name = name; this.url = url; }

    public String getFileName() { return name.substring(name.lastIndexOf('/') + 1); }
    public boolean exists() { return url != null; }
    public boolean isDirectory() { return false; }
    public boolean isReadonly() { return true; }

    public long getSize()
    {
      try { URLConnection c = url.openConnection(); return c.getContentLengthLong(); }
      catch (IOException e) { return -1; }
    }

    public BAbsTime getLastModified()
    {
      try { return BAbsTime.make(url.openConnection().getLastModified()); }
      catch (IOException e) { return BAbsTime.NULL; }
    }

    public InputStream getInputStream() throws IOException
    {
      if (url == null) throw new IOException("no module resource " + name);
      return url.openStream();
    }

    public byte[] read() throws IOException
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try (InputStream in = getInputStream()) { FileUtil.pipe(in, out); }
      return out.toByteArray();
    }

    public OutputStream getOutputStream() throws IOException { throw new IOException("module files are read-only: " + name); }
    public void write(byte[] content) throws IOException { throw new IOException("module files are read-only: " + name); }
    public void delete() throws IOException { throw new IOException("module files are read-only: " + name); }

    private final String name;
    private final URL url;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModuleSpace.class);
}
