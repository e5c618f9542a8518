package javax.baja.web;

/**
 * IWebEnv is a client environment the web service serves its views
 * in, kept in its clientEnvironments.
 */
public interface IWebEnv
{
}
