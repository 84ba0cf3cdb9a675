package de.welmetia.pleditor.generator.runtime;

import java.util.HashMap;

/**
 * Abstraktes, ggf. mehrdimensionales Array, dessen Elemente bei Bedarf über
 * <code>getElementImpl</code> eingelesen und anschließend zwischengespeichert
 * werden. Die Elemente werden über <i>Indizes</i> angesprochen, d.h. über ein
 * Zahlenfeld mit einem Index je Dimension, jeweils beginnend bei <code>0</code>.
 */
public abstract class Array {

  /**
	 * Die Dimension des Arrays. <code>null</code>, wenn das Array keine
	 * Dimension hat (siehe <var>isDimensionNull</var>).
	 * <var>dimension</var><code>[i] == -1</code> bedeutet eine variable Länge
	 * in der Dimension <code>i</code>.
   */
	private int[] dimension;

	/**
	 * Die bereits gelesenen oder gesetzten Elemente des Arrays, abgelegt unter
	 * ihren Indizes als Schlüssel.
   */
	private HashMap daten;

  /**
   * Standardkonstruktor.
   *
   * @param dimension Die Dimension des neuen Arrays.
   */
  public Array (int[] dimension) {
		// null, an empty array and the array {1} all mean no dimension. Such an array holds one
		// element and every length query returns 1.
		if (this.isDimensionNull(dimension)) {
			this.dimension = null;
		} else {
			// The caller's array is kept, not copied, so changing it afterwards changes this
			// array's bounds.
			this.dimension = dimension;
		}
		// Elements are cached under getIndizesAsString, e.g. indices [2,0] are stored under "2,0".
		this.daten = new HashMap();
  }

  /**
   * Greift auf <var>Dimension</var> zu.
   *
   * @return Gibt <var>dimension</var> zrück.
   */
  public int[] getDimension () {
    return this.dimension;
  }

  /**
   * Greift auf <var>daten</var> zu.
   *
   * @return Gibt <var>daten</var> zurück.
   */
  public HashMap getDaten () {
    return this.daten;
  }

  /**
   * Liefert die Länge einer Dimension des Arrays.
   *	Hat das Array keine Dimension, wird <code>1</code> zurückgegeben.
   *	Sind keine Indizes angegeben (<code>null</code>), wird die Länge der ersten
	 *	Dimension zurückgegeben.
   *	Wenn nicht alle Indices angegeben sind, wird die Länge der nächsten Dimension
	 *  des Subarrays zurückgegeben.
   *	Wenn alle Indices angegeben sind, dann wird die Länge 1 zurückgegeben, da das Element selber
   *	betrachtet wird und nicht ein Array an sich.
   *	Wenn mehr Indices angegeben sind als die Dimension dies erlaubt, dann wird eine
	 *	<code>java.lang.IllegalArgumentException</code> ausgelöst.
   *	Bei variabler Länge oder wenn der Kontext dies verlangt, wird die Länge über
	 *	<var>getLengthOfDimensionImpl</var> ermittelt.
   *
   * @param context Notwendiger Kontext zum Ausdruckauswerten.
   * @param indizes Die Indizes, die betrachtet werden.
   *
   * @return Gelesene Länge einer Dimension des Arrays.
   */
  public int getLengthOfDimension (PlausiRuntimeContext context, int[] indizes) {
		// Without a dimension only null or empty indices are accepted.
		if (this.dimension == null) {
			if (indizes != null && indizes.length != 0) {
				throw new IllegalArgumentException ("Die angegebene Anzahl der Dimensionen "
																						+ indizes.length + " übersteigt die des Arrays (0).");
			} else {
				return 1;
			}
		} else if (indizes != null && indizes.length > this.dimension.length) {
			throw new IllegalArgumentException ("Die angegebene Anzahl der Dimensionen "
																					+ indizes.length + " übersteigt die des Arrays ("
																					+ this.dimension.length + ").");
		}
		// null asks for the first dimension. An empty array gives the same length through the last
		// branch, but passes an empty array instead of null to getLengthOfDimensionImpl.
		if (indizes == null) {
			if (this.dimension[0] == -1 || context.isReadConstArrayLength() == true) {
				return this.getLengthOfDimensionImpl (context, null);
			} else {
				return this.dimension[0];
			}
		} else if (indizes.length == this.dimension.length) {
			// A full index tuple addresses a single element, whose length counts as 1.
			return 1;
		} else if (this.dimension[indizes.length] == -1 || context.isReadConstArrayLength() == true) {
			// A length is read through the subclass when the stored value is -1 or the context
			// asks for it. Example: dimension [3,-1] with indices [2] reads the second dimension's
			// length under index 2, while indices [] return 3 without any call.
			return this.getLengthOfDimensionImpl (context, indizes);
		} else {
			return this.dimension[indizes.length];
		}
  }

