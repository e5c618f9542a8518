// Stand-in for the host weather module's wind direction enum.
package javax.baja.weather;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BWindDirection
  extends BFrozenEnum
{
  public static final int NORTH = 0;
  public static final int NORTHEAST = 1;
  public static final int EAST = 2;
  public static final int SOUTHEAST = 3;
  public static final int SOUTH = 4;
  public static final int SOUTHWEST = 5;
  public static final int WEST = 6;
  public static final int NORTHWEST = 7;
  public static final int VARIABLE = 8;

  public static final BWindDirection north = new BWindDirection(NORTH);
  public static final BWindDirection northeast = new BWindDirection(NORTHEAST);
  public static final BWindDirection east = new BWindDirection(EAST);
  public static final BWindDirection southeast = new BWindDirection(SOUTHEAST);
  public static final BWindDirection south = new BWindDirection(SOUTH);
  public static final BWindDirection southwest = new BWindDirection(SOUTHWEST);
  public static final BWindDirection west = new BWindDirection(WEST);
  public static final BWindDirection northwest = new BWindDirection(NORTHWEST);
  public static final BWindDirection variable = new BWindDirection(VARIABLE);

  private BWindDirection(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWindDirection.class);
}
