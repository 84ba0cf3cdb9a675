package de.welmetia.pleditor.generator.runtime;

/**
 * Fabrikklasse für Elemente zu Arrays mit nicht primitiven Elementen.
 */
public interface ArrayElementFactory {

  /**
   * Erzeugt ein Element.
   * @param context Der ausführungskontext.
   * @param arrayIndex Der Index dieses Elements im Array.
   * @return Das Element, wobei die Sub-dimensionen nicht initialisiert sein müssen.
   */
  Object createElement(PlausiRuntimeContext context, int arrayIndex);

}
