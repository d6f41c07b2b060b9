/*
 * Scans short sequences with the example matrix, read at minimal score 14, and checks the sites
 * found, their strands and the sample's p-value.
 */
package meme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ru.zalrilor.common.CharSequence;
import ru.zalrilor.pwm.Pwm;
import ru.zalrilor.pwm.scanner.PwmScannerNaive;

public class PwmScannerNaiveTest {

	private static PwmScannerNaive scanner(String sequence) {
		Motif motif = new Motif();
		new PatReader("src/test/resources/motif.txt", 14).changeMotif(motif);
		PwmScannerNaive scanner = new PwmScannerNaive();
		scanner.setPwm(new Pwm(motif.getPSSM(), "GATTACA"));
		scanner.setMinThreshold(motif.getMinThreshold());
		scanner.setSequence(new CharSequence("s", sequence.toCharArray()));
		return scanner;
	}

	@Test
	public void findsSitesOnBothStrandsWithTheSamplePvalue() {
		// Lower-case gattaca at offset 3 is found on the forward strand. TGTAATC at 14 is its
		// reverse complement, found on the reverse strand with score 14. All 18 windows of width 7
		// in 24 letters are scored, so the p-value is 1 - 0.99^18.
		PwmScannerNaive scanner = scanner("CCCgattacaCCCCTGTAATCCCC");
		scanner.setPwmProb(0.01f);
		Sample sample = scanner.scanToSample();
		assertEquals(2, sample.getNumberOfSites());
		assertEquals(3, sample.siteAt(0).getPosition());
		assertTrue(sample.siteAt(0).strand);
		assertEquals(14, sample.siteAt(1).getPosition());
		assertFalse(sample.siteAt(1).strand);
		assertEquals(14f, sample.siteAt(1).getScore(), 0);
		assertEquals(1 - Math.pow(0.99, 18), sample.pv, 1e-6);
	}

	@Test
	public void windowWithNIsNotScored() {
		// Each site's window holds an N, and the scanner skips any window with a non-ACGT letter,
		// so no site remains.
		assertEquals(0, scanner("CCCGATTNCACCCCTGTANTCCCC").scanToSample().getNumberOfSites());
	}

}
