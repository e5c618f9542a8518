package com.tridium.gx.parser;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TokenizerTest
{
  @Test
  public void mainPrintsTheTokens()
  {
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try
    {
      Tokenizer.main(new String[] { "Box.a{fill:#FF00aa; w:12px 50% -1.5e+3; f:rgb(1,2); s:'a\\9;b\\n' ~}" });
    }
    finally
    {
      System.setOut(old);
    }
    assertEquals("box . a { fill : #ff00aa ; w : 12.0px 50.0% -1500.0 ; f : rgb( 1.0 , 2.0 ) ; s : \"a\\9;b\\n\" ?~? }",
      out.toString().trim().replaceAll("\\s+", " "));
  }

  @Test
  public void pathModeMakesEachLetterACommand()
  {
    Tokenizer t = new Tokenizer("M10,20L5e1z", true);
    Token tok = new Token();
    StringBuffer s = new StringBuffer();
    while (t.next(tok).type != Token.EOF) s.append(tok).append(' ');
    assertEquals("M 10.0 , 20.0 L 50.0 z ", s.toString());
  }

  @Test
  public void exponentWithoutDigitsIsAParseError()
  {
    try
    {
      new Tokenizer("1e;", false).next(new Token());
      fail();
    }
    catch (ParseException e)
    {
    }
  }

  @Test
  public void aUnitBeginningWithEIsADimension()
  {
    assertEquals("2.0em", new Tokenizer("2em", false).next(new Token()).toString());
  }

  @Test
  public void stringTokensPrintInAFormThatReadsBack()
  {
    Token tok = new Tokenizer("'say \"hi\\\" \\5c;x'", false).next(new Token());
    assertEquals("say \"hi\" \\x", tok.str);
    assertEquals(tok.str, new Tokenizer(tok.toString(), false).next(new Token()).str);
  }
}
