// Stand-in for the host framework's directory: a file that lists its children.
package javax.baja.file;

public interface BIDirectory extends javax.baja.nav.BINavNode
{
  BIFile[] listFiles();
}
