/*
 * Serves reference data held in memory to plausibility checks. The constructor turns each
 * material's field values into a list of SimpleDataset rows, keyed by material name.
 * liefertDenZugriffAuf and getReferenzdateien report which names exist. gibSaetzeGefiltert returns
 * the rows that meet every filter condition. wertKombinationGueltig looks for one row that matches
 * all given field values, and takes a shortcut over distinct string values when a single value has
 * no filter.
 */
package de.welmetia.pleditor.generator.runtime.test;

import de.welmetia.pleditor.generator.interpreter.SimpleDataset;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.Value;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.MaterialDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzFilter;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;
import de.welmetia.pleditor.generator.runtime.plausi.WertNichtTypgerechtException;
import de.welmetia.pleditor.generator.runtime.refdat.AbstractReferenzDateiZugriff;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**<p> Bildet einen Referenzdatei-Treiber für den Zugriff
 * auf Referenzdaten, die ihm bei der Initialisierung (durch den
 * Konstruktor) übergeben worden sind.</p>
 *
 */
public class TestMaterialAccess extends AbstractReferenzDateiZugriff {
  /**
   * Material name to a List of SimpleDataset rows. Only the constructor fills it, so every lookup
   * sees the data as it stood at construction.
   */
  private Map materialDatasetMap;

  /**Konstruiert ein Objekt dieser Klasse und initialisiert es
   * entsprechend mit den Informationen, die ihm in der übergebenen
   * Map <i>materialValuesMap</i> übergeben worden sind.
   * @param materialValuesMap eine Map der Form name -> {@link MaterialValues}.
   */
  public TestMaterialAccess(Map materialValuesMap) {
    this.materialDatasetMap = new HashMap();
    for (Iterator iter = materialValuesMap.keySet().iterator(); iter.hasNext(); ) {
      String materialName = (String)iter.next();
      List materialDatasets = new ArrayList();
      MaterialValues materialValues = (MaterialValues)materialValuesMap.get(materialName);
      // Each FieldValues entry becomes one row, and the rows keep the iterator's order.
      for (Iterator fieldValuesIter = materialValues.getFieldValues(); fieldValuesIter.hasNext(); ) {
        FieldValues fieldValues = (FieldValues)fieldValuesIter.next();
        Map values = new HashMap();
        for (Iterator fields = fieldValues.getFields(); fields.hasNext(); ) {
          String field = (String)fields.next();
          values.put(field, fieldValues.getValue(field));
        }
        SimpleDataset dataset = new SimpleDataset(values);
        dataset.setIndicesPrefix("[");
        dataset.setIndicesSuffix("]");
        materialDatasets.add(dataset);
      }
      this.materialDatasetMap.put(materialName, materialDatasets);
    }
  }

  public boolean liefertDenZugriffAuf(MaterialDeskriptorInterface material) {
    return this.materialDatasetMap.containsKey(material.getMaterialName());
  }

  public String[] getReferenzdateien() {
    // Names come back in HashMap order, not sorted. The result is an empty array when the map was
    // empty.
    return (String[])this.materialDatasetMap.keySet().toArray(new String[this.materialDatasetMap.size()]);
  }

  /**
   * The conditions are joined by AND. A row is dropped as soon as one condition fails, and the
   * conditions after it are not evaluated. An unknown material gives a null list, so the loop is
   * skipped and an empty array is returned. Example: with A = 5 and B < 3, a row with A=5, B=4
   * passes the first condition and fails the second, so it is excluded.
   */
  public SatzInterface[] gibSaetzeGefiltert(FeldDeskriptorInterface[] felder, SatzFilter filter, MaterialDeskriptorInterface material) throws NoSuchFieldException {
    List datasets = (List)this.materialDatasetMap.get(material.getMaterialName());
    List result;
    if (filter != null && filter.getFilterBedingungen() != null && filter.getFilterBedingungen().length != 0) {
      result = new ArrayList();
      for (int i = 0; datasets != null && i < datasets.size(); i++) {
        SatzInterface satz = (SatzInterface)datasets.get(i);
        boolean aufnehmen = true;
        SatzFilter.FilterBedingung[] bedingungen = null;
        if (filter != null) {
          bedingungen = filter.getFilterBedingungen();
        }
        if (bedingungen != null && bedingungen.length > 0) {
          for (int j = 0; j < bedingungen.length; j++) {
            if (aufnehmen) {
              if (bedingungen[j].feld instanceof FeldDeskriptorImpl) {
                FeldDeskriptorImpl refdatFeldDeskriptor = (FeldDeskriptorImpl)bedingungen[j].feld;
                Value refdatWert = refdatFeldDeskriptor.getValueFrom(satz);
                Value vergleichsWert = bedingungen[j].vergleichsWert;
                // Operatoren: 1 =, 2 <, 3 >, 4 !=, 5 <=, 6 >=
                switch (bedingungen[j].operator) {
                  case 1:
                    aufnehmen = refdatWert.eq(vergleichsWert);
                    break;
                  case 2:
                    aufnehmen = refdatWert.lt(vergleichsWert);
                    break;
                  case 3:
                    aufnehmen = refdatWert.gt(vergleichsWert);
                    break;
                  case 4:
                    aufnehmen = refdatWert.ne(vergleichsWert);
                    break;
                  case 5:
                    aufnehmen = refdatWert.le(vergleichsWert);
                    break;
                  case 6:
                    aufnehmen = refdatWert.ge(vergleichsWert);
                    break;
                }
              }
              else {
                // This is only reached while the row is still accepted, so a descriptor of another
                // type after a failed condition is never checked.
                throw new NoSuchFieldException(new StringBuffer("Felddeskriptor für Referenzdateifeld \"")
                                               .append(bedingungen[j].feld.getFeldNameTB())
                                               .append("\" nicht FeldDeskriptorImpl.")
                                               .toString());
              }
            }
          }
        }
        if (aufnehmen) {
          result.add(satz);
        }
      }
    }
    else {
      // Without conditions, all rows are returned, or null for an unknown material, which the
      // following check maps to an empty array.
      result = datasets;
    }
    if (result != null && result.size() != 0) {
      // toArray builds a new array, so callers cannot change the stored row list through it.
      return (SatzInterface[])result.toArray(new SatzInterface[result.size()]);
    }
    else {
      return new SatzInterface[0];
    }
  }

