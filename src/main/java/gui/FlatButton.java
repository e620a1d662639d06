/*
 * Builds a labelled button whose handler and inline style are fixed at construction: a light grey
 * fill with square corners and no insets.
 */
package gui;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;

/*
 * A button drawn flat: one plain colour, no border shading.
 */
public class FlatButton extends Button {

	public FlatButton(String text, EventHandler<ActionEvent> onAction) {
		super(text);
		setOnAction(onAction);
		setStyle("-fx-background-color: #e8e8e8; -fx-background-radius: 0; -fx-background-insets: 0;");
	}
}
