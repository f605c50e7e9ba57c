package br.ime.usp.classfile;

import br.ime.usp.classfile.constants.ConstantDouble;
import br.ime.usp.classfile.constants.ConstantLong;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * A collection designed for holding the constants of a class file. In general, each
 * {@link ClassFile} has a {@code ConstantTable}.
 * <p>
 * This table is not an implementation of {@link Table}, but it works with {@link Constant}
 * elements.
 */
public class ConstantTable implements Iterable<Constant> {

    // ----------------------------------------------------------------------
    //                          Internal list
    // ----------------------------------------------------------------------
    
    /*
     * A constant of type long and double are followed by a
     * null element in the list. With that, the list can be indexed
     * as specified in the documentation.
     */
    private static class MyArrayList extends ArrayList<Constant> {
    	
		/** Serial version ID, in order to persist the table of constants. */
		private static final long serialVersionUID = 123L;

		/**
		 * List indices equal pool indices: slot 0 and the slot after each long or double hold
		 * null. E.g. [null, Utf8, Long, null, Class] puts the Class at index 4.
		 */
		public MyArrayList() {
    		super();
    	}
    	
    	public MyArrayList(int initialCapacity) {
    		super(initialCapacity);
    	}
    	
		@Override
		public boolean add(Constant c) {
			// The padding null goes right after a long or double, so every later constant lands at
			// the next valid pool index.
			super.add(c);
			// in case of constant long or double ...
            if (c instanceof ConstantLong || c instanceof ConstantDouble)
                super.add(null);
			return true;
		}

		/**
		 * The null is inserted first and the constant then at the same index, so the constant ends
		 * up before its padding.
		 */
		@Override
		public void add(int i, Constant c) {
			// in case of constant long or double ...
            if (c instanceof ConstantLong || c instanceof ConstantDouble)
                super.add(i, null);
            super.add(i, c);
		}

		@Override
		public Constant remove(int i) {
			// A null slot is either the placeholder or the second half of a long or double, so
			// removing it is refused.
			Constant removed = super.get(i);
			// null element case
			if (removed == null)
				throw new IllegalArgumentException();
			// in case of constant long or double ...
			if (removed instanceof ConstantLong || removed instanceof ConstantDouble)
				removeRange(i, i+2);
			else
				super.remove(i);
			// A long or double takes its padding with it, so later indices drop by 2; otherwise
			// they drop by 1.
			return removed;
		}

		@Override
		public Constant set(int i, Constant newObj) {
			// super.set stores newObj before the old value is examined.
			Constant old = super.set(i, newObj);
			// null element case
			if (old == null) {
				// The null is put back before throwing, so a refused set leaves the list
				// unchanged.
				super.set(i, old);
				throw new IllegalArgumentException();
			}
			// old long or double case
			if (old instanceof ConstantLong || old instanceof ConstantDouble) {
				// new long or double
				if (newObj instanceof ConstantLong || newObj instanceof ConstantDouble)
					; // add nothing
				// else, new anything else ...
				else
					super.remove(i+1);
			}
			// old simple case
			else {
				// new long or double
				if (newObj instanceof ConstantLong || newObj instanceof ConstantDouble)
					super.add(i+1, null);
			}
			// Padding follows the slot count. Replacing a long or double with a one-slot constant
			// drops its null, and the reverse inserts one; in both cases later indices shift by 1.
			return old;
		}

    }
    
    

    // ----------------------------------------------------------------------
    //                         Instance variables
    // ----------------------------------------------------------------------

	/** The array used to store the elements of this table. */
    protected MyArrayList list;

    
    
    // ----------------------------------------------------------------------
    //                          Cosntructor
    // ----------------------------------------------------------------------

    /**
     * Constructs an empty table.
     */
    public ConstantTable() {
    	// Slot 0 starts as the placeholder, so the first added constant gets index 1, as in class
    	// file numbering.
    	list = new MyArrayList();
    	list.add(null);
    }
    
    /**
     * Constructs an empty table with the specified initial capacity.
     * @param initialCapacity
     *      The initial capacity of the {@code ConstantTable}.
     * @throws IllegalArgumentException
     *      If the specified initial capacity is negative
     */
    public ConstantTable(int initialCapacity) {
    	// The same placeholder as in the default constructor; clear() restores it too.
    	list = new MyArrayList(initialCapacity);
    	list.add(null);
    }

    
    
    // ----------------------------------------------------------------------
    //                         Implementation
    // ----------------------------------------------------------------------
    
