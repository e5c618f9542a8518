package com.rennovio.jciFxDriver;

import com.tridium.platform.daemon.LocalSessionUtil;

import java.io.PrintWriter;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BWebServlet;
import javax.baja.web.WebOp;
import javax.servlet.http.HttpServletResponse;

/**
 * BMyServlet is a Baja web servlet that reports the platform
 * model and the operating system names of the host.
 */
public class BMyServlet extends BWebServlet
{
    /**
     * String property with no flags and an empty default. changed() fills it with the host OS
     * name.
     */
    public static final Property osPartName = newProperty(0,"",null);

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "osPartName"

  /**
   * Get the {@code osPartName} property.
   * @see #osPartName
   */
  public String getOsPartName() { return getString(osPartName); }

  /**
   * Set the {@code osPartName} property.
   * @see #osPartName
   */
  public void setOsPartName(String v) { setString(osPartName,v,null); }

  //endregion Property "osPartName"
  //region Type

  /**
   * Get the Type for this object.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMyServlet.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    /**
     * Respond to an HTTP get with the JACE model, the host
     * OS name and the native platform OS part name.
     */
    public void doGet(WebOp op) throws Exception
    {
      // Looked up by type name through Sys.getService, unlike getJaceModel, which resolves the
      // same service through an ord.
      BComponent pfService = (BComponent) Sys.getService(Sys.getType("platform:SystemPlatformService"));
      // Leasing keeps the service subscribed for a while so that its model slot is loaded before
      // it is read.
      pfService.lease();
      String jaceModel = pfService.get("model").toString();      
      
      
      String hostModel = LocalSessionUtil.getLocalSession().getHostProperties().getOsName();

      String osname = getOSName();
      op.getResponse().setStatus(HttpServletResponse.SC_OK); // 200
      PrintWriter out = op.getResponse().getWriter();
      // One plain-text line of three values separated by single spaces, such as "<model> <hostOs>
      // <partName>".
      String msg = jaceModel + ' ' + hostModel + ' ' + osname;
      out.println(msg);
      // Closing the writer ends the response body after the single line.
      out.close();
    }
    
    public String getJaceModel()
  {
    BOrd pfOrd = BOrd.make("local:|platform:/SystemPlatformService");
    BComponent pfService = (BComponent) pfOrd.get();
    pfService.lease();
    return pfService.get("model").toString();
  }

    public static String getOSName()
  {
    String osName = "NA";
    // Falls back to "NA" when no NativePlatform instance is returned.
    BComponent nativePlatform = (BComponent) Sys.getType("platform:NativePlatform").getInstance();
    if (nativePlatform != null)
      osName = ( (BComponent) nativePlatform.get("osPart")).get("partName").toString();
    
    return osName;
  }

  public BMyServlet()
  {
    // Name under which the web service routes requests to this servlet.
    setServletName("MyServlet");

  }
  public String getOSName2()
  {
    String osName = "NA";
    osName = LocalSessionUtil.getLocalSession().getHostProperties().getOsName();
    
    return osName;
  }

  //------------------------------------------------------------------------
  // State-Change Methods/Slots
  //------------------------------------------------------------------------

  public void testChanged()
  {
    // Forces a refresh of osPartName through changed().
    changed(osPartName, null);
  }

  public void changed(Property property, Context context)
  {
    // Only a change to osPartName is handled. It is then set to the host OS name from the local
    // platform session.
    if (property.equals(osPartName))
      setOsPartName(getOSName2());
  }
}
