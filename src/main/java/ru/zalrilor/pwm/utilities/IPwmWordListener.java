/*
 * Callback that receives Word entries one at a time.
 */
package ru.zalrilor.pwm.utilities;

public interface IPwmWordListener {

	void receiveWord(Word entry);

}
