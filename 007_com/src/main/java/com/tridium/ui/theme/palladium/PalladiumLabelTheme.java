package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.LabelTheme;

import javax.baja.gx.BImage;
import javax.baja.ui.BLabel;

/**
 * PalladiumLabelTheme is the LabelTheme of the Palladium theme: labels
 * show their own image.
 */
public class PalladiumLabelTheme
  extends PalladiumWidgetTheme
  implements LabelTheme
{
  public BImage getIcon(BLabel label)
  {
    return label.getImage();
  }
}
