/*
 * Keeps one shared LockSet instance for each distinct set of locks, and builds new sets from
 * existing ones by adding a lock, removing a lock or intersecting two sets. Each set stores its
 * locks in an array ordered by System.identityHashCode, so two sets with the same members match
 * position by position in sameSets. Lookups in hm use reusable probe keys whose hash and equals
 * describe the wanted result without building it. On a miss, the code builds the sorted array and
 * registers it. Intersections are also cached in intersec, keyed by the unordered pair of inputs.
 */
package br.ime.usp.ladybug.eraser;

import br.ime.usp.ladybug.Util;

import java.util.ArrayList;
import java.util.HashMap;

final class SetOfSets {
	/**
	 * The hash is the sum of the members' identity hashes, so it does not depend on order and can
	 * be predicted for a set plus or minus one lock. The array is kept as given, so callers must
	 * pass it already sorted and must not change it afterwards.
	 */
	static class LockSet {
		private Object[] elements;
		private int hc;

		LockSet(Object[] set) {
			int h = 0;
			for (int i = 0; i < set.length; i++)
				h += System.identityHashCode(set[i]);
			elements = set;
			hc = h;
		}

		public int hashCode() {
			return hc;
		}
		
		public boolean equals(Object o) {
			return sameSets(((LockSet)o).elements, elements);
		}
		
		public String toString() {
			return Util.toString(elements);
		}
	}

	/**
	 * The constructor puts this into hm. It is returned directly for empty intersections and when
	 * the only lock of a one-element set is removed.
	 */
	public static final LockSet EMPTY_SET = new LockSet(new Object[0]);

	/**
	 * Interning table from each known set to its canonical instance; lookups may use a probe key
	 * that equals a stored set.
	 */
	private HashMap hm;
	/**
	 * Caches intersection results, keyed by the unordered pair of input sets.
	 */
	private HashMap intersec;

	SetOfSets() {
		hm = new HashMap();
		intersec = new HashMap();
		hm.put(EMPTY_SET, EMPTY_SET);
	}

	/**
	 * Returns the canonical set holding lockSet's locks plus anotherLock, reusing a stored one
	 * when getWith finds it. Otherwise it copies the locks and inserts the new lock before the
	 * first entry with a larger identity hash: hashes [10, 30] plus 20 copy 10, place 20 at index
	 * 1, then shift 30 to index 2.
	 */
	LockSet addWith(SetOfSets.LockSet lockSet, Object anotherLock) {
		SetOfSets.LockSet newLockSet = getWith(lockSet, anotherLock);
		if (newLockSet == null) {
			Object[] locks = lockSet.elements;
			int n = locks.length;
			int h = System.identityHashCode(anotherLock);

			boolean notInserted = true;

			Object[] elements = new Object[n + 1];
			for (int i = 0; i < n; i++) {
				if (h < System.identityHashCode(locks[i])) {
					elements[i] = anotherLock;
					notInserted = false;

					System.arraycopy(locks, i, elements, i + 1, n - i);
					break;
				} else
					elements[i] = locks[i];
			}
			// No larger entry was found, so the new lock goes last; this also covers adding to the
			// empty set.
			if (notInserted)
				elements[n] = anotherLock;

			newLockSet = new LockSet(elements);
			synchronized (hm) {
				hm.put(newLockSet, newLockSet);
				return newLockSet;
			}
		} else
			return newLockSet;
	}

	/**
	 * The probe's hash is lockSet's hash plus the lock's identity hash, which equals the hash of
	 * the wanted set, so HashMap only compares it against entries in that bucket.
	 */
	private SetOfSets.LockSet getWith(SetOfSets.LockSet locks,
			Object anotherLock) {
		synchronized (hm) {
			return (SetOfSets.LockSet) hm.get(HelperWith.getInstance(locks,
					anotherLock));
		}
	}

	/**
	 * Returns the canonical set without anotherLock, or lockSet itself when the lock is not a
	 * member.
	 */
	SetOfSets.LockSet addWithout(SetOfSets.LockSet lockSet, Object anotherLock) {
		Object[] locks = lockSet.elements;
		int n = locks.length;

		if (n == 1)
			return ((locks[0] == anotherLock) ? EMPTY_SET : lockSet);

		SetOfSets.LockSet newLockSet = getWithout(lockSet, anotherLock);
		if (newLockSet == null) {
			// Drops the match by copying the entries before and after it, which keeps the order:
			// [a, b, c] minus b copies a to index 0 and c to index 1.
			for (int i = n - 1; i >= 0; i--) {
				if (anotherLock == locks[i]) {
					Object[] elements = new Object[n - 1];
					System.arraycopy(locks, 0, elements, 0, i);
					System.arraycopy(locks, i + 1, elements, i, n - i - 1);

					newLockSet = new LockSet(elements);
					synchronized (hm) {
						hm.put(newLockSet, newLockSet);
					}
					break;
				}
			}
			return ((newLockSet == null) ? lockSet : newLockSet);
		} else
			return newLockSet;
	}

	/**
	 * The probe's hash is the set's hash minus the lock's identity hash.
	 */
	private SetOfSets.LockSet getWithout(SetOfSets.LockSet locks,
			Object anotherLock) {
		synchronized (hm) {
			return (SetOfSets.LockSet) hm.get(HelperWithout.getInstance(locks,
					anotherLock));
		}
	}

