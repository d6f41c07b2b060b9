/*
 * Checks Meme on the example peaks. The setup writes each peak class's stretch near the summit, at
 * delta 10, to peaks.fa, runs Meme on it, then fills the PSSMs from the genome's letter
 * frequencies and then the thresholds. The tests check the first motif's sites, PSSM, threshold
 * and printed output, and then the second run's motif and the cleanup of its files.
 */
package meme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import genome.Genome;
import genome.GenomeTest;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import SytaLio.Output;

/** Runs Meme on stubs/meme.bin, the stand-in for MEME that the build puts on the PATH. */
public class MemeTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Genome genome;
	private Meme meme;

	@Before
	public void findFirstMotif() throws IOException {
		Output output = GenomeTest.readPeaks();
		genome = new Genome(GenomeTest.GENOME);
		genome.setPeakSequences(output);
		try (FileWriter out = new FileWriter(new File(tmp.getRoot(), "peaks.fa"))) {
			for (String chr : output.getAllChromosomes())
				for (int value : output.getValuesOfClasses())
					out.write(output.getPeakClass(chr, value).getsequencesAsString(10));
		}
		meme = new Meme(tmp.getRoot(), "peaks.fa");
		meme.fillPSSM(genome.getLetterFreqs());
		meme.fillThresholds();
	}

	@Test
	public void readsTheMotifFillsItsPssmAndPrintsItsSites() throws IOException {
		assertEquals(1, meme.getNumberOfMotifs());
		Motif motif = meme.getMotif(0);
		assertEquals(7, motif.getWidth());
		assertArrayEquals(Collections.nCopies(6, "GATTACA").toArray(), motif.getAllSites());
		// each position's best letter is the consensus letter
		for (int i = 0; i < 7; i++)
			for (int j = 0; j < 4; j++)
				if (j != "ACGT".indexOf("GATTACA".charAt(i)))
					assertTrue(motif.getPSSM()[i][j] < motif.getPSSM()[i]["ACGT".indexOf("GATTACA".charAt(i))]);
		// siteScore sums the consensus letters' entries. Since each of those is its row's maximum,
		// this is the top score the PSSM allows, and the threshold must be at least 300 and below
		// it.
		float siteScore = 0;
		for (int i = 0; i < 7; i++)
			siteScore += motif.getPSSM()[i]["ACGT".indexOf("GATTACA".charAt(i))];
		assertTrue(motif.getMinThreshold() >= 300 && motif.getMinThreshold() < siteScore);

		File motifs = new File(tmp.getRoot(), "motifs.txt");
		meme.printMotifs(motifs);
		assertEquals(6, Collections.frequency(Files.readAllLines(motifs.toPath()), "GATTACA"));
	}

	@Test
	public void secondRunFindsTheSecondMotifAndRemovesItsFiles() {
		genome.setMotifProbabilities(meme.getMotif(0));
		// The second run's motif probabilities need the first motif's probabilities set first.
		// secondRun is expected to return 1, and its motif sits at index 1.
		assertEquals(1, meme.secondRun(genome, genome.getLetterFreqs()));
		assertArrayEquals(Collections.nCopies(4, "TCCGTAA").toArray(), meme.getMotif(1).getAllSites());
		// Only peaks.fa is left in the folder, so the second run must remove every file it writes.
		assertArrayEquals(new String[] { "peaks.fa" }, tmp.getRoot().list());
	}

}
