// Stand-in for the host framework's agent marker: an object registered in a module file as an agent on a type.
package javax.baja.agent;

public interface BIAgent
{
}
