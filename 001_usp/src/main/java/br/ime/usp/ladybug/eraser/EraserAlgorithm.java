package br.ime.usp.ladybug.eraser;

import br.ime.usp.ladybug.Locks;
import br.ime.usp.ladybug.StaticLadybug;

/**
 * Static-only holder of the state machine used by Eraser, EraserFast and EraserGC. Those classes
 * differ only in how they store lock sets and per-thread data.
 */
public class EraserAlgorithm {
  // Tipos de acesso a um campo.
  static final int READ = 0;
  /**
   * accessField handles any mode other than READ as a write.
   */
  static final int WRITE = 1;

  private EraserAlgorithm() {
  }

  // ********************************************************************* //
  // Estados dentro da análise do Eraser.
  // ********************************************************************* //

  // For each field, there is a FieldData structure that
  // keeps the state of its field and also related information.
  abstract static class FieldData {
    // Qualquer campo possui o estado inicial Exclusivo, o estado padrão para a existência de um FieldData.
    private int state = EXCLUSIVE;

    // O campo só foi acessado pela thread que o inicializou.
    static final int EXCLUSIVE = 1;

    // Lido por mais de uma thread; acessos de leitura não geram alertas.
    static final int SHARED = 4;
    // Escrito depois de compartilhado; acessos sem trava protetora geram alertas.
    static final int SHARED_MODIFIED = 5;

    // Escrito por uma thread diferente da que o inicializou, ou lido e depois escrito pela mesma thread.
    static final int INITIALIZED_AND_WRITTEN = 3;
    // Lido por uma thread diferente da que o inicializou.
    static final int INITIALIZED_AND_READ = 2;

    // Retorna o estado deste FieldData.
    int getState() {
      return state;
    }

    // Define o estado deste FieldData.
    void setState(int newState) {
      state = newState;
    }

    // getLastThread returns the thread responsible for the last access.
    abstract Thread getLastThread();

    // Records the current thread as the one responsible for the last access.
    abstract void updateLastThread();

    // Returns true if the set of locks protecting the field is empty.
    abstract boolean unprotected();

    // Salva o conjunto de locks passado diretamente.
    abstract void setLocks(Object locks);

    // Substitui o conjunto de locks da instância pela interseção dele com
    // o passado como parâmetro.
    abstract void doIntersection(Object locks);
  }

  // An interface that shall be implemented by the class using
  // this auxiliary code. Providing a method to return the locks held
  // by the current thread.
  interface ThreadMap {
    Locks getLocksHeld();
  }

  /**
   * Implementations are only called while accessField holds this map's monitor.
   */
  interface ObjectMap {
    // Gets a field data for an object, or null if there is none.
    FieldData getFieldData(Object object, Object field);

    // Initializes the field data for an object.
    // This function is used when getFieldData returns a null field data.
    void initializeFieldData(Object object, Object field);
  }

