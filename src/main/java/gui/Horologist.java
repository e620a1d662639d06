/*
 * Runs the simulation on a java.util.Timer with two tasks: one advances the controller one step
 * per period and reports the measured step rate, the other queues a stage update on the JavaFX
 * thread. play starts them, pause cancels the timer, and setFPS recomputes both periods and
 * restarts the timer when playing.
 */
package gui;

import controller.ControllerImpl;

import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;

/*
 * The Horologist keeps track of the time.
 * 
 * It ticks the world once per millisPerSimulate, and renders once per millisPerRender.
 */

public class Horologist {
	
	private ControllerImpl controller;
	private StageManager stageManager;
	
	int millisPerSimulate;
	int millisPerRender;
	boolean playing = false;
	long millisAtLastSecond;
	int framesInLastSecond;
	Timer timer;
	
	public Horologist(ControllerImpl c, StageManager sm) {
		controller = c;
		stageManager = sm;
		setFPS(10);
	}
	
	public synchronized void play() {
		playing = true;
		timer = new Timer();
		TimerTask simulate = new TimerTask() {
			public void run() {
				synchronized (stageManager) {
					long currentTime = System.currentTimeMillis();
					// The rate is steps counted divided by elapsed seconds; for example, 12 steps
					// over 1200 ms gives 10.0.
					if (currentTime - millisAtLastSecond > 1000) {
						stageManager.setRealSimulationRate(1000.0*framesInLastSecond / (currentTime - millisAtLastSecond));
						millisAtLastSecond = currentTime;
						framesInLastSecond = 0;
					}
					framesInLastSecond++;
					controller.advanceTime(1);
				}
			}
		};
		TimerTask render = new TimerTask() {
			public void run() {
				Platform.runLater( () -> stageManager.update());
			}
		};
		timer.schedule(simulate, 0, millisPerSimulate);
		timer.schedule(render, 0, millisPerRender);
	}
	
	public synchronized void pause() {
		playing = false;
		// A cancelled Timer cannot be reused, so play creates a new one.
		timer.cancel();
	}
	
	public synchronized boolean isPlaying() {
		return playing;
	}
		
	public void setFPS(double fps) {
		System.out.println("FPS has been set to " + fps + ".");
		if (playing)
			timer.cancel();
		millisPerSimulate = (int)(1000.0/fps);
		// A 33 ms minimum period keeps rendering near 30 per second even when the simulation runs
		// faster.
		millisPerRender = Math.max((int)(1000.0/fps), 33);
		if (playing)
			play();
	}
}
