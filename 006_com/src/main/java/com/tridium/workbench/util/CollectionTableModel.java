/*
 * Adapts a BITable, or a BICollection turned into one, to a UI TableModel. updateColumns builds
 * the column names and one formatter per column from the table's ColumnList, so it must run
 * whenever the table is replaced. Cells are read on demand: getValueAt fetches the BObject and
 * formats it with its column's formatter and facets. Sorting is handed to BISortableTable, which
 * returns a new table that then replaces the current one.
 */
package com.tridium.workbench.util;

import com.tridium.collection.BISortableTable;
import com.tridium.sys.Nre;

import javax.baja.collection.BICollection;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.ui.table.TableModel;
import javax.baja.units.BUnit;
import javax.baja.units.BUnitConversion;
import javax.baja.util.IFormat;
import javax.baja.util.Lexicon;

/**
 * CollectionTableModel
 *
 */
public class CollectionTableModel extends TableModel
{
  private static class DefaultFormat implements IFormat
  {
    public String format(Object obj, BFacets facets)
    {
      // BObjects are formatted using the column facets; any other object falls back to toString.
      if (obj instanceof BObject)
        return ((BObject)obj).toString(facets);
      else
        return obj.toString();
    }
  }

  private static class TrendFlagsFormat implements IFormat
  {
    public TrendFlagsFormat()
    {
      // Each tag key is replaced in place by its text from the "history" lexicon. A new instance
      // is made for each trendFlags column, so the lookup is repeated per column.
      Lexicon lex = Lexicon.make("history");
      tags[0] = lex.getText(tags[0]);
      tags[1] = lex.getText(tags[1]);
      tags[2] = lex.getText(tags[2]);
      tags[3] = lex.getText(tags[3]);
      tags[4] = lex.getText(tags[4]);
      tags[5] = lex.getText(tags[5]);
      tags[6] = lex.getText(tags[6]);
      tags[7] = lex.getText(tags[7]);
    }


    public String format(Object obj, BFacets facets)
    {
      // Only the low eight bits are read, one tag per bit. Example: bits = 5 (binary 101) gives
      // tag 0, then after two shifts tag 2, producing "{start,hidden}" in lexicon text. Zero gives
      // "{ }".
      int bits = ((BInteger)obj).getInt();
      if (bits == 0)  return "{ }";

      StringBuffer s = new StringBuffer();
      s.append('{');
      for (int i=0, mask=1, first=1; i<8; i++)
      {
        if ((bits & mask) != 0)
        {
          if (first==0) s.append(",");
          first=0;
          s.append(tags[i]);
        }
        // mask stays 1 and bits is shifted instead, so bit i is tested on pass i.
        bits >>>= 1;
      }
      s.append('}');

      return s.toString();
    }

    private String [] tags =
    {
      "TrendFlags.start",
      "TrendFlags.outOfOrder",
      "TrendFlags.hidden",
      "TrendFlags.modified",
      "TrendFlags.interpolated",
      "TrendFlags.reserved1",
      "TrendFlags.reserved2",
      "TrendFlags.reserved3"
    };
  }

  private static class OrdListFormat implements IFormat
  {
    public String format(Object obj, BFacets facets)
    {
      BOrdList list = (BOrdList)obj;
      try
      {
        // Newlines from the encoding become '|' so the list fits on one table line. If encoding
        // throws, toString is shown instead.
        return list.encodeToString().replace('\n', '|');
      }
      catch (Exception err)
      {
        return list.toString();
      }
    }
  }

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public CollectionTableModel(BICollection collection, Context cx)
  {
    this(collection.toTable(), cx);
  }

  public CollectionTableModel(BITable itable, Context cx)
  {
    this.itable  = itable;
    this.cx = cx;
    updateColumns();
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public BITable getBITable()
  {
    return itable;
  }

  public void setCollection(BICollection coll)
  {
    // The columns are rebuilt before updateTable, so listeners never see names or formatters from
    // the old table.
    itable = coll.toTable();
    updateColumns();
    updateTable();
  }

  private void updateColumns()
  {
    ColumnList cols = itable.getColumns();
    int colCount = cols.size();
    colNames = new String[colCount];
    formats = new IFormat[colCount];
    for(int i=0; i<colCount; ++i)
    {
      Column col = cols.get(i);
      formats[i] = getFormatter(col);
      colNames[i] = col.getDisplayName(cx);
      BFacets facets = col.getFacets();
      // When the facets carry units, the unit symbol is appended in parentheses, for example
      // "temperature (unit)". The "unitConversion" facet overrides the global Nre setting. A
      // nonzero conversion swaps in the desired unit for that conversion.
      if (facets != null && !facets.isNull())
      {
        BUnit units = (BUnit)facets.get("units");
        if (units != null && !units.isNull())
          { //append the units to the column name
            int conv = Nre.unitConversion;
            conv = facets.geti("unitConversion", conv);
            if (conv != 0) units = BUnitConversion.make(conv).getDesiredUnit(units);
            colNames[i] = new StringBuffer().append(colNames[i]).append(" (").append(units.getSymbol()).append(")").toString();
          }
      }
    }
  }

////////////////////////////////////////////////////////////////
// Table Methods
////////////////////////////////////////////////////////////////

  public int getRowCount()
  {
    return itable.size();
  }

  public int getColumnCount()
  {
    return colNames.length;
  }

  public String getColumnName(int col)
  {
    return colNames[col];
  }

  public Object getValueAt(int rowIndex, int colIndex)
  {
    // formats is indexed by the same colIndex, so the table's columns must match those seen at the
    // last updateColumns.
    Column col = itable.getColumns().get(colIndex);
    BObject v =  itable.get(rowIndex, col);
    return formats[colIndex].format(v, col.getFacets());
  }

  public Object getSubject(int row)
  {
    return itable.get(row);
  }

 ////////////////////////////////////////////////////////////////
// Collection Sort support
////////////////////////////////////////////////////////////////

  private IFormat getFormatter(Column col)
  {
    final String colName = col.getName();
    // The name test alone is not enough: TrendFlagsFormat casts to BInteger, so the type check
    // keeps other columns named trendFlags on the default format.
    if (colName.equals("trendFlags") && col.getType() == BInteger.TYPE)
    {
      return new TrendFlagsFormat();
    }
    else if (col.getType() == BOrdList.TYPE)
    {
       return new OrdListFormat();
    }
    else
      return defaultFormat;
  }

  public BITable export()
  {
    return itable;
  }

  public BObject export(int row, int col)
  {
    // Returns the raw cell value without any formatting.
    return itable.get(row, itable.getColumns().get(col));
  }

  public boolean isColumnSortable(int col)
  {
    // An empty table is reported as unsortable even if it supports sorting.
    if (itable.size() <= 0)  return false;
    return (itable instanceof BISortableTable);
  }


  public void sortByColumn(int col, boolean ascending)
  {
    // colNames and formats are kept as they are. The sorted table replaces itable, and an
    // unsortable table throws, so callers should check isColumnSortable first.
    if (itable instanceof BISortableTable)
      itable = ((BISortableTable)itable).sort(itable.getColumns().get(col), ascending);
    else
      throw new UnsupportedOperationException();
  }

////////////////////////////////////////////////////////////////
// Instance Fields
////////////////////////////////////////////////////////////////

  private static IFormat defaultFormat = new DefaultFormat();
  private static Lexicon lex = Lexicon.make("workbench");

  private BITable itable;
  private Context cx;
  private String[] colNames;
  private IFormat[] formats;

}
