/*
 * Runs the Critter World JavaFX window and acts as the FXML controller for its main scene. start
 * loads fxml.fxml and the stylesheets. initialize then builds a ControllerImpl world, a
 * StageManager that draws it and a Horologist that drives timed steps. Menu and button handlers
 * change the world through the controller and then ask the StageManager to re-center, reset the
 * detail panel or update the display. Mouse, scroll and zoom handlers pan or zoom through the
 * StageManager and redraw after each event. Dialogs that change the world or add critters pause
 * the Horologist first and remember whether it was playing, so their close paths can resume it,
 * and messages appear in a bottom label that a Timer hides after five seconds.
 */
package gui;

import controller.ControllerImpl;

import java.io.File;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.input.ZoomEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import model.Location;
import model.ReadOnlyWorld;
import model.World;

/**
 * The main GUI class and entry point.
 */
public class Main extends Application implements Initializable {
	
	@FXML
	private AnchorPane centralAnchor;
	@FXML
	private CanvasPane canvasPane;
	@FXML
	private ImageView playPauseImageView;
	@FXML
	private TextField fpsField;
	@FXML
	private Label stepsLabel;
	@FXML
	private Label crittersLabel;
	@FXML
	private Stage instructions;
	@FXML
	private Stage hexPicker;
	@FXML
	private Label errorLabel;
	@FXML
	private Label rateLabel;
	@FXML
	private Button stepButton;
	
	private Stage stage;
	/**
	 * Created in initialize and shared with the StageManager and Horologist, so all three act on
	 * the same world.
	 */
	private ControllerImpl controller;
	private VBox detail;
	private ScrollPane ast;
	
	/**
	 * All redraws, zooms, pans and detail-panel updates in this class go through this object,
	 * which initialize builds from the injected labels and panes.
	 */
	private StageManager stageManager;
	/**
	 * Pointer position at the last drag event, used to turn absolute mouse positions into
	 * per-event pan offsets.
	 */
	private double previousDragX;
	private double previousDragY;
	/**
	 * Set on the first drag event of a gesture and cleared by mouseReleased, so the previous
	 * position is re-seeded at the start of each drag.
	 */
	private boolean dragging = false;
	private Horologist horologist;
	/**
	 * Latest preview world from the custom-world dialog; every slider change replaces it and the
	 * Create button hands it to the controller.
	 */
	private World customWorld;
	/**
	 * Timer of the message currently shown, kept so a newer message can cancel the pending hide of
	 * an older one.
	 */
	private Timer errorTimer;

	/**
	 * The entry point for the application.
	 * 
	 * @param args Command line arguments
	 */
	public static void main(String[] args) {
		// launch creates the application instance and calls start on the JavaFX application
		// thread.
		Application.launch(args);
	}
	
	/**
	 * Initializes the world, detail panel, and updates objects.
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		
		// When FXMLLoader uses this class as the controller, it calls initialize after the @FXML
		// fields are injected, so canvasPane and the labels are usable here.
		controller = new ControllerImpl();
		controller.newWorld();
		Artist artist = new Artist(canvasPane.getCanvas());
		ReadOnlyWorld world = controller.getReadOnlyWorld();
		
		// Centers the fresh world in the canvas before the first render so it appears in view at
		// startup.
		artist.centerWorld(world);
		
		/* Sets up the detail panel and AST viewer */
		detail = new VBox();
		// The detail panel and AST viewer get white fills with rounded corners; the ScrollPane
		// also needs the -fx-background style to make its viewport white.
		detail.setBackground(new Background(new BackgroundFill(Color.WHITE, new CornerRadii(10), Insets.EMPTY)));
		detail.setPadding(new Insets(0, 10, 10, 10));
		
		ast = new ScrollPane();
		ast.setBackground(new Background(new BackgroundFill(Color.WHITE, new CornerRadii(10), Insets.EMPTY)));
		ast.setStyle("-fx-background: #ffffff; "
				+ "-fx-border-color: #ffffff; "
				+ "-fx-border-radius: 10 10 10 10; "
				+ "-fx-background-radius: 10 10 10 10;");
		ast.setPadding(new Insets(0, 10, 10, 10));
		
