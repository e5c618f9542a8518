/*
 * Produces gradient images used as slot bars. One of three color schemes is picked by slot kind
 * (action, topic, otherwise property), and each scheme has a plain and a highlighted variant. Each
 * public getter indexes its variant's array by width, builds the image through makeBar on the
 * first request and returns the same image afterward. Static colors are declared before the
 * gradients built from them because static initializers run in textual order; moving a gradient
 * above its colors would pass nulls to makeGradient.
 */
package com.tridium.workbench.util;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.sys.Slot;
import javax.baja.ui.BWidget;

/**
 * SlotBarUtil
 * Creates the colored gradient bars drawn for property, action
 * and topic slots, caching one image per width.
 */
public class SlotBarUtil
{
	private static BBrush makeGradient(BColor c1, BColor c2)
	{
		BBrush.Stop[] stops =
			{
				BBrush.stop(0, c1),
				BBrush.stop(100, c2)
			};

		return BBrush.makeLinearGradient(stops);
	}
	
	/**
	 * Action is tested before topic, so any slot that is neither gets the property bar.
	 */
	public static BImage getSlotBar(BWidget w, Slot slot, int wixelWidth)
	{
		if (slot.isAction())
			return getActionBar(w, wixelWidth);
		if (slot.isTopic())
			return getTopicBar(w, wixelWidth);
		return getPropertyBar(w, wixelWidth);
	}
	
	public static BImage getHighlightSlotBar(BWidget w, Slot slot, int wixelWidth)	
	{
		if (slot.isAction())
			return getHighlightActionBar(w, wixelWidth);
		if (slot.isTopic())
			return getHighlightTopicBar(w, wixelWidth);
		return getHighlightPropertyBar(w, wixelWidth);
	}
	
	public static BImage getPropertyBar(BWidget w, int wixelWidth)
	{
		// Lookup and store share one array entry per width; a width below 0 or above 255 throws
		// ArrayIndexOutOfBoundsException before any image is built.
		BImage image = propertyBars[wixelWidth];
		if (image == null)
			image = propertyBars[wixelWidth] =
				makeBar(w, wixelWidth, propertyGradient);
		return image;
	}
	
	public static BImage getActionBar(BWidget w, int wixelWidth)
	{
		BImage image = actionBars[wixelWidth];
		if (image == null)
			image = actionBars[wixelWidth] =
				makeBar(w, wixelWidth, actionGradient);
		return image;
	}
	
	public static BImage getTopicBar(BWidget w, int wixelWidth)
	{
		BImage image = topicBars[wixelWidth];
		if (image == null)
			image = topicBars[wixelWidth] =
				makeBar(w, wixelWidth, topicGradient);
		return image;
	}
	
	public static BImage getHighlightPropertyBar(BWidget w, int wixelWidth)
	{
		BImage image = highlightPropertyBars[wixelWidth];
		if (image == null)
			image = highlightPropertyBars[wixelWidth] =
				makeBar(w, wixelWidth, propertyHighlightGradient);
		return image;
	}
	
	public static BImage getHighlightActionBar(BWidget w, int wixelWidth)
	{
		BImage image = highlightActionBars[wixelWidth];
		if (image == null)
			image = highlightActionBars[wixelWidth] =
				makeBar(w, wixelWidth, actionHighlightGradient);
		return image;
	}
	
	public static BImage getHighlightTopicBar(BWidget w, int wixelWidth)
	{
		BImage image = highlightTopicBars[wixelWidth];
		if (image == null)
			image = highlightTopicBars[wixelWidth] =
				makeBar(w, wixelWidth, topicHighlightGradient);
		return image;
	}
	
	private static BImage makeBar(BWidget w, int wixelWidth, BBrush brush)
	{
		// Each wixel is 12 pixels, so a width of 5 yields a 60 by 24 image filled edge to edge
		// with the brush.
		int pw = wixelWidth * 12;
		int ph = 24;
		BImage image = BImage.make(pw, ph);
		Graphics g = image.getGraphics();
		g.setBrush(brush);
		g.fillRect(0, 0, pw, ph);
		// Releases the graphics context once the single fill is done, before the image is handed
		// back for caching.
		g.dispose();
		return image;
	}
	
	public static final int wixel = 12; // dot per painting wixel

	public static final BColor propertyBg1 = BColor.make(167,167,213);
	public static final BColor propertyBg2 = BColor.make(210,210,234);
	public static final BColor actionBg1   = BColor.make( 30,211, 30);
	public static final BColor actionBg2   = BColor.make(210,254,210);
	public static final BColor topicBg1	= BColor.make(181,182, 59);
	public static final BColor topicBg2	= BColor.make(227,227,193);

	/**
	 * Plain gradients run from the lighter Bg2 color at stop 0 to the darker Bg1 color at stop
	 * 100.
	 */
	public static final BBrush propertyGradient =
		makeGradient(propertyBg2, propertyBg1);
	public static final BBrush actionGradient =
		makeGradient(actionBg2, actionBg1);
	public static final BBrush topicGradient =
		makeGradient(topicBg2, topicBg1);

	/**
	 * Highlight gradients start at white and end at the lighter color of the matching plain bar,
	 * so a highlighted bar is paler throughout.
	 */
	public static final BBrush propertyHighlightGradient =
		makeGradient(BColor.white, propertyBg2);
	public static final BBrush actionHighlightGradient =
		makeGradient(BColor.white, actionBg2);
	public static final BBrush topicHighlightGradient =
		makeGradient(BColor.white, topicBg2);
	
	/**
	 * There are six independent caches, one per gradient; entries stay null until a bar of that
	 * width is first requested and are never cleared.
	 */
	private static BImage[] propertyBars         = new BImage[256];
	private static BImage[] actionBars           = new BImage[256];
	private static BImage[] topicBars			 = new BImage[256];
	private static BImage[] highlightPropertyBars= new BImage[256];
	private static BImage[] highlightActionBars  = new BImage[256];
	private static BImage[] highlightTopicBars	 = new BImage[256];

}
