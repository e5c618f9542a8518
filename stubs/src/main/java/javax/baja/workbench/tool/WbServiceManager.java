// Stand-in for the host workbench's services: the manager that starts and stops the Workbench services.
package javax.baja.workbench.tool;

public interface WbServiceManager
{
}
