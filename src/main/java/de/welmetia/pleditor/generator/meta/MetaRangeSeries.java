/*
 * Range made of an ordered list of other ranges. It also records whether a keyword was present and
 * where its braces are.
 */
package de.welmetia.pleditor.generator.meta;

import java.util.Iterator;
import java.util.Vector;

public class MetaRangeSeries
	extends MetaRange {

	/**
	 * Taken from the caller as is. Elements must be MetaRange instances or the cast in rangeAt
	 * throws, and a null vector makes each accessor throw.
	 */
	private Vector ranges = null;
    // Gibt an, ob ein Schlüsselwort vorhanden ist
    private boolean keywordPresent = false;
    /**
     * Null until setBracesPosition is called.
     */
    private MetaKeywordLocation bracePosition;

	
	public MetaRangeSeries(Vector ranges) {
		super();
		this.ranges = ranges;
	}
	
	public Iterator ranges() {
		return ranges.iterator();
	}
	
	public int numberOfRanges() {
		return ranges.size();
	}

	public MetaRange rangeAt(final int index) {
		return (MetaRange)ranges.elementAt(index);
	}
	
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitRangeSeries(this);
	}
	
	public String toString() {
		return "range_series";
	}

    public void setKeywordPresent(final boolean keywordPresent) {
        this.keywordPresent = keywordPresent;
    }

    public boolean isKeywordPresent() {
        return keywordPresent;
    }

    public void setBracesPosition(final MetaKeywordLocation bracePosition) {
        this.bracePosition = bracePosition;
    }

    public MetaKeywordLocation getBracePosition() {
        return bracePosition;
    }
}
