package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Tells the results table model that all of its data changed, so the JTable reads every row again.
 * The listener changes no data itself.
 */
final class RefreshListener implements ActionListener {
	private final ResultsTableModel tableModel;

	RefreshListener(final ResultsTableModel tableModel) {
		this.tableModel = tableModel;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		this.tableModel.fireTableDataChanged();
	}
}
