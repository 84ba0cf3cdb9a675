/*
 * Walks a raw data set with the visitor and stores, for each raw set and field group, its dotted
 * and encoded path, adding each of these paths to the structure names. Raw sets restart the path
 * at their own name. Field groups nest below whatever is on the stack and pop themselves
 * afterwards. init must run before any lookup, because it creates the map and the name stack.
 */
package de.welmetia.pleditor.generator.codegen.mapping.structure;

import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;
import de.welmetia.pleditor.generator.meta.generated.MetaRawField;
import de.welmetia.pleditor.generator.meta.generated.MetaRawFieldGroup;
import de.welmetia.pleditor.generator.meta.generated.MetaRawSet;

import java.util.HashMap;
import java.util.Stack;

/**
 *
 * <p>Titel: RawFieldHierarchy</p>
 * <p>Beschreibung:
 *  Struktur, über die sich die eindeutige Position eines Feldes innerhalb
 *   des Rohdatenmodells bzw. Rohdatensets beschreiben lässt</p>
 *
 */

public class RawFieldHierarchy extends MetaFieldHierarchy{

    public RawFieldHierarchy() {
        super();
    }

    public void init(final MetaRawDataSet anOboject) {
		this.hierarchieFelder = new HashMap();
		this.aktuelleFeldhierarchie = new Stack();
		this.aktuelleHierarchiestufe = 1;
		anOboject.accept(this);
	}

    public void visitRawDataSet(MetaRawDataSet anObject) {
		// Plain raw fields record nothing, so from these lists only field groups end up in the
		// map.
		visitElements(anObject.getListOfRawField());
		visitElements(anObject.getListOfRawSet());
    }

    public void visitRawSet(MetaRawSet anObject) {
		while (!this.aktuelleFeldhierarchie.isEmpty()) {
			this.aktuelleFeldhierarchie.pop();
		}
		// The stack has just been emptied, so a set's path is only its encoded name.
		this.hierarchieFelder.put(anObject, getFeldHierarchie(anObject.getName()));
		this.aktuelleFeldhierarchie.push(anObject.getName());
		this.aktuelleHierarchiestufe = 1;
		final String path = getHierarchieFor(anObject);
		this.structureFieldNames.add(path);

		visitElements(anObject.getListOfRawField());

		this.aktuelleFeldhierarchie.pop();
		this.aktuelleHierarchiestufe = 1;
    }

    /**
     * Plain raw fields get no entry; MappingMeta takes their path from the field's own
     * hierarchyAsString.
     */
    public void visitRawField(MetaRawField anObject) {
		// tue nix
    }

    public void visitRawFieldGroup(MetaRawFieldGroup anObject) {
		this.hierarchieFelder.put(anObject, getFeldHierarchie(anObject.getName()));
		// Pushing before the children are visited gives field F of group G in set S the path
		// S.G.F; the pop below restores the set level.
		this.aktuelleFeldhierarchie.push(anObject.getName());
		this.aktuelleHierarchiestufe ++;
		final String path = getHierarchieFor(anObject);
		this.structureFieldNames.add(path);

		visitElements(anObject.getListOfRawField());

		this.aktuelleFeldhierarchie.pop();
		this.aktuelleHierarchiestufe --;
    }
}