  // The real algorithm. This method is called when an object or field is
  // accessed.
  static void accessField(Object object, Object field, int mode, ThreadMap threads, ObjectMap objects, int ln) {
    // Verificando existência de um conjunto de dados associado ao campo.
    FieldData fieldData;
    // This lock covers only lookup and creation. It is released before the field's monitor is
    // taken, so the two are never held together.
    synchronized (objects) {
      // Checagem da existência de um FieldData, criando-o em não encontrado.
      fieldData = objects.getFieldData(object, field);
      if (fieldData == null) {
        // No lock set is recorded here. The new FieldData's last thread is the current one, so
        // further accesses from this thread stay in EXCLUSIVE.
        objects.initializeFieldData(object, field);
        // O primeiro acesso apenas cria o FieldData no estado EXCLUSIVE.
        return;
      }
    }

    // Obtendo o conjunto de travas da thread atual.
    Locks locksHeld = threads.getLocksHeld();

    // Executa o algoritmo Eraser conforme a tabela de transição de estados.
    synchronized (fieldData) {
      // Reads are checked against all held locks and writes against write locks only. A read lock
      // can therefore protect reads but never a write.
      switch (fieldData.getState()) {
        // Every way out of EXCLUSIVE calls setLocks first. That is why the later states can call
        // doIntersection and unprotected without an unset lock set.
        case FieldData.EXCLUSIVE:
          // A comparação de thread só é relevante no estado exclusivo.

          if (fieldData.getLastThread() != Thread.currentThread()) // Acesso de uma thread diferente?
          {
            // The last thread is updated only here. In the later states getLastThread stays the
            // thread that took the field out of EXCLUSIVE.
            if (mode == READ) {
              // Se a instrução é uma leitura, o estado passa a ser INITIALIZED_AND_READ e o conjunto de travas
              // que protege o campo passa a ser todo o conjunto de travas mantido no momento.
              fieldData.setState(FieldData.INITIALIZED_AND_READ);
              fieldData.setLocks(locksHeld.getAllLocks());
            } else { // É uma escrita?
              // Se a instrução é uma escrita, o estado passa a ser INITIALIZED_AND_WRITTEN e o conjunto de travas
              // que protege o campo passa a ser o conjunto de travas de escrita mantido no momento.
              fieldData.setState(FieldData.INITIALIZED_AND_WRITTEN);
              fieldData.setLocks(locksHeld.getWriteLocks());
            }

            // Atualizamos o lastThread.
            fieldData.updateLastThread();
          }
          break;

        // A read by that same thread changes nothing, not even the lock set.
        case FieldData.INITIALIZED_AND_READ:
          if (mode ==
            READ) {
            if (fieldData.getLastThread() != Thread.currentThread()) {
              // Leitura por outra thread: o campo passa a ser compartilhado.
              fieldData.setState(FieldData.SHARED);
              fieldData.doIntersection(locksHeld.getAllLocks());
            }
          } else { // É uma escrita?
            // Executa interseção para verificar a possível violação de travas.
            fieldData.doIntersection(locksHeld.getWriteLocks());

            // Escrita na mesma thread que leu anteriormente?
            if (fieldData.getLastThread() == Thread.currentThread()) {

              // No warning while the same thread keeps accessing in INITIALIZED_AND_WRITTEN, even
              // if the set is already empty.
              fieldData.setState(FieldData.INITIALIZED_AND_WRITTEN);

            } else { // Não... proteja devidamente.

              fieldData.setState(FieldData.SHARED_MODIFIED);

              if (fieldData.unprotected()) {
                // Report a warning message.
                StaticLadybug.warn(object, field, ln, Thread.currentThread());
              }
            }
          }
          break;

        case FieldData.INITIALIZED_AND_WRITTEN:
          // Podemos realizar a interseção para as mesmas ações.
          fieldData.doIntersection((mode == READ) ? locksHeld.getAllLocks() : locksHeld.getWriteLocks());

          // Uma thread diferente que a escritora está acessando?
          if (fieldData.getLastThread() != Thread.currentThread()) {
            // Altere o estado deste lockset para SHARED_MODIFIED a partir de agora.
            fieldData.setState(FieldData.SHARED_MODIFIED);

            // Verifique a existência de proteção da interseção e, em não encontrando uma trava, informe.
            if (fieldData.unprotected()) StaticLadybug.warn(object, field, ln, Thread.currentThread());
          }
          break;

        // Shared objects do not require too much processing. Just get locks gotten so far to this field.
        case FieldData.SHARED:
          // Acesso de leitura: apenas atualiza a interseção.
          if (mode == READ) fieldData.doIntersection(locksHeld.getAllLocks());
          else { // É uma escrita?
            // Já que é escrito por alguma thread, deve ser protegido por alguma trava.
            fieldData.setState(FieldData.SHARED_MODIFIED);
            // Reads in SHARED never warn. The first write moves to SHARED_MODIFIED and is checked
            // at once.
            fieldData.doIntersection(locksHeld.getWriteLocks()); // Obter as travas de escrita e intersecioná-las.
            if (fieldData.unprotected()) StaticLadybug.warn(object, field, ln, Thread.currentThread());
          }
          break;

        // Also reached by any state value not listed above. No case leaves SHARED_MODIFIED, so
        // every later access with an empty set warns again.
        default:
          // SHARED_MODIFIED: o teste de thread não é mais realizado. Todo acesso deve possuir proteção por alguma
          // trava.
          fieldData.doIntersection((mode == READ) ? locksHeld.getAllLocks() : locksHeld.getWriteLocks());

          // Testando a interseção... emitindo alerta no caso em que ela é vazia.
          if (fieldData.unprotected()) StaticLadybug.warn(object, field, ln, Thread.currentThread());
      }
    }
  } // accessField
}
