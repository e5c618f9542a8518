package examples;

import java.io.File;

import javax.baja.sys.BStation;
import javax.baja.weather.BForecast;
import javax.baja.weather.BWeatherReport;
import javax.baja.weather.BWeatherService;
import javax.baja.weather.advisory.BAdvisory;

import com.tridium.weather.nws.BNwsWeatherProvider;

import stubs.weather.FeedServer;

/**
 * Runs the weather provider of 041_nws in a station against the feed
 * server stand-in.
 *
 *   java examples.NwsExample <feedDir> [stationId] [airQualityApiKey]
 *
 * feedDir holds the feeds by path (xml/current_obs/KRIC.xml, ...), as
 * src/test/resources/nws does.
 */
public class NwsExample
{
  public static void main(String[] args)
    throws Exception
  {
    FeedServer feeds = new FeedServer(new File(args[0]));
    feeds.route("127.0.0.1");
    feeds.route("www.airnowapi.org");

    BStation station = new BStation();
    BWeatherService service = new BWeatherService();
    if (args.length > 2) service.setAirQualityApiKey(args[2]);
    station.getServices().add("WeatherService", service);
    BWeatherReport report = new BWeatherReport();
    service.add("report", report);
    BNwsWeatherProvider provider = new BNwsWeatherProvider();
    provider.setConditionsServer("127.0.0.1");
    provider.setForecastServer("127.0.0.1");
    provider.setAdvisoriesServer("127.0.0.1");
    report.add("provider", provider);
    station.start();

    // a station id change updates the running report
    provider.setStationId(args.length > 1 ? args[1] : "KRIC");

    System.out.println("station  " + provider.toString(null) + " (" + provider.getLocation() + ") at " + provider.getLatitude() + ", " + provider.getLongitude());
    System.out.println("report   " + report.getStatus());
    System.out.println("current  " + report.getCurrent().getStatus() + " observed " + report.getCurrent().getObserved());
    System.out.println("  " + report.getCurrent().getWeatherSummary() + ", state " + report.getCurrent().getState());
    System.out.println("  temp " + report.getCurrent().getTemp() + ", wind " + report.getCurrent().getWindSpeed() + " " + report.getCurrent().getWindDirection() + ", wind chill " + report.getCurrent().getWindChill() + ", heat index " + report.getCurrent().getHeatIndex());
    System.out.println("  ozone " + report.getCurrent().getOzone() + ", pm2.5 " + report.getCurrent().getParticulateMatter());
    BAdvisory[] adv = report.getCurrent().getAdvisories().getChildren(BAdvisory.class);
    for (int i=0; i<adv.length; i++)
      System.out.println("advisory " + adv[i].getId() + ": " + adv[i].getWeatherSummary() + ", " + adv[i].getUrgency() + ", state " + adv[i].getState() + ", expires " + adv[i].getExpires());
    BForecast[] f = report.getChildren(BForecast.class);
    for (int i=0; i<f.length; i++)
      System.out.println("forecast " + f[i].getDate() + " " + f[i].getStatus() + ": high " + f[i].getHigh() + ", low " + f[i].getLow() + ", precip " + f[i].getPrecipChance() + ", " + f[i].getWeatherSummary() + ", ozone " + f[i].getOzone());

    station.stop();
    feeds.close();
  }
}
