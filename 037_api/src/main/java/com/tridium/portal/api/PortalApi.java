/*
 * Talks to a remote license portal over plain HTTP, exchanging XML documents to fetch licenses and
 * certificates for a host or for vendors. Each public query builds a "req" element whose path
 * attribute names the service endpoint, adds parameters or existing elements as children, and
 * sends it through post, which reads the portal address, opens the connection and parses the XML
 * reply. Brand settings are loaded once from a properties file when the class initialises and are
 * shared by every method: they can override the portal address and supply a fallback brand id.
 * Query methods return null when the reply has no matching elements and no error element.
 */
package com.tridium.portal.api;

import com.tridium.sys.NreLib;

import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

import javax.baja.license.Feature;
import javax.baja.sys.BModule;
import javax.baja.sys.Sys;
import javax.baja.util.Version;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XWriter;

public class PortalApi
{
    /**
     * Filled by loadBrand in the static initialiser; it is never null afterwards, but it is empty
     * if the brand file could not be read.
     */
    private static Properties brandProps;

    public static final String DEFAULT_HOST = "license-portal.example";
    public static final int DEFAULT_PORT = 80;

    /**
     * Placed before the field initialisers below so the brand properties are loaded before
     * anything else in the class runs.
     */
    static 
    {
        loadBrand();
    }
        
    public static final BModule module = Sys.loadModule("portalApi");
    public static final Version version = module.getVendorVersion();
    public static final String myHostId = NreLib.getHostId();
    
    /**
     * The path attribute is later read by post to form the URL, and it also goes out in the
     * request body.
     */
    private static final XElem request(String name, String path)    
    { 
        XElem x = new XElem(name);
        x.addAttr("path", path);
        return x;
    }

    /**
     * The "license.server" brand property wins over the "portal.host" system property, which in
     * turn falls back to DEFAULT_HOST. The value may carry a ":port" suffix.
     */
    public static String getPortalAddress()             
    { 
        String s = brandProps.getProperty("license.server", null);
        if (s == null) s = System.getProperty("portal.host", DEFAULT_HOST);
        return s;
    }
    
    public static XElem[] getLicenses(String hostId)
        throws Exception
    {
        // When no brand id can be found this passes null, so the request is sent without a brand
        // attribute.
        return getLicenses(hostId, getLocalBrandId());
    }
        
    public static XElem[] getLicenses(String hostId, String brandId)
        throws Exception
    {                            
        XElem req = request("req", "/ws/license/api31/getByHostId");
        XElem params = new XElem("params");
        params.addAttr("hostId", hostId);
        if (brandId != null) params.addAttr("brand", brandId);
        req.addContent(params);
        
        XElem rsp = post(req);
        
        // An empty result is only an error if the portal also sent an error element; its msg
        // attribute becomes the exception message.
        XElem[] lics = rsp.elems("license");
        if (lics == null || lics.length == 0)
        {
            if (rsp.elem("error") != null)
                throw new PortalApiException(rsp.elem("error").get("msg"));
            return null;
        }
        
        return lics;
    }
            
    /**
     * Licenses are sent as copies of the given elements, and only "license" elements in the reply
     * are returned, which may be null or empty.
     */
    public static XElem[] getLicenseUpdates(XElem[] licenses)
        throws Exception
    {
        XElem req = request("req", "/ws/license/api31/getUpdates");
        for(int i=0; i<licenses.length; ++i)
            req.addContent(licenses[i].copy());
        
        return post(req).elems("license");
    }
        
    public static XElem[] getCertificateUpdates(XElem[] certs)
        throws Exception
    {
        // Uses the same endpoint as getLicenseUpdates; the caller's element type decides which
        // reply elements are picked out.
        XElem req = request("req", "/ws/license/api31/getUpdates");
        for(int i=0; i<certs.length; ++i)   
            req.addContent(certs[i].copy());
        
        return post(req).elems("certificate");
    }

    
    public static XElem[] getCertificates(String hostId)
    throws Exception
    {
        return getCertificates(hostId, getLocalBrandId());
    }
    
    public static XElem[] getCertificates(String hostId, String brandId)
    throws Exception
    {                            
        XElem req = request("req", "/ws/license/api31/getCertsByHostId");
        XElem params = new XElem("params");
        params.addAttr("hostId", hostId);
        if (brandId != null) params.addAttr("brand", brandId);
        req.addContent(params);
        
        XElem rsp = post(req);
    
        XElem[] certs = rsp.elems("certificate");
        if (certs == null || certs.length == 0)
        {
            if (rsp.elem("error") != null)
                throw new PortalApiException(rsp.elem("error").get("msg"));
            return null;
        }
    
        return certs;
    }    
    
    /**
     * Only the first certificate is returned even if the portal sends several.
     */
    public static XElem getCertificate(String vendor)
    throws Exception
    {                            
        XElem req = request("req", "/ws/license/api31/getCertByVendor");
        XElem params = new XElem("params");
        params.addAttr("vendor", vendor);
        req.addContent(params);
        
        XElem rsp = post(req);
    
        XElem[] certs = rsp.elems("certificate");
        if (certs == null || certs.length == 0)
        {
            if (rsp.elem("error") != null)
                throw new PortalApiException(rsp.elem("error").get("msg"));
            return null;
        }
    
        return certs[0];
    }    
    
