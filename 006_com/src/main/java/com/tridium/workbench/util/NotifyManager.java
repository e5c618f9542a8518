package com.tridium.workbench.util;

import com.tridium.ui.UiEnv;

import java.util.HashMap;
import java.util.Iterator;

import javax.baja.gx.BColor;
import javax.baja.gx.BInsets;
import javax.baja.gx.IRectGeom;
import javax.baja.ui.BBorder;
import javax.baja.ui.BFrame;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWindow;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.workbench.util.BNotifyPane;

/**
 *  Central Notification Manager
 *  This class manages BNotifyPanes within the system, including coordinating their
 *  display and hiding.
 *  
 *  This class must be a module-internal singleton
 *
 */
public class NotifyManager 
{
    private final static int DEFAULT_TIMEOUT = 4000;


    /**
     * @return The singleton instance of NotifyManager
     */
    public static NotifyManager get()
    {
        if(instance == null)
            instance = new NotifyManager();
        return instance;
    }

    /**
     * Package-private constructor
     */
    NotifyManager()
    {
        // A single frame owns every notification window.
        frame = new BFrame();
        // The screen bounds are read once, when the manager is created.
        screen = UiEnv.get().getScreenBounds(null);
    }

    /**
     * Open a notification window with the given BNotifyPane as its content
     * and shown for the given time.
     * 
     * @param pane The notification pane to open.  
     * @param timeout The time in milliseconds to show the window.
     */
    public void open(BNotifyPane pane, int timeout)
    {
        // makeWindow registers the window and its meter before the thread starts, so the thread
        // can find the meter.
        BWindow w = makeWindow(pane, timeout);
        new Animate(this, w, timeout).start();
    }


    /**
     * One thread per notification. It slides the window up at the bottom right, counts down the
     * timeout, slides it back down, then closes it.
     */
    static class Animate extends Thread
    {
        private BWindow window;
        private int timeout;
        private final NotifyManager manager;


        public Animate(final NotifyManager manager, BWindow w, int timeout)
        {
            super( "Ui:NotifyAnimation");
            this.manager = manager;
            window = w;
            this.timeout = timeout;
        }

        public void run()
        {
            BWidget c = window.getContent();
            c.computePreferredSize();
            double w = c.getPreferredWidth(); 
            double h = c.getPreferredHeight();
            double x = manager.screen.width() - w;
            double y = manager.screen.height() - h;
            // The window starts its slide from just below its final stacked position.
            double dy = manager.screen.height();

            // Adjust y to fit line above existing windows.  Not really predictable but
            // this works well if all windows onscreen  are the same height.
            synchronized (manager.hash) {
            Iterator iter = manager.hash.keySet().iterator();
            while(iter.hasNext())
            {
                BWindow temp = (BWindow)iter.next();
                if( temp != window )
                {
                    // Each other open window lifts this one by its height minus 1 pixel, so the
                    // borders overlap. Both y and dy move together, so the slide is always h; for
                    // example, h=80 takes 16 steps of 5 pixels at 50 ms each, about 800 ms.
                    y -= temp.getContent().getPreferredHeight() - 1;
                    dy -= temp.getContent().getPreferredHeight() - 1 ;
                }
            }
            }
                

            window.setScreenBounds(x, dy, w, h);
            window.open();

            //Animate window opening
            while (dy > y)
            {
                try { Thread.sleep(rate); } catch (Exception e) {}
                dy -= delta;
                // The clamp makes the window stop exactly at y.
                if (dy < y) dy = y;
                window.setScreenBounds(x, dy, w, h);

            }

            //Wait
            BTimeoutMeter m;
            synchronized (manager.hash) { m = (BTimeoutMeter)manager.hash.get(window); }
            int dr = 0;
            while (dr < timeout)
            {
                // dr only advances after a full sleep, so an interrupted sleep is not counted. A
                // 4000 ms timeout takes 40 ticks.
                try { Thread.sleep(100); dr += 100;} catch (Exception e) {}
                m.setCurrent(timeout - dr);
                m.repaint();
            }

            //Animate window closing
            while (dy < manager.screen.height())
            {
                try { Thread.sleep(rate); } catch (Exception e) {}
                dy += delta;
                window.setScreenBounds(x, dy, w, h);

            }

            // The window stays in hash until it has closed, so windows opened in the meantime
            // still stack above it.
            window.close();
            
            //remove window and countdown meter from tracking
            synchronized (manager.hash) { manager.hash.remove(window); }
        }
    }

    public void close(BNotifyPane pane)
    {
        
    }

    /**
     * Wrap a notification pane in a window with the timeout meter
     * on the side.
     * @param content The BNotifyPane to use as window content
     * @param timeout The time to open and show the window.
     * @return The newly created BWindow
     */
    private BWindow makeWindow(BNotifyPane content, double timeout)
    {
        //Make meter and set length
        BTimeoutMeter meter = new BTimeoutMeter(timeout);

        //edge it into a content pane
        BEdgePane edge = new BEdgePane();
        edge.setCenter(new BBorderPane(content));
        edge.setRight( meter  );

        BBorderPane pane = new BBorderPane(edge);
        
        pane.setBorder(BBorder.make("1px solid black"));
        pane.setFill(BColor.make(0xeeeeee).toBrush());
        pane.setPadding(BInsets.make(0, 0, 0, 0));
        BWindow w = new BWindow(frame, pane);
        
        //start watching the window
        synchronized (hash) { hash.put(w, meter); }
        return w;
    }

    /**
     * Maps each open notification window to its timeout meter.
     */
    private HashMap hash = new HashMap();
    private BFrame frame ;
    private static NotifyManager instance;
    /** Milliseconds between animation steps */
    private static final int rate = 50;
    /** Move five pixels per step */
    private static final int delta = 5;
    private IRectGeom screen;
}
