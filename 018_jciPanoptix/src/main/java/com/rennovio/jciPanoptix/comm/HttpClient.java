/*
 * Sends HTTP requests with string payloads and returns the reply either as text or as a success
 * flag. The public helpers pick a BConnectionMethod and pass it to sendStringResponse or
 * sendBoolResponse, which call run up to two times. run opens the connection, through the proxy
 * when it is enabled, and sets the method, authorization and content type. It then writes any
 * body, reads the reply and maps error status codes to exceptions. A LoginException from any
 * attempt ends the retries at once and reaches the caller.
 */
package com.rennovio.jciPanoptix.comm;

import com.rennovio.jciPanoptix.enums.BConnectionMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import javax.security.auth.login.LoginException;

public final class HttpClient
{
  /**
   * Calls run up to twice. An IOException is dropped silently, and any other exception is printed
   * before the next try. If both tries fail, the caller gets an empty string, which is also what a
   * successful call with an empty reply body returns.
   */
  private static String sendStringResponse(URL url, String payload, BConnectionMethod connType, String token, BProxyInfo proxy)
    throws LoginException
  {
    int numTries = 2;
    
    while (numTries-- > 0) {
      try
      {
        return run(url, payload, connType, token, proxy);
      } catch (IOException ex) {
      }
      catch (LoginException le) {
        // Stops the loop at once, so a 401 is never retried; the new exception carries no message.
        throw new LoginException();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return "";
  }
  

  public static String login(URL url, String payload, String token, BProxyInfo proxy)
    throws LoginException
  {
    return sendStringResponse(url, payload, BConnectionMethod.login, token, proxy);
  }
  
  public static String postStringResponse(URL url, String payload, String token, BProxyInfo proxy)
    throws LoginException
  {
    return sendStringResponse(url, payload, BConnectionMethod.post, token, proxy);
  }
  
  /**
   * Returns true as soon as one call to run finishes without an exception, whatever body came
   * back. After the first failure numTries is 1, so the loop runs again; after the second it is 0,
   * so the method returns false.
   */
  private static boolean sendBoolResponse(URL url, String payload, BConnectionMethod connType, String token, BProxyInfo proxy)
    throws LoginException
  {
    int numTries = 2;
    
    while (numTries-- > 0) {
      try
      {
        run(url, payload, connType, token, proxy);
        return true;
      } catch (LoginException le) {
        throw new LoginException();
      } catch (Exception ex) {
        if (numTries == 0) {
          return false;
        }
      }
    }
    return true;
  }
  

  public static boolean postBoolResponse(URL url, String payload, String token, BProxyInfo proxy)
    throws LoginException
  {
    return sendBoolResponse(url, payload, BConnectionMethod.post, token, proxy);
  }
  
  public static boolean put(URL url, String payload, String token, BProxyInfo proxy) throws LoginException
  {
    return sendBoolResponse(url, payload, BConnectionMethod.put, token, proxy);
  }
  
  public static String get(URL url, String token, BProxyInfo proxy) throws LoginException
  {
    return sendStringResponse(url, "", BConnectionMethod.get, token, proxy);
  }
  

  public static boolean delete(URL url, String payload, String token, BProxyInfo proxy)
    throws LoginException
  {
    return sendBoolResponse(url, payload, BConnectionMethod.delete, token, proxy);
  }
  

  /**
   * Payload and proxy must be non-null, because both are dereferenced before any request is made;
   * get passes an empty payload.
   */
  public static String run(URL url, String payload, BConnectionMethod connType, String token, BProxyInfo proxy)
    throws IOException, LoginException
  {
    System.out.println("Attempting request");
    System.out.println("Msg Type = " + connType.getTag());
    System.out.println("URL = " + url);
    

    HttpURLConnection conn;
    
    if (proxy.getEnabled()) {
      conn = (HttpURLConnection)url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.getServer(), proxy.getPort())));
    } else {
      conn = (HttpURLConnection)url.openConnection();
    }
    
    if (connType.equals(BConnectionMethod.login)) {
      conn.setRequestMethod(BConnectionMethod.post.getTag().toUpperCase());
    } else {
      conn.setRequestMethod(connType.getTag().toUpperCase());
    }
    
    // Login sends the token as Basic credentials. Every other method sends it as a Bearer token,
    // or sends no Authorization header when the token is null.
    if (connType.equals(BConnectionMethod.login)) {
      conn.setRequestProperty("Authorization", "Basic " + token);
    } else if (token != null) {
      conn.setRequestProperty("Authorization", "Bearer " + token);
    }
    conn.setDoOutput(true);
    
    // With an empty payload and a method other than login, the connection opens without writing a
    // body or setting Content-Type. A login always writes a body, even an empty one.
    if ((payload.equals("")) && (!connType.equals(BConnectionMethod.login)))
    {
      try {
        conn.connect();
      } catch (Exception e) {
        throw new IOException();
      }
    }
    else
    {
      if (connType.equals(BConnectionMethod.login)) {
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      } else {
        conn.setRequestProperty("Content-Type", "application/json");
      }
      conn.connect();
      
      OutputStream outStream = conn.getOutputStream();
      

      try {
        // The body is encoded with the platform default charset, while the reply below is decoded
        // as UTF-8.
        outStream.write(payload.getBytes(), 0, payload.getBytes().length);
        outStream.flush();
      } catch (IOException e) {
        try {
          outStream.close();
        } finally {
          conn.disconnect();
        }
        throw e;
      }
      try {
        outStream.close();
        
        // Logs at most the first 1000 characters; a 2500-character payload prints characters 0 to
        // 999.
        int sendSize = payload.length() > 1000 ? 1000 : payload.length();
        System.out.println("Sent: " + payload.substring(0, sendSize));

      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
    


    StringWriter sw = new StringWriter();
    try {
      InputStream inStream = conn.getInputStream();
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      try {
        // The finally block copies whatever bytes were read into sw, even if a read throws
        // partway.
        for (int c = inStream.read(); c >= 0; c = inStream.read()) {
          buf.write(c);
        }
      } finally {
        sw.write(buf.toString("UTF-8"));
        inStream.close();
      }

    }
    catch (IOException e)
    {
      // A rejected delete of a mapped or unknown point is not treated as a failure
      if ((conn.getResponseCode() == 400) && (connType.equals(BConnectionMethod.delete)))
      {
        InputStream errStream = conn.getErrorStream();
        
        for (int c = errStream.read(); c >= 0; c = errStream.read()) {
          sw.write(c);
        }
        errStream.close();
        
        if ((!sw.toString().contains("Only points not mapped to a piece of equipment can be deleted.")) && 
          (!sw.toString().contains("An invalid Id was given"))) {
          throw new IOException();
        }
      }
      else
      {
        // HttpURLConnection throws from getInputStream on an error status, so the code is checked
        // here; a 401 becomes a LoginException that stops all retries.
        if (conn.getResponseCode() == 401) {
          throw new LoginException();
        }
        // A 404 counts as an error for every method except delete, and any other non-2xx code is
        // always an error. So a delete answered with 404 falls through and returns an empty
        // string, which sendBoolResponse counts as success.
        if (((conn.getResponseCode() == 404) && 
          (!connType.equals(BConnectionMethod.delete))) || (
          (conn.getResponseCode() / 100 != 2) && (conn.getResponseCode() != 404)))
        {


          System.out.println("responseCode=" + conn.getResponseCode());
          System.out.println("responseMsg=" + conn.getResponseMessage());
          
          throw new IOException();
        }
      }
      
    } catch (Exception localException) {
    } finally {
      conn.disconnect();
    }
    return sw.toString();
  }
}
