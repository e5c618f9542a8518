package com.tridium.ui.theme.custom.nss;

/**
 * NSSDefaults fills a style sheet with the Palladium look, so a
 * custom sheet laid over it only has to name what it changes.
 */
public class NSSDefaults
{
  /**
   * Set the Palladium fonts and colours at the root, where every
   * selector falls back to, and the Palladium values that differ
   * under the widget selectors.
   */
  public static void setPalladiumDefaults(NSS nss)
  {
    // fonts
    nss.setBySelector("font",            "11pt SansSerif");
    nss.setBySelector("bold-font",       "bold 11pt SansSerif");
    nss.setBySelector("large-font",      "14pt SansSerif");
    nss.setBySelector("large-bold-font", "bold 14pt SansSerif");
    nss.setBySelector("fixed-font",      "12pt monospaced");
    nss.setBySelector("fixed-bold-font", "bold 12pt monospaced");

    // colours
    nss.setBySelector("color",                      "#000");
    nss.setBySelector("background-color",           "#ccc");
    nss.setBySelector("window-color",               "#000");
    nss.setBySelector("window-background-color",    "#eee");
    nss.setBySelector("outline",                    "#000");
    nss.setBySelector("highlight",                  "#fff");
    nss.setBySelector("shadow",                     "#666");
    nss.setBySelector("auxiliary-color",            "#999");
    nss.setBySelector("selection-color",            "#fff");
    nss.setBySelector("selection-background-color", "#669");
    nss.setBySelector("focus-color",                "#669");
    nss.setBySelector("drop-ok-color",              "#fff");
    nss.setBySelector("drop-ok-background-color",   "#21a121");
    nss.setBySelector("grid-color",                 "#ccc");
    nss.setBySelector("band-color",                 "#eee");
    nss.setBySelector("connector-color",            "#999");
    nss.setBySelector(".disabled color",            "#666");

    // widgets
    nss.setBySelector("button font",                      "bold 11pt SansSerif");
    nss.setBySelector("text-editor background-color",     "#fff");
    nss.setBySelector("text-field background-color",      "#fff");
    nss.setBySelector("table background-color",           "#fff");
    nss.setBySelector("table header background-color",    "#ccc");
    nss.setBySelector("tree background-color",            "#fff");
    nss.setBySelector("menu background-color",            "#eee");
    nss.setBySelector("menu-item background-color",       "#eee");
    nss.setBySelector("menu-bar background-color",        "#ccc");
    nss.setBySelector("scroll-bar track background-color","#eee");
    nss.setBySelector("pane title-pane background-color", "#666");
    nss.setBySelector("pane title-pane color",            "#fff");
    nss.setBySelector("pane title-pane font",             "bold 11pt SansSerif");
    nss.setBySelector("path-bar background-color",        "#a4a098");
    nss.setBySelector("path-bar color",                   "#fff");
    nss.setBySelector("path-bar shadow",                  "#000");
  }
}
