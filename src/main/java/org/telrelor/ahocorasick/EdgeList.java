package org.telrelor.ahocorasick;

/**
 * The edges leaving a State, keyed by byte.
 */
interface EdgeList {

	State get(byte b);

	void put(byte b, State s);

	/**
	 * These are the bytes that have an edge, used to walk every edge.
	 */
	byte[] keys();

}
