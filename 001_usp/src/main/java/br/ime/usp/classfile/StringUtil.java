package br.ime.usp.classfile;

/**
 * This class provides string manipulation functions which are not contained in
 * the standard java library.
 */
public class StringUtil {

	/**
	 * Creates a StringUtil object. Private to prevent the class from being
	 * instantiated.
	 */
	private StringUtil() {
	}

	/**
	 * Pads a string object to the right, adjusting its length to n. If the length
	 * is greater then the specified length, the string will be truncated and a '>'
	 * will be added in the last position. If the length is smaller than the
	 * specified length, it will be padded with blanks (' ').
	 * 
	 * @param s
	 *            the string object
	 * @param n
	 *            the specified length
	 * 
	 * @return the corresponding string object
	 */
	public static String padr(String s, int n) {
		int length = s.length();
		if (length == n) {
			return s;
		} else if (length > n) {
			// Overlong strings keep their first n-1 characters plus '>'. For example,
			// padr("abcdef", 4) gives "abc>". This requires n of at least 1 when s is longer than
			// n.
			return s.substring(0, n - 1) + ">";
		}
		StringBuffer buffer = new StringBuffer(n);
		buffer.append(s);
		// This pads on the right, so padr("ab", 4) gives "ab" followed by two blanks.
		for (int i = length; i < n; ++i) {
			buffer.append(' ');
		}
		return new String(buffer);
	}

	/**
	 * Pads a string object to the left, adjusting its length to n. If the length is
	 * greater then the specified length, the string will be truncated and '<' will
	 * be added in the beginning. If the length is smaller than the specified
	 * length, it will be padded with blanks (' ').
	 * 
	 * @param s
	 *            the string object
	 * @param n
	 *            the specified length
	 * 
	 * @return the corresponding string object
	 */
	public static String padl(String s, int n) {
		int length = s.length();
		if (length == n) {
			return s;
		} else if (length > n) {
			// Overlong strings keep their last n-1 characters after '<'. For example,
			// padl("abcdef", 4) starts at 6-4+1 = 3 and gives "<def".
			return "<" + s.substring(length - n + 1);
		}
		StringBuffer buffer = new StringBuffer(n);
		// The blanks go in before s, so padl("ab", 4) gives two blanks followed by "ab".
		for (int i = length; i < n; ++i) {
			buffer.append(' ');
		}
		buffer.append(s);
		return new String(buffer);
	}
}
