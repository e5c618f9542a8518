/*
 * Chooses a label's icon, preferring a non-null "background-image" from the theme over the image
 * set on the label.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.LabelTheme;

import javax.baja.gx.BImage;
import javax.baja.ui.BLabel;

public class CustomLabelTheme
  extends CustomWidgetTheme
  implements LabelTheme
{
  String getNSSSelector() { return "label"; }
  
  public BImage getIcon(BLabel label)
  {
    // Values that are not a BImage are ignored, as is a null image.
    Object o = select(label, "background-image");
    if ((o instanceof BImage)) {
      BImage img = (BImage)o;
      if (!img.isNull()) { return img;
      }
    }
    
    return label.getImage();
  }
}