    public static XElem[] getCertificates(String[] vendors)
    throws Exception
    {
        // An empty or null vendor list returns null without contacting the portal.
        if (vendors == null || vendors.length == 0) return null;
        
        XElem req = request("req", "/ws/license/api31/getCertsForVendors");
        XElem params = new XElem("params");
        for(int i=0; i<vendors.length; ++i)
        {
            XElem vendor = new XElem("vendor");
            vendor.setAttr("name", vendors[i]);
            params.addContent(vendor);        
        }
        req.addContent(params);
        
        XElem rsp = post(req);
    
        XElem[] certs = rsp.elems("certificate");
        if (certs == null || certs.length == 0)
        {
            if (rsp.elem("error") != null)
                throw new PortalApiException(rsp.elem("error").get("msg"));
            return null;
        }
    
        return certs;
    }    
    
    /**
     * Any failure, whether network, HTTP or XML parsing, gives false; the ping reply itself is
     * ignored.
     */
    public static boolean checkConnectivity()
    {
        try
        {
            get("/ws/license/api31/ping");
            return true;
        }
        catch(Exception e) { return false; }
    }        
    
    public static XElem get(String path)
        throws Exception
    {        
        String host = getPortalAddress();
        int port = DEFAULT_PORT;
        // address may be given as "host:port"
        int index = host.indexOf(':');
        // Splits on the first colon, so "portal:8080" gives host "portal" and port 8080; a
        // non-numeric suffix throws NumberFormatException.
        if (index != -1)
        {
            port = Integer.parseInt(host.substring(index+1));
            host = host.substring(0, index);             
        }        
        URL url = new URL("http", host, port, path);
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();

        XParser parser = XParser.make(conn.getInputStream());
        XElem rpc = parser.parse(true);
        conn.disconnect();
        
        return rpc;
    }
                        
    public static XElem post(XElem message)
        throws Exception
    {        
        String host = getPortalAddress();
        int port = DEFAULT_PORT;
        // address may be given as "host:port"
        int index = host.indexOf(':');
        if (index != -1)
        {
            port = Integer.parseInt(host.substring(index+1));
            host = host.substring(0, index);             
        }        
        URL url = new URL("http", host, port, message.get("path"));
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        
        // Output must be enabled before getOutputStream is called, or the connection rejects the
        // write.
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty("Content-Type", "text/xml");
        
        XWriter out = new XWriter(conn.getOutputStream());
        message.write(out);
        // The body is flushed before getInputStream so the whole request is sent before the reply
        // is read.
        out.flush();

        XParser parser = XParser.make(conn.getInputStream());
        XElem rpc = parser.parse(true);
        conn.disconnect();
        
        return rpc;
    }

    public static String brandGet(String key, String def)
    {
        return brandProps.getProperty(key, def);        
    }

    public static boolean brandGet(String key, boolean def)
    {
        // Only the exact string "true" counts as true; "TRUE" or "yes" give false.
        return brandProps.getProperty(key, def ? "true" : "false").equals("true");        
    }

    public static int brandGet(String key, int def)
    {
        // A stored value that is not a whole number makes parseInt throw NumberFormatException
        // rather than return the default.
        return Integer.parseInt(brandProps.getProperty(key, Integer.toString(def)));        
    }

    public static String[] getBrandKeys()
    {
        Enumeration e = brandProps.propertyNames();
        ArrayList list = new ArrayList(16);
        while(e.hasMoreElements()) list.add((String)e.nextElement());
        return (String[])list.toArray(new String[list.size()]);
    }

    private final static void loadBrand()
    {
        // Reads lib/brand.properties under the Baja home directory.
        File brandFile = new File(Sys.getBajaHome(),"lib"+File.separator+"brand.properties");
        try
        {
            // Created before the file is opened, so a missing or unreadable file leaves an empty
            // set of properties instead of null.
            brandProps = new Properties();        
            FileInputStream in = new FileInputStream(brandFile);
            brandProps.load(in);
            in.close();
        }
        catch(Exception e) {}                
    }
    
    private final static String getLocalBrandId()
    {
        // A licensed "brand" feature from the fixed vendor name takes precedence; the "brand.id"
        // property is used only if no such feature exists.
        Feature[] features = Sys.getLicenseManager().getFeatures();
        for(int i=0; i<features.length; ++i)
            if (features[i].getVendorName().equals("tridium") && 
                features[i].getFeatureName().equals("brand"))
                    return features[i].get("brandId");
                    
        return brandProps.getProperty("brand.id", null);
    }
                
    public static void main(String[] args)
        throws Exception        
    {
        System.out.println("online: " + checkConnectivity());
        
        // Expects the host id as the first argument and dumps each returned license; a null result
        // prints nothing.
        XElem[] check = getLicenses(args[0]);
        
        for(int i=0; check != null && i<check.length; ++i)
        {
            System.out.println("------ "+i+" ------");
            check[i].dump();
        }
    }
}
