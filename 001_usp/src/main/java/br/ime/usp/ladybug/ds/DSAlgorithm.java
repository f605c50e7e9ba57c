package br.ime.usp.ladybug.ds;

import br.ime.usp.ladybug.Locks;
import br.ime.usp.ladybug.StaticLadybug;

import java.util.List;
import java.util.ListIterator;

/**
 * <p>This is the base algorithm for dinning schonberg based concurrent program
 * dynamical race detection. To provide compatibility among different race
 * detection algorithms based on dinning schonberg, this class
 * defines a few interfaces. The algorithm itself is implemented by
 * <code>readField</code> and <code>writeField</code> methods.</p>
 */

class DSAlgorithm {
	/**
	 * <p>Represents a tag-locks held pair.</p>
	 *
	 * @see DSAlgorithm.TagLocksPairFactory
	 */
	interface TagLocksPair {
		/**
		 * Indicate if the tag on the tag-locks pair is ordered with the
		 * specified tag.
		 * @param tag the tag to be compared.
		 * @return true if this tag is ordered with the specified one.
		 */
		boolean ordered(Tag tag);

		/**
		 * Test if this lock set has intersection with the argument
		 * lockSet.
		 * @param lockSet the lockSet to be compared.
		 * @return true if any of the items of this lockSet are in the specified lockSet.
		 * @see br.ime.usp.ladybug.Locks
		 */
		boolean hasIntersection(Object lockSet);

		/**
		 * Tests if this lockset is a superset of the argument lockSet.
		 * @param lockSet the lockSet to be tested.
		 * @return true if this lock set is a superset of the specified one.
		 * @see br.ime.usp.ladybug.Locks
		 */
		boolean contains(Object lockSet);
	}

	/**
	 * <p>The set of locks held by a thread.</p>
	 *
	 * @see br.ime.usp.ladybug.Locks
	 */
	interface DSLocks extends Locks {
		/**
		 * Copies a lock set obtained from this object.
		 * @return a copy of the lock set
		 */
		Object cloneLockSet(Object lockSet);
	}


	/**
	 * <p>Provides access to the current <code>Tag</code> of a thread and to
	 * the <code>DSLocks</code> set held by it.</p>
	 */
	interface ThreadData {
		/**
		 * Return the current tag of the thread.
		 * @return the current tag.
		 */
		Tag getTag();

		/**
		 * Return lock set held by the thread that this data represent. Subsequent
		 * calls to a same <code>ThreadData</code> must result in the same
		 * lock set (in terms of <code>==</code> operation - i.e., same object
		 * instance).
		 * @return the thread's lock set
		 */
		DSLocks getLocksHeld();

		/**
		 * Returns true if there are no locks held by the thread.
		 * @return true iff the lock set of the thread is empty.
		 */
		boolean unprotected();
	}

	/**
	 * <p>Stores the access history of a field for race detection
	 * (Dinning Schonberg method).</p>
	 */
	interface FieldHistory {
		/**
		 * Returns the tags of the previous unprotected write accesses to
		 * the field.
		 * @return a list of <code>Tag</code>s.
		 */
		List writers();

		/**
		 * Returns the tag-locks pairs of the previous write accesses to the
		 * field made while holding some locks.
		 * @return a list of <code>TagLocksPair</code>s.
		 */
		List csWriters();

		/**
		 * Returns the tags of the previous unprotected read accesses to
		 * the field.
		 * @return a list of <code>Tag</code>s.
		 */
		List readers();

		/**
		 * Returns the tag-locks pairs of the previous read accesses to the
		 * field made while holding some locks.
		 * @return a list of <code>TagLocksPair</code>s.
		 */
		List csReaders();
	}

	/**
	 * A map that stores ThreadData
	 * @see DSAlgorithm.ThreadData
	 */
	interface ThreadMap {
		/**
		 * Return the thread data corresponding to the specified
		 * <code>Thread</code> instance. This method must create the necessary
		 * instance if it still has not been set.
		 * @param thread a thread instance.
		 * @return the <code>ThreadData</code> related to <code>thread</code>.
		 */
		ThreadData getThreadData(Thread thread);
	}

