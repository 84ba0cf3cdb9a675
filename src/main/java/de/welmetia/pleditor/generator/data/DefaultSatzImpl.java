/*
 * Holds the field values of a record as nested maps keyed by getFeldNameTB. Repeated fields and
 * sub-records are Vectors, and each sub-record element is a HashMap. The map that holds a field is
 * found by following the descriptor's getVorgaenger chain from the root through getValues, taking
 * the last index of each level. Every getter and setter starts from that map. The typed getters
 * accept stored Numbers, Booleans or Strings and convert between them. The setters store boxed
 * values through setValue.
 */
package de.welmetia.pleditor.generator.data;

import de.welmetia.pleditor.generator.runtime.NumberValue;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;
import de.welmetia.pleditor.generator.runtime.plausi.WertNichtTypgerechtException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class DefaultSatzImpl implements SatzInterface, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The map passed to the constructor is kept as is, so getMap returns the same map and changes
	 * to it are shared with the caller.
	 */
	private Map rootValues;

	/**
	 * The shown code sets this only to null, so getValues(null) resolves through
	 * getRootValues(null) to rootValues.
	 */
	private FeldDeskriptorInterface structure;

	public DefaultSatzImpl() {
		this(new HashMap());
	}

	public DefaultSatzImpl (Map cloneMap) {
		this.rootValues = cloneMap;
		structure = null;
	}


	/**
	 * Walks recursively from the root. Example: field b under a[2] gives root.get("a"), then
	 * element 2 of that Vector as a HashMap. A level without indices uses element 0. A missing
	 * Vector raises a NullPointerException, and an index past the end raises an
	 * ArrayIndexOutOfBoundsException.
	 */
	public Map getValues(FeldDeskriptorInterface feldDeskriptor) {
		Map thisMap;
		if (feldDeskriptor != null) {
			thisMap = getValues(feldDeskriptor.getVorgaenger());
			Vector vec = (Vector) thisMap.get(feldDeskriptor.getFeldNameTB());
			int index = 0;
			if (feldDeskriptor.getIndizes() != null
					&& feldDeskriptor.getIndizes().length > 0) {
				index = feldDeskriptor.getIndizes()[feldDeskriptor.getIndizes().length - 1];
			}
			thisMap = (HashMap) vec.get(index);
		} else {
			thisMap = this.getRootValues(structure);
		}
		return thisMap;
	}

	/**
	 * The same walk as getValues, but it ends at rootValues.
	 */
	private Map getRootValues(FeldDeskriptorInterface feldDeskriptor) {
		Map thisMap;
		if (feldDeskriptor != null) {
			thisMap = getRootValues(feldDeskriptor.getVorgaenger());
			Vector vec = (Vector) thisMap.get(feldDeskriptor.getFeldNameTB());
			int index = 0;
			if (feldDeskriptor.getIndizes() != null
					&& feldDeskriptor.getIndizes().length > 0) {
				index = feldDeskriptor.getIndizes()[feldDeskriptor.getIndizes().length - 1];
			}
			thisMap = (HashMap) vec.get(index);
		} else {
			thisMap = this.rootValues;
		}
		return thisMap;
	}


	/**
	 * A Vector value yields the element at the last index, or null when the index lies past the
	 * end. An unindexed descriptor whose stored value is a Vector gets element 0. Any other value
	 * is returned as stored.
	 */
	public Object getValue(FeldDeskriptorInterface feldDeskriptor) {

		Map thisMap = getValues(feldDeskriptor.getVorgaenger());

		Object rueckgabe = null;

		if (thisMap != null) {

			Object wert = thisMap.get(feldDeskriptor.getFeldNameTB());

			if ((wert != null) && (wert instanceof Vector)) {
				int index = 0;
				if (feldDeskriptor.getIndizes() != null
						&& feldDeskriptor.getIndizes().length > 0) {
					index = feldDeskriptor.getIndizes()[feldDeskriptor
							.getIndizes().length - 1];
				}
				if (((Vector) wert).size() > index)
					rueckgabe = ((Vector) wert).get(index);
			} else {
				rueckgabe = wert;
			}

		}
		return rueckgabe;

	}

	/**
	 * Indexed fields are padded with nulls up to the index. Example: index 3 on an empty field
	 * gives [null, null, null, value]. A stored value that is not a Vector is replaced by a new
	 * Vector.
	 */
	private void setValue(FeldDeskriptorInterface feldDeskriptor, Object neuerWert) {

		Map thisMap = getValues(feldDeskriptor.getVorgaenger());

		if (thisMap != null) {

			if (feldDeskriptor.getIndizes() != null
					&& feldDeskriptor.getIndizes().length > 0) {

				int index = feldDeskriptor.getIndizes()[feldDeskriptor
						.getIndizes().length - 1];
				Object v = thisMap.get(feldDeskriptor.getFeldNameTB());
				Vector vector;
				if ((v != null) && (v instanceof Vector)) {
					vector = (Vector) v;
				} else {
					vector = new Vector();
					thisMap.put(feldDeskriptor.getFeldNameTB(), vector);
				}

				while (vector.size() <= index)
					vector.add(null);
				vector.set(index, neuerWert);
			} else
				thisMap.put(feldDeskriptor.getFeldNameTB(), neuerWert);
		}

	}

	public Map getMap() {
		return rootValues;
	}

	/**
	 * Gives the size of the field's Vector, or 0 when the field is absent.
	 */
	public int getLaenge(FeldDeskriptorInterface feldDeskriptor, int[] indizes)
			throws java.lang.NoSuchFieldException,
			java.lang.ArrayIndexOutOfBoundsException {

		Map thisMap = getValues(feldDeskriptor.getVorgaenger());

		int rueckgabe = 0;

		if (thisMap != null) {
			Vector value = (Vector) thisMap.get(feldDeskriptor.getFeldNameTB());

			if (value != null) {
				rueckgabe = value.size();
			}
		}
		return rueckgabe;
	}

	/**
	 * Any RuntimeException from the lookup, for example a missing level on the path, counts as no
	 * value instead of being passed on.
	 */
	public boolean hatWert(FeldDeskriptorInterface deskriptor)
			throws java.lang.NoSuchFieldException,
			java.lang.ArrayIndexOutOfBoundsException {
		boolean rueckgabe = true;

		try {
			if (getValue(deskriptor) == null) {
				rueckgabe = false;
			}
		} catch (final RuntimeException e) {
			rueckgabe = false;
		}
		return rueckgabe;
	}

	/**
	 * Numbers are formatted through NumberValue from their double value; null gives an empty
	 * string.
	 */
	public String getString(FeldDeskriptorInterface deskriptor)
			throws java.lang.NoSuchFieldException,
			java.lang.ArrayIndexOutOfBoundsException,
			WertNichtTypgerechtException {
		final Object wert = getValue(deskriptor);

		String rueckgabe;

		if (wert == null) {
			rueckgabe = "";
		} else if (wert instanceof Number) {
			rueckgabe = new NumberValue(((Number) wert).doubleValue()).asString();
		} else {
			rueckgabe = wert.toString();
		}

		return rueckgabe;
	}

	public void setString(FeldDeskriptorInterface deskriptor, String wert)
			throws java.lang.NoSuchFieldException,
			java.lang.ArrayIndexOutOfBoundsException {
		if (wert == null) {
			final Map thisMap = getValues(deskriptor.getVorgaenger());

			if ((thisMap != null) && (deskriptor.getIndizes() != null)
					&& (deskriptor.getIndizes().length > 0)) {
				// Uses the last index and sets that element to null; an index past the end changes
				// nothing. A null for an unindexed field changes nothing.
				final int index = deskriptor.getIndizes()[deskriptor.getIndizes().length - 1];
				Vector vec = (Vector) thisMap.get(deskriptor.getFeldNameTB());
				if (vec != null && vec.size() > index) {
					vec.set(index, null);
				}
			}
		} else {
			setValue(deskriptor, wert);
		}
	}

	/**
	 * Text is parsed after removing one leading plus and every dot, so "+1.234" becomes 1234; a
	 * parse failure becomes WertNichtTypgerechtException.
	 */
	public long getLong(FeldDeskriptorInterface deskriptor)
			throws java.lang.NoSuchFieldException,
			java.lang.ArrayIndexOutOfBoundsException,
			WertNichtTypgerechtException {

		final Object wert = getValue(deskriptor);

		long rueckgabe;

		if (wert == null) {
			rueckgabe = 0;
		} else if (wert instanceof Number) {
			rueckgabe = ((Number) wert).longValue();
		} else {
			try {
				String str = wert.toString();
				if (str.startsWith("+")) {
					str = str.substring(1);
				}
				str = str.replaceAll("\\.", "");
				rueckgabe = Long.parseLong(str);
			} catch (final Exception e) {
				throw new WertNichtTypgerechtException(e.getMessage());
			}
		}
		return rueckgabe;
	}

	public void setLong(FeldDeskriptorInterface deskriptor, long wert)
			throws java.lang.NoSuchFieldException,
			java.lang.ArrayIndexOutOfBoundsException {
		setValue(deskriptor, new Long(wert));
	}

	/**
	 * Dots are removed before commas become decimal points, so "1.234,5" becomes 1234.5; in the
	 * other order the new decimal point would be deleted too.
	 */
	public double getDouble(FeldDeskriptorInterface deskriptor)
			throws java.lang.NoSuchFieldException,
			java.lang.ArrayIndexOutOfBoundsException,
			WertNichtTypgerechtException {

		final Object wert = getValue(deskriptor);
		double rueckgabe;

		if (wert == null) {
			rueckgabe = 0.0;
		} else if (wert instanceof Number) {
			rueckgabe = ((Number) wert).doubleValue();
		} else {
			try {
				String str;
				str = wert.toString();
				if (str.startsWith("+")) {
					str = str.substring(1);
				}
				str = str.replaceAll("\\.", "");
				str = str.replaceAll(",", ".");
				rueckgabe = Double.parseDouble(str);
			} catch (final Exception e) {
				throw new WertNichtTypgerechtException(e.getMessage());
			}
		}

		return rueckgabe;
	}

	public void setDouble(FeldDeskriptorInterface deskriptor, double wert)
			throws java.lang.NoSuchFieldException,
			java.lang.ArrayIndexOutOfBoundsException {
		setValue(deskriptor, new Double(wert));
	}

	public boolean getBool(FeldDeskriptorInterface deskriptor)
			throws java.lang.NoSuchFieldException,
			java.lang.ArrayIndexOutOfBoundsException,
			WertNichtTypgerechtException {

		boolean rueckgabe;
		final Object wert = getValue(deskriptor);

		if (wert == null) {
			rueckgabe = false;
		} else if (wert instanceof Boolean) {
			rueckgabe = ((Boolean) wert).booleanValue();
		} else {
			try {
				// Only the text "true", in any case, gives true; any other text, such as "yes" or
				// "1", gives false.
				rueckgabe = new Boolean(wert.toString()).booleanValue();
			} catch (final Exception e) {
				throw new WertNichtTypgerechtException(e.getMessage());
			}
		}

		return rueckgabe;
	}

	public void setBool(FeldDeskriptorInterface deskriptor, boolean wert)
			throws java.lang.NoSuchFieldException,
			java.lang.ArrayIndexOutOfBoundsException {
		setValue(deskriptor, new Boolean(wert));
	}

	public void setLeerWert(FeldDeskriptorInterface feldDeskriptor)
			throws java.lang.NoSuchFieldException,
			java.lang.ArrayIndexOutOfBoundsException {

		Map thisMap = getValues(feldDeskriptor.getVorgaenger());

		if (thisMap != null) {
			if (feldDeskriptor.getIndizes() != null
					&& feldDeskriptor.getIndizes().length > 0) {
				// The last index is used here. A sub-record Map is removed outright, shifting
				// later ones down; other values become null.
				int index = feldDeskriptor.getIndizes()[feldDeskriptor.getIndizes().length - 1];
				Vector vec = (Vector) thisMap.get(feldDeskriptor.getFeldNameTB());
				if (vec != null && vec.size() > index) {
					Object obj = vec.get(index);
					if ((obj != null) && (obj instanceof Map)) {
						vec.remove(index);
					} else {
						vec.set(index, null);
					}
				} else {
					// When the index lies past the end, a single null is appended whatever the
					// index is. Example: size 1 and index 3 gives size 2.
					if (vec == null) {
						vec = new Vector();
					}
					vec.add(null);
					thisMap.put(feldDeskriptor.getFeldNameTB(), vec);
				}

			} else {
				// An unindexed field loses its key entirely, so getValue then returns null.
				thisMap.remove(feldDeskriptor.getFeldNameTB());
			}

		}

	}

	public SatzInterface getSubSatz(FeldDeskriptorInterface satzFeldDeskriptor)
			throws java.lang.NoSuchFieldException,
			java.lang.ArrayIndexOutOfBoundsException {

		Map thisMap = getValues(satzFeldDeskriptor.getVorgaenger());

		// A missing Vector is created with one empty map, so element 0 exists even for unindexed
		// descriptors.
		Vector vec = (Vector) thisMap.get(satzFeldDeskriptor.getFeldNameTB());
		if (vec == null) {
			vec = new Vector();
			vec.add(new HashMap());

			thisMap.put(satzFeldDeskriptor.getFeldNameTB(), vec);
		}
		if (satzFeldDeskriptor.getIndizes() != null
				&& satzFeldDeskriptor.getIndizes().length > 0) {
			// Pads with empty maps up to the last index. Both branches return this, so callers
			// keep addressing fields with full descriptors from the root.
			while (vec.size() <= satzFeldDeskriptor.getIndizes()[satzFeldDeskriptor.getIndizes().length - 1]) {
				vec.add(new HashMap());
			}
			return this;
		} else {
			return this;
		}
	}

	/**
	 * Lists only the top-level keys as "key : value ," in map order; nested Vectors and maps are
	 * shown through their own toString.
	 */
	public String toDebugString() {

		StringBuffer debugString = new StringBuffer();

		Set keys = rootValues.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			debugString.append(key).append(" : ").append(rootValues.get(key)).append(
					" ,");
		}
		return debugString.toString();
	}
}
