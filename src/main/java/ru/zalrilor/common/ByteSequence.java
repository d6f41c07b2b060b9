/*
 * Pairs a name with a raw byte array and a caller-supplied count, and extracts substrings by
 * casting each byte to a char.
 */
package ru.zalrilor.common;

public class ByteSequence implements ISequence {
	private String name = null;
	private byte[] seq = null;
	private int lengthNotN = 0;

	public ByteSequence(String name, byte[] seq) {
		this.name = name;
		this.seq = seq;
		// lengthNotN stays zero here; only the three-argument constructor sets it.
		this.lengthNotN = 0;
	}

	public ByteSequence(String name, byte[] seq, int lengthNotN) {
		this.name = name;
		this.seq = seq;
		this.lengthNotN = lengthNotN;
	}

	public String getName() {
		return name;
	}

	public byte[] getSequence() {
		return seq;
	}

	public int getlLengthNotN() {
		return lengthNotN;
	}

	public String getSubString(int start, int length) {
		// start is 1-based; returns null when the substring would run past the final base.
		if (start + length - 1 > seq.length)
			return null;
		char[] arr = new char[length];
		// With start 2 and length 3, this copies seq[1], seq[2] and seq[3].
		for (int i = 0; i < length; i++)
			arr[i] = (char) seq[i + start - 1];
		String s = String.valueOf(arr);
		return s;
	}

}
