package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.meta.generated.MetaDsbFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * EinzelfeldStat - Helferklasse zur Statistikerstellung für Einzelfelder.
 */

public class EinzelfeldStat extends BaseStat {

  /** Tabelle, welche für eine EF-Id die zugehörige MetaDsbFeld-Id enthält. */
  private Hashtable efFieldTable = new Hashtable();
  /** Tabelle, welche für eine MetaDsbFeld-Id die EF-Id enthält. */
  private Hashtable fieldEfTable = new Hashtable();

  /**
   * The first Einzelfeld added for an id is kept; later ones with the same id are ignored.
   */
  public void add(MetaEinzelfeld ef) {
    if (!idElementTable.containsKey(ef.getId())) {
      DokuElement de = new DokuElement(ef.getId(), ef.getName());
      de.setElement(ef);
      idElementTable.put(ef.getId(), de);
    }
  }


  public void addAll(MetaDsbObjekt dsbObjekt) {
    // Alle Einzelfelder aufnehmen.
    Iterator it = dsbObjekt.getComps().getCompList();
    // Only MetaEinzelfeld components are added; other field types are skipped.
    while (it.hasNext()) {
      MetaDsbFeld dsbFeld = (MetaDsbFeld) it.next();
      if (dsbFeld instanceof MetaEinzelfeld) {
        this.add((MetaEinzelfeld) dsbFeld);
      }
    }

    // Alle Einzelfelder innerhalb einer Satzart aufnehmen.
    it = dsbObjekt.getComps().getSatzList();
    // getSatzList may return null, unlike getCompList above, which is used without a check.
    while (it != null && it.hasNext()) {
      MetaSatzart satzart = (MetaSatzart) it.next();
      Iterator satzFeldIt = satzart.getFelder();
      while (satzFeldIt.hasNext()) {
        MetaDsbFeld dsbFeld = (MetaDsbFeld) satzFeldIt.next();
        if (dsbFeld instanceof MetaEinzelfeld) {
          this.add((MetaEinzelfeld) dsbFeld);
        }
      }
    }

  }


  /** Liefert die EF-Id, die zu dieser Feld-Id abgelegt ist. */
  public String getEfFromFieldId(String fieldId) {
    // Returns null when no reference was added for this field id.
    return (String) fieldEfTable.get(fieldId);
  }

  public String getFieldIdFromEFId(String efId) {
    return (String) efFieldTable.get(efId);
  }

  /**
   * Updates both directions. Re-adding an existing efId or fieldId overwrites that key, but the
   * old reverse entry stays in the other table.
   */
  public void addEfFieldReference(String efId, String fieldId) {
    efFieldTable.put(efId, fieldId);
    fieldEfTable.put(fieldId, efId);
  }

} /* ENDE EinzelfeldStat */
