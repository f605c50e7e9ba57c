package br.ime.usp.ladybug.eraser;

import br.ime.usp.ladybug.Ladybug;
import br.ime.usp.ladybug.Locks;

import java.util.HashMap;
import java.util.IdentityHashMap;

/**
 * Uma implementação do algoritmo Eraser que mantém um conjunto de conjuntos
 * de locks.
 */
public class Eraser extends Ladybug implements EraserAlgorithm.ThreadMap {
  // The set of sets of locks.
  static SetOfSets setOfSets = new SetOfSets();

  // An IdentityHashMap that maps Thread objects to ThreadData objects.
  private IdentityHashMap threadMap = new IdentityHashMap();

  // Data associated with each thread.
  // Each ThreadData objects is associated with exactly one thread,
  // accessible via this thread's IdentityHashMap entry.
  private static class ThreadData {
    // A smart lock set.
    SmartLocks locksHeld;
    // An integer that specifies if we should ignore field accesses.
    // If this integer is bigger than 0, the field accesses are ignored.
    // Only the operations done by the thread directly associated with this
    // data structure shall change the value of this integer.
    int counter = 0;

    ThreadData(SmartLocks locks) {
      locksHeld = locks;
    }
  }

  // An IdentityHashMap of HashMap of FieldData.
  // The table is indexed by objects. That is, each object maps to a
  // HashMap indexed by the fields of the object.
  private EraserAlgorithm.ObjectMap objects = new EraserAlgorithm.ObjectMap() {

    // Keyed by identity, so two objects that are equal by equals() still get separate field
    // tables. Fields are matched by equals() inside each inner HashMap.
    IdentityHashMap objectMap = new IdentityHashMap();

    // Only reached from accessField while it holds this map's monitor. That monitor is what keeps
    // these plain maps consistent across threads.
    public EraserAlgorithm.FieldData getFieldData(Object object, Object field) {
      // Verifica se o campo foi inicializado.
      HashMap fieldMap = (HashMap) objectMap.get(object);
      return (fieldMap == null) ? null : (FieldData) fieldMap.get(field);
    }

    public void initializeFieldData(Object object, Object field) {
      // Neste método, nós sabemos que não existe um FieldData para este
      // campo... logo não é necessária uma checagem.
      HashMap fieldMap = (HashMap) objectMap.get(object);
      if (fieldMap == null)
        objectMap.put(object, (fieldMap = new HashMap()));
      // A FieldData that already existed would be replaced and restart in EXCLUSIVE. accessField
      // calls this only after getFieldData returned null under the same lock.
      fieldMap.put(field, new FieldData());
    }

  };

  // The local implementation of read and write. We simply use the
  // 'accessField' method in EraserAlgorithm.
  public void readField(Object obj, Object field, int ln) {
    EraserAlgorithm.accessField(obj, field, EraserAlgorithm.READ, this, objects, ln);
  }

  public void writeField(Object obj, Object field, int ln) {
    EraserAlgorithm.accessField(obj, field, EraserAlgorithm.WRITE, this, objects, ln);
  }

