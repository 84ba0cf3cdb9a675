package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Ein <code>DiffResultContainer</code> speichert alle Ergebnisse die ein Plausibilisierungsvergleich liefert.
 */
public final class DiffResultContainer {

	/** Die Konfiguration für diesen Vergleich */
	private DiffConfig diffConfig = null;

	/** Der DiffResultTree */
	private DiffResultTree diffResultTree = null;

	/** Die Struktur mit den ersten PL Daten */
	private DiffStructure diffStructure1 = null;

	/** Die Struktur mit den zweiten PL Daten */
	private DiffStructure diffStructure2 = null;
	
	/**
	 * Erzeugt einen DiffResultContainer.
	 * Referenz auf <code>diffStructure1</code> und <code>diffStructure2</code>, damit man später noch auf die PL Objekte zugreifen kann.
	 * @param diffStructure1 erste Struktur zum vergleich
	 * @param diffStructure2 zweite Struktur zum vergleich
	 */
	DiffResultContainer(DiffStructure diffStructure1, DiffStructure diffStructure2){
		// Both structures are required because getPlausi1 and getPlausi2 read from them without
		// checks.
		if(diffStructure1 == null || diffStructure2 == null)
			throw new NullPointerException();

		this.diffStructure1 = diffStructure1;
		this.diffStructure2 = diffStructure2;		
	}

	/**
	 * Beschreibt alle erkannten Unterschiede. Es wird ein Zeilenumbruch angefügt.
	 * @return Eine Beschreibung aller Unterschiede.
	 */
	public final String getAllDiffDescription(){
		// Requires setDiffResultTree to have been called. This method, the other description
		// methods and the global and structure accessors use the tree directly.
		return getDiffDescription(diffResultTree.getRootContext());
	}

	/**
	 * Liefert alle Änderungen für die gesamte PL.
	 * Die Reihenfolge der Aenderungen wird durch die Aenderungen der einzelnen Strukturen bestimmt.
	 * @return Änderungen
	 */
	public final List getAllDiffResults(){
		return getDiffResults(diffResultTree.getRootContext());
	}

	/**
	 * Liefert die Konfiguration für diesen Vergleich.
	 * @return Konfiguration
	 */
	public final DiffConfig getDiffConfig(){
		return diffConfig;
	}

	/**
	 * Liefert eine Beschreibung der Unterschiede für einen bestimmten Kontext.
	 * Der Kontext kann ein Knotenname aus dem DiffResultTree sein. Aenderungen die für diesen Knoten und
	 * seine Unterknoten gespeichert sind, werden zurueckgegeben.
	 * 
	 * @param context für welchen Kontext Änderungsbeschreibungen zurückgegeben werden sollen. Context darf nicht leer sein.
	 * @return Änderungsbeschreibungen.
	 */
	public final String getDiffDescription(String context){
		if(context == null)
			throw new NullPointerException();

		if(context.equals(""))
			throw new IllegalArgumentException("Der Kontext darf nicht leer sein!");
		
		// Uses the platform line separator. Every result, including the last, ends with one.
		String ln = System.getProperty("line.separator");
		StringBuffer sb = new StringBuffer();
		List nodes = new LinkedList();
		// The node itself comes first, followed by its children, which fixes the output order.
		nodes.add(diffResultTree.getNode(context));
		nodes.addAll(diffResultTree.getNodeChildren(context));

		for(Iterator i = nodes.iterator(); i.hasNext();) {
				
			DiffResultTreeNode node = (DiffResultTreeNode) i.next();
			List results = node.getDiffResults();

			for (Iterator j = results.iterator(); j.hasNext();) {
				DiffResult result = (DiffResult) j.next();
				String nodeName = "";

				//
				// formatiert die Ausgabe bei mehreren Aenderungen pro Kontext, damit man den Bezug zum Kontext hat
				if (node.getParent() != null
					&& !node.getParent().equals(diffResultTree.getRootTBContextNode())
					&& !node.getParent().equals(diffResultTree.getGlobalContextNode())
					&& !node.getParent().equals(diffResultTree.getRootNode())) {

					// Results whose parent is the root, root TB or global node get no prefix.
					// Deeper ones are prefixed with their parent's name.
					String parent = node.getParent().getContext();

					// Hole 2. Vorkommen des Pkt Delimiter
					int ind = parent.indexOf("___PKT___");
					ind =  parent.indexOf("___PKT___", ind + "___PKT___".length() );

					// Takes everything after the second ___PKT___, e.g. parent
					// "A___PKT___B___PKT___Feld" gives "Feld: ".
					nodeName = parent.substring(ind + "___PKT___".length(), parent.length());
					
					nodeName += ": ";
				}

				sb.append(nodeName);
				sb.append(result.getDiffDescription());
				sb.append(ln);
			}
		}

		return sb.toString();
	}

