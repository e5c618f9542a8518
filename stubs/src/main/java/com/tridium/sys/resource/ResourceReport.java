// Stand-in for the host runtime's resource report: named figures of a station's resource use, in order.
package com.tridium.sys.resource;

import java.util.LinkedHashMap;

public class ResourceReport
{
  /** A report of now: the runtime's sources put their figures in it (the capacity licence's counts). */
  public ResourceReport() { com.tridium.sys.metrics.Metrics.writeToResourceReport(this); }

  public void put(String name, String value) { entries.put(name, value); }

  public String get(String name) { return entries.get(name); }

  private final LinkedHashMap<String, String> entries = new LinkedHashMap<>();
}
