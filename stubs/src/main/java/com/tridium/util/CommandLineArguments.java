// Stand-in for the host framework's command line parser: "-name:value" and "-name" are options, the rest parameters.
package com.tridium.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CommandLineArguments
{
  public CommandLineArguments(String[] args)
  {
    ArrayList params = new ArrayList();
    for (int i=0; i<args.length; ++i)
    {
      String a = args[i];
      if (a.startsWith("-") && a.length() > 1)
      {
        int colon = a.indexOf(':');
        String name = colon < 0 ? a.substring(1) : a.substring(1, colon);
        byName.put(name, colon < 0 ? "" : a.substring(colon+1));
      }
      else params.add(a);
    }
    parameters = (String[])params.toArray(new String[params.size()]);
    options = (String[])byName.keySet().toArray(new String[byName.size()]);
  }

  /** The option's value ("" for a flag), or null when not given. */
  public String getOption(String name) { return (String)byName.get(name); }

  public boolean hasOption(String name) { return byName.containsKey(name); }

  public boolean hasHelpOption() { return hasOption("help") || hasOption("?") || hasOption("h"); }

  /** The arguments that are not options, in order. */
  public final String[] parameters;

  /** The names of the options given, in order. */
  public final String[] options;

  private final LinkedHashMap byName = new LinkedHashMap();
}
