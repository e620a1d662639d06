/*
 * Draws each colour from one shared Random: a hue below 60, a saturation from 0.6 and a brightness
 * from 0.7, both below 1.
 */
package gui;

import java.util.Random;

import javafx.scene.paint.Color;

/*
 * Makes random colours for critter species.
 */
public class ColorGenerator {

	private static Random random = new Random();

	/*
	 * A random warm colour: a hue from red (0) through orange to yellow (60).
	 */
	public static Color getWarmColor() {
		return Color.hsb(random.nextDouble() * 60, 0.6 + random.nextDouble() * 0.4, 0.7 + random.nextDouble() * 0.3);
	}
}
