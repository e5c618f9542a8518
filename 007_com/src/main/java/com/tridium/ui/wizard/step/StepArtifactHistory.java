package com.tridium.ui.wizard.step;

import javax.baja.nre.util.Array;

/**
 * StepArtifactHistory used to hold the history of StepArtifacts
 * and to allow navigation forward and backward through them.
 *
 */
public final class StepArtifactHistory
{

  /**
   * Doubly linked list behind a sentinel head whose artifact is null. Real entries start at
   * head.next. The list is empty when head == tail, and current is the head only while the list is
   * empty.
   */
  public StepArtifactHistory()
  {
    clear();
  }

  /**
   * Adds a StepArtifact to the StepArtifactHistory.  The new
   * StepArtifact will become the <code>current</code> StepArtifact.
   * Any StepArtifacts in front of the current one are discarded first.
   *
   * @param artifact the artifact to add.
   * @throws IllegalArgumentException if you try to add a null StepArtifact
   */
  public final void add(StepArtifact artifact)
  {
    if (artifact == null)
      throw new IllegalArgumentException("Cannot add null StepArtifact to StepArtifactHistory!");

    // Adding while entries lie ahead of current first cuts them off, so the new entry follows
    // current.
    if (isForward())
    {
      Entry c = current;
      c.next.last = null;
      c.next = null;
      tail = current;
    }

    Entry e = new Entry(artifact);
    e.last = tail;
    tail.next = e;
    current = e;
    tail = e;
  }

  /**
   * Moves the <code>current</code> pointer to the entry in the linked list after the
   * current entry.   The StepArtifact at this position will be returned.  If
   * <code>isForward</code> is false, then <code>null</code> is returned.
   *
   * @return returns the StepArtifact that was moved to.
   */
  public final StepArtifact forward()
  {
    if (!isForward())
    {
      return null;
    }

    current = current.next;
    return current.artifact;
  }

  /**
   * Moves the <code>current</code> pointer to the entry in the linked list before the
   * current entry.  The StepArtifact that was previous is returned.
   *
   * @return returns the StepArtifact that was previous or <code>null</code> if
   * <code>isBackward</code> is false.
   */
  public final StepArtifact backward()
  {
    if (!isBackward())
    {
      return null;
    }

    current = current.last;
    return current.artifact;
  }

  /**
   * Clears out the StepArtifactHistory.  There will be no current StepArtifact after this.
   */
  public final void clear()
  {
    Entry e = new Entry(null);
    tail = e;
    head = e;
    current = e;
    head.last = tail;
  }

  /**
   * Updates the current StepArtifact.
   *
   * @param artifact the updated StepArtifact.  This cannot be <code>null</code>
   * @throws IllegalArgumentException if StepArtifact is null.
   */
  public final void updateCurrent(StepArtifact artifact)
  {
    if (artifact == null)
    {
      throw new IllegalArgumentException(
        "Cannot update StepArtifact with null value to StepArtifactHistory!");
    }

    // On an empty history current is the sentinel, so the update is ignored and the sentinel keeps
    // its null artifact.
    if (!isEmpty())
    {
      current.artifact = artifact;
    }
  }

  /**
   * Removes the current StepArtifact and all future StepArtifacts.  After
   * this call the <code>last</code> (if it exists) will become the current
   * StepArtifact.
   */
  public final void removeCurrent()
  {
    if (isEmpty())
      return;

    // The previous entry becomes both current and tail, and everything after it is dropped.
    // Removing the only real entry leaves just the sentinel, which means empty.
    tail = current.last;
    tail.next = current.last = null;
    current = tail;
  }

  /**
   * Does this StepArtifactHistory have StepArtifacts in front of
   * the <code>current</code> StepArtifact?
   *
   * @return returns <code>true</code> if there are StepArtifacts i front of
   * the current StepArtifact, otherwise <code>false</code>
   */
  public final boolean isForward()
  {
    boolean isForward = false;

    // Works on an empty history too, since the sentinel's next is null.
    if (current.next != null)
      isForward = true;

    return isForward;
  }

  /**
   * Does this StepArtifactHistory have StepArtifacts before
   * the <code>current</code> StepArtifact?
   *
   * @return returns <code>true</code> if there are StepArtifacts before
   * the current StepArtifact, otherwise <code>false</code>
   */
  public final boolean isBackward()
  {
    if (isEmpty()) return false;

    boolean isBackward = false;

    // The first real entry links back to the sentinel, so stepping back onto the sentinel is never
    // allowed.
    if (current.last != head)
      isBackward = true;

    return isBackward;
  }

