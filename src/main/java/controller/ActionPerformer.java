package controller;

import model.Critter;
import model.World;

/**
 * Each implementation carries out one critter action on the world. perform returns false when the
 * action could not be done.
 */
public interface ActionPerformer {

	/**
	 * performs an action that changes the game state
	 * 
	 * @return false if the action could not be carried out
	 */
	public boolean perform(World w, Critter actor);

	/**
	 * @return an ActionType representing what category of action this is
	 */
	public ActionPerformer.ActionType getCategory();

	/**
	 * EatServePerformer reports either EAT or SERVE, depending on how it was built.
	 */
	public enum ActionType {
		ATTACK, EAT, SERVE, MATE, BUD, WAIT, LEFT, RIGHT, GROW, FORWARD, BACKWARD;
	}
}
