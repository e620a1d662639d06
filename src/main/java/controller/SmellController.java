/*
 * Measures how far a critter is from the nearest hex whose terrain value is below -1 and that
 * holds no critter, by breadth-first search over position and facing pairs. Each step is a left
 * turn, a right turn or a move forward into an empty zero-terrain hex, and after each dequeue the
 * hex in front is tested. The result is steps times 1000 plus the first turn taken relative to the
 * critter's facing, or 1,000,000 if nothing is found within 10 steps.
 */
package controller;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

import model.Location;
import model.ReadOnlyCritter;
import model.ReadOnlyWorld;

public class SmellController {
    public static int smell(ReadOnlyCritter r, ReadOnlyWorld w) {
        LinkedList<Node> queue = new LinkedList<>();
        queue.add(new Node(r.getLocation(), r.getDirection(), 0,r.getDirection()));
        HashSet<Node> visited = new HashSet<>();
        while (!queue.isEmpty()) {
            Node node = queue.poll();
            visited.add(node);

            Location forward = Cartographer.locationInDirectionFrom(node.location, node.direction, 1);


            // No node beyond 10 steps is ever queued, so this only guards the search limit.
            if (node.pathLength > 10) {
                return 1_000_000;
            }

            if (!w.critterAt(forward.getCol(), forward.getRow()) &&
                    w.getTerrainInfo(forward.getCol(), forward.getRow()) < -1) {

                // return the difference in direction from the critter + path length * 1000
                // this gives a path length away priority then prioritizes direction of critter

                int relativeDirection = (node.initialDirection - r.getDirection() + 6) % 6; // get relative direction
                // For example, turning right once and then moving forward one hex, with the target
                // in front, gives 2 * 1000 + 1 = 2001, and a target directly ahead gives 0.
                return node.pathLength * 1000 + relativeDirection;
            }

            ArrayList<Node> adjacentNodes = node.adjacentNodes(w);

            for (Node adjacentNode : adjacentNodes) {
                if (adjacentNode.location.equals(r.getLocation())) {
                    // Only a turn made on the starting hex records its new facing as the initial
                    // direction; nodes reached by moving forward keep the one they inherited.
                    adjacentNode.initialDirection = adjacentNode.direction;
                }
                // Visited marks are added when a node is dequeued, so the same state can be queued
                // more than once before it is processed.
                if (!visited.contains(adjacentNode) && adjacentNode.pathLength <= 10) {
                    queue.add(adjacentNode);
                }
            }
        }

        return 1_000_000;
    }

    private static class Node {
        Location location;
        int direction;
        int pathLength;
        int initialDirection;
        Node (Location l, int d, int p, int i) {
            this.location = l;
            this.direction = d;
            this.pathLength = p;
            this.initialDirection = i;
        }

        /** return the adjacent nodes to the current node but only the ones that would be valid Nodes in the world */
        ArrayList<Node> adjacentNodes(ReadOnlyWorld w) {
            ArrayList<Node> nodes = new ArrayList<>();
            // Adding 5 or 7 before taking the remainder modulo 6 turns left or right, for example
            // direction 0 becomes 5 or 1.
            nodes.add(new Node(this.location, (this.direction + 5) % 6, this.pathLength + 1, this.initialDirection));
            nodes.add(new Node(this.location, (this.direction + 7) % 6, this.pathLength + 1, this.initialDirection));

            Location forward = Cartographer.locationInDirectionFrom(this.location, this.direction, 1);
            if (Cartographer.isValidIndexInBoard(forward, w.getWidth(), w.getHeight())  &&
                    !w.critterAt(forward.getCol(), forward.getRow()) &&
                    w.getTerrainInfo(forward.getCol(), forward.getRow()) == 0) {

                nodes.add(new Node(forward, this.direction, this.pathLength + 1, this.initialDirection));
            }
            return nodes;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof Node)) {
                return false;
            }
            Node o = (Node)other;
            // Equality ignores path length and initial direction, so the visited set treats a
            // state reached by a longer path as already seen.
            return this.location.equals(o.location) && this.direction == o.direction;
        }

        @Override
        public int hashCode() {
            return location.hashCode() << 16 + direction;
        }

    }
}
