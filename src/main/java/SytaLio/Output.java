/*
 * Groups peaks into PeakClass objects, keyed first by chromosome in first-seen order and then by
 * class value in ascending order. It also records which chromosomes already have their sequences
 * filled.
 */
package SytaLio;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The run's peaks: one PeakClass per chromosome and class value, the class value being the
 * peak's height rounded down.
 */
public class Output {
	private Map<String, TreeMap<Integer, PeakClass>> classes = new LinkedHashMap<String, TreeMap<Integer, PeakClass>>();
	private Set<String> sequencesSet = new HashSet<String>();

	public void addPeak(String chr, int start, int end, int mPos, float height) {
		// Flooring also rounds negative heights down, so 50.9 gives class 50 and -0.5 gives -1.
		int value = (int) Math.floor(height);
		// The first peak of a chromosome and value creates its PeakClass, and later peaks with the
		// same pair are appended to it.
		classes.computeIfAbsent(chr, c -> new TreeMap<Integer, PeakClass>())
				.computeIfAbsent(value, v -> new PeakClass(v, chr))
				.addPeakAt(chr, start, end, mPos, height);
	}

	/**
	 * Every class value present, ascending.
	 */
	public Set<Integer> getValuesOfClasses() {
		Set<Integer> values = new TreeSet<Integer>();
		for (TreeMap<Integer, PeakClass> byValue : classes.values())
			values.addAll(byValue.keySet());
		return values;
	}

	public PeakClass getPeakClass(String chr, int value) {
		TreeMap<Integer, PeakClass> byValue = classes.get(chr);
		return byValue == null ? null : byValue.get(value);
	}

	public Set<String> getAllChromosomes() {
		// The key set returned is the map's own view, so a later removePeaksAtChromosome shows in
		// it.
		return classes.keySet();
	}

	public void setTruePeakSequencesAreSet(String chr) {
		sequencesSet.add(chr);
	}

	public boolean isPeakSequencesAreSet(String chr) {
		return sequencesSet.contains(chr);
	}

	public void removePeaksAtChromosome(String chr) {
		classes.remove(chr);
	}

}
