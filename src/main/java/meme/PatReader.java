/*
 * Loads a four-column weight matrix from a text file and hands it to a Motif. Each usable line
 * adds one value to each of four parallel lists, which are then copied into an n-by-4 array, one
 * row per line. changeMotif sets the motif's width to the row count, its thresholds to minThresh
 * and 30, and its matrix to that array.
 */
package meme;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * class for reading matrix files
 * constrained by 4 nucleotides tables
 * 
 */
public class PatReader {
	
	public ArrayList<Float> aw= new ArrayList<Float>();
	public ArrayList<Float> cw= new ArrayList<Float>();
	ArrayList<Float> gw= new ArrayList<Float>();
	ArrayList<Float> tw= new ArrayList<Float>();
	
	float[][] resmat=null;
	float minThresh=0.0f;
	
	public PatReader() {
		
	}
	
	public PatReader(String filename) {
		this();
		try (BufferedReader bin=new BufferedReader(new InputStreamReader(new FileInputStream(filename)))) {
			String s;
			while((s=bin.readLine())!=null) {
				if(s.length()==0) continue;
				String[] fields=s.split(" ");
				// Lines are split on single spaces, so "1  2 3 4" yields five fields (one empty)
				// and is skipped; a non-numeric field throws NumberFormatException uncaught.
				if(fields.length!=4) continue;
				aw.add(Float.parseFloat(fields[0]));
				cw.add(Float.parseFloat(fields[1]));
				gw.add(Float.parseFloat(fields[2]));
				tw.add(Float.parseFloat(fields[3]));
			}
		} catch (IOException e) {
			throw new RuntimeException("unable to load matrix from "+filename);
		}
		resmat=new float[aw.size()][4];
		for(int i=0;i<aw.size();i++) {
			resmat[i][0]=aw.get(i);
			resmat[i][1]=cw.get(i);
			resmat[i][2]=gw.get(i);
			resmat[i][3]=tw.get(i);
		}
	}
	
	/**
	 * minThresh is stored after loading and is read only by changeMotif.
	 */
	public PatReader(String filename, float minThresh) {
		this(filename);
		this.minThresh=minThresh;
	}
	
	public void changeMotif(Motif motif) {
		motif.setWidth(aw.size());
		motif.setMaxMinThresholds(minThresh, 30f);
		motif.setPSSM(resmat);
	}

}
