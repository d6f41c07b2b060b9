/*
 * Holds a named sequence. The char array is stored and returned as passed, without copying.
 */
package ru.zalrilor.common;

public class CharSequence implements ISequence {
	private String name = null;
	private char[] seq = null;

	public CharSequence(String name, char[] seq) {
		this.name = name;
		this.seq = seq;
	}

	public String getName() {
		return name;
	}

	public char[] getSequence() {
		return seq;
	}

}
