package ru.zalrilor.pwm.scanner;

import meme.Motif;
import meme.Sample;
import meme.Site;
import ru.zalrilor.common.CharSequence;
import ru.zalrilor.pwm.Pwm;

/**
 * Scores every window of a sequence with a Pwm on both strands. A window's score is the sum of
 * its letters' entries; the reverse strand scores the window's reverse complement, and the window
 * keeps the better of the two. Windows holding a letter other than A, C, G, T are not scored.
 */
public class PwmScannerNaive {
	private Pwm pwm;
	private float minThreshold;
	private CharSequence sequence;
	private Float pwmProb = null;

	public void setPwm(Pwm pwm) {
		this.pwm = pwm;
	}

	public void setMinThreshold(float minThreshold) {
		this.minThreshold = minThreshold;
	}

	public void setSequence(CharSequence sequence) {
		this.sequence = sequence;
	}

	/**
	 * The chance that a window scores at or above the minimum threshold, for the sample's p-value.
	 */
	public void setPwmProb(float pwmProb) {
		this.pwmProb = pwmProb;
	}

	/**
	 * One Site per window scoring at or above the minimum threshold, at the offset of the
	 * window's first letter, in position order.
	 */
	public Sample scanToSample() {
		Sample sample = new Sample();
		int scored = scan(sample, null);
		// The p-value is computed only after setPwmProb has been called.
		if (pwmProb != null)
			sample.calculatePvalue(scored, (double) pwmProb);
		return sample;
	}

	/**
	 * Adds each window scoring at or above the minimum threshold to the motif, by its score
	 * rounded down, and returns the number of windows scored.
	 */
	public int scanToProb(Motif motif) {
		return scan(null, motif);
	}

	private int scan(Sample sample, Motif motif) {
		float[][] matrix = pwm.getMatrix();
		char[] seq = sequence.getSequence();
		int width = matrix.length;
		int scored = 0;
		// Only windows that lie wholly inside the sequence are scored, so a sequence shorter than
		// the matrix scores none.
		for (int pos = 0; pos + width <= seq.length; pos++) {
			float forward = 0, reverse = 0;
			int j = 0;
			for (; j < width; j++) {
				// Lowercase letters score the same as uppercase ones.
				int letter = "ACGT".indexOf(Character.toUpperCase(seq[pos + j]));
				if (letter < 0)
					break;
				forward += matrix[j][letter];
				// Position j on the forward strand is position width-1-j on the reverse strand.
				// With ACGT order, 3-letter swaps A with T and C with G.
				reverse += matrix[width - 1 - j][3 - letter];
			}
			// A letter outside ACGT ends the window early, and that window is not counted in
			// scored.
			if (j < width)
				continue;
			// Windows below the threshold are still counted, because this count is the number of
			// trials for the p-value.
			scored++;
			float score = Math.max(forward, reverse);
			if (score < minThreshold)
				continue;
			if (sample != null)
				sample.incrNSites(new Site(pos, score, forward >= reverse));
			else
				motif.addOcc((float) Math.floor(score));
		}
		return scored;
	}

}
