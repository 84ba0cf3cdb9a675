package de.welmetia.pleditor.generator.compare.ui;

import de.welmetia.pleditor.generator.compare.ComparedNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Diese Klasse ist die JTable verwendet im CompareEditor um Elemente mehrstufig
 * zu visualisieren.
 * 
 * @see CompareEditor
 */
public class TreeTable extends JTable implements MouseListener {

    /**
     * The border is read once from the look and feel when the class loads.
     */
    protected static Border focusBorder = UIManager
            .getBorder("Table.focusCellHighlightBorder"); //$NON-NLS-1$

    protected TreeTableCellRenderer tableRenderer;

    private CompareEditor compareEditor;

    /**
     * Hintergrundfarbe
     */
    private Color treeBackground = null;

    private static final long serialVersionUID = -5029984201048159947L;

    /**
     * Konstruktor
     * 
     * @param treeTableModel
     *            Datenmodell der Tabelle
     * @param compareEditor
     *            der Compare-Editor
     */
    public TreeTable(TreeTableModel treeTableModel, CompareEditor compareEditor) {

        super();

        this.compareEditor = compareEditor;
        // The renderer must exist before setModel, which passes the model to the renderer's tree.
        tableRenderer = new TreeTableCellRenderer(this);

        setModel(treeTableModel);

        // Baum und Tabelle teilen sich das Selektionsmodell
        tableRenderer.getTree().setSelectionModel(
                new DefaultTreeSelectionModel() {

                    {
                        // listSelectionModel is the row selection kept inside the tree's selection
                        // model. Installing it in the table gives tree and table one shared row
                        // selection.
                        TreeTable.this.setSelectionModel(listSelectionModel);
                    }
                });
        // Cells whose column class is TreeTableModel, i.e. the tree column, are drawn by the
        // embedded tree.
        setDefaultRenderer(TreeTableModel.class, tableRenderer);
        // The table listens to its own mouse events to forward those in the tree column to the
        // tree.
        addMouseListener(this);
    }

    /**
     * Setzt das TreeTable-Modell.
     * 
     * @param treeTableModel
     *            das neue Modell
     */
    public void setModel(TreeTableModel treeTableModel) {
        // The renderer's tree receives the model before the table's adapter is built on that same
        // tree.
        tableRenderer.setModel(treeTableModel);
        super.setModel(new TreeTableModelAdapter(treeTableModel, tableRenderer
                .getTree()));
    }

    /**
     * Setzt den TreeCellRenderer auf Baumseite, u.a. um Icons anzuzeigen
     * 
     * @param renderer
     *            der TreeCellRenderer
     */
    public void setTreeCellRenderer(TreeCellRenderer renderer) {
        tableRenderer.getTree().setCellRenderer(renderer);
    }

    /**
     * Gibt die auf die jeweilige Spalte im Tree angewendete Hintergrundfarbe
     * zurück.
     * 
     * @return die HIntergrundfarber des Baumes
     */
    public Color getTreeBackground() {
        // Falls back to the table background while no tree background is set.
        Color result = treeBackground;
        if (result == null)
            result = getBackground();
        return result;
    }

    /**
     * Setzt die Hintergrundfarbe für den Baum.
     * 
     * @param treeBackground
     *            die neue Hintergrundfarbe
     */
    public void setTreeBackground(Color treeBackground) {
        this.treeBackground = treeBackground;
    }

    /**
     * Gibt den in der TreeTableCellRenderer-Komponente verwendeten Tree zurück.
     * 
     * @see TreeTableCellRenderer
     * 
     * @return den Tree
     */
    public JTree getTree() {
        // Creates the renderer lazily if this is called before the constructor has assigned it.
        if (tableRenderer == null) {
            tableRenderer = new TreeTableCellRenderer(this);
        }
        return tableRenderer.getTree();
    }

