/*
 * Runs an external MEME binary as a child process on a FASTA file in the output directory and
 * builds Motif objects from its text output. A MOTIF header line opens a motif, each following
 * site line adds a site string to the latest one, and a line starting with Stopped fixes the motif
 * count. Callers then fill each PSSM and its thresholds from background letter frequencies.
 * secondRun repeats the search up to twice on files that hold only the sequences a motif's PWM
 * does not hit, each round filtering the previous round's file. It adds any new motif and deletes
 * those temporary files.
 */
package meme;

import genome.Genome;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.zalrilor.common.FastaCharSequenceReader;
import ru.zalrilor.common.ListCharSequence;
import ru.zalrilor.pwm.Pwm;
import ru.zalrilor.pwm.scanner.PwmScannerNaive;

public class Meme {
	
	/**
	 * Set when the MEME process writes anything to its error stream. The constructor turns it into
	 * a RuntimeException once the output has been read.
	 */
	boolean err = false;
	String nameOfFileWithSeqs;
	/**
	 * Suffix of the temporary FASTA files that secondRun writes. Each name gets a number from 0 to
	 * 999 in front.
	 */
	String nameOfSecondFileWithSeqs = "tmp.txt";
	List<Motif> myMotifs;
	/**
	 * Assigned only when a Stopped line is read, so it stays 0 if MEME never prints one. The index
	 * getters and fill loops use this count, not myMotifs.size().
	 */
	int NumberOfMotifs;
	File outputdirectory;
	