  /**
   * Setzt ein Element des Arrays.
   *
   * <p>Zunächst wird geprüft, ob die Indizes zur Dimension des Arrays
	 * passen. Eine <code>IndexOutOfBoundsException</code> wird ausgelöst, wenn
	 * dies nicht der Fall ist. Anschließend wird geprüft, ob die Indizes im
	 * gültigen Bereich liegen.</p>
   *
	 * <p>Danach wird das Element unter seinen Indizes in die Map
	 * <var>daten</var> dieses Arrays geschrieben.</p>
   *
   * @param context Notwendiger Kontext zum Prüfen der Arraygrenzen.
   * @param indizes N-te Dimension (1, 2, 3, ..., M)
   * @param object Der zu setzende Werte.
   */
  public void setElement (PlausiRuntimeContext context, int[] indizes,
												  Object object) {

		// The key is built before validation so that error messages can show the indices.
		String key = this.getIndizesAsString (indizes);

		if (this.dimension == null) {
			if (!this.isFirstIndex (indizes)) {
				throw new IndexOutOfBoundsException ("Die angegebenen Indizes "
																						 + key + " übersteigt die Anzahl der "
																						 + "Dimensionen (0).");
			}
		} else {
			// Unlike getElement, a prefix of the indices is rejected here, so only a full index
			// tuple can be set.
			if (!this.isIndexValidElementAccess (indizes)) {
				throw new IndexOutOfBoundsException ("Die angegebenen Indizes "
																						 + key + " passen nicht zur definierten "
																						 + "Dimension (" + this.getIndizesAsString
																						 (this.dimension) + ").");
			}
		}

		// The range check may call getLengthOfDimensionImpl, so it runs only after the shape check
		// has ruled out too many indices.
		this.ensureIndicesInRange (context, indizes);

		// A value set here takes precedence: getElement later returns it and never calls
		// getElementImpl for these indices.
		this.daten.put (key, object);
	}

  /**
   * Gibt ein Element des Arrays zurück.
   *
   * <p>Zunächst wird geprüft, ob die Indizes zur Dimension des Arrays
	 * passen. Eine <code>IndexOutOfBoundsException</code> wird ausgelöst, wenn
	 * dies nicht der Fall ist.</p>
   *
	 * <p>Wurden nur die Indices der ersten Dimensionen angegeben, wird ein
	 * entsprechendes <code>SubArray</code> erzeugt. Andernfalls wird das
	 * Element aus der Datenstruktur gelesen bzw., falls noch nicht vorhanden,
	 * über <var>getElementImpl</var> eingelesen und abgelegt.</p>
   *
   * @param context Notwendiger Kontext zum Prüfen der Arraygrenzen.
   * @param indizes N-te Dimension (1, 2, 3, ..., M)
   *
   * @return ein eindeutiges Element aus dem intern hinterlegten Array oder
	 *   ein <var>Subarray</var>
   */
  public Object getElement (PlausiRuntimeContext context, int[] indizes) {

		String key = this.getIndizesAsString (indizes);

		if (this.dimension == null) {
			if (!this.isFirstIndex (indizes)) {
				throw new IndexOutOfBoundsException ("Die angegebenen Indizes "
																						 + key + " übersteigt die Anzahl der "
																						 + "Dimensionen (0).");
			}
		} else {
			// Fewer indices than dimensions return a SubArray view over this array, and nothing is
			// cached for it.
			if (this.isIndexValidArrayAccess (indizes)) {
				this.ensureIndicesInRange (context, indizes);
				return new SubArray (this, indizes == null ? new int[0] : indizes);
			} else if (!this.isIndexValidElementAccess (indizes)) {
				throw new IndexOutOfBoundsException ("Die angegebenen Indizes "
																						 + key + " passen nicht zur definierten "
																						 + "Dimension (" + this.getIndizesAsString
																						 (this.dimension) + ").");
			}
		}

		// Bounds are checked on every call, including for elements already held in daten.
		this.ensureIndicesInRange (context, indizes);

		Object object;

		// containsKey is used rather than a null check, so a null returned by getElementImpl is
		// cached as well and not read again.
		if (this.daten.containsKey (key) == true) {
			object = this.daten.get (key);
		} else {
			object = this.getElementImpl (context, indizes);
			this.daten.put (key, object);
		}

		return object;
  }

