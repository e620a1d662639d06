/*
 * Keeps one canvas sized to its pane through property bindings, and on request hooks size changes
 * to re-centre and redraw through a StageManager.
 */
package gui;

import javafx.beans.value.ChangeListener;
import javafx.scene.canvas.Canvas;
import javafx.scene.layout.Pane;

/*
 * A pane whose one canvas always fills it, from its top-left corner.
 */
public class CanvasPane extends Pane {

	private Canvas canvas = new Canvas();

	public CanvasPane() {
		getChildren().add(canvas);
		// Once bound, the canvas size can no longer be set by hand; it only follows the pane.
		canvas.widthProperty().bind(widthProperty());
		canvas.heightProperty().bind(heightProperty());
	}

	public Canvas getCanvas() {
		return canvas;
	}

	/*
	 * From now on, re-centre and redraw the world through stageManager whenever this pane's size
	 * changes, the first showing of the window included.
	 */
	public void resize(StageManager stageManager) {
		ChangeListener<Number> sizeListener = (observable, oldValue, newValue) -> {
			stageManager.centerWorld();
			stageManager.update();
		};
		widthProperty().addListener(sizeListener);
		heightProperty().addListener(sizeListener);
	}
}