    /**
     * Klappt alle Baumeinträge auf.
     */
    public void expandAll() {
        // bei leerer Tabelle zuerst den Root expandieren
        if (getRowCount() == 0) {
            // With zero rows the loop below would not run, so the root is expanded first to create
            // rows.
            expandRoot();
        }

        // getRowCount is read on every pass, so rows added by an expansion are visited too, and
        // nested levels open in one call.
        for (int i = 0; i < getRowCount(); i++) {
            tableRenderer.getTree().expandRow(i);
        }
    }

    /**
     * Klappt Ebene auf.
     * 
     * @param row
     *            die zu expandierende Zeile
     */
    public void expandRow(int row) {
        tableRenderer.getTree().expandRow(row);
    }

    /**
     * Klappt alle Baumeinträge zu.
     */
    public void collapseAll() {

        // Collapsing from the last row upward keeps the indices of rows not yet visited unchanged.
        for (int i = getRowCount() - 1; i >= 0; i--) {

            tableRenderer.getTree().collapseRow(i);
        }
    }

    /**
     * Expandiert den Root des Baumes.
     */
    private void expandRoot() {
        TreeModel model = tableRenderer.getTree().getModel();
        if ((model != null) && (model.getRoot() != null)) {
            tableRenderer.getTree().expandPath(new TreePath(model.getRoot()));
        }
    }

    /**
     * Gibt die Zeile zurück, die gerade bearbeitet wird, oder -1, wenn keine
     * bearbeitet wird.
     * 
     * @return die Zeile, die gerade bearbeitet wird, oder -1, wenn keine
     *         bearbeitet wird
     */
    public int getEditingRow() {
        // While the tree column is being edited, -1 is reported so it is never treated as an
        // editing row.
        return (getColumnClass(editingColumn) == TreeTableModel.class) ? -1
                : editingRow;
    }

    /**
     * Übersetzt das übergebene Mausereignis in ein Mausereignis im Baum und
     * versendet es.
     * 
     * @param e
     *            das Mausereignis
     */
    private void translateMouseEventToTree(MouseEvent e) {

        int column = columnAtPoint(e.getPoint());
        int row = 0;

        if (getColumnClass(column) == TreeTableModel.class) {

            int dx = 0;
            int dy = 0;

            row = rowAtPoint(e.getPoint());

            // Clicks below the last row give row -1 and are not forwarded.
            if (row >= 0) {

                Rectangle tableCellRect = getCellRect(row, column, false);
                Rectangle treeCellRect = getTree().getRowBounds(row);

                if (tableCellRect != null) {

                    // The tree is drawn with its left edge at the cell's left edge, so x becomes
                    // relative to the cell.
                    dx = -tableCellRect.x;

                    // dy maps table y to tree y. With 16-pixel table rows and 32-pixel tree rows,
                    // row 2 gives 64 - 32 = 32, so a click at table y 40 reaches the tree at y 72,
                    // inside its row 2 (64 to 96).
                    if (treeCellRect != null)
                        dy = treeCellRect.y - tableCellRect.y;
                }

                // versende das Ereignis an den Baum
                getTree().dispatchEvent(
                        new MouseEvent(getTree(), e.getID(), e.getWhen(), e
                                .getModifiers(), e.getX() + dx,
                                e.getY() + dy, e.getClickCount(), e
                                        .isPopupTrigger()));
            }
        }
    }

    /**
     * Leitet Mouse-Events an den Baum weiter.
     * 
     * @param e
     *            das MouseEvent
     */
    public void mouseClicked(MouseEvent e) {
        // Clicks, presses and releases are all forwarded so the tree can toggle expansion handles;
        // enter and exit events are ignored.
        translateMouseEventToTree(e);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        translateMouseEventToTree(e);
    }

    public void mouseReleased(MouseEvent e) {
        translateMouseEventToTree(e);
    }

