package de.welmetia.pleditor.ui.structureditor.data;

import de.welmetia.pleditor.generator.interpreter.TBFieldDescriptorFactory;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomInitwert;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomVariable;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaPLVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.runtime.FeatureVariable;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptor;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Factory (Builder) fuer die Klasse <code>Node</code>.
 *
 */
public class NodeBuilder extends AbstractElementVisitor {

	private Node currentNode;
	private SatzInterface satz;
	private TBFieldDescriptorFactory fieldDescriptorFactory;
	private Map nodeMap;
	private boolean withPlVars;
	
	public NodeBuilder() {
		super();
	}
	
	/**
	 * Baut einen neuen Knoten mit all seinen Kinder zusammen.
	 * @param topic MetaThemenbereich
	 * @param satz SatzInterface
	 * @return node Knoten
	 */
	synchronized public Node build(MetaThemenbereich topic, SatzInterface satz) {
		return build(topic, satz, null, null, true);
	}

	/**
	 * Baut einen neuen Knoten mit all seinen Kinder zusammen.
	 * @param topic MetaThemenbereich
	 * @param satz SatzInterface
	 * @param withPlVars
	 * @return node Knoten
	 */
	public Node build(MetaThemenbereich topic, SatzInterface satz, boolean withPlVars) {
		return build(topic, satz, null, null, withPlVars);
	}

	/**
	 * Baut einen neuen Knoten mit all seinen Kinder zusammen. Darueber hinaus kann noch eine 
	 * Liste von lokalen Variablen angehaengt werden; dies geschieht nur, wenn die Liste
	 * und der lokale Satz uebergeben werden.
	 * @param topic MetaThemenbereich
	 * @param satz SatzInterface
	 * @param localvars
	 * @param localSatz
	 * @return node Knoten
	 */
	synchronized public Node build(MetaThemenbereich topic, SatzInterface satz, List localvars, SatzInterface localSatz) {
		return build(topic, satz, localvars, localSatz, true);
	}
	
	/**
	 * Baut einen neuen Knoten mit all seinen Kinder zusammen. Darueber hinaus kann noch eine 
	 * Liste von lokalen Variablen angehaengt werden; dies geschieht nur, wenn die Liste
	 * und der lokale Satz uebergeben werden.
	 * @param topic MetaThemenbereich
	 * @param satz SatzInterface
	 * @param localvars
	 * @param localSatz
	 * @param withPlVars
	 * @return node Knoten
	 */
	synchronized public Node build(MetaThemenbereich topic, SatzInterface satz, List localvars, SatzInterface localSatz, boolean withPlVars) {
		// The builder keeps its state in fields during the recursive visit. Each build resets them
		// and is synchronized for that reason.
		this.withPlVars = withPlVars;
		Node result = null;
		this.nodeMap = new HashMap();
		if (topic != null) {
			this.fieldDescriptorFactory = new TBFieldDescriptorFactory(topic);
			this.satz = satz;
			Node baseNode = new Node(null, topic, null, false, this.satz);
			// currentNode is the parent for every node created while visiting.
			this.currentNode = baseNode;
			// The visit order fixes the child order: fields, then variables, then initial values.
			visitElements(topic.getFelder());
			visitElements(topic.getVariablen());
			visitElements(topic.getInitialisierungswerte());
			result = baseNode;
		}
		// A null topic gives a placeholder root holding an empty topic and a descriptor named
		// "root".
		if (result == null) {
			MetaThemenbereich	emptyTopic = new MetaThemenbereich();
			FeldDeskriptor			feldDescriptor = new FeldDeskriptor(null, "root", null, 0x007);
			FeldDeskriptorImpl		feldDeskriptorImpl = new FeatureVariable(null, feldDescriptor, new int[0]);
			Node					node = new Node(null, emptyTopic, feldDeskriptorImpl, false, null);
			result = node;
		}

		// Local variables are added as children of the root only when both the list and their
		// record are given.
		if (localSatz != null && localvars != null) {
			for (int i = 0; i < localvars.size(); i++) {
				FeldDeskriptorImpl localDeskriptor = (FeldDeskriptorImpl) localvars.get(i);
				MetaCustomTBFeld localFeld = new MetaCustomTBFeld();
				localFeld.setName(localDeskriptor.getFeldNameTB());
				// The node links itself to result; the reference is not needed.
				new Node(result, localFeld, localDeskriptor, false, localSatz, true);
			}	
		}

		return result;
	}

	public FeldDeskriptorImpl createFeldDeskriptor(String name, int[] indizes, FeldDeskriptorImpl parent) throws NoSuchFieldException {
		return fieldDescriptorFactory.getFieldDecriptor(name, indizes, parent);
	}

	/**
	 * Besucht alle Elemente innerhalb des Themenbereichs.
	 * @param tb MetaThemenbereich
	 */
	public void visitThemenbereich(MetaThemenbereich tb) {
		visitElements(tb.getFelder());
		visitElements(tb.getVariablen());
		visitElements(tb.getInitialisierungswerte());
	}

