package com.tridium.ui.theme.custom.nss;

import com.tridium.gx.GxEnv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;

/**
 * The NSSReader reads and parses NSS style sheets, returning an
 * {@link com.tridium.ui.theme.custom.nss.NSS} instance that represents the parsed style sheet
 * structure, applied on top of the Palladium defaults.
 * <p>
 * <strong>Template</strong>
 * <pre>
 * {@code
 * BIFile file = ...
 * NSS nss = NSSReader.readFromFile(file);
 * NSS other = NSSReader.readFromString(NSSContent);
 * }
 * </pre>
 * <p>
 * <strong>Syntax</strong>
 * <p>
 * <code>&lt;name&gt;</code> [:] <code>&lt;value&gt;</code> ; | <code>&lt;name&gt;</code> { ... }
 * <p>
 * An example of the syntax of a style sheet is as follows :
 * <pre>
 * {@code
 *   border-color pink; // inline comments are supported
 *   foreground: blue;
 *   font default;
 *   child1 { font webdings; background green; }
 *   child2 {
 *      font sans-serif;
 *      foreground yellow;
 *      sub-child { background beige; }
 *   }
 * }
 * </pre>
 * <p>
 * <strong>White Space</strong>
 * <p>
 *  Line breaks and other whitespace only separate tokens.  Several tokens of a
 *  value are joined with single spaces.
 * <p>
 * <strong>Comments</strong>
 * <p>
 * Both line comments starting with '//' and block comments are supported.
 * <p>
 * <strong>Nested Style Sheets</strong>
 * <p>
 * Style sections can be defined within curly brackets, to any depth of nesting.
 * <pre>
 * {@code
 *  target-component { ... }
 *  component {
 *    target-component { ... }
 *  }
 * }
 * </pre>
 * <p>
 * <strong>NSS Variables</strong>
 * <p>
 * Definitions are declared with {@code #define name value;}.
 * <p>
 * The value could also be a sequence of several tokens separated
 * by whitespace (like 'sans serif'), in which case the tokens are joined
 * by a single space.
 * <p>
 * These definitions can be referenced by prepending the symbol $ before
 * the definition name.
 * <p>
 * <strong>NSS Inheritance</strong>
 * <p>
 * External NSS's can be referenced in a file, and that NSS will be
 * read first, then overridden with the new definitions from the
 * current file.  Definitions will also be carried over.
 * <p>
 * To extend an NSS, you add the following as the very first element in your file:
 * <p>
 * {@code
 * #extends file:/your/theme/path.nss;
 * }
 * <p>
 * The path is resolved as an ord.
 * <p>
 * <strong>Tag Parsing</strong>
 * <p>
 * The parsing of values (<code>&lt;value&gt;</code>) is done after the whole
 *  input has been read.
 * <p>
 * When the method "finish" is called, the NSS object is traversed recursively,
 * and each tag value is calculated according to the tag name only.
 * <p>
 * The following is the list of parsing methods that will be performed according to the
 * tag name:
 * <ul>
 * <li>..color = BBrush</li>
 * <li>..outline = BBrush</li>
 * <li>..shadow =  BBrush</li>
 * <li>..highlight = BBrush</li>
 * <li>..font = BFont</li>
 * <li>..padding = BInsets</li>
 * <li>..image = BImage</li>
 * <li>..width = Double</li>
 * <li>..height = Double</li>
 * </ul>
 * <p>
 * Note: a font tag in NSS that begins with "fixed" will be
 * made certain to be a fixed-width font. If the given font is not
 * fixed-width, a "monospaced" font of the same size and style is used instead.
 *
 * @see com.tridium.ui.theme.custom.nss.NSS
 */

public class NSSReader
{
  
  /**
   * Read a style sheet from a file.
   * <p>
   * @return the NSS object that encompasses the style sheet file.
   * @see com.tridium.ui.theme.custom.nss.NSS
   */
  public static NSS readFromFile(BIFile file) throws IOException {
    Reader reader = null;
    try {
      reader = new InputStreamReader(file.getInputStream());
      return doRead(reader);
    }
    finally {
      if (reader != null) {
        reader.close();
      }
    }
  }
 
