package gui;

import java.util.HashMap;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

import model.Food;
import model.Location;
import model.ReadOnlyCritter;
import model.ReadOnlyWorld;
import model.Thing;

/*
 * Contains the logic for visually rendering critters and the topography of the world.
 */

public class Artist {

	/**
	 * Canvas the world is drawn on; also the source of the width and height used by centerWorld.
	 */
	private Canvas canvas;

	/**
	 * Hex centres are linear in these values: x grows 1.5 * hexRadius per column, and translateY
	 * is the world's bottom edge, since y decreases as height grows.
	 */
	private double translateX, translateY, hexRadius;
	/**
	 * Keyed by trimmed species name, so each species keeps one colour across frames.
	 */
	private HashMap<String, Color> critterColors;

	public Artist(Canvas c) {
		canvas = c;
		critterColors = new HashMap<>();
	}

	/*
	 * Renders the state of the world onto the canvas, highlighting detailedHex
	 * if it is not null.
	 */
	public void renderWorld(ReadOnlyWorld world, Location detailedHex) {
		GraphicsContext gc = canvas.getGraphicsContext2D();
		// Reset every frame because drawSelectionBorder leaves the stroke gold.
		gc.setStroke(Color.BLACK);
		gc.setFill(Color.LIGHTBLUE);
		gc.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		for (int col = 0; col < world.getWidth(); col++) {
			// height keeps the parity of col, so height + col is even and the row below is exact;
			// col 3, height 1 gives row 2.
			for (int height = col % 2; height < world.getHeight(); height += 2) {
				gc.setLineWidth(1.0);
				int row = (height + col) / 2; // Convert height to row
				Location location = new Location(col, row);
				double centerX = getHexagonCenterX(location);
				double centerY = getHexagonCenterY(location);

				Thing t = world.thingAt(col, row);
				// What's on this hex? Identify it.
				int terrainInfo = 1;
				ReadOnlyCritter critter = null;
				// terrainInfo encodes the hex: 0 empty, -1 rock, positive critter, below -1 food;
				// amount 5 is stored as -6.
				if (t == null)
					terrainInfo = 0;
				else if (t.getCategory() == Thing.ThingType.FOOD)
					terrainInfo = (((Food) t).getAmount() + 1) * -1;
				else if (t.getCategory() == Thing.ThingType.ROCK)
					terrainInfo = -1;
				else
					critter = (ReadOnlyCritter) t;
				// Draw the hexes.
				if (terrainInfo == -1)
					gc.setFill(Color.LIGHTGREY);
				else
					gc.setFill(Color.LIGHTGREEN);
				drawHexagon(centerX, centerY);
				// Draw details on each hex.
				if (terrainInfo < -1) { // Draw food
					int foodAmount = -(terrainInfo + 1);
					// sigmoid keeps the radius between hexRadius/4 (amount 0) and hexRadius/2, so
					// food never overflows its hex.
					double foodRadius = (sigmoid(foodAmount / 50.0) * hexRadius / 2.0);
					gc.setFill(Color.BURLYWOOD);
					gc.strokeOval(centerX - foodRadius, centerY - foodRadius, foodRadius * 2, foodRadius * 2);
					gc.fillOval(centerX - foodRadius, centerY - foodRadius, foodRadius * 2, foodRadius * 2);
				} else if (terrainInfo > 0 && critter != null) { // Draw critters
					int critterSize = critter.getSize();
					double critterRadius = (sigmoid(critterSize) * hexRadius / 2.0);
					// save/restore undoes the translate and rotate below, but not the fill colour.
					gc.save();
					gc.translate(centerX, centerY);

					// Draw body
					Color c = getCritterColor(critter);
					gc.setFill(c);
					gc.strokeOval(-critterRadius, -critterRadius, critterRadius * 2, critterRadius * 2);
					gc.fillOval(-critterRadius, -critterRadius, critterRadius * 2, critterRadius * 2);

					// Draw beak
					gc.rotate(60 * critter.getDirection());
					double[] beakXPoints = { -critterRadius * Math.sqrt(2) / 2, 0, critterRadius * Math.sqrt(2) / 2 };
					double[] beakYPoints = { -critterRadius * Math.sqrt(2) / 2, -critterRadius * 1.5,
							-critterRadius * Math.sqrt(2) / 2 };
					gc.strokePolygon(beakXPoints, beakYPoints, 3);
					gc.fillPolygon(beakXPoints, beakYPoints, 3);
					gc.restore();
				}
			}
		}
		// The selection border is drawn after every hex so neighbouring hexes cannot paint over
		// it.
		if (detailedHex != null) {
			// Same formulas as getHexagonCenterX and getHexagonCenterY.
			double centerX = translateX + hexRadius + detailedHex.getCol() * hexRadius * 1.5;
			double centerY = translateY
					- hexRadius * Math.sqrt(3) / 2 * (2 * detailedHex.getRow() - detailedHex.getCol() + 1);
			drawSelectionBorder(centerX, centerY);
		}
	}

	/*
	 * Calculates the x-coordinate of the center of the hexagon.
	 * 
	 * Returns the x-coordinate of the center.
	 */
	public double getHexagonCenterX(Location location) {
		return translateX + hexRadius + location.getCol() * hexRadius * 1.5;
	}

	/*
	 * Calculates the y-coordinate of the center of the hexagon.
	 * 
	 * Returns the y-coordinate of the center.
	 */
	public double getHexagonCenterY(Location location) {
		return translateY - hexRadius * Math.sqrt(3) / 2 * (2 * location.getRow() - location.getCol() + 1);
	}

