package com.tridium.gx.parser;

import java.util.ArrayList;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.BLineGeom;
import javax.baja.gx.BPen;
import javax.baja.gx.BRectGeom;
import javax.baja.gx.BTransform;
import javax.baja.gx.IPathGeom;

/**
 * Parser reads the string encodings of the gx value types from
 * the tokens of a Tokenizer.  Each parse method returns null
 * if the text does not hold what it parses; isEnd tells if all
 * of the text was used.
 */
public class Parser
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public Parser(String s)
  {
    this(s, false);
  }

  /**
   * With pathGeom true letters are path commands.
   */
  public Parser(String s, boolean pathGeom)
  {
    tokenizer = new Tokenizer(s, pathGeom);
    try { next(); } catch (ParseException e) { tok.set(Token.UNKNOWN); }
  }

  public boolean isEnd()
  {
    return tok.type == Token.EOF;
  }

////////////////////////////////////////////////////////////////
// Parse
////////////////////////////////////////////////////////////////

  /**
   * width [capButt|capSquare|capRound] [joinMiter|joinRound|joinBevel] [dash(a,b,...)]
   */
  public BPen parsePen()
  {
    try
    {
      double width = num();
      int cap = BPen.CAP_BUTT, join = BPen.JOIN_MITER;
      double[] dash = null;
      if (tok.id("capbutt"))        { cap = BPen.CAP_BUTT; next(); }
      else if (tok.id("capsquare")) { cap = BPen.CAP_SQUARE; next(); }
      else if (tok.id("capround"))  { cap = BPen.CAP_ROUND; next(); }
      if (tok.id("joinmiter"))      { join = BPen.JOIN_MITER; next(); }
      else if (tok.id("joinround")) { join = BPen.JOIN_ROUND; next(); }
      else if (tok.id("joinbevel")) { join = BPen.JOIN_BEVEL; next(); }
      if (tok.function("dash"))
      {
        next();
        dash = args(1, Integer.MAX_VALUE);
      }
      return BPen.make(width, cap, join, dash);
    }
    catch (RuntimeException e)
    {
      return null;
    }
  }

  /**
   * x1,y1 x2,y2
   */
  public BLineGeom parseLine()
  {
    try
    {
      double x1 = num(); comma();
      double y1 = num();
      double x2 = num(); comma();
      double y2 = num();
      return BLineGeom.make(x1, y1, x2, y2);
    }
    catch (RuntimeException e)
    {
      return null;
    }
  }

  /**
   * x,y,width,height
   */
  public BRectGeom parseRect()
  {
    try
    {
      double x = num(); comma();
      double y = num(); comma();
      double w = num(); comma();
      return BRectGeom.make(x, y, w, num());
    }
    catch (RuntimeException e)
    {
      return null;
    }
  }

  /**
   * top, top right, or top right bottom left
   */
  public BInsets parseInsets()
  {
    try
    {
      double[] v = new double[4];
      int n = 0;
      while (n < 4 && tok.num()) v[n++] = num();
      if (n == 1) return BInsets.make(v[0]);
      if (n == 2) return BInsets.make(v[0], v[1], v[0], v[1]);
      if (n == 4) return BInsets.make(v[0], v[1], v[2], v[3]);
      return null;
    }
    catch (RuntimeException e)
    {
      return null;
    }
  }

  /**
   * A list of translate(x[,y]) scale(x[,y]) rotate(a) skewX(a) skewY(a).
   * A missing y is 0 for translate and x for scale.
   */
  public BTransform parseTransform()
  {
    try
    {
      ArrayList list = new ArrayList();
      while (tok.type == Token.FUNCTION)
      {
        String f = tok.str;
        next();
        if (f.equals("translate"))
        {
          double[] a = args(1, 2);
          list.add(new BTransform.Translate(a[0], a.length > 1 ? a[1] : 0));
        }
        else if (f.equals("scale"))
        {
          double[] a = args(1, 2);
          list.add(new BTransform.Scale(a[0], a.length > 1 ? a[1] : a[0]));
        }
        else if (f.equals("rotate")) list.add(new BTransform.Rotate(args(1, 1)[0]));
        else if (f.equals("skewx"))  list.add(new BTransform.SkewX(args(1, 1)[0]));
        else if (f.equals("skewy"))  list.add(new BTransform.SkewY(args(1, 1)[0]));
        else return null;
        if (tok.type == Token.COMMA) next();
      }
      if (list.size() == 0) return null;
      return BTransform.make((BTransform.Transform[])list.toArray(new BTransform.Transform[list.size()]));
    }
    catch (RuntimeException e)
    {
      return null;
    }
  }

  /**
   * #rgb, #rrggbb, #aarrggbb, rgb(r,g,b), rgba(r,g,b,a) or a color name.
   */
  public BColor parseColor()
  {
    try
    {
      return color();
    }
    catch (RuntimeException e)
    {
      return null;
    }
  }

  /**
   * A color, inverse(color), linearGradient(offset% color, ...) or
   * image(ord) [tile|tileX|tileY] [left|center|right] [top|middle|bottom].
   */
  public BBrush parseBrush()
  {
    try
    {
      if (tok.function("inverse"))
      {
        next();
        BColor c = color();
        rparen();
        return BBrush.make(new BBrush.Inverse(c));
      }
      if (tok.function("lineargradient"))
      {
        next();
        ArrayList stops = new ArrayList();
        while (true)
        {
          if (tok.type != Token.NUM && !tok.dimen("%")) throw error();
          double offset = tok.num;
          next();
          stops.add(BBrush.stop(offset, color()));
          if (tok.type != Token.COMMA) break;
          next();
        }
        rparen();
        return BBrush.makeLinearGradient((BBrush.Stop[])stops.toArray(new BBrush.Stop[stops.size()]));
      }
      if (tok.function("image"))
      {
        next();
        BImage image = BImage.make(tokenizer.eatToRParen(tok.pos).trim());
        next();
        rparen();
        int tile = option(BBrush.Image.TILES, 0);
        int halign = option(BBrush.Image.HALIGNS, BBrush.Image.CENTER);
        int valign = option(BBrush.Image.VALIGNS, BBrush.Image.MIDDLE);
        return BBrush.make(new BBrush.Image(image, tile, halign, valign));
      }
      return BBrush.makeSolid(color());
    }
    catch (RuntimeException e)
    {
      return null;
    }
  }

  /**
   * [bold] [italic] <size>pt <name>
   */
  public BFont parseFont()
  {
    try
    {
      int style = 0;
      while (true)
      {
        if (tok.id("bold")) style |= BFont.BOLD;
        else if (tok.id("italic")) style |= BFont.ITALIC;
        else break;
        next();
      }
      if (!tok.dimen("pt")) return null;
      double size = tok.num;
      next();
      if (tok.type == Token.EOF) return null;
      String name = tokenizer.eat(tok.pos-1).trim();
      next();
      return BFont.make(name, size, style);
    }
    catch (RuntimeException e)
    {
      return null;
    }
  }

  /**
   * Path segments: M x,y  L x,y  A rx,ry angle large,sweep x,y  Z,
   * lower case for relative; numbers may be split by commas or spaces.
   */
  public IPathGeom.Segment[] parsePath()
  {
    try
    {
      ArrayList segs = new ArrayList();
      while (tok.type == Token.PATHCMD)
      {
        int cmd = tok.pathcmd;
        boolean abs = Character.isUpperCase((char)cmd);
        next();
        switch (Character.toUpperCase((char)cmd))
        {
          case 'M': segs.add(new IPathGeom.MoveTo(abs, num(), numc())); break;
          case 'L': segs.add(new IPathGeom.LineTo(abs, num(), numc())); break;
          case 'A':
            double rx = num(), ry = numc(), angle = numc();
            boolean large = numc() != 0, sweep = numc() != 0;
            segs.add(new IPathGeom.ArcTo(abs, rx, ry, angle, large, sweep, numc(), numc()));
            break;
          case 'Z': segs.add(new IPathGeom.ClosePath()); break;
          default: return null;
        }
      }
      if (segs.size() == 0) return null;
      return (IPathGeom.Segment[])segs.toArray(new IPathGeom.Segment[segs.size()]);
    }
    catch (RuntimeException e)
    {
      return null;
    }
  }

