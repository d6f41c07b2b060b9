package ru.zalrilor.pwm.utilities;

/**
 * A word produced for IPwmWordListener.
 */
public class Word {

}
