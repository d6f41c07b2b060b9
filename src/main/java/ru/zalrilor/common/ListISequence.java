/*
 * Gives indexed access to the names and contents of stored sequences.
 */
package ru.zalrilor.common;

public interface ListISequence {

	public int getSize();
	public String getName(int i);
	public Object getSequence(int i);
	public Object getSeqArr(int i);

}