////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////

  private BColor color()
  {
    if (tok.type == Token.HASH)
    {
      String h = tok.str;
      next();
      if (h.length() == 3)
        h = "" + h.charAt(0) + h.charAt(0) + h.charAt(1) + h.charAt(1) + h.charAt(2) + h.charAt(2);
      if (h.length() == 6) return BColor.make(Integer.parseInt(h, 16));
      if (h.length() == 8)
      {
        int argb = (int)Long.parseLong(h, 16);
        return BColor.make((argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff, argb >>> 24);
      }
      throw error();
    }
    if (tok.function("rgb") || tok.function("rgba"))
    {
      next();
      double[] a = args(3, 4);
      return BColor.make((int)a[0], (int)a[1], (int)a[2], a.length > 3 ? (int)a[3] : 255);
    }
    if (tok.type == Token.ID)
    {
      BColor c = BColor.getNamed(tok.str);
      if (c == null) throw error();
      next();
      return c;
    }
    throw error();
  }

  /**
   * Numbers split by commas up to the closing paren.
   */
  private double[] args(int min, int max)
  {
    ArrayList list = new ArrayList();
    while (tok.type != Token.RPAREN)
    {
      list.add(Double.valueOf(num()));
      if (tok.type == Token.COMMA) next();
    }
    next();
    if (list.size() < min || list.size() > max) throw error();
    double[] a = new double[list.size()];
    for (int i=0; i<a.length; ++i) a[i] = ((Double)list.get(i)).doubleValue();
    return a;
  }

  private int option(String[] ids, int def)
  {
    for (int i=0; i<ids.length; ++i)
      if (ids[i].trim().length() > 0 && tok.id(ids[i].trim().toLowerCase()))
      {
        next();
        return i;
      }
    return def;
  }

  private double num()
  {
    if (!tok.num()) throw error();
    double d = tok.num;
    next();
    return d;
  }

  private double numc()
  {
    if (tok.type == Token.COMMA) next();
    return num();
  }

  private void comma()
  {
    if (tok.type != Token.COMMA) throw error();
    next();
  }

  private void rparen()
  {
    if (tok.type != Token.RPAREN) throw error();
    next();
  }

  private void next()
  {
    tokenizer.next(tok);
  }

  private ParseException error()
  {
    return new ParseException("Unexpected " + tok + " at " + tok.pos);
  }

  private Tokenizer tokenizer;
  private Token tok = new Token();
}
