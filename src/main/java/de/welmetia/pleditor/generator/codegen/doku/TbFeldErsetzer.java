package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/*
 * Ersetzt die Positionsbereiche von TbFeld durch deren Namen.
 */
public class TbFeldErsetzer extends Traverser {

	/*
	 * zuvor ermittelte Statistik der Einzelfelder (TbFelder)
	 */
	private EinzelfeldStat einzelfeldStat;

	/*
	 * hier werden die zu ersetzenen IDs abgelegt
	 */
	private List replaceItems;

	/** Konstruktor.
	 *
	 * @param pEinzelfeldStat Statistik der Einzelfelder (TbFelder)
	 */
	public TbFeldErsetzer(final EinzelfeldStat pEinzelfeldStat) {
		// Calls the traversal base constructor.
		super();

		// Must be filled before erstetzeTBFeldNamen runs, because it maps every recorded field ID
		// to its Einzelfeld.
		einzelfeldStat = pEinzelfeldStat;
	}


	/** Prozessiert den PL-Quellcode.
	 * Ersetzt alle IDs von TbFeld-Instanzen durch deren Namen.
	 *
	 * @param program das Program (prozessierte Datei)
	 * @param programStr String mit dem zu prozessierenden PL-Quellcode
	 * @return PL-Quellcode mit ersetzten IDs von TbFeld-Instanzen
	 */
	public String erstetzeTBFeldNamen(final MetaProgram program, final String programStr) {
		StringBuffer resultBuf = new StringBuffer();
		// A new list on each call, so items from an earlier program are never carried over.
		replaceItems = new ArrayList();

		// The visit methods below fill replaceItems during this traversal, so it must run before
		// the sort and the rewrite.
		program.accept(this);
		// The rewrite is a single forward pass, so items must be ordered by line and then column.
		// An earlier column after a later one would make the substring bounds go backwards.
		Collections.sort(replaceItems, new ReplaceItemComparator());
		BufferedReader reader = new BufferedReader(new StringReader(programStr));
		try {
			// lastPos is a 0-based index into currLine, while item columns are 1-based.
			int lastPos = 0;
			int currLineNr = 1;
			String currLine = reader.readLine();
			for (Iterator it = replaceItems.iterator(); it.hasNext();) {
				ReplaceItem replaceItem = (ReplaceItem) it.next();
				// Copies the rest of each passed line plus '\n' until the item's line is reached.
				while (replaceItem.getLine() > currLineNr) {
					if (lastPos < currLine.length()) {
						resultBuf.append(currLine.substring(lastPos, currLine.length()));
					}
					resultBuf.append('\n');
					currLine = reader.readLine();
					currLineNr++;
					lastPos = 0;
				}
				// Copies the text between the previous replacement and this one. The column - 1
				// turns the 1-based column into a string index.
				resultBuf.append(currLine.substring(lastPos, replaceItem
						.getColumn() - 1));
				lastPos = replaceItem.getColumn() - 1;

				MetaEinzelfeld mef = null;
				String efId = null;
				if (replaceItem.getFieldId() != null)
					efId = einzelfeldStat.getEfFromFieldId(replaceItem.getFieldId());
				// An empty Einzelfeld ID is handled like a missing one, so the marked fallback is
				// used.
				if (efId != null && efId.length() > 0) {
					DokuElement de = einzelfeldStat.getElement(efId);
					if (de != null) {
						mef = (MetaEinzelfeld) de.getElement();
					}
				}
				if (mef != null) {
					resultBuf.append(mef.getName());
				} else {
					// falls kein Eintrag gefunden wurde, Original mit ! markiert uebernehmen
					resultBuf.append("!");
					// Keeps exactly the replaced range, so the output shows which ID could not be
					// resolved.
					resultBuf.append(currLine.substring(lastPos, lastPos + replaceItem.getLength()));
					resultBuf.append("!");
				}
				// Moves past the replaced ID. With column 5 and length 3, the ID covers indices
				// 4..6 and lastPos becomes 7.
				lastPos = replaceItem.getColumn() + replaceItem.getLength() - 1;
			}
			// Rest of the last line that held a replacement. The remaining lines follow unchanged,
			// each after a '\n'. Line ends become '\n' and a final line end is not reproduced.
			if (currLine != null && lastPos < currLine.length()) {
				resultBuf.append(currLine.substring(lastPos, currLine.length()));
			}
			while ((currLine = reader.readLine()) != null) {
				resultBuf.append('\n');
				resultBuf.append(currLine);
			}
		} catch (IOException exi) {
			// derzeit nichts machen
		}
		return resultBuf.toString();
	}

