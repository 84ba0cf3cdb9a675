package de.welmetia.pleditor.generator.runtime;

/**
 * Fabrikklasse für Arrays in Arrays.
 */
public class ArrayFactory implements ArrayElementFactory {

  // --> Attribut

  /*** Länge der erzeugten Arrays. */
  private int newElementLength = 0;

  /*** Factory für die Elemente der erzeugten Arrays. */
  private ArrayElementFactory newElementFactory = null;

  // <-- Attribut

  // --> Konstruktor

  public ArrayFactory (int newElementLength,
                       ArrayElementFactory newElementFactory) {
    this.newElementLength = newElementLength;
    this.newElementFactory = newElementFactory;
  }

  // <-- Konstruktor

  // --> impl ArrayElementFactory

  /**
   * @see de.welmetia.pleditor.generator.runtime.ArrayElementFactory#createElement(de.welmetia.pleditor.generator.runtime.PlausiRuntimeContext, int)
   */
  public Object createElement (PlausiRuntimeContext context,
                               int index) {

    // The index is ignored, and every element gets a new GenericArray of the same length built
    // with the nested factory.
    return new GenericArray (this.newElementLength,
      this.newElementFactory);
  }

  /**
   * Beispiel für Arrays in Arrays.
   */
  public void foo () {

    // Three levels: 5 elements, each an array of 10, each of those an array of 5; the innermost
    // factory is null.
    GenericArray a = new GenericArray (
      5,
      new ArrayFactory (
        10,
        new ArrayFactory (
          5,
          null)));

    ((GenericArray) ((GenericArray) a.get (null, 1)).get (null, 4)).get (null, 4);
  }

  // <-- impl ArrayElementFactory

}
