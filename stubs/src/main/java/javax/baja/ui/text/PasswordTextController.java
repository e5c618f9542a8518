// Stand-in for the host widget toolkit: the controller of a password field: it edits as a text field's does.
package javax.baja.ui.text;

public class PasswordTextController
  extends TextController
{
}
