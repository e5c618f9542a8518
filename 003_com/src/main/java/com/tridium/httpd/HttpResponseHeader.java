package com.tridium.httpd;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * HttpResponseHeader holds the header fields of a response in the
 * order they were set.  Names compare without regard to case; set()
 * replaces every field of a name, add() appends another one.
 */
public class HttpResponseHeader
{

  public void set(String name, String value)
  {
    remove(name);
    add(name, value);
  }

  public void add(String name, String value)
  {
    names.add(name);
    values.add(value);
  }

  public void remove(String name)
  {
    for (int i=names.size()-1; i>=0; --i)
      if (names.get(i).equalsIgnoreCase(name)) { names.remove(i); values.remove(i); }
  }

  /**
   * The first value of the name, or null.
   */
  public String get(String name)
  {
    for (int i=0; i<names.size(); ++i)
      if (names.get(i).equalsIgnoreCase(name)) return values.get(i);
    return null;
  }

  public Collection<String> getAll(String name)
  {
    ArrayList<String> list = new ArrayList<>();
    for (int i=0; i<names.size(); ++i)
      if (names.get(i).equalsIgnoreCase(name)) list.add(values.get(i));
    return list;
  }

  public Collection<String> getNames()
  {
    return new LinkedHashSet<>(names);
  }

  /**
   * Copy every field of another header into this one, replacing
   * the fields of the same names.
   */
  public void setAll(HttpResponseHeader h)
  {
    if (h == null) return;
    for (String n : h.getNames()) remove(n);
    names.addAll(h.names);
    values.addAll(h.values);
  }

  /**
   * Write the fields as "Name: value" lines.
   */
  public void write(OutputStream out)
    throws IOException
  {
    for (int i=0; i<names.size(); ++i)
      out.write((names.get(i) + ": " + values.get(i) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
  }

  private final ArrayList<String> names = new ArrayList<>();
  private final ArrayList<String> values = new ArrayList<>();

}//end class HttpResponseHeader;
