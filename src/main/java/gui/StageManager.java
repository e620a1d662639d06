package gui;

import controller.ControllerImpl;

import java.util.HashMap;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.effect.Blend;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import model.Food;
import model.Location;
import model.ReadOnlyCritter;
import model.ReadOnlyWorld;
import model.Thing;

/**
 * Owns the GUI selection state: at most one of selectedHex and selectedCritter is non-null at a
 * time, and the detail and AST panes are added to or removed from centralAnchor to match it.
 */
public class StageManager {

  private AnchorPane centralAnchor;
  private VBox detail;
  private ScrollPane ast;
  private Label stepsLabel;
  private Label crittersLabel;
  private Label rateLabel;

  private ControllerImpl controller;
  private Location selectedHex = null;
  private ReadOnlyCritter selectedCritter = null;

  /** The Artist is the subsystem responsible for rendering the
   *  hexagonal simulation world. */
  private Artist artist;

  private boolean astOpen = false;

  private double realSimulationRate;

  /** Construct the StageManager component responsible for managing
   *  the GUI. It maintains the references to make GUI changes when
   *  the subsystems change.
   */
  public StageManager(AnchorPane centralAnchor, VBox detail, Label stepsLabel, Label crittersLabel,
      Label rateLabel, ControllerImpl controller, Artist artist, ScrollPane ast) {
    this.centralAnchor = centralAnchor;
    this.detail = detail;
    this.ast = ast;
    this.stepsLabel = stepsLabel;
    this.crittersLabel = crittersLabel;
    this.rateLabel = rateLabel;
    this.controller = controller;
    this.artist = artist;
  }

  /** Update the GUI. */
  public void update() {
    renderWorld();
    updateDetailView();
    updateInfoBar();
  }

  /** Render the simulation world on the canvas. */
  public void renderWorld() {
    artist.renderWorld(controller.getReadOnlyWorld(), detailedHex());
  }

  public void centerWorld() {
    artist.centerWorld(controller.getReadOnlyWorld());
  }

  /** Close the detail view. */
  public void resetDetail() {
    centralAnchor.getChildren().remove(detail);
    centralAnchor.getChildren().remove(ast);
    astOpen = false;

    selectedHex = null;
    selectedCritter = null;
  }

  /** Remove the AST info and close it */
  public void resetAst() {
    centralAnchor.getChildren().remove(ast);
    astOpen = false;
  }

  /** Zoom in or out at (x, y). */
  public void zoom(double zoomFactor, double x, double y) {
    artist.zoom(zoomFactor, x, y);
  }

  /** Pan by (x, y). */
  public void pan(double x, double y) {
    artist.pan(x, y);
  }

  /** (x, y) represent the location the user has clicked in the simulation
   *  canvas or world. Not all clicks are valid: points lying between hexagons
   *  or outside the boundary of the world. */
  public void canvasClicked(double x, double y) {
    // Any click on the canvas closes the AST pane, even if the same critter stays selected.
    resetAst();
    Location clickedHex = artist.getClickedHexLocation(x, y, controller.getReadOnlyWorld());
    if (clickedHex == null) { // user clicked on an invalid location
      if (selectedHex != null) { // close detail panel for selected hex
        selectedHex = null;
        centralAnchor.getChildren().remove(detail);
        centralAnchor.getChildren().remove(ast);
      } else if (selectedCritter != null) { // close detail panel for selected Critter
        selectedCritter = null;
        centralAnchor.getChildren().remove(detail);
        centralAnchor.getChildren().remove(ast);
      }
    } else { // user clicked a good location in a hexagon
      // If user had not previously selected a hexagon or critter, then
      // open the detail panel. Otherwise, keep it open and update it below...
      if ((selectedHex == null) && (selectedCritter == null)) {
        // Added only when nothing was selected before, so the same node is never added twice to
        // centralAnchor, which JavaFX rejects as a duplicate child.
        centralAnchor.getChildren().add(detail);
      }
      // DECISION: If clicked on the previously selected hex or the hex in which a
      // previously selected critter lives, then close the detail panel.
      // OTHERWISE change the selectedHex or selectedCritter as the case may be.
      if (clickedHex.equals(selectedHex)
          || ((selectedCritter != null) && clickedHex.equals(selectedCritter .getLocation()))) {
        centralAnchor.getChildren().remove(detail);
        selectedHex = null;
        selectedCritter = null;
        renderWorld();
        return;
        // critter selections are more specific than hex selections,
        // they take priority in the user interface
      } else { // clicked in a new hexagon
        // critterAt is checked first, so the orElseThrow below should only fire if the two world
        // queries disagree.
        if (controller.getReadOnlyWorld().critterAt(clickedHex)) {
          selectedCritter = controller.getReadOnlyWorld().getReadOnlyCritter(clickedHex)
              .orElseThrow(new RuntimeException("It's truly astonishing how critters can vanish so quickly."));
          selectedHex = null;
        } else {
          selectedHex = clickedHex;
          selectedCritter = null;
        }
      }
      updateDetailView();
    }
    renderWorld();
  }