  /**
   * Interne Hilfsmethode, wird von <var>getLengthOfDimension</var> verwendet,
	 * wenn eine Dimension variable Länge hat oder die Länge gelesen werden soll.
   *
   * @param context Notwendiger Kontext zum Einlesen verwendeter Datenfelder.
   * @param indizes Die Indizes, die betrachtet werden.
   *
   * @return Gelesene Länge einer Dimension des Arrays.
   */
  protected abstract int getLengthOfDimensionImpl (PlausiRuntimeContext context,
																							       int[] indizes);

  /**
   * Interne Hilfsmethode, wird von <var>getElement</var> verwendet,
	 * wenn ein Element noch nicht in <var>daten</var> vorhanden ist.
   *
   * @param context Notwendiger Kontext zum Einlesen verwendeter Datenfelder.
   * @param indizes Indizes des zu lesenden Elements
   *
   * @return gelesenes Element
   */
  protected abstract Object getElementImpl (PlausiRuntimeContext context,
																				    int[] indizes);

  /**
	 * Stellt die Indices als String dar. Für die Indices
	 * <code>[1, 2, 3]</code> wird <code>"1,2,3"</code> zurückgegeben. Sollten
	 * <var>indizes</var> gleich <code>null</code> sein, oder die Länge von
	 * <var>indizes</var> gleich <code>0</code>, dann wird ein leerer String
	 * (<code>""</code>) zurückgegeben.
   *
   * @param indizes Die anzuzeigenden Indices.
   *
   * @return Der String mit den anzuzeigenden Indices.
   */
  private String getIndizesAsString (int[] indizes) {

		// The separators keep tuples distinct: [1,23] gives "1,23" and [12,3] gives "12,3". null
		// and [] both give "", as does [0] for an array without a dimension.
		String indizesAsString = "";

		if (indizes != null && !(this.dimension == null && this.isFirstIndex (indizes))) {
			for (int i = 0; i < indizes.length; i++) {
				indizesAsString += indizes[i];
				if (i < indizes.length - 1) {
					indizesAsString += ",";
				}
			}
		}

		return indizesAsString;
  }

  /**
	 * Prüft, ob die angegebene Dimension als "keine Dimension" gilt.
   *
   * @param dimension Die dimension, welches geprüft werden soll.
   *
   * @return Ob die <var>dimension</var> <code>null</code> ist, die Länge
   *   <code>0</code> hat oder die Länge <code>1</code> mit dem Wert 1.
   */
  private boolean isDimensionNull (int[] dimension) {

		boolean isDimensionNull = false;

		// && binds tighter than ||, so the third case reads as "length 1 and value 1".
		if (dimension == null || dimension.length == 0 ||
			  dimension.length == 1 && dimension[0] == 1) {
			isDimensionNull = true;
		}

		return isDimensionNull;
  }

