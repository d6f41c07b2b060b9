/*
 * Reads FASTA text from a reader into a map from each full header line, with its leading '>', to
 * that record's sequence lines joined together. It also keeps every line, newline-terminated, in
 * one buffer. While reading it counts A, C, G and T in either case over all sequence lines, then
 * turns the counts into fractions of their sum. The file constructors only open a reader and
 * delegate, and the getters hand out the map and the frequency array themselves.
 */
package meme;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Set;

public class FastaText {
	/**
	 * Slots are A, C, G, T. After construction each slot holds a fraction: 30 A, 20 C, 20 G and 30
	 * T give 0.3, 0.2, 0.2, 0.3.
	 */
	double[] letterFrequencies = new double[4];
	HashMap<String,String> text;
	StringBuilder allText;
	int totalLength;
	public FastaText(BufferedReader br) {
		for (int i=0;i<4;i++) letterFrequencies[i] =0.0;
		allText = new StringBuilder();
		text = new HashMap<String,String>();
		String name = null;
		try {
			while (br.ready()) {
				String s = br.readLine();				
				allText.append(s + "\n");
				// A header line starts an empty entry, and a repeated header resets its entry to
				// empty.
				if (s.matches(">.*")) {					
					name = new String(s);
					text.put(name, "");
				}
				else {	
					text.put(name, text.get(name)+s);
					char[] subtext = s.toCharArray();
					// Letters other than A, C, G and T are kept in the sequence but left out of
					// the counts and the total.
					for (int i=0;i<s.length();i++) {						
						switch (subtext[i]) {
							case 'A' : letterFrequencies[0] += 1; break;
							case 'a' : letterFrequencies[0] += 1; break;
							case 'C' : letterFrequencies[1] += 1; break;
							case 'c' : letterFrequencies[1] += 1; break;
							case 'G' : letterFrequencies[2] += 1; break;
							case 'g' : letterFrequencies[2] += 1; break;
							case 'T' : letterFrequencies[3] += 1; break;
							case 't' : letterFrequencies[3] += 1; break;
						}
					}
				}
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		totalLength = 0;
		for (int i=0;i<4;i++) totalLength+=letterFrequencies[i];
		// If no A, C, G or T was read, totalLength is 0 and each slot becomes NaN (0.0/0).
		for (int i=0;i<4;i++) letterFrequencies[i] = letterFrequencies[i]/totalLength;
	}

	public FastaText(String fileName) throws FileNotFoundException {
		this(new BufferedReader(new FileReader(fileName)));
	}
	
	public FastaText(File file) throws FileNotFoundException{
		this(new BufferedReader(new InputStreamReader(new BufferedInputStream(new FileInputStream(file)))));
	}

	public int getNumberOfSeqs() {
		return text.size();
	}
	
	public Set<String> getNames() {
		return text.keySet();
	}
	
	public char[] getSeq(String seqName) {
		return text.get(seqName).toCharArray();
	}
	
	public double[] getLetterFreqs(){
		return letterFrequencies;
	}
}
