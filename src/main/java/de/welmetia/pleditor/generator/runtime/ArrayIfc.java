package de.welmetia.pleditor.generator.runtime;

/**
 * Schnittstelle für Arrays, deren Elemente über einen einzelnen Index
 * gelesen und gesetzt werden.
 */
public interface ArrayIfc {

  // <--> public Methoden

  /**
   * Setzt ein Element des Arrays.
   *
   * @param context Notwendiger Kontext für indexierte Ausdrücke.
   * @param index Der Index des Elements.
   * @param object Das Element.
   */
  void set (PlausiRuntimeContext context, int index,
            Object object);

  /**
   * Gibt ein Element des Arrays zurück.
   *
   * @param context Notwendiger Kontext für indexierte Ausdrücke.
   * @param index Der Index des Elements.
   *
   * @return Das Element.
   */
  Object get (PlausiRuntimeContext context, int index);

  // <--> public Methoden

}
