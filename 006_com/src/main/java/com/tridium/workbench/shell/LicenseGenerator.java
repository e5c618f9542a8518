/*
 * Produces Workbench license text files by joining a base file with an optional brand-specific
 * file from the lib directory. Both public methods delegate to makeFile with a file name. makeFile
 * treats each source as optional and pipes whichever exist into one in-memory text file.
 */
package com.tridium.workbench.shell;

import com.tridium.sys.license.Brand;

import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.file.BIFile;
import javax.baja.file.BMemoryFileStore;
import javax.baja.file.FilePath;
import javax.baja.file.FileUtil;
import javax.baja.file.types.text.BTextFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.util.TextUtil;

/**
 * Workbench licenses.
 */
public class LicenseGenerator
{
  public static BObject makeLicenseAgreement()
    throws Exception
  {
    return makeFile("licenseAgreement.txt");
  }

  public static BObject makeThirdPartyLicenses()
    throws Exception
  {
    return makeFile("readmeLicenses.txt");
  }

  ////////////////////////////////////////////////////////////////
  // File
  ////////////////////////////////////////////////////////////////

  private static BObject makeFile(String filename)
    throws Exception
  {
    // base file (stays null if it can't be resolved)
    BIFile tridiumFile = null;
    try
    {
      // Any failure to resolve the base file is swallowed, leaving it null so it is skipped.
      tridiumFile = (BIFile)BOrd.make("file:!lib/" + filename).resolve().get();
    }
    catch (Exception e) {}

    // brand file (stays null if it can't be resolved)
    BIFile brandFile = null;
    try
    {
      // The brand file name is the brand id followed by the capitalized file name, and it is also
      // optional.
      brandFile = (BIFile)BOrd.make("file:!lib/" + Brand.getBrandId()
        + TextUtil.capitalize(filename)).resolve().get();
    }
    catch (Exception e) {}

    // create in-memory file
    BMemoryFileStore store = new BMemoryFileStore(null, new FilePath("/licenses/" + filename));
    OutputStream os = null;
    try
    {
      os = store.getOutputStream();

      // pipe base file
      if (tridiumFile != null)
      {
        InputStream is = null;
        try
        {
          is = tridiumFile.getInputStream();
          FileUtil.pipe(is, os);
        }
        finally
        {
          if (is != null) is.close();
        }
      }

      // pipe brand file
      if (brandFile != null)
      {
        InputStream is = null;
        try
        {
          is = brandFile.getInputStream();
          // A newline separates the brand text from the base text, and it is written even when
          // there is no base file.
          os.write('\n');
          FileUtil.pipe(is, os);
        }
        finally
        {
          if (is != null) is.close();
        }
      }
    }
    finally
    {
      // The output is closed even when piping fails; if neither source exists the result is an
      // empty text file.
      if (os != null) os.close();
    }

    // return in-memory file
    return new BTextFile(store);
  }
}
