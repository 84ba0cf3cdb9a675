package de.welmetia.pleditor.generator.compare.ui;

import javax.swing.tree.TreeModel;

/**
 * Ein TreeTableModel repräsentiert Daten, welche in einer TreeTable
 * (similar to a JTable) visualisiert werden können.
 */
public interface TreeTableModel extends TreeModel {

    /**
     * Gibt die Anzahl der Spalten zurück.
     * 
     * @return die Spaltenanzahl
     */
    public int getColumnCount();

    /**
     * Gibt den Namen der Spalte zurück.
     * 
     * @param column
     *            die Spalte
     * @return der Spaltenname
     */
    public String getColumnName(int column);

    /**
     * Gibt den Typ der Spalte zurück.
     * 
     * @param column
     *            die Spalte
     * @return der Spaltentyp
     */
    public Class getColumnClass(int column);

    /**
     * Gibt den Wert eines Knotens in der Spalte zurück.
     * 
     * @param node
     *            der Knoten
     * @param column
     *            die Spalte
     * @return der Wert
     */
    public Object getValueAt(Object node, int column);

    /**
     * Gibt an, ob die Zelle bearbeitbar ist.
     * 
     * @param node
     *            der Knoten
     * @param column
     *            die Spalte
     * @return true, wenn die Zelle bearbeitbar ist
     */
    public boolean isCellEditable(Object node, int column);

    /**
     * Setzt den Wert eines Knotens in der Spalte.
     * 
     * @param aValue
     *            der neue Wert
     * @param node
     *            der Knoten
     * @param column
     *            die Spalte
     */
    public void setValueAt(Object aValue, Object node, int column);
}
