package unnamed;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import lenz.htw.ai4g.ai.CarState;

/**
 * The results table: one row a car of the live list, in list order, with the export's columns.
 */
final class ResultsTableModel extends AbstractTableModel {

	private static final String[] COLUMNS = { "Pos", "Matrikelnr.", "Name", "Checkpoint", "Zeit bis Ziel", "CPU nanos", "Bonus" };

	/**
	 * Index for index with COLUMNS.
	 */
	private static final Class<?>[] CLASSES = { Integer.class, String.class, String.class, Integer.class, Integer.class, Long.class, Integer.class };

	/**
	 * The live list, read on each call, so rows follow its current order and Pos is the row.
	 */
	private final List<CarState> states;

	ResultsTableModel(final List<CarState> states) {
		this.states = states;
	}

	@Override
	public int getRowCount() {
		return states.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(final int column) {
		return COLUMNS[column];
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		return CLASSES[column];
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		final CarState state = states.get(row);
		switch (column) {
		case 0:
			return row + 1;
		case 1:
			return state.getTopPackage();
		case 2:
			return state.getName();
		case 3:
			return state.checkpointIndex;
		case 4:
			return state.score;
		case 5:
			return state.updateNanos;
		default:
			// As in the export: 3, 2 and 1 for the first three places when finished.
			return state.isFinished() ? Math.max(0, 3 - row) : 0;
		}
	}
}
