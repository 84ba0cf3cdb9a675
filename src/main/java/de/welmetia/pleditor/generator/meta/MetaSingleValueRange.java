/*
 * Range node made of one factor value instead of two bounds, read through value() and dispatched
 * to visitSingleValueRange.
 */
package de.welmetia.pleditor.generator.meta;

public class MetaSingleValueRange extends MetaRange {

    private MetaFactor value = null;

    public MetaSingleValueRange(MetaFactor value)
    {
        this.value = value;
    }

    public MetaFactor value()
    {
        return value;
    }

    public void accept(MetaElementVisitor aVisitor)
    {
        aVisitor.visitSingleValueRange(this);
    }

    public String toString() {
        return "single_value_range";
    }
}
