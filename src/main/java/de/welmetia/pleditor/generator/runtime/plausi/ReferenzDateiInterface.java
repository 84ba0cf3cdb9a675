/*
 * Defines the lookups the plausibility runtime makes against reference files. Each lookup is
 * scoped to a material and may take a SatzFilter: one tests whether values for the given fields
 * form a valid combination, the other returns the matching records. Both declare
 * NoSuchFieldException. The contract also asks for a version string by file name and the list of
 * file names.
 */
package de.welmetia.pleditor.generator.runtime.plausi;

import de.welmetia.pleditor.generator.runtime.Value;

public interface ReferenzDateiInterface {
  public boolean wertKombinationGueltig(Value[] werte, FeldDeskriptorInterface[] parameter,
                                        SatzFilter filter, MaterialDeskriptorInterface material)
                                             throws NoSuchFieldException;
                                             

  public SatzInterface[] gibSaetzeGefiltert(FeldDeskriptorInterface[] parameter,
                                            SatzFilter filter, MaterialDeskriptorInterface material)
                                                 throws NoSuchFieldException;

  public String getAktuelleVersion(String refdatName);
  
  public String[] getReferenzdateien();
}
