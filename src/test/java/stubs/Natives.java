package stubs;

import java.io.File;

import org.junit.Assume;

/**
 * Builds a native stand-in of stubs/src/main/c with gcc into target/native and loads it, as
 * the host's platform service loads the platform's natives (the test is skipped where no
 * C compiler is found).
 */
public final class Natives
{
  public static void load(String name)
    throws Exception
  {
    File lib = new File("target/native/lib" + name + ".so").getAbsoluteFile();
    if (!lib.exists())
    {
      lib.getParentFile().mkdirs();
      String jdk = System.getProperty("java.home");
      Process gcc;
      try
      {
        gcc = new ProcessBuilder("gcc", "-shared", "-fPIC", "-I" + jdk + "/include", "-I" + jdk + "/include/linux",
          "-o", lib.getPath(), "stubs/src/main/c/" + name + ".c", "-lpthread").inheritIO().start();
      }
      catch (java.io.IOException e)
      {
        Assume.assumeNoException("no gcc to build the native stand-in", e);
        return;
      }
      Assume.assumeTrue("gcc could not build " + name, gcc.waitFor() == 0);
    }
    System.load(lib.getPath());
  }
}
