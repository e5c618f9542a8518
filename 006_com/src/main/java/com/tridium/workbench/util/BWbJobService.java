/*
 * Adds jobs as children of this Workbench service so the Job Monitor can list them. submit names
 * each job after its type, starts it with the caller's context, runs service housekeeping, and
 * returns the job's absolute ord.
 */
package com.tridium.workbench.util;

import com.tridium.sys.service.ServiceManager;

import javax.baja.job.BIJobService;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.tool.BWbService;

/**
 * BWbJobService
 *
 * Registers jobs with the Job Monitor
 *
 */
public class BWbJobService extends BWbService implements BIJobService {

    public static final Type TYPE = Sys.loadType(BWbJobService.class);

    @Override
    public Type getType() { return TYPE; }

    private static final BIcon icon = BIcon.std("build.png");

    /**
     * Return all the jobs in the table in the order they were added.
     */
    public final BJob[] getJobs()
    {
        return (BJob[])getChildren(BJob.class);
    }

    public BOrd submit(BJob job, Context cx)
    {
        String key = job.getType().getTypeName() + "?";
        // The slot name is the job's type name with a trailing "?".
        add(key, job, 2);
        
        // The job is added as a child before doSubmit runs, so its absolute ord is already
        // available when it is returned.
        job.doSubmit(cx);

        ServiceManager.houseKeeping(this);

        return job.getAbsoluteOrd();
    }

    public BIcon getIcon() { return icon; }

}
