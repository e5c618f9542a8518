package com.rennovio.jciPanoptix.comm;

import com.rennovio.jciPanoptix.BPanoptixDevice;
import com.rennovio.jciPanoptix.BPanoptixNetwork;
import com.rennovio.jciPanoptix.BPanoptixPointSamples;
import com.rennovio.jciPanoptix.BPanoptixService;
import com.rennovio.jciPanoptix.enums.BConnectionMethod;
import com.rennovio.jciPanoptix.point.BIPanoptixWritable;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;

import javax.baja.driver.BDevice;
import javax.baja.nre.util.Array;
import javax.baja.security.BPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.list.BList;
import javax.security.auth.login.LoginException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * BPanoptixComm is the connection to the Panoptix server. It sits under BPanoptixService and holds
 * the server address, the account, the proxy settings and the token of the current login. Below it
 * lies the tree of BPanoptixSpaceInfo of the spaces uploaded so far.
 *
 * Each operation sends one request through HttpClient. It logs in first when the login has
 * expired (the service's loginExpiration), and logs in again once when the server answers 401.
 * The trailing boolean of each operation tells whether the steps before it succeeded: when it is
 * false nothing is sent and the operation fails. A failed operation returns false, "" for an id,
 * and "" for each id of a list, which stays index-aligned with the items sent.
 *
 * The requests, to serverUrl followed by the path, with JSON bodies:
 * <pre>
 *   POST   /login                          Basic base64(username:password), empty body
 *                                          -> {"token":t, "expires":seconds}
 *   POST   /points                         {"names":[..], "units":[..], "enumSets":[..]} -> {"ids":[..]}
 *   PUT    /points/{pointId}               {"name":n}
 *   DELETE /points                         {"ids":[..]}, points mapped to no equipment; or
 *                                          {"ids":[..], "roleIds":[..], "equipmentId":e}, the roles
 *                                          mapping them to that equipment first
 *   GET    /pointRoles?equipmentType={t}   -> {"roles":[..]}, the roles that type supports
 *   POST   /pointRoles                     {"role":r, "pointId":p, "equipmentId":e} -> {"id":id}
 *   POST   /equipment                      {"names":[..], "types":[..], "remarks":[..]} -> {"ids":[..]}
 *   PUT    /equipment/{equipmentId}        {"name":n} or {"locationId":spaceId or null}
 *   DELETE /equipment                      {"ids":[..]}
 *   PUT    /equipment/{id}/servedSpaces    {"spaceId":s}, the equipment serves the space
 *   DELETE /equipment/{id}/servedSpaces    {"spaceId":s}
 *   PUT    /equipment/{servingId}/servedEquipment     {"equipmentId":servedId}
 *   DELETE /equipment/{servingId}/servedEquipment     {"equipmentId":servedId}
 *   DELETE /network                        {"equipmentIds":[..]}, the equipment and their points
 *   POST   /spaces                         {"names":[..], "types":[..], "parentIds":[id or null, ..]}
 *                                          -> {"ids":[..]}
 *   PUT    /spaces/{spaceId}               {"name":n, "type":t}
 *   DELETE /spaces                         {"ids":[..]}
 *   POST   /samples                        {"points":[{"id":p, "times":["2013-06-28T16:24:10Z", ..],
 *                                          "values":[..]}, ..]}
 *   DELETE /database                       all the account holds, empty body
 * </pre>
 * All but the login carry "Authorization: Bearer {token}". A DELETE of an id the server does not
 * hold is answered 404, or 400 "An invalid Id was given", and a DELETE of points still mapped to
 * an equipment 400 "Only points not mapped to a piece of equipment can be deleted."; HttpClient
 * takes these as done.
 */
public class BPanoptixComm
  extends BComponent
{
  public static final Property serverUrl = newProperty(0, "", null);
  public static final Property username = newProperty(0, "", null);
  public static final Property password = newProperty(0, BPassword.DEFAULT, null);
  public static final Property proxyInfo = newProperty(0, new BProxyInfo(), null);

  public String getServerUrl() { return getString(serverUrl); }
  public void setServerUrl(String v) { setString(serverUrl, v, null); }

  public String getUsername() { return getString(username); }
  public void setUsername(String v) { setString(username, v, null); }

  public BPassword getPassword() { return (BPassword)get(password); }
  public void setPassword(BPassword v) { set(password, v, null); }

  public BProxyInfo getProxyInfo() { return (BProxyInfo)get(proxyInfo); }
  public void setProxyInfo(BProxyInfo v) { set(proxyInfo, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanoptixComm.class);

  /** The bearer token of the current login, null before the first. */
  private String token;

////////////////////////////////////////////////////////////////
// Points
////////////////////////////////////////////////////////////////

  public Array addPoints(Array names, Array units, Array enumSetNames, boolean noFailures)
  {
    JSONObject body = new JSONObject().put("names", list(names)).put("units", list(units)).put("enumSets", list(enumSetNames));
    return ids(noFailures ? sendString(BConnectionMethod.post, "/points", body) : "", names.size());
  }

  public boolean updatePoint(String name, String pointId, boolean noFailures)
  {
    return noFailures && sendBool(BConnectionMethod.put, "/points/" + encode(pointId), new JSONObject().put("name", name));
  }

  public boolean deletePoints(Array pointIds, Array pointRoleIds, String equipmentId, boolean noFailures)
  {
    JSONObject body = new JSONObject().put("ids", list(pointIds)).put("roleIds", list(pointRoleIds)).put("equipmentId", equipmentId);
    return noFailures && sendBool(BConnectionMethod.delete, "/points", body);
  }

  public boolean deletePointsNoRole(Array pointIds, boolean noFailures)
  {
    return noFailures && sendBool(BConnectionMethod.delete, "/points", new JSONObject().put("ids", list(pointIds)));
  }

  public Array getSupportedPointRoles(String equipmentType, boolean noFailures)
  {
    Array roles = new Array(String.class, 0);
    String reply = noFailures ? sendString(BConnectionMethod.get, "/pointRoles?equipmentType=" + encode(equipmentType), null) : "";
    JSONArray a = reply.equals("") ? new JSONArray() : new JSONObject(reply).getJSONArray("roles");
    for (int i = 0; i < a.length(); i++)
      roles.push(a.getString(i));
    return roles;
  }

  /** The id of the role mapping the point to the equipment, "" when the role is refused. */
  public String addPointRole(String role, String pointId, String equipmentId, boolean noFailures)
  {
    JSONObject body = new JSONObject().put("role", role).put("pointId", pointId).put("equipmentId", equipmentId);
    String reply = noFailures ? sendString(BConnectionMethod.post, "/pointRoles", body) : "";
    return reply.equals("") ? "" : new JSONObject(reply).getString("id");
  }

  /** Sends the samples of each point, samples.get(i) belonging to points.get(i). */
  public boolean addMultiPointSamples(Array points, Array samples, boolean noFailures)
  {
    JSONArray pts = new JSONArray();
    for (int i = 0; i < points.size(); i++)
    {
      BPanoptixPointSamples s = (BPanoptixPointSamples)samples.get(i);
      pts.put(new JSONObject().put("id", ((BIPanoptixWritable)points.get(i)).getPanoptixPointId())
        .put("times", list(s.getSampleTimes())).put("values", list(s.getSampleVals())));
    }
    return noFailures && sendBool(BConnectionMethod.post, "/samples", new JSONObject().put("points", pts));
  }

////////////////////////////////////////////////////////////////
// Equipment
////////////////////////////////////////////////////////////////

  /**
   * Adds the equipment. Where pointSets is given, pointSets.get(i) holds the writables of
   * equipment i, each then mapped to it under its pointType and given the role id.
   */
  public Array addEquipment(Array names, Array types, Array pointSets, Array remarks, boolean noFailures)
  {
    JSONObject body = new JSONObject().put("names", list(names)).put("types", list(types)).put("remarks", list(remarks));
    Array ids = ids(noFailures ? sendString(BConnectionMethod.post, "/equipment", body) : "", names.size());
    for (int i = 0; pointSets != null && i < ids.size(); i++)
    {
      if (ids.get(i).equals("")) continue;
      BIPanoptixWritable[] pts = (BIPanoptixWritable[])((BComponent)pointSets.get(i)).getChildren(BIPanoptixWritable.class);
      for (int j = 0; j < pts.length; j++)
      {
        if (!pts[j].getPanoptixPointId().equals(""))
          pts[j].setPanoptixPointRoleId(addPointRole(pts[j].getPointType(), pts[j].getPanoptixPointId(), (String)ids.get(i), noFailures));
      }
    }
    return ids;
  }

  public boolean updateEquipmentName(String name, String equipmentId, boolean noFailures)
  {
    return noFailures && sendBool(BConnectionMethod.put, "/equipment/" + encode(equipmentId), new JSONObject().put("name", name));
  }

  /** A null spaceId clears the location. */
  public boolean updateEquipmentLocation(String equipmentId, String spaceId, boolean noFailures)
  {
    JSONObject body = new JSONObject().put("locationId", spaceId == null ? JSONObject.NULL : spaceId);
    return noFailures && sendBool(BConnectionMethod.put, "/equipment/" + encode(equipmentId), body);
  }

  public boolean deleteEquipment(Array equipmentIds, boolean noFailures)
  {
    return noFailures && sendBool(BConnectionMethod.delete, "/equipment", new JSONObject().put("ids", list(equipmentIds)));
  }

  public boolean updateServedSpaces(String equipmentId, String spaceId, boolean noFailures)
  {
    return noFailures && sendBool(BConnectionMethod.put, "/equipment/" + encode(equipmentId) + "/servedSpaces", new JSONObject().put("spaceId", spaceId));
  }

  public boolean deleteServedSpaces(String equipmentId, String spaceId, boolean noFailures)
  {
    return noFailures && sendBool(BConnectionMethod.delete, "/equipment/" + encode(equipmentId) + "/servedSpaces", new JSONObject().put("spaceId", spaceId));
  }

  /** The serving equipment serves the served one. */
  public boolean updateServedEquipment(String servedId, String servingId, boolean noFailures)
  {
    return noFailures && sendBool(BConnectionMethod.put, "/equipment/" + encode(servingId) + "/servedEquipment", new JSONObject().put("equipmentId", servedId));
  }

  public boolean deleteServedEquipment(String servingId, String servedId, boolean noFailures)
  {
    return noFailures && sendBool(BConnectionMethod.delete, "/equipment/" + encode(servingId) + "/servedEquipment", new JSONObject().put("equipmentId", servedId));
  }

  /** Deletes the equipment of the network's devices, and their points. */
  public boolean deleteNetwork(BPanoptixNetwork network, boolean noFailures)
  {
    Array ids = new Array(String.class, 0);
    BDevice[] devices = network.getDevices();
    for (int i = 0; i < devices.length; i++)
    {
      if (devices[i] instanceof BPanoptixDevice && !((BPanoptixDevice)devices[i]).getPanoptixEquipmentId().equals(""))
        ids.push(((BPanoptixDevice)devices[i]).getPanoptixEquipmentId());
    }
    return noFailures && sendBool(BConnectionMethod.delete, "/network", new JSONObject().put("equipmentIds", list(ids)));
  }

////////////////////////////////////////////////////////////////
// Spaces
////////////////////////////////////////////////////////////////

  /** parentIds.get(i) is null for a space at the root. */
  public Array addSpaces(Array names, Array types, Array parentIds, boolean noFailures)
  {
    JSONObject body = new JSONObject().put("names", list(names)).put("types", list(types)).put("parentIds", list(parentIds));
    return ids(noFailures ? sendString(BConnectionMethod.post, "/spaces", body) : "", names.size());
  }

  public boolean updateSpace(String name, String type, String spaceId, boolean noFailures)
  {
    return noFailures && sendBool(BConnectionMethod.put, "/spaces/" + encode(spaceId), new JSONObject().put("name", name).put("type", type));
  }

  public boolean deleteSpaces(Array spaceIds, boolean noFailures)
  {
    return noFailures && sendBool(BConnectionMethod.delete, "/spaces", new JSONObject().put("ids", list(spaceIds)));
  }

  public boolean clearDatabase(boolean noFailures)
  {
    return noFailures && sendBool(BConnectionMethod.delete, "/database", null);
  }

////////////////////////////////////////////////////////////////
// Requests
////////////////////////////////////////////////////////////////

  private String sendString(BConnectionMethod method, String path, JSONObject body)
  {
    return (String)send(method, path, body, true);
  }

  private boolean sendBool(BConnectionMethod method, String path, JSONObject body)
  {
    return ((Boolean)send(method, path, body, false)).booleanValue();
  }

  /**
   * Sends one request, after a login when there is none or it expired; a 401 logs in again, once.
   * Returns the reply's body ("" when it failed), or whether it succeeded.
   */
  private Object send(BConnectionMethod method, String path, JSONObject body, boolean reply)
  {
    String payload = body == null ? "" : body.toString();
    for (int tries = 0; tries < 2; tries++)
    {
      try
      {
        if (token == null || getService().loginExpired()) login();
        URL url = new URL(getServerUrl() + path);
        if (method == BConnectionMethod.get) return HttpClient.get(url, token, getProxyInfo());
        if (method == BConnectionMethod.post && reply) return HttpClient.postStringResponse(url, payload, token, getProxyInfo());
        if (method == BConnectionMethod.post) return Boolean.valueOf(HttpClient.postBoolResponse(url, payload, token, getProxyInfo()));
        if (method == BConnectionMethod.put) return Boolean.valueOf(HttpClient.put(url, payload, token, getProxyInfo()));
        return Boolean.valueOf(HttpClient.delete(url, payload, token, getProxyInfo()));
      }
      catch (LoginException e)
      {
        token = null;
      }
      catch (MalformedURLException e)
      {
        break;
      }
    }
    return reply ? (Object)"" : Boolean.FALSE;
  }

  /** Logs in with the account; keeps the token and sets when the login expires. */
  private void login()
    throws LoginException, MalformedURLException
  {
    String account = Base64.getEncoder().encodeToString((getUsername() + ":" + getPassword().getValue()).getBytes());
    String reply = HttpClient.login(new URL(getServerUrl() + "/login"), "", account, getProxyInfo());
    if (reply.equals("")) throw new LoginException("No login reply from " + getServerUrl());
    JSONObject login = new JSONObject(reply);
    token = login.getString("token");
    getService().setLoginExpiration(BAbsTime.now().add(BRelTime.makeSeconds(login.getInt("expires"))));
  }

  private BPanoptixService getService()
  {
    return (BPanoptixService)getParent();
  }

  /** The ids of a reply, index-aligned with the count items sent: all "" when it failed. */
  private static Array ids(String reply, int count)
  {
    Array ids = new Array(String.class, count);
    JSONArray a = reply.equals("") ? new JSONArray() : new JSONObject(reply).getJSONArray("ids");
    for (int i = 0; i < count; i++)
      ids.push(a.optString(i, ""));
    return ids;
  }

  private static JSONArray list(Array items)
  {
    JSONArray a = new JSONArray();
    for (int i = 0; i < items.size(); i++)
      a.put(items.get(i) == null ? JSONObject.NULL : items.get(i));
    return a;
  }

  private static JSONArray list(BList items)
  {
    JSONArray a = new JSONArray();
    for (int i = 0; i < items.getItemCount(); i++)
      a.put(items.getModel().getItem(i));
    return a;
  }

  private static String encode(String s)
  {
    try
    {
      return URLEncoder.encode(s, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
