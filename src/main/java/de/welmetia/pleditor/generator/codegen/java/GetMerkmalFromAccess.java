/*
 * Resolves the symbol descriptor that a field, array or structure access refers to, looking
 * identifiers up in the scope under a namespace taken from the calling visitor. A structure access
 * is walked element by element: each inner element extends myNamespace by ".name", and only the
 * last element is dispatched back to this visitor, so it is resolved in the nested namespace.
 * handleField stores the resulting descriptor in merkmal, which the caller reads through merkmal()
 * after letting the access accept this visitor.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.HelperVisitor;
import de.welmetia.pleditor.generator.codegen.support.HelperVisitorAdapter;
import de.welmetia.pleditor.generator.codegen.support.StructureTraverser;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaValueAccess;

public class GetMerkmalFromAccess extends HelperVisitor {

	/**
	 * Stays null when the identifier is undefined, has no descriptor, or its descriptor's
	 * fieldReferencesTb() is true.
	 */
	private SymbolDescriptor merkmal = null;

	/** der Namespace, in dem die Zugriffe aufgebaut werden muessen */
	private String myNamespace = null;

	public GetMerkmalFromAccess(HelperVisitorAdapter callingParser) {
		super(callingParser);
		// Taken once at construction; visitStructureAccess then extends it in place, so a second
		// structure access on the same instance would start from the already extended namespace.
		myNamespace = namespace();
	}

	public SymbolDescriptor merkmal() {
		return merkmal;
	}

	public void visitFieldAccess(MetaFieldAccess anAccess) {
		handleField(anAccess.accessedField());
	}

	public void visitArrayAccess(MetaArrayAccess anAccess) {
		handleField(anAccess.accessedArray());
	}

	public void visitStructureAccess(MetaStructureAccess anAccess) {
		// Inside the anonymous CodeBlock, this refers to the block, so the visitor is kept in self
		// for the final dispatch.
		final GetMerkmalFromAccess self = this;
		final StructureTraverser traverser = new StructureTraverser(anAccess);
		traverser.eachElement(new StructureTraverser.CodeBlock() {
			public void doForStructureElement(MetaValueAccess anAccess) {
				String subns = null;
				if (anAccess instanceof MetaFieldAccess) {
					subns = ((MetaFieldAccess) anAccess).accessedField()
							.value();
				} else if (anAccess instanceof MetaArrayAccess) {
					subns = ((MetaArrayAccess) anAccess).accessedArray()
							.value();
				} else {
					// An unsupported element is reported, and the placeholder "unresolvable" keeps
					// the namespace chain going, so the walk still reaches the last element.
					error(anAccess, new StringBuffer("ungueltiges Struktur-Element (Scope: ").append(myNamespace).append(")").toString());
					subns = "unresolvable";
				}
				// Example: with namespace "p", elements a and b, and last element c, this gives
				// "p.a" and then "p.a.b", and c is looked up in "p.a.b".
				myNamespace = new StringBuffer(String.valueOf(myNamespace)).append(".").append(subns).toString();
			}

			public void doForLastStructureElement(MetaValueAccess anAccess) {
				// Double dispatch to visitFieldAccess or visitArrayAccess, which resolve the last
				// element in the accumulated namespace.
				anAccess.accept(self);
			}
		});
	}

	private void handleField(MetaIdentifier id) {
		if (!scope().isDefined(id, myNamespace)) {
			error(id, new StringBuffer(String.valueOf(id.toString()))
					.append(" ist nicht in diesem Gueltigkeitsbereich definiert ")
					.append("(Scope:").append(myNamespace).append(")")
					.toString());
		} else {
			SymbolDescriptor sym = scope().symbolDescriptor(id, myNamespace);
			if (sym == null) {
				error(id, new StringBuffer("fuer ").append(id.toString())
						.append(" ist kein SymbolDescriptor definiert.")
						.toString());
			} else {
				// Descriptors with fieldReferencesTb() true are skipped without an error, so
				// merkmal keeps its previous value.
				if (!sym.fieldReferencesTb()) {
					merkmal = sym;
				}
			}
		}
	}
}
