/*
 * Walks a DSB with the visitor and records, for each record type and single field, its dotted and
 * encoded path, keyed by the element itself. Record types and array-like groups (Wfgr, VKWG) also
 * add their paths to the structure names. Single fields use their level number to pop out of
 * enclosing groups, so the stack and the level counter must always move together.
 */
package de.welmetia.pleditor.generator.codegen.mapping.structure;

import de.welmetia.pleditor.generator.meta.generated.MetaDsbComps;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;

import java.util.HashMap;
import java.util.Stack;

/**
 * 
 * <p>
 * Titel: DsbFieldHierarchy
 * </p>
 * 
 * <p>
 * Beschreibung: 
 * Struktur, über die sich die eindeutige Position eines Feldes des DSB
 * innerhalb der Datenstruktur beschreiben lässt
 * </p>
 *  
 */
public class DsbFieldHierarchy extends MetaFieldHierarchy {

  public DsbFieldHierarchy() {
    super();
  }

  public void init(MetaDsbObjekt dsb) {
    hierarchieFelder = new HashMap();
    aktuelleFeldhierarchie = new Stack();
    aktuelleHierarchiestufe = 1;
    if (dsb != null) {
    	dsb.accept(this);
    }
  }

  //
  // Besuchs-Methoden
  //

  public void visitDsbObjekt(MetaDsbObjekt aDsb) {
    if (aDsb.getComps() != null) {
    	aDsb.getComps().accept(this);
    }
  }

  public void visitDsbComps(MetaDsbComps anObject) {
    visitElements(anObject.getCompList());
    visitElements(anObject.getSatzList());
  }

  public void visitEinzelfeld(MetaEinzelfeld anObject) {
    // Level numbers stand in for nesting: with stack [S, A] at level 2, a field C of level 1 pops
    // A, so its path is S.C and not S.A.C.
    while (aktuelleHierarchiestufe > anObject.getStufenNr()) {
      aktuelleFeldhierarchie.pop();
      aktuelleHierarchiestufe--;
    }
    hierarchieFelder.put(anObject, getFeldHierarchie(anObject.getName()));
    if (istStructurTyp(anObject.getTyp())) {
      aktuelleFeldhierarchie.push(anObject.getName());
      // Children of this group carry a level one higher, so the next field at that level stays
      // inside it.
      aktuelleHierarchiestufe = (short) (anObject.getStufenNr() + 1);
      if (istArrayTyp(anObject.getTyp())) {
        String path = getHierarchieFor(anObject);
        structureFieldNames.add(path);
      }
    }
  }

  public void visitSatzart(MetaSatzart anObject) {
    // Each record type starts a fresh path, so names left over from earlier records are dropped.
    while (!aktuelleFeldhierarchie.isEmpty()) {
      aktuelleFeldhierarchie.pop();
    }
    hierarchieFelder.put(anObject, getFeldHierarchie(anObject.getName()));
    aktuelleFeldhierarchie.push(anObject.getName());
    aktuelleHierarchiestufe = 1;
    String path = getHierarchieFor(anObject);
    structureFieldNames.add(path);
    visitElements(anObject.getFelder());
    aktuelleFeldhierarchie.pop();
    aktuelleHierarchiestufe = 1;
  }

  private boolean istArrayTyp(String typ) {
    boolean erg = false;
    if ("Wfgr".equals(typ) || "VKWG".equals(typ)) {
      erg = true;
    }
    return erg;
  }

  private boolean istStructurTyp(String typ) {
    boolean erg = false;
    // Wfgr and VKWG count as both structure and array types; Str only opens a path level.
    if ("Str".equals(typ) || "Wfgr".equals(typ) || "VKWG".equals(typ)) {
      erg = true;
    }
    return erg;
  }
}