	/**
	 * An interface that maps object fields to the <code>FieldHistory</code>
	 * interface instance. This mapping is necessary to track the access that
	 * was used for that field to that moment.
	 */
	interface ObjectMap {
		/**
		 * Maps the argument fieldContainer, field pair to an access history instance.
		 * This method must create a new field history instance if it is the first access
		 * on the ordered pair.
		 * @param fieldContainer object that contains the field to be analyzed.
		 * @param field the field to be analyzed.
		 */
		FieldHistory getFieldHistory(Object fieldContainer, Object field);
	}

	/**
	 * Creates a new <code>TagLocksPair</code> linking some tag and lockSet
	 * on the current program point.
	 */
	interface TagLocksPairFactory {
		TagLocksPair newInstance(Tag tag, Object lockSet);
	}

	/**
	 * Shared by all detectors. It must be set before the first access made while holding a lock,
	 * because subtractCSRead and subtractCSWrite use it.
	 */
	static private TagLocksPairFactory factory;

	static void setFactory(TagLocksPairFactory tlFactory) {
		factory = tlFactory;
	}

	/**
	 * Synchronized on the class, so the history checks and updates of all detectors run one at a
	 * time. A read conflicts only with earlier writes. One warning is issued per unordered
	 * conflicting entry, so a single access may warn several times.
	 */
	static synchronized void readField(Object object, Object field, int ln,
			ThreadMap threads, ObjectMap objects) {
		FieldHistory fh = objects.getFieldHistory(object, field);
		ThreadData td = threads.getThreadData(Thread.currentThread());
		Tag currentTag = td.getTag();

		// An earlier unprotected write that is not ordered before this read is a race, whatever
		// locks are held now.
		for (ListIterator it = fh.writers().listIterator(); it.hasNext(); ) {
			if ( !((Tag)it.next()).ordered(currentTag) )
				StaticLadybug.warn(object, field, ln, Thread.currentThread());
		}

		if (td.unprotected()) {
			for (ListIterator it = fh.csWriters().listIterator(); it.hasNext(); ) {
				if ( !((TagLocksPair)it.next()).ordered(currentTag) )
					StaticLadybug.warn(object, field, ln, Thread.currentThread());
			}
			subtractRead(fh, currentTag);
		}
		else {
			DSLocks lh = td.getLocksHeld();
			// A read is protected by any lock held, read or write.
			Object lockSet = lh.getAllLocks();

			for (ListIterator it = fh.csWriters().listIterator(); it.hasNext(); ) {
				TagLocksPair p = (TagLocksPair)it.next();
				// A locked write is a race only if it is unordered and shares no lock with this
				// read.
				if ( !p.ordered(currentTag) && !p.hasIntersection(lockSet) )
					StaticLadybug.warn(object, field, ln, Thread.currentThread());
			}
			// The lock set is copied because the thread's own list keeps changing as locks are
			// released.
			subtractCSRead(fh, currentTag, lh.cloneLockSet(lockSet));
		}
	}

