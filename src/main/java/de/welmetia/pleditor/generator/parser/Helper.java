package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.MessageContextInterface;
import de.welmetia.pleditor.generator.meta.ILTypes;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.parser.speclanguage.Parser;
import de.welmetia.pleditor.generator.parser.speclanguage.Scanner;

import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Diese Klasse enthaelt statische Methoden, die vom Parser und den angegliederten
 * SubParsern verwendet werden.
 */
public class Helper {
	/**
	 * Liefert aus einem String, der einen vom SAX-Parser eingelesenen Wert "0"
	 * bzw. "1" speichert, den entsprechenden boolean-Wert. Ein von
	 * "0" bzw. "1" verschiedener String fuehrt zu einer
	 * java.lang.IllegalArgumentException.
	 *
	 * @param aString
	 *		Der String, aus dem der boolsche Wert gelesen wird.
	 * @return true bei "1", false bei "0".
     * @throws IllegalArgumentException Wird geworfen, wenn <i>aString</i> keinen
     *  gueltigen boolschen Wert enthaelt.
	 */	
	public static boolean toBoolean(String aString) {
		// Only the exact strings "1" and "0" are accepted. "true", " 1" or an empty string end in
		// the exception below, and a null argument throws NullPointerException here.
		if (aString.equalsIgnoreCase("1")) {
			return true;
		}
		if (aString.equalsIgnoreCase("0")) {
			return false;
		}
		throw new IllegalArgumentException("Ungueltiger boolscher Wert '" + aString + "'");
	}
    
    /**
     * Erzeugt aus dem uebergebenen String ein Metastruktur-Objekt, das den
     * Gehalt des Strings widerspiegelt.
     * 
     * @param program Der zu parsende Programmtext.
     * 
     * @return Ein Metastruktur-Objekt, das den Inhalt des uebergebenen Strings 
     * detailliert widerspiegelt.
     */
    public static MetaProgram metaStructureFor(String program) {
        // The parse result is cast to MetaProgram, so any other returned type ends in a
        // ClassCastException.
        Scanner scanner = new Scanner(new StringReader(program));
        return (MetaProgram) Parser.parse(scanner);
    }
    
    /**
     * Erzeugt aus dem uebergebenen String ein Metastruktur-Objekt, das den
     * Gehalt des Strings widerspiegelt. Der Kontext wird an Scanner und Parser
     * weitergegeben.
     * 
     * @param context Kontext fuer Meldungen, die beim Zerlegen und Parsen entstehen.
     * 
     * @param program Der zu parsende Programmtext.
     * 
     * @return Ein Metastruktur-Objekt, das den Inhalt des uebergebenen Strings 
     * detailliert widerspiegelt.
     */
    public static MetaProgram metaStructureFor(MessageContextInterface context, String program) {
        // Scanner and parser get the same context, so messages from both stages go to one place.
        Scanner scanner = new Scanner(new StringReader(program));
        scanner.setContext(context);
        return (MetaProgram) Parser.parse(context, scanner);
    }
    
    /**
     * Zerlegt den uebergebenen String, dessen Werte per Komma getrennt sind und
     * entweder 'N' (wird zu -1) oder ganze Zahlen ab 1 sein duerfen, in einzelne Dimensionswerte.
     * Faellt bei dieser Zerlegung ein anderer Wert oder ein nicht-int-Wert ab, wird
     * eine <code>java.lang.IllegalArgumentException</code> geworfen.
     * <br>Nach der Zerlegung wird ein <code>int[]</code> der
     * Laenge n mit den Dimensionen initialisiert (n = Anzahl der per Komma getrennten
     * Werte im uebergebenen String).
     * 
     * @param dimensionSpec
     *		Ein String, der die Dimensionswerte in "Rohform" enthaelt.
     */
    public static int[] parseDimensionSpec(String dimensionSpec) {
        // StringTokenizer skips empty tokens, so "3,,4" yields two dimensions and an empty string
        // yields an empty array.
        StringTokenizer tokens = new StringTokenizer(dimensionSpec, ",");
        int[] result = new int[tokens.countTokens()];
        for (int i = 0; i < result.length; i++) {
            String dim = tokens.nextToken().trim();
            // This is only reached for tokens made of blanks, such as the middle one in "3, ,4".
            if (dim.length() == 0) {
                throw new IllegalArgumentException("Ungültige Dimensionsangabe: " + dimensionSpec);
            }
            // Example: "N, 3" yields {-1, 3}. The match is case-sensitive, so "n" is rejected.
            if (dim.equals("N")) {
                result[i] = -1;
                continue;
            }
            try {
                result[i] = Integer.parseInt(dim);
                // Zero and negative values are rejected, so -1 can only come from "N".
                if (result[i] < 1) {
                    throw new IllegalArgumentException("Ungültige Dimensionsangabe: " + dimensionSpec);
                }
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Ungültige Dimensionsangabe: " + dimensionSpec);
            }
        }
        return result;
    }
    