	/**
	 * Besucht alle Elemente innerhalb des TBFeldes.
	 * @param feld TBFeld
	 */
	public void visitTBFeld(MetaTBFeld feld) {
		// The previous parent is saved and restored at the end, so siblings attach to the same
		// node.
		Node saveNode = this.currentNode;
		int[] dimension = ((MetaCustomTBFeld) feld).dimensions();

		try {
			// A field with dimensions becomes a virtual node that holds its per-index nodes.
			this.currentNode = new Node(saveNode, feld, fieldDescriptorFactory.getFieldDecriptor(feld.getName(), null, saveNode.getFeldDeskriptor()), dimension != null && dimension.length > 0 ? true : false, satz);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		}
		if (dimension != null && dimension.length > 0) {
			handleDimension(saveNode.getFeldDeskriptor(), feld, feld.getName(), feld.getKlasse() instanceof MetaThemenbereich ? (MetaThemenbereich) feld.getKlasse() : null , dimension, null);
		} else {
			// Without dimensions the field's class is visited, so nested fields become its
			// children.
			feld.getKlasse().accept(this);
		}
		// Entries are keyed by name; a later field with the same name replaces the earlier one.
		this.nodeMap.put(feld.getName(), this.currentNode);
		this.currentNode = saveNode;
	}
	
	/**
	 * Besucht alle Elemente innerhalb der Variable.
	 * @param variable MetaPLVariable
	 */
	public void visitPLVariable(MetaPLVariable variable) {
		// Variables and initial values are left out entirely when withPlVars is false.
		if (withPlVars) {
			Node saveNode = this.currentNode;
			int[] dimension = ((MetaCustomVariable) variable).dimensions();
			
			try {
				this.currentNode = new Node(saveNode, variable, this.fieldDescriptorFactory.getFieldDecriptor(variable.getName(), null, saveNode.getFeldDeskriptor()), dimension != null && dimension.length > 0 ? true : false, satz);
			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			}
			
			if (dimension != null && dimension.length > 0) {
				handleDimension(saveNode.getFeldDeskriptor(), variable, variable.getName(), null, dimension, null);
			}
			this.currentNode = saveNode;
		}
	}

	/**
	 * Besucht alle Elemente innerhalb des Initialisierungswerts.
	 * @param initwert MetaPLInitwert
	 */
	public void visitPLInitwert(MetaPLInitwert initwert) {
		if (withPlVars) {
			Node saveNode = this.currentNode;
			int[] dimension = ((MetaCustomInitwert) initwert).dimensions();
			
			try {
				this.currentNode = new Node(saveNode, initwert, this.fieldDescriptorFactory.getFieldDecriptor(initwert.getName(), null, saveNode.getFeldDeskriptor()), dimension != null && dimension.length > 0 ? true : false, satz);
			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			}
			
			if (dimension != null && dimension.length > 0) {
				handleDimension(saveNode.getFeldDeskriptor(), initwert, initwert.getName(), null, dimension, null);
			}
			this.currentNode = saveNode;
		}
	}

	/**
	 * Erzeugt alle Elemente einer mehrdimensionalen Tabelle.
	 * @param parentFeldDeskriptor FeldDeskriptorImpl
	 * @param element MetaElement
	 * @param name String
	 * @param subTopic MetaThemenbereich
	 * @param dimensions dimensionen des Feldes
	 * @param indices laufende indizes
	 */
	private void handleDimension(FeldDeskriptorImpl parentFeldDeskriptor, MetaElement element, String name, MetaThemenbereich subTopic, int[] dimensions, int[] indices) {
		try {
			FeldDeskriptorImpl feldDeskriptor = this.fieldDescriptorFactory.getFieldDecriptor(name, null, parentFeldDeskriptor);
			int numOfDimension = 0;
			if (indices != null) {
				numOfDimension = indices.length;
			}
			// Dimensions are read by depth. A negative size is taken from the record through
			// getLaenge.
			int size = dimensions[numOfDimension];
			if (size < 0) {
				size = feldDeskriptor.getLaenge(satz, indices);
			}
			
			Node saveNode = this.currentNode;
			for (int i = 0; i < size; i++) {
				// The index array extends the running indices by one place. For dimensions {2,3}
				// this gives [0],[1], then [i,0] to [i,2], which is 8 nodes.
				int[] currentIndex = new int[numOfDimension + 1];
				if (numOfDimension > 0) {
					for (int j = 0; j < indices.length; j++) {
						currentIndex[j] = indices[j];
					}
				}
				currentIndex[currentIndex.length - 1] = i;
				FeldDeskriptorImpl currentFeldDeskriptor = this.fieldDescriptorFactory.getFieldDecriptor(name, currentIndex, parentFeldDeskriptor);
				// Only nodes on the last level are non-virtual. Only there is the sub-topic
				// visited, with the indexed node as parent.
				this.currentNode = new Node(saveNode, element, currentFeldDeskriptor, currentIndex.length < dimensions.length ? true : false, satz);
				if (currentIndex.length == dimensions.length) {				
					if (subTopic != null) {
						subTopic.accept(this);
					}
				} else {
					handleDimension(parentFeldDeskriptor, element, name, subTopic, dimensions, currentIndex);
				}		
			}
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		}
	}
	
}
