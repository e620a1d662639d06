/*
 * Drives a console controller end to end: load a world file and stop if that fails, add four
 * critters from a file, run twenty steps, print the board, then report the step count and the
 * living critters through the read-only view.
 */
import controller.Controller;
import controller.ControllerFactory;
import model.ReadOnlyWorld;

/**
 * Loads the example world, adds critters, runs the simulation and prints the board.
 * Run from the project root after building: java -cp target/classes examples/ControllerExample.java
 */
public class ControllerExample {
    public static void main(String[] args) {
        Controller controller = ControllerFactory.getConsoleController();
        if (!controller.loadWorld("examples/world.txt", true, false)) {
            return;
        }
        controller.loadCritters("examples/critter.txt", 4);
        controller.advanceTime(20);
        controller.printWorld(System.out);

        ReadOnlyWorld world = controller.getReadOnlyWorld();
        System.out.println("Steps: " + world.getSteps() + ", critters alive: " + world.getNumberOfAliveCritters());
    }
}
