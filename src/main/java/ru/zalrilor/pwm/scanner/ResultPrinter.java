/*
 * Prints each result as a tab-separated line, with the position plus one.
 */
package ru.zalrilor.pwm.scanner;

public class ResultPrinter implements IPwmScannerResultListener {

	public void receiveScore(int pos, float scoreFw, float scoreRv) {
		System.out.println((pos + 1) + "\t" + scoreFw + "\t" + scoreRv);
	}

}
