/*
 * Declares converting code names via a lookup map, for set or get access.
 */
package de.welmetia.pleditor.generator.codegen.pl;

import java.util.Hashtable;

public interface DsbToRawNameConverter {

    String convert(String code, boolean forSetAccess, Hashtable dsbToRawMap);
}
