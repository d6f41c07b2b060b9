/*
 * Callback receiving a position together with two scores, named forward and reverse.
 */
package ru.zalrilor.pwm.scanner;

public interface IPwmScannerResultListener {

	public void receiveScore(int pos, float scoreFw, float scoreRv);

}
