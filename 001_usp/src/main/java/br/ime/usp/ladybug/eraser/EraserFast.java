package br.ime.usp.ladybug.eraser;

import br.ime.usp.ladybug.Ladybug;
import br.ime.usp.ladybug.Locks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.ListIterator;

public class EraserFast extends Ladybug implements EraserAlgorithm.ThreadMap {
  // An IdentityHashMap that maps Thread objects to ThreadData objects.
  private IdentityHashMap threadMap = new IdentityHashMap();

  // An IdentityHashMap of HashMap of FieldData.
  // The table is indexed by objects. That is, each object maps to a
  // HashMap indexed by the fields of the object.
  private EraserAlgorithm.ObjectMap objects = new EraserAlgorithm.ObjectMap() {

    private IdentityHashMap objectMap = new IdentityHashMap();

    public EraserAlgorithm.FieldData getFieldData(Object object, Object field) {
      // Is this the first access to the field?
      HashMap fieldMap = (HashMap) objectMap.get(object);
      return (fieldMap == null) ? null : (EraserAlgorithm.FieldData) fieldMap.get(field);
    }

    public void
      initializeFieldData(Object object, Object field) {
        // Will only create a new HashMap when needed.
        HashMap fieldMap = (HashMap) objectMap.get(object);
        if (fieldMap == null)
          objectMap.put(object, fieldMap = new HashMap());
        fieldMap.put(field, new FieldData());
      }

  };

  /**
   * Keeps its own ArrayList of locks. It stays null until setLocks, which accessField calls when
   * leaving EXCLUSIVE.
   */
  private static final class FieldData extends EraserAlgorithm.FieldData {
    // The set of locks protecting a given field.
    private ArrayList locksProtecting;

    // The last thread that accessed this field.
    private Thread thread = Thread.currentThread();

    FieldData() {
    }

    Thread getLastThread() {

      return thread;
    }

    // Records the current thread as the last one that accessed this field.
    void updateLastThread() {
      thread = Thread.currentThread();
    }

    // The field is unprotected when no lock is left in its set.
    boolean unprotected() {
      return locksProtecting.isEmpty();
    }

    void setLocks(Object locks) {
      // Copied because LockList changes its lists in place. Without the copy, the field's set
      // would follow the thread's later acquires and releases.
      locksProtecting = new ArrayList((ArrayList) locks);
    }

    /**
     * Keeps, in order, the entries whose object is (==) present in locks. Example: [a, b, c]
     * against held [c, a] gives [a, c]. Each entry costs one scan of locks.
     */
    void doIntersection(Object locks) {
      ArrayList al = (ArrayList) locks;
      // Removing through the iterator while walking backward leaves the entries still to visit in
      // place.
      ListIterator it = locksProtecting.listIterator(locksProtecting.size());
      outer:
      while (it.hasPrevious()) {
        Object lock = it.previous();
        ListIterator jt = al.listIterator();
        while (jt.hasNext()) {
          if (jt.next() == lock) {
            continue outer;
          }
        }
        //nao achou o elemento
        it.remove();
      }
    }
  }

  // Returns the locks held by the current thread.
  public Locks getLocksHeld() {
    // ThreadData is created lazily with an empty LockList.
    Thread t = Thread.currentThread();
    synchronized (threadMap) {
      ThreadData td = (ThreadData) threadMap.get(t);
      if (td == null) {
        LockList ll = new LockList();
        threadMap.put(t, new ThreadData(ll));
        return ll;
      }
      return td.locksHeld;
    }
  }

  // Return the ignoring counter for this Thread.
  // If it doesn't exist, we create one.
  public int getIgnoringCounter() {
    Thread t = Thread.currentThread();
    int counter;
    synchronized (threadMap) {
      ThreadData td = (ThreadData) threadMap.get(t);
      if (td == null) threadMap.put(t, td = new ThreadData(new LockList()));
      counter = td.counter;
    }
    return counter;
  }

  public void incrementIgnoringCounter(int i) {
    Thread t = Thread.currentThread();
    synchronized (threadMap) {
      ThreadData td = (ThreadData) threadMap.get(t);
      if (td == null) threadMap.put(t, td = new ThreadData(new LockList()));
      td.counter += i;
    }
  }

  public void readField(Object obj, Object field, int ln) {
    EraserAlgorithm.accessField(obj, field, EraserAlgorithm.READ, this, objects, ln);
  }

  public void writeField(Object obj, Object field, int ln) {
    EraserAlgorithm.accessField(obj, field, EraserAlgorithm.WRITE, this, objects, ln);
  }
}
