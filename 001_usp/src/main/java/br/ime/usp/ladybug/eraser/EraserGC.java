/*
 * Runs the Eraser lockset analysis for field reads and writes by passing each access to
 * EraserAlgorithm.accessField, with this object as the per-thread lock source and an object map
 * holding per-field state. Each thread's LockList is kept in a WeakHashtable keyed by the thread.
 * Field state sits in a WeakHashtable of objects, each holding a HashMap of fields. Each field's
 * last thread and protecting locks are held through WeakReference.
 */
package br.ime.usp.ladybug.eraser;

import br.ime.usp.ladybug.Ladybug;
import br.ime.usp.ladybug.Locks;
import br.ime.usp.ladybug.WeakHashtable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

public class EraserGC extends Ladybug implements EraserAlgorithm.ThreadMap {

  /**
   * Keyed by Thread; each ThreadData pairs the thread's LockList with its ignoring counter, and
   * all three accessors synchronize on this map.
   */
  private WeakHashtable threadMap = new WeakHashtable();

  public void readField(Object obj, Object field, int ln) {
    EraserAlgorithm.accessField(obj, field, EraserAlgorithm.READ, this, objects, ln);
  }

  public void writeField(Object obj, Object field, int ln) {
    EraserAlgorithm.accessField(obj, field, EraserAlgorithm.WRITE, this, objects, ln);
  }

  /**
   * Creates the entry on a thread's first call and returns the live LockList, so later lock
   * changes are seen through the returned object.
   */
  public Locks getLocksHeld() {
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
      // i is added as given, so a negative value lowers the counter.
      td.counter += i;
    }
  }

  private static final class FieldData extends EraserAlgorithm.FieldData {
    // The set of locks protecting a given field, held through weak references.
    private ArrayList locksProtecting;

    // The last thread that accessed this field.
    private WeakReference thread = new WeakReference(Thread.currentThread());

    FieldData() {
    }

    /**
     * Returns null once the reference is cleared, and accessField then treats the access as coming
     * from a different thread.
     */
    Thread getLastThread() {
      return (Thread) thread.get();
    }

    // Records the current thread as the last one that accessed this field.
    void updateLastThread() {
      thread = new WeakReference(Thread.currentThread());
    }

    // The field is unprotected when no lock is left in its set.
    boolean unprotected() {
      return locksProtecting.isEmpty();
    }

    /**
     * Builds a new list of weak references, so later changes to the thread's LockList leave this
     * field's set unchanged.
     */
    void setLocks(Object locks) {
      ArrayList al = (ArrayList) locks;
      locksProtecting = new ArrayList(al.size());
      ListIterator it = al.listIterator();
      while (it.hasNext())
        locksProtecting.add(new WeakReference(it.next()));
    }

    /**
     * Walks backward so it.remove() skips nothing; protecting {a, b} with held {b} leaves {b}, and
     * a cleared reference yields null, which is removed unless al holds null.
     */
    void doIntersection(Object locks) {
      ArrayList al = (ArrayList) locks;
      ListIterator it = locksProtecting.listIterator(locksProtecting.size());
      outer:
      while (it.hasPrevious()) {
        Object lock = ((WeakReference) it.previous()).get();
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

  /**
   * accessField synchronizes on this map while looking up or creating a FieldData.
   */
  EraserAlgorithm.ObjectMap objects = new EraserAlgorithm.ObjectMap() {

    private WeakHashtable objectMap = new WeakHashtable();

    public EraserAlgorithm.FieldData getFieldData(Object object, Object field) {
      //checa se o campo ja foi inicializado
      HashMap fieldMap = (HashMap) objectMap.get(object);
      return (fieldMap == null) ? null : (FieldData) fieldMap.get(field);
    }

    public void initializeFieldData(Object object, Object field) {
      // Will only create a new HashMap when needed.
      HashMap fieldMap = (HashMap) objectMap.get(object);
      if (fieldMap == null) {
        objectMap.put(object, fieldMap = new HashMap());
      }
      fieldMap.put(field, new FieldData());
    }

  };
}
