package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;

/**
 * Uebergeordneter Parser: stellt den gemeinsamen Zeichenpuffer, das umgebende Element und die
 * Parse-Optionen bereit und nimmt die Ergebnisse und Meldungen seiner SubParser entgegen.
 */
public interface SuperParser {

	/** Der gemeinsame Zeichenpuffer, den PassOne besitzt. */
	StringBuffer charData();

	/** Lokaler Name des umgebenden Elements, null an der Wurzel. */
	String parentElement();

	/** Ein SubParser hat sein Element abgeschlossen, sein object() ist vollstaendig. */
	void notifyObjectAvailable(SubParser aParser);

	/** Ein SubParser hat gerade sein Element geoeffnet. */
	void notifyObjectStarted(SubParser aParser);

	/** Nicht fatale Meldung, wird bis zu PassOne weitergereicht. */
	void error(AbstractMessage errorMessage);

	ParserKontext getParserKontext();

	/** Kontexttext fuer Meldungen, z.B. "Themenbereich T". */
	String getKontextPath();
}
