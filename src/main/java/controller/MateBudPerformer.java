/*
 * Carries out a critter's mate or bud action: perform charges the action's energy cost, asks mate
 * or bud for a child, and on success hands it to the world as a newborn. Both paths place the
 * child on an open, zero-terrain hex directly behind a parent and build it from a copy of each
 * parent run through mutateAtProbability. Mating also needs a partner in front facing the opposite
 * way, and both parents must be able to pay five times their complexity.
 */
package controller;

import ast.MutationFactory;
import ast.ProgramImpl;

import cms.util.maybe.Maybe;
import cms.util.maybe.NoMaybeValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import model.Critter;
import model.Location;
import model.World;

public class MateBudPerformer implements ActionPerformer {
    /**
     * Chooses the behaviour: true mates, false buds, and getCategory reports the matching action
     * type.
     */
    boolean mate;

    public MateBudPerformer(boolean mate) {
        this.mate = mate;
    }

    @Override
    public ActionType getCategory() {
        if (mate) {
            return ActionType.MATE;
        } else {
            return ActionType.BUD;
        }
    }

    @Override
    public boolean perform(World world, Critter critter) {
        try {
            Critter critterChild;
            Maybe<Critter> child;
            if (mate) {
                // Mating costs the critter's size up front; if setEnergy reports the critter
                // cannot survive, it is removed and nothing else happens.
                if (!critter.setEnergy(critter.getEnergy() - critter.getSize())) {
                    world.kill(critter);
                    return false;
                }
                child = mate(world, critter);
            } else {
                // Budding costs nine times complexity instead, so complexity 4 costs 36 energy.
                if (!critter.setEnergy(critter.getEnergy() - 9 * critter.getComplexity())) {
                    world.kill(critter);
                    return false;
                }
                child = bud(world, critter);
            }
            // Throws NoMaybeValue when mate or bud made no child; the catch turns that into false,
            // but the energy already paid is not refunded.
            critterChild = child.get();
            world.addNewBornCritter(critterChild);
            return true;
        } catch (NoMaybeValue e) {
            // no child could be created
            return false;
        }
    }

    /** Private method used for creating a child by mating */
    private Maybe<Critter> mate(World world, Critter critter) {
        // The flag is set before any check, so it stays set even when this attempt fails.
        critter.setMate(true);
        try {
            // get the critter at the location in front of this one
            Location inFront = Cartographer.locationInDirectionFrom(critter.getLocation(), critter.getDirection(), 1);
            Maybe<Critter> potentialMate = world.getMutableCritter(inFront.getCol(), inFront.getRow());
            // Throws when no critter stands in front, which the catch below reports as no child.
            Critter mate = potentialMate.get(); // get the actual critter
            // A difference of exactly 3 means the two face each other, for example directions 1
            // and 4.
            if (Math.abs(mate.getDirection() - critter.getDirection()) != 3 || !mate.canMate()) {
                return Maybe.none();
            }
            // get the spots behind each of the two critters
            List<Location> locations = new ArrayList<>();
            locations.add(Cartographer.locationInDirectionFrom(critter.getLocation(), (critter.getDirection()+3)%6, 1));
            locations.add(Cartographer.locationInDirectionFrom(mate.getLocation(), (mate.getDirection()+3)%6, 1));

            // Removing shifts later entries down, so i is stepped back to check the entry that
            // moved into slot i.
            for (int i = 0; i < locations.size(); i++) { // make sure those spots are valid
                if (world.critterAt(locations.get(i).getCol(), locations.get(i).getRow()) ||
                        world.getTerrainInfo(locations.get(i).getCol(), locations.get(i).getRow()) != 0) {
                    locations.remove(i);
                    i--;
                }
            }
            if (locations.size() == 0) { // there is no open space behind either critter
                return Maybe.none();
            }
            Random r = new Random();
            Location childLocation = locations.get(r.nextInt(locations.size()));

            int childDirection = r.nextBoolean()? critter.getDirection() : mate.getDirection();
            // Both parents must keep positive energy after paying five times their complexity;
            // energy 30 with complexity 6 gives 0, which blocks mating.
            boolean critter1Alive = critter.getEnergy() - 5*critter.getComplexity() > 0;
            boolean critter2Alive = mate.getEnergy() - 5*mate.getComplexity() > 0;
            if (!critter1Alive) { // cannot mate if the critter is going to die
                return Maybe.none();
            } else if (!critter2Alive) {  // critter 2 would die if it goes through with mating
                return Maybe.none();
            }
            // we can mate and thus lose the required amount of energy
            critter.setEnergy(critter.getEnergy() - 5*critter.getComplexity());
            mate.setEnergy(mate.getEnergy() - 5*mate.getComplexity());

            // From here critter and mate refer to the mutated copies, so the program and memory
            // merged below come from those copies.
            critter = mutateAtProbability(critter.clone());
            mate = mutateAtProbability(mate.clone());

            ProgramImpl p1 = (ProgramImpl) critter.getProgram();
            ProgramImpl p2 = (ProgramImpl) mate.getProgram();
            int size;
            // The child's rule count is taken at random from one parent's program and passed to
            // mergeGenomes.
            if (r.nextBoolean()) {
                size = p1.getRules().size();
            } else {
                size = p2.getRules().size();
            }
            ProgramImpl child = p1.mergeGenomes(p2, size);
            int[] mem1 = critter.getMemory();
            int[] mem2 = mate.getMemory();
            int[] childMem;
            if (r.nextBoolean()) {
                // The child's memory length is the first memory slot of a randomly chosen parent;
                // slots 1 and 2 are then each picked from either parent.
                childMem = new int[mem1[0]];
            } else {
                childMem = new int[mem2[0]];
            }
            // the chosen parent's memory size
            childMem[0] = childMem.length;
            for (int i = 1; i < 3; i++) {
                if (r.nextBoolean()) {
                    childMem[i] = mem1[i];
                } else {
                    childMem[i] = mem2[i];
                }
            }

            // The child's species joins both parents' species with a space, and memory slots 0 to
            // 2 fill the memory size, defense and offense parameters while size, energy and
            // posture take defaults.
            Critter c = new Critter(critter.getSpecies() + " " + mate.getSpecies(),
                    childMem[0], childMem[1], childMem[2], ControllerConstants.SIZE, 250, ControllerConstants.POSTURE,
                    child, childLocation.getCol(), childLocation.getRow(), childDirection);

            return Maybe.some(c);

        } catch (NoMaybeValue e) {
            return Maybe.none();
        }
    }

