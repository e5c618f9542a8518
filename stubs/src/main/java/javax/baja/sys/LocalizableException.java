// Stand-in for the host framework's checked exception whose message is a lexicon entry.
package javax.baja.sys;

import javax.baja.util.Lexicon;

public class LocalizableException extends BajaException
{
  public LocalizableException(String module, String key, Object[] args) { this(Lexicon.make(module), key, args); }
  public LocalizableException(Lexicon lex, String key) { this(lex, key, null); }
  public LocalizableException(Lexicon lex, String key, Object[] args) { super(lex.getText(key, key, args)); }
}
