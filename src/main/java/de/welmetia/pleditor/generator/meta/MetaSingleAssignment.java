/*
 * Node that assigns a right value to a single left value access; the superclass keeps the right
 * value, and visitors reach this node through accept.
 */
package de.welmetia.pleditor.generator.meta;

public class MetaSingleAssignment extends MetaAssignment {

    private MetaValueAccess leftValue;

    public MetaSingleAssignment(MetaValueAccess leftValue,
                                MetaRightValue rightValue)
    {
        super(rightValue);
        this.leftValue = leftValue;        

        // The span runs from the left value's start to the right value's end, so it is set only
        // when both sides are MetaElements; otherwise the location stays as the superclass left
        // it.
        if (leftValue != null && leftValue instanceof MetaElement 
            && rightValue != null && rightValue instanceof MetaElement)
        {
            MetaElement elemleft = (MetaElement) leftValue;
            MetaElement elemrright = (MetaElement) rightValue;

            setSourceLocation(
                    elemleft.startLine(),
                    elemleft.startColumn(),
                    elemrright.endLine(),
                    elemrright.endColumn());
        }
    }

    public MetaValueAccess leftValue() {
        return leftValue;
    }


    public void accept(MetaElementVisitor aVisitor) {
        aVisitor.visitSingleAssignment(this);
    }

    public String toString() {
        return "assign_single";
    }
}
