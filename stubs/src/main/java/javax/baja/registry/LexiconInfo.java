// Stand-in for the host framework's registry entry of a lexicon: a module's lexicon file and its language.
package javax.baja.registry;

public class LexiconInfo
{
  public LexiconInfo(String module, String language)
  {
    this.module = module;
    this.language = language;
  }

  public String getContainerModuleName() { return module; }
  public String getLanguage() { return language; }

  public String toString() { return module + ":" + language; }

  private final String module;
  private final String language;
}
