// Stand-in for the host platform's label helper: labels from lexicon texts, and label and widget pairs in a two-column grid.
package com.tridium.platform.ui.util;

import com.tridium.ui.theme.Theme;

import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.LexiconText;

public class LabelUtil
{
  /** A label of the text, in bold when asked. */
  public static BLabel makeLabel(LexiconText text, boolean bold)
  {
    BLabel label = new BLabel(text.getText(null), BHalign.left);
    if (bold) label.setFont(Theme.widget().getBoldText());
    return label;
  }

  /** Add a row of the grid: the label, then the widget. */
  public static void addLabelWidgetPair(BGridPane grid, LexiconText text, BWidget widget, boolean bold)
  {
    grid.add(null, makeLabel(text, bold));
    grid.add(null, widget);
  }
}
