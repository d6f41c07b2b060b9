/*
 * Checks Genome against the example files. Streamed peak sequences must equal the same base ranges
 * cut from the whole chromosome, and also those set from chromosomes in memory. An empty directory
 * is refused, letter frequencies count only A, C, G and T, and motif probabilities fall as the
 * score rises. readPeaks and GENOME are shared with other test classes.
 */
package genome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import meme.FastaText;
import meme.Motif;
import meme.PatReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import SytaLio.Output;
import SytaLio.Peak;
import SytaLio.PeakClass;

public class GenomeTest {
	public static final File GENOME = new File("src/test/resources/genome");
	public static final String PEAKS = "src/test/resources/peaks.txt";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The example peaks, read as the program reads them. */
	public static Output readPeaks() throws IOException {
		Output output = new Output();
		for (String line : Files.readAllLines(new File(PEAKS).toPath())) {
			// This splits on tabs only, unlike Main's whitespace split, and every line must have
			// five fields or an index or number error is thrown.
			String[] f = line.split("\t");
			output.addPeak(f[0], Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]), Float.parseFloat(f[4]));
		}
		return output;
	}

	private static String chromosome(String chr) throws IOException {
		List<String> lines = Files.readAllLines(new File(GENOME, chr + ".fa").toPath());
		// The header line is dropped and the rest joined, so a peak's 1-based start s maps to
		// substring index s - 1.
		return String.join("", lines.subList(1, lines.size()));
	}

	@Test
	public void streamsEachPeakSequenceAndDropsChromosomesWithoutFile() throws IOException {
		Output output = readPeaks();
		new Genome(GENOME).setPeakSequences(output);

		assertEquals(2, output.getAllChromosomes().size());
		assertTrue(output.getAllChromosomes().contains("chr1") && output.getAllChromosomes().contains("chr2"));
		// Heights floor to two class values, 30 and 50. Every remaining chromosome must hold both,
		// since getPeakClass below is not null-checked.
		assertEquals("[30, 50]", output.getValuesOfClasses().toString());
		int peaks = 0;
		for (String chr : output.getAllChromosomes())
			for (int value : output.getValuesOfClasses())
				for (Peak peak : output.getPeakClass(chr, value).getAllPeaks()) {
					assertEquals(chromosome(chr).substring(peak.getPeakStart() - 1, peak.getPeakEnd()), peak.getSequence());
					peaks++;
				}
		assertEquals(13, peaks);
	}

	@Test
	public void sequencesFromChromosomesInMemoryMatchStreamed() throws IOException {
		Genome genome = new Genome(GENOME);
		Output streamed = readPeaks();
		genome.setPeakSequences(streamed);
		Output inMemory = readPeaks();
		for (String chr : streamed.getAllChromosomes())
			for (int value : streamed.getValuesOfClasses()) {
				PeakClass peakClass = inMemory.getPeakClass(chr, value);
				// Sequences set from chromosomes in memory must match the streamed ones index by
				// index, which also needs both Outputs to order their peaks the same way.
				peakClass.setSequences(genome);
				for (int i = 0; i < peakClass.getSize(); i++)
					assertEquals(streamed.getPeakClass(chr, value).getPeakAt(i).getSequence(), peakClass.getPeakAt(i).getSequence());
			}
	}

	@Test
	public void readsOverlappingPeaksInStartOrderAndAPeakEndingOnTheLastBase() throws IOException {
		Output output = new Output();
		output.addPeak("chr1", 101, 200, 151, 50f);
		output.addPeak("chr1", 2301, 2400, 2351, 50f); // ends on the chromosome's last base
		output.addPeak("chr1", 151, 250, 201, 50f); // overlaps the first
		Genome genome = new Genome(GENOME);
		genome.setPeakSequences(output);
		PeakClass peakClass = output.getPeakClass("chr1", 50);
		// The expected order is by start, though the overlapping peak at 151 was added last.
		int[] starts = { 101, 151, 2301 };
		// Round 0 checks the streamed sequences, and round 1 checks the ones set again by
		// setSequences at the end of round 0.
		for (int round = 0; round < 2; round++) {
			for (int i = 0; i < starts.length; i++) {
				Peak peak = peakClass.getPeakAt(i);
				assertEquals(starts[i], peak.getPeakStart());
				assertEquals(chromosome("chr1").substring(peak.getPeakStart() - 1, peak.getPeakEnd()), peak.getSequence());
			}
			peakClass.setSequences(genome); // the second round reads them from the chromosome in memory
		}
	}

	@Test
	public void emptyGenomeDirectoryIsRefused() {
		try {
			new Genome(tmp.getRoot());
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().startsWith("Directory is empty"));
			return;
		}
		throw new AssertionError("no error for an empty directory");
	}

	@Test
	public void letterFrequenciesCountOnlyACGT() throws IOException {
		File file = new File(tmp.getRoot(), "chrX.fa");
		// Lower-case a counts as A and N is ignored, leaving seven counted letters: A 3, C 2, G 1
		// and T 1.
		Files.write(file.toPath(), ">chrX\nAAaC\nCGTN\n".getBytes());
		double[] expected = { 3 / 7.0, 2 / 7.0, 1 / 7.0, 1 / 7.0 };
		assertArrayEquals(expected, new Genome(tmp.getRoot()).getLetterFreqs(), 1e-6);
		// FastaText on the same file must give the same frequencies as Genome.
		assertArrayEquals(expected, new FastaText(file).getLetterFreqs(), 1e-6);
	}

	@Test
	public void motifProbabilitiesFallAsTheScoreRises() {
		Motif motif = new Motif();
		new PatReader("src/test/resources/motif.txt", 0).changeMotif(motif);
		new Genome(GENOME).setMotifProbabilities(motif);

		// The expected values fit a chance of scoring at least the given value: 1 at -1, then
		// strictly falling through 0, 6 and 14 while staying above 0.
		assertEquals(1.0, motif.getProb(-1), 0);
		assertTrue(motif.getProb(0) < 1);
		assertTrue(motif.getProb(0) > motif.getProb(6));
		assertTrue(motif.getProb(6) > motif.getProb(14));
		assertTrue(motif.getProb(14) > 0);
	}

}
