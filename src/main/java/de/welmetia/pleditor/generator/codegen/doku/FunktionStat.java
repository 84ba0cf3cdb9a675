package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.parser.Helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Statistics on functions. Each ID is recorded once, and functions whose statements fail to parse
 * are marked faulty.
 */
public class FunktionStat extends AbstractStat {

	/**
	 * Fuegt eine Funktion zu den Statistiken hinzu
	 * 
	 * @param funktion Funktion
	 */
	public void add(MetaWelmetiaObjekt funktion) {
		MetaCustomFunktion mcf = (MetaCustomFunktion) funktion;

		if (!idElementTable.containsKey(mcf.getId())) {
			DokuElement de = new DokuElement(mcf.getId(), mcf.getThemenbereich().getName() + "." + mcf.getName());
			de.setElement(mcf);
			de.setTbId(mcf.getThemenbereich().getId());

			// Kompilierbar?
			if (!istKompilierbar(mcf)) {
				// A faulty function is still entered in idElementTable, marked with the suffix
				// "fehlerhaft".
				fehlerHafteElemente.add(de);
				de.setZusatz("fehlerhaft");
			}

			idElementTable.put(de.getId(), de);
		}
	}

	/**
	 * Ermittelt die Bedingung in einem Statement der Art "WENN ... DANN ..."
	 * 
	 * @param conditionalStatement Statement
	 * @return Bedingung (<code>null</code> falls kein Condition-Statement)
	 */
	public String getCondition(String conditionalStatement) {
		String cs = conditionalStatement.toUpperCase();
		cs = cs.replaceAll("\n", " ");
		Matcher dann = Pattern.compile("DANN", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(conditionalStatement);

		// Nur Anweisungen der Form WENN ... DANN
		if (cs.trim().startsWith("WENN") && dann.find()) {
			// The keywords are matched regardless of case, so lowercase "wenn ... dann"
			// matches too. Example: "WENN x > 1 DANN y" gives substring(5, 11) = "x > 1 ".
			int start = conditionalStatement.indexOf(conditionalStatement.trim());
			return conditionalStatement.substring(start + "WENN".length() + 1, dann.start());
		}
		else {
			return null;
		}
	}

	/**
	 * Ermittelt die Eigenschaften (Funktionstyp 1)
	 * 
	 * @param sortiere Ob das Ergebnis sortieren werden soll
	 * @return ArrayList
	 */
	public ArrayList getEigenschften(boolean sortiere) {
		ArrayList result = new ArrayList();

		for (Iterator it = idElementTable.values().iterator(); it.hasNext();) {
			DokuElement de = (DokuElement) it.next();
			MetaCustomFunktion mcf = (MetaCustomFunktion) de.getElement();
			int type = mcf.getFunctionType();
			// Type 1 only; type 0 goes to getFunktionen, and any other type to neither.
			if (type == 1) {
				result.add(de);
			}
		}

		// Hashtable order is unspecified, so an unsorted result comes in arbitrary order.
		if (sortiere) {
			Collections.sort(result);
		}

		return result;
	}

	/**
	 * Ermittelt die Funktionen
	 * 
	 * @param sortiere Ob das Ergebnis sortieren werden soll
	 * @return ArrayList
	 */
	public ArrayList getFunktionen(boolean sortiere) {
		ArrayList result = new ArrayList();

		for (Iterator it = idElementTable.values().iterator(); it.hasNext();) {
			DokuElement de = (DokuElement) it.next();
			MetaCustomFunktion mcf = (MetaCustomFunktion) de.getElement();
			int type = mcf.getFunctionType();
			if (type == 0) {
				result.add(de);
			}
		}

		if (sortiere) {
			Collections.sort(result);
		}

		return result;
	}

	/**
	 * Ueberprueft, ob die Anweisungen einer Funktion fehlerfrei in eine <CODE>MetaStatement</CODE>-Struktur
	 * ueberfuehrt werden koennen.
	 * 
	 * @param mcf Funktion
	 * @return true, falls die MetaStatement-Struktur erfolgreich aufgebaut wurde
	 */
	public boolean istKompilierbar(MetaCustomFunktion mcf) {
		boolean result;

		try {
			// Only success or failure matters. Any Exception while parsing counts as not
			// compilable, and the built structure is discarded.
			Helper.metaStructureFor(mcf.getAnweisungen());
			result = true;
		}
		catch (Exception e) {
			result = false;
		}

		return result;
	}
}