  /**
	 * Stellt fest, ob die angegebenen Indices das erste (und einzige) Element
	 * eines Arrays ohne Dimension ansprechen. Bei <code>null</code> oder leerem
	 * Indizesarray wird <code>true</code> zurückgegeben.
   *
   * @param indices Die fraglichen Indices.
   *
   * @return Ob die Indices auf das erste Element zeigen.
   */
  private boolean isFirstIndex (int[] indices) {

		boolean isFirstIndex = false;

		if (indices == null || indices.length == 0 ||
			  indices.length == 1 && indices[0] == 0) {
			isFirstIndex = true;
		}

		return isFirstIndex;
  }

  /**
	 * Stellt fest, ob die angegebenen Indices auf ein Teilarray zeigen, d.h.
	 * weniger Indices angegeben sind, als das Array Dimensionen hat. Ist
	 * <var>dimension</var> <code>null</code>, wird <code>false</code>
	 * zurückgegeben.
	 *
   * @param indices Die fraglichen Indices.
   *
   * @return Ob die Indices auf ein Array bzw. eine Dimension zeigen.
   */
  private boolean isIndexValidArrayAccess (int[] indices) {

		boolean isIndexValidArrayAccess = false;

		// An empty index array counts as a prefix here and yields a SubArray over the whole array.
		if (this.dimension != null && (indices == null || indices.length < this.dimension.length)) {
			isIndexValidArrayAccess = true;
		}

		return isIndexValidArrayAccess;
  }

  /**
	 * Stellt fest, ob die angegebenen Indices auf ein einzelnes Element zeigen,
	 * d.h. genau so viele Indices angegeben sind, wie das Array Dimensionen hat.
	 *
   * @param indices Die fraglichen Indices.
   *
   * @return Ob die Indices auf ein einzelnes Element zeigen.
   */
  private boolean isIndexValidElementAccess (int[] indices) {

		boolean isIndexValidElementAccess = false;

		if (this.dimension == null) {
			if (this.isDimensionNull (indices) == true) {
				isIndexValidElementAccess = true;
			}
		} else if (indices.length == this.dimension.length) {
			isIndexValidElementAccess = true;
		}

		return isIndexValidElementAccess;
  }

  /**
   * Test ob die Indices grenzenmäßig im Rahmen der Dimension sind. Negative
   * Indices sind immer ungültig. Die Grenzen werden nur geprüft, wenn der
   * <var>context</var> dies verlangt.
   *
   * @param context Der notwendige Prüfungskontext für <var>getLengthOfDimension</var>.
   * @param indices Die fraglichen Indices.
   */
  private void ensureIndicesInRange (PlausiRuntimeContext context,
                                     int[] indices) {

    if (indices != null && indices.length > 0) {
      for (int i = 0; i < indices.length; i++) {
        // Negative indices are rejected whether or not the context asks for bound checks.
        if (indices[i] < 0) {
          throw new ArrayIndexOutOfBoundsException ("Die angegebenen Indizes "
            + this.getIndizesAsString (indices) + " sind ungültig.");
        } else if (context.isCheckArrayIndices() == true) {
          // The length of dimension i depends on the indices before it, so the first i indices are
          // passed as the prefix. Example: dimension [3,4] and indices [2,5]: dimension 0 has
          // length 3 and 2 passes; dimension 1 under [2] has length 4 and 5 fails.
          int[] sizeOfIndices = new int[i];
          for (int j = 0; j < i; j++) {
            sizeOfIndices[j] = indices[j];
          }
          // For variable or read lengths this calls getLengthOfDimensionImpl once per dimension on
          // every access.
          int sizeOf = this.getLengthOfDimension (context, sizeOfIndices);
          // The message reports the index 1-based, here "6" against 4 records.
          if (sizeOf <= indices[i]) {
            throw new ArrayIndexOutOfBoundsException ("Der angegebene Index "
              + (indices[i] + 1) + " übersteigt die Anzahl der Sätze (" +
              sizeOf + ").");
          }
        }
      }
    }
  }
}
