/*
 * Resolves a parsed identifier expression, such as a plain name, array access or structure path,
 * into either a variable name or a field descriptor by visiting its meta elements. resolve resets
 * the state and starts the visit. visitIdentifier records the name, and array access computes
 * indices first. Field and array accesses then call checkCurrentIdentifier, which looks the name
 * up as a variable, a top-level field or a sub field of the field found so far. After resolve, the
 * getters report the final name, indices and field. The state lives in the instance, so calls must
 * not overlap.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;

public class IdentifierResolver extends AbstractElementVisitor {
    private InterpreterContext context;
    /**
     * Created lazily by valueResolver() and reused for every index expression this resolver
     * evaluates.
     */
    private ValueResolver privateValueResolver;
    private String currentName;
    private int[] currentIndices;
    private FeldDeskriptorImpl currentField;
    private boolean identifiesMethod;
    /**
     * Used only when identifiesMethod is set, to mark the outermost structure access, whose
     * selected element is then taken relative to the structure.
     */
    private boolean firstStructureAccess;
    /**
     * When resolve passes a factory, it replaces the context's factory, top-level lookups get a
     * null parent, and referenced fields are not noted.
     */
    private FieldDescriptorFactory fieldDescriptorFactory;

    public IdentifierResolver(InterpreterContext pContext) {
        super();
        context = pContext;
        privateValueResolver = null;
        currentName = null;
        currentIndices = null;
        currentField = null;
        identifiesMethod = false;
        firstStructureAccess = true;
        fieldDescriptorFactory = null;
    }

    public void resolve(MetaElement selector) {
        resolve(selector,
                false,
                null);
    }

    public void resolve(MetaElement selector, boolean pIdentifiesMethod) {
        resolve(selector,
                pIdentifiesMethod,
                null);
    }

    /**
     * For a method, the walk starts from the current structure, so the first name is looked up as
     * its sub field instead of as a variable.
     */
    public void resolve(MetaElement selector, boolean pIdentifiesMethod, FieldDescriptorFactory
            pFieldDescriptorFactory) {
        currentName = null;
        currentIndices = null;
        currentField = null;
        identifiesMethod = pIdentifiesMethod;
        firstStructureAccess = true;
        fieldDescriptorFactory = pFieldDescriptorFactory;

        if (identifiesMethod) {
            currentField = context.getCurrentStructure();
        } else {
            currentField = null;
        }
        selector.accept( this );
    }

    /**
     * True when resolution ended without a field descriptor, which is the case for a declared
     * variable.
     */
    public boolean isVariable() {
        if (currentField == null) {
            return true;
        } else {
            return false;
        }
    }

    public String getName() {
        return currentName;
    }

    public int[] getIndices() {
        return currentIndices;
    }

    public FeldDeskriptorImpl getFieldDescriptor() {
        return currentField;
    }

    private ValueResolver valueResolver() {
        if (privateValueResolver == null) {
            privateValueResolver = new ValueResolver( context );
        }
        return privateValueResolver;
    }

    /**
     * Uses the currentName and currentIndices set by the preceding visit; with no field yet, a
     * declared variable wins over a field of the same name.
     */
    private void checkCurrentIdentifier() {
        if (currentField == null) {
            // Identifier may be a variable
            if (context.isVariableDeclared( currentName )) {
                // It is a variable!
            } else { // Identifier may be a top level field.
				try {
					if (fieldDescriptorFactory != null) {
						currentField = fieldDescriptorFactory.getFieldDecriptor(currentName, currentIndices, null);
					} else {
						// Without an explicit factory, top-level lookups are relative to the
						// context's current structure.
						currentField =
								context.getFieldDescriptorFactory().getFieldDecriptor(currentName,
																					  currentIndices,
																					  context.getCurrentStructure());
					}
				} catch (NoSuchFieldException x) {
					// NoSuchFieldException becomes an unchecked exception naming the field.
					throw new RuntimeException(
					  new StringBuffer("Feld ").append(currentName).append(" ist in diesem Gültigkeitsbereich nicht definiert.").
					  toString()
					);
				}
            }
        } else { // Identifier must be a sub field
            try {
				if (fieldDescriptorFactory != null) {
					// Chains down the path: the field found so far becomes the parent, so in a.b,
					// the name b is resolved inside a.
					currentField = fieldDescriptorFactory.getFieldDecriptor(currentName, currentIndices, currentField);
				} else {
					currentField =
							context.getFieldDescriptorFactory().getFieldDecriptor(currentName,
																				  currentIndices,
																				  currentField);
				}
			} catch (NoSuchFieldException x) {
				throw new RuntimeException(
				  new StringBuffer("Feld ").append(currentName).append(" ist in diesem Gültigkeitsbereich nicht definiert.").
				  toString()
				);
			}
        }

        // Take note of referenced field
        if ((currentField != null) && (fieldDescriptorFactory == null)) {
            context.noteReferencedField( currentField );
        }
    }

    @Override
    public void visitStructureAccess(MetaStructureAccess pStructureAccess) {
        // True only for the outermost structure access of a method identifier, because
        // firstStructureAccess is cleared before any nested access is visited.
        boolean accessSelectedElementDirectly;
        if (identifiesMethod) {
            if (firstStructureAccess) {
                firstStructureAccess = false;
                accessSelectedElementDirectly = true;
            } else {
                accessSelectedElementDirectly = false;
            }
        } else {
            accessSelectedElementDirectly = false;
        }

        // Access structure followed by selected element.

        pStructureAccess.structureAccess().accept( this );

        // Access selected element.
        if (accessSelectedElementDirectly) {
            // The structure has been accessed directly as the method belongs to the selected
            // element. The indices of the selected element are based relative to the indices
            // of the structure. This requires that indices of the structure is set to null.
            currentIndices = null;
            // Visits the field of the selected MetaFieldAccess directly instead of going through
            // visitFieldAccess, so currentField stays the structure. A selected element of another
            // type fails with ClassCastException.
            MetaFieldAccess aFieldAccess = (MetaFieldAccess)pStructureAccess.selectedElement();
            aFieldAccess.accessedField().accept( this );
        } else {
            pStructureAccess.selectedElement().accept( this );
        }
    }

    @Override
    public void visitArrayAccess(MetaArrayAccess pArrayAccess) {
        // If a field is accessed by array, then the indices of the indextable
        // should be associated to the field.
        
        // Compute index values required to access the array
        currentIndices = new int[pArrayAccess.numberOfIndices()];
        // Each index expression is evaluated by the value resolver, truncated to int and made
        // zero-based, so a[3] gives 2.
        for (int a = 0; a < pArrayAccess.numberOfIndices(); a++) {
            currentIndices[a] = (int)( valueResolver().resolve( pArrayAccess.indexAt( a ) ).asLong() ) - 1;
        }

        // Indices are computed before the array is visited, so they are in place when
        // checkCurrentIdentifier resolves that field.
        pArrayAccess.accessedArray().accept( this );

        checkCurrentIdentifier();
    }

    @Override
    public void visitFieldAccess(MetaFieldAccess pFieldAccess) {
        // Resets the indices so that those of an earlier array access are not applied to this
        // plain field.
        currentIndices = null;
        pFieldAccess.accessedField().accept( this );

        checkCurrentIdentifier();
    }

    @Override
    public void visitIdentifier(MetaIdentifier pIdentifier) {
        currentName = pIdentifier.value();
    }
}