    /**
     * Appends the given constant to this pool.
     * @param c
     *      element to be appended to this list.
     * @return
     *      the index where the element will be placed.
     * @throws IllegalArgumentException
     *      If the flag is {@code null}.
     */
    public int add(Constant c){
        // null is refused because null marks placeholder and padding slots.
        if (c == null)
        	throw new IllegalArgumentException();
        // A long or double is followed by its padding, so the index is taken before adding.
        int index = list.size();
        list.add(c);
        return index;
    }
    
    
    /**
     * Insert the element at the given position in this pool.
     * @param index
     *      index at which the specified element is to be inserted.
     * @param c
     *      element to be inserted.
     * @throws IllegalArgumentException
     *      If the flag is {@code null} or a wrong index.
     */
    public void add(int index, Constant c) {
    	// Insertion at slot 0 or at a padding slot is refused, so a long or double pair is never
    	// split. index == size() fails in list.get, so this cannot append.
    	if (list.get(index) == null || c == null)
    		throw new IllegalArgumentException();
        // Insertion shifts every later constant, so indices held elsewhere afterwards point at
        // different constants.
        list.add(index, c);
    }

    
    /**
     * Clears this constant pool.
     */
    public void clear(){
    	list.clear();
    	// The placeholder is put back so that numbering still starts at 1.
    	list.add(null);
    }
    
    
    /**
     * Increases the capacity of this pool instance, if
     * necessary, to ensure that it can hold at least the number of elements 
     * specified by the minimum capacity argument.
     * @param minCapacity
     *      the desired minimum capacity.
     */
    public void ensureCapacity(int minCapacity) {
        list.ensureCapacity(minCapacity);
    }
    
    
    /**
     * Returns the constant at the specified position in this pool.
     * @param index
     *      index of the element to return.
     * @return
     *      the constant at the specified position in this pool.
     * @throws IllegalArgumentException
     *      if the index is not valid.
     */
    public Constant get(int index) {
        // Slot 0 and padding slots throw IllegalArgumentException; indices outside the list throw
        // IndexOutOfBoundsException.
        Constant c = list.get(index);
        if (c == null)
        	throw new IllegalArgumentException();
        return c;
    }
    
    
    /**
     * Returns the index in this pool of the first occurrence of the specified 
     * element, or -1 if this pool does not contain this element.
     * @param c
     *      element to search for.
     * @return
     *          the index in this pool of the first occurrence of the specified 
     *          element, or -1 if this pool does not contain this element.
     */
    public int indexOf(Constant c) {
        // The search relies on each constant's equals, and it never finds null slots because c is
        // compared with equals.
        return list.indexOf(c);
    }
    
    
    /**
     * Removes the constant at the specified position in this pool.
     * @param index
     *      index of the constant to remove.
     * @return
     *      the constant previously at the specified position.
     */
    public Constant remove(int index) {
        // Removing a long or double also removes its padding; a null slot throws
        // IllegalArgumentException.
        return list.remove(index);
    }
    
    
    /**
     * Replaces the constant at the specified position in this pool with the
     * specified constant.
     * @param index
     *      index of the constant to replace.
     * @param newConstant
     *      constant to be stored at the specified position.
     * @return
     *      the constant previously at the specified position.
     * @throws IllegalArgumentException
     *      if the index is not valid.
     */
    public Constant set(int index, Constant newConstant) {
    	if (newConstant == null)
    		throw new IllegalArgumentException();
        // The padding is adjusted inside MyArrayList.set, so later indices can shift by one.
        return list.set(index, newConstant);
    }
    
    
    /**
     * Returns the number of elements in this pool.
     * @return
     *          number of elements in this pool.
     */
    public int size() {
        // The count includes the placeholder and padding slots. E.g. one Utf8 and one Long give 4,
        // which is the class file's constant_pool_count.
        return list.size();
    }


	// --------------------- Iterable ---------------------

	
	/**
	 * Returns an iterator over the constants in this Pool in proper sequence.
	 * @return
	 *          an iterator over the constants in this Pool in proper sequence.
	 */
	public Iterator<Constant> iterator() {
		// Iteration starts at 1 to skip the placeholder, and next() skips padding, so only
		// constants are returned.
		return new CListIterator(1);
	}
    

	/**
	 * Returns a list iterator of the elements in this constant pool (in proper 
	 * sequence).
	 * @return
	 *          a list iterator of the elements in this constant pool (in proper 
	 *          sequence).
	 */
	public ListIterator<Constant> listIterator() {
		// This starts at 1 like iterator().
		return new CListIterator(1);
	}

	
	/**
	 * Returns a list iterator of the elements in this constant pool (in proper 
	 * sequence), starting at the specified position in the pool.
	 * @param index
	 *          index of first element to be returned from the list iterator 
	 *          (by a call to the next method).
	 * @return
	 *          a list iterator of the elements in this constant pool (in proper 
	 *          sequence), starting at the specified position in the pool.
	 * @throws IllegalArgumentException
	 *          if the index is not valid (does not point to a visible start of a constant).
	 */
	public ListIterator<Constant> listIterator(int index) {
    	// The start index must be the first slot of a constant; slot 0 and padding slots are
    	// refused.
    	if (list.get(index) == null)
    		throw new IllegalArgumentException();
		return new CListIterator(index);
	}
	
