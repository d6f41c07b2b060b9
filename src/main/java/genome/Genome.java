package genome;

import SytaLio.Output;
import SytaLio.Peak;
import SytaLio.PeakClass;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import meme.Motif;

import ru.zalrilor.common.ByteSequence;
import ru.zalrilor.common.FastaCharSequenceReader;
import ru.zalrilor.pwm.Pwm;
import ru.zalrilor.pwm.scanner.PwmScannerNaive;

/**
 * Class representation of the genome
 */

public class Genome {
	List<String> chrNames;									// names of chromosomes
	List<ByteSequence >chrSeqs = null;						// chromosome sequences
	int numberOfChromosomes=0;								// number of chromosomes in the genome
	Organism organism = null;								// organism
	Collection<String> chrFiles;							// names of the files containing the chromosome sequences
	File genomeDirectory;									// folder containing the chromosome sequences

	/**
	 * Public constructor
	 */
	public Genome(File genomeDirectory) {
		this();
		this.genomeDirectory = genomeDirectory;

		String[] files = null;
		if (genomeDirectory.isDirectory()) {
			files = genomeDirectory.list();
			if (files.length == 0) {
				throw new IllegalArgumentException("Directory is empty: " + genomeDirectory);
			}
		} else {
			throw new IllegalArgumentException("Not a directory: " + genomeDirectory);
		}
		for(String file: files){
			// Any name containing ".fa" or "chr" counts as a chromosome file; the name is cut from
			// ".fa" on.
			if(file.contains(".fa") || file.contains("chr")){
				chrFiles.add(file);
				String tmp = file.replaceAll(".fa.*","");
				this.chrNames.add(tmp);
				this.numberOfChromosomes++;

			}
		}
		
	}
	public Genome (){
		this.chrNames = new ArrayList<String>();
		this.chrSeqs = new ArrayList<ByteSequence>();
		this.numberOfChromosomes = 0; 
		this.chrFiles = new ArrayList<String>();
	}

	/**
	 * Return the name of the FASTA file given the name of chromosome
	 * @param chrom name of a chromosome
	 * @return name of a file containing the chromosome chrom
	 */
	public String getFilename (String chrom) {
		
		for (String s : chrFiles) {
			// Strips the same suffix as the constructor so lookups match the stored chromosome
			// names.
			String tmp = s.replaceAll(".fa.*","");
			if (chrom.compareTo(tmp) == 0) {
				return s;
			}
		}
		return null;
	}

	/**
	 * Return the number of chromosomes in the genome
	 * @return number of chromosomes in the genome
	 */
	public int getNumberOfChromosomes() {
		 return this.numberOfChromosomes;
	}

	/**
	 * Set the sequence of a peak from the stored chromosome sequences
	 * @param peak peak whose sequence is set
	 */
	public void setPeakSequences(Peak peak) {
		String chr = peak.getChromosome();
		ByteSequence bs = getByteStringFromChrom(chr);
		
		int startPos = peak.getPeakStart();
		int length = peak.getSequenceLength();
		
		String SubString = bs.getSubString(startPos, length);
		peak.setSequence(SubString);
		
				
	} 
	
	private ByteSequence getByteStringFromChrom(String chr) {
		//retrieve the chromosome index
		
		int number=0;
		for(String name: chrNames){
			if (chr.compareToIgnoreCase(name) == 0){ 
				break;
			}
			else {
				number++;
			}
		}
		// No name matched; callers receive null for an unknown chromosome.
		if (number == this.chrNames.size()) return null;
		
		// The chromosome is read the first time it is asked for, and kept for later peaks.
		while (chrSeqs.size() <= number) chrSeqs.add(null);
		if (chrSeqs.get(number) == null) {
			try {
				char[] seq = new FastaCharSequenceReader(new File(genomeDirectory, getFilename(chrNames.get(number)))).getSequence().getSequence();
				chrSeqs.set(number, new ByteSequence(chrNames.get(number), new String(seq).getBytes()));
			} catch (IOException e) {
				e.printStackTrace();
				System.exit(1);
			}
		}
		return chrSeqs.get(number);
	}

	/**
	 * Set the probabilities of a motif
	 * @param motif motif
	 */

	public void setMotifProbabilities( Motif motif)  {

		// Only the first listed chromosome is scanned, so probabilities rest on that one file.
		String chrom = chrNames.get(0);

		String f = getFilename(chrom);
		File f0 = new File(genomeDirectory,f);
		FastaCharSequenceReader r = new FastaCharSequenceReader(f0);
		ru.zalrilor.common.CharSequence seq = null;
		try {
			seq = r.getSequence();
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		}


		int total_text_length = 0;
		PwmScannerNaive scanner = new PwmScannerNaive();
		scanner.setPwm(new Pwm(motif.getPSSM(), motif.getName()));
		scanner.setSequence(seq);
		scanner.setMinThreshold(motif.getMinThreshold());
		int text_length = scanner.scanToProb(motif);
		total_text_length += text_length; //assuming all sites are inside sequence
		System.gc();


		motif.recalcProbs(total_text_length);
		motif.recalcThresholds();
	}

