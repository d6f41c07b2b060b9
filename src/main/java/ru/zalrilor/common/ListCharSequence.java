/*
 * Keeps CharSequence objects in insertion order; getSeqArr returns the char array, getSequence the
 * object, and indexes at or past the size give null while negative ones throw.
 */
package ru.zalrilor.common;

import java.util.ArrayList;
import java.util.List;

public class ListCharSequence implements ListISequence {

	List<CharSequence> list = new ArrayList<CharSequence>();

	public void add(CharSequence charSequence) {
		list.add(charSequence);
	}

	public int getSize() {
		return list.size();
	}

	public String getName(int i) {
		if (i >= list.size())
			return null;
		return list.get(i).getName();
	}

	public Object getSequence(int i) {
		if (i >= list.size())
			return null;
		return list.get(i);
	}

	public char[] getSeqArr(int i) {
		if (i >= list.size())
			return null;
		return list.get(i).getSequence();
	}

}
