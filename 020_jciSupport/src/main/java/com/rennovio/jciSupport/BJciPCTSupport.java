package com.rennovio.jciSupport;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.file.FileUtil;
import javax.baja.naming.BOrd;

/**
 * BJciPCTSupport edits the PCT launch file and copies CAF files
 * to the local machine.
 */
public class BJciPCTSupport
{
    /**
     *   Edit and save the PCT launch file.
     *
     *   @param pathName - the pathname of the launch file.
     *   @param argument - the argument to add.
     *   @return the text that followed the application class name, or "" on error.
     */
    //-----------------------------------------------------------------------
    //  public static String EditPCTLaunchFile(String pathName, String argument)
    //-----------------------------------------------------------------------
    public static String EditPCTLaunchFile(String pathName, String argument)
    {
        // Returns "" on any failure, so a caller cannot tell an error from a launch line with
        // nothing after the class name.
        String fimName = "";

        try
        {
            FileInputStream   fimInputStream;
            DataInputStream   in;
            BufferedReader    fimReader;
            String            line;
            // Holds at most ten lines, and an eleventh throws. With fewer than three lines,
            // lineArray[2] is null and line.length() throws. Both cases end in the catch.
            String[] lineArray = new String[10];
            int i = 0;

            //read the existing Launch File into lineArray.
            fimInputStream  = new FileInputStream(pathName);
            in              = new DataInputStream(fimInputStream);
            fimReader       = new BufferedReader(new InputStreamReader(in));

            try
            {
                while ((line = fimReader.readLine()) != null)
                {
                    lineArray[i] = line;
                    i++;
                }
            }
            finally
            {
                in.close();
            }

            line = lineArray[2];

            //output the modified argument for PCT Launcher
            int len = line.length();
            int jj  = line.indexOf("com.rennovio.cct.ui.CCTApplication");

            // 34 is the length of "com.rennovio.cct.ui.CCTApplication". For "...
            // com.rennovio.cct.ui.CCTApplication old.caf", fimName becomes " old.caf", leading space
            // included, and the line is cut just after the class name.
            if (jj >= 0 && len > jj + 34)
            {
                fimName = line.substring(jj + 34, len);
                line    = (String)line.subSequence(0, jj + 34);
            }
            {
                // The argument is appended in double quotes whether or not text was cut above.
                if ((argument != null) && (argument.length() > 0))
                {
                    line = line.concat(" \"" + argument + '"');
                }
            }



            //write the new Launch File
            FileUtil.delete(new File(pathName));
            File          newFile = new File(pathName);
            PrintWriter   fimWriter;
            fimWriter = new PrintWriter(new FileWriter(newFile));
            // The first two lines are written back, then the edited line, then any later lines.
            fimWriter.println(lineArray[0]);
            fimWriter.println(lineArray[1]);
            fimWriter.println(line);
            for (int k = 3; k < i; k++) { fimWriter.println(lineArray[k]); }
            fimWriter.close();
        }
        catch (Exception e)
        {
            fimName = "";
            System.err.println("Error: " + e.getMessage());
        }
        return(fimName);
    }

    /**
     *  Copy the CAF file to the local machine.
     *
     *   @param src - ord of the CAF file.
     *   @param dest - Destination path.
     *   @return dest, or null if the copy failed.
     */
    public static String copyCAFFile(BOrd src, String dest)
    {
        String result = dest;

        // Only IOExceptions are caught below. An ord that does not resolve to a BIFile throws out
        // of this method.
        BIFile             srcF   = (BIFile)src.resolve().get();
        BFileSystem        fs     = BFileSystem.INSTANCE;
        File               f      = new File(dest);

        try
        {
            // A failed delete makes the result null, but the copy is still attempted.
            if (f.exists()) { FileUtil.delete(f); }
        }
        catch (java.io.IOException e)
        {
            result = null;
        }

        FilePath localFile = fs.localFileToPath(f);

        try
        {
            FileUtil.pipe(srcF, fs.makeFile(localFile));
        }
        catch (IOException e)
        {
            result = null;
            e.printStackTrace();
        }

        return(result);
    }

}
