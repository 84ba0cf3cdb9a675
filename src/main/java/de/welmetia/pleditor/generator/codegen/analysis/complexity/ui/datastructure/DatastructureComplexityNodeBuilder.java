/*
 * Builds a display tree of DatastructureComplexityNode objects from a MetaCustomPlausibilisierung
 * by walking its meta model with a visitor. build gives a fresh Resolver the root Themenbereich,
 * lets the plausi accept it, and returns the node created in visitPlausibilisierung. The Resolver
 * keeps a stack whose top is the parent of the next node; each visit method creates its node under
 * that top, pushes it while visiting below and pops it afterwards. Under the root, three grouping
 * nodes without elements collect the Merkmale, the Themenbereiche with their fields, and the
 * material descriptions that are not Erhebung.
 */
package de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.datastructure;

import de.welmetia.pleditor.generator.codegen.analysis.complexity.datastructure.deleted.DatastructureComplexityResolver;
import de.welmetia.pleditor.generator.codegen.diff.DiffElement;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomPLMaterial;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Stack;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Erzeugt einen {@link DatastructureComplexityNode} Baum aus einem
 * {@link MetaCustomPlausibilisierung}.
 */
public class DatastructureComplexityNodeBuilder extends AbstractElementVisitor
{
	/**
	 * Icons are loaded as classpath resources through DiffElement's class. The plausi root gets no
	 * icon, because ICON_PLAUSI is null.
	 */
	private static final Icon ICON_MERKMAL = new ImageIcon(DiffElement.class.getResource("/de/welmetia/pleditor/generator/images/merkmal.gif"));
	private static final Icon ICON_PLAUSI = null;
	private static final Icon ICON_TB_FELD = new ImageIcon(DiffElement.class.getResource("/de/welmetia/pleditor/generator/images/tbfeld.gif"));
	private static final Icon ICON_TB_FELD_STR = new ImageIcon(DiffElement.class.getResource("/de/welmetia/pleditor/generator/images/subthemenbereich.gif"));
	private static final Icon ICON_THEMENBEREICH = new ImageIcon(DiffElement.class.getResource("/de/welmetia/pleditor/generator/images/themenbereich.gif"));
	private static final Icon ICON_PLMATERIAL = new ImageIcon(DiffElement.class.getResource("/de/welmetia/pleditor/generator/images/material.gif"));

	public DatastructureComplexityNode build(MetaCustomPlausibilisierung plausi)
	{
		Resolver resolver = new Resolver();
		// The root Themenbereich must be set before accept, so that visitThemenbereich can flag
		// its node with setRootTB.
		resolver.setRootThemenbereich((MetaCustomThemenbereich) plausi.rootThemenbereich());
		plausi.accept(resolver);
		return resolver.rootNode;
	}

	private class Resolver extends AbstractElementVisitor
	{
		/**
		 * Assigned in visitPlausibilisierung and returned by build.
		 */
		private DatastructureComplexityNode rootNode;
		private MetaCustomThemenbereich rootThemenbereich;
		/**
		 * Holds DatastructureComplexityNode objects. peek gives the parent for each new node, and
		 * nodes are linked only through that parent constructor argument.
		 */
		private Stack currentNode;

		public void setRootThemenbereich(MetaCustomThemenbereich rootThemenbereich)
		{
			this.rootThemenbereich = rootThemenbereich;
		}

		/**
		 * @see de.welmetia.pleditor.generator.meta.AbstractElementVisitor#visitPlausibilisierung(de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung)
		 */
		public void visitPlausibilisierung(MetaPlausibilisierung anObject)
		{
			this.rootNode = new DatastructureComplexityNode(null, anObject, anObject.getPLName(), ICON_PLAUSI, false);
			// A new stack is created for each plausi visit, with the root at the bottom. The root
			// stays there while all three groups are built.
			this.currentNode = new Stack();
			this.currentNode.push(rootNode);

			// This grouping node has a null element. visitThemenbereich relies on that null to
			// tell a Themenbereich listed directly under the plausi from one reached through a
			// field or a material.
			DatastructureComplexityNode merkmaleNode = new DatastructureComplexityNode((DatastructureComplexityNode) this.currentNode.peek(), null,
					"Merkmale", null, false);
			this.currentNode.push(merkmaleNode);
			visitElements(anObject.getMerkmale());
			this.currentNode.pop();

			DatastructureComplexityNode tbsNode = new DatastructureComplexityNode((DatastructureComplexityNode) this.currentNode.peek(), null,
					"Themenbereiche", null, false);
			this.currentNode.push(tbsNode);
			visitElements(anObject.getThemenbereiche());
			this.currentNode.pop();

			DatastructureComplexityNode refmatNode = new DatastructureComplexityNode((DatastructureComplexityNode) this.currentNode.peek(), null,
					"Materialbeschreibungen", null, false);
			this.currentNode.push(refmatNode);
			visitElements(anObject.getPLMaterialien());
			this.currentNode.pop();
		}