  public static NSS readFromString(String str) throws IOException {
    Reader reader = null;
    try {
      reader = new StringReader(str);
      return doRead(reader);
    }
    finally {
      if (reader != null) {
        reader.close();
      }
    }
  }
    
  /**
   * Order matters. read builds the raw tree, finish converts every string by tag name, and only
   * then is the result laid over fresh Palladium defaults. Entries the sheet does not mention keep
   * their default values.
   */
  private final static NSS doRead(Reader reader) throws IOException {
    NSSReader nssReader = new NSSReader(reader);
    nssReader.read();
    nssReader.finish();
    NSS defaults = new NSS();
    NSSDefaults.setPalladiumDefaults( defaults );
    overrideNSS(nssReader.nss, defaults);
    return defaults;
  }
    
  /**
   * Merges donor into recipient, with the donor winning. Where both sides hold a block under the
   * same key, the merge recurses, so keys only the recipient has survive. Any other pairing,
   * including a block replacing a plain value or the reverse, is a plain replacement.
   */
  private final static void overrideNSS(NSS donor, NSS recipient) {
    Iterator it = donor.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry)it.next();
      Object key   = entry.getKey();
      Object val1  = entry.getValue();
      Object val2 = recipient.get(key); // may be null if not found
      if (val1 instanceof NSS && val2 instanceof NSS) {
        overrideNSS((NSS)val1, (NSS)val2);
      }
      else {
        recipient.put(key, val1);
      }
    }
  }
  
  /**
   * Read the entire input and parse the NSS.
   */
  private final void read() throws IOException {
    NSS newNSS = new NSS();
    // The bottom of the stack is the root block. It is never popped, which is how closeCurrentNode
    // detects an unmatched '}'.
    stack.push(newNSS);
    while ((token = getNextToken()) != null) {
      if (token.equals(OPEN_BRACKET)) {
        startNewNode();
      }
      else if (token.equals(CLOSE_BRACKET)) {
        closeCurrentNode();
      }
      else if (token.equals(SEMICOLON)) {
        closeTag();
      }
      else if (token.equals(COLON)) {
        verifyTagStarted();
      }
      else {
        handleValueToken();
      }
    }

    // parentNSS is set only by an #extends entry during the loop above. This file's own entries
    // are then merged over the parent's tree.
    if (parentNSS != null) { // check whether we are extending a theme
      overrideNSS(newNSS, parentNSS);
      nss = parentNSS;
    }
    else {
      nss = newNSS;
    }
  }
  
  private final String getNextToken() throws IOException {
    // Line ends map to "", and quoted strings map to their contents without quotes. Empty tokens
    // are dropped by handleValueToken, so a quoted empty string is ignored too. Every other
    // ordinary character, such as '{' or '=', comes back as a one-character string.
    if (tokenizer.nextToken() == StreamTokenizer.TT_EOF) {
      return null;
    }
    switch (tokenizer.ttype) {
      case StreamTokenizer.TT_WORD:
      case '"':
      case '\'':
        return tokenizer.sval;
      case StreamTokenizer.TT_EOL:
        return "";
      default:
          return new String(new char[] { (char)tokenizer.ttype });
    }
  }
  
  /**
   *  Called after an opening bracket is encountered.
   */
  private final void startNewNode() {
    // A block needs a pending name. Value tokens between the name and '{' are discarded by reset,
    // so "a b { ... }" creates block "a".
    if (currentTagName == null) {
      throw new NSSException("unexpected symbol '{' on line " + tokenizer.lineno() + " (did you omit a name?)");
    }
    NSS newNode = new NSS((NSS)stack.peek(), currentTagName);
    // The block is attached to its parent as soon as it opens, so entries added later through the
    // stack appear in the tree.
    addToHead(currentTagName, newNode);
    stack.push(newNode);
    reset();
  }
  
  /**
   * Called after a closing bracket is encountered.
   */
  private final void closeCurrentNode() {
    // Size 1 means only the root is still open.
    if (stack.size() == 1) {
      throw new NSSException("unexpected symbol '}' on line " + tokenizer.lineno() + " (you've tried to close " +
          " a block with '}' but missed the opening '{')");    
    }
    NSS nss = (NSS)stack.pop();
    // A font-families block at any depth changes the global font families the moment it closes.
    // This happens before finish, so its entries are still raw strings here.
    if (nss.getName().equals("font-families")) {
      applyFontOverrides(nss);
    }
    reset();
  }

  private final void applyFontOverrides(NSS nss) {
    // Allowed once per reader. A file reached through #extends is read by a separate reader with
    // its own flag.
    if (fontsOverridden) {
      throw new NSSException("Duplicate font-families tag detected - only one font-families tag allowed per NSS file");
    }
    if (nss.has("serif")) {
      doFontOverride("serif", (String)nss.get("serif"));
    }
    if (nss.has("sansserif")) {
      doFontOverride("sansserif", (String)nss.get("sansserif"));
    }
    if (nss.has("monospaced")) {
      doFontOverride("monospaced", (String)nss.get("monospaced"));
    }
    if (nss.has("dialog")) {
      doFontOverride("dialog", (String)nss.get("dialog"));
    }
    if (nss.has("dialoginput")) {
      doFontOverride("dialoginput", (String)nss.get("dialoginput"));
    }
    fontsOverridden = true;
  }
 
  private final static void doFontOverride(String fontFamily, String newFonts) {
    GxEnv.get().overrideFontFamily(fontFamily, newFonts);    
  }

  /**
   * Called when the next token read is a normal token.
   */
  private final void handleValueToken() {
    if (token.length() > 0) {
      // The first token of an entry is its name. Every later token up to ';' or '{' is part of the
      // value.
      if (currentTagName == null) {
        startTag(token);
      }
      else {
        appendValue(token);
      }
    }
  }
  
  
  private final void startTag(String tagName) {
    currentTagName = tagName;
    if (tagName.equals(EXTENDS)) {
      // An ord path may hold ':' and '/', so both are word characters until the entry ends.
      tokenizer.wordChars(':', ':');
      tokenizer.wordChars('/', '/');
    }
  }
  
  
  private final void appendValue(String value) {
    // Multi-token values are joined by single spaces: "sans" then "serif" gives "sans serif".
    if (currentValue instanceof String) {
      currentValue = currentValue + " " + value;
    } 
    else {
      currentValue = value;
    }
  }
  
  
  private final void closeTag() {
    // Both a name and at least one value token are needed, so "foo;" and a stray ";" both fail.
    if (currentTagName == null || currentValue == null) {
      throw new NSSException("Unexpected symbol ';' at line " + tokenizer.lineno() + " (did you omit a property?)");
    }
    addToHead(currentTagName, currentValue);
    reset();
  }

  
  private final void verifyTagStarted() {
    // The colon is accepted only directly after the name, before any value token. "a: b" passes;
    // "a b: c" and "a: b: c" fail.
    if (currentTagName == null || currentValue != null) {
      throw new NSSException("Unexpected symbol ':' on line " + tokenizer.lineno() + ": " +
          "':' is optional but must always separate tag name and value");
    }
  }
  
  
  private final void reset() {
    currentTagName = null;
    currentValue = null;
    tokenizer.ordinaryChar(':');
    tokenizer.commentChar('/');
  }
    
  
  private final void addToHead(String tagName, Object value) {
    // tagNumber counts every completed entry, blocks and directives included. processExtends
    // relies on it being 1 for the first entry.
    tagNumber++;
    NSS parentNode = (NSS)stack.peek();
    if (value instanceof NSS) {
      addChildNode(parentNode, tagName, (NSS)value);
    } else if (value instanceof String) {
      String v = ((String)value);
      // Directives are consumed here and never stored in the tree. Definitions go into one map for
      // the whole file, whichever block they appear in.
      if (tagName.equals(DEFINITION)) {
        addDefinition(v);
      } else if (tagName.equals(EXTENDS)) {
        processExtends(v);
      } else {
        addChildString(parentNode, tagName, v);
      }
    }
  }
  
  
  private final void addChildNode(NSS parentNode, String tagname, NSS child) {
    parentNode.put(tagname, child);
  }
  
  
  private final void addChildString(NSS parentNode, String tagname, String child) {
    parentNode.put(tagname, child);
  }
  
  /**
   * Register a definition.
   * @param def the text of a '#define' tag.  The first token (delimited by
   * whitespace or '=') is the definition name; all following tokens, joined by
   * single spaces, form its value.
   */
  private final void addDefinition(String def) {
    // '=' is a delimiter, so "#define gap = 4 px;" and "#define gap 4 px;" both define gap as "4
    // px". The recorded line is the one where ';' was read. A later define with the same name
    // replaces the earlier one.
    StringTokenizer tok = new StringTokenizer(def, " \t\n\r\f=");
    Definition definition = null;
    while (tok.hasMoreTokens()) {
      String str = tok.nextToken();
      if (definition == null)
        definition = new Definition(str, tokenizer.lineno());
      else {
        definition.append(str);
      }
    }
    // a definition without a value is ignored
    if (definition != null && definition.value != null) {
      definitions.put(definition.tagName, definition);
    }
  }
  
  /**
   * @return true only if the string begins with the "$" character.
   */
  private final boolean isDefinition(String str) {
    return str.startsWith("$");
  }
  
  /**
   * @param def a definition reference, the name prefixed with a dollar sign.
   * @return the definition registered under the name without the dollar sign.
   */
  private final Definition getDefinition(String def) {
    // Only a value that is a reference as a whole is looked up. "$gap" finds gap, while "$gap 2"
    // looks for a definition named "gap 2".
    Definition definition = (Definition)definitions.get(def.substring(1));
    if (definition == null) {
      throw new NSSException("No definition available for reference '" + def + '\'');
    }
    return definition;
  }
  
  /**
   * Calculate the values for each of the tag names.
   */
  private final void finish() {
    finalizeNSS(nss);
  }
  
  /**
   * Each string is replaced in place by its typed value; only values change, never keys.
   */
  private final void finalizeNSS(NSS nss) {
    for (Iterator it = nss.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry)it.next();
      String tagName = (String)entry.getKey();
      Object value = entry.getValue();
      if (value instanceof String) {
        String valueStr = (String)value;
        
        // handle the case where we have a definition $foo
        if (isDefinition(valueStr)) {
          // References resolve only now, after the whole input is read, so a $name may appear
          // before its #define. The defined text is parsed by the referencing tag's name: the same
          // definition becomes a brush under a tag ending in color and a Double under one ending
          // in width.
          Definition def = getDefinition(valueStr);
          try {
            entry.setValue(NSSUtils.makeValueByTag(tagName, def.value));
          }
          catch (Exception e) {
            // Reports the line of the #define, not of the reference.
            throw new NSSException("Could not successfully parse defined value '" + def.value + '\'' +
                " defined by '" + valueStr + "\' at line " + def.lineNumber);
          }
        }
        // handle the case where we have a regular concrete value
        else {
          try {
          entry.setValue(NSSUtils.makeValueByTag(tagName, valueStr));
          }
          catch (Exception e) {
            throw new NSSException("Could not successfully parse value '" + value + "'.");
          }
        }
      }
      else if (value instanceof NSS) {
        finalizeNSS((NSS)value);
      }
    }
  }
  
  
  private final void processExtends(final String parentNSSPath) {
    // tagNumber already includes this entry, so only a value of 1 means #extends came first.
    if (tagNumber > 1) {
      throw new NSSException("#extends must be the very first token in file");
    }
    Reader reader = null;
    try {
      BIFile file = (BIFile)BOrd.make(parentNSSPath).get();
      reader = new InputStreamReader(file.getInputStream());
      NSSReader parentReader = new NSSReader(reader);
      // The parent is read but not finished. Its raw strings are converted by this reader's finish
      // after the merge, so its $ references resolve against definitions from both files.
      parentReader.read();
      // Sharing the parent's map means this file's own #define entries, which can only follow,
      // override the parent's ones of the same name.
      definitions = parentReader.definitions;
      parentNSS = parentReader.nss;
    }
    catch (Exception e) {
      // Any failure, including an ord that does not resolve to a file, is rethrown as NSSException
      // naming the path.
      throw new NSSException("Could not read overridden NSS file " + parentNSSPath + ": " + e.getMessage());
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }
  
  /////////////////////////////////////////
  ////Static Utils
  /////////////////////////////////////////
  
  /**
   * The StreamTokenizer is configured for the sake of NSS.
   * <p>
   * Characters '{', '}', ':' and ';' are ordinary and returned as single-character tokens.
   * Line ends are reported and skipped by the reader.
   * <p>
   * WordChars: letters, digits, '_', '\\', '!' to ')' and '+' to '.'.
   * <p>
   * Single and double quotes delimit strings; '//' and block comments are skipped.
   */
  private static final StreamTokenizer makeStreamTokenizer(Reader reader) {
    // '#' and '$' lie in the range '!' to ')', so "#define" and "$name" arrive as single word
    // tokens.
    BufferedReader brd = new BufferedReader(reader);
    StreamTokenizer stoke = new StreamTokenizer(brd);
    stoke.eolIsSignificant(true);
    // Ensure numbers aren't numbers
    stoke.ordinaryChars('0', '9');
    stoke.ordinaryChar('.');    
    stoke.ordinaryChar('-');
    // word chars: '!' to ')', skipping '*'
    stoke.wordChars('!', ')');
    stoke.wordChars('+', '.');
    stoke.wordChars('0', '9');
    stoke.wordChars('_', '_');
    // backslash is a word char
    stoke.ordinaryChar('\\');
    stoke.wordChars('\\', '\\');
    // Strings
    stoke.quoteChar('\'');
    stoke.quoteChar('"');
    // comments
    stoke.slashSlashComments(true);
    stoke.slashStarComments(true);
    // Set up remaining chars
    stoke.ordinaryChar(';');
    stoke.ordinaryChar(':');
    // done
    return stoke;
  }
  
  
  /**
   * Every reader, including one created for #extends, starts from this empty state.
   */
  private final void initFields() {
    stack = new Stack();
    currentTagName = null;
    currentValue = null;
    definitions = new HashMap();
    token = "";
    tagNumber = 0;
    fontsOverridden = false;
  }
  
  /**
   * Create a new NSSReader.
   * @param reader the input source.
   */
  private NSSReader(Reader reader) {
    this.initFields();
    tokenizer = makeStreamTokenizer(reader);
  }

  ///////////////////////////////////////// 
  ////Inner class
  /////////////////////////////////////////
  
  
  private class Definition {
    public void append(String token) {
      if (value == null) value = token;
      else {
        value =  value+' '+token;
      }
    }
    
    public boolean equals(Object o) {
      if (!(o instanceof Definition)) return false;
      return tagName.equals(((Definition)o).tagName);
    }
    
    public int hashCode() {
      return tagName.hashCode();
    }
    
    public String toString() { return tagName; }
    
    /**
     * Definitions are equal by name only.
     */
    String tagName;
    String value;
    int lineNumber;
    public Definition(String tagName, int lineNumber) {
      this.tagName = tagName;
      this.lineNumber = lineNumber;
    }
  }
    
  private final static String OPEN_BRACKET  = "{";
  private final static String CLOSE_BRACKET = "}";
  private final static String SEMICOLON     = ";";
  private final static String COLON         = ":";
  private final static String DEFINITION    = "#define";
  private final static String EXTENDS       = "#extends";
  
  ///////////////////////////////////////// 
  ////Instance fields
  /////////////////////////////////////////

  /* Current status, used to keep track of the contents of the NSSParser */
  private Stack stack;
  /**
   * Null between entries; set by the first token of an entry.
   */
  private String currentTagName;
  /**
   * Null until the first value token; after that, the space-joined value so far.
   */
  private Object currentValue;
  /**
   * Maps a definition name, without "$", to its Definition.
   */
  private Map definitions;
  private StreamTokenizer tokenizer;
  private String token;
  private int tagNumber;

  /* Resulting parsed NSS */
  private NSS nss;
  /**
   * Set only by processExtends; null when the file extends nothing.
   */
  private NSS parentNSS;

  private boolean fontsOverridden;
}
