/*
 * Checks that FontRenderer.exportResults puts a tab-separated results table on the system
 * clipboard, and that ResultsTableModel shows the same header and rows. The car helper attaches a
 * Named AI and then overwrites checkpoint count, score and CPU time, so every row is fixed. The
 * expected table lists the cars in the given order with upper-cased names. Of the three cars with
 * 10 checkpoints, alpha gets a bonus of 3, beta 2 and delta 0, while gamma with 7 gets 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.Arrays;
import java.util.List;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableRowSorter;

import lenz.htw.ai4g.ai.AI;
import lenz.htw.ai4g.ai.CarState;
import lenz.htw.ai4g.ai.DriverAction;
import lenz.htw.ai4g.ai.Info;

import org.junit.Test;

/**
 * Needs an X display for the clipboard (Xvfb in CI).
 */
public class ExportResultsTest {

    private static final class Named extends AI {
        private final String name;

        Named(Info info, String name) {
            super(info);
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public DriverAction update(boolean restarting) {
            return new DriverAction(0, 0);
        }
    }

    /**
     * The fields are set after attach, so the values passed here are the ones exported.
     */
    private static CarState car(FrameTrack track, String name, int checkpoints, int score, long nanos) {
        final CarState car = new CarState();
        car.start(track);
        car.attach(new Named(new Info(car), name));
        car.checkpointIndex = checkpoints;
        car.score = score;
        car.updateNanos = nanos;
        return car;
    }

    @Test
    public void exportPrintsAndCopiesTheTableWithBonusesForFinishers() throws Exception {
        final FrameTrack track = new FrameTrack();
        final List<CarState> cars = Arrays.asList(car(track, "alpha", 10, 90000, 11), car(track, "beta", 10, 95000, 22),
                car(track, "gamma", 7, 0, 33), car(track, "delta", 10, 99000, 44));

        FontRenderer.exportResults(cars);

        // Every row shows unnamed in the Matrikelnr. column, and each score appears under Zeit bis
        // Ziel.
        final String expected = "Pos\tMatrikelnr.\tName\tCheckpoint\tZeit bis Ziel\tCPU nanos\tBonus\n"
                + "1\tunnamed\tALPHA\t10\t90000\t11\t3\n"
                + "2\tunnamed\tBETA\t10\t95000\t22\t2\n"
                + "3\tunnamed\tGAMMA\t7\t0\t33\t0\n"
                + "4\tunnamed\tDELTA\t10\t99000\t44\t0\n";
        assertEquals(expected, Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

        // The window's table shows the same rows.
        final ResultsTableModel table = new ResultsTableModel(cars);
        final StringBuilder shown = new StringBuilder();
        // The model's header and cells are joined with the same tabs and newlines as the clipboard
        // text, so a single string comparison checks both.
        for (int column = 0; column < table.getColumnCount(); column++) {
            shown.append(table.getColumnName(column)).append(column + 1 < table.getColumnCount() ? "\t" : "\n");
        }
        for (int row = 0; row < table.getRowCount(); row++) {
            for (int column = 0; column < table.getColumnCount(); column++) {
                shown.append(table.getValueAt(row, column)).append(column + 1 < table.getColumnCount() ? "\t" : "\n");
            }
        }
        assertEquals(expected, shown.toString());

        // Numbers sort by value, not as text: 7 checkpoints before 10.
        final TableRowSorter<ResultsTableModel> sorter = new TableRowSorter<>(table);
        sorter.setSortKeys(List.of(new RowSorter.SortKey(3, SortOrder.ASCENDING)));
        // Sorting column 3 ascending puts model row 2 (gamma, 7) first; a text sort would have put
        // "10" ahead of "7".
        assertEquals(2, sorter.convertRowIndexToModel(0));
    }
}
