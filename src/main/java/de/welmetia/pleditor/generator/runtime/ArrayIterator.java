package de.welmetia.pleditor.generator.runtime;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * <p>Bietet einen Iterator über die Elemente eines <code>Array</code> an.
 * Die Dimensionen werden von der letzten zur ersten durchlaufen, d.h. die
 * letzte Dimension wird am schnellsten erhöht.</p>
 *
 * <p>Über <code>setRestrictions</code> können für einzelne Dimensionen
 * Iteratoren gesetzt werden, die die zu durchlaufenden (1-basierten) Indices
 * dieser Dimension liefern. Für alle anderen Dimensionen werden alle Indices
 * durchlaufen.</p>
 *
 * @see de.welmetia.pleditor.generator.runtime.Array
 */
public class ArrayIterator implements PlausiRuntimeIterator {

  // --> Attribute

  /**
   * Merkt hier das nächste Element.
   */
  private Object nextElement;

  /**
   * Merkt hier das letzte Element. Ist <code>null</code>, wenn noch nicht
   * begonnen wurde.
   */
  private Object currentElement;

  /**
   * Notwendiger Ausführungskontext.
   */
  private PlausiRuntimeContext context;

  /**
   * Merkt die eigentliche Logik für die Rückgabe von <code>hasNext()</code>.
   * Wird <code>false</code>, sobald das Array ausgeschöpft ist.
   * @see #hasNext()
   */
  private boolean hasNext = true;

  /**
   * Das Array das durchlaufen wird.
   */
  private Array myArray = null;

  /**
   * Speichert hier die nächsten Indices. Denn es muss erfragt werden, ob die
   * Tabelle ausgeschöpft ist.
   * Dieses Datenfeld hat die gleiche Länge wie <code>myArray.getDimension()</code>
   * bzw. die Länge 1, wenn das Array keine Dimension hat.
   *
   * @see de.welmetia.pleditor.generator.runtime.Array#getDimension()
   */
  private int[] nextIndices;

  /**
   * Diese Array enthält für jede Dimension des Arrays eine Strategie, die
   * aufgerufen werden kann, um den nächsten Index zu ermitteln.
   *
   * Es hat die gleiche Länge wie <code>nextIndices</code>.
   */
  private IndexDeterminationStrategy[] strategies;

  /**
   * Iteratoren zur Einschränkung einzelner Dimensionen. Diese werden in der
   * Methode {@link #setRestrictions(Object)} gesetzt.
   */
  private PlausiRuntimeIterator[] dimensionIterators = new PlausiRuntimeIterator[0];

  // <-- Attribute

  // --> Konstruktor

  /**
   * Erzeugt einen neuen Iterator.
   * @param anArray Array das durchsucht werden soll.
   * @param context dessen Ausführungskontext.
   */
  public ArrayIterator (Array anArray, PlausiRuntimeContext context) {
    this.myArray = anArray;
    this.context = context;
    this.nextElement = null;
    this.currentElement = null;
    this.nextIndices = null;
    this.strategies = null;
  }

  // <-- Konstruktor

  // --> impl PlausiRuntimeIterator

  /**
   * @see java.util.Iterator#next()
   */
  public Object next() throws NoSuchElementException {
    return this.nextVariable().get(this.context);
  }

  /**
   * @see de.welmetia.pleditor.generator.runtime.PlausiRuntimeIterator#nextVariable()
   */
  public Variable nextVariable() throws NoSuchElementException {
    // The index arrays are built lazily on first use, so restrictions set before the first call
    // still take effect.
    if (this.nextIndices == null) {
      this.initIteration();
    }

    if (!this.hasNext()) {
      throw new NoSuchElementException();
    } else {
      // The current element is taken before prefetching, since hasNext depends on the prefetch
      // having run.
      this.currentElement = this.nextElement;
      this.getNext();
      // When a non-Variable element throws, the iterator has already advanced past it.
      if (this.currentElement instanceof Variable) {
        return (Variable) this.currentElement;
      } else {
        throw new RuntimeException ("Das nächste Element ist keine Variable.");
      }
    }
  }

  /**
   * @see de.welmetia.pleditor.generator.runtime.PlausiRuntimeIterator#lastVariable()
   */
  public Variable lastVariable() throws NoSuchElementException {
    if (this.currentElement == null) {
      throw new IllegalStateException ("Der Iterator wurde noch nicht benutzt.");
    }
    // This is only checked with assertions enabled; otherwise a wrong type surfaces as
    // ClassCastException.
    assert this.currentElement instanceof Variable;
    return (Variable) this.currentElement;
  }

