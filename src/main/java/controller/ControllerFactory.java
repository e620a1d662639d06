/*
 * Hands out the console controller, a fresh ControllerImpl per call.
 */
package controller;

public final class ControllerFactory {

	private ControllerFactory() {
	}

	public static Controller getConsoleController() {
		return new ControllerImpl();
	}
}
