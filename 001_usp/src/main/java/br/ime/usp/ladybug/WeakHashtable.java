/*
 * Maps objects to values by identity without keeping keys alive: put wraps each key in a weak
 * reference tied to the queue, and entries whose keys were collected are purged at the next put;
 * get probes with an unqueued wrapper matched by identity hash and referent.
 */
package br.ime.usp.ladybug;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Hashtable with weakly referenced keys compared by identity.
 */
public class WeakHashtable {

	private ReferenceQueue queue;
	private HashMap hm;

	public WeakHashtable() {
		this.queue = new ReferenceQueue();
		this.hm = new HashMap();
	}

	public Object get(Object key) {
		return hm.get(new WeakKey(key));
	}

	public Object put(Object key, Object val) {
		if (key == null || val == null)
			throw new NullPointerException();
		processQueue();
		return hm.put(new WeakKey(key, queue), val);
	}

	private void processQueue() {
		WeakKey key;
		while ((key = (WeakKey) queue.poll()) != null)
			hm.remove(key);
	}
	
	private static class WeakKey extends WeakReference {
		
		/**
		 * Cached at construction so processQueue can still find a cleared key's bucket after its
		 * referent is gone.
		 */
		private int hashCode;

		/**
		 * Lookup-only wrapper, never registered with the queue, so a probe from get is never
		 * enqueued.
		 */
		WeakKey(Object key) {
			super(key);
			this.hashCode = System.identityHashCode(key);
		}

		WeakKey(Object key, ReferenceQueue queue) {
			super(key, queue);
			this.hashCode = System.identityHashCode(key);
		}

		public int hashCode() {
			return hashCode;
		}
		
		public boolean equals(Object obj) {
			return this == obj || this.get() == ((WeakKey) obj).get();
		}
		
		public String toString() {
			return new StringBuffer().append('*').append(get().toString()).toString();
		}
	}
}
