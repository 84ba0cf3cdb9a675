/*
 * A value that can be read as double, long, boolean or String, with each conversion declaring
 * ValueConversionException; isValid and getDecimalPlace do not.
 */
package de.welmetia.pleditor.generator.runtime.plausi;

import de.welmetia.pleditor.generator.runtime.ValueConversionException;

public interface ValueInterface {
  public boolean isValid();
  
  public double asDouble() throws ValueConversionException;

  public long asLong() throws ValueConversionException;

  public boolean asBoolean() throws ValueConversionException;

  public String asString() throws ValueConversionException;
  
  public int getDecimalPlace();
}
