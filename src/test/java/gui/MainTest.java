/*
 * Starts the JavaFX runtime, builds the real window on the FX thread and fires its controls, found
 * by CSS id, checking labels, button state, the play/pause icon and FPS input checks. Failures on
 * the FX thread come back through a CompletableFuture, because JUnit only sees the test thread,
 * which waits up to 30 seconds.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

/** Opens the window as Main.start does and drives its controls. Needs a display (xvfb-run -a). */
class MainTest {

	@Test
	void windowOpensAndItsControlsWork() throws Exception {
		CompletableFuture<Void> done = new CompletableFuture<>();
		// Platform.startup may run only once per JVM, so another test calling it in the same run
		// would throw.
		Platform.startup(() -> {
			try {
				Stage stage = new Stage();
				new Main().start(stage);
				Parent root = stage.getScene().getRoot();
				Label steps = (Label) root.lookup("#stepsLabel");
				Button step = (Button) root.lookup("#stepButton");
				Button playPause = (Button) ((ImageView) root.lookup("#playPauseImageView")).getParent();
				TextField fps = (TextField) root.lookup("#fpsField");
				CanvasPane canvasPane = (CanvasPane) root.lookup("#canvasPane");

				// The canvas fills its pane once the window has a size.
				assertTrue(canvasPane.getWidth() > 0);
				assertEquals(canvasPane.getWidth(), canvasPane.getCanvas().getWidth());

				step.fire();
				assertEquals("Steps: 1", steps.getText());
				assertEquals("Critters: 0", ((Label) root.lookup("#crittersLabel")).getText());

				playPause.fire();
				// While playing, stepping by hand is disabled and the icon shows pause; a second
				// press enables stepping again.
				assertTrue(step.isDisabled());
				assertTrue(((ImageView) root.lookup("#playPauseImageView")).getImage().getUrl().endsWith("pause.png"));
				playPause.fire();
				assertFalse(step.isDisabled());

				fps.setText("fast");
				// Firing an ActionEvent on the field stands in for pressing Enter.
				fps.fireEvent(new ActionEvent());
				assertEquals("FPS must be a number.", ((Label) root.lookup("#errorLabel")).getText());
				fps.setText("0");
				fps.fireEvent(new ActionEvent());
				assertEquals("FPS must be positive.", ((Label) root.lookup("#errorLabel")).getText());
				stage.hide();
				done.complete(null);
			} catch (Throwable t) {
				done.completeExceptionally(t);
			}
		});
		done.get(30, TimeUnit.SECONDS);
	}
}
