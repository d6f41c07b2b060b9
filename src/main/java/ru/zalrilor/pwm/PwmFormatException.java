/*
 * Checked exception with a message that only classes in its package can construct.
 */
package ru.zalrilor.pwm;

public class PwmFormatException extends Exception {

	private static final long serialVersionUID = -7383751428712192767L;

	PwmFormatException(String msg) {
		super(msg);
	}

}