	/*
	 * Return the current hex radius.
	 */
	public double getHexRadius() {
		return hexRadius;
	}

	/*
	 * Draw a hexagon with a specified center, plus borders.
	 */
	private void drawHexagon(double centerX, double centerY) {
		GraphicsContext gc = canvas.getGraphicsContext2D();

		// Draw the hex
		double[] xPoints = { centerX - hexRadius, centerX - hexRadius / 2, centerX + hexRadius / 2,
				centerX + hexRadius, centerX + hexRadius / 2, centerX - hexRadius / 2 };
		double[] yPoints = { centerY, centerY - hexRadius * Math.sqrt(3) / 2, centerY - hexRadius * Math.sqrt(3) / 2,
				centerY, centerY + hexRadius * Math.sqrt(3) / 2, centerY + hexRadius * Math.sqrt(3) / 2 };
		// A fill drawn after the stroke covers its inner half. The transparent fill used by
		// drawSelectionBorder leaves the whole border visible.
		gc.strokePolygon(xPoints, yPoints, 6);
		gc.fillPolygon(xPoints, yPoints, 6);
	}

	/*
	 * Draw a thick border around the specified hex.
	 */
	private void drawSelectionBorder(double centerX, double centerY) {
		GraphicsContext gc = canvas.getGraphicsContext2D();
		gc.setLineWidth(3.0);
		gc.setStroke(Color.GOLD);
		gc.setFill(Color.TRANSPARENT);
		drawHexagon(centerX, centerY);
		gc.setLineWidth(1.0);
	}

	/*
	 * Normal sigmoid function normalizing value to range (0, 1).
	 */
	private double sigmoid(double val) {
		return 1 / (1 + Math.exp(-val));
	}

	/*
	 * Center world on current canvas.
	 */
	public void centerWorld(ReadOnlyWorld world) {
		// Draw the entire map
		double maxRadiusForWidth = (canvas.getWidth() - 20) / (1.5 * world.getWidth() + 0.5);
		// W columns span hexRadius * (1.5W + 0.5), and H heights span sqrt(3)/2 * hexRadius * (H +
		// 1). 20 leaves a 10 px margin on each side.
		double maxRadiusForHeight = (canvas.getHeight() - 20) / (Math.sqrt(3.0) / 2 * (world.getHeight() + 1));
		hexRadius = Math.min(maxRadiusForWidth, maxRadiusForHeight);
		double worldWidth = hexRadius * (1.5 * world.getWidth() + 0.5);
		double worldHeight = hexRadius * (Math.sqrt(3.0) / 2) * (world.getHeight() + 1);
		translateX = (canvas.getWidth() - worldWidth) / 2.0;
		// Bottom edge, so the world sits vertically centred.
		translateY = (canvas.getHeight() + worldHeight) / 2.0;
	}

	/*
	 * Adjust zoom. Maintain on x, y.
	 */
	public void zoom(double zoomFactor, double x, double y) {
		hexRadius *= zoomFactor;
		// Scales each screen offset from (x, y), so the point under (x, y) stays fixed.
		translateX = x - (x - translateX) * zoomFactor;
		translateY = y - (y - translateY) * zoomFactor;
	}

	/*
	 * Pan.
	 */
	public void pan(double x, double y) {
		translateX += x;
		translateY += y;
	}

	/*
	 * Check (x, y) against each hexagon of the world. Return the location of the
	 * hexagon containing it, or null if there is none.
	 */
	public Location getClickedHexLocation(double x, double y, ReadOnlyWorld world) {
		for (int col = 0; col < world.getWidth(); col++) {
			double centerX = getHexagonCenterX(new Location(col, 0));
			double dx = Math.abs(x - centerX);
			for (int height = col % 2; height < world.getHeight(); height += 2) {
				double centerY = getHexagonCenterY(new Location(col, (height + col) / 2));
				double dy = Math.abs(y - centerY);
				// Covers the central rectangle |dx| <= r/2, then the sloped side triangles, whose
				// bound shrinks to 0 at dx = r.
				if ((dx <= hexRadius / 2 && dy < hexRadius * Math.sqrt(3) / 2)
						|| (dx > hexRadius / 2 && dx < hexRadius && dy > 0
								&& dy < hexRadius * Math.sqrt(3) / 2 - (dx - hexRadius / 2) * Math.sqrt(3))) {
					int row = (height + col) / 2; // Convert height to row
					return new Location(col, row);
				}
			}
		}
		return null;
	}

	/**
	 * Returns the live map, so changes made by callers affect rendering.
	 */
	public HashMap<String, Color> getCritterColors() {
		return critterColors;
	}

	/*
	 * Add species - color pairings to Artist, if not there already.
	 */
	public void addToCritterColors(HashMap<String, Color> map) {
		// Existing entries win; incoming colours never replace them.
		for (String species : map.keySet())
			if (!critterColors.containsKey(species))
				critterColors.put(species, map.get(species));
	}

	/*
	 * Get critter's species color. If color not yet generated, generates a new one.
	 */
	public Color getCritterColor(ReadOnlyCritter c) {
		String species = c.getSpecies().trim();
		if (critterColors.containsKey(species))
			return critterColors.get(species);
		Color cl = ColorGenerator.getWarmColor();
		// Redraws until the colour is unused, so generated species colours stay distinct.
		while (critterColors.containsValue(cl))
			cl = ColorGenerator.getWarmColor();
		critterColors.put(species, cl);
		return cl;
	}
}
