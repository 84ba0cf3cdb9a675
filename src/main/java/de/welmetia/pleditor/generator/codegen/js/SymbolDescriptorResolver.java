/*
 * Resolves which symbol a meta access expression names. Field and array accesses record their
 * referred element and then descend into what they access, until an identifier is reached and its
 * symbol descriptor is looked up in the scope under the current namespace. For a structure access,
 * an inner visitor walks the prefix path first. It enters one sub-namespace per field or array
 * step and records the class of each non-null field it meets as the parent topic. The selected
 * element is then visited by the resolver itself, so its lookup happens inside that namespace.
 * Results stay in fields and are read through the getters after accept returns.
 */
package de.welmetia.pleditor.generator.codegen.js;

import de.welmetia.pleditor.generator.codegen.support.HelperVisitor;
import de.welmetia.pleditor.generator.codegen.support.HelperVisitorAdapter;
import de.welmetia.pleditor.generator.codegen.support.NamespaceHelper;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaValueAccess;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

public class SymbolDescriptorResolver extends HelperVisitor
{
    /**
     * Results of the last visits; each stays null until the matching visit sets it, and none is
     * reset between visits.
     */
    private SymbolDescriptor symbolDescriptor = null;
    private MetaIdentifier identifier = null;
    private MetaValueAccess structuredAccess = null;
    private MetaThemenbereich parentTopic = null;
	private Object referredElement = null;
	private NamespaceHelper namespaceHelper;

	public SymbolDescriptorResolver(HelperVisitorAdapter callingParser)
	{
		super(callingParser);
		namespaceHelper = new NamespaceHelper();
	}

	public SymbolDescriptor getSymbolDescriptor()
	{
		return symbolDescriptor;
	}

	public MetaIdentifier getIdentifier()
	{
		return identifier;
	}

	public MetaValueAccess getStructuredAccess()
	{
		return structuredAccess;
	}

	public MetaThemenbereich getParentTopic()
	{
		return parentTopic;
	}

	public Object getReferredElement()
	{
		return referredElement;
	}

	public void visitFieldAccess(MetaFieldAccess aFieldAccess)
	{
		// An access nested inside the accessed field would overwrite this value with its own
		// referred element.
		referredElement = aFieldAccess.referredElement();
		aFieldAccess.accessedField().accept(this);
	}

	public void visitArrayAccess(MetaArrayAccess anArrayAccess)
	{
		referredElement = anArrayAccess.referredElement();
		anArrayAccess.accessedArray().accept(this);
	}

	public void visitIdentifier(MetaIdentifier anIdentifier)
	{
		identifier = anIdentifier;
        // The namespace is whatever the structure-access prefix walk has entered; for a plain
        // identifier it is that of a fresh helper.
        symbolDescriptor = scope().symbolDescriptor(anIdentifier, namespaceHelper.namespace());
	}

	public void visitStructureAccess(MetaStructureAccess aStructureAccess)
	{
		// Only the outermost prefix is stored; the inner visitor never changes this field.
		structuredAccess = aStructureAccess.structureAccess();
        aStructureAccess.structureAccess().accept(new AbstractElementVisitor() {
            public void visitFieldAccess(MetaFieldAccess aFieldAccess)
            {
            	namespaceHelper.enterSubNamespace(aFieldAccess.accessedField().value());
                // The cast treats any referred element as a topic field. A null element leaves
                // parentTopic unchanged, so after a chain it holds the class of the last field
                // that had one.
                MetaTBFeld feld = (MetaTBFeld)aFieldAccess.referredElement();
            	if (feld != null)
            	{
                	parentTopic = (MetaThemenbereich)feld.getKlasse();
            	}
            }

            public void visitArrayAccess(MetaArrayAccess anArrayAccess)
            {
            	namespaceHelper.enterSubNamespace(anArrayAccess.accessedArray().value());
                MetaTBFeld feld = (MetaTBFeld)anArrayAccess.referredElement();
            	if (feld != null)
            	{
                	parentTopic = (MetaThemenbereich)feld.getKlasse();
            	}
            }

			public void visitStructureAccess(MetaStructureAccess aStructureAccess)
			{
				// A nested structure access walks its own prefix, then its selected element, with
				// this same inner visitor, so every step deepens the namespace in path order.
				aStructureAccess.structureAccess().accept(this);
				aStructureAccess.selectedElement().accept(this);
			}
        });
        // This goes to the outer resolver, so the identifier here is resolved in the namespace the
        // prefix walk just entered.
        aStructureAccess.selectedElement().accept(this);
        // Leave the namespaces entered for this path so a later visit starts from the root.
        namespaceHelper = new NamespaceHelper();
	}

}
