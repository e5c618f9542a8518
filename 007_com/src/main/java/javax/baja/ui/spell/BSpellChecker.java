package javax.baja.ui.spell;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Spell-checker framework class.
 *
 */
public abstract class BSpellChecker
  extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSpellChecker.class);

  /**
   * Get the BSpellChecker instance.
   * On first call, the instance is created from the first
   * concrete BSpellChecker type found in the registry.
   * @return spellChecker object, or null if none is registered
   */
  public static BSpellChecker get()
  {
    // Null is never cached, so the registry is queried again on every call while no concrete type
    // is registered.
    if (instance == null)
    {
      TypeInfo[] concreteTypes = Sys.getRegistry().getConcreteTypes(TYPE.getTypeInfo());
      if (concreteTypes.length > 0)
      {
        // Only the first concrete type is used; any other registered types are ignored.
        instance = (BSpellChecker)concreteTypes[0].getInstance();
      }
    }
    
    return instance;
  }
  
  /**
   * Check the given word.
   * @param word String of word to check.
   * @return SpellingError[] array of spelling errors
   */
  public abstract SpellingError[] check(String word);
  
  private static BSpellChecker instance = null;

}
