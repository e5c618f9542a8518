/*
 * Shows a scrollable one-column list of job status bars, grouped under one header per job service,
 * and keeps it current from JobMonitor events. started registers the pane as a listener and builds
 * the list, and stopped unregisters it. A JOB_CHANGED event is routed to the matching bar through
 * barByJob, while any other event id rebuilds the whole list with reload. When filterService is
 * set, only that service's group is shown, and each header carries a button that disposes the
 * service's jobs that are not running.
 */
package com.tridium.workbench.job;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.ui.theme.Theme;

import java.util.HashMap;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.naming.BHost;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;

/**
 * BJobMonitorPane displays JobService and Job status in the UI.
 */
public class BJobMonitorPane
  extends BEdgePane
  implements JobListener
{
  public BJobMonitorPane()
  {
    // A single column stacks headers and bars vertically; stretching column 0 with fill alignment
    // makes every row span the full width, and top alignment keeps a short list at the top of the
    // scroll area.
    list = new BGridPane(1);
    list.setRowGap(0.0);
    list.setStretchColumn(0);
    list.setColumnAlign(BHalign.fill);
    list.setValign(BValign.top);

    setCenter(new BScrollPane(list));
  }

  ////////////////////////////////////////////////////////////////
  // Lifecycle
  ////////////////////////////////////////////////////////////////
  
  public void started()
    throws Exception
  {
    super.started();
    // Registering before the first reload means any service or job change reported after this
    // point triggers another update instead of being missed.
    JobMonitor.get().addListener(this);
    reload();
  }

  public void stopped()
    throws Exception
  {
    super.stopped();
    // Without removal the monitor would keep calling this pane after it leaves the UI and would
    // keep it reachable.
    JobMonitor.get().removeListener(this);
  }

  ////////////////////////////////////////////////////////////////
  // JobListener
  ////////////////////////////////////////////////////////////////
  
  public void jobEvent(JobEvent event)
  {
    // Only property changes are applied in place; job or service adds and removes rebuild
    // everything. A change for a job with no bar, for example one filtered out, finds null and is
    // ignored.
    if (event.getId() == JobEvent.JOB_CHANGED)
    {
      BJobBar bar = (BJobBar)barByJob.get(event.getJob());
      if (bar != null) bar.handleComponentEvent(event.getComponentEvent());
    }
    else
    {
      reload();
    }
  }

  public void reload()
  {
    // Clearing the grid and the map together keeps barByJob holding only bars that are currently
    // shown.
    list.removeAll();
    barByJob.clear();
    
    BJobService[] services = JobMonitor.get().list();
    // Header names use the service index i and bar names use the running counter n across all
    // services, so child names stay unique: services with 2 and 3 jobs give bar0 to bar4.
    for (int i=0, n=0; i<services.length; ++i)
    {
      BJobService service = services[i];
      
      BJob[] jobs = services[i].getJobs();
      // A service with no jobs gets no header at all.
      if (jobs.length == 0) continue;
      
      // filter?
      if (filterService != null && filterService != service) 
        continue;
      
      // station label
      String label;
      // Any failure in the host or session lookup, including a session that is not a BFoxSession,
      // falls back to the service's nav ord as the label.
      try
      {
        BHost host = service.getHost();
        BFoxSession session = (BFoxSession)service.getSession();
        label = session.getStationName()+" on "+host.getNavDisplayName(null);
      }
      catch (Exception e)
      {
        label = service.getNavOrd().toString();
      }
      
      // label with close all button
      BLabel station = new BLabel(label);
      station.setFont(Theme.widget().getBoldText());
      // Each button gets its own CloseAll bound to this service, so it only clears this group's
      // jobs.
      BButton button = new BButton(new CloseAll(this, service));
      button.setButtonStyle(BButtonStyle.toolBar);
      BEdgePane top = new BEdgePane();
      top.setLeft(station);
      top.setRight(button);
      BBorderPane bp = new BBorderPane(top, headerBorder, headerInsets);
      bp.setFill(Theme.widget().getControlBackground());
      list.add("label"+i, bp);
      
      // job bars
      for (int j=0; j<jobs.length; ++j)
      {
        BJob job = jobs[j];
        // The bar is stored under its job so later JOB_CHANGED events can find it without a
        // rebuild.
        BJobBar bar = BJobBar.makeFor(job);
        bar.load(job);
        barByJob.put(job, bar);
        list.add("bar"+n, new BBorderPane(bar, border, insets));
        n++; 
      }
    }
  }
  
  ////////////////////////////////////////////////////////////////
  // CloseAll
  ////////////////////////////////////////////////////////////////
  
  static class CloseAll
    extends Command
  {
    /**
     * The empty label leaves the button showing only the icon from getIcon.
     */
    public CloseAll(BWidget owner, BJobService service)
    {
      super(owner, "");
      this.service = service;
    }
    
    public BImage getIcon() { return image; } 

    /**
     * Running jobs are left alone; every other job of the service is disposed, and no artifact is
     * returned.
     */
    public CommandArtifact doInvoke()
    {
      BJob[] jobs = service.getJobs();
      for (int i=0; i<jobs.length; ++i)
      {
        if (!jobs[i].getJobState().isRunning())
          jobs[i].dispose();
      }
      return null;
    }
    
    BJobService service;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  static BImage image = BImage.make("module://icons/x16/close.png");
  static BBorder headerBorder = BBorder.make("bottom(solid 1 black)");
  static BInsets headerInsets = BInsets.make(5, 5, 5, 5);
  static BBorder border = BBorder.make("bottom(solid 1 #ccc)");
  static BInsets insets = BInsets.make(2, 5, 2, 5);

  BGridPane list;
  HashMap barByJob = new HashMap();
  /**
   * Null shows every service; BJobServiceManager sets it to limit the pane to one service.
   */
  BJobService filterService;

////////////////////////////////////////////////////////////////
// Class
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJobMonitorPane.class);
}
