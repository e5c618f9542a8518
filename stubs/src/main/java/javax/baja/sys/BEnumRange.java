// Stand-in for the host framework's simple values: the ordinals and tags an enum may take (a frozen enum class's instances and/or dynamic pairs).
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BEnumRange extends BSimple
  implements javax.baja.data.BIDataValue
{
  public static final BEnumRange DEFAULT = new BEnumRange(null, new int[0], new String[0]);

  /** The range of a frozen enum type: its static final instances, tagged by field name. */
  public static BEnumRange make(Type frozenType)
  {
    synchronized (frozen)
    {
      BEnumRange r = frozen.get(frozenType);
      if (r != null) return r;
      ArrayList<BFrozenEnum> list = new ArrayList<>();
      ArrayList<String> tags = new ArrayList<>();
      for (Field f : frozenType.getTypeClass().getDeclaredFields())
      {
        int m = f.getModifiers();
        if (!Modifier.isStatic(m) || f.getType() != frozenType.getTypeClass() || f.getName().equals("DEFAULT")) continue;
        try
        {
          f.setAccessible(true);
          BFrozenEnum e = (BFrozenEnum)f.get(null);
          if (e == null) return new BEnumRange(frozenType, new int[0], new String[0]);
          boolean seen = false;
          for (BFrozenEnum x : list) seen |= x.getOrdinal() == e.getOrdinal();
          if (seen) continue;
          list.add(e);
          tags.add(f.getName());
        }
        catch (IllegalAccessException e) { throw new BajaRuntimeException(e); }
      }
      int[] ords = new int[list.size()];
      for (int i = 0; i < ords.length; i++) ords[i] = list.get(i).getOrdinal();
      r = new BEnumRange(frozenType, ords, tags.toArray(new String[0]));
      r.instances = list.toArray(new BFrozenEnum[0]);
      frozen.put(frozenType, r);
      return r;
    }
  }

  /** A dynamic range of the tags, numbered from 0. */
  public static BEnumRange make(String[] tags)
  {
    int[] ordinals = new int[tags.length];
    for (int i = 0; i < tags.length; i++) ordinals[i] = i;
    return make(ordinals, tags);
  }

  /** A dynamic range of ordinal/tag pairs. */
  public static BEnumRange make(int[] ordinals, String[] tags)
  {
    if (ordinals.length != tags.length) throw new IllegalArgumentException("ordinals and tags differ in length");
    return new BEnumRange(null, ordinals.clone(), tags.clone());
  }

  private BEnumRange(Type frozenType, int[] ordinals, String[] tags)
  {
    this.frozenType = frozenType;
    this.ordinals = ordinals;
    this.tags = tags;
  }

  public Type getFrozenType() { return frozenType; }

  public int[] getOrdinals() { return ordinals.clone(); }

  public boolean isOrdinal(int ordinal) { return indexOf(ordinal) >= 0; }

  public boolean isTag(String tag) { return tagToOrdinal(tag) != Integer.MIN_VALUE; }

  public String getTag(int ordinal)
  {
    int i = indexOf(ordinal);
    return i < 0 ? String.valueOf(ordinal) : tags[i];
  }

  public String getDisplayTag(int ordinal, Context cx)
  {
    String tag = getTag(ordinal);
    if (frozenType != null)
    {
      String text = frozenType.getModule().getLexicon().get(tag);
      if (text != null) return text;
    }
    return javax.baja.nre.util.TextUtil.toFriendly(tag);
  }

  private int tagToOrdinal(String tag)
  {
    for (int i = 0; i < tags.length; i++) if (tags[i].equals(tag)) return ordinals[i];
    return Integer.MIN_VALUE;
  }

  private int indexOf(int ordinal)
  {
    for (int i = 0; i < ordinals.length; i++) if (ordinals[i] == ordinal) return i;
    return -1;
  }

  /** The member with this ordinal: the frozen instance, or a dynamic enum over this range. */
  public BEnum get(int ordinal)
  {
    int i = indexOf(ordinal);
    if (frozenType != null)
    {
      if (i < 0) throw new InvalidEnumException(frozenType + " has no ordinal " + ordinal);
      return instances[i];
    }
    return BDynamicEnum.make(ordinal, this);
  }

  public BEnum get(int ordinal, boolean unused) { return get(ordinal); }

  public BEnum get(String tag)
  {
    int ordinal = tagToOrdinal(tag);
    if (ordinal == Integer.MIN_VALUE)
    {
      if (frozenType != null) throw new InvalidEnumException(frozenType + " has no tag " + tag);
      // a tag that is neither in the range nor a number is not in the range
      try { return BDynamicEnum.make(Integer.parseInt(tag), this); }
      catch (NumberFormatException e) { throw new InvalidEnumException("no tag " + tag); }
    }
    return get(ordinal);
  }

  /** "module:Type" for a frozen range, "{tag=ordinal,...}" for a dynamic one. */
  public String encodeToString()
  {
    if (frozenType != null) return frozenType.toString();
    StringBuilder s = new StringBuilder("{");
    for (int i = 0; i < tags.length; i++) s.append(i == 0 ? "" : ",").append(tags[i]).append('=').append(ordinals[i]);
    return s.append('}').toString();
  }

  public BObject decodeFromString(String s)
  {
    s = s.trim();
    if (!s.startsWith("{")) return make(Sys.getType(s));
    Map<String, Integer> pairs = new LinkedHashMap<>();
    String body = s.substring(1, s.length() - 1).trim();
    if (body.length() > 0)
      for (String p : body.split(","))
        pairs.put(p.substring(0, p.lastIndexOf('=')).trim(), Integer.parseInt(p.substring(p.lastIndexOf('=') + 1).trim()));
    int[] ords = new int[pairs.size()];
    String[] ts = new String[pairs.size()];
    int i = 0;
    for (Map.Entry<String, Integer> e : pairs.entrySet()) { ts[i] = e.getKey(); ords[i++] = e.getValue(); }
    return make(ords, ts);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumRange.class);

  private static final HashMap<Type, BEnumRange> frozen = new HashMap<>();

  private final Type frozenType;
  private final int[] ordinals;
  private final String[] tags;
  private BFrozenEnum[] instances;
}
