/*
 * Per-thread record of the held locks, plus a counter that starts at zero.
 */
package br.ime.usp.ladybug.eraser;

class ThreadData {
	LockList locksHeld;
	int counter = 0;
	
	ThreadData(LockList l) {
		super();
		this.locksHeld = l;
	}
}
