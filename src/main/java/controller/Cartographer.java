package controller;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import model.Location;

/**
 * This class defines several methods useful for working with hex locations:
 * returning the hex in a given direction and distance, returning hexes in a
 * random location, returning the number of hexes on the board, and checking
 * whether a location lies on the board
 * 
 */
public class Cartographer {

	/**
	 * Gives back the location that is distance number of squares in direction
	 * from location given.
	 * 
	 * @param location
	 * @param direction
	 * @param distance
	 * @return the location that is distance number of squares in direction from
	 *         location given.
	 */
	public static Location locationInDirectionFrom(Location location, int direction, int distance) {
		// Only directions 0 to 5 are accepted. Directions 1 and 4 change both col and row. The
		// result is not checked against the board.
		int col = location.getCol();
		int row = location.getRow();
		switch (direction) {
		case 0:
			return new Location(col, row + distance);
		case 1:
			return new Location(col + distance, row + distance);
		case 2:
			return new Location(col + distance, row);
		case 3:
			return new Location(col, row - distance);
		case 4:
			return new Location(col - distance, row - distance);
		case 5:
			return new Location(col - distance, row);
		default:
			throw new RuntimeException();
		}
	}

	/**
	 * Gives a random location on the tile board with the given width (cols),
	 * and heigh (rows).
	 * 
	 * @param boardWidth
	 * @param boardHeight
	 * @return a random location within the board.
	 */
	public static Location randomLocation(int boardWidth, int boardHeight) {
		// nextInt throws on a bound of 0 or less. boardWidth must be positive, and the boardHeight
		// - 1 bounds need boardHeight of at least 2 when they are reached.
		Random r = new Random();
		// nextInt is not inclusive -- nextInt(n) --> [0,n).
		int col = r.nextInt(boardWidth);
		int height;
		if (col % 2 == 0) {
			if (boardHeight % 2 == 0) {
				height = r.nextInt(boardHeight - 1);
			} else {
				height = r.nextInt(boardHeight);
			}
		} else {
			height = r.nextInt(boardHeight - 1) + 1;
		}

		// height is the vertical index 2*row - col, and that index always has the parity of col.
		// Integer division snaps it into place. For example, col 3 and height 4 give row 3, which
		// is index 3.
		int row = (height + col) / 2;
		return new Location(col, row);
	}

	/**
	 * A method to create a set of locations randomly within the board
	 * 
	 * 
	 * @param boardWidth
	 * @param boardHeight
	 * @param n-the
	 *            # of locations wanted
	 * @return a set of locations of the size passed in as a parameter
	 */
	public static Set<Location> randomLocations(int boardWidth, int boardHeight, int n) {

		// Make sure we don't create more locations than there are hexes.
		// No duplicate locations.
		if (n > numberOfHexes(boardWidth, boardHeight)) {
			// n is capped at the hex count so the retry loop below can finish and no hex is used
			// twice.
			n = numberOfHexes(boardWidth, boardHeight);
		}
		HashSet<Location> locations = new HashSet<Location>();

		for (int i = 0; i < n; i++) {
			Location location = randomLocation(boardWidth, boardHeight);
			// This redraws until it finds an unused hex. Draws take longer as the set fills.
			while (locations.contains(location)) {
				location = randomLocation(boardWidth, boardHeight);
			}
			locations.add(location);
		}
		return locations;
	}

	/**
	 * The number of hexes on a board of boardWidth cols, boardHeight rows
	 * 
	 * @param boardWidth
	 * @param boardHeight
	 * @return the number of hexes on the board.
	 */
	public static int numberOfHexes(int boardWidth, int boardHeight) {
		if (boardWidth < 0 || boardHeight < 0) {
			// Negative sizes give -1, so in randomLocations any n of 0 or more is capped to -1 and
			// the loop adds nothing.
			return -1;
		}
		if (boardHeight % 2 == 1) {
			// For an odd height, even columns hold one extra hex. A board 5 wide and 3 tall has
			// 5*1 + 3 = 8.
			return (boardWidth * ((boardHeight - 1) / 2) + (int) Math.ceil(boardWidth / 2.0));
		}
		// For an even height, every column holds height/2 hexes. A board 4 wide and 6 tall has 12.
		return (boardWidth * (boardHeight / 2));
	}

	/**
	 * Tests if a given location is on the board
	 * 
	 * @param location
	 * @param boardWidth
	 * @param boardHeight
	 * @return boolean if location is valid
	 */
	public static boolean isValidIndexInBoard(Location location, int boardWidth, int boardHeight) {
		int c = location.getCol();
		int r = location.getRow();
		// The location is valid iff the column is in range and the vertical index 2*r - c lies in
		// [0, boardHeight).
		if ((c >= 0) && (r >= 0) && (c < boardWidth) && ((2 * r - c) < boardHeight) && ((2 * r - c) >= 0)) {
			return true;
		} else {
			return false;
		}
	}
}
