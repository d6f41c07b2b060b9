/*
 * Holds one motif reported by MEME: its header fields, its site strings, a log-odds matrix built
 * from them and a map from integer score thresholds to values. fillPSSM must follow setting all
 * sites, and setMaxMinThresholds must follow fillPSSM, since it scores the sites with the matrix.
 * addOcc then counts hits per threshold. recalcProbs makes those counts cumulative and divides
 * them by a text length. recalcThresholds drops redundant thresholds, and getProb looks values up.
 */
package meme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Motif {
	private String name;
	private int width;
	private float min_thresh;
	private float max_thresh;
	private String[] sites;
	private int number_sites;
	private float[][] PSSM;
	private double pseudoScore;
	private double Evalue;
	private double Pvalue;
	/**
	 * Scale factor for matrix entries. tStep is the integer spacing between thresholds.
	 */
	private static float precision = 100.0f;
	private static int tStep = 1;
	HashMap<Float,Float> probs;
	List<Float> thresholds;
	
	
	public Motif(String s) {
		// Group 1 keeps "MOTIF" plus its number as the name. The E-value in group 4 is stored as
		// both Evalue and Pvalue.
		Pattern pattern = Pattern.compile("(MOTIF\\s+\\d+)\\s+width =\\s+(\\d+)\\s+sites =\\s+(\\d+).*E-value =\\s+([0-9\\.\\-e]+).*");
		Matcher matcher = pattern.matcher(s);
		if (matcher.find()) {
			this.name = matcher.group(1);
			this.width = Integer.parseInt(matcher.group(2));
			this.number_sites = Integer.parseInt(matcher.group(3));
			this.Evalue = Double.parseDouble(matcher.group(4));
			this.Pvalue =Double.parseDouble(matcher.group(4));
			this.sites = new String[number_sites];
			this.PSSM = new float[width][4];
			this.pseudoScore = 1;
		}
		else System.exit(1);
	}

	public Motif()
	{
		this.name = "No Motif Found";
		this.width = 0;
		this.number_sites = 0;
		max_thresh = 0;
		min_thresh = 0;
		Evalue = 1;
		Pvalue = 1;
		sites = null;
		PSSM = null;
		probs = null;
		thresholds = null;
		pseudoScore = 1;
	}


	public Float getMin_thresh() {
		return min_thresh;
	}

	public void fillPSSM(double[] freqs) {
		
		double[][] counts = new double[width][4];
		PSSM = new float[width][4];
		// The pseudocount is ln of the site count, spread over the letters by background
		// frequency.
		pseudoScore = Math.log(number_sites);
		for (int i=0;i<width;i++) {
			for (int j=0; j<4;j++) counts[i][j]=0;
			for (int m=0;m<number_sites;m++) {
				switch (sites[m].charAt(i)) {
				case 'A' : counts[i][0]++; break;
				case 'C' : counts[i][1]++; break;
				case 'G' : counts[i][2]++; break;
				case 'T' : counts[i][3]++; break;
				case 'a' : counts[i][0]++; break;
				case 'c' : counts[i][1]++; break;
				case 'g' : counts[i][2]++; break;
				case 't' : counts[i][3]++; break;
				}
			}
			
			// With 10 sites, a pseudocount of ln 10 ≈ 2.303 and a frequency of 0.25: 5 hits give
			// 100·ln((5+0.576)/12.303/0.25) ≈ 59.5, and 0 hits give ≈ -167.6.
			for (int j=0; j<4;j++) PSSM[i][j]=(float) (precision*(Math.log((counts[i][j]+pseudoScore*freqs[j])/(number_sites+pseudoScore)/freqs[j])));
			
		}
		
	}

	/**
	 * min 350.7 and max 420 give thresholds 350, 351, …, 421: 72 keys, each starting at 0.
	 */
	public void setMaxMinThresholds(float minTh, float maxTh) {
		min_thresh = (float) Math.floor(minTh);
		max_thresh = maxTh+tStep;
		probs = new HashMap<Float,Float>();
		thresholds = new ArrayList<Float>();
		for (float t=min_thresh; t<=max_thresh; t=t+tStep) {  
			t = Math.round(t);
			probs.put(t, 0.0f);
			thresholds.add(t);
		}
	}

	public void setMaxMinThresholds() {
		float minTh = 1000000f;
		float maxTh = 0.0f;
		for (int i=0; i<number_sites; i++) {
			float Score = 0;
			for (int j=0;j<width;j++) Score += PSSM(j,sites[i].charAt(j));
			if (minTh > Score) minTh = Score;
			if (maxTh < Score) maxTh = Score;
		}
		maxTh = (float) Math.ceil(maxTh); // the maximum score is rounded up
		
		
		// With site scores from 900 to 1000, toSub = floor(400·900/100) = 3600. It is cut to half
		// of 900, which is 450, so the minimum becomes 450.
		double toSub = Math.floor(4*precision*minTh/(maxTh-minTh));
		if (minTh - ((float) toSub) < minTh/2) toSub = minTh/2;
		if (toSub > 500) toSub = 500;
		// The lowered minimum never goes below 300. A minimum already under 300 is raised to 300.
		if (minTh - ((float) toSub) < 300) toSub = minTh-300;
		minTh = minTh - ((float) toSub);

		setMaxMinThresholds(minTh, maxTh);
	}

	
	private double PSSM(int i, char residue) {
		return (PSSM[i][nucleotideIndex(residue)]);
	}

	/**
	 * Returns -1 for any other character, which makes the matrix lookup in PSSM(i, residue) throw.
	 */
	private int nucleotideIndex(char residue) {
		switch (residue) {
		case 'A' :return 0; 
		case 'C' :return 1; 
		case 'G' :return 2; 
		case 'T' :return 3; 
		case 'a' :return 0; 
		case 'c' :return 1; 
		case 'g' :return 2;
		case 't' :return 3;
		}
		return -1;
	}

	public float getMinThreshold() {
		return min_thresh;
	}

	public float[][] getPSSM() {
		return PSSM;
	}
	
	public String getName() {
		return name;
	}


	public List<Float> getThresholds() {
		return thresholds;
	}

	
	public float[] getThresholdsAsArray() {
		float[] thresh = new float[thresholds.size()];
		for (int i=0;i<thresholds.size();i++)
			thresh[i]=thresholds.get(i);
		return thresh;
	}

	/**
	 * A threshold not yet present starts at 1 and is inserted, keeping the list sorted.
	 */
	public void addOcc(float thresh) {
		if (probs.containsKey(thresh))
			probs.put(thresh,probs.get(thresh)+1);
		else {
			probs.put(thresh, 1.0f);
			thresholds.add(thresh);
			Collections.sort(thresholds);
		}
	}

	//normalize by text length, cumulate from max to min
	public void recalcProbs(int textLength) {


		// Runs from the top down, so each value becomes the count at that threshold or above.
		// Counts 2, 0, 3 at 10, 11, 12 become 5, 3, 3, then 0.05, 0.03, 0.03 for a text length of
		// 100.
		for (int i=thresholds.size()-1;i>0;i--) {
			float thresh1 = thresholds.get(i);
			float value = probs.get(thresh1);
			float thresh2 = thresholds.get(i-1);
			float value2 = probs.get(thresh2);
			probs.put(thresh2,value2+value);
		}
		for (int i=0;i<thresholds.size();i++) {
			float thresh1 = thresholds.get(i);
			float value = probs.get(thresh1);
			probs.put(thresh1,value/textLength);
		}
	}

	public double getProb(float f) {
		if (probs.containsKey(f)) return probs.get(f);
		else {
			// Below the minimum the value is 1. Above the maximum it is the value at the maximum
			// or one step below. Otherwise it is the value of the largest key not above f.
			if (f<min_thresh) return 1;
			if (f > max_thresh) 
				if (probs.containsKey(max_thresh)) return probs.get(max_thresh);
				else return probs.get(max_thresh-tStep);
			float closestKey = min_thresh;
			float dist = f - closestKey;
			for (float key:probs.keySet())
				if ((f-key>=0) && (f-key<=dist)) {
					dist = f - key;
					closestKey = key;
				}
			return probs.get(closestKey);
		}
	}

	public float getPrecision() {
		return precision;
	}

	public void setSite(int i, String s) {
		sites[i] = s;
	}

	// get rid of probs which are not informative
	public void recalcThresholds() {
		// Needs at least two thresholds. Index 0 and the last entry are never removed. Among the
		// others, a run of equal values keeps only its highest threshold.
		float thresh1 = thresholds.get(1);
		float value1 = probs.get(thresh1);
		for (int i=2;i<thresholds.size()-1;i++) {
			float thresh2 = thresholds.get(i);
			float value2 = probs.get(thresh2);
			if (value1 == value2) {
				thresholds.remove(thresh1);
				probs.remove(thresh1);
				i--;// the next entry has moved down to index i
			}
			thresh1 = thresh2; value1 = value2;
		}
	}

	public int getWidth() {
		return width;
	}

	public String[] getAllSites() {
		return sites;
	}

	/**
	 * True for the placeholder built by the no-argument constructor and for any motif whose matrix
	 * was never set.
	 */
	public boolean isNull() {
		if (PSSM == null) return true;
		else return false;
	}

	public void setWidth(int width) {
		this.width = width;
	}
	
	public void setPSSM(float[][] PSSM) {
		this.PSSM = PSSM;
	}
	
	public void setName(String name) {
		this.name = name;
	}

}