    /** Private method used for creating a bud */
    private Maybe<Critter> bud(World world, Critter critter) {
        critter =  mutateAtProbability(critter.clone());
        int[] oldMemArray = critter.getMemory();
        // The bud goes on the hex behind the parent, the direction opposite the one it faces.
        Location l = Cartographer.locationInDirectionFrom(critter.getLocation(), (critter.getDirection() + 3) % 6, 1);
        if (world.critterAt(l.getCol(), l.getRow()) ||
                0 != world.getTerrainInfo(l.getCol(), l.getRow())) {
            return Maybe.none();
        } else {
            return Maybe.some(new Critter(critter.getSpecies(), oldMemArray[0], oldMemArray[1], oldMemArray[2],
                    ControllerConstants.SIZE, 250, ControllerConstants.POSTURE, (ProgramImpl) critter.getProgram(), l.getCol(), l.getRow(), critter.getDirection()));
        }
    }


    /**
     * Applies a random number of mutations and returns a new critter built from the result.
     */
    public static Critter mutateAtProbability(Critter c) {
        Random r = new Random();
        int[] memCopy = c.getMemory();
        ProgramImpl newAst = (ProgramImpl)c.getProgram();
        // nextInt can be negative, but the remainder is 0 about a quarter of the time, so each
        // further round is reached with chance one in four and two or more mutations happen about
        // one time in sixteen.
        while (r.nextInt()%4 == 0) {
            if (r.nextBoolean()) {
                newAst = (ProgramImpl) MutationFactory.randomlyMutate(newAst, false);
            } else {
                // A memory mutation adds or subtracts 1 from slot 0, 1 or 2.
                int memI = r.nextInt(3);
                int change = 1;
                if (r.nextBoolean()) {
                    change = -1;
                }
                memCopy[memI] += change;
            }
        }
        // Memory slots 3, 4 and 6 supply size, energy and posture, so the memory array needs at
        // least seven entries.
        return new Critter(c.getSpecies(),memCopy[0], memCopy[1], memCopy[2],
                memCopy[3], memCopy[4], memCopy[6], newAst,
                c.getLocation().getCol(), c.getLocation().getRow(), c.getDirection());
    }
}
