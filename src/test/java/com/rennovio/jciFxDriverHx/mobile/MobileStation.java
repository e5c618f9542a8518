package com.rennovio.jciFxDriverHx.mobile;

import com.rennovio.jciFxDriver.BJciUserMixIn;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BTypeSpec;
import javax.baja.web.BWebProfileConfig;
import javax.baja.web.WebStation;

/**
 * A running station with the web service (see WebStation: the tests run behind the web service's
 * licence check) whose admin user browses with the handheld hx profile, signed in from a phone.
 */
class MobileStation extends WebStation
{
  MobileStation() throws Exception
  {
    admin = (BUser)((BUserService)station.getServices().get("UserService")).get("admin");
    ((BWebProfileConfig)admin.getMixIn(BWebProfileConfig.TYPE)).setTypeSpec(BTypeSpec.make("jciFxDriver:JciHandheldHxProfile"));
    admin.add("JciUserMixIn", mixIn);
    session = login();
  }

  /** The page of the ord. */
  String get(String ord, String cookie) throws Exception { return send("GET", ord, null, null, cookie); }

  /** Posts a form (saved by the view, answered by a redirect) or any other body (an update). */
  String post(String ord, String type, String body) throws Exception { return send("POST", ord, type, body, null); }

  String send(String method, String ord, String type, String body, String cookie) throws Exception
  {
    HttpURLConnection c = (HttpURLConnection)new URL("http://127.0.0.1:" + web.getHttpPort() + "/ord?" + ord).openConnection();
    c.setInstanceFollowRedirects(false);
    c.setRequestMethod(method);
    c.setRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 6_0)");
    c.setRequestProperty("Cookie", session + (cookie == null ? "" : "; " + cookie));
    if (body != null)
    {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", type);
      try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes("UTF-8")); }
    }
    code = c.getResponseCode();
    setCookie = c.getHeaderField("Set-Cookie");
    InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
    ByteArrayOutputStream page = new ByteArrayOutputStream();
    if (in != null) in.transferTo(page);
    return page.toString("UTF-8");
  }

  static final String FORM = "application/x-www-form-urlencoded";
  final BUser admin;
  final BJciUserMixIn mixIn = new BJciUserMixIn();
  final String session;
  int code;
  String setCookie;
}
