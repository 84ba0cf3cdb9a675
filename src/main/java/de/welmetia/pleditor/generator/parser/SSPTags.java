package de.welmetia.pleditor.generator.parser;

import java.util.Hashtable;

/**
 * Gegenstueck zu Tags fuer den datml-ssp-Namensraum: Namensraum, Praefix und die Uebersetzung der
 * DSB-Datentypen in XML-Basistypen.
 */
public class SSPTags {

	public final static String SSP_NAMESPACE = "http://www.destatis.de/schema/datml-ssp/1.0";

	public final static String PREFIX_SHORT = "ssp";

	private static SSPTags instance = null;

	/** Praefix des internen DSB-Typs (Text vor dem ersten Leerzeichen) -> base-type. */
	private Hashtable baseTypes = new Hashtable();

	private SSPTags() {
		baseTypes.put("N", "decimal");
		baseTypes.put("Z", "integer");
	}

	public static SSPTags getInstance() {
		if (instance == null) {
			instance = new SSPTags();
		}
		return instance;
	}

	/**
	 * Liefert den XML-Basistyp zum Praefix des internen DSB-Typs, z.B. "N" aus "N 005 K 02" gibt
	 * "decimal". Unbekannte Praefixe werden zu "string".
	 */
	public String getBaseTypeFor(String dsbTypPrefix) {
		String typ = dsbTypPrefix == null ? null : (String) baseTypes.get(dsbTypPrefix.trim().toUpperCase());
		return typ == null ? "string" : typ;
	}

	/**
	 * Builds the prefixed tag name, e.g. printTag("survey") gives "ssp:survey".
	 */
	public static String printTag(String tag) {
		return new StringBuffer(PREFIX_SHORT).append(':').append(tag).toString();
	}
}