	public double [] getLetterFreqs() {

		double [] freq = new double [4];

		String chrom = chrNames.get(0);
		String f = getFilename(chrom);
		File f0 = new File(genomeDirectory,f);
		// Caps the sample at one million lines of the first chromosome file.
		int nrOfLines = 1000000;
		StringBuffer buf = null;
		try {
			LineNumberReader sequenceReader = new LineNumberReader(new FileReader(f0)); 
			buf = new StringBuffer();
			if (sequenceReader.ready()) {
				sequenceReader.readLine();//skip the FASTA header
			}
			while (sequenceReader.ready() && nrOfLines > 0){
				buf.append(sequenceReader.readLine().toUpperCase());
				nrOfLines--;
			}
			sequenceReader.close();
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		}
		
		float count_a = 0, count_c = 0, count_g = 0, count_t = 0, total_count;
		
		for(int i = 0; i < buf.length(); i++){

			// Counts only upper-case A, C, G, T; N and other letters are left out of the total.
			if (buf.charAt(i) == 'A') count_a++;
			else if (buf.charAt(i) == 'C') count_c++;
			else if (buf.charAt(i) == 'G') count_g++;
			else if (buf.charAt(i) == 'T') count_t++;
		
		}
		
		// If no base is counted this is zero and every frequency becomes NaN.
		total_count = count_a + count_c + count_g + count_t;
		freq[0] = count_a / total_count;
		freq[1] = count_c / total_count;
		freq[2] = count_g / total_count;
		freq[3] = count_t / total_count;
		
		
		return freq;
	}

	public void setPeakSequences(Output output) throws IOException {
		// Skipping relies on every sequence line but the last having this length and a single
		// line-feed ending.
		int lineLength;//length of line containing sequence (except last) supposed to be all same 
		
		
		for(String chr: chrNames){

			String f = getFilename(chr);
			File f0 = new File(genomeDirectory,f);
			System.out.println("Setting peak sequences for " + chr);
			
			LineNumberReader reader= new LineNumberReader(new FileReader(f0)); 		
			//check fasta format and identify the line length;
			String s=null;
			output.setTruePeakSequencesAreSet(chr);
			if (reader.ready()) 
			{
				s=reader.readLine();//first line
				if (!s.contains(">"))
					{
					      System.err.println(f + " must be in FASTA format");
					      System.exit(1);
				}			
			}
			
			// Read only to learn the line length; the reader is reopened per class before peaks
			// are read.
			s=reader.readLine();//second line
			lineLength=s.length();
			
		
				
			for (int i:output.getValuesOfClasses()) {
				PeakClass pk=output.getPeakClass(chr, i);
			
				if (pk==null) continue;//no peakClass for such i
		
				// Reopened for each class because its peaks are read in ascending start order from
				// the file top.
				reader.close();
				reader=new LineNumberReader(new FileReader(f0)); 		
				reader.readLine();// read first line of sequence, then all positions move to lineLength*i+i (i is current line)
				
				int totalSymbolsRead=0;
				for (Peak peak:pk.getAllPeaks())
					{	
					int c=0;
					int cEol=10;//end of line
					int start=peak.getPeakStart();
					int end=peak.getPeakEnd();			
					if (start<=totalSymbolsRead)//an overlapping peak starts in bases already read: read again from the top
					{
						reader.close();
						reader=new LineNumberReader(new FileReader(f0));
						reader.readLine();
						totalSymbolsRead=0;
					}
						
					// Counts sequence symbols only, so start is the 1-based position in the
					// chromosome, header and line breaks left out.
					while(totalSymbolsRead<start)
					{
						c=reader.read();//c is only one symbol, when it is eol because we need start at new line
					
						if (c!=cEol)totalSymbolsRead++;		
							else
							{
								// On each line-feed, whole lines before start are skipped in one
								// call. Example: lineLength 60, read 60, start 200 skips
								// (200-60-1)/60 = 2 lines, 122 bytes.
								int linesLeft=(start-totalSymbolsRead-1)/lineLength;//why -1? if start is first on  line, we need to do one more jump
								reader.skip( linesLeft*(lineLength+1));//eol symbol also!!
								totalSymbolsRead+=linesLeft*lineLength;
							}
					}
			
					
					StringBuffer sb=new StringBuffer();
					// The last character read in the loop is the peak's first base; when start is
					// 0 the loop never runs and c is still 0.
					sb.append((char)c);//c is now the first symbol it must be no eol
					// Reads end-start more bases, so the sequence spans start to end inclusive;
					// line-feeds do not count.
					for (int j=0;j<(end-start);j++)
					{	char cReader=(char)reader.read();
						if (cReader=='\n') {j--;continue;}
					sb.append( cReader );
					totalSymbolsRead++;
					}	
			
					peak.setSequence(sb.toString().toUpperCase());
				}		
			}
			reader.close();
		}
				
	
	// Copied into a new list because chromosomes may be removed from output while iterating.
	List<String> ChrNameList=new ArrayList<String>(output.getAllChromosomes());
	for (String chr:ChrNameList)
	{
		// Chromosomes with no matching genome file never had sequences set and their peaks are
		// dropped.
		if (!output.isPeakSequencesAreSet(chr))
		{
			output.removePeaksAtChromosome(chr);
		}
	}

	}
	
}
