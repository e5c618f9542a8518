// Stand-in for the host widget toolkit: the application component that the open shells mount in.
package javax.baja.ui;

import java.util.HashMap;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.options.BOptions;
import javax.baja.ui.options.OptionsManager;

public class BWidgetApplication
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWidgetApplication.class);

  /**
   * The shells mounted now, in the order they were opened.
   */
  public BWidgetShell[] getShells() { return getChildren(BWidgetShell.class); }

  /**
   * Start the thread that animates the widgets of the mounted shells:
   * every 100 ms, animate() on each visible widget, on the UI thread.
   */
  void startAnimator()
  {
    Thread animator = new Thread("Ui:Animator")
    {
      public void run()
      {
        while (true)
        {
          try
          {
            Thread.sleep(100);
            final BWidgetShell[] shells = getShells();
            if (shells.length > 0) BWidget.invokeLater(new Runnable() { public void run() { for (BWidgetShell s : shells) animate(s); } });
          }
          catch (Throwable e) { e.printStackTrace(); }
        }
      }
    };
    animator.setDaemon(true);
    animator.start();
  }

  static void animate(BWidget w)
  {
    if (!w.isVisible()) return;
    w.animate();
    for (BWidget kid : w.getChildWidgets()) animate(kid);
  }

  /**
   * A plain application keeps the options it loads for as long as it runs.
   */
  public OptionsManager getOptionsManager() { return optionsManager; }

  private final OptionsManager optionsManager = new OptionsManager()
  {
    public BOptions load(Type type) { return load(type.toString(), type); }

    public synchronized BOptions load(String key, Type type)
    {
      BOptions o = (BOptions)loaded.get(key);
      if (o == null) loaded.put(key, o = (BOptions)type.getInstance());
      return o;
    }

    public void save(BOptions options) {}
    public void saveAll() {}

    private final HashMap loaded = new HashMap();
  };
}
