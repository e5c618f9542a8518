package com.tridium.weather.nws;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * NwsStationList maps weather station ids to their location, read from
 * the stations.txt resource beside this class: one station a line,
 * id|name|state|latitude|longitude|zipCode|zone; an empty zip code or
 * zone is left null.
 */
public class NwsStationList
{
  public NwsStationList()
  {
    try
    {
      BufferedReader in = new BufferedReader(new InputStreamReader(
        NwsStationList.class.getResourceAsStream("stations.txt"), "UTF-8"));
      try
      {
        String line;
        while ((line = in.readLine()) != null)
        {
          if (line.trim().length() == 0 || line.startsWith("#")) continue;
          String[] f = line.split("\\|", -1);
          Station st = new Station();
          st.id = f[0];
          st.name = f[1];
          st.state = f[2];
          st.latitude = Double.parseDouble(f[3]);
          st.longitude = Double.parseDouble(f[4]);
          st.zipCode = f[5].length() == 0 ? null : f[5];
          st.zone = f[6].length() == 0 ? null : f[6];
          stations.put(st.id, st);
        }
      }
      finally
      {
        in.close();
      }
    }
    catch (Exception e)
    {
      throw new IllegalStateException("Cannot read weather station list: " + e);
    }
  }

  /**
   * Get the station with the given id, or null if there is none.
   */
  public Station getStation(String id)
  {
    return (Station)stations.get(id);
  }

  public static class Station
  {
    public String id;
    public String name;
    public String state;
    public double latitude;
    public double longitude;
    public String zipCode;
    public String zone;
  }

  private HashMap stations = new HashMap();
}
