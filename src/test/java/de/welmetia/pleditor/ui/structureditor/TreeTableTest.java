/*
 * Parses the example plausi and builds the node tree of its root Themenbereich over a dataset
 * whose field "alter" holds "42". It wraps that tree in a StructureTreeModel and a TreeTable, then
 * counts the table model events. Collapsing the root must leave one row, and expanding it must
 * restore the earlier count, with exactly one change event per action. Finally, the value column
 * has to show the dataset's value.
 */
package de.welmetia.pleditor.ui.structureditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.welmetia.pleditor.generator.interpreter.SimpleDataset;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;
import de.welmetia.pleditor.ui.structureditor.data.NodeBuilder;
import de.welmetia.pleditor.ui.structureditor.data.StructureTreeModel;

import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.Test;

/**
 * Die Baumtabelle der Variablenansicht ueber dem Wurzel-Themenbereich der Beispiel-Plausi.
 */
public class TreeTableTest {

	@Test
	public void aufUndZuklappenAendertDieZeilen() throws Exception {
		MetaCustomPlausibilisierung plausi;
		try (FileReader in = new FileReader("examples/Plausi_Beispiel.xml")) {
			plausi = (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(in);
		}
		Map werte = new HashMap();
		werte.put("alter", "42");
		SimpleDataset satz = new SimpleDataset(werte);
		TreeTable table = new TreeTable(new StructureTreeModel(new NodeBuilder().build(plausi.rootThemenbereich(), satz)));
		// A one-element array lets the anonymous listener raise a counter that a final local could
		// not hold.
		final int[] meldungen = new int[1];
		table.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				meldungen[0]++;
			}
		});
		int zeilen = table.getRowCount();
		// The collapse goes through the JTree and the expansion through the table, so both paths
		// must reach the table model's listeners.
		table.getTree().collapseRow(0);
		assertEquals(1, table.getRowCount());
		table.expandRow(0);
		assertEquals(zeilen, table.getRowCount());
		assertEquals(2, meldungen[0]);
		StringBuffer werteSpalte = new StringBuffer();
		// Column 1 holds the values; the ';' separators make ";42;" match only a whole cell equal
		// to 42 that is not in the first row.
		for (int i = 0; i < table.getRowCount(); i++) {
			werteSpalte.append(table.getValueAt(i, 1)).append(';');
		}
		assertTrue(werteSpalte.toString(), werteSpalte.indexOf(";42;") >= 0);
	}
}
