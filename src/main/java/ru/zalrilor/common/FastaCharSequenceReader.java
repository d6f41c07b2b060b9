package ru.zalrilor.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the records of a FASTA file: the header line without '>' is the name, the letters are
 * upper-cased and line breaks dropped.
 */
public class FastaCharSequenceReader {
	private File file;

	public FastaCharSequenceReader(File file) {
		this.file = file;
	}

	/**
	 * The file's first record, or null when it holds none.
	 */
	public CharSequence getSequence() throws IOException {
		return (CharSequence) read(true).getSequence(0);
	}

	public ListCharSequence getSeqList() throws IOException {
		return read(false);
	}

	private ListCharSequence read(boolean firstOnly) throws IOException {
		ListCharSequence list = new ListCharSequence();
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			String name = null;
			StringBuilder seq = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				if (line.startsWith(">")) {
					if (name != null) {
						list.add(new CharSequence(name, seq.toString().toCharArray()));
						// With firstOnly set, reading stops at the second header.
						if (firstOnly)
							return list;
						seq.setLength(0);
					}
					// The whole header after '>' becomes the name, including any description.
					name = line.substring(1);
				} else
					seq.append(line.trim().toUpperCase());
			}
			// The last record has no following header to close it. A file with no header yields an
			// empty list.
			if (name != null)
				list.add(new CharSequence(name, seq.toString().toCharArray()));
		}
		return list;
	}

}
