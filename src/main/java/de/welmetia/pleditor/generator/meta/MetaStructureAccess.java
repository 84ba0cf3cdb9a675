/*
 * Value access that selects one element from a structure, holding both the structure access and
 * the selected element. It can act as a factor or as a function identifier, and both routes
 * dispatch to visitStructureAccess.
 */
package de.welmetia.pleditor.generator.meta;

public class MetaStructureAccess extends MetaValueAccess 
            implements MetaIdentifiesFunction
{

    private MetaValueAccess structureAccess = null;

    private MetaValueAccess selectedElement = null;

    public MetaStructureAccess(MetaValueAccess structureAccess,
        MetaValueAccess element)
    {
        this.structureAccess = structureAccess;
        selectedElement = element;
    }

    public MetaValueAccess structureAccess() 
    {
        return structureAccess;
    }

    public MetaValueAccess selectedElement() 
    {
        return selectedElement;
    }

    public void accept(MetaElementVisitor aVisitor) 
    {
        aVisitor.visitStructureAccess(this);
    }

    public void delegateAcceptOnFunctionId(MetaElementVisitor aVisitor) 
    {
        accept(aVisitor);
    }

    public String toString() 
    {
        return new StringBuffer("Struktur-Element '").append(
                selectedElement.toString()).append("'").toString();
    }
    
    /**
     * The start column is taken from the structure part rather than from this node's own location,
     * so the node begins where its structure access begins.
     */
    public int startColumn() {
	    return structureAccess().startColumn();
    }
}
