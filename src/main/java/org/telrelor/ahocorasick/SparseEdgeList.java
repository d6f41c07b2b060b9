package org.telrelor.ahocorasick;

/**
 * An implementation of EdgeList that keeps its edges in a linked list.
 */
class SparseEdgeList implements EdgeList {
    private Cons head = null;
    public SparseEdgeList() {}

    public State get(byte b) {
	for (Cons c = head ; c != null ; c = c.next)
	    if (c.b == b)
		return c.s;

	return null;
    }

    public void put(byte b, State s) {
	// New edges go in front, so a second put for the same byte shadows the first in get but both
	// appear in keys.
	head = new Cons(b, s, head);
    }

    /**
     * Keys come out newest first, and duplicates are kept.
     */
    public byte[] keys() {
	int length = 0;
	for (Cons c = head ; c != null ; c = c.next)
	    length++;

	byte[] result = new byte[length];
	int j = 0;
	for (Cons c = head ; c != null ; c = c.next, j++)
	    result[j] = c.b;

	return result;
    }

    /**
     * Holds an edge while it's being constructed.
     */
    @SuppressWarnings("hiding")
	private static class Cons {
	byte b;
	State s;
	Cons next;
	public Cons(byte b, State s, Cons next) {
	    this.b = b;
	    this.s = s;
	    this.next = next;
	}
    }

}
