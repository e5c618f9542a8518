package com.tridium.weather;

/**
 * AirQualityIndexUtil turns an air quality index back into the pollutant
 * concentration it stands for, by linear interpolation within the
 * published AQI breakpoints: ozone in ppm (8-hour average up to AQI 300,
 * 1-hour average above), fine particulate matter (PM2.5) in ug/m3
 * (24-hour average).  An index above 500 is extrapolated from the top
 * breakpoint; a negative index gives NaN.
 */
public class AirQualityIndexUtil
{
  public static double aqiToOzoneConcentration(int aqi)
  {
    return toConcentration(aqi, OZONE);
  }

  public static double aqiToParticulateConcentration(int aqi)
  {
    return toConcentration(aqi, PM25);
  }

  private static double toConcentration(int aqi, double[][] table)
  {
    if (aqi < 0) return Double.NaN;
    double[] bp = table[table.length-1];
    for (int i=0; i<table.length; i++)
      if (aqi <= table[i][1]) { bp = table[i]; break; }
    return bp[2] + (aqi - bp[0]) * (bp[3] - bp[2]) / (bp[1] - bp[0]);
  }

  // { index low, index high, concentration low, concentration high }
  private static final double[][] OZONE =
  {
    {   0,  50, 0.000, 0.054 },
    {  51, 100, 0.055, 0.070 },
    { 101, 150, 0.071, 0.085 },
    { 151, 200, 0.086, 0.105 },
    { 201, 300, 0.106, 0.200 },
    { 301, 400, 0.405, 0.504 },
    { 401, 500, 0.505, 0.604 },
  };

  private static final double[][] PM25 =
  {
    {   0,  50,   0.0,   9.0 },
    {  51, 100,   9.1,  35.4 },
    { 101, 150,  35.5,  55.4 },
    { 151, 200,  55.5, 125.4 },
    { 201, 300, 125.5, 225.4 },
    { 301, 500, 225.5, 325.4 },
  };
}
