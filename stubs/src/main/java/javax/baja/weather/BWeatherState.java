// Stand-in for the host weather module's weather state enum: make(text) picks the first state named in a free-form summary.
package javax.baja.weather;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BWeatherState
  extends BFrozenEnum
{
  public static final int UNKNOWN = 0;
  public static final int TORNADO = 1;
  public static final int HURRICANE = 2;
  public static final int THUNDERSTORM = 3;
  public static final int SNOW = 4;
  public static final int SLEET = 5;
  public static final int RAIN = 6;
  public static final int FOG = 7;
  public static final int CLOUDY = 8;
  public static final int CLEAR = 9;

  public static final BWeatherState unknown = new BWeatherState(UNKNOWN);
  public static final BWeatherState tornado = new BWeatherState(TORNADO);
  public static final BWeatherState hurricane = new BWeatherState(HURRICANE);
  public static final BWeatherState thunderstorm = new BWeatherState(THUNDERSTORM);
  public static final BWeatherState snow = new BWeatherState(SNOW);
  public static final BWeatherState sleet = new BWeatherState(SLEET);
  public static final BWeatherState rain = new BWeatherState(RAIN);
  public static final BWeatherState fog = new BWeatherState(FOG);
  public static final BWeatherState cloudy = new BWeatherState(CLOUDY);
  public static final BWeatherState clear = new BWeatherState(CLEAR);

  private static final BWeatherState[] ALL = { tornado, hurricane, thunderstorm, snow, sleet, rain, fog, cloudy, clear };

  /**
   * The first state whose tag the text holds (most severe first), else unknown.
   */
  public static BWeatherState make(String text)
  {
    if (text == null) return unknown;
    String s = text.toLowerCase();
    for (int i=0; i<ALL.length; i++)
      if (s.indexOf(ALL[i].getTag()) >= 0) return ALL[i];
    return unknown;
  }

  private BWeatherState(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWeatherState.class);
}