  // Returns the locks held by the current thread.
  public Locks getLocksHeld() {
    // Each thread's ThreadData is created lazily with an empty SmartLocks. Whichever of the three
    // per-thread methods runs first creates it.
    Thread t = Thread.currentThread();
    synchronized (threadMap) {
      ThreadData td = (ThreadData) threadMap.get(t);
      if (td == null) {
        SmartLocks sl = new SmartLocks();
        threadMap.put(t, new ThreadData(sl));
        return sl;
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
      if (td == null) threadMap.put(t, td = new ThreadData(new SmartLocks()));
      counter = td.counter;
    }
    return counter;
  }

  public void incrementIgnoringCounter(int i) {
    Thread t = Thread.currentThread();
    synchronized (threadMap) {
      ThreadData td = (ThreadData) threadMap.get(t);
      if (td == null) threadMap.put(t, td = new ThreadData(new SmartLocks()));
      td.counter += i;
    }
  }

  // An implementation of EraserAlgorithm.FieldData that uses LockSets
  // and SetOfSets to update the set of locks protecting a given field.
  private static final class FieldData extends EraserAlgorithm.FieldData {
    // The set of locks protecting a given field.
    private SetOfSets.LockSet locksProtecting;

    // The last thread that accessed this field.
    private Thread thread = Thread.currentThread();

    /**
     * Built during a field's first access, so the last thread starts as the thread that made that
     * access.
     */
    FieldData() {
    }

    Thread getLastThread() {
      return thread;
    }

    // Records the current thread as the last one that accessed this field.
    void updateLastThread() {
      thread = Thread.currentThread();
    }

    // The field is unprotected when its lock set is the shared empty set
    // of SetOfSets, so an identity comparison is enough.
    boolean unprotected() {
      return locksProtecting == SetOfSets.EMPTY_SET;
    }

    // Guarda o conjunto de locks passado.
    void setLocks(Object locks) {
      // Keeps the reference, not a copy. It relies on SmartLocks storing a new result from
      // setOfSets on every change rather than altering a set in place.
      locksProtecting = (SetOfSets.LockSet) locks;
    }

    // Calcula a interseção... provavelmente irá retornar um apontador diferente.
    void doIntersection(Object locks) {
      // setOfSets is one static instance used by every Eraser. The result replaces the field's
      // set, so the field may now refer to a different object than the thread's set.
      locksProtecting = setOfSets.addIntersection(locksProtecting, (SetOfSets.LockSet) locks);
    }
  }

  // Um conjunto de travas ('locks').
  //
  // Cada ThreadData possui relacionado uma instância de SmartLocks.
  //
  // Essa classe separa travas de leitura daquelas de escrita. Possui para isso os seguintes
  // atributos:
  // 1) writeLocks: conjunto de travas de escrita em uso.
  // 2) allLocks: conjunto de TODAS as travas.
  //
  // Quando os dois atributos referenciam o mesmo conjunto, basta alterar um deles e atribuir o
  // resultado aos dois.
  //
  // ATENÇÃO: Não estamos copiando as coleções, e sim passando referências. Logo, qualquer método que for efetuar
  // alteração em uma das coleções, deve primeiro gerar uma instância da coleção alterada e então reatribuir o valor.
  // Isso é necessário para que os valores já utilizados nos SetOfSets possam ser mantidos.
  private static final class SmartLocks implements Locks {

    // Conjunto de travas de escrita.
    private SetOfSets.LockSet writeLocks;

    // Conjunto de todas as travas mantidas.
    private SetOfSets.LockSet allLocks;

    SmartLocks() {
      // Both fields start as the same object. The write-lock methods test that identity to decide
      // whether one result can serve both.
      writeLocks = allLocks = SetOfSets.EMPTY_SET;
    }

    /**
     * Adiciona uma trava exclusiva ao conjunto.
     */
    public void addWriteLock(Object lock) {
      // Compares references. When the two share one set, a single addWith result is stored in both
      // so they stay shared; otherwise each gets its own result.
      if (writeLocks != allLocks) { // Existem travas para leitura.
        writeLocks = setOfSets.addWith(writeLocks, lock);
        allLocks = setOfSets.addWith(allLocks, lock);
      } else /* writeLocks == allLocks */{
        // Alteramos apenas o writeLocks... e os dois irão referenciar a mesma coleção retornada. Esta deve ser
        // atribuída NAS DUAS VARIÁVEIS!
        allLocks = writeLocks = setOfSets.addWith(writeLocks, lock);
      }
    }

    /**
     * Adiciona uma trava para leitura, atualizando as coleções associadas.
     */
    public void addReadLock(Object lock) {
      // Only allLocks changes, so a read lock never enters writeLocks. After this the two fields
      // may refer to different sets.
      allLocks = setOfSets.addWith(allLocks, lock);
    }

    /**
     * Remove uma trava exclusiva do conjunto.
     */
    public void removeWriteLock(Object lock) {
      if (writeLocks != allLocks) { // Existem travas para leitura.
        allLocks = setOfSets.addWithout(allLocks, lock);
        writeLocks = setOfSets.addWithout(writeLocks, lock);
      } else {
        // Alteramos apenas o writeLocks... e os dois irão referenciar a mesma coleção retornada. Esta deve ser
        // atribuída NAS DUAS VARIÁVEIS!
        allLocks = writeLocks = setOfSets.addWithout(writeLocks, lock);
      }
    }

    /**
     * Remove uma trava utilizada para leitura, atualizando as coleções associadas.
     */
    public void removeReadLock(Object lock) {
      // writeLocks is left untouched even when the two fields were shared.
      allLocks = setOfSets.addWithout(allLocks, lock);
    }

    public Object getWriteLocks() {
      return writeLocks;
    }

    public Object getAllLocks() {
      return allLocks;
    }
  }
}
