/*
 * Builds a ScopeImpl of symbol descriptors from a DSB object by walking its level-one components
 * and then its record types. Every single field and record type is defined in a namespace derived
 * from the stack of enclosing names, so nested fields land in nested namespaces. Record types set
 * a structure prefix, which the structures inside them use to form their Merkmal value; the prefix
 * is cleared again afterwards.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping;

import de.welmetia.pleditor.generator.codegen.java.mapping.util.ScopeGenerator;
import de.welmetia.pleditor.generator.codegen.mapping.MappingUtil;
import de.welmetia.pleditor.generator.codegen.support.DSBStructureBuilder;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptor;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.meta.MetaCustomEinzelfeld;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;

import java.util.Iterator;
import java.util.Stack;

/**
 * Der DSBScopeGenerator erzeugt den ScopeImpl für ein DSBObjekt.
 * Dabei wird das DSBObjekt durchlaufen und für die Einzelfelder und
 * Satzarten werden Symbole mit den entsprechenden Werten definiert.
 */
public class DSBScopeGenerator extends ScopeGenerator {
	private ScopeImpl			scope	= null;
	/**
	 * Holds the names of the enclosing record type and structure fields. Each name is pushed
	 * before its children are visited and popped after, so the stack is back at its previous depth
	 * when a visit returns.
	 */
	private Stack				stack;
	static Class				cachedClass;

	public DSBScopeGenerator() {
		scope = new ScopeImpl();
		stack = new Stack();
	}

	/**
	 * generiert den Scope aus dem DSBObjekt
	 * 
	 * @param anObject objekt
	 * @return ScopeImpl
	 */
	public ScopeImpl generate(MetaDsbObjekt anObject) {
		visitElementsStufe1(anObject.getComps().getCompList());
		visitElements(anObject.getComps().getSatzList());
		return scope;
	}

	public void visitEinzelfeld(MetaEinzelfeld anObject) {
		String namespace = namespaceGenerator(stack);

		String name = MappingUtil.encodeName(anObject.getName());
		MetaIdentifier identifier = new MetaIdentifier(name);
		int[] einzelfeldDimension = new int[1];

		GenericSymbolDescriptor symboldescriptor = new GenericSymbolDescriptor();
		symboldescriptor.setIsString(true);
		symboldescriptor.setDisplayName(name);
		symboldescriptor.setIsTbField(true);
		symboldescriptor.setIsArray(false);

		if (DSBStructureBuilder.istStrukturTyp(anObject.getTyp())) {

			if (anObject.getTyp().equals("Str")) {
				int[] dimension = new int[1];
				einzelfeldDimension = dimension;
			} else if (anObject.getTyp().equals("Wfgr")) {
				// Die Anzahl der Wiederholungen steht vor dem ersten Leerzeichen des internen Typs
				symboldescriptor.setIsArray(true);
				// The repeat count is the number before the first space of the internal type, e.g.
				// "12 ..." gives {12}. Without a space, or with a space at position 0, the count
				// stays 0, and a non-numeric prefix throws NumberFormatException.
				int wiederholungen = 0;
				int index = anObject.getTypIntern().indexOf(' ');
				if (index > 0) {
					String whStr = anObject.getTypIntern().substring(0, index);
					wiederholungen = Integer.parseInt(whStr);
				}
				int[] dimension = { wiederholungen };
				einzelfeldDimension = dimension;
			} else if (anObject.getTyp().equals("VKWG")) {
				symboldescriptor.setIsArray(true);
				int[] dimension = { -1 };
				einzelfeldDimension = dimension;
			}

			// The namespace was taken before this push, so the structure is defined in its
			// parent's namespace while its components go one level deeper. For encoded names A
			// (record type) and S (structure) the Merkmal becomes A_S.
			stack.push(name);
			visitElements(((MetaCustomEinzelfeld) anObject).getCompList());
			symboldescriptor.setFieldReferencesTb(true);
			symboldescriptor.setMerkmal(getStructurePrefix() + name);
			stack.pop();
		}
		symboldescriptor.setDimensions(einzelfeldDimension);
		scope.define(identifier, namespace, symboldescriptor);
	}// visitEinzelfeld

	public void visitSatzart(MetaSatzart anObject) {
		String name = MappingUtil.encodeName(anObject.getName());
		setStructurePrefix(name + "_");

		String namespace = namespaceGenerator(stack);

		MetaIdentifier identifier = new MetaIdentifier(name);
		int[] dimension = new int[1];
		dimension[0] = -1;

		GenericSymbolDescriptor symboldescriptor = new GenericSymbolDescriptor();
		symboldescriptor.setType(anObject.getTypen());
		symboldescriptor.setDisplayName(name);
		symboldescriptor.setIsArray(true);
		symboldescriptor.setDimensions(dimension);
		symboldescriptor.setIsTbField(true);
		symboldescriptor.setFieldReferencesTb(true);
		symboldescriptor.setMerkmal(name);

		// Defined before the push, so the record type sits in the outer namespace while its
		// fields, visited only at level one, go into the namespace below it.
		scope.define(identifier, namespace, symboldescriptor);
		stack.push(name);

		visitElementsStufe1(anObject.getFelder());
		stack.pop();

		setStructurePrefix("");
	}// visitSatzart

	/**
	 * Besucht nur die MetaCustomEinzelfeld-Elemente, die die Stufennummer 1
	 * besitzen.
	 * 
	 * @param it Iterator über die zu besuchenden Elemente
	 */
	protected void visitElementsStufe1(Iterator it) {
		assert it != null : "Iterator ist null";
		while (it.hasNext()) {
			MetaElement e = (MetaElement) it.next();
			if (e != null) {
				// Null elements, other element types and fields of any other level are skipped
				// without an error.
				if (e instanceof MetaCustomEinzelfeld && ((MetaCustomEinzelfeld) e).getStufenNr() == 1) {
					e.accept(this);
				}

			}
		}
	}

}
