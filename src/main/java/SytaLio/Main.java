/*
 * Selects the called peaks that carry a motif site near their summit. Peaks from a
 * whitespace-separated file are grouped by chromosome and floored height, and each peak's sequence
 * is filled from the genome directory. Motifs then come either from a matrix file or from MEME,
 * run on each peak's stretch near its summit. Every peak class is scanned with all motifs, using
 * each motif's minimal threshold and one shared delta. The chromosome, start, end and height of
 * each selected peak go to selected_peaks.txt in the output directory.
 */
package SytaLio;

import genome.Genome;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import meme.Meme;
import meme.Motif;
import meme.PatReader;

/**
 * Reads the called peaks and their sequences, finds the motifs with MEME or takes one from a
 * matrix file, and writes the peaks that hold a motif site near their summit.
 */
public class Main {

	public static void main(String[] args) throws IOException {
		// Four arguments are required. A fifth names a matrix file, and a sixth, read only when
		// the fifth is given, is the minimal score handed to PatReader.
		if (args.length < 4) {
			System.out.println("Usage: java -jar sytalio.jar <peaks file> <genome directory> <output directory> <delta> [<matrix file> [<minimal score>]]");
			System.exit(1);
		}
		File outputDirectory = new File(args[2]);
		outputDirectory.mkdirs();
		float delta = Float.parseFloat(args[3]);

		// peaks: chromosome, start, end, summit, height
		Output output = new Output();
		try (BufferedReader in = new BufferedReader(new FileReader(args[0]))) {
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.trim().split("\\s+");
				// Lines with fewer than five fields, such as blank ones, are skipped. A
				// non-numeric field in a kept line throws NumberFormatException.
				if (f.length >= 5)
					output.addPeak(f[0], Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]), Float.parseFloat(f[4]));
			}
		}
		Genome genome = new Genome(new File(args[1]));
		// Sequences must be filled here, before peaks.fa is written or any class is scanned,
		// because both read each peak's sequence.
		genome.setPeakSequences(output);
		List<PeakClass> peakClasses = new ArrayList<PeakClass>();
		// getValuesOfClasses spans all chromosomes, so a value absent on one chromosome gives null
		// there and is skipped. Classes are collected chromosome by chromosome, in ascending
		// value.
		for (String chr : output.getAllChromosomes())
			for (int value : output.getValuesOfClasses())
				if (output.getPeakClass(chr, value) != null)
					peakClasses.add(output.getPeakClass(chr, value));

		List<Motif> motifs;
		if (args.length > 4) {
			Motif motif = new Motif();
			PatReader reader = args.length > 5 ? new PatReader(args[4], Float.parseFloat(args[5])) : new PatReader(args[4]);
			reader.changeMotif(motif);
			motif.setName(new File(args[4]).getName());
			genome.setMotifProbabilities(motif);
			motifs = Collections.singletonList(motif);
		} else {
			if (!Meme.checkIfMEMEexists()) {
				System.out.println("meme.bin is not on the PATH");
				System.exit(1);
			}
			try (Writer out = new FileWriter(new File(outputDirectory, "peaks.fa"))) {
				for (PeakClass peakClass : peakClasses)
					out.write(peakClass.getsequencesAsString(delta));
			}
			Meme meme = new Meme(outputDirectory, "peaks.fa");
			// When MEME finds no motif, the code prints the name of an added empty motif and
			// returns, so selected_peaks.txt is not written.
			if (meme.getNumberOfMotifs() == 0) {
				meme.addVoidMotif();
				System.out.println(meme.getMotif(0).getName());
				return;
			}
			// The genome's background letter frequencies feed both the PSSMs and the second MEME
			// run.
			double[] freqs = genome.getLetterFreqs();
			meme.fillPSSM(freqs);
			meme.fillThresholds();
			for (Motif motif : meme.getMotifs())
				genome.setMotifProbabilities(motif);
			meme.secondRun(genome, freqs);
			meme.printMotifs(new File(outputDirectory, "motifs.txt"));
			motifs = meme.getMotifs();
		}

		// Each motif keeps its own minimal threshold, while every motif gets the same delta from
		// the command line.
		float[] thresholds = new float[motifs.size()];
		float[] deltas = new float[motifs.size()];
		for (int i = 0; i < motifs.size(); i++) {
			thresholds[i] = motifs.get(i).getMinThreshold();
			deltas[i] = delta;
		}
		int selected = 0, total = 0;
		try (Writer out = new FileWriter(new File(outputDirectory, "selected_peaks.txt"))) {
			for (PeakClass peakClass : peakClasses) {
				peakClass.setSelectedThreshold(thresholds);
				peakClass.setSelectedDelta(deltas);
				peakClass.selectPeaks(motifs);
				for (Peak peak : peakClass.getAllPeaks()) {
					total++;
					if (peak.isSelected()) {
						selected++;
						out.write(peak.getChromosome() + "\t" + peak.getPeakStart() + "\t" + peak.getPeakEnd() + "\t" + peak.getMaxht() + "\n");
					}
				}
			}
		}
		System.out.println("Selected " + selected + " of " + total + " peaks");
	}

}
