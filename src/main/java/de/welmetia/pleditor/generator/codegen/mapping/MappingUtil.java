package de.welmetia.pleditor.generator.codegen.mapping;

public class MappingUtil {
    
    /*
     * Zeichen in Feldnamen (TO_ENCODE) werden seitens der Mappingregeln durch
     * den String an gleicher Position (ENCODED) ersetzt
     */
    private static final char[] TO_ENCODE = new char[] {'-'};
    private static final String[] ENCODED = new String[] {"___BST___"};

    
    // Vorsicht: replaceAll wertet das Zeichen als regulären Ausdruck aus
    public static String encodeName(String name) {
        if (name != null) {
            for (int i=0; i < TO_ENCODE.length; i++)
                if (name.indexOf(TO_ENCODE[i]) > -1) {
                    // TO_ENCODE[i] is replaced by ENCODED[i], e.g. "A-B" becomes "A___BST___B".
                    name = name.replaceAll(new String(new char[] {TO_ENCODE[i]}), ENCODED[i]);
                }
        }
        return name;
    }
    
    
    
    // Vorsicht: replaceAll wertet den String als regulären Ausdruck aus
    public static String decodeName(String encName) {
    	if (encName != null) {
	        for (int i=0; i < ENCODED.length; i++)
	            if (encName.indexOf(ENCODED[i]) > -1) {
	                // ENCODED and TO_ENCODE must stay the same length, because both loops index
	                // one array by the other's position.
	                encName = encName.replaceAll(ENCODED[i], new String(new char[] {TO_ENCODE[i]}));
	            }
    	}
        return encName;
    }
    
}
