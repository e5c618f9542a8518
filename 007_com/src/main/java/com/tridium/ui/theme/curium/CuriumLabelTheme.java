package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.LabelTheme;

import javax.baja.gx.BImage;
import javax.baja.ui.BLabel;

/**
 * CuriumLabelTheme is the LabelTheme of the Curium theme: labels
 * show their own image.
 */
public class CuriumLabelTheme
  extends CuriumWidgetTheme
  implements LabelTheme
{
  public BImage getIcon(BLabel label)
  {
    return label.getImage();
  }
}