	/**
	 * A write conflicts with earlier reads and writes, both unprotected and locked.
	 */
	static synchronized void writeField(Object object, Object field, int ln,
			ThreadMap threads, ObjectMap objects) {
		FieldHistory fh = objects.getFieldHistory(object, field);
		ThreadData td = threads.getThreadData(Thread.currentThread());
		Tag currentTag = td.getTag();

		for (ListIterator it = fh.writers().listIterator(); it.hasNext(); ) {
			if ( !((Tag)it.next()).ordered(currentTag) )
				StaticLadybug.warn(object, field, ln, Thread.currentThread());
		}

		for (ListIterator it = fh.readers().listIterator(); it.hasNext(); ) {
			if ( !((Tag)it.next()).ordered(currentTag) )
				StaticLadybug.warn(object, field, ln, Thread.currentThread());
		}

		if (td.unprotected()) {
			for (ListIterator it = fh.csWriters().listIterator(); it.hasNext(); ) {
				if ( !((TagLocksPair)it.next()).ordered(currentTag) )
					StaticLadybug.warn(object, field, ln, Thread.currentThread());
			}

			for (ListIterator it = fh.csReaders().listIterator(); it.hasNext(); ) {
				if ( !((TagLocksPair)it.next()).ordered(currentTag) )
					StaticLadybug.warn(object, field, ln, Thread.currentThread());
			}
			subtractWrite(fh, currentTag);
		}
		else {
			DSLocks lh = td.getLocksHeld();
			// Only write locks count for a write, so a lock held just for reading never protects
			// it.
			Object lockSet = lh.getWriteLocks();

			for (ListIterator it = fh.csWriters().listIterator(); it.hasNext(); ) {
				TagLocksPair p = (TagLocksPair)it.next();
				if ( !p.ordered(currentTag) && !p.hasIntersection(lockSet) )
					StaticLadybug.warn(object, field, ln, Thread.currentThread());
			}

			for (ListIterator it = fh.csReaders().listIterator(); it.hasNext(); ) {
				TagLocksPair p = (TagLocksPair)it.next();
				if ( !p.ordered(currentTag) && !p.hasIntersection(lockSet) )
					StaticLadybug.warn(object, field, ln, Thread.currentThread());
			}
			subtractCSWrite(fh, currentTag, lh.cloneLockSet(lockSet));
		}
	}

	/**
	 * After an unprotected read, earlier reads ordered before it are dropped, whether locked or
	 * not. Any later write unordered with them is unordered with this read too, and this read is
	 * recorded in their place.
	 */
	private static void subtractRead(FieldHistory fh,
			Tag currentTag) {
		List list = fh.csReaders();
		ListIterator it = list.listIterator(list.size());

		while (it.hasPrevious()) {
			if ( ((TagLocksPair)it.previous()).ordered(currentTag) )
				it.remove();
		}

		list = fh.readers();
		it = list.listIterator(list.size());

		while (it.hasPrevious()) {
			if ( ((Tag)it.previous()).ordered(currentTag) )
				it.remove();
		}

		list.add(currentTag.copy());
	}

	/**
	 * A locked read replaces only earlier locked reads that are ordered before it and held at
	 * least its locks. Unprotected readers are kept.
	 */
	private static void subtractCSRead(FieldHistory fh,
			Tag currentTag,
			Object locks) {

		List list = fh.csReaders();
		ListIterator it = list.listIterator(list.size());

		while (it.hasPrevious()) {
			TagLocksPair p = (TagLocksPair)it.previous();
			if (p.ordered(currentTag) && p.contains(locks))
				it.remove();
		}

		list.add(factory.newInstance(currentTag.copy(), locks));
	}

	/**
	 * Every earlier entry was checked already, so an unprotected write replaces the whole history
	 * with itself alone.
	 */
	private static void subtractWrite(FieldHistory fh,
			Tag currentTag) {
		fh.csReaders().clear();
		fh.readers().clear();
		fh.csWriters().clear();
		List list = fh.writers();
		list.clear();
		list.add(currentTag.copy());
	}

	/**
	 * A locked write keeps both unprotected lists. It drops only locked entries that are ordered
	 * before it and whose locks include all of its own.
	 */
	private static void subtractCSWrite(FieldHistory fh,
			Tag currentTag,
			Object locks) {

		List list = fh.csReaders();
		ListIterator it = list.listIterator(list.size());
		while (it.hasPrevious()) {
			TagLocksPair p = (TagLocksPair)it.previous();
			if (p.ordered(currentTag) && p.contains(locks))
				it.remove();
		}

		list = fh.csWriters();
		it = list.listIterator(list.size());
		while (it.hasPrevious()) {
			TagLocksPair p = (TagLocksPair)it.previous();
			if (p.ordered(currentTag) && p.contains(locks))
				it.remove();
		}

		list.add(factory.newInstance(currentTag.copy(), locks));
	}
}
