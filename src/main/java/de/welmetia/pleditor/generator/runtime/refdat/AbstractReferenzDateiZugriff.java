/*
 * Base for reference-file accessors with shared parameter checks. Its two check methods never
 * return false: they return true or throw NoSuchFieldException with a reason. getAktuelleVersion
 * answers null for any name. The lookups and liefertDenZugriffAuf are left to subclasses.
 */
package de.welmetia.pleditor.generator.runtime.refdat;

import de.welmetia.pleditor.generator.runtime.Value;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.MaterialDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzFilter;

public abstract class AbstractReferenzDateiZugriff implements ReferenzDateiZugriffInterface {

  public AbstractReferenzDateiZugriff() {
  }
  
  @SuppressWarnings("unused")
	public boolean prüfeParameterWertKombinationGueltig(Value[] werte,
                                                           FeldDeskriptorInterface[] felder,
                                                           SatzFilter filter,
                                                           MaterialDeskriptorInterface material)
                                                                throws NoSuchFieldException {
    boolean erg = false;
    // Checks run in a fixed order, so the first failure decides the message: missing or empty
    // arrays, then unequal lengths, then a null material. E.g. 2 values with 3 fields throws the
    // length message even when material is null. The filter is not checked.
    if (werte!=null && felder!=null && werte.length>0 && felder.length>0) {
      if (werte.length == felder.length) {
        if (material != null) {
          erg = true;
        } else {
          throw new NoSuchFieldException("Materialdeskriptor leer.");
        }
      } else {
        throw new NoSuchFieldException("Liste der Werte und Felder nicht gleich lang.");
      }
    } else {
      throw new NoSuchFieldException("Keine Werte oder Felder vorgegeben.");
    }
    return erg;
  }
  
  @SuppressWarnings("unused")
	public boolean prüfeParameterGibSaetzeGefiltert(FeldDeskriptorInterface[] felder,
													   SatzFilter filter,
													   MaterialDeskriptorInterface material)
																throws NoSuchFieldException {
	boolean erg = false;
	// Only the material is checked here; null or empty felder and a null filter pass.
	if (material != null) {
	  erg = true;
    } else {
      throw new NoSuchFieldException("Materialdeskriptor leer.");
	}
	return erg;
  }
  
  public String getAktuelleVersion(String refdatName) {
    return null;
  }

}