  /**
   * Is this StepArtifactHistory without any StepArtifacts?
   *
   * @return returns <code>true</code> if no StepArtifact exists.
   */
  public final boolean isEmpty()
  {
    boolean empty = false;
    if (head == tail) empty = true;

    return empty;
  }

  /**
   * Returns the next StepArtifact, but does not change
   * the <code>current</code> pointer.
   *
   * @return returns the next StepArtifact or <code>null</code> if
   * the next StepArtifact doesn't exist.
   */
  public final StepArtifact peekForward()
  {
    if (!isForward())
    {
      return null;
    }
    return current.next.artifact;
  }

  /**
   * Returns the previous StepArtifact, but does not change
   * the <code>current</code> pointer.
   *
   * @return returns the previous StepArtifact or <code>null</code> if
   * the previous StepArtifact doesn't exist.
   */
  public final StepArtifact peekBackward()
  {
    if (!isBackward())
    {
      return null;
    }

    return current.last.artifact;
  }

  /**
   * Returns the <code>current</code> StepArtifact.
   *
   * @return returns the <code>current</code> StepArtifact or <code>null</code>
   * if there is none.
   */
  public final StepArtifact getCurrent()
  {
    // Returns null when empty, because current is then the sentinel.
    return current.artifact;
  }

  /**
   * Returns an array of StepArtifacts up to and including the current one.
   *
   * @return returns the array of StepArtifacts or a zero length array if
   * there aren't any.
   */
  public final StepArtifact[] getCurrentStepArtifacts()
  {
    Array a = new Array(StepArtifact.class);

    // Starts after the sentinel. A null artifact in a real entry breaks the invariant and raises
    // IllegalStateException.
    Entry traverse = head.next;

    while (traverse != null)
    {
      if (traverse.artifact == null)
        throw new IllegalStateException("StepArtifact is null in StepArtifactHistory!");

      a.add(traverse.artifact);

      // Includes current, then stops, so entries ahead of current are left out.
      if (traverse == current)
        break;

      traverse = traverse.next;
    }
        
    return (StepArtifact[])a.trim();
  }

  /**
   * Returns an array of all StepArtifacts.
   *
   * @return returns the array of all StepArtifacts or a zero length array if
   * there aren't any.
   */
  public final StepArtifact[] getStepArtifacts()
  {
    Array a = new Array(StepArtifact.class);

    Entry traverse = head.next;

    while (traverse != null)
    {
      if (traverse.artifact == null)
        throw new IllegalStateException("StepArtifact is null in StepArtifactHistory!");

      a.add(traverse.artifact);
      traverse = traverse.next;
    }

    return (StepArtifact[])a.trim();
  }

  /**
   * Returns the first StepArtifact made off the specified
   * WizardStep.
   *
   * @param step the step to search for.
   * @return returns a StepArtifact, otherwise <code>null</code>
   */
  public final StepArtifact searchForArtifact(WizardStep step)
  {
    StepArtifact artifact = null;

    Entry traverse = head.next;

    while (traverse != null)
    {
      if (traverse.artifact == null)
        throw new IllegalStateException("StepArtifact is null in StepArtifactHistory!");

      // The search runs from oldest to newest, so the earliest match is returned.
      if (traverse.artifact.getStep().equals(step))
      {
        artifact = traverse.artifact;
        break;
      }

      traverse = traverse.next;
    }
    return artifact;
  }

  /**
   * Returns the first StepArtifact whose class is assignable from
   * the specified class.
   *
   * @param stepArtifactCls the StepArtifact class to search for.
   * @return returns a StepArtifact, otherwise <code>null</code>
   */
  public final StepArtifact searchForArtifact(Class stepArtifactCls)
  {
    StepArtifact artifact = null;

    Entry traverse = head.next;

    while (traverse != null)
    {
      if (traverse.artifact == null)
        throw new IllegalStateException("StepArtifact is null in StepArtifactHistory!");

      // Matches when the stored artifact is a stepArtifactCls, itself or a subclass.
      if (stepArtifactCls.isAssignableFrom(traverse.artifact.getClass()))
      {
        artifact = traverse.artifact;
        break;
      }

      traverse = traverse.next;
    }
    return artifact;
  }

  public final void dump()
  {
    StepArtifact [] artifacts = getStepArtifacts();
    System.out.println("Dumping Step Artifact History...");
    System.out.println("Current Step Artifact: " + getCurrent());

    for (int i = 0; i < artifacts.length; i++)
    {
      System.out.println("Step Artifact: " + artifacts[i]);
    }
  }

  private static class Entry
  {
    private Entry(StepArtifact artifact)
    {
      this.artifact = artifact;
    }
    private StepArtifact artifact;
    private Entry next;
    private Entry last;
  }

  private Entry head;
  private Entry tail;
  private Entry current;
  
}
