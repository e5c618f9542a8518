/*
 * Downloads a station's current-observation XML over plain HTTP and copies its readings into a
 * BCurrentConditions. getCurrent fetches through getFeed, which follows http redirects
 * recursively, then sets the sun position and observation time and maps known child elements to
 * status values through the setStatus helpers and setWindDir. It next picks the weather state,
 * preferring the most urgent immediate or expected advisory already held in the conditions, and
 * then recomputes wind chill and heat index from the parsed temperature, wind, humidity and dew
 * point. Values that cannot be parsed become null status instead of failing the update, but a
 * failed fetch propagates out of getCurrent.
 */
package com.tridium.weather.nws;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.baja.log.Log;
import javax.baja.naming.BIpHost;
import javax.baja.net.HttpConnection;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BEnum;
import javax.baja.sys.BMonth;
import javax.baja.sys.BajaException;
import javax.baja.timezone.BTimeZone;
import javax.baja.weather.BCurrentConditions;
import javax.baja.weather.BWeatherState;
import javax.baja.weather.BWindDirection;
import javax.baja.weather.advisory.BAdvisory;
import javax.baja.weather.advisory.BAdvisoryUrgency;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public class NwsCurrentReader
{
  static final Log log = Log.getLog("weather");

  /**
   * Supplies the server and path for the feed; setLocation in getCurrent goes to that method's
   * provider parameter instead.
   */
  BNwsWeatherProvider provider;

  /**
   * The path is the configured conditions path, the station id and ".xml", so "/obs/" with id
   * "KABC" gives "/obs/KABC.xml".
   */
  XElem getFeed(NwsStationList.Station station)
    throws Exception
  {
    String path = provider.getConditionsPath() + station.id + ".xml";
    return getFeed(station, provider.getConditionsServer(), path);
  }

  /**
   * Connects on port 80; a 301 or 302 is followed only to another http URL, and any other scheme
   * throws with the full target URL.
   */
  XElem getFeed(NwsStationList.Station station, String host, String path)
    throws Exception
  {
    HttpConnection conn =
      new HttpConnection(new BIpHost(host), 80, path);

    XElem feed;

    try
    {
      conn.setTimeout(BNwsWeatherProvider.READ_TIMEOUT);
      conn.connect(BNwsWeatherProvider.CONNECT_TIMEOUT);

      if ((conn.getStatusCode() == 301) || (conn.getStatusCode() == 302))
      {
        log.trace("Redirect to " + conn.getResponseHeader("Location"));
        URL url = new URL(conn.getResponseHeader("Location"));
        if (!"http".equalsIgnoreCase(url.getProtocol()))
          throw new BajaException(
            conn.getStatusCode() + " " + conn.getStatusMessage(),
            new Exception(url.toString()));
        return getFeed(station, url.getHost(),
          url.getPath() + (url.getQuery() == null ? "" : "?" + url.getQuery()));
      }
      else
      if ((conn.getStatusCode()/100) != 2)
      {
        // The exception text combines the configured conditions server with the requested path.
        throw new BajaException(
          conn.getStatusCode() + " " + conn.getStatusMessage(),
          new Exception(provider.getConditionsServer() + path));
      }

      // Parses straight from the response stream, so the finally block closes the connection only
      // after parsing has finished.
      XParser parser = XParser.make(conn.getInputStream());
      feed    = parser.parse();
    }
    finally
    {
      conn.close();
    }

    return feed;
  }

  /// Get current weather conditions from the station's observation feed
  public void getCurrent(BNwsWeatherProvider provider,
                         BCurrentConditions current,
                         NwsStationList.Station station)
    throws Exception
  {
    // Holds the raw "weather" text so the state can be chosen after every element has been read.
    String weatherStateString = null;
    XElem feed = getFeed(station);

    current.setSun(station.longitude,
                   station.latitude);

    try
    {
      // A missing or unparsable observation time only sets observed to NULL; the rest of the
      // update still runs.
      String observed =
        feed.elem("observation_time_rfc822").string();

      Date observedDate = new SimpleDateFormat(
        "EEE, d MMM yy HH:mm:ss z", Locale.US).parse(observed);

      // getTimezoneOffset gives minutes to add to local time to reach UTC, so negating and scaling
      // gives a millisecond offset: 300 becomes -18,000,000.
      BTimeZone zone = BTimeZone.makeIgnoringCache(
        "nws_CurrentObservations",
        -1*((observedDate.getTimezoneOffset())*60*1000));

      // The deprecated getters return fields in the JVM's default zone; the year gets 1900 added
      // and the zero-based month goes straight to BMonth.make, and the result is rebuilt in the
      // zone above.
      BAbsTime locationTime =
        BAbsTime.make(observedDate.getYear() + 1900,
          BMonth.make(observedDate.getMonth()),
          observedDate.getDate(),
          observedDate.getHours(),
          observedDate.getMinutes(),
          observedDate.getSeconds(),
          0, zone);

      // Converts that instant to the host's local zone before it is stored.
      current.setObserved(BAbsTime.make(locationTime, BTimeZone.getLocal()));
    }
    catch (Exception e)
    {
      current.setObserved(BAbsTime.NULL);
    }

    XElem[] elems = feed.elems();

    for(int i=0; i<elems.length; i++)
    {
      String name = elems[i].name();
      // Elements with no content are skipped, which leaves the matching value and status as they
      // were before this poll.
      if (elems[i].contentSize() == 0) continue;

      // Only the first content node is read, as text.
      String value = String.valueOf(elems[i].content(0));

      // Names not listed here are ignored; windchill_f and heat_index_f are parsed but then
      // replaced by the calculations further down.
      if (name.equals("temp_f"))
      {
        setStatusNumeric(current.getTemp(), value);
      }
      else if (name.equals("weather"))
      {
        weatherStateString = value;
        setStatusString(current.getWeatherSummary(), value);
      }
      else if (name.equals("location"))
      {
        provider.setLocation(value.toString());
      }
      else if (name.equals("wind_dir"))
      {
        setWindDir(current.getWindDirection(), value);
      }
      else if (name.equals("wind_mph"))
      {
        setStatusNumeric(current.getWindSpeed(), value);
      }
      else if (name.equals("wind_gust_mph"))
      {
        setStatusNumeric(current.getWindGust(), value);
      }
      else if (name.equals("windchill_f"))
      {
        setStatusNumeric(current.getWindChill(), value);
      }
      else if (name.equals("relative_humidity"))
      {
        setStatusNumeric(current.getHumidity(), value);
      }
      else if (name.equals("pressure_in"))
      {
        setStatusNumeric(current.getPressure(), value);
      }
      else if (name.equals("heat_index_f"))
      {
        setStatusNumeric(current.getHeatIndex(), value);
      }
      else if (name.equals("dewpoint_f"))
      {
        setStatusNumeric(current.getDewPoint(), value);
      }
      else if (name.equals("visibility_mi"))
      {
        setStatusNumeric(current.getVisibility(), value);
      }
    }

    // Freeform weather state string (rain, snow, etc.) overridden by the
    // most urgent advisory if that one is immediate or expected
    BAdvisory tempAdvisory =
      current.getAdvisories().getMostUrgent();

    // Only an advisory whose urgency is immediate or expected can override the parsed weather
    // text.
    if (tempAdvisory != null &&
      (tempAdvisory.getUrgency().getValue().getOrdinal() == BAdvisoryUrgency.IMMEDIATE ||
       tempAdvisory.getUrgency().getValue().getOrdinal() == BAdvisoryUrgency.EXPECTED))
    {
      // Use the advisory's state unless it is unknown
      if (tempAdvisory.getState().getValue().getOrdinal() == BWeatherState.UNKNOWN)
      {
        // An advisory with an unknown state would say nothing useful, so the parsed weather text
        // is used instead.
        current.getState().setValue(
          BWeatherState.make(weatherStateString));
      }
      else
      {
        current.getState().setValue(
          tempAdvisory.getState().getValue());
      }
    }
    else
    {
      current.getState().setValue(
        BWeatherState.make(weatherStateString));
    }

    try
    {
      // The formula runs only for temperatures strictly between -50 and 50 and wind speeds
      // strictly between 3 and 110; with 20 degrees and 16 mph it gives about 35.74 + 12.43 - 27.2
      // × 1.558, or roughly 5.8. A NaN temperature or wind fails these comparisons and falls to
      // null.
      if (
          (current.getTemp().getValue() > -50) &&
          (current.getTemp().getValue() < 50) &&
          (current.getWindSpeed().getValue() > 3) &&
          (current.getWindSpeed().getValue() < 110)
        )
      {
        double windChill =
          35.74d + 0.6215d*current.getTemp().getValue() +
            (0.4275d*current.getTemp().getValue() - 35.75d) *
            (Math.pow(current.getWindSpeed().getValue(), 0.16d));
        current.getWindChill().setValue(windChill);
        current.getWindChill().setStatusNull(false);
      }
      else
      {
        current.getWindChill().setStatusNull(true);
        current.getWindChill().setValue(Double.NaN);
      }
    }
    catch (Exception e)
    {
      log.warning("Unable to calculate wind chill", e);
      current.getWindChill().setStatusNull(true);
      current.getWindChill().setValue(Double.NaN);
    }

    try
    {
      // All three limits must hold, including a dew point above 60; with 90 degrees and 50 percent
      // humidity the polynomial gives about 94.6, and any other case leaves the heat index null
      // with NaN.
      if (
          (current.getTemp().getValue() > 80) &&
          (current.getDewPoint().getValue() > 60) &&
          (current.getHumidity().getValue() > 40)
        )
      {
        double r  = current.getHumidity().getValue();
        double t  = current.getTemp().getValue();

        double heatIndex =
          -42.379d + 2.04901523d*t + 10.14333127d*r - 0.22475541d*t*r -
          6.83783d*Math.pow(10,-3)*Math.pow(t,2) -
          5.481717d*Math.pow(10,-2)*Math.pow(r,2) +
          1.22874d*Math.pow(10,-3)*Math.pow(t,2)*r +
          8.5282d*Math.pow(10,-4)*t*Math.pow(r,2) -
          1.99d*Math.pow(10,-6)*Math.pow(t,2)*Math.pow(r,2);
        current.getHeatIndex().setStatus(BStatus.ok);
        current.getHeatIndex().setValue(heatIndex);
      }
      else
      {
        current.getHeatIndex().setStatusNull(true);
        current.getHeatIndex().setValue(Double.NaN);
      }
    }
    catch (Exception e)
    {
      log.warning("Unable to calculate head index", e);
      current.getHeatIndex().setStatusNull(true);
      current.getHeatIndex().setValue(Double.NaN);
    }
    // Stamped even when some fields came out null; a failed fetch throws before reaching this
    // line.
    current.setLastUpdate(BAbsTime.now());
  }

  /**
   * Matches whole direction names with exact case; anything else, such as "NNE" or "north", leaves
   * wind direction with null status.
   */
  private final void setWindDir(BStatusEnum wdir, String value)
    throws Exception
  {
    if (value.equals("North"))
    {
      setStatusEnum(wdir, BWindDirection.north);
    }
    else
    if (value.equals("Northeast"))
    {
      setStatusEnum(wdir, BWindDirection.northeast);
    }
    else
    if (value.equals("East"))
    {
      setStatusEnum(wdir, BWindDirection.east);
    }
    else
    if (value.equals("Southeast"))
    {
      setStatusEnum(wdir, BWindDirection.southeast);
    }
    else
    if (value.equals("South"))
    {
      setStatusEnum(wdir, BWindDirection.south);
    }
    else
    if (value.equals("Southwest"))
    {
      setStatusEnum(wdir, BWindDirection.southwest);
    }
    else
    if (value.equals("West"))
    {
      setStatusEnum(wdir, BWindDirection.west);
    }
    else
    if (value.equals("Northwest"))
    {
      setStatusEnum(wdir, BWindDirection.northwest);
    }
    else
    if (value.equals("Variable"))
    {
      setStatusEnum(wdir, BWindDirection.variable);
    }
    else setStatusEnum(wdir, null);
  }

  /**
   * The text "NULL" in any case, or a null reference, gives null status and leaves the old value
   * unchanged.
   */
  private final void setStatusString( BStatusString bss, String value )
    throws Exception
  {
    try
    {
      if ((value == null) || (value.equalsIgnoreCase("NULL")))
        bss.setStatusNull( true );
      else
      {
        bss.setStatusNull( false );
        bss.setValue( value );
      }
    }
    catch( Exception ex )
    {
      bss.setStatusNull( true );
    }
  }

  /**
   * Null status is cleared before parsing, so a value such as "N/A" makes parseDouble throw and
   * the catch sets null status again, keeping the old number.
   */
  private final void setStatusNumeric( BStatusNumeric bsn, String value )
    throws Exception
  {
    try
    {
      if ((value == null) || (value.equalsIgnoreCase("NULL")))
        bsn.setStatusNull( true );
      else
      {
        bsn.setStatusNull( false );
        bsn.setValue( Double.parseDouble( value ) );
      }
    }
    catch( Exception ex )
    {
      bsn.setStatusNull( true );
    }
  }

  /**
   * A null enum, as passed by setWindDir for an unknown direction, gives null status and keeps the
   * previous value.
   */
  private final void setStatusEnum(BStatusEnum bse, BEnum value )
    throws Exception
  {
    try
    {
      if (value == null)
        bse.setStatusNull( true );
      else
      {
        bse.setStatusNull( false );
        bse.setValue( value );
      }
    }
    catch( Exception ex )
    {
      bse.setStatusNull( true );
    }
  }

  public NwsCurrentReader(BNwsWeatherProvider provider)
  {
    this.provider    = provider;
  }
}
