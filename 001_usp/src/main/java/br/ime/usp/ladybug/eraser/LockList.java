package br.ime.usp.ladybug.eraser;

import br.ime.usp.ladybug.Locks;
import br.ime.usp.ladybug.Util;

import java.util.ArrayList;
import java.util.ListIterator;

// Lock sets based on ArrayList.
final class LockList implements Locks {

  // Write Locks
  private ArrayList writeLocks;

  // All Locks
  private ArrayList allLocks;

  LockList() {
    // Inicialmente writeLocks e allLocks referenciam a mesma coleção. Antes de uma alteração que deve afetar
    // apenas allLocks (adição ou remoção de uma trava de leitura), writeLocks passa a ser uma cópia.
    writeLocks = allLocks = new ArrayList(2) {
      private static final long serialVersionUID = 0;

      public String
        toString() {
          return Util.toString(this);
        }
    };
  }

  // Adds a write lock to the end of the lock lists.
  public void
    addWriteLock(Object lock) {
      // Add the write lock.
      writeLocks.add(lock);

      // Check to see if we have to add to both.
      if (writeLocks != allLocks) {
        // When the lists are shared, the single add already put the lock in both; adding here too
        // would duplicate it.
        allLocks.add(lock);
      }
    }

  /**
   * writeLocks is copied before the first read-lock change. writeLocks is reassigned only by these
   * clones, so once the lists are separate they stay separate.
   */
  public void addReadLock(Object lock) {
    // Check to see if we first duplicate one of the arraylist.
    if (allLocks == writeLocks)
      writeLocks = (ArrayList) writeLocks.clone();

    // We now only modify the allLocks.
    allLocks.add(lock);
  }

  /**
   * Removes only the most recent occurrence, searching from the end, so a lock added twice needs
   * two removals. Example: [a, b, a] minus a gives [a, b].
   */
  public void removeWriteLock(Object lock) {
    // We start by looking for the lock directly on the
    // ArrayList.
    ListIterator it = writeLocks.listIterator(writeLocks.size());
    while (it.hasPrevious()) {
      if (it.previous() == lock) {
        it.remove();
        break;
      }
    }

    // As coleções são distintas? Então remova também de allLocks.
    if (writeLocks != allLocks) {
      ListIterator it1 = allLocks.listIterator(allLocks.size());
      while (it1.hasPrevious()) {
        if (it1.previous() == lock) {
          it1.remove();
          break;
        }
      }
    }
  }

  public void removeReadLock(Object lock) {
    // Check to see if we first duplicate one of the arraylist.
    if (allLocks == writeLocks)
      writeLocks = (ArrayList) writeLocks.clone();

    // We now only modify the allLocks.
    ListIterator it = allLocks.listIterator(allLocks.size());
    while (it.hasPrevious()) {
      if (it.previous() == lock) {
        it.remove();
        break;
      }
    }
  }

  // Return the current ArrayList containing the write locks held.
  public Object getWriteLocks() {
    // Returns the live list, not a copy. A caller that keeps it must copy it, since this class
    // changes it in place.
    return writeLocks;
  }

  public Object getAllLocks() {
    return allLocks;
  }
}
