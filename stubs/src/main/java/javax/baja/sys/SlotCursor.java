// Stand-in for the host framework's component model: walks the slots of a complex in order.
package javax.baja.sys;

public class SlotCursor implements Cursor
{
  SlotCursor(BComplex owner, Slot[] slots) { this.owner = owner; this.slots = slots; }

  public boolean next()
  {
    return ++index < slots.length;
  }

  /** Moves to the next property whose value is an instance of cls. */
  public boolean next(Class cls)
  {
    while (next()) if (slots[index] instanceof Property && cls.isInstance(owner.get((Property)slots[index]))) return true;
    return false;
  }

  public boolean nextComponent() { return next(BComponent.class); }

  public boolean nextObject()
  {
    while (next()) if (get() != null) return true;
    return false;
  }

  public Slot slot() { return slots[index]; }
  public Property property() { return (Property)slots[index]; }

  public BObject get()
  {
    Slot s = slots[index];
    return s instanceof Property ? owner.get((Property)s) : null;
  }

  private final BComplex owner;
  private final Slot[] slots;
  private int index = -1;
}
