package meme;

/**
 * 
 * A Site holds the position, score and strand of a hit on a sequence.
 * 
 */
public class Site {

	/**
	 * The initial position
	 */
	int pos;
	/**
	 * The score of this site
	 */
	double score;
	/**
	 * The strand of this site
	 */
	boolean strand;

	/**
	 * Create a Site with a given position, score and strand. The pos parameter
	 * can be a position on the minus strand or the plus strand. The calling
	 * method should be aware of this.
	 * 
	 * @param _pos
	 *          the start position
	 * @param _score
	 *          the score at this site
	 * @param _strand
	 *          the strand (true = positive, false = minus strand)
	 */
	public Site(int _pos, double _score, boolean _strand) {
		// Position is stored as given, with no check against the strand.
		pos = _pos;
		score = _score;
		strand = _strand;
	}

	/**
	 * Returns the score of this site.
	 * 
	 * @return the score
	 */
	public Float getScore() {
		// The score is kept as a double and narrowed to float here, so precision can be lost.
		return (float) score;
	}

	/**
	 * Returns the position of this site.
	 * 
	 * @return the position value
	 */
	public int getPosition() {
		return pos;
	}

}
