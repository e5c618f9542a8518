// Stand-in for the host framework's table exporter: writes a table as comma separated text, a header line of column names, then one line per row.
package com.tridium.file.exporters;

import java.io.PrintWriter;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.file.BExporter;
import javax.baja.file.ExportOp;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTableToCsv
  extends BExporter
{
  public String getFileExtension() { return "csv"; }

  public void export(ExportOp op) throws Exception
  {
    BITable table = (BITable)op.getTarget().get();
    Column[] cols = table.getColumns().list();
    PrintWriter out = new PrintWriter(new java.io.OutputStreamWriter(op.getOutputStream(), "UTF-8"));
    for (int c = 0; c < cols.length; c++) out.print((c > 0 ? "," : "") + quote(cols[c].getDisplayName(null)));
    out.print("\n");
    for (int r = 0; r < table.size(); r++)
    {
      for (int c = 0; c < cols.length; c++) out.print((c > 0 ? "," : "") + quote(table.getString(r, cols[c])));
      out.print("\n");
    }
    out.flush();
  }

  /** A field with a comma, quote or line break is quoted, its quotes doubled. */
  static String quote(String s)
  {
    return s.matches("(?s).*[,\"\\n\\r].*") ? '"' + s.replace("\"", "\"\"") + '"' : s;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTableToCsv.class);
}
