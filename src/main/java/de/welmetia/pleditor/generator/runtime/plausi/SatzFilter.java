/*
 * Describes record filtering as an array of conditions, each comparing one field with a value
 * through one of the OPERATOR codes.
 */
package de.welmetia.pleditor.generator.runtime.plausi;

import de.welmetia.pleditor.generator.runtime.Value;

public class SatzFilter {

  /**
   * FilterBedingung.operator takes one of these codes; the constructor accepts any int without
   * checking.
   */
  public static final int OPERATOR_UNDEFINED  = 0;
  public static final int OPERATOR_EQUAL      = 1;
  public static final int OPERATOR_LT         = 2;
  public static final int OPERATOR_GT         = 3;
  public static final int OPERATOR_NOT_EQUAL  = 4;
  public static final int OPERATOR_LE         = 5;
  public static final int OPERATOR_GE         = 6;
  
  /**
   * Starts as an empty array, not null, so a fresh filter carries no conditions; the setter stores
   * the given array reference as is.
   */
  private FilterBedingung[] bedingungen = new FilterBedingung[0];

  public SatzFilter() {
  }

  public void setFilterBedingungen(FilterBedingung[] bedingungen) {
    this.bedingungen = bedingungen;
  }

  public FilterBedingung[] getFilterBedingungen() {
    return bedingungen;
  }
  
  public static class FilterBedingung {
    public FeldDeskriptorInterface feld;
    public int operator;
    public Value vergleichsWert;
    
    public FilterBedingung(FeldDeskriptorInterface feld, int operator,
			   Value vergleichsWert) {
      this.feld = feld;
      this.operator = operator;
      this.vergleichsWert = vergleichsWert;
    }
  }
}