	/**
	 * Liefert den Typ (short) fuer den uebergebenen Typnamen. Ueber diese Methode
	 * kann der vom SAX-Parser eingelesene String in ein besser
	 * verwendbares Format umgewandelt werden.
	 *
	 * @param name
	 *		Der Name des Typs ("zahl", "kategorie" oder einer der Namen aus
	 * 		<code>ILTypes.TYPE_NAMES</code>).
	 * 		
	 * @return Der Typ-Wert (Position in <code>ILTypes.TYPE_NAMES</code> plus 1).
	 */
    public static short typeByName(String name) {
        // "zahl" and "kategorie" map to fixed values before the table is searched. A table name
        // matches case-insensitively and yields its index plus 1, so the first entry gives 1.
        if ("zahl".equalsIgnoreCase(name)) {
            return 1;
        }
        if ("kategorie".equalsIgnoreCase(name)) {
            return 6;
        }
        for (int i = 0; i < ILTypes.TYPE_NAMES.length; i++) {
            if (ILTypes.TYPE_NAMES[i].equalsIgnoreCase(name)) {
                return (short) (i + 1);
            }
        }
        throw new IllegalArgumentException("Ungueltiger Typ '" + name + "'");
    }


    /**
     * Liefert die MetaProgram-Repraesentation des Fehlertextes.
     * 
     * Der Fehlertext wird zeilenweise in ein Programm uebersetzt, wobei jede Zeile
     * mit einem 'GIB'-Statement beginnt und mit 'AUS' endet. Text ausserhalb von
     * '$'-Zeichen wird zu einem Text-Literal, Inhalte zwischen zwei '$'-Zeichen
     * werden unveraendert uebernommen. Enthaelt der Fehlertext kein solches
     * Template, wird <code>null</code> geliefert.
     * 
     * @throws IllegalArgumentException Wird geworfen, wenn ein Template nicht
     * geschlossen wird oder das Ergebnis hierarchische Spezifikationen enthaelt.
     */      
    public static MetaProgram getFehlerTextAlsMetaProgram(String fehlerText, MessageContextInterface context) throws
            IllegalArgumentException {
        MetaProgram result;
        String resultString= getFehlerTextAlsProgramString(fehlerText,context);
        // Null means no line held a '$' template, and the text is not parsed at all.
        if (resultString!=null){
        	result = Helper.metaStructureFor(context,resultString);
        	// The whole text is rejected if any template content gives the parsed program a
        	// hierarchical function.
        	if (result.containsHierarchicalFunction()) {
        		throw new IllegalArgumentException("Fehlertext darf keine hierarchischen Spezifikationen enthalten.");
        	}
        }else{
        	result=null;
        }
        
         return result;
    }
    
        

