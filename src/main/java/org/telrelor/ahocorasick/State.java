package org.telrelor.ahocorasick;

import java.util.ArrayList;
import java.util.List;

/**
 * A state of the automaton, holding the outputs that end at it.
 */
public class State {

	/**
	 * The list is raw, so elements come back as Object and callers must cast them.
	 */
	private List outputs = new ArrayList();

	public List getOutputs() {
		return outputs;
	}

}