	/**
	 * Liefert eine Liste aller Änderungen für einen bestimmten Kontext.
	 * 
	 * @param context für welchen Kontext Änderungen zurückgegeben werden sollen. Context darf nicht leer sein.
	 * @return Liste mit Änderungen
	 */	
	public final List getDiffResults(String context){
		if(context == null)
			throw new NullPointerException();
		
		if(context.equals(""))
			throw new IllegalArgumentException("Der Kontext darf nicht leer sein!");
		
		// A new list is built on every call, so callers may modify it.
		List results = new LinkedList();

		// Unlike the description methods, this returns an empty list while no tree has been set.
		if(diffResultTree != null){

			List nodes = new LinkedList();
			nodes.add(diffResultTree.getNode(context));
			nodes.addAll(diffResultTree.getNodeChildren(context));

			for(Iterator i = nodes.iterator(); i.hasNext();){
				DiffResultTreeNode node = (DiffResultTreeNode)i.next();
				List changes = node.getDiffResults();
				results.addAll(changes);
			}

			return results;

		} else {
			return results;
		}
	}

	/**
	 * Liefert den DiffResultTree.
	 * @return DiffResultTree
	 */
	public final DiffResultTree getDiffResultTree(){
		return diffResultTree;
	}

	/**
	 * Beschreibt alle erkannten globalen Unterschiede. Es wird ein Zeilenumbruch angefügt.
	 * @return Eine Beschreibung der globalen Unterschiede.
	 */
	public final String getGlobalDiffDescription(){
		return getDiffDescription(diffResultTree.getPlausiContext());
	}

	/**
	 * Liefert alle globalen Änderungen.
	 * @return Änderungen
	 */
	public final List getGlobalDiffResults(){
		return getDiffResults(diffResultTree.getPlausiContext());
	}

	/**
	 * Liefert die erste Plausibilisierung, die diesen Container erzeugt hat. Die Daten dieser Plausibilisierung sind
	 * in den DiffResultTrees enthalten.
	 * @return Erste Plausi
	 */
	public final MetaCustomPlausibilisierung getPlausi1(){
		return diffStructure1.getMetaPlausibilisierung();
	}

	/**
	 * Liefert die zweite Plausibilisierung.
	 * @return Zweite Plausi
	 */
	public final MetaCustomPlausibilisierung getPlausi2() {
		return diffStructure2.getMetaPlausibilisierung();
	}

	/**
	 * Beschreibt alle erkannten strukturellen Unterschiede. Es wird ein Zeilenumbruch angefügt.
	 * @return Eine Beschreibung der strukturellen Unterschiede.
	 */
	public final String getStructureDiffDescription(){
		return getDiffDescription(diffResultTree.getPLStrukturContext());
	}

	/**
	 * Liefert alle strukturellen Änderungen.
	 * @return Änderungen
	 */
	public final List getStructureDiffResults(){
		return getDiffResults(diffResultTree.getPLStrukturContext());
	}

	/**
	 * Setzt die Konfiguration für diesen Vergleich.
	 * @param diffConfig Konfiguration
	 */
	public final void setDiffConfig(DiffConfig diffConfig){
		this.diffConfig = diffConfig;
	}

	/**
	 * Setzt den DiffResultTree.
	 * @param diffResultTree DiffResultTree
	 */
	void setDiffResultTree(DiffResultTree diffResultTree){
		if(diffResultTree == null)
			throw new NullPointerException();

		// Null is rejected, so once set the tree cannot be cleared again.
		this.diffResultTree = diffResultTree;
	}
}
