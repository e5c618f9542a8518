/*
 * File filter that accepts non-directory files whose extension is one of a fixed list, with a
 * description for display. A shared instance covers common image types.
 */
package javax.baja.ui.file;

import javax.baja.file.BIFile;
import javax.baja.file.IFileFilter;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Context;
import javax.baja.ui.util.UiLexicon;

public class ExtFileFilter implements IFileFilter
{

  /**
   * The list splits on commas into gif, jpg, png and svg, and its description comes from the UI
   * lexicon.
   */
  public static ExtFileFilter images = new ExtFileFilter(UiLexicon.bajaui().getText("filter.images"),
    "gif,jpg,png,svg");

  public boolean accept(BIFile file)
  {
    file.getNavDisplayName(null);
    // Compares case-insensitively, so "PNG" matches "png"; directories, files without an extension
    // and an empty list all give false.
    for(int i = 0; i < ext.length; ++i)
    {              
      if (!file.isDirectory() && file.getExtension() != null &&
          file.getExtension().equalsIgnoreCase(ext[i]))
        return true;         
    }    

    return false;
  }

  public String getDescription(Context cx) { return desc; }       

  /**
   * Splits the comma-separated list as written, so each entry must match the extension text
   * exactly, apart from case.
   */
  public ExtFileFilter(String desc, String ext) { this(desc, TextUtil.split(ext, ',')); }

  public ExtFileFilter(String desc, String[] ext)
  {
    this.ext = ext;
    this.desc = desc;
  }

  private String[] ext;
  private String desc;          

}
