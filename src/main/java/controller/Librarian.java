package controller;

import ast.Program;
import ast.ProgramImpl;

import cms.util.maybe.Maybe;
import cms.util.maybe.NoMaybeValue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import model.Critter;
import model.Food;
import model.Rock;
import model.World;

import parse.Parser;
import parse.ParserFactory;

/** Class responsible for creating World and Critter objects from input files
 */
public class Librarian {

    /**
     * Sentinel that normalize returns once the program section begins; getCritter's attribute loop
     * stops on it.
     */
    private static final String END = "END_OF_VALS";
    private static final String SEP = System.getProperty("file.separator");


    /** Create a world by reading the file with the given filename. */
    public static Maybe<World> getWorld(String filename) {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(filename))))) {
            String name = filename.substring(Math.max(0,filename.lastIndexOf(SEP) + 1), filename.length());
            // Defaults, kept when the file has no size line.
            int width = 50;
            int height = 87;

            // get the values of the world described in the file so we can construct the world
            // First, iterate over the Name and Size lines since thats all we need to create a world
            String line = br.readLine();
            if (line != null) {
                line = line.trim();
            }
            // The header loop ends at the first line starting with rock, critter or food
            // (case-insensitive), and that line stays in line for the second loop.
            while (line != null && line.toLowerCase().indexOf("rock") != 0 && line.toLowerCase().indexOf("critter") != 0 && line.toLowerCase().indexOf("food") != 0) {
                line = line.trim();
                if (line.toLowerCase().indexOf("name") == 0) {
                    // Since "name" is at index 0, the +5 skips the tag and one separator
                    // character, e.g. "name My World" gives "My World".
                    name = line.substring(line.toLowerCase().indexOf("name") + 5, line.length()).trim();
                } else if (line.toLowerCase().indexOf("size") == 0) {
                    String[] strings = splitNormalize(line);
                    // Values start after the tag; a missing or non-integer value becomes -1.
                    int[] nums = getValues(strings, 2, 1);
                    width = nums[0];
                    height = nums[1];
                }
                line = br.readLine();
                if (line != null) {
                    line = line.trim();
                }
            }
            //initialize world
            World w = new World(name, width, height);

            // We have already read up to the food, rock, and critter lines so the next lines are following
            // these types
            while (line != null) {
                line = line.trim();

                // Text after // is dropped, so blank and comment-only lines give an empty array
                // and are skipped below.
                String[] s = splitNormalize(line);

                // If we have nothing don't read in the spot
                if (s.length == 0) {
                    line = br.readLine();
                    continue;
                }
                String tag = s[0].toLowerCase();
                if ("rock".equals(tag)) {
                    // A false result means the hex was occupied; the entry is dropped and loading
                    // goes on.
                    if (!w.addRock(parseRock(s))) {
                        System.out.println("You tried to add a rock on a non empty hex and so it was ignored.");
                    }
                } else if ("food".equals(tag)) {
                    if (!w.addFood(parseFood(s))) {
                        System.out.println("You tried to add food on a non empty hex and so it was ignored.");
                    }
                } else if ("critter".equals(tag)) {
                    // An unreadable or unparsable critter file gives none and is only reported,
                    // not fatal to the world.
                    Maybe<Critter> mc = parseCritter(s, filename);
                    try {
                        Critter c = mc.get();
                        if (!w.addCritter(c)) {
                            System.out.println("You tried to add a critter on a non empty hex and so it was ignored.");
                        }
                    } catch (NoMaybeValue e) {
                        if (s.length > 1) {
                            System.out.println("Unable to load critter specified by filename " + s[1]);
                        } else {
                            System.out.println("Unable to load critter because no file was given");
                        }
                    }

                }
                line = br.readLine();
            }
            return Maybe.some(w);
        } catch (IOException e) {
            System.out.println("An issue was encountered trying to read the specified world file. ");
            return Maybe.none();
        }
    }

    /** Normalize a line from an input file by removing the comments and
     * splitting it on spaces and removing whitespace. */
    public static String[] splitNormalize(String s) {
        // Everything from the first "//" on is a comment.
        if (s.indexOf("//") >= 0) {
            s = s.substring(0, s.indexOf("//"));
        }
        s = s.trim();
        String[] vals = s.split(" ");
        for (int i = 0; i < vals.length; i++) {
            // Tabs and other whitespace inside a token are deleted, not treated as separators.
            vals[i] = vals[i].replaceAll("\\s+","");
        }
        ArrayList<String> s2 = new ArrayList<>();
        for (String sr : vals) {
            s2.add (sr);
        }
        // Runs of spaces leave empty strings after the split; removing them makes "rock  3 4" give
        // ["rock","3","4"].
        s2.removeIf(n -> n.length() == 0);
        vals = new String[s2.size()];
        for (int i = 0; i < vals.length; i++) {
            vals[i] = s2.get(i);
        }
        return vals;
    }

    /** Get the integer values of the String litteral removing white space
     *   and return int array with the values. Method used to make code more D.R.Y.
     */
    public static int[] getValues(String[] s, int vals, int startIndex) {
        // Slots the line is too short to fill stay -1, e.g. getValues(["size","10"], 2, 1) gives
        // [10, -1].
        int[] nums = new int[vals];
        for (int i = 0; i < nums.length; i++) {
            nums[i] = -1;
        }
        int i = startIndex;
        for (int n = 0; n < vals && i < s.length; n++, i++) {
            nums[n] = tryParseInt(s[i]);
        }
        return nums;
    }

    /** Create a rock given a String representing the rock line from the file */
    public static Rock parseRock(String[] s) {
        // Takes the two integers following the tag.
        int[] vals = getValues(s, 2, 1);
        return new Rock(vals[0], vals[1]);
    }

    /** Create a food based on a String representing the food line from the file */
    public static Food parseFood(String[] s) {
        // Takes the three integers following the tag, in file order.
        int[] vals = getValues(s, 3, 1);
        return new Food(vals[0], vals[1], vals[2]);
    }

    /** Create a critter based on the Strings extracted from the critter line from the file */
    public static Maybe<Critter> parseCritter(String[] s, String worldFile) {
        if (s.length < 2) {
            return Maybe.none();
        }
        // get column, row and direction values from the line
        int[] vals = getValues(s, 3, 2);
        String fileName = getAbsFileName(worldFile, s[1]);
        return getCritter(fileName, vals[0], vals[1], vals[2]);
    }

    /** Get the path of the critter file, located in the directory of the world file */
    public static String getAbsFileName(String worldFileName, String critterRelativeFilePath) {
        File world = new File(worldFileName);
        String parentDirectory = world.getAbsoluteFile().getParent();
        // Only the last path component is kept, so the critter file is always looked up in the
        // world file's directory.
        critterRelativeFilePath = critterRelativeFilePath.substring(Math.max(0,critterRelativeFilePath.lastIndexOf(SEP) + 1));
        return parentDirectory + SEP + critterRelativeFilePath;
    }

    /** Read the critter from the provided file and create a Maybe<Critter> with that Critter at the given spot.
     *
     * @param col the column of the location to put the critter
     * @param row the row of the location to put the critter
     * @param direction the direction the critter is facing in
     * @return the critter described by the file at the specified location. Returns Maybe.none if there
     *          is an issue in reading the file. */
    public static Maybe<Critter> getCritter(String filename, int col, int row, int direction) {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(filename))))) {
            String name = filename.substring(Math.max(0,filename.lastIndexOf(SEP) + 1), filename.length());
            // Defaults in the order of the first six entries of vals: memsize 7, defense 1,
            // offense 1, size 1, energy 250, posture 0. Species is last and has no numeric slot.
            int[] nums = {7, ControllerConstants.DEFENSE, ControllerConstants.OFFENSE, ControllerConstants.SIZE, 250, ControllerConstants.POSTURE};
            String[] vals = {"memsize", "defense", "offense", "size", "energy", "posture", "species"};
            ProgramImpl pr = null;
            // Counts accepted attribute lines; a repeated attribute is counted again.
            int updated = 0;
            String line = normalize(br);
            
            // Reads attribute lines until normalize signals the start of the program with END, or
            // the file ends.
            while (line != null && !END.equals(line)) {
                if (line != null && line.length() != 0) {
                    while (line != null) {
                        // keep going till the program starts
                        int colon = line.indexOf(":");
                        if (colon > 0) {
                            String tag = line.trim().toLowerCase().substring(0,colon).trim().toLowerCase();
                            if (Arrays.asList(vals).contains(tag)) {
                                if (tag.equals("species")) {
                                    name = line.substring(colon + 1, line.length()).trim();
                                    updated++;
                                } else {
                                    int index = Arrays.asList(vals).indexOf(tag);
                                    // A non-integer value stores -1.
                                    int num = tryParseInt(line.substring(line.indexOf(":") + 1, line.length()).trim());
                                    nums[index] = num;
                                    updated++;
                                }
                            } else {
                                // A line with a colon but an unknown tag is reported and skipped.
                                System.out.println("The feature " + tag + " was unrecognized and ignored in the critter file.");
                            }
                        }
                        line = normalize(br);
                        if (END.equals(line)) {
                            break;
                        }
                    }
                } else {
                    line = normalize(br);
                }
            }
            // normalize reset the reader to the first program line, so the parser starts reading
            // there.
            Parser programParser = ParserFactory.getParser();
            Maybe<Program> p = programParser.parse(br);
            // A failed parse throws NoMaybeValue, and the result is none.
            pr = (ProgramImpl) p.get();


            // 7 is the number of recognized tags.
            if (updated < 7) {
                System.out.println("Some critter values were not specified and defaults were given instead.");
            }
            Critter c = new Critter(name, nums[0], nums[1], nums[2], nums[3], nums[4], nums[5], pr, col, row, direction);
            return Maybe.some(c);
        } catch (IOException | NoMaybeValue e) {
            return Maybe.none();
        }
    }

    /** Method used for reading in critter file values and turning it into a singular line without
     *  comments or surrounding white space. Returns null at end of file */
    public static String normalize(BufferedReader br) {
        try {
            // Marks the line so it can be re-read. Lookahead in isBeginningOfProgram beyond
            // LINE_LENGTH characters makes reset throw, and that case returns END.
            br.mark(ControllerConstants.LINE_LENGTH);
            String s = br.readLine();
            if (s == null) {
                return null;
            }
            s = s.trim();
            s = removeComments(s);
            // A colon with no "-->" means an attribute line; empty lines also pass through.
            if ((s.contains(":") && !s.contains("-->")) || s.length() == 0) {
                return s;
            }

            // The reader is reset in both branches: on a program start the line stays unread for
            // the parser, otherwise it is re-read and returned.
            if (isBeginningOfProgram(br, s)) {
                br.reset();
                return END;
            } else {
                br.reset();
                return removeComments(br.readLine().trim());
            }
        } catch (IOException e) {
            return END;
        }
    }

    /** Method used to determine if the string read is beginning of the program */
    static boolean isBeginningOfProgram(BufferedReader br, String l) {
        // "-->" marks a rule. A colon without ":=" marks an attribute line. Lines with neither are
        // undecided, so the lines after them are scanned.
        if (l.contains("-->")) {
            return true;
        }
        if (l.contains(":") && !l.contains(":=")){
            return false;
        }
        try {
            l = removeComments(br.readLine());
            while (l != null) {
                if (l.contains("-->")) {
                    return true;
                }
                if (l.contains(":") && !l.contains(":=")) {
                    return false;
                }
                l = removeComments(br.readLine());
            }
            // Reaching the end of input without seeing an attribute line counts as the start of
            // the program.
            return true; // end of file
        } catch (IOException e) {
            return false;
        }
    }

    /** Removes comments from a string */
    static String removeComments(String s) {
        if (s == null) {
            return null;
        }
        int commentIndex = s.indexOf("//");
        if (commentIndex >= 0) {
            s = s.substring(0, commentIndex);
        }
        return s;
    }

    /**
     * Returns -1 for non-integers, so callers can't tell this from a literal -1 in the file.
     */
    static int tryParseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            // value given was not an integer return -1 to flag issue.
            return -1;
        }
    }
}
