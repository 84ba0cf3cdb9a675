/*
 * Records dotted, encoded paths only for topic-area fields whose class is itself a topic area. It
 * recurses into that nested area, so its fields appear below the field's name. Nested fields
 * flagged as lists are also added to the structure names; fields of any other class get no entry.
 */
package de.welmetia.pleditor.generator.codegen.mapping.structure;

import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.HashMap;
import java.util.Stack;

/**
 *
 * <p>Titel: TbFieldHierarchy</p>
 * <p>Beschreibung:
 * Struktur, über die sich die eindeutige Position eines Feldes innerhalb des
 *  Nutzer-Themenbereichs beschreiben lässt</p>
 *
 */

public class TbFieldHierarchy extends MetaFieldHierarchy {

    public TbFieldHierarchy() {
        super();
    }

	public void init(MetaThemenbereich themenbereich) {
		this.hierarchieFelder = new HashMap();
		this.aktuelleFeldhierarchie = new Stack();
		this.aktuelleHierarchiestufe = 1;
		themenbereich.accept(this);
	}

    public void visitTBFeld(MetaTBFeld anObject) {
 		final MetaCustomTBFeld feld = (MetaCustomTBFeld)anObject;
		if (feld.getKlasse() instanceof MetaThemenbereich) {
			this.hierarchieFelder.put(feld, getFeldHierarchie(feld.getName()));
			this.aktuelleFeldhierarchie.push(feld.getName());
			this.aktuelleHierarchiestufe ++;
			// Only list-valued nested areas count as structures; a plain nested area only extends
			// the path.
			if (feld.getListe()) {
				final String path = getHierarchieFor(feld);
				this.structureFieldNames.add(path);
			}
			// The recursion runs with this field's name on the stack, so field F inside area field
			// K gets the path K.F.
			visitElements(((MetaThemenbereich)feld.getKlasse()).getFelder());
			this.aktuelleFeldhierarchie.pop();
			this.aktuelleHierarchiestufe --;
		}
    }

	public void visitThemenbereich(MetaThemenbereich tb) {
		visitElements(tb.getFelder());
	}

}
