package exampleai;

import java.awt.Point;

import lenz.htw.ai4g.ai.AI;
import lenz.htw.ai4g.ai.DriverAction;
import lenz.htw.ai4g.ai.Info;

/**
 * Steers straight for the current checkpoint and slows down while it points away from it.
 */
public class ExampleAI extends AI {

    public ExampleAI(Info info) {
        super(info);
    }

    @Override
    public String getName() {
        return "Example";
    }

    @Override
    public DriverAction update(boolean restarting) {
        final Point target = info.getCurrentCheckpoint();
        double off = Math.atan2(target.y - info.getY(), target.x - info.getX()) - info.getOrientation();
        // Wraps the difference into -π..π so the car turns the short way: an offset of 1.5π
        // becomes -0.5π.
        off = Math.atan2(Math.sin(off), Math.cos(off));
        // Turn at a rate that closes the angle, and crawl until the car points at the checkpoint.
        final float wantedTurn = (float) Math.max(-info.getMaxAngularVelocity(), Math.min(info.getMaxAngularVelocity(), 2 * off));
        final float wantedSpeed = Math.abs(off) > 0.5 ? 3f : info.getMaxVelocity();
        // Brakes whenever it is faster than wanted, and steers the angular velocity toward
        // wantedTurn.
        return new DriverAction(info.getVelocity().length() > wantedSpeed ? -1f : 1f, 4 * (wantedTurn - info.getAngularVelocity()));
    }
}