    /**
     * Builds the program text. Each non-empty line becomes one "GIB ... AUS" statement, and lines
     * are joined by one space. Example: "Wert $x$ falsch" becomes "GIB 'Wert ', x, ' falsch' AUS".
     * Returns null when no line contains a template.
     */
    public static String getFehlerTextAlsProgramString(String fehlerText, MessageContextInterface context) throws
            IllegalArgumentException {
        String[] zeilen = getZeilenArray(fehlerText);
        StringBuffer fehlerTextNeu = new StringBuffer();
        boolean templateFound = false;
        for (int i = 0; i < zeilen.length; i++) {
            // An empty line translates to nothing but still adds a separator space.
            if (i > 0) {
                fehlerTextNeu.append(' ');
            }
            StringBuffer uebersetzung = new StringBuffer();
            if (uebersetzeZeile(zeilen[i], uebersetzung)) {
                templateFound = true;
            }
            fehlerTextNeu.append(uebersetzung);
        }
        return (templateFound) ? fehlerTextNeu.toString() : null;
    }
    
    /**
     * Splits only at '\n', so a '\r' stays in the line. Empty lines in between are kept, and a
     * trailing newline adds no empty last line.
     */
    private static String[] getZeilenArray(String text) {
        Vector result = new Vector();
        StringBuffer zeile = new StringBuffer();
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (chars[i]) {
                case '\n': {
                    result.add(zeile.toString());
                    zeile = new StringBuffer();
                    break;
                }
                default: {
                    zeile.append(chars[i]);
                }
            }
        }
        if (zeile.length() > 0) {
            result.add(zeile.toString());
        }
        return (String[]) result.toArray(new String[result.size()]);
    } 

    /**
     * Hilfsfunktion zur IL-Konvertierung: Hier wird eine Zeile des Fehlertextes in ein
     * GIB-Statement uebersetzt. Kommt innerhalb der Zeile das Zeichen $ als normales Zeichen vor,
     * muss es doppelt angegeben werden ($$).
     * 
     * @param uebersetzung Puffer, an den die Uebersetzung der Zeile angehaengt wird.
     * 
     * @return true, wenn die Zeile mindestens ein durch '$' eingeleitetes Template enthaelt.
     */
    private static boolean uebersetzeZeile(String fehlerText, StringBuffer uebersetzung) throws IllegalArgumentException {
            boolean templateFound = false;
            // A null or empty line appends nothing and returns false.
            if (fehlerText != null && fehlerText.length() > 0) {
                char[] chars = fehlerText.toCharArray();
                uebersetzung.append("GIB ");
                boolean started = false;
                boolean closeText = false;
                boolean closeTemplate = false;
                for (int i = 0; i < chars.length; i++) {
                    switch (chars[i]) {
                        case '$': {
                            // Two adjacent '$' are always read as one literal '$', also inside a
                            // template. So "$a$$b$" is a single template with content "a$b".
                            if (i < chars.length - 1 && chars[i + 1] == '$') {
                                // Doppeltes $: das zweite Zeichen wird als normales Zeichen uebernommen
                                i++;
                            } else {
                                started = true;
                                // A '$' while a template is open closes it; the template content
                                // has been copied verbatim.
                                if (closeTemplate) {
                                    closeTemplate = false;
                                    continue;
                                }
                                // A running text literal is closed before the template content
                                // starts.
                                if (closeText) {
                                    uebersetzung.append("\', ");
                                    closeText = false;
                                }
                                closeTemplate = true;
                                templateFound = true;
                                continue;
                            }
                        }
                    }
                    // Text at the line start or after a template opens a new literal, separated
                    // from what precedes it by ", ".
                    if (!closeText && !closeTemplate) {
                        if (started) {
                            uebersetzung.append(", ");
                        } else {
                            started = true;
                        }
                        uebersetzung.append('\'');
                        closeText = true;
                    }
                    // A single quote would end the literal early, so it is written as a double
                    // quote. This also applies inside templates.
                    if (chars[i] == '\'') {
                        uebersetzung.append('"');
                    } else {
                        uebersetzung.append(chars[i]);
                    }
                }
                // A '$' without a partner leaves the template open.
                if (closeTemplate) {
                    throw new IllegalArgumentException("Das Einfügen von Werten muss vom Zeichen \'$\' umschlossen werden.");
                }
                if (closeText) {
                    uebersetzung.append('\'');
                }
                uebersetzung.append(" AUS");
            }
            return templateFound;
        }
        
}
