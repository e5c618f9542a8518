// Stand-in for the host framework's lexicon text: a text looked up in a module's lexicon when it is shown.
package javax.baja.util;

import javax.baja.sys.Context;

public class LexiconText
{
  public static LexiconText make(String module, String key) { return new LexiconText(module, key); }

  /** A text of the lexicon of the type's module. */
  public static LexiconText make(javax.baja.sys.Type type, String key) { return new LexiconText(type.getModuleName(), key); }

  private LexiconText(String module, String key)
  {
    this.module = module;
    this.key = key;
  }

  public String getText(Context cx) { return Lexicon.make(module).getText(key); }

  public String toString() { return getText(null); }

  private final String module;
  private final String key;
}
