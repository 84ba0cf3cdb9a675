/*
 * Holds one record's value for a single field, as a raw string and as display text translated
 * through a classification group when one is given.
 */
package de.welmetia.pleditor.generator.compare2;

import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

public class ComparedCell {

  /**
   * Shared instance with no record behind it.
   */
  public final static ComparedCell EMPTY_CELL = new ComparedCell(null);

  private SatzInterface satz;

  private String value;
  private String valueDisplay;

  public ComparedCell(SatzInterface satz) {
    this.satz = satz;
  }

  public boolean hasValue() {
    // An empty string counts as no value.
    if ( value != null && value.length() > 0 ) {
      return true;
    }
    return false;
  }

  public String getValue() {
    return value;
  }

  public String getDisplayValue() {
    return valueDisplay;
  }

  public void readValue( FeldDeskriptorImpl feldDeskriptor, MetaAuspraegungsgruppe classifications) {
    String v = null;
    try {
      v = feldDeskriptor.getValueFrom(satz, true).asString();
    }
    catch (Throwable e) {
      v = null;
    }
    value = v;
    valueDisplay = value;
    if ( classifications != null ) {
      valueDisplay = ComparedNode.getClassificationText( classifications, value );
    }
  }
}
