// Stand-in for the host framework's file filter: which files a chooser lists, with a description.
package javax.baja.file;

import javax.baja.sys.Context;

public interface IFileFilter
{
  public boolean accept(BIFile file);

  public String getDescription(Context cx);

  /**
   * The filter that accepts every file.
   */
  public static final IFileFilter all = new IFileFilter()
  {
    public boolean accept(BIFile file) { return true; }
    public String getDescription(Context cx) { return "*.*"; }
  };
}
