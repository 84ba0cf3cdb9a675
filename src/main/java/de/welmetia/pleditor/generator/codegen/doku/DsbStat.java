/*
 * Gathers DSB objects for statistics in the inherited idElementTable, keyed by id.
 */
package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;

/**
 * DsbStat - Helferklasse zur Statistikerstellung für DSB-Objekte.
 */

public class DsbStat extends BaseStat {

  public void add(MetaDsbObjekt dsb) {
    // Only the first object per id is kept, and later duplicates are ignored.
    if (!idElementTable.containsKey(dsb.getId())) {
      DokuElement de = new DokuElement(dsb.getId(), dsb.getName());
      de.setElement(dsb);
      idElementTable.put(dsb.getId(), de);
    }
  }


} /* ENDE DsbStat */
