// Stand-in for the host framework's credentials that name a user.
package javax.baja.security;

public interface BIUserCredentials extends BICredentials
{
  String getUsername();
}
