/*
 * Supplies the segment prefix for LiteralManager as class name + counter suffix + ".". For
 * example, "Foo" gives "Foo_Segment1." on the first call. Passing the same SegmentCounterGiver to
 * other users keeps the numbers unique across them.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping.util;

import de.welmetia.pleditor.generator.codegen.support.LiteralManager;

public class MappingSegmentGiver implements LiteralManager.SegmentPrefixGiver{

	private String className;
	
	private SegmentCounterGiver counter;
	public MappingSegmentGiver(String className, SegmentCounterGiver counter) {
		this.className = className;
		this.counter = counter;
		
	}
	public String getNextSegmentPrefix() {
		
		return className + counter.getSegmentSuffix() + ".";
	}

}