		// The StageManager receives the detail panel and AST viewer built above and places them
		// itself; this class only triggers renders and updates.
		stageManager = new StageManager(centralAnchor, detail, stepsLabel, crittersLabel, rateLabel, controller, artist, ast);
		
		stageManager.renderWorld();
		// Passes the StageManager to the canvas pane so it can be involved when the canvas size
		// changes.
		canvasPane.resize(stageManager);
		
		// Built after the StageManager because it takes it as an argument.
		horologist = new Horologist(controller, stageManager);
				
		// Both panels start hidden. Removing a node that is not a child does nothing, and
		// showMessage adds errorLabel back when a message is shown.
		centralAnchor.getChildren().remove(detail);
		centralAnchor.getChildren().remove(errorLabel);
	}
	
	/**
	 * Starts the application.
	 */
	@Override
	public void start(Stage stage) throws Exception {
		
		this.stage = stage;
		
		// The FXML file, stylesheets and images are read from the classpath root.
		URL resource = getClass().getClassLoader().getResource("fxml.fxml");
		Parent node = FXMLLoader.load(resource);
		
        Scene scene = new Scene(node);
        scene.getStylesheets().add("style.css");
        scene.getStylesheets().add("style2.css");
        stage.setTitle("Critter World");
        stage.getIcons().add(new Image("icon.png"));
        stage.setScene(scene);
        stage.sizeToScene();
        // Minimum window size in pixels.
        stage.setMinWidth(319);
        stage.setMinHeight(327);
        stage.show();
		
		// Platform.exit stops the JavaFX toolkit, but non-daemon threads such as the one a plain
		// new Timer() starts would keep the JVM alive; System.exit ends the process outright.
		stage.setOnCloseRequest(new EventHandler<WindowEvent>() {

			@Override
			public void handle(WindowEvent event) {
				
				Platform.exit();
				System.exit(0);
			}
		});
	}
	
	/**
	 * Zooms the display.
	 * 
	 * @param event The zoom event
	 */
	@FXML
	public void zoomed(ZoomEvent event) {
		
		// Zooms around the gesture's point, then redraws and refreshes the detail view so it
		// matches the new scale.
		stageManager.zoom(event.getZoomFactor(), event.getX(), event.getY());
		stageManager.renderWorld();
		stageManager.updateDetailView();
	}
	
	/**
	 * Zooms the display when the user scrolls.
	 * 
	 * @param event The scroll event
	 */
	@FXML
	public void scrolled(ScrollEvent event) {
		
		// Turns scroll distance into a scale factor: a deltaY of 40 gives 1 + 0.4 = 1.4 (zoom in)
		// and -40 gives 0.6 (zoom out).
		double zoomFactor = 1 + event.getDeltaY()/100;
		stageManager.zoom(zoomFactor, event.getX(), event.getY());
		stageManager.renderWorld();
		stageManager.updateDetailView();
	}
	
	/**
	 * Pans the display.
	 * 
	 * @param event The drag event
	 */
	@FXML
	public void dragged(MouseEvent event) {
		
		// On the first event of a drag the previous position is the current one, so the first pan
		// offset is zero instead of a jump from a stale position.
		if (!dragging) {
			
			previousDragX = event.getX();
			previousDragY = event.getY();
			dragging = true;
		}
		
		// Pans by the movement since the last event, then stores the current position as the base
		// for the next one.
		stageManager.pan(event.getX() - previousDragX, event.getY() - previousDragY);
		previousDragX = event.getX();
		previousDragY = event.getY();
		stageManager.renderWorld();
		stageManager.updateDetailView();
	}
	
	/**
	 * Signals the end of the drag.
	 * 
	 * @param event The mouse release event
	 */
	@FXML
	public void mouseReleased(MouseEvent event) {
		
		dragging = false;
	}

	/**
	 * Updates the detail view when the canvas is clicked on.
	 * 
	 * @param event The click event
	 */
	@FXML
	public void canvasClicked(MouseEvent event) {
		
		// isStillSincePress is false after a drag, so releasing the mouse after panning does not
		// also select a hex.
		if (event.isStillSincePress()) {
			stageManager.canvasClicked(event.getX(), event.getY());
		}
	}

	/**
	 * Creates and displays the instructions stage.
	 */
	@FXML
	public void showInstructions() {
		
		// A new modal utility stage is built on each call, and it blocks input to the other
		// windows while open.
		instructions = new Stage(StageStyle.UTILITY);
		instructions.initModality(Modality.APPLICATION_MODAL);
		
		ScrollPane sp = new ScrollPane();
		// Horizontal scrolling is turned off, so the label must wrap to fit the width.
		sp.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
		sp.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
		sp.setPrefSize(350, 350);
		sp.setStyle("-fx-background: #ffffff;");
		
		AnchorPane ap = new AnchorPane();
		ap.setStyle("-fx-background-color: #ffffff");
		
		String message = "Welcome to the Critter World simulation! \n\n"
				+ "Use the File menu to load worlds and critters. The Random World button generates a default world with randomly "
				+ "placed rocks and no critters. Alternatively, you can load a specified world from a file or create a custom world where you "
				+ "pick a size and rock probability. \n"
				+ "Critters can be loaded onto the world by placing many copies of the same critter randomly across the board, or by selecting a "
				+ "single specific hex on which to place it. \n"
				+ "Use View -> Center to recenter the world on your screen. \n"
				+ "Click on any hex to view its details. If you click on a hex containing a critter, it will also include a button to view "
				+ "its genome information. \n"
				+ "The menu at the bottom of the screen allows you to either step 1 time step at a time or use the play/pause button to let the world "
				+ "run continuously. You may set the FPS to a custom value which dictates how quickly the simulation progresses; however, the "
				+ "graphical display will only update a maximum of 30 times a second. \n"
				+ "Any errors you encounter will display both across the bottom of the display and in the console. ";
		Label text = new Label(message);
		text.setWrapText(true);
		AnchorPane.setTopAnchor(text, 10.0);
		AnchorPane.setLeftAnchor(text, 10.0);
		AnchorPane.setRightAnchor(text, 10.0);
		AnchorPane.setBottomAnchor(text, 10.0);
		ap.getChildren().add(text);
		
		sp.setContent(ap);
		
		Scene s = new Scene(sp);
		s.getStylesheets().add("style2.css");
		
		instructions.setTitle("Simulation Instructions");
		instructions.setScene(s);
		instructions.show();
		
		// Read after show(), once the stage has its real width. The 50 pixels leave room for the
		// 10-pixel anchors on each side and the vertical scroll bar.
		text.setMaxWidth(instructions.getWidth() - 50);
		
		// Keeps the wrap width 50 pixels narrower than the window as it is resized.
		ChangeListener<Number> windowSizeListener = (observable, oldValue, newValue) -> text.setMaxWidth(newValue.doubleValue() - 50);
		instructions.widthProperty().addListener(windowSizeListener);
	}

	/**
	 * Creates a random world.
	 */
	@FXML
	public void randomWorld() {
		
		// The new world replaces the old one in the controller. The detail panel is reset because
		// any selected hex belonged to the old world, and the simulation is left paused.
		controller.newWorld();
		stageManager.centerWorld();
		stageManager.resetDetail();
		stageManager.update();
		setPaused();
	}

	/**
	 * Loads a world from a file.
	 */
	@FXML
	public void loadWorld() {
		
		FileChooser chooser = new FileChooser();
		File file = chooser.showOpenDialog(stage);
		
		if (file != null) {
			
			// On failure the current world, view and play state are left unchanged.
			if (!controller.loadWorld(file.getAbsolutePath(), true, false)) {
				showMessage("The world could not be loaded. Please try again.", true);
				return;
			}
			
			stageManager.centerWorld();
			stageManager.resetDetail();
			stageManager.update();
			setPaused();
		}
	}

	/**
	 * Creates a custom world with user specified properties.
	 */
	@FXML
	public void customWorld() {
		
		// Format for a CSS gradient that fills the track up to the thumb; %1$f inserts the same
		// percentage twice and %% yields a literal percent sign.
		final String SLIDER_STYLE_FORMAT = "-slider-track-color: linear-gradient("
				+ "to right, "
				+ "-slider-filled-track-color 0%%, "
				+ "-slider-filled-track-color %1$f%%, "
				+ "-fx-base %1$f%%, "
				+ "-fx-base 100%%"
				+ ");";
		
		Stage customWorldStage = new Stage(StageStyle.UTILITY);
		customWorldStage.setResizable(false);
		customWorldStage.initModality(Modality.APPLICATION_MODAL);
		
		VBox v = new VBox();	// main container
		v.setStyle("-fx-background-color: #ADD8E6;");
		HBox h = new HBox();	// left and right containers
		
		v.getChildren().add(new Label(""));
		v.getChildren().add(h);
		
		VBox vLeft = new VBox();
		vLeft.setPadding(new Insets(0, 10, 0, 10));
		VBox vRight = new VBox();
		
		vLeft.getChildren().add(new Label("Width:"));
		Slider widthSlider = new Slider(1, 100, 20);
		widthSlider.setMajorTickUnit(25);
		widthSlider.setShowTickMarks(false);
		widthSlider.setShowTickLabels(true);
		widthSlider.styleProperty().bind(Bindings.createStringBinding(() -> {
	        // Maps the value onto 0 to 100 of the track: value 20 with range 1 to 100 gives 100 *
	        // 19 / 99, about 19.19 percent filled.
	        double percentage = 100 * ((widthSlider.getValue() - widthSlider.getMin()) / (widthSlider.getMax() - widthSlider.getMin()));
	        // Locale.ROOT forces a dot as decimal separator, since a comma from some locales would
	        // make the CSS invalid.
	        return String.format(Locale.ROOT, SLIDER_STYLE_FORMAT, percentage);
	    }, widthSlider.valueProperty(), widthSlider.minProperty(), widthSlider.maxProperty()));
		vLeft.getChildren().add(widthSlider);
		
		vLeft.getChildren().add(new Label("Height:"));
		Slider heightSlider = new Slider(2, 100, 20);
		heightSlider.setMajorTickUnit(25);
		heightSlider.setShowTickMarks(false);
		heightSlider.setShowTickLabels(true);
		heightSlider.setSnapToTicks(true);
		heightSlider.styleProperty().bind(Bindings.createStringBinding(() -> {
	        double percentage = 100 * ((heightSlider.getValue() - heightSlider.getMin()) / (heightSlider.getMax() - heightSlider.getMin()));
	        return String.format(Locale.ROOT, SLIDER_STYLE_FORMAT, percentage);
	    }, heightSlider.valueProperty(), heightSlider.minProperty(), heightSlider.maxProperty()));
		vLeft.getChildren().add(heightSlider);
		
		vLeft.getChildren().add(new Label("Rocks:"));
		Slider rockSlider = new Slider(0, 1, 0.10);
		rockSlider.setMajorTickUnit(0.20);
		rockSlider.setShowTickMarks(false);
		rockSlider.setShowTickLabels(true);
		rockSlider.styleProperty().bind(Bindings.createStringBinding(() -> {
	        double percentage = 100 * ((rockSlider.getValue() - rockSlider.getMin()) / (rockSlider.getMax() - rockSlider.getMin()));
	        return String.format(Locale.ROOT, SLIDER_STYLE_FORMAT, percentage);
	    }, rockSlider.valueProperty(), rockSlider.minProperty(), rockSlider.maxProperty()));
		vLeft.getChildren().add(rockSlider);
		
		Canvas canvas = new Canvas(200, 130);
		Artist artist = new Artist(canvas);
		
		// Starting preview built from the sliders' initial values (20 by 20, rock probability
		// 0.10) so the canvas is drawn before any slider moves.
		customWorld = World.createCustomWorld(20, 20, 0.10);
		vRight.getChildren().add(canvas);
		artist.centerWorld(customWorld);
		artist.renderWorld(customWorld, null);
		
		ChangeListener<Number> listener = new ChangeListener<Number>() {

			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				
				// Each change of any slider builds a whole new world from all three current
				// values; sizes are rounded because slider values are doubles.
				customWorld = World.createCustomWorld((int) Math.round(widthSlider.getValue()), 
						(int) Math.round(heightSlider.getValue()), rockSlider.getValue());
				
				artist.centerWorld(customWorld);
				artist.renderWorld(customWorld, null);
			}
		};
		
		widthSlider.valueProperty().addListener(listener);
		heightSlider.valueProperty().addListener(listener);
		rockSlider.valueProperty().addListener(listener);
		
		FlatButton create = new FlatButton("Create", new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent e) {
				
				// Installs the previewed world. close() does not fire onCloseRequest, so the
				// simulation stays paused after Create even if it was playing.
				controller.setWorld(customWorld);
				stageManager.centerWorld();
				stageManager.resetDetail();
				stageManager.update();
				customWorldStage.close();
			}
		});
		
		v.getChildren().add(create);
		v.getChildren().add(new Label(" "));
		v.setAlignment(Pos.BASELINE_CENTER);
		
		h.getChildren().add(new Label(" "));
		h.getChildren().add(vLeft);
		h.getChildren().add(new Label(" "));
		h.getChildren().add(vRight);
		
		Scene scene = new Scene(v);
		scene.getStylesheets().add("style.css");
		
		// The play state is captured before pausing, so the close handler can restore it.
		boolean wasPlaying = horologist.isPlaying();
		setPaused();
		
		customWorldStage.setOnCloseRequest(new EventHandler<WindowEvent>() {

			@Override
			public void handle(WindowEvent we) {
				customWorldStage.close();
				if (wasPlaying) {
					setPlay();
				}
			}
		});
		
		customWorldStage.setScene(scene);
		customWorldStage.setTitle("Custom World");
		customWorldStage.show();
	}

	/**
	 * Loads a critter onto the world.
	 */
	@FXML
	public void loadCritter() {
		
		// Pauses while the dialogs are open; if the file chooser is cancelled, nothing is shown
		// and the simulation stays paused.
		boolean wasPlaying = horologist.isPlaying();
		setPaused();
		
		FileChooser chooser = new FileChooser();
		File file = chooser.showOpenDialog(stage);
		
		if (file != null) {
			
			Stage critterLoader = new Stage(StageStyle.DECORATED);
			critterLoader.initModality(Modality.APPLICATION_MODAL);
			critterLoader.setResizable(false);
			
			AnchorPane ap = new AnchorPane();
			ap.setStyle("-fx-background-color: #ADD8E6;");
			ap.setMinSize(530, 100);
			
			VBox v = new VBox();
			AnchorPane.setTopAnchor(v, 10.0);
			AnchorPane.setLeftAnchor(v, 10.0);
			AnchorPane.setRightAnchor(v, 10.0);
			AnchorPane.setBottomAnchor(v, 10.0);
			ap.getChildren().add(v);
			
			HBox h = new HBox();
			h.setSpacing(1);
			
			/* Asks the user whether they would like to place the critter in only one place or place many */
			v.getChildren().add(new Label("Would you like to place the critter in a single specific place or many random places?"));
			v.getChildren().add(h);
			
			// Replaces the question with column and row fields, a hex picker and a confirm button,
			// reusing the same VBox and HBox.
			FlatButton one = new FlatButton("One", new EventHandler<ActionEvent>() {

				@Override
				public void handle(ActionEvent e) {
					
					v.getChildren().clear();
					
					
					Label prompt = new Label("\nPlease specify below the column and row of the hex you would like to "
							+ "place your critter on.\n");
					
					v.getChildren().add(prompt);
					
					h.getChildren().clear();
					h.setSpacing(0);
					h.getChildren().add(new Label("Column: "));
					v.getChildren().add(h);
					
					TextField col = new TextField();
					col.setPrefWidth(50);
					h.getChildren().add(col);
					
					TextField row = new TextField();
					row.setPrefWidth(50);
					h.getChildren().add(new Label("  Row: "));
					h.getChildren().add(row);
					
					h.getChildren().add(new Label("  "));
					
					/* Opens another stage that lets the user pick a hex with a mouse click */
					h.getChildren().add(new FlatButton("Hex picker", new EventHandler<ActionEvent>() {
						
						@Override
						public void handle(ActionEvent e) {
							
							// Each click on Hex picker creates a new modal picker stage stored in
							// the hexPicker field.
							hexPicker = new Stage(StageStyle.UTILITY);
							hexPicker.initModality(Modality.APPLICATION_MODAL);
							hexPicker.setTitle("Click on any hex.");
							hexPicker.setWidth(300);
							hexPicker.setHeight(200);
							
							CanvasPane cp = new CanvasPane();
							Scene hexScene = new Scene(cp);
							hexPicker.setScene(hexScene);
							hexPicker.show();
							
							Artist artist = new Artist(cp.getCanvas());
							// Gives the picker's Artist the main view's critter colors so critters
							// look the same in both views.
							artist.addToCritterColors(stageManager.getCritterColors());
							// The picker draws the world as it is when the picker opens; later
							// resizes redraw that same world.
							ReadOnlyWorld rw = controller.getReadOnlyWorld();
							artist.centerWorld(rw);
							artist.renderWorld(rw, null);
							
							// Re-centers and redraws whenever the picker window is resized, since
							// the canvas pane follows the window size.
							ChangeListener<Number> windowSizeListener = (observable, oldValue, newValue) -> {
								
							    artist.centerWorld(rw);
							    artist.renderWorld(rw, null);
							};
							
							hexPicker.widthProperty().addListener(windowSizeListener);
							hexPicker.heightProperty().addListener(windowSizeListener);
							
							hexScene.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {

								@Override
								public void handle(MouseEvent event) {
									
									/* Fills in the clicked hex's column and row and closes the picker */
									Location hex = artist.getClickedHexLocation(event.getSceneX(), event.getSceneY(), rw);
									if (hex != null) {
										col.setText("" + hex.getCol());
										row.setText("" + hex.getRow());
										hexPicker.close();
									}
								}
							});
						}
					}));
					
					h.getChildren().add(new FlatButton("Confirm", new EventHandler<ActionEvent>() {

						@Override
						public void handle(ActionEvent e) {
							
							String column = col.getText();
							String rows = row.getText();
							int colVal, rowVal;
							
							try {
								// Surrounding spaces are trimmed before parsing, and text that is
								// not an integer goes to the catch below.
								colVal = Integer.parseInt(column.trim());
								rowVal = Integer.parseInt(rows.trim());
								
								// A false result only shows a message; the display is still
								// updated and the dialog closed.
								if (!controller.loadCritters(file.getAbsolutePath(), colVal, rowVal)) {
									showMessage("The critter you loaded was invalid or the hex you picked was invalid or "
											+ "already occupied. Please try again.", true);
								}
								
								stageManager.update();
								critterLoader.close();
								
							} catch (NumberFormatException | NullPointerException ex) {
								critterLoader.close();
								showMessage("The values you entered were not valid. ", true);
								return;
							} finally {
								if (wasPlaying) {
									setPlay();
								}
							}
						}
					}));
				}});
			
			h.getChildren().add(one);
			
			/* Gets the number of critters the user would like to place on the board */
			h.getChildren().add(new FlatButton("Many", new EventHandler<ActionEvent>() {

				@Override
				public void handle(ActionEvent e) {
					
					v.getChildren().clear();
					TextField num = new TextField();
					num.setPrefWidth(50);
					Label q = new Label("\nHow many critters would you like to add to the board?");
					
					FlatButton confirm = new FlatButton("Confirm", new EventHandler<ActionEvent>() {

						@Override
						public void handle(ActionEvent e) {
							
							String numS = num.getText();
							int n;
							
							try {
								// Parses the text as typed, without trimming; zero, negative or
								// other counts are passed on to the controller as they are.
								n = Integer.parseInt(numS);
								
								if (!controller.loadCritters(file.getAbsolutePath(), n)) {
									showMessage("An error was encountered trying to load the specified critter or the "
											+ "board was full and so no more critters could be added.", true);
								}
								
								stageManager.update();
								critterLoader.close();	
								
							} catch (NumberFormatException | NullPointerException ex) {
								critterLoader.close();
								showMessage("The value you entered was not valid.", true);
								return;
							} finally {
								if (wasPlaying) {
									setPlay();
								}
							}
						}
					});
					
					v.getChildren().add(q);
					h.getChildren().clear();
					h.getChildren().add(num);
					h.getChildren().add(new Label("  "));
					h.getChildren().add(confirm);
					h.setSpacing(0);
					v.getChildren().add(h);
				}
			}));
			
			Scene scene = new Scene(ap);
			// Covers closing from the window frame before a confirm button is used, restoring play
			// if it was on.
			critterLoader.setOnCloseRequest(new EventHandler<WindowEvent>() {

				@Override
				public void handle(WindowEvent we) {
					
					critterLoader.close();
					if (wasPlaying) {
						setPlay();
					}
				}
			});
			critterLoader.setTitle("Load Critters");
			critterLoader.setScene(scene);
			critterLoader.show();
		}
	}

	/**
	 * Centers the world in the canvas.
	 */
	@FXML
	public void centerWorld() {
		
		stageManager.centerWorld();
		// Re-centers the view, then refreshes the display and the counters.
		stageManager.update();
	}

	/**
	 * Advances the world by a single time step.
	 */
	@FXML
	public void advanceOneStep() {
		
		// A single manual step; the step button is disabled while the Horologist plays, so this
		// runs only when paused.
		controller.advanceTime(1);
		stageManager.update();
	}

	/**
	 * Toggles the simulation between on and off.
	 */
	@FXML
	public void playPause() {
		
		// While playing, the step button is disabled so manual steps cannot run alongside timed
		// ones, and the icon shows the action the button will take next.
		if (!horologist.isPlaying()) {
			stepButton.setDisable(true);
			horologist.play();
			
			playPauseImageView.setImage(new Image("pause.png"));
		} else {
			horologist.pause();
			
			playPauseImageView.setImage(new Image("play.png"));
			stepButton.setDisable(false);
		}
	}
	
	/**
	 * Pauses the world if it is not already paused. 
	 */
	public void setPaused() {
		
		// Does nothing if already paused, so callers can call it without checking the state first.
		if (horologist.isPlaying()) {
			stepButton.setDisable(false);
			horologist.pause();
			playPauseImageView.setImage(new Image("play.png"));
		}
	}
	
	/**
	 * Resumes the world if it is not already playing.
	 */
	public void setPlay() {
		
		// Counterpart of setPaused, also doing nothing when already playing.
		if (!horologist.isPlaying()) {
			stepButton.setDisable(true);
			horologist.play();
			playPauseImageView.setImage(new Image("pause.png"));
		}
	}

	/**
	 * Sets the FPS of the horologist.
	 */
	@FXML
	public void setFPS() {
		
		try {
			// Values above 1000, including "Infinity", are capped to 1000. Values of zero or below,
			// and NaN, are rejected by the next check.
			Double fps = Math.min(Double.parseDouble(fpsField.getText()), 1000);
			if (!(fps > 0)) {
				showMessage("FPS must be positive.", true);
			} else {
				horologist.setFPS(fps);
				String fpsText = Double.toString(fps);
				// Drops a trailing ".0" from whole values: 30 gives "30.0", which becomes "30",
				// while 12.5 is kept as "12.5".
				if (fps == Math.round(fps)) {
					fpsText = fpsText.substring(0, fpsText.length() - 2);
				}
				showMessage("FPS set to " + fpsText + ".", false);
			}
		} catch (NumberFormatException e) {
			showMessage("FPS must be a number.", true);
		}
		
		// The field is cleared after every attempt, valid or not.
		fpsField.setText("");
	}
	
	/**
	 * Shows a message across the bottom of the display, hidden again after five seconds.
	 * 
	 * @param message The message to show
	 * @param error Whether the message is shown as an error
	 */
	public void showMessage(String message, boolean error) {
		
		errorLabel.setText(message);
		// The error flag only selects the text color (red for errors, black otherwise); the
		// background and bottom border are the same.
		if (error) {
			errorLabel.setStyle("-fx-background-color: white; -fx-border-style: hidden hidden solid hidden; -fx-text-fill: red;");
		} else {
			errorLabel.setStyle("-fx-background-color: white; -fx-border-style: hidden hidden solid hidden; -fx-text-fill: black;");
		}
		
		// Adding a node that is already a child would throw, so it is added only when hidden.
		if (!centralAnchor.getChildren().contains(errorLabel)) {
			centralAnchor.getChildren().add(errorLabel);
		}
		
		// Cancelling the earlier timer stops its pending hide, so a new message always gets a full
		// five seconds.
		if (errorTimer != null) {
			errorTimer.cancel();
		}
		errorTimer = new Timer();
		
		errorTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				
				// TimerTask runs on the Timer's own thread, and scene-graph changes must happen on
				// the JavaFX thread, hence runLater.
				Platform.runLater(() -> centralAnchor.getChildren().remove(errorLabel));
			}
		}, 5000);
	}
}