	/** Implementation of a ListIterator for constant pools. */
	private class CListIterator implements ListIterator<Constant> {

		// ---------------------- Instance variables ----------------------

		private int cursor;
		private int lastReturned = -1;


		// ---------------------------  Constructor  ---------------------------

		protected CListIterator(int index) {
			cursor = index;
		}

		
		// ---------------------------  Implementation  ---------------------------

		public void add(Constant c) {
			int size = list.size();
			list.add(cursor, c);
			// The cursor moves past the constant just added and its padding, so next() returns
			// what it would have returned before.
			cursor += list.size() - size;
			lastReturned = -1;
		}


		public boolean hasNext() {
			// next will either be the ending element (last one long or double)
			// or lower
			int last = list.size()-1;
			// The last slot may be the padding of a final long or double. In that case the cursor
			// sits on null and there is no next element.
			return cursor < last || (cursor == last && (list.get(cursor) != null));
		}


		public boolean hasPrevious() {
			// Slot 0 is the placeholder, so nothing lies before index 1.
			return cursor > 1;
		}


		public Constant next() {
			try {
				// lastReturned keeps the index of the constant's first slot, which is what
				// remove() and set() need.
				Constant c = list.get(lastReturned = cursor++);
				// long or double case: skip the following null element
				if (c instanceof ConstantDouble || c instanceof ConstantLong)
					cursor++;
				return c;
			}
			// reached the end, without a next element
			catch (IndexOutOfBoundsException e) {
				throw new NoSuchElementException();
			}
		}


		public int nextIndex() {
			return cursor;
		}


		public Constant previous() {
			try {
				// Stepping back over a long or double lands first on its padding, so one more step
				// reaches the constant itself.
				Constant c = list.get(--cursor);
				// null element case
				if (c == null)
					c = list.get(--cursor);
				// After previous(), cursor and lastReturned both point at the returned constant.
				lastReturned = cursor;
				return c;
			}
			// reached the beginning, without a previous element
			catch (IndexOutOfBoundsException e) {
				throw new NoSuchElementException();
			}
		}


		public int previousIndex() {
			// This skips the padding so the index reported is that of the long or double itself.
			int previous = cursor-1;
			// null element case
			if (list.get(previous) == null)
				return previous-1;
			return previous;
		}


		public void remove() {
			if (lastReturned == -1)
				throw new IllegalStateException();
			// list.remove also removes padding. Setting cursor to lastReturned is correct after
			// both next() and previous().
			list.remove(lastReturned);
			cursor = lastReturned;
			lastReturned = -1;
		}


		public void set(Constant newConstant) {
			// set() may only follow next() or previous() and is refused after add() or remove().
			if (lastReturned == -1)
				throw new IllegalStateException();
			// Replacing a long or double with a one-slot constant, or the reverse, shifts later
			// slots by one, and the cursor with them when it is past the replaced constant.
			int size = list.size();
			list.set(lastReturned, newConstant);
			if (cursor > lastReturned)
				cursor += list.size() - size;
		}
		
	} // end class CListIterator

    
    // ----------------------------------------------------------------------
    //                           Print methods
    // ----------------------------------------------------------------------

    /**
     * Prints all the information of this table to a PrintWriter
     * @param output
     *            the stream used to write the string representation of this table.
     *            The lines are terminated by line separator strings defined by
     *            the system property {@code line.separator}, and are not
     *            terminated otherwise. Note that the {@code println} method uses
     *            the platform's own line separator as defined by the system property.
     * @param spaces
     *            white spaces that are printed before each constant.
     */
    public void print(PrintWriter output, String spaces) {
        ListIterator<Constant> it = listIterator();
        while (it.hasNext()) { // iterates the content of the list
        	// The index is taken before next(), because next() moves past the padding of a long or
        	// double.
        	int i = it.nextIndex();
        	Constant c = it.next();
        	// An invalid constant is printed only through toString(), so type() and value() are
        	// never called on it.
        	output.println(
        		spaces +
        		StringUtil.padl(Integer.toString(i) + ")", 6) +
        		" " +
        		(c.isValid(this)
        			? StringUtil.padr(c.type(), 30) + c.value(this)
        			: c.toString() + " (invalid!)"
        		)
        	);
        }
    }

}