  /**
   * Returns false unless the inherited parameter check passes. werte[j] is compared with felder[j]
   * by position, and the scan stops at the first row where no field differs.
   */
  public boolean wertKombinationGueltig(Value[] werte, FeldDeskriptorInterface[] felder, SatzFilter filter, MaterialDeskriptorInterface material) throws NoSuchFieldException {
    boolean wertKombinationGueltig = false;
    if (prüfeParameterWertKombinationGueltig(werte, felder, filter, material)) {
      // Several values, or any filter condition, need the row scan. A single value without a
      // filter is checked against the set of distinct strings instead. Example: werte = ["X"] with
      // no filter is true if any row's felder[0] reads as "X".
      if (werte.length != 1 || (filter != null && filter.getFilterBedingungen() != null && filter.getFilterBedingungen().length != 0)) {
        SatzInterface[] saetzeGefiltert = gibSaetzeGefiltert(felder, filter, material);
        for (int i = 0; i < saetzeGefiltert.length; i++) {
          boolean wertKombinationGefunden = true;
          SatzInterface satz = saetzeGefiltert[i];
          for (int j = 0; j < felder.length; j++) {
            if (wertKombinationGefunden) {
              if (felder[j] instanceof FeldDeskriptorImpl) {
                FeldDeskriptorImpl refdatFeldDeskriptor = (FeldDeskriptorImpl)felder[j];
                Value refdatWert = refdatFeldDeskriptor.getValueFrom(satz);
                Value vergleichsWert = werte[j];
                // A row is rejected as soon as one field differs under ne. Later fields are then
                // skipped, so their descriptors are not type-checked.
                if (refdatWert.ne(vergleichsWert)) {
                  wertKombinationGefunden = false;
                }
              }
              else {
                throw new NoSuchFieldException(new StringBuffer("Felddeskriptor für Feld \"")
                                               .append(felder[j].getFeldNameTB())
                                               .append("\" nicht FeldDeskriptorImpl.")
                                               .toString());
              }
            }
          }
          if (wertKombinationGefunden) {
            wertKombinationGueltig = true;
            break;
          }
        }
      }
      else {
        List referenzDateiFeldwerte = getAlleFeldwerte(material, felder[0]);
        // This shortcut compares string forms (asString against getString), not Value equality as
        // the scan does.
        String wert = werte[0].asString();
        wertKombinationGueltig = referenzDateiFeldwerte != null && referenzDateiFeldwerte.contains(wert);
      }
    }
    return wertKombinationGueltig;
  }

  /**
   * Collects the distinct non-null strings of one field, in row order. A row whose value raises
   * WertNichtTypgerechtException is skipped after its stack trace is printed. An unknown material
   * yields an empty list, never null.
   */
  private List getAlleFeldwerte(MaterialDeskriptorInterface material, FeldDeskriptorInterface feld) throws NoSuchFieldException {
    List datasets = (List)this.materialDatasetMap.get(material.getMaterialName());
    List result = new ArrayList();
    if (datasets != null) {
      for (int i = 0; i < datasets.size(); i++) {
        SatzInterface satz = (SatzInterface)datasets.get(i);
        String wert;
        try {
          wert = satz.getString(feld);
          // The contains check keeps duplicates out, but makes the collection quadratic in the
          // number of rows.
          if (wert != null && !result.contains(wert)) {
            result.add(wert);
          }
        }
        catch (WertNichtTypgerechtException e) {
          e.printStackTrace();
        }
      }
    }
    return result;
  }
}
