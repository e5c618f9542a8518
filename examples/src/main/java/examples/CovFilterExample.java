package examples;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BStation;

import com.rennovio.jciTools.BNumericCovFilter;

/**
 * Runs the numeric change-of-value filter of 021_jciTools in a station.
 *
 *   java examples.CovFilterExample filter in...
 *
 * Sets the filter value, then feeds each in value ("fault" for a faulty input) and prints out.
 */
public class CovFilterExample
{
  public static void main(String[] args)
  {
    BStation station = new BStation();
    BNumericCovFilter filter = new BNumericCovFilter();
    filter.setFilterValue(new BStatusNumeric(Double.parseDouble(args[0])));
    station.add("filter", filter);
    station.start();
    for (int i = 1; i < args.length; i++)
    {
      filter.setInValue(args[i].equals("fault") ? new BStatusNumeric(0, BStatus.fault) : new BStatusNumeric(Double.parseDouble(args[i])));
      System.out.println("in " + filter.getInValue() + " -> out " + filter.getOut());
    }
    station.stop();
  }
}
