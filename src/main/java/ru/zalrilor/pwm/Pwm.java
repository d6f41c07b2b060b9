package ru.zalrilor.pwm;

/**
 * A position weight matrix: one row per motif position, columns A, C, G, T.
 */
public class Pwm {
	/**
	 * The array is stored as given, and getMatrix returns that same array.
	 */
	private float[][] matrix;
	private String name;

	public Pwm(float[][] matrix, String name) {
		this.matrix = matrix;
		this.name = name;
	}

	public float[][] getMatrix() {
		return matrix;
	}

}
