package br.ime.usp.classfile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * One of the tables which forms the class file table, such as the constant
 * table and the field table. This class implements the interface
 * {@link Iterable} and a subset of the operations defined in
 * {@link java.util.List}.
 * 
 * @param <T>
 *            the type of the elements of the table
 */
public class Table<T> implements Iterable<T> {

	/** The internal table (array list) */
	private ArrayList<T> table;

	private static final long serialVersionUID = 1L;

	/**
	 * Creates an empty table.
	 */
	public Table() {
		table = new ArrayList<T>();
	}

	/**
	 * Creates an empty table with a given initial capacity.
	 * 
	 * @param initialCapacity
	 *            the initial capacity
	 */
	public Table(int initialCapacity) {
		table = new ArrayList<T>(initialCapacity);
	}

	/**
	 * Appends an item at the end of <code>this</code> table.
	 * 
	 * @param elem
	 *            the item to be inserted
	 * @return true if the operation was successful, false otherwise.
	 */
	public boolean add(T elem) {
		// Null is refused with false here, while add(int, T) and set throw on null. No method of
		// this class stores a null element.
		return elem == null ? false : table.add(elem);
	}

	/**
	 * Adds a new element at a given position of the table. The element currently at
	 * this position, if any, and any subsequent elements are moved to the right. No
	 * element is removed. An exception is thrown if the index is out of bounds.
	 * 
	 * @param i
	 *            the index where elem will be inserted.
	 * @param elem
	 *            the element to be inserted.
	 */
	public void add(int i, T elem) {
		if (elem == null) {
			throw new IllegalArgumentException();
		}
		// The index may equal size(); that appends. Anything larger, or negative, throws
		// IndexOutOfBoundsException.
		table.add(i, elem);
	}

	/**
	 * Replaces the element at the specified position in this list with the
	 * specified element.
	 * 
	 * @param index
	 *            the index of the item.
	 * @param element
	 *            item to be stored at the specified position
	 * @return the element which was previously in this position.
	 */
	public T set(int index, T element) {
		if (element == null) {
			throw new IllegalArgumentException();
		}
		return table.set(index, element);
	}

	/**
	 * Removes all items of this table.
	 */
	public void clear() {
		table.clear();
	}

	/**
	 * Reserved space in this array to minCapacity elements.
	 * 
	 * @param minCapacity
	 *            the minium capacity
	 */
	public void ensureCapacity(int minCapacity) {
		table.ensureCapacity(minCapacity);
	}

	/**
	 * Returns the element at a given position of the list.
	 * 
	 * @param index
	 *            the position of the item
	 * @return the element
	 */
	public T get(int index) {
		// An index outside 0 to size()-1 throws IndexOutOfBoundsException. StandardVerifier turns
		// that into InvalidClassFileException.
		return (table.get(index));
	}

	/**
	 * Returns the index in this list of the specified object (searched using the
	 * {@link Object#equals(Object) equals()} method of <code>t</code>), or
	 * <code>-1</code> if this list does not contain the specified element.
	 * 
	 * @param t
	 *            the element to search
	 * @return the index of the element or -1 if not found
	 */
	public int indexOf(T t) {
		return table.indexOf(t);
	}

	/**
	 * Removes an item of this table.
	 * 
	 * @param index
	 *            the index of the item to be removed
	 * @return the item deleted.
	 */
	public T remove(int index) {
		return table.remove(index);
	}

	/**
	 * Returns the number of items of the table.
	 * 
	 * @return the size of the table.
	 */
	public int size() {
		return table.size();
	}

	/**
	 * Returns an iterator for this table.
	 * 
	 * @return an iterator
	 */
	public Iterator<T> iterator() {
		return table.iterator();
	}

	/**
	 * Returns a list iterator of this list.
	 * 
	 * @return a {@link ListIterator}
	 */
	public ListIterator<T> listIterator() {
		return table.listIterator();
	}

	/**
	 * Returns a list iterator of this list starting at a given index.
	 * 
	 * @param index
	 *            the starting index
	 * 
	 * @return a {@link ListIterator}
	 */
	public ListIterator<T> listIterator(int index) {
		return table.listIterator(index);
	}

	/**
	 * Copies all of the elements in this list, in the correct order, into the
	 * given array if it is large enough.
	 * 
	 * @param array
	 *            the destination array
	 */
	public void toArray(T[] array) {
		// The array must hold at least size() elements. A shorter array receives nothing, because
		// ArrayList returns a new array and that result is discarded here. With a longer array,
		// the slot right after the last element is set to null.
		table.toArray(array);
	}

}
