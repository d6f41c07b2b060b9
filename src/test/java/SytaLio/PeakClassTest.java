/*
 * Checks PeakClass selection with the example matrix at threshold 10 and delta 10, and the FASTA
 * text written for MEME from the stretch near each summit.
 */
package SytaLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import genome.Genome;
import genome.GenomeTest;

import java.lang.reflect.Field;
import java.util.Collections;

import meme.Motif;
import meme.PatReader;

import org.junit.Test;

public class PeakClassTest {

	@Test
	public void selectsPeaksWithASiteNearTheSummitThenTheRestOnce() throws Exception {
		Output output = new Output();
		output.addPeak("chr1", 1301, 1400, 1351, 50f); // its site lies 42 bases before the summit
		output.addPeak("chr1", 101, 200, 151, 50f); // its site is centred on the summit
		new Genome(GenomeTest.GENOME).setPeakSequences(output);
		PeakClass peakClass = output.getPeakClass("chr1", 50);
		Motif motif = new Motif();
		new PatReader("src/test/resources/motif.txt", 10).changeMotif(motif);
		peakClass.setSelectedThreshold(new float[] { 10 });
		peakClass.setSelectedDelta(new float[] { 10 });

		peakClass.selectPeaks(Collections.singletonList(motif));
		// Index 0 holds the peak starting at 101, though it was added second, so the class holds
		// its peaks in start order once sequences are set.
		assertEquals(101, peakClass.getPeakAt(0).getPeakStart());
		assertTrue(peakClass.getPeakAt(0).isSelected());
		// Only the peak whose site is centred on the summit passes, and the other stays unselected
		// until selectAllPeaks.
		assertFalse(peakClass.getPeakAt(1).isSelected());

		peakClass.selectAllPeaks();
		assertTrue(peakClass.getPeakAt(1).isSelected());
		// selectedIndexes is private, so reflection reads it. After selectAllPeaks it lists both
		// indexes once each, in order, with no duplicate for the peak already selected.
		Field indexes = PeakClass.class.getDeclaredField("selectedIndexes");
		indexes.setAccessible(true);
		assertEquals("[0, 1]", indexes.get(peakClass).toString());
	}

	@Test
	public void writesTheSequenceNearTheSummitForMeme() throws Exception {
		Output output = new Output();
		output.addPeak("chr1", 101, 200, 131, 50f);
		new Genome(GenomeTest.GENOME).setPeakSequences(output);
		PeakClass peakClass = output.getPeakClass("chr1", 50);
		// coverage 50 * (i + 1) / 31 before the summit and 50 * (100 - i) / 70 after it is within 10 of 50 for i = 24..44
		assertEquals(">chr1:101-200\n" + peakClass.getPeakAt(0).getSequence().substring(24, 45) + "\n", peakClass.getsequencesAsString(10));
	}

}
