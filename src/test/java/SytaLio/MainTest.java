/*
 * Runs Main end to end on the example peaks and genome with delta 10. It checks which peaks land
 * in selected_peaks.txt, once with MEME finding the motifs and once with a matrix file at minimal
 * score 10.
 */
package SytaLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	private static final List<String> FIRST_MOTIF_PEAKS = Arrays.asList("chr1\t101", "chr1\t701", "chr1\t1601", "chr2\t201", "chr2\t801", "chr2\t1401");
	private static final List<String> SECOND_MOTIF_PEAKS = Arrays.asList("chr1\t401", "chr1\t1901", "chr2\t501", "chr2\t1701");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TreeSet<String> run(String... extra) throws IOException {
		String[] args = { "src/test/resources/peaks.txt", "src/test/resources/genome", tmp.getRoot().getPath(), "10" };
		List<String> all = new ArrayList<String>(Arrays.asList(args));
		all.addAll(Arrays.asList(extra));
		Main.main(all.toArray(new String[0]));
		TreeSet<String> selected = new TreeSet<String>();
		// Each line is cut to chromosome and start. The tab search begins at index 5, past the
		// first tab of a name like chr1, so "chr1\t101\t200\t50.0" becomes "chr1\t101".
		for (String line : Files.readAllLines(new File(tmp.getRoot(), "selected_peaks.txt").toPath()))
			selected.add(line.substring(0, line.indexOf('\t', 5)));
		return selected;
	}

	@Test
	public void findsTheMotifsAndSelectsThePeaksWithOneNearTheSummit() throws IOException {
		TreeSet<String> expected = new TreeSet<String>(FIRST_MOTIF_PEAKS);
		expected.addAll(SECOND_MOTIF_PEAKS);
		assertEquals(expected, run());
		List<String> motifs = Files.readAllLines(new File(tmp.getRoot(), "motifs.txt").toPath());
		// motifs.txt lists each motif's sites one per line, so six GATTACA lines and four TCCGTAA
		// lines show both MEME runs' motifs.
		assertEquals(6, Collections.frequency(motifs, "GATTACA"));
		assertEquals(4, Collections.frequency(motifs, "TCCGTAA"));
	}

	@Test
	public void selectsByAMatrixFileWithoutMeme() throws IOException {
		assertEquals(new TreeSet<String>(FIRST_MOTIF_PEAKS), run("src/test/resources/motif.txt", "10"));
		// The matrix path never runs MEME, so peaks.fa is never written.
		assertFalse(new File(tmp.getRoot(), "peaks.fa").exists());
	}

}
