/*
 * Set tests over lists of WeakReference to locks, comparing referents by identity. Each walks one
 * list from the end and drops references whose lock has been collected.
 */
package br.ime.usp.ladybug.ds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.ListIterator;

class WeakListUtils {
	/**
	 * Only pairLocks is pruned; lockSet is scanned in full for each live lock.
	 */
	static boolean hasIntersection(ArrayList lockSet, ArrayList pairLocks) {
		for (ListIterator weakIt = pairLocks.listIterator(pairLocks.size());
				weakIt.hasPrevious();) {
			Object elem = ((WeakReference)weakIt.previous()).get();
			if (elem == null) {
				weakIt.remove();
				continue;
			}
			for (ListIterator lockIt = lockSet.listIterator(); lockIt.hasNext();
					)
				if ( ((WeakReference)lockIt.next()).get() == elem) return true;
		}
		return false;
	}

	/**
	 * Returns true for an empty inner list; an inner reference whose lock is gone never matches
	 * and gives false.
	 */
	static boolean contains(ArrayList outer, ArrayList inner) {
		next: for (ListIterator innerIt = inner.listIterator(); innerIt.hasNext();) {
			Object innerLock = ((WeakReference)innerIt.next()).get();
			for (ListIterator outerIt = outer.listIterator(outer.size());
					outerIt.hasPrevious();) {
				Object elem = ((WeakReference)outerIt.previous()).get();
				if (elem == null) {
					outerIt.remove();
					continue;
				}
				if (elem == innerLock) continue next;
			}
			return false;
		}
		return true;
	}
}