		/**
		 * @see de.welmetia.pleditor.generator.meta.AbstractElementVisitor#visitMerkmal(de.welmetia.pleditor.generator.meta.generated.MetaMerkmal)
		 */
		public void visitMerkmal(MetaMerkmal anObject)
		{
			// A Merkmal is a leaf here: it is pushed and popped without visiting anything below
			// it, so it adds exactly one node under the current parent.
			DatastructureComplexityNode parent = (DatastructureComplexityNode) this.currentNode.peek();
			DatastructureComplexityNode tbNode = new DatastructureComplexityNode(parent, anObject, anObject.getName(), ICON_MERKMAL, false);
			this.currentNode.push(tbNode);
			this.currentNode.pop();
		}

		/**
		 * @see de.welmetia.pleditor.generator.meta.AbstractElementVisitor#visitThemenbereich(de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich)
		 */
		public void visitThemenbereich(MetaThemenbereich anObject)
		{
			DatastructureComplexityNode parent = (DatastructureComplexityNode) this.currentNode.peek();
			DatastructureComplexityNode tbNode = new DatastructureComplexityNode((DatastructureComplexityNode) this.currentNode.peek(), anObject, anObject.getName(),
					ICON_THEMENBEREICH, false);
			this.currentNode.push(tbNode);
			// The comparison is by identity, so only the very object returned by
			// rootThemenbereich() is marked.
			if (anObject == rootThemenbereich)
			{
				tbNode.setRootTB(true);
			}
			// Fields are expanded only for Themenbereiche in the "Themenbereiche" group. One
			// reached through a field's class or a material appears as a single node with no
			// children from here.
			if (parent.getElement() == null)
			{
				// direkt von der Plausi aufgerufen
				visitElements(anObject.getFelder());
			}
			this.currentNode.pop();
		}

		/**
		 * @see de.welmetia.pleditor.generator.meta.AbstractElementVisitor#visitTBFeld(de.welmetia.pleditor.generator.meta.generated.MetaTBFeld)
		 */
		public void visitTBFeld(MetaTBFeld anObject)
		{
			MetaCustomTBFeld metaCustomTBFeld = (MetaCustomTBFeld) anObject;
			// A field whose class is a Merkmal gets the plain field icon. Any other class, such as
			// a Themenbereich, gets the sub-Themenbereich icon.
			Icon icon = anObject.getKlasse() instanceof MetaMerkmal ? ICON_TB_FELD : ICON_TB_FELD_STR;
			// Frequency becomes editable only for list fields whose dimensions the resolver
			// reports as n-dimensional. A single-valued field, or a list that is not
			// n-dimensional, stays fixed.
			boolean frequencyEnabled = (anObject.getListe() == true && DatastructureComplexityResolver.isNDimensional(metaCustomTBFeld.dimensions()));

			DatastructureComplexityNode tbFeldNode = new DatastructureComplexityNode((DatastructureComplexityNode) this.currentNode.peek(), anObject,
					anObject.getName(), icon, frequencyEnabled);
			this.currentNode.push(tbFeldNode);
			// Visiting the field's class adds one child: either a Merkmal node, or a Themenbereich
			// node whose fields stay unexpanded because its parent has an element.
			anObject.getKlasse().accept(this);
			this.currentNode.pop();
		}

		/**
		 * @see de.welmetia.pleditor.generator.meta.AbstractElementVisitor#visitPLMaterial(de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial)
		 */
		public void visitPLMaterial(MetaPLMaterial anObject)
		{
			// A MetaCustomPLMaterial whose istErhebung is true is left out entirely. Any other
			// MetaPLMaterial is shown.
			boolean isErhebung = MetaCustomPLMaterial.class.isAssignableFrom(anObject.getClass()) && ((MetaCustomPLMaterial) anObject).istErhebung();

			if (!isErhebung)
			{
				DatastructureComplexityNode tbNode = new DatastructureComplexityNode((DatastructureComplexityNode) this.currentNode.peek(), anObject,
						anObject.getName(), ICON_PLMATERIAL, false);
				this.currentNode.push(tbNode);
				// The material's Themenbereich becomes a single child node, without its fields.
				anObject.getThemenbereich().accept(this);
				this.currentNode.pop();
			}
		}

	}

}