	SetOfSets.LockSet addIntersection(SetOfSets.LockSet lockSet1,
			SetOfSets.LockSet lockSet2) {
		Object[] locks1 = lockSet1.elements;
		int n1 = locks1.length;
		Object[] locks2 = lockSet2.elements;
		int n2 = locks2.length;

		if (n1 == 0 || n2 == 0)
			return EMPTY_SET;

		Intersection key = new Intersection(lockSet1, lockSet2);
		SetOfSets.LockSet newLockSet;
		synchronized (intersec) {
			newLockSet = (SetOfSets.LockSet) intersec.get(key);
		}
		if (newLockSet == null) {
			int i = 0, j = 0;
			int fixo;

			ArrayList list = new ArrayList(((n1 < n2) ? n1 : n2));

			// Merge walk over both arrays in identity-hash order, alternating which side holds the
			// fixed value. With hashes [1, 3, 5] and [3, 4, 5] it matches 3, then fixes 5 from the
			// first array, skips 4 and matches 5. It then stops because the second array is used
			// up.
			while (true) {
				fixo = System.identityHashCode(locks2[j]);
				while (i < n1 && System.identityHashCode(locks1[i]) < fixo)
					i++;
				if (i == n1)
					break;

				if (System.identityHashCode(locks1[i]) == fixo) {
					list.add(locks1[i]);
					i++;
					j++;
					if (i == n1)
						break;
				}

				fixo = System.identityHashCode(locks1[i]);
				while (j < n2 && System.identityHashCode(locks2[j]) < fixo)
					j++;
				if (j == n2)
					break;

				if (System.identityHashCode(locks2[j]) == fixo) {
					list.add(locks2[j]);
					j++;
					i++;
					if (j == n2)
						break;
				}
			}

			LockSet result = new LockSet(list.toArray());
			// Interns the result, so an intersection equal to an existing set returns that
			// instance.
			synchronized (hm) {
				newLockSet = (SetOfSets.LockSet)hm.get(result);
				if (newLockSet == null) {
					hm.put(result, result);
					newLockSet = result;
				}
			}			
			synchronized (intersec) {
				intersec.put(key, newLockSet);
				return newLockSet;
			}
		} else
			return newLockSet;
	}

	/**
	 * Compares references position by position; this amounts to set equality only because both
	 * arrays use the same identity-hash order.
	 */
	static boolean sameSets(Object[] c1, Object[] c2) {
		int n = c1.length;
		if (n != c2.length)
			return false;
		for (int i = 0; i < n; i++)
			if (c1[i] != c2[i])
				return false;
		return true;
	}

	/**
	 * True when set1 is set2 with element inserted at one position. For set1 [a, b, c], set2 [a,
	 * c] and element b, the mismatch at index 1 is skipped and the final check compares c with c.
	 */
	static boolean sameSets(Object[] set1, Object[] set2, Object element) {
		int n = set2.length;

		if (set1.length != n + 1)
			return false;

		boolean notSkipped = true;

		for (int i = 0, j = 0; i < n; i++, j++) {
			if (set1[i] != set2[j]) {
				if (notSkipped && element == set1[i]) {
					notSkipped = false;
					j--;
				} else
					return false;
			}
		}
		// Without a skip, the extra entry must be the last one of set1.
		if (notSkipped) {
			if (element == set1[n])
				return true;
			else
				return false;
		} else
			// After the skip set1 runs one ahead, so its last entry is still to be compared.
			return set1[n] == set2[n - 1];
	}

	/**
	 * Key for intersec; the summed hash and the two-way equals make (A, B) and (B, A) the same
	 * key.
	 */
	private static class Intersection {
		private Object[] lockSet1;
		private Object[] lockSet2;
		private int hc;

		Intersection(SetOfSets.LockSet set1, SetOfSets.LockSet set2) {
			lockSet1 = set1.elements;
			lockSet2 = set2.elements;

			hc = set1.hashCode() + set2.hashCode();
		}

		public int hashCode() {
			return hc;
		}

		public boolean equals(Object o) {
			Intersection inter = (Intersection) o;
			return (sameSets(inter.lockSet1, lockSet1) && sameSets(inter.lockSet2, lockSet2)) ||
			(sameSets(inter.lockSet1, lockSet2) && sameSets(inter.lockSet2, lockSet1));
		}
	}

	private static class HelperWith {
		private Object[] locks;
		private Object anotherLock;
		private int hashCode;

		/**
		 * One shared probe that every getInstance call overwrites, so its contents hold only until
		 * the next call.
		 */
		private static HelperWith hw = new HelperWith();

		static HelperWith getInstance(SetOfSets.LockSet locks,
				Object anotherLock) {
			hw.locks = locks.elements;
			hw.anotherLock = anotherLock;
			hw.hashCode = locks.hashCode()
					+ System.identityHashCode(anotherLock);
			return hw;
		}

		/**
		 * Matches a stored set equal to the probe's locks with anotherLock added.
		 */
		public boolean equals(Object o) {
			return SetOfSets.sameSets(((LockSet)o).elements, locks, anotherLock);
		}

		public int hashCode() {
			return hashCode;
		}
	}

	private static class HelperWithout {
		private Object[] locks;
		private Object anotherLock;
		private int hashCode;

		private static HelperWithout hwo = new HelperWithout();

		static HelperWithout getInstance(SetOfSets.LockSet locks,
				Object anotherLock) {
			hwo.locks = locks.elements;
			hwo.anotherLock = anotherLock;
			hwo.hashCode = locks.hashCode()
					- System.identityHashCode(anotherLock);
			return hwo;
		}

		/**
		 * Matches a stored set equal to the probe's locks with anotherLock removed.
		 */
		public boolean equals(Object o) {
			return SetOfSets.sameSets(locks, ((LockSet)o).elements, anotherLock);
		}

		public int hashCode() {
			return hashCode;
		}
	}
}