  /**
   * @see java.util.Iterator#hasNext()
   */
  public boolean hasNext() {
    if (this.nextIndices == null) {
      this.initIteration();
    }
    return hasNext;
  }

  /**
   * @see java.util.Iterator#remove()
   */
  public void remove() {
    throw new UnsupportedOperationException();
  }

  /**
   * @see de.welmetia.pleditor.generator.runtime.PlausiRuntimeIterator#setRestrictions(java.lang.Object)
   */
  public void setRestrictions(Object o) {
    // The array is kept by reference. Entry i restricts dimension i, and null entries or a shorter
    // array leave a dimension unrestricted. Anything other than a PlausiRuntimeIterator[] fails
    // with ClassCastException.
    this.dimensionIterators = (PlausiRuntimeIterator[]) o;
  }

  /**
   * @see de.welmetia.pleditor.generator.runtime.PlausiRuntimeIterator#duplicate()
   */
  public PlausiRuntimeIterator duplicate() {
    // The duplicate starts again from the first element and shares the restriction array.
    ArrayIterator theClone = new ArrayIterator(this.myArray, this.context);
    // Es gibt Einschränkungen auf einzelne Dimensionen:
    if (this.dimensionIterators.length > 0) {
      theClone.setRestrictions(this.dimensionIterators);
    }
    return theClone;
  }

  // <-- impl PlausiRuntimeIterator

  // --> Private Methoden

  /**
   * Holt hier das nächste Element und die Indizes in
   * <code>nextElement</code> bzw. <code>nextIndices</code>.
   */
  private void getNext () {
    int lastIndex = this.nextIndices.length - 1;

    // nextIndices points one step past the element last fetched in the last dimension. Reaching
    // that dimension's length under the current prefix means carry over, and so does
    // Integer.MAX_VALUE from an exhausted restriction.
    if (this.nextIndices[lastIndex] >=
      this.myArray.getLengthOfDimension (this.context, this.subArray (this.nextIndices, lastIndex))) { // Letzte Dimension ist ausgeschöpft.
      for (int i = lastIndex; i >= 0; i--) {
        // Searches from the right for a dimension whose next index still lies within its length.
        // Example: lengths [2,3] and indices [0,3]: dimension 1 holds 3, which is not below 3;
        // dimension 0 would next hold 1, which is below 2; the result is [1,0].
        int candidate = (i < lastIndex) ? this.strategies[i].nextIndex(this.nextIndices[i]) : this.nextIndices[i];
        if (candidate < this.myArray.getLengthOfDimension(this.context, this.subArray(this.nextIndices, i))) {
          this.nextIndices[i] = candidate;
          for (int j = i + 1; j < this.nextIndices.length; j++) {
            // Each reset needs a fresh strategy because IndexFromIteratorStrategy consumes its
            // iterator copy, so every outer index restarts the restricted values.
            this.strategies[j] = this.indexStrageyForDimension(j);
            this.nextIndices[j] = strategies[j].nextIndex(-1); // -1 kennzeichnet den ersten Zugriff in dieser Dimension.
          }
          // The new position may itself be exhausted, e.g. a variable-length row of length 0, so
          // the check runs again.
          this.getNext();
          return;
        }
      }
      // Keine Dimension kann mehr weitergeschaltet werden:
      this.nextElement = null;
      this.hasNext = false;
    } else { // Aktuelles Element auslesen:
      // Fetch first, then advance, so nextIndices stays one step ahead of nextElement.
      this.nextElement = this.myArray.getElement(this.context, this.nextIndices);
      this.nextIndices[lastIndex] = this.strategies[lastIndex].nextIndex(this.nextIndices[lastIndex]);
    }
  }

  /**
   * Erzeugt eine <code>IndexDeterminationStrategy</code> für eine bestimmte
   * Dimension. Je nachdem welche der Dimensions-Iteratoren gesetzt wurden,
   * wird hier die entsprechende Strategie erzeugt.
   *
   * @param dimension Die fragliche Dimension
   * @return Eine Strategie um den nächsten Index dieser Dimension zu ermitteln.
   */
  private IndexDeterminationStrategy indexStrageyForDimension(int dimension) {
    IndexDeterminationStrategy s = null;
    if (this.dimensionIterators.length > dimension) {
      if (this.dimensionIterators[dimension] != null) {
        s = new IndexFromIteratorStrategy(this.dimensionIterators[dimension]);
      } else {
        s = new IncrementIndexStrategy();
      }
    } else {
      s = new IncrementIndexStrategy();
    }
    return s;
  }

