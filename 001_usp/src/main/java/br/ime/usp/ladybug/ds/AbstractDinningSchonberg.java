/*
 * Records, for each thread, a tag and the locks it holds, and for each container and field pair an
 * access history, then passes every field read and write to the shared DSAlgorithm checks. Threads
 * get their ThreadDataImpl lazily from getThreadData, with a root tag from the subclass, unless
 * threadStart already gave them a child tag. Thread start, join and coordination points change
 * tags so that accesses on either side of them count as ordered. Locks are stored as weak
 * references in WeakLocks, whose lists are also the lock sets the checks compare.
 */
package br.ime.usp.ladybug.ds;

import br.ime.usp.ladybug.Ladybug;
import br.ime.usp.ladybug.Locks;
import br.ime.usp.ladybug.Util;
import br.ime.usp.ladybug.WeakHashtable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

public abstract class AbstractDinningSchonberg extends Ladybug implements DSAlgorithm.ThreadMap {
	protected abstract Tag newTagInstance();

	/**
	 * Holds one thread's tag, lock set and ignoring counter; incrementCounter adds n as given, so
	 * a negative n lowers the counter.
	 */
	private static final class ThreadDataImpl implements DSAlgorithm.ThreadData {
		private Tag tag;
		private WeakLocks locks;
		private int counter = 0;

		ThreadDataImpl(Tag t) {
			tag = t;
			locks = new WeakLocks();
			counter = 0;
		}

		public Tag getTag() {
			return tag;
		}

		public DSAlgorithm.DSLocks getLocksHeld() {
			return locks;
		}

		/**
		 * Reads allLocks, which holds both read and write locks, so a thread holding only a read
		 * lock is not unprotected.
		 */
		public boolean unprotected() {
			return ((List)locks.getAllLocks()).isEmpty();
		}

		int getCounter() {
			return counter;
		}

		void incrementCounter(int n) {
			counter += n;
		}
	}

	/**
	 * The lists start empty and are returned as they are, so DSAlgorithm edits the history in
	 * place.
	 */
	private static final class FieldHistoryImpl implements DSAlgorithm.FieldHistory {
		private ArrayList readers = new ArrayList();
		private ArrayList csReaders = new ArrayList();
		private ArrayList writers = new ArrayList();
		private ArrayList csWriters = new ArrayList();

		FieldHistoryImpl() {}

		public List writers() {
			return writers;
		}

		public List csWriters() {
			return csWriters;
		}

		public List readers() {
			return readers;
		}

		public List csReaders() {
			return csReaders;
		}
	}

	private static final class WeakLocks
			implements DSAlgorithm.DSLocks {
		/**
		 * writeLocks and allLocks are one shared list until the first read lock is added or
		 * removed; after that they are separate, writeLocks holding write locks only and allLocks
		 * holding both.
		 */
		private ArrayList writeLocks;// the list contains
		private ArrayList allLocks;// WeakReference objects, not locks!

		WeakLocks() {
			writeLocks = allLocks = new ArrayList(2) {
				static final long serialVersionUID = 0;

				public String toString() {
					return Util.toString(this);
				}
			};
		}

		private static class SWeakReference extends WeakReference {
			SWeakReference(Object o) {
				super(o);
			}

			public String toString() {
				Object o = get();
				return (new StringBuffer("*"))
						.append(o.getClass()).append('@')
						.append(Integer.toHexString(
							System.identityHashCode(o)))
						.toString();
			}
		}

		public void addWriteLock(Object lock) {
			// After the split the same reference object goes into both lists; removal matches by
			// referent either way.
			WeakReference ref = new SWeakReference(lock);
			writeLocks.add(ref);
			if (writeLocks != allLocks)
				allLocks.add(ref);
		}

		public void addReadLock(Object lock) {
			// Splitting before the add keeps the read lock out of writeLocks.
			if (allLocks == writeLocks)
				writeLocks = (ArrayList)allLocks.clone();
			allLocks.add( new SWeakReference(lock) );
		}

		public void removeWriteLock(Object lock) {
			// Searches from the end and removes only the last match, so [A, B, A] becomes [A, B]
			// and A is still held.
			ListIterator writeIt = writeLocks.listIterator(
					writeLocks.size());
			while (writeIt.hasPrevious()) {
				if ( ((WeakReference)writeIt.previous()).get() == lock) {
					writeIt.remove();
					break;
				}
			}

			// While the lists are shared, the removal above has already covered allLocks.
			if (writeLocks == allLocks)
				return;

			ListIterator allIt = allLocks.listIterator(
					allLocks.size());
			while (allIt.hasPrevious()) {
				if ( ((WeakReference)allIt.previous()).get() == lock) {
					allIt.remove();
					break;
				}
			}
		}

		public void removeReadLock(Object lock) {
			// Splitting first means a read-lock removal never touches writeLocks.
			if (allLocks == writeLocks)
				writeLocks = (ArrayList)allLocks.clone();
			for (ListIterator it = allLocks.listIterator(allLocks.size()); it.hasPrevious(); ) {
				if ( ((WeakReference)it.previous()).get() == lock) {
					it.remove();
					break;
				}
			}
		}

		public Object getWriteLocks() {
			return writeLocks;
		}

		public Object getAllLocks() {
			return allLocks;
		}

		public Object cloneLockSet(Object lockSet) {
			// ArrayList.clone is shallow: the copy shares the WeakReference objects, but later
			// adds and removes on the thread's list leave it unchanged.
			return ((ArrayList)lockSet).clone();
		}
	}