	public Meme(File outputdirectory, String nameOfFileWithFastaSeqs) {
		nameOfFileWithSeqs = nameOfFileWithFastaSeqs;
		myMotifs = new ArrayList<Motif>();
		this.outputdirectory = outputdirectory;
		try {
			System.out.println("Running MEME\nThis can take some time. Please wait.\n");

			String command;
			String OS = System.getProperty("os.name");
			if (OS.contains("Windows")) //Running on windows
				command = "meme.bin.exe" + "§" + outputdirectory + "\\" + nameOfFileWithSeqs + "§" + "-revcomp§-dna§-mod§zoops§-nmotifs§" +
				"1§-evt§0.1§-minw§7§-maxw§24§-text§-maxsize§700000§-nostatus";
			else command = "meme.bin" + "§" + outputdirectory + "/" + nameOfFileWithSeqs + "§" + "-revcomp§-dna§-mod§zoops§-nmotifs§" +
				"1§-evt§0.1§-minw§7§-maxw§24§-text§-maxsize§700000§-nostatus";
			// Splitting on '§' yields the program name and one argument per token, so a path that
			// contains spaces stays a single argument.
			Process process = new ProcessBuilder(command.split("§")).start(); 
			
			BufferedReader results = new BufferedReader(new InputStreamReader(process.getInputStream())); //to get results
			String s;
			int countSites = 0;
			// pattern to find nucleotide sequences of motif sites
			// 0001.0004:4-18   -    130  1.45e-07  ATA CAACTGACGTT TT        181  1.45e-07
			Pattern pattern = Pattern.compile("\\.*\\:\\d+\\-\\d+\\s+[+-]\\s+\\d+\\s+([0-9\\.e-]+)\\s+\\S*\\s(\\S+)\\s.*");
			while ((s = results.readLine()) != null) {
				if (s.matches("MOTIF.*")) {
					System.out.println("MEME found a new motif\n" + s);
					// Any line starting with MOTIF goes to the Motif constructor, which ends the
					// program with System.exit(1) if it cannot parse width, sites and E-value.
					// Resetting countSites restarts site indexes at 0 for each motif.
					myMotifs.add(new Motif(s));
					countSites = 0;
				}
				if (s.matches("Stopped.*")) { 
					NumberOfMotifs = myMotifs.size();
					System.out.println("MEME " + s);
					break;
				}
				Matcher matcher = pattern.matcher(s);
				if (matcher.find()) {
					Float pVal = Float.parseFloat(matcher.group(1));				
					String instance = matcher.group(2);
					System.out.println("site " + countSites + ":" + instance + " " + pVal );
					// The site goes into the latest motif at the running index. That index must
					// stay below the site count from the motif's header, which sized its array.
					myMotifs.get(myMotifs.size()-1).setSite(countSites, instance);
					countSites++;
				}
			}
			// to check if there were errors
			BufferedReader errors = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			// The error stream is read only after standard output is done, and any line at all
			// marks the run as failed.
			while ((s = errors.readLine()) != null) {
				System.out.println(s);
				err = true;
			}
			results.close();
			errors.close();
			process.waitFor();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		// Thrown outside the try block, so this exception is not wrapped.
		if (err) throw new RuntimeException("Errors executing MEME");
	}
	
	public int getNumberOfMotifs() {
		return NumberOfMotifs;
	}
	
	public float[][] getPSSM(int i) {
		// Indexes at or past NumberOfMotifs return null, which includes motifs added by
		// addVoidMotif.
		if (i >= NumberOfMotifs) return null;
		return myMotifs.get(i).getPSSM();
	}
	
	public String getName(int i) {
		if (i >= NumberOfMotifs) return null;
		return myMotifs.get(i).getName();
	}
	
	/**
	 * No range check is made. The float threshold is boxed, so the result is never null.
	 */
	public Float getMinThreshold(int i) {
		return myMotifs.get(i).getMin_thresh();
	}
	
	/**
	 * Must run before fillThresholds, because thresholds are found by scoring each site with the
	 * PSSM.
	 */
	public void fillPSSM(double[] letterFreqs) {
		for (int i=0;i<NumberOfMotifs;i++) 
			myMotifs.get(i).fillPSSM(letterFreqs);
	}

	public void fillThresholds() {
		for (int i=0;i<NumberOfMotifs;i++) 
			myMotifs.get(i).setMaxMinThresholds();
	}
	
	public Motif getMotif(int i) {
		return myMotifs.get(i);
	}
	
	// returns the number of motifs found besides the first one
	public int secondRun(Genome genome, double[] letterFreqs) {
		// When the first run found several motifs, all but the first are dropped before searching
		// further.
		if (!checkIfOneMotif()) discardSecondMotif();
		try {
			List<String> filesToDelete = new ArrayList<String>();  // list of all temporary files to delete later
			final int maxNumberOfAdditionalRounds = 2;
			for (int round = 0; round < maxNumberOfAdditionalRounds; round++) {
				//putting random number before the name of the temporary file
				int randD = (int) (Math.random() * 1000);
				String nameOfNewFileWithSeqs = randD+nameOfSecondFileWithSeqs;
				filesToDelete.add(nameOfNewFileWithSeqs);
				// Round 0 removes sequences hit by the first motif from the original file. Round 1
				// removes those hit by the motif found in round 0, from the round 0 file, because
				// this call repoints nameOfFileWithSeqs.
				createFileWOsequencesContainingMotif(round, nameOfNewFileWithSeqs);
				System.out.println("Running MEME to find other motifs\n");
				String command;
				
				String OS = System.getProperty("os.name");
				// Same options as the first run, except an E-value threshold of 0.5 instead of 0.1
				// and a maximum dataset size of 500000 instead of 700000.
				if (OS.contains("Windows"))
					command = "meme.bin.exe" + "§" + outputdirectory + "\\" + nameOfNewFileWithSeqs + "§" + "-revcomp§-dna§-mod§zoops§-nmotifs§" +
					"1§-evt§0.5§-minw§7§-maxw§24§-text§-maxsize§500000§-nostatus";
				else command = "meme.bin" + "§" + outputdirectory + "/" + nameOfNewFileWithSeqs + "§" + "-revcomp§-dna§-mod§zoops§-nmotifs§" +
					"1§-evt§0.5§-minw§7§-maxw§24§-text§-maxsize§500000§-nostatus";
				Process process = new ProcessBuilder(command.split("§")).start(); 
				
				BufferedReader results = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String s;
				Pattern pattern = Pattern.compile("\\.*\\:\\d+\\-\\d+\\s+[+-]\\s+\\d+\\s+([0-9\\.e-]+)\\s+\\S*\\s(\\S+)\\s.*");
				int countSites = 0;
				while ((s = results.readLine()) != null) {
					Matcher matcher = pattern.matcher(s);
					if (matcher.find()) {
						Float pVal = Float.parseFloat(matcher.group(1));				
						String instance = matcher.group(2);
						System.out.println("site " + countSites + ":" + instance + " " + pVal );
						myMotifs.get(myMotifs.size()-1).setSite(countSites, instance);
						countSites++;
					}
					if (s.matches("MOTIF .*")) {
						System.out.println("MEME found a new motif\n" + s);
						myMotifs.add(new Motif(s));
						countSites=0;
					}
					if (s.matches("Stopped.*")) {		
						NumberOfMotifs = myMotifs.size();
						System.out.println("MEME " + s);
						// No sites were counted for the latest motif, which includes the case
						// where no motif was found. Setting round to the maximum ends the loop
						// after this pass.
						if (countSites == 0) round=maxNumberOfAdditionalRounds;
						break;
					}
				}
				// The order matters: the PSSM first, then thresholds that score sites with it,
				// then the genome's probabilities for the motif.
				if (countSites > 0) {
					int lastMotifIndex = myMotifs.size()-1;		
					getMotif(lastMotifIndex).fillPSSM(letterFreqs);   // calculate the PSSM for a new motif
					getMotif(lastMotifIndex).setMaxMinThresholds();
					genome.setMotifProbabilities(getMotif(lastMotifIndex));
				}
				BufferedReader errors = new BufferedReader(new InputStreamReader(process.getErrorStream()));
				while ((s = errors.readLine()) != null) {
					System.out.println(s);
					err = true;
				}
			}
			// let's delete all temporary files here.
			for (String fileNameToDelete : filesToDelete) {
				File fileToDelete = new File(outputdirectory, fileNameToDelete);
			    if (!fileToDelete.exists()) {
			      throw new IllegalArgumentException("Delete: no such file or directory: " + fileToDelete);
			    }
			    if (!fileToDelete.canWrite()) {
			      throw new IllegalArgumentException("Delete: write protected: " + fileToDelete);
			    }
			    if (fileToDelete.isDirectory()) {
			      String[] files = fileToDelete.list();
			      if (files.length > 0) {
			        throw new IllegalArgumentException("Delete: directory not empty: " + fileToDelete);
			      }
			    }
			    boolean success = fileToDelete.delete();
			    if (!success) {
			      throw new IllegalArgumentException("Delete: deletion failed");
			    }
			}
			
			// Returns the number of motifs besides the first: three motifs give 2.
			if (myMotifs.size() < 2) return 0;
			else return myMotifs.size()-1;
			
		} catch (IOException e) {
			e.printStackTrace();
			// An I/O error in a round skips the deletion loop and reports 0.
			return 0;
		}
	}
	
	/**
	 * Writes to Filename, in outputdirectory, each sequence of the current input file in which
	 * motif motifNumber's PWM, at the motif's minimum threshold, finds no site. That file then
	 * becomes the input for later runs.
	 */
	private void createFileWOsequencesContainingMotif(int motifNumber, String Filename) throws IOException {
		//Create file 
		File newFile = new File(outputdirectory, Filename);
		FileWriter fstream = new FileWriter(newFile);
		BufferedWriter out = new BufferedWriter(fstream);
		FastaCharSequenceReader reader = new FastaCharSequenceReader(new File(outputdirectory, nameOfFileWithSeqs));
		ListCharSequence seqsC = null;
		try {
			seqsC = reader.getSeqList();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		PwmScannerNaive scanner = new PwmScannerNaive();
		scanner.setPwm(new Pwm(getPSSM(motifNumber), getName(motifNumber)));
		// The probability at the minimum threshold is passed only when probs exists and has that
		// key. getMin_thresh boxes a primitive, so its null check always passes.
		if (myMotifs.get(motifNumber).probs != null && myMotifs.get(motifNumber).getMin_thresh() != null && 
			myMotifs.get(motifNumber).probs.get(myMotifs.get(motifNumber).getMin_thresh()) != null)
			scanner.setPwmProb(myMotifs.get(motifNumber).probs.get(myMotifs.get(motifNumber).getMin_thresh()));
		scanner.setMinThreshold(getMinThreshold(motifNumber));
		for (int i=0;i<seqsC.getSize();i++) {
			ru.zalrilor.common.CharSequence seqC = (ru.zalrilor.common.CharSequence) seqsC.getSequence(i);
			scanner.setSequence(seqC);
			if (scanner.scanToSample().getNumberOfSites() == 0) { //scanning the sequence, if there is some - it will be discarded
				out.write(">" + seqsC.getName(i) + "\n"); // output name of a sequence
				char[] nucleoSequence = seqsC.getSeqArr(i);
				// Characters equal to (char) 0 are not written.
				for (int j=0;j<nucleoSequence.length;j++) //print it
					if (nucleoSequence[j] != (char) 0)
						out.write(nucleoSequence[j]);
				out.write("\n");	
			}
		}
		out.close();
		nameOfFileWithSeqs = Filename; // renaming the name of file with seqs
	}
	
	private void discardSecondMotif() {
		// if there are more than one motif, then it's better to remove all except the first one, 
		// because only that is responsible for activation, other may have been found 
		//due to the fact that they exist in sequences with first motif
		for (int i=NumberOfMotifs-1;i>0;i--)
			myMotifs.remove(i);
		NumberOfMotifs = 1;		
	}
	
	private boolean checkIfOneMotif () {
		if (NumberOfMotifs == 1) return true;
		return false;
	}
	
	public List<Motif> getMotifs() {
		return myMotifs;
	}
	
	/**
	 * Writes each motif, numbered from 1, followed by its site strings one per line. No matrix is
	 * written.
	 */
	public void printMotifs(File file) {
		try {
			// Create file 
			FileWriter fstream = new FileWriter(file);
			BufferedWriter out = new BufferedWriter(fstream);
			int mcount = 0;
			out.write("MOTIFS:\n\n********************************************\n\n");  // only instances are written
			for (Motif motif : myMotifs) {
				mcount++;
				out.write("MOTIF " + mcount + "\n\n");
				for  (String site : motif.getAllSites()) 
					out.write(site + "\n");
			}
			
			//Close the output stream 
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static boolean checkIfMEMEexists() {
		String command;
		String OS = System.getProperty("os.name");
		if (OS.contains("Windows")) //Running on windows
			command = "meme.bin.exe";
		else command = "meme.bin";
		ProcessBuilder pb = new ProcessBuilder(command);
		// Merging the error stream into standard output lets usage text printed on either stream
		// be seen.
		pb.redirectErrorStream(true);
		try {
			Process process = pb.start();
			BufferedReader results = new BufferedReader(new InputStreamReader(process.getInputStream())); //to get results
			String s;
			boolean MEMEfound = false;
			while ((s = results.readLine()) != null)
				if (s.contains("USAGE")) MEMEfound = true;
			// True only if some output line contains USAGE. A binary that cannot be started raises
			// IOException and yields false.
			if (MEMEfound) return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void addVoidMotif() {
		// The placeholder has a null PSSM and no sites. NumberOfMotifs is not changed, so the
		// index getters treat it as out of range.
		myMotifs.add(new Motif());
	}

}
