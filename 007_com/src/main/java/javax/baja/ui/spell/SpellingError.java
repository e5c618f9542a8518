package javax.baja.ui.spell;

/**
 * SpellingError is one misspelling found by a BSpellChecker: where
 * it is in the checked text and the suggested replacements.
 */
public class SpellingError
{
  public SpellingError(int offset, int length, String[] suggestions)
  {
    this.offset = offset;
    this.length = length;
    this.suggestions = suggestions;
  }

  public final int offset;
  public final int length;
  public final String[] suggestions;
}