  /**
   * Rebuilds the detail view panel for the detailed hex and places it
   * next to that hex.
   */
  public void updateDetailView() {
    Location detailedLocation = detailedHex();
    if (detailedLocation == null) { // No hexagon is selected in detail view
      return;
    }

    detail.getChildren().clear();

    ReadOnlyWorld world = controller.getReadOnlyWorld();
    Thing t = world.thingAt(detailedLocation.getCol(), detailedLocation.getRow());
    String hexType = "Grass";
    if (t != null && (t.getCategory() == Thing.ThingType.ROCK)) {
      hexType = "Rock";
    }
    Label hexTypeLabel = new Label(hexType + " hex");
    hexTypeLabel.setEffect(new Blend());
    hexTypeLabel.setStyle("-fx-padding: 10 0 0 0;");
    hexTypeLabel.setUnderline(true);
    detail.getChildren().add(hexTypeLabel);

    GridPane positionPane = new GridPane();
    positionPane.setHgap(20.0);
    positionPane.add(new Label("Col: " + detailedLocation.getCol()), 0, 0);
    positionPane.add(new Label("Row: " + detailedLocation.getRow()), 1, 0);

    detail.getChildren().add(positionPane);

    ReadOnlyCritter critter = ((t != null) && (t.getCategory() == Thing.ThingType.CRITTER))
        ? (ReadOnlyCritter) t : null;

    // Encoding: 0 is an empty hex, -1 a rock, -(amount + 1) food, and 1 anything else. For
    // example, food with amount 3 gives -4.
    int terrainInfo = 1;

    if (t == null) {
      terrainInfo = 0;
    } else if (t.getCategory() == Thing.ThingType.FOOD) {
      terrainInfo = -(((Food) t).getAmount() + 1);
    } else if (t.getCategory() == Thing.ThingType.ROCK) {
      terrainInfo = -1;
    }

    if (terrainInfo < -1) {
      if (astOpen) {
        resetAst();
      }
      Label foodLabel = new Label("Food");
      foodLabel.setEffect(new Blend());
      foodLabel.setStyle("-fx-padding: 10 0 0 0;");
      foodLabel.setUnderline(true);
      detail.getChildren().add(foodLabel);
      // Decodes the world's terrain value the same way, so -4 shows as "Amount: 3".
      detail.getChildren().add(new Label("Amount: " + -(world.getTerrainInfo(detailedLocation) + 1)));
    } else if (critter != null) {
      Label critterLabel = new Label("Critter");
      critterLabel.setEffect(new Blend());
      critterLabel.setStyle("-fx-padding: 10 0 0 0;");
      critterLabel.setUnderline(true);

      // Species is cut to at most 28 characters to keep the panel narrow.
      String species = critter.getSpecies().substring(0, Math.min(critter.getSpecies().length(), 28));
      Label speciesLabel = new Label("Species: " + species);

      detail.getChildren().add(critterLabel);
      detail.getChildren().add(speciesLabel);

      int[] memory = critter.getMemory();

      GridPane critterGrid = new GridPane();
      critterGrid.setHgap(20.0);

      critterGrid.add(new Label("Memsize: " + memory[0]), 0, 0);
      critterGrid.add(new Label("Defense: " + memory[1]), 1, 0);
      critterGrid.add(new Label("Offense: " + memory[2]), 2, 0);
      critterGrid.add(new Label("Size: " + critter.getSize()), 0, 1);
      critterGrid.add(new Label("Energy: " + critter.getEnergy()), 1, 1);
      critterGrid.add(new Label("Pass: " + memory[5]), 2, 1);
      critterGrid.add(new Label("Posture: " + memory[6]), 0, 2);

      detail.getChildren().add(critterGrid);

      // If the AST is open, it is refreshed so it follows the critter currently shown.
      if (astOpen) {
        updateASTInfo(critter);
      }

    } else if (astOpen) {
      resetAst();
    }
    if (terrainInfo == 0) {
      detail.getChildren().add(new FlatButton("+ Rock", new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent e) {
          // The handler reads selectedHex when the button is clicked, not the location captured
          // when the button was built.
          controller.addRock(selectedHex);
          renderWorld();
          updateDetailView();
        }
      }));
    } else if (terrainInfo == -1) {
      detail.getChildren().add(new FlatButton("- Rock", new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent e) {
          controller.removeRock(selectedHex);
          renderWorld();
          updateDetailView();
        }
      }));
    } else if (terrainInfo == 1 && critter != null) {
      detail.getChildren().add(new FlatButton("View AST", new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent e) {
          centralAnchor.getChildren().add(ast);
          updateASTInfo(critter);
        }
      }));
    }

    // The detail view is resizable, but to adapt it dynamically to its contents
    // requires that we figure out its new size after it's been laid out.
    centralAnchor.applyCss();
    centralAnchor.layout();

    // Now we can calculate the position of the detail view. It will be
    // displayed adjacent to the selected hexagon. It has two versions of its
    // location: to the right and to the left of the clicked hexagon. This
    // is because it needs to remain within the visibility area when
    // hexagons are in the upper right and lower right corners.
    double hexCenterX = artist.getHexagonCenterX(detailedLocation);
    double detailCornerX;
    // For example, with width 800, detail width 200, radius 30 and hex center 500: 530 <= 560, so
    // the panel starts at 550 and ends at 750. Otherwise it goes left of the hex.
    if (hexCenterX + artist.getHexRadius() <= (centralAnchor.getWidth()
        - detail.getWidth() - 40.0)) {
      detailCornerX = hexCenterX + artist.getHexRadius() + 20.0;
    } else {
      detailCornerX = hexCenterX - artist.getHexRadius() - 20.0
          - detail.getWidth();
    }
    double hexCenterY = artist.getHexagonCenterY(detailedLocation);
    // Clamped to keep a 20-pixel margin top and bottom. If the detail is taller than the height
    // minus 40, the min wins and the top margin is lost.
    double detailCornerY = Math.min(Math.max((hexCenterY
        - detail.getHeight() / 2.0), 20.0),
        centralAnchor.getHeight() - 20.0
        - detail.getHeight());
    detail.setLayoutX(detailCornerX);
    detail.setLayoutY(detailCornerY);

    // Match bounding box of AST detail view to that of the hexagon detail
    ast.setLayoutX(detailCornerX);
    ast.setLayoutY(detailCornerY);
    ast.setPrefWidth(detail.getWidth());
    ast.setPrefHeight(detail.getHeight());
  }

  /** Fill the AST pane with the critter's last executed rule and full program. */
  public void updateASTInfo(ReadOnlyCritter critter) {
    astOpen = true;
    ast.setContent(null);

    ast.setHbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
    ast.setFitToWidth(true);

    VBox v = new VBox();
    v.setStyle("-fx-background-color: #ffffff;");

    Label last = new Label("Last Executed Rule:\n");
    last.setStyle("-fx-background-color: #ffffff;");
    last.setEffect(new Blend());
    last.setStyle("-fx-padding: 10 0 0 0;");
    last.setUnderline(true);
    v.getChildren().add(last);

    Label lastE = new Label(critter.getLastRuleString() + "\n");
    lastE.setStyle("-fx-background-color: #ffffff;");

    lastE.setWrapText(true);
    v.getChildren().add(lastE);
    Label title = new Label("Full Critter AST:\n");
    title.setStyle("-fx-background-color: #ffffff;");
    title.setEffect(new Blend());
    title.setStyle("-fx-padding: 10 0 0 0;");
    title.setUnderline(true);
    v.getChildren().add(title);
    Label rules = new Label(critter.getProgramString());
    rules.setStyle("-fx-background-color: #ffffff;");
    rules.setWrapText(true);
    v.getChildren().add(rules);
    v.getChildren().add(new Label(""));
    v.getChildren().add(new FlatButton("Close AST Details", new EventHandler<ActionEvent>() {
      @Override
      public void handle(ActionEvent e) {
        resetAst();
      }
    }));
    ast.setContent(v);
  }

  /** Update the information in the info bar */
  public void updateInfoBar() {
    stepsLabel.setText("Steps: " + controller.getReadOnlyWorld().getSteps());
    crittersLabel.setText("Critters: " + controller.getReadOnlyWorld().getNumberOfAliveCritters());
    // The rate is truncated toward zero, not rounded, for display.
    rateLabel.setText("Simulation rate: " + (int)realSimulationRate + " Hz");
  }

  public void setRealSimulationRate(double rate) {
    realSimulationRate = rate;
  }

  //***** PRIVATE UTILITY

  // Returns the hex to be "detailed"; it is either explicitly selected
  // by the user (clicks right now and in the past), or the hexagon in
  // which a selected Critter currently resides.
  private Location detailedHex() {
    if (selectedHex != null) {
      return selectedHex;
    } else if (selectedCritter != null) {
      if (controller.getReadOnlyWorld().containsCritter(selectedCritter)) {
        return selectedCritter.getLocation();
      } else { // selected critter has died...
        selectedHex = selectedCritter.getLocation();
        selectedCritter = null;
        return selectedHex;
      }
    } else {
      // Nothing is currently selected.
      return null;
    }
  }

  public HashMap<String, Color> getCritterColors() {
    return artist.getCritterColors();
  }
}
