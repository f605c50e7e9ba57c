package br.ime.usp.ladybug;

/**
 * An instrumented method uses an object that implements this interface 
 * for keeping track of the 'ReadWriteLock's used by 'synchronized' blocks. 
 * The object will contain a 'ReadWriteLock' instance for each 'monitorenter' 
 * that is executing without the corresponding 'monitorexit' having been 
 * executed. Thus, there is a stack for 'ReadWriteLock's.
 */
public interface Locks {
    
	/**
	 * Pushes a 'ReadWriteLock' instance that has a write lock corresponding 
	 * to the given object.
	 */
    public void addWriteLock(Object lock);

    /**
     * Pushes a 'ReadWriteLock' instance that has a read lock corresponding 
     * to the given object.
     */    
    public void addReadLock(Object lock);
    
    /**
     * Pops a 'ReadWriteLock' instance, as long as the top of the stack 
     * has a write lock corresponding to the given object. Otherwise, 
     * throws a runtime exception of type <code>IllegalMonitorStateException</code>.
     */        
    public void removeWriteLock(Object expectedObject);
    
    /**
     * Pops a 'ReadWriteLock' instance, as long as the top of the stack 
     * has a read lock corresponding to the given object. Otherwise, 
     * throws a runtime exception of type <code>IllegalMonitorStateException</code>.
     */            
    public void removeReadLock(Object expectedObject);
    
    /**
     * Returns the top of the stack of write locks.
     */
    public Object getWriteLocks();
    
    /**
     * Returns a union of all locks.
     */
    public Object getAllLocks();
}
