/*
 * Parses a short program into a MetaProgram, builds a Swing TreeModel from it with TreeBuilder,
 * and checks two things. The root node must carry the program itself as its user object, and a
 * one-line rendering of the whole tree must match the expected nesting of statements and
 * expressions.
 */
package de.welmetia.pleditor.generator.test.inspector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.parser.Helper;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import org.junit.Test;

public class TreeBuilderTest {

	/**
	 * Renders depth first: the node's toString, then its children in brackets, separated by
	 * commas; a node A with leaf children B and C gives "A(B, C)". The closing bracket follows
	 * isLeaf, not the child count.
	 */
	private static String baum(TreeModel model, Object knoten) {
		StringBuffer text = new StringBuffer(knoten.toString());
		for (int i = 0; i < model.getChildCount(knoten); i++) {
			text.append(i == 0 ? "(" : ", ").append(baum(model, model.getChild(knoten, i)));
		}
		return model.isLeaf(knoten) ? text.toString() : text.append(")").toString();
	}

	@Test
	public void createTree() {
		MetaProgram programm = Helper.metaStructureFor("VAR s WENN alter < 18 DANN FEHLER 3 SONST s := 'a' ENDE "
				+ "SATZ ANLEGEN kinder RUECKGABE ANZAHL VON kinder[ALLE] = 2");
		TreeModel model = TreeBuilder.createTree(programm);
		assertSame(programm, ((DefaultMutableTreeNode) model.getRoot()).getUserObject());
		// Numeric literals show as doubles ('18.0', '2.0'), and the THEN and ELSE branches each
		// sit under their own sequence-of-statements node.
		assertEquals("Program 'Program'(sequence of statements(variable declaration(Identifikator 's'), "
				+ "if-then-else(op<(Feld 'alter'(Identifikator 'alter'), Konstante(number '18.0')), "
				+ "sequence of statements(error 3), "
				+ "sequence of statements(assign_single(Feld 's'(Identifikator 's'), Konstante(string 'a')))), "
				+ "set-statement(Feld 'kinder'(Identifikator 'kinder')), "
				+ "return(op=(size of(Array 'kinder'(MetaForEachIndexOperator)), Konstante(number '2.0')))))",
				baum(model, model.getRoot()));
	}
}
