package controller;

public class ControllerConstants {

	public static final int DEFENSE = 1; // default critter starting defense
	public static final int OFFENSE = 1; // default critter starting offense
	public static final int SIZE = 1; // default critter starting size
	public static final int PASS = 0; // default critter starting pass value
	public static final int POSTURE = 0; // default critter starting posture
	/**
	 * This is the starting direction. Cartographer only accepts the values 0 to 5.
	 */
	public static final int DEF_DIRECTION = 0;
	public static final int LINE_LENGTH = 100000;

	/**
	 * The private constructor keeps this class as a holder of constants only.
	 */
	private ControllerConstants() {
	}
}
