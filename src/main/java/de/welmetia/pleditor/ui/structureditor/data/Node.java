package de.welmetia.pleditor.ui.structureditor.data;

import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorExt;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.InvalidValue;
import de.welmetia.pleditor.generator.runtime.Value;
import de.welmetia.pleditor.generator.runtime.ValueFactory;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Diese Klasse beschreibt einen Baumknoten im Projektbaum.
 *
 */
public class Node {

	private List children = new ArrayList();
	private final FeldDeskriptorImpl feldDeskriptor ;
	private final SatzInterface satz;
	private MetaElement element;
	private final Node parent;
	private final boolean virtual;
	private final boolean localVar;

	/**
	 * Neuer Knoten.
	 * @param parent
	 * @param element MetaElement
	 * @param fieldDecriptor
	 * @param virtual tritt dieses Element mehrfach auf?
	 * @param satz
	 */
	public Node(Node parent, MetaElement element, FeldDeskriptorImpl fieldDecriptor, boolean virtual, SatzInterface satz) {
		this(parent, element, fieldDecriptor, virtual, satz, false);
	}
	
	/**
	 * Neuer Knoten als LocalVar.
	 * @param parent
	 * @param element MetaElement
	 * @param fieldDecriptor
	 * @param virtual tritt dieses Element mehrfach auf?
	 * @param satz
	 * @param lokal ist dies nur eine lokale Variable?
	 */
	public Node(Node parent, MetaElement element, FeldDeskriptorImpl fieldDecriptor, boolean virtual, SatzInterface satz, boolean lokal) {
		super();
		this.parent = parent;
		this.element = element;
		this.feldDeskriptor = fieldDecriptor;
		this.virtual = virtual;
		this.satz = satz;
		if (this.parent != null) {
			// A new node attaches itself to its parent, so creating it is enough. Calling addChild
			// again would list it twice.
			parent.addChild(this);
		}
		this.localVar = lokal;
	}

	/**
	 * Hat dieser Knoten Unterknoten?
	 * @return true wenn Unterknoten, false wenn Blatt
	 */
	public boolean hasChild() {
		if (children.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Liefert den Index eines Unterknotens.
	 * @return Index des Unterknotens oder -1
	 */
	public int indexOfChild(Node child) {
		return children.indexOf(child);
	}

	/**
	 * Setzt einen neuen Wert in das Datenfeld.
	 * @param newValue der Wert als String
	 */
	public void setValue(String newValue) {
		// Without a record or a descriptor the call does nothing.
		if (satz != null && getFeldDeskriptor() != null) {
			try {
				// A null or empty string stores InvalidValue instead of parsing.
				if (newValue != null && newValue.length() > 0) {
					feldDeskriptor.setValueWith(satz, ValueFactory.instance().valueFor(newValue), true);
				} else {
					feldDeskriptor.setValueWith(satz, InvalidValue.instance());
				}
			} catch (Exception e) {
				// Failures are only printed; the caller gets no signal.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Liefert den akruellen Wert des Datenfeld.
	 * @return Value
	*/
	public String getValue() {
		String result = null;
		if (satz != null && feldDeskriptor != null) {
			try {
				Value value = feldDeskriptor.getValueFrom(satz, true);
				// A missing or invalid value is returned as null.
				if (value != null && value.isValid()) {
					result = value.asString();
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				// Fehlermeldung (bevorzugt die der Ursache) als Wert anzeigen
				String errorMessage = e.getMessage();
				// The cause's message is preferred when it is non-empty. A cause message "x" is
				// shown as "<x>"; with no message at all the result stays null.
				if (e.getCause() != null) {
					String causeMessage = e.getCause().getMessage();
					if (causeMessage != null && causeMessage.length() > 0) {
						errorMessage = causeMessage;
					}
				}
				if (errorMessage != null) {
					result = new StringBuffer("<")
					.append(errorMessage)
					.append(">")
					.toString();
				}
			}
		}
		return result;
	}

	/**
	 * Fügt einen Unterknoten zur Liste dazu.
	 * @param child neuer Knoten
	 */
	public void addChild(Node child) {
		children.add(child);
	}

	/**
	 * Entfernt einen Unterknoten aus der Liste.
	 * @param child zu entfernender Knoten
	 */
	public void removeChild(Node child) {
		children.remove(child);
	}

	/**
	 * Liefert einen bestimmten Knoten.
	 * @param i Index
	 * @return Knoten
	 */
	public Node getChild(int i) {
		return (Node) children.get(i);
	}

	/**
	 * Liefert die Anzahl der Kinder.
	 * @return Anzahl der Kinder.
	 */
	public int getChildCount() {
		return children.size();
	}

	/**
	 * Liefert das MetaElement des Knotens.
	 * @return MetaElement
	 */
	public MetaElement getElement() {
		return element;
	}

	public void setElement(MetaElement element) {
		this.element = element;
	}

	/**
	 * Liefert den FeldDeskriptor.
	 * @return FeldDeskriptor
	 */
	public FeldDeskriptorImpl getFeldDeskriptor() {
		return feldDeskriptor;
	}

	/**
	 * Diese Element ist Virtuell - es wird mehrfach verwendet
	 * @return true, wenn virtuell
	 */
	public boolean isVirtual() {
		return virtual;
	}

	/**
	 * Liefert den Text fuer die Darstellung des Knotens.
	 * @return textuelle Darstellung des Knotens.
	 */
	public String toString() {
		String result = "";
		if (element instanceof MetaThemenbereich) {
			result = ((MetaThemenbereich) element).getName();
		} else {
			// Nodes for anything other than a topic need a non-null descriptor here.
			String			name = feldDeskriptor.getFeldDeskriptor().getFeldNameTB();
			int[] indices = feldDeskriptor.getIndizes();
			int[] dimension = null;
			if (feldDeskriptor.getFeldDeskriptor() instanceof FeldDeskriptorExt) {
				dimension = ((FeldDeskriptorExt) feldDeskriptor.getFeldDeskriptor()).getDimension();
			}
			StringBuffer sb = new StringBuffer();
			sb.append(name);
			if (indices != null && indices.length > 0) {
				for (int i = 0; i < indices.length; i++) {
					sb.append('[');
					// Indices are shown 1-based, so {0,2} gives "name[1][3]".
					sb.append(indices[i]+1);
					sb.append(']');
				}
			} else if (dimension != null && dimension.length == 1) {
				int val = dimension[0];
				if (val == -1) {
					sb.append("[N]");
				} else {
					sb.append("[");
					sb.append(val);
					sb.append("]");
				}	
			}
			result = sb.toString();
		}
		return result;
	}

	/**
	 * Ist dies eine nur lokale Variable einer Funktion?
	 * @return true wenn nur lokale Variable
	 */
	public boolean isLocalVar() {
		return localVar;
	}
	
	public boolean equals(Object anObject) {
		// Equality is identity only, so indexOfChild and removeChild match just this exact
		// instance.
		if (anObject == this) {
            return true;
        }
		return false;
	}
}
