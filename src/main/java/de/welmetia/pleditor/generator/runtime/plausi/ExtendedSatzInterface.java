package de.welmetia.pleditor.generator.runtime.plausi;

/**
 * Satz, dessen Satzfelder um Wiederholungen erweitert und verkleinert werden koennen.
 */
public interface ExtendedSatzInterface extends SatzInterface {

  /**
   * Haengt an das Satzfeld eine weitere Wiederholung an.
   */
  public void appendSatz(FeldDeskriptorInterface satzFeld) throws NoSuchFieldException, ArrayIndexOutOfBoundsException;

  /**
   * Loescht die adressierte Wiederholung des Satzfelds; spaetere ruecken nach.
   */
  public void removeSatz(FeldDeskriptorInterface satzFeld) throws ArrayIndexOutOfBoundsException, NoSuchFieldException;
}
