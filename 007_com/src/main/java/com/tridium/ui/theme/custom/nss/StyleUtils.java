/*
 * Adds, removes, toggles and tests style class names held as one whitespace-separated string on a
 * stylable widget. Each widget method reads the current string, splits it into a list, edits the
 * list, and writes it back joined with single spaces, so an edit also normalizes the spacing.
 */
package com.tridium.ui.theme.custom.nss;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.baja.ui.BWidget;
import javax.baja.ui.style.IStylable;

public class StyleUtils {
  public static void addStyleClass(IStylable widget, String c) {
    if (widget == null || c == null) {
      return;
    }
    String classes = widget.getStyleClasses();
    widget.setStyleClasses(addStyleClass(classes, c));
  }

  public static String addStyleClass(String classNames, String newClass) {
    List classes = toStyleClassList(classNames);
    // Adding a name already present leaves the list unchanged, e.g. "a  b" plus "a" gives "a b".
    if (!classes.contains(newClass)) classes.add(newClass);
    return toStyleClassString(classes);
  }

  public static void removeStyleClass(IStylable widget, String c) {
    if (widget == null || c == null) {
      return;
    }
    String classes = widget.getStyleClasses();
    widget.setStyleClasses(removeStyleClass(classes, c));
  }

  public static String removeStyleClass(String classNames, String classToRemove) {
    List classes = toStyleClassList(classNames);
    // List.remove drops only the first match, so a name that occurs twice in the string keeps one
    // copy.
    classes.remove(classToRemove);
    return toStyleClassString(classes);
  }
  
  public static void toggleStyleClass(IStylable widget, String c, boolean on) {
    if (on) {
      addStyleClass(widget, c);
    } else {
      removeStyleClass(widget, c);
    }
  }

  public static boolean hasStyle(IStylable widget, String styleClass) {
    if (widget == null || styleClass == null) {
      return false;
    }
    return toStyleClassList(widget.getStyleClasses()).contains(styleClass);
  }
    
  public static List toStyleClassList(String listString) {
    List styleClasses = new ArrayList();
    if (listString == null) {
      return styleClasses;
    }
    // The default delimiters split on spaces, tabs and line breaks, so runs of whitespace yield no
    // empty names.
    StringTokenizer tok = new StringTokenizer(listString);
    while (tok.hasMoreTokens()) {
      styleClasses.add(tok.nextToken());
    }
    return styleClasses;
  }
  
  public static List getAutoClasses(IStylable s) {
    List classes = new ArrayList();
    if (s instanceof BWidget) {
      BWidget widget = (BWidget)s;
      // A disabled widget gets the "disabled" class; an IStylable that is not a BWidget gets an
      // empty list.
      if (!widget.isEnabled()) classes.add("disabled");
    }
    return classes;
  }
  
  public static String toStyleClassString(List classes) {
    if (classes == null) return "";
    StringBuffer sb = new StringBuffer();
    boolean started = false;
    for (int i=0; i<classes.size(); i++) {
      // A space goes before every name except the first, so there is no leading or trailing space.
      if (started) sb.append(" ");
      sb.append(classes.get(i));
      started = true;
    }
    return sb.toString();
  }
}
