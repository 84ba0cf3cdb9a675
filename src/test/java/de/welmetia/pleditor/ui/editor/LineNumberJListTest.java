package de.welmetia.pleditor.ui.editor;

import static org.junit.Assert.assertEquals;

import de.welmetia.pleditor.ui.editor.marker.Marker;
import de.welmetia.pleditor.ui.editor.marker.MarkerHandler;

import java.util.Map;
import java.util.TreeMap;

import javax.swing.Icon;
import javax.swing.JTextArea;

import org.junit.Test;

/**
 * Die Marker der Zeilennummernleiste wandern beim Einfuegen mit ihren Zeilen; der Handler verschiebt
 * sie wie der des PLEditor (erst Entfernen in der alten, dann Setzen in der neuen Zeile).
 */
public class LineNumberJListTest {

	private final JTextArea text = new JTextArea("a\nb\nc\nd\ne\n");

	private final LineNumberJList liste = new LineNumberJList(text);

	/** Zeile -> Markertext, wie ihn der Handler fuehrt. */
	private final Map marker = new TreeMap();

	private String verschoben;

	public LineNumberJListTest() {
		liste.setMarkerHandler(new MarkerHandler() {
			public void removeMarker(int line) {
				verschoben = (String) marker.remove(line);
				liste.removeMarker(line, 1);
			}

			public void addMarker(int line) {
				if (verschoben != null) {
					marker.put(line, verschoben);
					liste.addMarker(marker(line, verschoben));
					verschoben = null;
				}
			}

			public void click(int line) {
			}
		});
	}

	private void setze(int line, String fehler) {
		marker.put(line, fehler);
		liste.addMarker(marker(line, fehler));
	}

	private static Marker marker(final int line, final String fehler) {
		return new Marker() {
			public String getToolTipText() {
				return fehler;
			}

			public Icon getIcon() {
				return null;
			}

			public int getLine() {
				return line;
			}

			public int getPriority() {
				return 1;
			}

			public int getType() {
				return 1;
			}

			public void setType(int type) {
			}

			public void updateWithSettings(Marker newMarker) {
			}
		};
	}

	/** Zwei Zeilen vor der markierten Zeile 3 eingefuegt, am Anfang von Zeile 2: der Marker steht auf 5. */
	@Test
	public void einfuegenVorDerZeileVerschiebtIhrenMarker() throws Exception {
		setze(3, "c");
		text.getDocument().insertString(2, "x\ny\n", null);
		assertEquals("{5=c}", marker.toString());
	}

	/** Zwei markierte Nachbarzeilen rutschen beide eine Zeile tiefer, keiner geht verloren. */
	@Test
	public void nachbarMarkerBleibenBeimEinfuegenErhalten() throws Exception {
		setze(3, "c");
		setze(4, "d");
		text.getDocument().insertString(0, "x\n", null);
		assertEquals("{4=c, 5=d}", marker.toString());
	}
}
