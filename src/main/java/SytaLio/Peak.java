package SytaLio;

/**
 * One called peak: its chromosome, its first and last base (1-based, inclusive), its summit and
 * its height, the read coverage at the summit.
 */
public class Peak {
	private float maxht;
	private String chromosome;
	private int start;
	private int end;
	private int mPos;
	private String sequence;
	private boolean selected = false;

	public Peak(float height, String chr, int start, int end, int mPos) {
		this.maxht = height;
		this.chromosome = chr;
		this.start = start;
		this.end = end;
		this.mPos = mPos;
	}

	public String getChromosome() {
		return chromosome;
	}

	public int getPeakStart() {
		return start;
	}

	public int getPeakEnd() {
		return end;
	}

	public float getMaxht() {
		return maxht;
	}

	public int getSequenceLength() {
		// Start and end are both inclusive, so 101..200 gives a length of 100.
		return end - start + 1;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getSequence() {
		return sequence;
	}

	/**
	 * The stretch of the sequence whose coverage lies within delta of the height.
	 */
	public String getSequence(float delta) {
		// The sequence must be set first. When no offset lies within delta of the height, the
		// result is "".
		int from = 0, to = sequence.length();
		while (from < to && maxht - getCoverageAt(from) > delta)
			from++;
		while (to > from && maxht - getCoverageAt(to - 1) > delta)
			to--;
		return sequence.substring(from, to);
	}

	public void selectPeak() {
		selected = true;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Coverage at offset i from the start: it rises linearly from the borders to the height at the
	 * summit, and is 0 outside the peak.
	 */
	public float getCoverageAt(int i) {
		int p = start + i;
		if (p < start || p > end)
			return 0;
		if (p <= mPos)
			return maxht * (p - start + 1) / (mPos - start + 1);
		return maxht * (end - p + 1) / (end - mPos + 1);
	}

}
