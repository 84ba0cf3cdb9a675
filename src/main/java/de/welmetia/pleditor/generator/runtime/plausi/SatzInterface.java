/*
 * Reads and writes the fields of one record, each addressed by a FeldDeskriptorInterface. Values
 * go through typed pairs for String, long, double and boolean, plus setLeerWert and hatWert.
 * getSubSatz returns a nested record that has the same interface. Every method declares
 * NoSuchFieldException and ArrayIndexOutOfBoundsException. Only the four typed getters also
 * declare WertNichtTypgerechtException, so reads can fail on type while writes cannot.
 */
package de.welmetia.pleditor.generator.runtime.plausi;

public interface SatzInterface {

  /**
   * Unlike every other method here it takes an explicit int array of indices next to the field.
   */
  public int getLaenge(FeldDeskriptorInterface feld, int[] indizes) throws NoSuchFieldException, ArrayIndexOutOfBoundsException;

  public boolean hatWert(FeldDeskriptorInterface feld) throws NoSuchFieldException, ArrayIndexOutOfBoundsException;

  public String getString(FeldDeskriptorInterface feld) throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException;

  public void setString(FeldDeskriptorInterface feld, String wert) throws NoSuchFieldException, ArrayIndexOutOfBoundsException;

  public long getLong(FeldDeskriptorInterface feld) throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException;

  public void setLong(FeldDeskriptorInterface feld, long wert) throws NoSuchFieldException, ArrayIndexOutOfBoundsException;

  public double getDouble(FeldDeskriptorInterface feld) throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException;

  public void setDouble(FeldDeskriptorInterface feld, double wert) throws NoSuchFieldException, ArrayIndexOutOfBoundsException;

  public boolean getBool(FeldDeskriptorInterface feld) throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException;

  public void setBool(FeldDeskriptorInterface feld, boolean wert) throws NoSuchFieldException, ArrayIndexOutOfBoundsException;

  public void setLeerWert(FeldDeskriptorInterface feld) throws NoSuchFieldException, ArrayIndexOutOfBoundsException;

  /**
   * The result has this same interface, so deeper fields are read by chaining getSubSatz calls.
   */
  public SatzInterface getSubSatz(FeldDeskriptorInterface feld) throws NoSuchFieldException, ArrayIndexOutOfBoundsException;

}
