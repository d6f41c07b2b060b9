package ru.zalrilor.common;

/**
 * Interface for handling wide group of sequence formats
 *
 */
public interface ISequence {
	
	public String getName();
	/**
	 * Return type varies by format, so callers must cast.
	 */
	public Object getSequence();

}
