package gui;

// Entry point that delegates to Main.

public class Launch {
    public static void main(String[] args) {
        // Passes the command-line arguments through unchanged to Main.
        Main.main(args);
    }
}
