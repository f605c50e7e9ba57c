package br.ime.usp.ladybug.ds;

/**
 * A tag is a concept over a point of a code that represents the
 * set of the executed parallel threads, as used by dinning schonberg
 * race detection.
 */
interface Tag {
	/**
	 * Provide a tag that represents the current state of this tag. It
	 * will be stored as a representative of a specific access position,
	 * so it must not be changed during its life time.
	 * @return the tag that represents the current tag.
	 */
	Tag copy();

	/**
	 * Return true if this tag is ordered with <code>anotherTag</code>.
	 * @param anotherTag another tag
	 * @return true if the two tags are ordered, false otherwise.
	 */
	boolean ordered(Tag anotherTag);

	/**
	 * Creates the tag of a newly started thread, derived from this tag.
	 * The endBlock method must be called after it.
	 * @return the tag of the newly created thread.
	 */
	Tag createChildTag();

	/**
	 * Marks the end of the current block of this tag.
	 */
	void endBlock();

	/**
	 * Orders this tag after the specified tag, so that every tag ordered
	 * with <code>tag</code> becomes ordered with this tag too.
	 * @param tag the tag this tag must be ordered after.
	 */
	void order(Tag tag);

	/**
	 * Returns a copy of this <code>Tag</code> that must be interpreted
	 * as constant.
	 * @return some <code>Object</code> that, if is an instance of
	 * <code>Tag</code>, is a copy of the current tag.
	 */
	Object clone();
}
