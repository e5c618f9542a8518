// Stand-in for the Panoptix server: an HTTP server on 127.0.0.1 that speaks the REST scheme written down in BPanoptixComm and stores what it is sent.
package stubs.panoptix;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Logs one account in (basic auth) and hands out bearer tokens that expire after expirySeconds;
 * other requests need a live token, else 401. It stores points (with their samples), point roles,
 * equipment and spaces under the ids it makes ("P1", "R1", "E1", "S1" ...), kept as the JSON
 * objects below, which a test or example reads. A role is accepted only when supportRoles named
 * it for the equipment's type. Unknown ids: 404, or 400 "An invalid Id was given" for a DELETE
 * of a list; points still mapped to an equipment are not deleted (400 "Only points not mapped to
 * a piece of equipment can be deleted."). Each request line is kept in requests.
 */
public class PanoptixServer
{
  public PanoptixServer(String username, String password, int expirySeconds)
    throws IOException
  {
    this.account = Base64.getEncoder().encodeToString((username + ":" + password).getBytes());
    this.expirySeconds = expirySeconds;
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public String getUrl() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

  public void close() { server.stop(0); }

  /** The roles points of equipment of this type may be given. */
  public synchronized void supportRoles(String equipmentType, String... names)
  {
    roleNames.put(equipmentType, new JSONArray(names));
  }

  /** Every token given out so far stops being accepted. */
  public synchronized void expireTokens() { tokens.clear(); }

  public final Map<String, JSONObject> points = new LinkedHashMap<>();
  public final Map<String, JSONObject> roles = new LinkedHashMap<>();
  public final Map<String, JSONObject> equipment = new LinkedHashMap<>();
  public final Map<String, JSONObject> spaces = new LinkedHashMap<>();
  public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

////////////////////////////////////////////////////////////////
// Requests
////////////////////////////////////////////////////////////////

  private synchronized void handle(HttpExchange x)
    throws IOException
  {
    String method = x.getRequestMethod(), path = x.getRequestURI().getPath();
    requests.add(method + " " + path);
    String text = new String(x.getRequestBody().readAllBytes(), "UTF-8").trim();
    JSONObject body = text.length() == 0 ? new JSONObject() : new JSONObject(text);
    String auth = x.getRequestHeaders().getFirst("Authorization");
    String[] p = path.substring(1).split("/");
    try
    {
      if (path.equals("/login"))
      {
        if (!("Basic " + account).equals(auth)) throw new Reply(401, "Bad username or password");
        String token = "T" + (++lastToken);
        tokens.put(token, System.currentTimeMillis() + expirySeconds * 1000L);
        reply(x, 200, new JSONObject().put("token", token).put("expires", expirySeconds).toString());
        return;
      }
      Long expires = auth == null || !auth.startsWith("Bearer ") ? null : tokens.get(auth.substring(7));
      if (expires == null || expires.longValue() < System.currentTimeMillis()) throw new Reply(401, "Not logged in");
      reply(x, 200, route(method, p, body, x.getRequestURI().getRawQuery()).toString());
    }
    catch (Reply r)
    {
      reply(x, r.code, r.getMessage());
    }
    catch (RuntimeException e)
    {
      reply(x, 400, String.valueOf(e));
    }
  }

  private JSONObject route(String method, String[] p, JSONObject body, String query)
  {
    String kind = p[0], id = p.length > 1 ? p[1] : null;
    JSONObject ok = new JSONObject();
    if (method.equals("POST") && kind.equals("points"))
    {
      JSONArray names = body.getJSONArray("names"), ids = new JSONArray();
      for (int i = 0; i < names.length(); i++)
        ids.put(add(points, "P", new JSONObject().put("name", names.get(i)).put("units", body.getJSONArray("units").get(i))
          .put("enumSet", body.getJSONArray("enumSets").get(i)).put("times", new JSONArray()).put("values", new JSONArray())));
      return new JSONObject().put("ids", ids);
    }
    if (method.equals("POST") && kind.equals("equipment"))
    {
      JSONArray names = body.getJSONArray("names"), ids = new JSONArray();
      for (int i = 0; i < names.length(); i++)
        ids.put(add(equipment, "E", new JSONObject().put("name", names.get(i)).put("type", body.getJSONArray("types").get(i))
          .put("remarks", body.getJSONArray("remarks").get(i)).put("locationId", JSONObject.NULL)
          .put("servedSpaces", new JSONArray()).put("servedEquipment", new JSONArray())));
      return new JSONObject().put("ids", ids);
    }
    if (method.equals("POST") && kind.equals("spaces"))
    {
      JSONArray names = body.getJSONArray("names"), ids = new JSONArray();
      for (int i = 0; i < names.length(); i++)
      {
        Object parent = body.getJSONArray("parentIds").get(i);
        if (parent != JSONObject.NULL && !spaces.containsKey(parent)) { ids.put(""); continue; }
        ids.put(add(spaces, "S", new JSONObject().put("name", names.get(i)).put("type", body.getJSONArray("types").get(i)).put("parentId", parent)));
      }
      return new JSONObject().put("ids", ids);
    }
    if (method.equals("GET") && kind.equals("pointRoles"))
    {
      String type = query == null ? "" : URLDecoder.decode(query.substring(query.indexOf('=') + 1), StandardCharsets.UTF_8);
      return new JSONObject().put("roles", roleNames.containsKey(type) ? roleNames.get(type) : new JSONArray());
    }
    if (method.equals("POST") && kind.equals("pointRoles"))
    {
      find(points, body.getString("pointId"));
      JSONObject e = find(equipment, body.getString("equipmentId"));
      JSONArray names = roleNames.get(e.getString("type"));
      if (names == null || !names.toList().contains(body.getString("role"))) throw new Reply(400, "Point role not supported");
      return new JSONObject().put("id", add(roles, "R", body));
    }
    if (method.equals("POST") && kind.equals("samples"))
    {
      JSONArray list = body.getJSONArray("points");
      for (int i = 0; i < list.length(); i++) find(points, list.getJSONObject(i).getString("id"));
      for (int i = 0; i < list.length(); i++)
      {
        JSONObject pt = points.get(list.getJSONObject(i).getString("id"));
        pt.getJSONArray("times").putAll(list.getJSONObject(i).getJSONArray("times"));
        pt.getJSONArray("values").putAll(list.getJSONObject(i).getJSONArray("values"));
      }
      return ok;
    }
    if (method.equals("PUT") && p.length == 2)
    {
      JSONObject o = find(kind.equals("points") ? points : kind.equals("spaces") ? spaces : equipment, id);
      for (String k : body.keySet()) o.put(k, body.get(k));
      return ok;
    }
    if (p.length == 3 && kind.equals("equipment"))
    {
      JSONArray served = find(equipment, id).getJSONArray(p[2]);
      String other = p[2].equals("servedSpaces") ? body.getString("spaceId") : body.getString("equipmentId");
      find(p[2].equals("servedSpaces") ? spaces : equipment, other);
      for (int i = served.length() - 1; i >= 0; i--) if (served.getString(i).equals(other)) served.remove(i);
      if (method.equals("PUT")) served.put(other);
      return ok;
    }
    if (method.equals("DELETE") && kind.equals("database"))
    {
      points.clear();
      roles.clear();
      equipment.clear();
      spaces.clear();
      return ok;
    }
    if (method.equals("DELETE") && kind.equals("points"))
    {
      boolean invalid = false, mapped = false;
      JSONArray roleIds = body.optJSONArray("roleIds");
      for (int i = 0; roleIds != null && i < roleIds.length(); i++) invalid |= roles.remove(roleIds.getString(i)) == null;
      JSONArray ids = body.getJSONArray("ids");
      for (int i = 0; i < ids.length(); i++)
      {
        if (!points.containsKey(ids.getString(i))) invalid = true;
        else if (isMapped(ids.getString(i))) mapped = true;
        else points.remove(ids.getString(i));
      }
      if (invalid) throw new Reply(400, "An invalid Id was given");
      if (mapped) throw new Reply(400, "Only points not mapped to a piece of equipment can be deleted.");
      return ok;
    }
    if (method.equals("DELETE") && (kind.equals("equipment") || kind.equals("network") || kind.equals("spaces")))
    {
      JSONArray ids = body.getJSONArray(kind.equals("network") ? "equipmentIds" : "ids");
      boolean invalid = false;
      for (int i = 0; i < ids.length(); i++)
      {
        String e = ids.getString(i);
        invalid |= (kind.equals("spaces") ? spaces : equipment).remove(e) == null;
        for (Iterator<JSONObject> r = roles.values().iterator(); r.hasNext(); )
        {
          JSONObject role = r.next();
          if (!role.getString("equipmentId").equals(e)) continue;
          r.remove();
          if (kind.equals("network") && !isMapped(role.getString("pointId"))) points.remove(role.getString("pointId"));
        }
      }
      if (invalid) throw new Reply(400, "An invalid Id was given");
      return ok;
    }
    throw new Reply(404, "No such request: " + method + " /" + String.join("/", p));
  }

  private boolean isMapped(String pointId)
  {
    for (JSONObject role : roles.values()) if (role.getString("pointId").equals(pointId)) return true;
    return false;
  }

  private String add(Map<String, JSONObject> store, String prefix, JSONObject o)
  {
    String id = prefix + (++lastId);
    store.put(id, o);
    return id;
  }

  private JSONObject find(Map<String, JSONObject> store, String id)
  {
    JSONObject o = store.get(id);
    if (o == null) throw new Reply(404, "An invalid Id was given: " + id);
    return o;
  }

  private static void reply(HttpExchange x, int code, String text)
    throws IOException
  {
    byte[] b = text.getBytes("UTF-8");
    x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
    if (b.length > 0)
    {
      OutputStream out = x.getResponseBody();
      out.write(b);
    }
    x.close();
  }

  private static class Reply extends RuntimeException
  {
    Reply(int code, String text) { super(text); this.code = code; }
    final int code;
  }

  private final String account;
  private final int expirySeconds;
  private final HttpServer server;
  private final Map<String, Long> tokens = new HashMap<>();
  private final Map<String, JSONArray> roleNames = new HashMap<>();
  private int lastId, lastToken;
}