    /*
     * Innere Klasse, die als Renderer für die Tabellenspalte fungiert, in der
     * der Tree erzeugt wird.
     */
    private class TreeTableCellRenderer extends JComponent implements
            TableCellRenderer, LayoutManager {

        /**
         * Die sichtbare Zeile.
         */
        protected int visibleRow;

        /**
         * Flag, ob der Fokus gegeben ist.
         */
        protected boolean hasFocus;

        /**
         * ID für Serialisierung
         */
        private static final long serialVersionUID = 4420510748504659591L;

        /**
         * Die Tabelle, deren Rahmen der Renderer ist.
         */
        private TreeTable treeTable;

        /**
         * Der in der Komponente verwendete Tree.
         */
        private JTree tree;

        /**
         * Die Höhe einer Zeile.
         */
        private int rowHeight;

        /**
         * Konstruktor
         * 
         * @param treeTable
         *            die TreeTable, deren Rahmen der Renderer ist
         */
        public TreeTableCellRenderer(TreeTable treeTable) {
            super();

            this.treeTable = treeTable;

            tree = new JTree();
            // Root handles give the top-level nodes an expand/collapse control.
            tree.setShowsRootHandles(true);
            rowHeight = treeTable.getRowHeight();
            // Non-opaque, so only the tree paints and this component adds no background of its
            // own.
            setOpaque(false);
            // The component lays itself out; see layoutContainer.
            setLayout(this);
            add(tree);
        }

        /**
         * Konstruktor
         * 
         * @param treeTable
         *            die TreeTable, deren Rahmen der Renderer ist
         * @param model
         *            das TreeModel, das verwendet wird
         */
        public TreeTableCellRenderer(TreeTable treeTable, TreeModel model) {
            this(treeTable);
            setModel(model);
        }

        /**
         * Setzt das TreeModel, das verwendet wird.
         * 
         * @param model
         *            das TreeModel
         */
        public void setModel(TreeModel model) {
            tree.setModel(model);
        }

        /**
         * Gibt den in der Komponente verwendeten Tree zurück.
         * 
         * @return der Tree
         */
        public JTree getTree() {
            return tree;
        }

        /**
         * Setzt die Bounds dieser Komponente auf:
         * 
         * <pre>
         * x-Position und y = 0, width wie übergeben und height entsprechend der
         * Anzahl der Tabellenzeilen.
         * </pre>
         * 
         * @param x
         *            x-Koordinate der oberen linken Ecke
         * @param y
         *            y-Koordinate der oberen linken Ecke (nicht benutzt)
         * @param w
         *            die Breite
         * @param h
         *            die Höhe (nicht benutzt)
         */
        public void setBounds(int x, int y, int w, int h) {
            // y and h are ignored. The height covers every table row at the tree's row height plus
            // one table row for the tree's offset in layoutContainer: 10 rows, tree rows 32 and
            // table rows 16 give 336.
            super.setBounds(x, 0, w, (treeTable.getModel().getRowCount()
                    * tree.getRowHeight() + rowHeight));
        }

        /**
         * Verschiebt die Position und zeichnet anschließend den Tree an die
         * korrekte Position.
         * 
         * @param g
         *            der Graphics-Kontext
         */
        public void paint(Graphics g) {

            // Only the last term is halved. For row 2 with tree rows 32 and table rows 16: 64 + 32
            // - 8 = 88. Tree row 2 lies at 80 to 112 in this component, so the cell shows its
            // middle 16 pixels (88 to 104).
            int deltaY = (visibleRow * tree.getRowHeight()
                    + tree.getRowHeight() - treeTable.getRowHeight() / 2);

            // verschiebe Position
            g.translate(0, -deltaY);

            // zeichne korrekt
            super.paint(g);

            // verschiebe Position zurück
            g.translate(0, deltaY);

            // zeichne den FocusBorder, falls die Komponente den
            // Fokus besitzt
            if (hasFocus) {
                // Drawn after translating back, so it is in cell coordinates, minus the intercell
                // spacing.
                focusBorder.paintBorder(tree, g, 0, 0, getWidth(), rowHeight
                        - treeTable.getIntercellSpacing().height);
            }
        }

        /**
         * Gibt eine Komponente zurück, die genutzt wird, um eine Zelle zu
         * zeichnen.
         * 
         * @param table
         *            die Tabelle
         * @param value
         *            der zu zeichnende Wert
         * @param isSelected
         *            ob der Wert selektiert ist
         * @param isFocused
         *            ob die Zelle den Fokus besitzt
         * @param row
         *            die Zeile, die gezeichnet werden soll
         * @param column
         *            die Spalte, die gezeichnet werden soll
         * @return der Renderer
         */
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean isFocused, int row,
                int column) {

            // One instance renders every row, so the row and focus state are stored here for
            // paint.
            visibleRow = row;
            hasFocus = isFocused;
            rowHeight = table.getRowHeight(row);
            // Tree rows are twice the table row height; paint then shows only their centred middle
            // half.
            tree.setRowHeight(rowHeight * 2);

            if (isSelected) {
                tree.setBackground(table.getSelectionBackground());
            } else {
                // der Knoten zur ermittelten Zeile
                ComparedNode node = ((ComparedNode) ((TreeTable) table)
                        .getTree().getPathForRow(row).getLastPathComponent());

                // This lookup requires the tree to have a path for every table row.
                if (node.isChanged()) {
                    tree.setBackground(compareEditor.getColorForChanges());
                } else if (node.hasDifferentValues()) {
                    tree.setBackground(compareEditor.getColorForDifferences());
                } else {
                    tree.setBackground(((TreeTable) table).getTreeBackground());
                }
            }
            return this;
        }

