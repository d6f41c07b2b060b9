package meme;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * A sample is a set of sites along with their start positions and scores for a
 * given set of sequences.
 * 
 */
public class Sample {
	/**
	 * The number of sites counted so far
	 */
	private int nsites = 0;

	/**
	 * A complete list of hits.
	 */
	List<Site> sites;
	double pv = 0;

	public Sample() {
		sites = new ArrayList<Site>();
	}

	/**
	 * Increase the number of sites.
	 */
	public void incrNSites() {
		// Only the count grows here, so getNumberOfSites can exceed the size of the site list.
		nsites++;
	}

	/**
	 * Another site match was added. Increase the number of sites, and add the
	 * site to the list.
	 * 
	 * @param st
	 *          the site to be added
	 */
	public void incrNSites(Site st) {
		nsites++;
		sites.add(st);
	}

	/**
	 * Determine the probability of at least one success when assuming a
	 * specific hit probability. <br>
	 * The formula used here is: pv = 1 - (1-prob)^trials
	 * 
	 * @param trials
	 *          the number of trials
	 * @param prob
	 *          the probability of a success
	 */
	public void calculatePvalue(int trials, Double prob) {
		// Worked number: trials 10 and prob 0.1 give 1 - 0.9^10, about 0.651. A null prob throws
		// on unboxing.
		pv = 1 - Math.pow(1 - prob, trials);
	}

	/**
	 * Get the number of sites in this set.
	 * 
	 * @return the number of elements
	 */
	public int getNumberOfSites() {
		return nsites;
	}

	/**
	 * Get the site at the given position in the list.
	 * 
	 * @param i
	 *          the list position
	 * @return the site at position i
	 * @throws IndexOutOfBoundsException
	 */
	public Site siteAt(int i) {
		// Indexes the stored list, which may hold fewer entries than the site count.
		return sites.get(i);
	}

}
