package de.welmetia.pleditor.generator.runtime;

/**
 * Jedes Element des Arrays wird in einem Array-Element des Java-Arrays
 * gespeichert. Beim Zugriff auf ein Element wird zunaechst geprueft, ob fuer 
 * diesen Index bereits ein Element gesetzt wurde. Ist dies nicht der Fall, wird
 * ein passendes Element erzeugt.
 */
public class GenericArray implements ArrayIfc
{
	/** Java-Array mit allen Elementen, die durch direkte Zuweisung gesetzt wurden. */
	private Object[] elementStore = null;

	/** Factory-Object zum Erzeugen von Elementen. */
	private ArrayElementFactory elementFactory = null;

	/**
	 * Erzeugt ein neues GenericArray.
	 * @param length Anzahl der Elemente, die das Array enthaelt.
	 * @param elementFactory Objekt, das Elemente auf Anfrage erzeugt.
	 */
	public GenericArray(final int length, final ArrayElementFactory elementFactory) {
		this.elementStore = new Object[length];
		this.elementFactory = elementFactory;
	}

	/** @see de.welmetia.pleditor.generator.runtime.ArrayIfc#get(de.welmetia.pleditor.generator.runtime.PlausiRuntimeContext, int) */
	public Object get(PlausiRuntimeContext context, final int index) {
		// The index is checked before the store is read, so a bad index raises
		// OutOfBoundsException rather than Java's own array exception.
		checkBounds(index);

		// Elements made by the factory are returned but never stored, so every get on an unset
		// index calls the factory again. Only set fills the store.
		Object theElement = this.elementStore[index];
		if (theElement == null) {
			theElement = this.elementFactory.createElement(context, index);
		}
		return theElement;
	}

	/** @see de.welmetia.pleditor.generator.runtime.ArrayIfc#set(de.welmetia.pleditor.generator.runtime.PlausiRuntimeContext, int, java.lang.Object) */	
	public void set(PlausiRuntimeContext context, final int index, final Object value) {
		checkBounds(index);

		// Storing null empties the slot, so the next get on this index goes back to the factory.
		this.elementStore[index] = value;
	}

	/** @see de.welmetia.pleditor.generator.runtime.ArrayIfc#length() */
	public int length() {
		return this.elementStore.length;
	}

	/**
	 * Prueft die uebergebene Indexposition auf Eignung als Zugriffsindex.
	 * @param index Zu pruefender Index.
	 * @throws OutOfBoundsException wenn <code>index</code> kleiner Null ist 
	 *                              oder groesser gleich der Laenge des
	 *                              internen Element-Speichers. 
	 */
	protected void checkBounds(final int index) {
		if (index < 0) {
			throw new OutOfBoundsException("Falscher Index (" + Integer.toString(index) + " kleiner 0)");			
		}
		// The upper limit is exclusive: for length 3, indices 0 to 2 pass and 3 fails.
		if (index >= this.length()) {
			throw new OutOfBoundsException("Falscher Index (" + Integer.toString(index) + " groesser " + Integer.toString(this.length()) + ")");			
		}
	}
}
