/*
 * Contract every generated check class meets, as created by PlausiFactory: it runs all checks or
 * those of one field, chosen by field id or DSB name, against a record within a PlausiKontext, and
 * exposes its name, version, fields, sequences, specification code, error definitions and field
 * descriptors.
 */
package de.welmetia.pleditor.generator.runtime.plausi;

public interface PlausiInterface {

  public int gesamtPlausi(SatzInterface satz, PlausiKontext plausiKontext);

  public int feldPlausi( String feldId, SatzInterface satz, PlausiKontext plausiKontext );

  public int feldPlausiDsb( String dsbName, SatzInterface satz, PlausiKontext plausiKontext );

  public String getPlausiName();

  public String getPlausiVersionString();

  public int getPlausiVersion();

  public String[] getPlausiFelder();

  /**
   * Declared without the public keyword, but interface members are implicitly public.
   */
  String[] getPlausiAblaeufe();

  public String getSpezifikationsCode( String name );

  public String[] getPlausiFehlerIds( String abschnittId );

  public PlausiFehler getPlausiFehlerById( String fehlerId );

  public FeldDeskriptorInterface getFeldDeskriptor( String feldName );

  public FeldDeskriptorInterface getFeldDeskriptorDsb( String feldName );

  public void setLogger( Logger lg );
}
