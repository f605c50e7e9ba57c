/*
 * Supplies the tag and tag-lock pair types used by the shared checks. Each tag has an id from a
 * static counter and a byte array holding the latest known block counter for every id up to its
 * own. The constructor writes DSAlgorithm's static factory, so the most recently constructed
 * detector decides the pair type for all. History entries are copies carrying only id and counter;
 * a stored tag is ordered with a live tag when the live tag's array reaches its id with a counter
 * at least as large.
 */
package br.ime.usp.ladybug.ds;

import java.util.ArrayList;

public class DinningSchonbergGC extends AbstractDinningSchonberg {
	public DinningSchonbergGC() {
		DSAlgorithm.setFactory(new DSAlgorithm.TagLocksPairFactory() {
			public DSAlgorithm.TagLocksPair newInstance(Tag t, Object locks) {
				return new TagLocksPairImpl( (TagImpl)t, (ArrayList)locks );
			}
		});
	}

	/**
	 * Marks an unknown id and sits below every block counter, which start at -127.
	 */
	public static final byte MIN = Byte.MIN_VALUE;

	protected Tag newTagInstance() {
		return new TagImpl();
	}

	/**
	 * mainId is unique per tag and blockCounter counts its blocks. A -128 in parent means the id
	 * is unknown, which is below any counter.
	 */
	private static final class TagImpl implements Tag {
		private static int counter = 0;

		//parent[i] holds the latest known block counter of the tag with id i;
		//parent[mainId] is this tag's own counter.
		private int mainId, blockCounter;
		private byte[] parent;
		private TagImpl clone;
		private boolean mustIncrement = false;

		TagImpl() {
			mainId = nextId();
			// Counters rise from -127; copy throws once one would reach 127, so a tag has at most
			// 254 blocks.
			blockCounter = -127;
			parent = new byte[mainId + 1];
			for (int i = 0; i < mainId; i++)
				parent[i] = MIN;
			parent[mainId] = -127;
		}
		private TagImpl(int mainId, int blockCounter, byte[] parent) {
			this.mainId = mainId;
			this.blockCounter = blockCounter;
			this.parent = parent;
		}

		private static synchronized int nextId() {
			//synchronized so that concurrently created tags get distinct ids
			return counter++;
		}

		/**
		 * Example: a parent with id 0 and array [-126] and a new id 3 give the child [-126, -128,
		 * -128, -127], so the parent's accesses up to block -126 are ordered before the child.
		 */
		public final Tag createChildTag() {
			int nextId = nextId();
			byte[] forChildren = new byte[nextId + 1];

			System.arraycopy(parent, 0, forChildren, 0, parent.length);
			for (int i = parent.length; i < nextId; i++) forChildren[i] = MIN;
			forChildren[nextId] = -127;

			return new TagImpl(nextId, -127, forChildren);
		}

		public void endBlock() {
			// Only sets a flag; the counter rises at the next copy, so several endBlock calls with
			// no copy between them add one block.
			mustIncrement = true;
		}

		/**
		 * Takes the element-wise maximum, growing the array if needed: [-127, -128] with [-128,
		 * -126, -127] gives [-127, -126, -127].
		 */
		public void order(Tag t) {
			byte[] tparent = ((TagImpl)t).parent;
			// The cached clone keeps the old array, so the next clone is made afresh.
			clone = null;

			if (tparent.length <= parent.length) {
				for (int i = 0; i < tparent.length; i++)
					parent[i] = (byte)Math.max(parent[i], tparent[i]);
			}
			else {
				byte[] old = parent;
				parent = new byte[tparent.length];
				for (int i = 0; i < old.length; i++)
					parent[i] = (byte)Math.max(old[i], tparent[i]);
				System.arraycopy(tparent, old.length, parent, old.length,
						tparent.length - old.length);
			}
		}

		public Object clone() {
			// Returns one cached instance until order clears it or an incrementing copy replaces
			// it; a cache made by copy has no array, which is filled here.
			if (clone == null)
				clone = new TagImpl(mainId, blockCounter, parent.clone() );
			else if (clone.parent == null)
				clone.parent = parent.clone();
			return clone;
		}

		public Tag copy() {
			if (mustIncrement) {
				mustIncrement = false;

				if (++blockCounter == 127)
					throw new Error("TAG too big");

				// Keeps this tag's own entry equal to its counter, so children and order partners
				// see the new block.
				parent[mainId] = (byte)blockCounter;

				clone = new TagImpl(mainId, blockCounter, null);
			}
			else if (clone == null)
				clone = new TagImpl(mainId, blockCounter, null);

			return clone;
		}

		public boolean ordered(Tag anotherTag) {
			TagImpl t = (TagImpl)anotherTag;
			// Example: a stored tag with id 2 and counter -126 is ordered with a live tag whose
			// array is [-127, -128, -126], since 2 < 3 and -126 <= -126.
			return mainId < t.parent.length && blockCounter <= t.parent[mainId];
		}

		public String toString() {
			// Prints id, counter and array, so id 1 at -126 with [-128, -126] reads "1.-126
			// [-128.-126]".
			int n = parent == null ? 0 : parent.length;
			StringBuffer sb = new StringBuffer(2*n + 6);
			sb.append(mainId);
			sb.append('.');
			sb.append(blockCounter);
			sb.append(' ');
			sb.append('[');
			if (n == 0)
				sb.append(']');
			else {
				for (int i = 0; i < n; i++) {
					sb.append(parent[i]);
					sb.append('.');
				}
				sb.setCharAt(sb.length() - 1, ']');
			}
			return new String(sb);
		}
	}

	private static final class TagLocksPairImpl
			implements DSAlgorithm.TagLocksPair {
		private Tag tag;
		private ArrayList locks;

		TagLocksPairImpl(Tag tag, ArrayList locks) {
			this.tag = tag;
			this.locks = locks;
		}

		public boolean ordered(Tag t) {
		return tag.ordered(t);
		}

		public boolean hasIntersection(Object locks) {
			// The current lock set goes first, so only the stored pair's list is pruned of cleared
			// references.
			return WeakListUtils.hasIntersection( (ArrayList)locks, this.locks);
		}

		public boolean contains(Object locks) {
			// True when the stored pair's locks include every lock in the given set.
			return WeakListUtils.contains(this.locks, (ArrayList)locks);
		}
	}
}