  /**
   * Wird beim ersten Zugriff auf die Iteration aufgerufen und baut
   * <code>nextIndices</code> und <code>strategies</code> auf. Anschließend
   * wird das erste Element geholt.
   */
  private void initIteration () {
    // An array without dimension is walked as one dimension of length 1, and its element is
    // fetched with index [0].
    int dimensions = 1;

    if (this.myArray.getDimension() != null) {
      dimensions = this.myArray.getDimension().length;
    }

    this.nextIndices = new int[dimensions];

    this.strategies = new IndexDeterminationStrategy[dimensions];

    for (int i = 0; i < dimensions; i++) {
      this.strategies[i] = this.indexStrageyForDimension(i);
      this.nextIndices[i] = this.strategies[i].nextIndex(-1); // Hier wird -1 als Wert übergeben, damit die Strategy weiß, dass es der erste Zugriff ist.
    }
    // Prefetches the first element so hasNext is already correct for the first call to next.
    this.getNext();
  }

  /**
   * Gibt ein Teil-Array des uebergebenen Arrays zurueck, begrenzt durch
   * <var>length</var>.
   *
   * @param array Das Array, von dem ein Teil extrahiert werden soll.
   * @param length Anzahl der zu übernehmenden Elemente.
   *
   * @return Das Teil-Array.
   */
  private int[] subArray (int[] array, int length) {
    // A length of 0 yields an empty prefix, which is used to ask for the length of the first
    // dimension.
    if (length > array.length) {
      throw new IllegalArgumentException ("Die angegebene Länge " + length +
        " übersteigt die Länge des Arrays " + array.length);
    }
    int[] arrayNew = new int[length];
    for (int i = 0; i < length; i++) {
      arrayNew[i] = array[i];
    }
    return arrayNew;
  }

  // <-- Private Methoden

  /**
   * Gibt den nächsten Index für eine bestimmte Dimension bekannt.
   */
  private static interface IndexDeterminationStrategy {
    /**
     *
     * @param aktIndex Der aktuelle Index in dieser Dimension.
     * @return Der nächste Index. Bei <code>aktIndex == -1</code> ist es der erste.
     */
    int nextIndex (int aktIndex);
  }

  /**
   * Gibt den nächsten Index zurück bezüglich inkrementieren.
   */
  private class IncrementIndexStrategy implements IndexDeterminationStrategy {
    /**
     * -1 marks the first access and yields index 0.
     */
    public int nextIndex(int aktIndex) {
      return aktIndex + 1;
    }
  }

  /**
   * Gibt den nächsten Index für eine Dimension bekannt durch einen Iterator an.
   */
  private class IndexFromIteratorStrategy implements IndexDeterminationStrategy {
    private Iterator /* Value */ it;
    public IndexFromIteratorStrategy(PlausiRuntimeIterator theIterator) {
      this.it = theIterator.duplicate(); // Es wird eine Kopie des Iterators verwendet, damit dessen Zustand nicht verändert wird.
    }

    public int nextIndex(int aktIndex) {
      // Die Strategie braucht hier nicht die aktuelle Position, diese wird ignoriert.
      if (this.it.hasNext()) {
        // Each value must be a Value. Restricted indices are 1-based and taken in iterator order,
        // not sorted.
        double nextValue = ((Value) this.it.next()).asDouble();
        int nextIndex = (int) nextValue;
        // Example: 3.0 becomes index 2, while 2.5 truncates to 2 and is rejected. A value of 0 or
        // below gives a negative index, which getElement rejects.
        if (nextIndex - nextValue != 0.0) { // Keine ganze Zahl:
          throw new IllegalArgumentException ("Kein ganzzahliger Index.");
        }
        return nextIndex - 1; // -1, weil die Werte des Iterators 1-basiert sind und die Indices intern 0-basiert.
      } else {
        // No dimension length reaches Integer.MAX_VALUE, so getNext treats the dimension as
        // exhausted.
        return Integer.MAX_VALUE; // Bei diesem Wert ist die Dimension ausgeschöpft.
      }
    }
  }
}
