/*
 * Checks nine track classes against the placement rules and per-car copying. Both tests loop over
 * the shared TRACKS array. Every track must have ten checkpoints on clear points outside slow
 * zones, each pair at least 160 units apart. Its time limit must be 360000 for BlockTrack,
 * RandomGridTrack and SymmetricTrack and 600000 for the others. createTrack must return a track of
 * the same width whose obstacle, slow-zone and fast-zone polygons are separate objects with the
 * same vertices.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Polygon;
import java.util.Arrays;

import lenz.htw.ai4g.track.MasterTrack;
import lenz.htw.ai4g.track.Track;

import org.junit.Test;

public class TracksTest {

    private static final MasterTrack[] TRACKS = {new BlockTrack(), new TwoBlockTrack(), new CrossTrack(), new CurvedEdgesTrack(), new DiamondTrack(),
            new FrameTrack(), new OrganicTrack(), new RandomGridTrack(), new SymmetricTrack()};

    @Test
    public void everyTrackPlacesTenCheckpointsByTheRules() {
        for (MasterTrack track : TRACKS) {
            final Point[] checkpoints = track.getCheckpoints();
            assertEquals(10, checkpoints.length);
            for (int i = 0; i < checkpoints.length; i++) {
                final Point p = checkpoints[i];
                assertTrue(track.isPointClear(p.x, p.y));
                assertFalse(track.isInSlowZone(p.x, p.y));
                // Comparing each checkpoint only with earlier ones checks every pair exactly once.
                for (int j = 0; j < i; j++) {
                    assertTrue(p.distance(checkpoints[j]) >= 160);
                }
            }
            final boolean shortRace = track instanceof BlockTrack || track instanceof RandomGridTrack || track instanceof SymmetricTrack;
            assertEquals(shortRace ? 360000 : 600000, track.getTimeLimit());
        }
    }

    @Test
    public void perCarTrackHoldsCopies() {
        for (MasterTrack track : TRACKS) {
            final Track copy = track.createTrack();
            assertEquals(track.getWidth(), copy.getWidth());
            assertCopies(track.getObstacles(), copy.getObstacles());
            assertCopies(track.getSlowZones(), copy.getSlowZones());
            assertCopies(track.getFastZones(), copy.getFastZones());
        }
    }

    private static void assertCopies(Polygon[] original, Polygon[] copy) {
        // When the master has no array, the copy must be an empty array rather than null.
        if (original == null) {
            assertEquals(0, copy.length);
            return;
        }
        assertEquals(original.length, copy.length);
        for (int i = 0; i < original.length; i++) {
            // Each polygon must be a distinct object, so changing one car's copy cannot change the
            // master track.
            assertNotSame(original[i], copy[i]);
            assertEquals(original[i].npoints, copy[i].npoints);
            // Only the first npoints entries are compared, because java.awt.Polygon's coordinate
            // arrays can be longer than the number of vertices.
            assertArrayEquals(Arrays.copyOf(original[i].xpoints, original[i].npoints), Arrays.copyOf(copy[i].xpoints, copy[i].npoints));
            assertArrayEquals(Arrays.copyOf(original[i].ypoints, original[i].npoints), Arrays.copyOf(copy[i].ypoints, copy[i].npoints));
        }
    }
}