	private WeakHashtable threadMap = new WeakHashtable();

	/**
	 * Two levels: container to a HashMap from field to history, both made on first access, so a
	 * container and field pair keeps the same history across calls.
	 */
	private DSAlgorithm.ObjectMap objects = new DSAlgorithm.ObjectMap() {
		private WeakHashtable objectMap = new WeakHashtable();

		public DSAlgorithm.FieldHistory getFieldHistory(Object fieldContainer, Object field) {
			HashMap fieldMap = (HashMap)objectMap.get(fieldContainer);
			DSAlgorithm.FieldHistory fh;

			if (fieldMap == null) {
				fieldMap = new HashMap();
				fieldMap.put(field, fh = new FieldHistoryImpl());
				objectMap.put(fieldContainer, fieldMap);
			}
			else {
				fh = (DSAlgorithm.FieldHistory)fieldMap.get(field);
				if (fh == null)
					fieldMap.put(field, fh = new FieldHistoryImpl());
			}

			return fh;
		}
	};

	public void readField(Object obj, Object field, int ln) {
		DSAlgorithm.readField(obj, field, ln, this, objects);
	}

	public void writeField(Object obj, Object field, int ln) {
		DSAlgorithm.writeField(obj, field, ln, this, objects);
	}

	public Locks getLocksHeld() {
		return getThreadData(Thread.currentThread()).getLocksHeld();
	}

	public int getIgnoringCounter() {
		return ((ThreadDataImpl)getThreadData(Thread.currentThread()))
				.getCounter();
	}

	public void incrementIgnoringCounter(int i) {
		ThreadDataImpl td = (ThreadDataImpl)getThreadData(Thread.currentThread());
		td.incrementCounter(i);
	}

	/**
	 * Synchronized, as getThreadData, because threads start threads and first touch the detector
	 * at the same time, and threadMap is not synchronized.
	 */
	public synchronized void threadStart(Thread thread) {
		if ( threadMap.get(thread) != null)
			return; //a thread object is started once, if it is started twice
				//it raises an exception, so the detector must be
				//synchronized with this exception.

		Tag currentTag =
				getThreadData(Thread.currentThread()).getTag();
		threadMap.put(thread, new ThreadDataImpl(currentTag.
				createChildTag()) );
		currentTag.endBlock();
	}

	public void threadJoin(Thread thread) {
		// No ordering is added while the thread is still alive.
		if (thread.isAlive())
			return;

		Tag currentTag =
				getThreadData(Thread.currentThread()).getTag();
		currentTag.order(getThreadData(thread).getTag());
	}

	public Object getCoordPoint() {
		Tag t =
			getThreadData(Thread.currentThread()).getTag();
		// The clone is taken before endBlock, so a thread passing it to coordinateThreads is
		// ordered after this thread's accesses up to here only.
		Object coordPoint = t.clone();
		t.endBlock();
		return coordPoint;
	}

	public void coordinateThreads(Object coordPoint) {
		Tag tag = getThreadData(Thread.currentThread()).getTag();
		Tag cp;
		try {
			cp = (Tag)coordPoint;
		}
		catch (ClassCastException e) {
			// A coordination point that is not a Tag is reported as IllegalArgumentException.
			throw new IllegalArgumentException();
		}
		tag.order(cp);
	}

	/**
	 * A thread seen here first gets a fresh root tag from newTagInstance, related to no other
	 * thread's tag.
	 */
	public synchronized DSAlgorithm.ThreadData getThreadData(Thread t) {
		ThreadDataImpl td = (ThreadDataImpl)threadMap.get(t);
		if (td == null) {
			threadMap.put(t, td = new ThreadDataImpl(newTagInstance()));
		}

		return td;
	}
}
