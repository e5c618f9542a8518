// Stand-in for the host framework's fox protocol message: named string and message values.
package com.tridium.fox.message;

import java.util.HashMap;
import java.util.NoSuchElementException;

public class FoxMessage
{
  public void add(String name, String value) { values.put(name, value); }

  public void add(String name, FoxMessage value) { values.put(name, value); }

  public String getString(String name, String def)
  {
    Object v = values.get(name);
    return v instanceof String ? (String)v : def;
  }

  public String getString(String name)
  {
    Object v = values.get(name);
    if (!(v instanceof String)) throw new NoSuchElementException(name);
    return (String)v;
  }

  public FoxMessage getMessage(String name)
  {
    Object v = values.get(name);
    if (!(v instanceof FoxMessage)) throw new NoSuchElementException(name);
    return (FoxMessage)v;
  }

  private final HashMap<String, Object> values = new HashMap<>();
}
