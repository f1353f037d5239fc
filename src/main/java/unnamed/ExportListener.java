package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import lenz.htw.ai4g.ai.CarState;

/**
 * Keeps a reference to the results list and passes it to exportResults on every click, so each
 * export shows whatever the list holds at that moment.
 */
final class ExportListener implements ActionListener {
	private final List<CarState> results;

	ExportListener(final List<CarState> results) {
		this.results = results;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		FontRenderer.exportResults(this.results);
	}
}
