/*
 * Hands out increasing segment suffixes, starting with "_Segment1" on the first call; the count is
 * kept per instance.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping.util;

public class SegmentCounterGiver {
	
	private int counter = 0;
	
	public String getSegmentSuffix() {
		counter++;
		return "_Segment" + counter;
	}

}
