/*
 * Holds the state reached by a match, the searched bytes and the index scanning stopped at.
 */
package org.telrelor.ahocorasick;

import java.util.List;

public class SearchResult
{
    State lastMatchedState;

    byte[] bytes;

    int lastIndex;

    SearchResult(State s, byte[] bs, int i)
    {
	lastMatchedState = s;
	bytes = bs;
	lastIndex = i;
    }


    public List getOutputs()
    {
	return lastMatchedState.getOutputs();
    }


    public int getLastIndex()
    {
	return lastIndex;
    }
}