        /**
         * Hier wird nichts ausgeführt, für LayoutManager-Kompatibilität.
         * 
         * @param comp
         *            nicht benutzt
         */
        public void removeLayoutComponent(Component comp) {
        }

        /**
         * Setzt die Bounds des Trees, für LayoutManager-Kompatibilität.
         * 
         * @param parent
         *            der Container, der layoutet wird
         */
        public void layoutContainer(Container parent) {
            // The tree starts one table row down; setBounds adds this row and paint's offset
            // accounts for it.
            tree.setBounds(0, rowHeight, parent.getWidth(),
                    parent.getHeight());
        }

        /**
         * Hier wird nichts ausgeführt, für LayoutManager-Kompatibilität.
         * 
         * @param name
         *            nicht benutzt
         * @param comp
         *            nicht benutzt
         */
        public void addLayoutComponent(String name, Component comp) {
        }

        /**
         * Hier wird null zurückgegeben, für LayoutManager-Kompatibilität.
         * 
         * @param parent
         *            nicht benutzt
         * @return null
         */
        public Dimension minimumLayoutSize(Container parent) {
            return null;
        }

        /**
         * Hier wird null zurückgegeben, für LayoutManager-Kompatibilität.
         * 
         * @param parent
         *            nicht benutzt
         * @return null
         */
        public Dimension preferredLayoutSize(Container parent) {
            return null;
        }
    }

    /*
     * Interne Klasse, dient als Basis für das TreeTableModel.
     */
    private static class DefaultTreeTableModel extends DefaultTreeModel
            implements TreeTableModel {

        /**
         * ID für Serialisierung.
         */
        private static final long serialVersionUID = -9116870341824229114L;

        /**
         * Konstruktor
         */
        public DefaultTreeTableModel() {
            super(null);
        }

        public int getColumnCount() {
            return 1;
        }

        public String getColumnName(int column) {
            return "Tree";
        }

        /**
         * The single tree column shows the node itself.
         */
        public Object getValueAt(Object node, int column) {
            return node;
        }

        public Class getColumnClass(int column) {
            return TreeTableModel.class;
        }

        public boolean isCellEditable(Object node, int column) {
            return false;
        }

        public void setValueAt(Object aValue, Object node, int column) {
        }
    }
}
