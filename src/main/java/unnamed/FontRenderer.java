/*
 * Loads a bitmap font from a resource: a header with the glyph grid size, per-row glyph boundary
 * offsets, then texture data. It draws strings as textured quads with immediate-mode OpenGL, which
 * needs a current GL context. Static Swing helpers show a sortable results table and export the
 * results as tab-separated text to stderr and the clipboard.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import lenz.htw.ai4g.ai.CarState;

import org.lwjgl.opengl.GL11;

public final class FontRenderer {
	private final Texture texture;
	private final int glyphsPerRow;
	private final int rows;
	/**
	 * Each row holds glyphsPerRow+1 boundaries: index 0 is 0 and entry x+1 is the right edge of
	 * glyph x. After construction every entry is a texture u in 0..1.
	 */
	private final float[][] glyphCoords;

	public FontRenderer(final String fontName) {
		float max = 0.0F;
		try {
			final String fontFileName = fontName + ".font";
			try (InputStream is = getClass().getResourceAsStream("/res/fonts/" + fontFileName)) {
				final DataInputStream dis = new DataInputStream(is);
				// readByte is signed, so each count has to lie in 1..127.
				this.glyphsPerRow = dis.readByte();
				this.rows = dis.readByte();

				this.glyphCoords = new float[this.rows][this.glyphsPerRow + 1];

				for (int y = 0; y < this.rows; y++) {
					this.glyphCoords[y][0] = 0.0F;
					for (int x = 1; x <= this.glyphsPerRow; x++) {
						this.glyphCoords[y][x] = dis.readShort();
					}
					// max is the largest row end offset. Example: row ends of 480 and 512 give max
					// 512, so a boundary of 256 becomes u=0.5.
					max = Math.max(max, this.glyphCoords[y][this.glyphsPerRow]);
				}

				// The texture is read from the same stream right after the table, so the table has
				// to be fully consumed first.
				this.texture = new Texture(is);
			}
		} catch (IOException e) {
			throw new RuntimeException("Unable to load font: " + fontName, e);
		}

		// normalize glyph boundaries to texture coordinates
		for (int y = 0; y < this.rows; y++) {
			// The loop starts at 1 because index 0 is already 0.
			for (int x = 1; x <= this.glyphsPerRow; x++) {
				this.glyphCoords[y][x] /= max;
			}
		}
	}

	public final void drawTextCentered(final float x, final float y, final float z, final float size, final String text) {
		float width = 0.0F;
		for (int i = 0; i < text.length(); i++) {
			// Glyphs begin at the space character. Example with 16 per row: 'A' (65) becomes glyph
			// 33, which is row 2, column 1.
			final int glyph = text.charAt(i) - 32;
			final float a = this.glyphCoords[glyph / this.glyphsPerRow][glyph % this.glyphsPerRow];
			final float b = this.glyphCoords[glyph / this.glyphsPerRow][glyph % this.glyphsPerRow + 1];
			// Uses the same width formula as drawText, so the centered text lines up exactly. A
			// glyph whose u-span is 1/glyphsPerRow comes out size/2 wide.
			width += (b - a) * this.glyphsPerRow * size / 2.0F;
		}
		drawText(x - width / 2.0F, y, z, size, text);
	}

	public final void drawText(float x, final float y, final float z, final float size, final String text) {
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, this.texture.getTextureId());
		GL11.glBegin(GL11.GL_QUADS);
		for (int i = 0; i < text.length(); i++) {
			final int glyph = text.charAt(i) - 32;
			final float a = this.glyphCoords[glyph / this.glyphsPerRow][glyph % this.glyphsPerRow];
			final float b = this.glyphCoords[glyph / this.glyphsPerRow][glyph % this.glyphsPerRow + 1];
			// t is the top v of the glyph's row, counted down from the top of the texture. Example
			// with 8 rows: row 2 gives t=0.75 and a bottom of 0.625.
			final float t = 1.0F - (float) (glyph / this.glyphsPerRow) / this.rows;
			final float w = x + (b - a) * this.glyphsPerRow * size / 2.0F;
			GL11.glTexCoord2f(a, t);
			// Corners go top-left, bottom-left, bottom-right, top-right, each paired with its
			// texture corner. The quad is size tall.
			GL11.glVertex3f(x, y + size, z);
			GL11.glTexCoord2f(a, t - 1.0F / this.rows);
			GL11.glVertex3f(x, y, z);
			GL11.glTexCoord2f(b, t - 1.0F / this.rows);
			GL11.glVertex3f(w, y, z);
			GL11.glTexCoord2f(b, t);
			GL11.glVertex3f(w, y + size, z);
			// The next glyph starts at this glyph's right edge.
			x = w;
		}
		GL11.glEnd();
	}

	public static void showResultsWindow(final List<CarState> states) {
		final JFrame frame = new JFrame();
		// Closing this window ends the whole JVM.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(440, 600);
		frame.setLayout(new BorderLayout());

		final ResultsTableModel resultsTableModel = new ResultsTableModel(states);
		final JTable table = new JTable(resultsTableModel);
		table.getColumnModel().getColumn(0).setPreferredWidth(30);
		table.getColumnModel().getColumn(1).setPreferredWidth(180);
		// Sorting changes only the view. Export numbers positions by list order.
		table.setAutoCreateRowSorter(true);
		frame.add(new JScrollPane(table));

		final JPanel panel = new JPanel();
		final JButton refreshButton = new JButton("Refresh");
		// Refresh re-reads through the model, while export reads the list directly.
		refreshButton.addActionListener(new RefreshListener(resultsTableModel));
		panel.add(refreshButton);
		final JButton exportButton = new JButton("Print & Copy2Clipboard");
		exportButton.addActionListener(new ExportListener(states));
		panel.add(exportButton);
		frame.add(panel, BorderLayout.SOUTH);
		frame.setVisible(true);
	}

	public static void exportResults(final List<CarState> states) {
		final StringBuilder sb = new StringBuilder("Pos\tMatrikelnr.\tName\tCheckpoint\tZeit bis Ziel\tCPU nanos\tBonus\n");
		for (int i = 0; i < states.size(); i++) {
			final CarState state = states.get(i);
			// The Bonus column gives finished entries at list indices 0, 1 and 2 a bonus of 3, 2
			// and 1. Index 3 and later get max(0, 0 or less), which is 0.
			sb.append(i + 1).append("\t").append(state.getTopPackage()).append("\t").append(state.getName()).append("\t").append(state.checkpointIndex).append("\t").append(state.score).append("\t").append(state.updateNanos).append("\t").append(state.isFinished() ? Math.max(0, 3 - i) : 0).append("\n");
		}
		final String results = sb.toString();
		System.err.println(results);
		final StringSelection data = new StringSelection(results);
		// The same StringSelection serves as both the contents and the clipboard owner.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(data, data);
	}
}