	/** Verarbeitet ein MetaStructureAccess.
	 * Ermittelt dessen Position im PL-Quellcode und merkt diese zwecks Ersetzen
	 * durch den Namen des Einzelfelds.
	 *
	 * @param aStructureAccess das MetaStructureAccess
	 */
	public void visitStructureAccess(final MetaStructureAccess aStructureAccess) {
		// The range starts at the whole structure access and ends after the selected name, so the
		// qualifying prefix is replaced as well.
		if (aStructureAccess.selectedElement().refersToOtherElement()
				&& aStructureAccess.selectedElement().referredElement() instanceof MetaTBFeld) {

			String id = aStructureAccess.selectedElement().referredElement().getId();
			int line = aStructureAccess.structureAccess().startLine();
			int column = aStructureAccess.structureAccess().startColumn();
			int length;
			if (aStructureAccess.selectedElement() instanceof MetaFieldAccess) {
				MetaFieldAccess aFieldAccess = (MetaFieldAccess) aStructureAccess
				.selectedElement();
				// With the structure starting at column 3 and the field "abcd" at column 10, the
				// length is 10 + 4 - 3 = 11.
				length = aFieldAccess.accessedField().startColumn()
				+ aFieldAccess.accessedField().value().length() - column;
			} else {
				// Any selected element that is not a MetaFieldAccess is cast to MetaArrayAccess.
				MetaArrayAccess anArrayAccess = (MetaArrayAccess) aStructureAccess
				.selectedElement();
				length = anArrayAccess.accessedArray().startColumn()
				+ anArrayAccess.accessedArray().value().length() - column;
			}
			replaceItems.add(new ReplaceItem(line, column, length, id));
		}
	}


	/** Verarbeitet ein MetaFieldAccess.
	 * Ermittelt dessen Position im PL-Quellcode und merkt diese zwecks Ersetzen
	 * durch den Namen des Einzelfelds.
	 *
	 * @param aFieldAccess das MetaFieldAccess
	 */
	public void visitFieldAccess(final MetaFieldAccess aFieldAccess) {
		// There is no super call here, so any child traversal the base class would do for this
		// node is skipped.
		if (aFieldAccess.refersToOtherElement()
				&& aFieldAccess.referredElement() instanceof MetaTBFeld) {

			String id = aFieldAccess.referredElement().getId();
			int line = aFieldAccess.accessedField().startLine();
			int column = aFieldAccess.accessedField().startColumn();
			// The range is only the field name itself, starting at its own position.
			int length = aFieldAccess.accessedField().value().length();
			replaceItems.add(new ReplaceItem(line, column, length, id));
		}
	}


	/** Verarbeitet ein MetaArrayAccess.
	 * Ermittelt Position jener MetaArrayAccess-Felder im PL-Quellcode und merkt
	 * diese zwecks Ersetzen durch den Namen des Einzelfelds.
	 *
	 * @param anArrayAccess das MetaArrayAccess
	 */
	public void visitArrayAccess(final MetaArrayAccess anArrayAccess) {
		if (anArrayAccess.refersToOtherElement()
				&& anArrayAccess.referredElement() instanceof MetaTBFeld) {

			String id = anArrayAccess.referredElement().getId();
			int line = anArrayAccess.accessedArray().startLine();
			int column = anArrayAccess.accessedArray().startColumn();
			int length = anArrayAccess.accessedArray().value().length();
			replaceItems.add(new ReplaceItem(line, column, length, id));
		}
		// Lets the base traversal continue into this node after its own range is recorded.
		super.visitArrayAccess(anArrayAccess);
	}


	/**
	 * One occurrence of a field ID in the source: its start line, its 1-based start column and the
	 * length of the text to replace.
	 */
	private class ReplaceItem {

		// Column des ID-String
		private int column = -1;
		// Zeile des ID-Strings
		private int line = -1;
		// Laenge des ID-Strings
		private int length = -1;
		// ID
		private String fieldId = null;

		public ReplaceItem(final int pLine, final int pColumn,
				final int pLength, final String pFieldId) {

			line = pLine;
			column = pColumn;
			length = pLength;
			fieldId = pFieldId;
		}

		public int getColumn() {
			return column;
		}

		public int getLength() {
			return length;
		}
		public int getLine() {
			return line;
		}
		public String getFieldId() {
			return fieldId;
		}
		/**
		 * Only line + column enters the hash, so items at (2,5) and (5,2) with the same ID hash
		 * alike. equals is not overridden.
		 */
		public int hashCode() {
			return (new StringBuffer(String.valueOf(line + column)))
					.append(fieldId).toString().hashCode();
		}
		public String toString() {
			return (new StringBuffer(String.valueOf(fieldId)))
					.append(" (line: ").append(line).append(", column: ")
					.append(column).append(", length: ").append(length)
					.append(")").toString();
		}
	}

	private class ReplaceItemComparator implements Comparator {

		/**
		 * Orders by line, then by column within a line, which is the order the rewrite loop
		 * depends on.
		 */
		public int compare(final Object o1, final Object o2) {
			ReplaceItem replaceItem1 = (ReplaceItem) o1;
			ReplaceItem replaceItem2 = (ReplaceItem) o2;

			int result = replaceItem1.getLine() - replaceItem2.getLine();
			if (result == 0) {
				result = replaceItem1.getColumn() - replaceItem2.getColumn();
			}
			return result;
		}
	}
}
