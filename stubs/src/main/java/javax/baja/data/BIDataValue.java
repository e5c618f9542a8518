// Stand-in for the host framework's data values: a simple that can be a facet value.
package javax.baja.data;

public interface BIDataValue
{
}
