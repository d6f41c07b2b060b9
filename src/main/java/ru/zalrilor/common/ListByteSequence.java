/*
 * Keeps ByteSequence objects in insertion order; getSeqArr returns the byte array, getSequence the
 * object, and indexes at or past the size give null while negative ones throw.
 */
package ru.zalrilor.common;

import java.util.ArrayList;
import java.util.List;

public class ListByteSequence implements ListISequence {

	List<ByteSequence> list = new ArrayList<ByteSequence>();

	public void add(ByteSequence byteSequence) {
		list.add(byteSequence);
	}

	public int getSize() {
		return list.size();
	}

	public String getName(int i) {
		if (i >= list.size())
			return null;
		return list.get(i).getName();
	}

	public Object getSeqArr(int i) {
		if (i >= list.size())
			return null;
		return list.get(i).getSequence();
	}

	public Object getSequence(int i) {
		if (i >= list.size())
			return null;
		return list.get(i);
	}

}
