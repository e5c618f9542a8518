/*
 * Fetches an air-quality forecast by zip code over HTTPS, parses it as XML, and writes ozone and
 * PM2.5 concentrations into the caller's array of daily forecasts. getForecast is the entry point:
 * it checks the station and the provider setting, then calls the first getFeed, which builds the
 * request from the weather service's API key and hands it to the second getFeed to connect, follow
 * redirects and parse the reply. Each forecast day is matched to feed entries by day and month,
 * and each matching AQI is converted to a concentration. When the fetch or the feed fails,
 * existing values are kept but marked stale.
 */
package com.tridium.weather.nws;

import com.tridium.weather.AirQualityIndexUtil;

import java.io.EOFException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.baja.log.Log;
import javax.baja.naming.BIpHost;
import javax.baja.net.HttpConnection;
import javax.baja.status.BStatus;
import javax.baja.sys.BajaException;
import javax.baja.sys.Sys;
import javax.baja.timezone.BTimeZone;
import javax.baja.weather.BForecast;
import javax.baja.weather.BWeatherService;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public class EpaForecastReader
{
  static final Log log = Log.getLog("weather");

  /**
   * Set only by the constructor; getForecast reads its air-quality flag before any request is
   * made.
   */
  BNwsWeatherProvider provider;

  /**
   * Reads the API key from the weather service on every call, so a key changed in the service
   * takes effect on the next poll.
   */
  XElem getFeed(NwsStationList.Station station, BForecast[] forecast)
    throws Exception
  {
    String apiKey =
      ((BWeatherService)Sys.getService(BWeatherService.TYPE)).
      getAirQualityApiKey();

    // With an empty key nothing is sent; getForecast catches this exception, logs it and marks the
    // existing values stale.
    if (apiKey.equals("")) throw new Exception("Air Quality API key has not been set.");

    return getFeed(station, forecast, "www.airnowapi.org",
      "/aq/forecast/zipCode/?format=application/xml&zipCode=" +
      station.zipCode + "&API_KEY=" + apiKey);
  }

  /**
   * Each 301 or 302 reply adds one level of recursion with the Location's host and path plus
   * query, and each level closes its own connection in the finally block.
   */
  XElem getFeed(NwsStationList.Station station,
                BForecast[] forecast, String host, String path)
    throws Exception
  {
    HttpConnection conn =
      new HttpConnection(new BIpHost(host), 443, path);

    XElem feed;

    try
    {
      conn.setTimeout(BNwsWeatherProvider.READ_TIMEOUT);
      conn.connect(BNwsWeatherProvider.CONNECT_TIMEOUT);

      // Only https targets are followed; any other scheme throws with the target's scheme, host
      // and path, leaving out the query string.
      if ((conn.getStatusCode() == 301) || (conn.getStatusCode() == 302))
      {
        log.trace("Redirect to " + conn.getResponseHeader("Location"));
        URL url = new URL(conn.getResponseHeader("Location"));
        if (!"https".equalsIgnoreCase(url.getProtocol()))
          throw new BajaException(
            conn.getStatusCode() + " " + conn.getStatusMessage(),
            new Exception(url.getProtocol() + "://" + url.getHost() + url.getPath()));
        return getFeed(station, forecast, url.getHost(),
          url.getPath() + (url.getQuery() == null ? "" : "?" + url.getQuery()));
      }
      else
      if ((conn.getStatusCode()/100) != 2)
      {
        // Keep the API key out of the exception text, which gets logged
        throw new BajaException(
          conn.getStatusCode() + " " + conn.getStatusMessage(),
          new Exception(host +
            path.replaceAll("API_KEY=[^&]*", "API_KEY=***")));
      }

      // The whole body is held as a String so its text can still be searched if parsing fails
      // below.
      String feedString = new String(conn.readContent());

      XParser parser = null;

      try {
        parser = XParser.make(feedString);
        feed    = parser.parse();
      }
      catch (EOFException e)
      {
        // A reply that is not XML ends the parse with EOF; when its text names a bad key, a
        // clearer message replaces it, and any other EOF is rethrown unchanged.
        if (feedString.indexOf("Incorrect Key provided") != -1)
        {
          throw new Exception("Invalid Air Quality API Key provided.");
        }
        throw e;
      }
    }
    finally
    {
      // Runs on success, on every throw and after a recursive return, so no connection stays open.
      conn.close();
    }

    return feed;
  }

  /**
   * Fills ozone and particulate values in place for each day and returns the same array it was
   * given.
   */
  public BForecast[] getForecast(NwsStationList.Station station,
    BForecast[] forecasts)
    throws Exception
  {
    // Without a zip code no request is made and the array comes back untouched.
    if (station.zipCode == null) return forecasts;

    // When disabled, both values for every day become NaN with null status, so values from earlier
    // polls do not linger.
    if (!provider.getAirQualityEnabled())
    {
      for (int i=0; i<forecasts.length; i++)
      {
        forecasts[i].getOzone().setValue(Double.NaN);
        forecasts[i].getOzone().setStatus(BStatus.nullStatus);
        forecasts[i].getParticulateMatter().setValue(Double.NaN);
        forecasts[i].getParticulateMatter().setStatus(BStatus.nullStatus);
      }

      return forecasts;
    }

    // Entry dates are month/day/year with 12-hour time and an AM/PM marker; the calendar uses the
    // host's local zone, so day and month are read back in that zone.
    SimpleDateFormat sdf =
      new SimpleDateFormat("M/d/yyyy hh:mm:ss a", Locale.US);
    GregorianCalendar calendar =
      new GregorianCalendar(BTimeZone.getLocal().getJavaTimeZone());

    // Stays empty if getFeed throws; the error flag, not the array, decides which path runs below.
    XElem[] entries = new XElem[0];
    // Error in response
    boolean error = false;

    try
    {
      XElem feed = getFeed(station, forecasts);
      // Get array of <ForecastByZip> items
      entries = feed.elems("ForecastByZip");
      // No ForecastByZip children counts as an error; the root's name tells apart a service error
      // reply, an empty list for the area, and anything else.
      if (entries.length == 0)
      {
        error = true;
        if (feed.name().equals("WebServiceError"))
        {
          if (feed.elem("Message").text().string().indexOf(
              "Web service request limit exceeded") != -1)
          {
            log.warning("Exceeded Air Quality request limit. " +
              "Change the poll frequency, or request a new API key from " +
              "http://airnowapi.org/");
          }
          else
          {
            log.warning("Air Quality web service error.");
          }
        }
        else
        if (feed.name().equals("ForecastByZipList"))
        {
          log.warning("No air quality reporting stations nearby.");
        }
        else
        {
          log.warning("Air Quality unknown error.");
        }
      }
    }
    catch (Exception e)
    {
      // Any failure while fetching or reading the feed lands here, which sends every day down the
      // stale path below.
      error = true;
      log.error("Unable to retrieve EPA air quality forecast.", e);
    }

    if (!error)
    {
      // For each day, every entry is scanned; the first ozone entry and the first PM2.5 entry with
      // the same day and month and a non-negative AQI win, and the flags stop later entries from
      // overriding them.
      for (int dayNo = 0; dayNo < forecasts.length; dayNo++)
      {
        boolean ozoneFound = false;
        boolean particulateFound = false;

        for (int entryNo = 0; entryNo < entries.length; entryNo++)
        {
          try
          {
            if ((!ozoneFound) &&
                entries[entryNo].elem("ParameterName").text().
                string().equalsIgnoreCase("ozone"))
            {
              calendar.setTime(
                sdf.parse(
                  entries[entryNo].elem("DateForecast").text().string()));
              // Only day of month and month are compared, with Calendar.MONTH counting from zero;
              // the year is not checked.
              if ((forecasts[dayNo].getDate().getDay() ==
                   calendar.get(Calendar.DAY_OF_MONTH)) &&
                  (forecasts[dayNo].getDate().getMonth().getOrdinal() ==
                   calendar.get(Calendar.MONTH)))
              {
                int aqi = Integer.parseInt(
                  entries[entryNo].elem("AQI").text().string());

                // A negative AQI counts as no data, so the scan goes on to later entries for this
                // day.
                if (aqi >= 0)
                {
                  double value = AirQualityIndexUtil.aqiToOzoneConcentration(aqi);
                  forecasts[dayNo].getOzone().setValue(value);
                  forecasts[dayNo].getOzone().setStatus(BStatus.ok);
                  ozoneFound = true;
                }
              }
            }

            if ((!particulateFound) &&
                entries[entryNo].elem("ParameterName").text().
                string().equalsIgnoreCase("pm2.5"))
            {
              calendar.setTime(
                sdf.parse(
                  entries[entryNo].elem("DateForecast").text().string()));
              if ((forecasts[dayNo].getDate().getDay() ==
                   calendar.get(Calendar.DAY_OF_MONTH)) &&
                  (forecasts[dayNo].getDate().getMonth().getOrdinal() ==
                   calendar.get(Calendar.MONTH)))
              {
                int     aqi = Integer.parseInt(
                  entries[entryNo].elem("AQI").text().string());
                if (aqi >= 0)
                {
                  double pm25 = AirQualityIndexUtil.aqiToParticulateConcentration(aqi);
                  forecasts[dayNo].getParticulateMatter().setValue(pm25);
                  forecasts[dayNo].getParticulateMatter().setStatus(BStatus.ok);
                  particulateFound = true;
                }
              }
            }
          }
          catch (Exception e)
          {
            // A bad entry, such as a missing element, an unparsable date or a non-integer AQI, is
            // logged and skipped, and the remaining entries are still checked for this day.
            log.warning("Difficulty parsing EPA air quality forecast.", e);
          }

        }
        // Days with no usable entry are cleared to NaN with null status rather than keeping an
        // older value.
        if (!ozoneFound)
        {
          forecasts[dayNo].getOzone().setValue(Double.NaN);
          forecasts[dayNo].getOzone().setStatus(BStatus.nullStatus);
        }
        if (!particulateFound)
        {
          forecasts[dayNo].getParticulateMatter().setValue(Double.NaN);
          forecasts[dayNo].getParticulateMatter().setStatus(BStatus.nullStatus);
        }
      }
    }
    else
    {
      // If there was an error, mark the existing values stale
      for (int dayNo = 0; dayNo < forecasts.length; dayNo++)
      {
        // makeStale with true adds the stale flag to whatever status is already there and leaves
        // the value alone, so the last good readings stay visible but flagged.
        forecasts[dayNo].getOzone().setStatus(
          BStatus.makeStale(forecasts[dayNo].getOzone().getStatus(), true));
        forecasts[dayNo].getParticulateMatter().setStatus(
          BStatus.makeStale(forecasts[dayNo].getParticulateMatter().getStatus(),
                            true));
      }
    }

    return forecasts;
  }

  public EpaForecastReader(BNwsWeatherProvider provider)
  {
    this.provider    = provider;
  }
}
