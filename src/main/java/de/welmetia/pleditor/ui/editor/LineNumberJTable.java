/*
 * Shows line numbers beside a Swing text component as a two-column table: column 0 is typed for
 * markers and column 1 holds one-based numbers. The inner table model reads its row count live
 * from the document's root element and listens to the document and the caret; edits fire only the
 * inserted or deleted rows, and caret moves select the matching row. Selecting a row moves the
 * caret to that line's start unless it is already there, so the two listeners settle after one
 * round. Both renderers work out the caret line on each call and paint that row yellow and the
 * others light gray.
 */
package de.welmetia.pleditor.ui.editor;

import de.welmetia.pleditor.ui.editor.marker.Marker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

/**
 * Line numbering Swing component for a text component, with a marker column.
 */
public class LineNumberJTable extends JTable implements ListSelectionListener,
                                                        PropertyChangeListener 
{

    private static final long serialVersionUID = 1L;

    /**
     * Smallest preferred width in pixels.
     */
    private static final int MIN_WIDTH = 10;   

    private JTextComponent textComponent;

    /**
     * Line height of the text font, used as the row height so rows line up with text lines.
     */
    private int fixedHeight;

    
    
    
    /**
     * Create a line number header for the given text component.
     */
    public LineNumberJTable(JTextComponent pComponent) {
        textComponent = pComponent;
        // Only "document" changes are watched, so propertyChange can re-attach the model when the
        // document is swapped.
        textComponent.addPropertyChangeListener("document", this);
        // Not focusable, so keyboard input stays with the text component.
        setFocusable(false);
        getSelectionModel().addListSelectionListener(this);
        setModel(new LineNumberListModel());
        // Renderers are picked by the column class from getColumnClass: Marker for column 0 and
        // String for column 1.
        setDefaultRenderer(Marker.class, new MarkerRenderer());
        setDefaultRenderer(String.class, new LineNumberRenderer());
        setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        setFont(pComponent.getFont());
        fixedHeight = textComponent.getFontMetrics(textComponent.getFont()).getHeight();
        setRowHeight(fixedHeight);
        setShowGrid(false);
        // Zero column and row margins and no grid keep cells flush, so each row is exactly one
        // text line high.
        getColumnModel().setColumnMargin(0);
        // Column 0 gets 18 px for a marker icon and column 1 at least 10 px; AUTO_RESIZE_OFF keeps
        // these widths instead of stretching columns to the table width.
        getColumnModel().getColumn(0).setPreferredWidth(18);
        getColumnModel().getColumn(0).setResizable(false);        
        getColumnModel().getColumn(1).setMinWidth(10);
        getColumnModel().getColumn(1).setResizable(false);        
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        setRowMargin(0);
    }

    /**
     * Left empty, so no border is drawn when the table is printed.
     */
    protected void printBorder(Graphics graphics) {
    }
    
    /* (non-Javadoc)
     * @see javax.swing.JComponent#getPreferredSize()
     */
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        if (d.width < MIN_WIDTH) {
            d = new Dimension(MIN_WIDTH, d.height);
        }
        return d;
    }

    /* (non-Javadoc)
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
			// don't do anything if the mouse is down.
			return;
		}
		// The row index equals the zero-based line.
		int selectedLine = getSelectedRow();
        if (selectedLine == -1) {
            // selection has been cleared
			return;
		}
        Element root = textComponent.getDocument().getDefaultRootElement();
        int offset = textComponent.getCaretPosition();
        int currentLine = root.getElementIndex(offset); 

        // The move is skipped when the caret already sits on that line, which ends the loop with
        // caretUpdate. Example: picking row 4 puts the caret at the start of the fifth line.
        if (selectedLine != currentLine) {
            Element element = root.getElement(selectedLine);
            textComponent.setCaretPosition(element.getStartOffset());
        }
    }
    
    /**
     * Table model with list-style methods: getSize and getElementAt supply the rows, and
     * getRowCount and getValueAt map the table calls onto them. currentLines holds the count last
     * reported, so edits fire only the changed row range.
     */
    class LineNumberListModel extends DefaultTableModel implements CaretListener, DocumentListener {

        private static final long serialVersionUID = 1L;
        
        private int currentLines;
        public LineNumberListModel() {
            LineNumberJTable.this.textComponent.getDocument().addDocumentListener(this);
            LineNumberJTable.this.textComponent.addCaretListener(this);
            currentLines = getSize();
        }

        /**
         * Moves the document listener from the replaced document to the text component's new one.
         */
        void documentReplaced(Document oldDocument) {
            if (oldDocument != null) {
                oldDocument.removeDocumentListener(this);
            }
            LineNumberJTable.this.textComponent.getDocument().addDocumentListener(this);
            // The count is re-read, and the whole table is reported changed, since the new
            // document's lines have no relation to the old ones.
            currentLines = getSize();
            fireTableDataChanged();
        }

        /* (non-Javadoc)
         * @see javax.swing.ListModel#getSize()
         */
        public int getSize() {
             // Read live from the document, so it is correct before any event arrives.
             Element root = LineNumberJTable.this.textComponent.getDocument().getDefaultRootElement();
             return root.getElementCount();
        }

        /* (non-Javadoc)
         * @see javax.swing.ListModel#getElementAt(int)
         */
        public Object getElementAt(int index) {
            Element root = LineNumberJTable.this.textComponent.getDocument().getDefaultRootElement();
            int lines = root.getElementCount();
            if (index < lines) {
                // One-based, so row 0 shows "1"; rows past the line count give an empty string.
                return new StringBuffer().append(index + 1).toString();
            }
            return "";
        }


        /* (non-Javadoc)
         * @see javax.swing.event.CaretListener#caretUpdate(javax.swing.event.CaretEvent)
         */
        public void caretUpdate(CaretEvent e) {
            Element root = LineNumberJTable.this.textComponent.getDocument().getDefaultRootElement();
            int offset = LineNumberJTable.this.textComponent.getCaretPosition();
            int line = root.getElementIndex(offset); 
            // Selecting a one-row interval fires valueChanged, which finds the caret already on
            // that line and leaves it.
            LineNumberJTable.this.getSelectionModel().setSelectionInterval(line,line);
            // Repaints the whole table because the yellow row comes from the caret inside the
            // renderers, not from the selection.
            LineNumberJTable.this.repaint();
        }

        /* (non-Javadoc)
         * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
         */
        public void insertUpdate(DocumentEvent e) {
            Element root = LineNumberJTable.this.textComponent.getDocument().getDefaultRootElement();
            int lines = root.getElementCount();
            // Only growth fires an event; going from 10 to 13 lines reports rows 10 to 12 as
            // inserted, and an insert within one line reports nothing.
            if (lines > currentLines) {
                fireTableRowsInserted(currentLines, lines - 1);
                currentLines = lines;
            }
        }

        /* (non-Javadoc)
         * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
         */
        public void removeUpdate(DocumentEvent e) {
            Element root = LineNumberJTable.this.textComponent.getDocument().getDefaultRootElement();
            int lines = root.getElementCount();
            if (lines < currentLines) {
                // Example: going from 12 to 10 lines, rows 10 and 11 are reported deleted.
                fireTableRowsDeleted(lines, currentLines - 1);
                currentLines = lines;
            }
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getColumnClass(int)
         */
        public Class getColumnClass(int columnIndex) {
            // Column 0's class selects MarkerRenderer and column 1's selects LineNumberRenderer.
            return columnIndex == 0 ? Marker.class : String.class;
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getColumnCount()
         */
        public int getColumnCount() {
            return 2;
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getColumnName(int)
         */
        public String getColumnName(int columnIndex) {
            // The column index as text, so "0" and "1".
            return new StringBuffer().append(columnIndex).toString();
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getRowCount()
         */
        public int getRowCount() {
            return getSize();
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Column 0 always yields null, so MarkerRenderer sets no icon from it; column 1 gives
            // the number text.
            return columnIndex == 0 ? null : getElementAt(rowIndex);
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // No cell is editable, so clicks only select rows.
            return false;
        }
        
        /* (non-Javadoc)
         * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
         */
        public void changedUpdate(DocumentEvent e) {
            // nothing to do
        }
    }

    class LineNumberRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 1L;

        LineNumberRenderer() {
            // Right-aligned, with 2 px of padding after the number.
            setBorder(new EmptyBorder(0, 0, 0, 2));
            setHorizontalAlignment(RIGHT);
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
         */
        public Component getTableCellRendererComponent(JTable table, 
                                                       Object value, 
                                                       boolean isSelected, 
                                                       boolean hasFocus, 
                                                       int row, 
                                                       int column) 
        {
            Element root = LineNumberJTable.this.textComponent.getDocument().getDefaultRootElement();
            // A null value gives an empty cell.
            setText(value == null ? "" : value.toString());
            int offset = LineNumberJTable.this.textComponent.getCaretPosition();
            int line = root.getElementIndex(offset);
            // isSelected is not used; the caret line is worked out again for each cell and decides
            // the colour.
            setBackground(row == line ? Color.yellow : Color.lightGray);
            return this;
        }
    }

    class MarkerRenderer extends DefaultTableCellRenderer {
        
        public MarkerRenderer() {
            setBorder(new EmptyBorder(0, 0, 0, 2));
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
         */
        public Component getTableCellRendererComponent(JTable table, 
                                                       Object value, 
                                                       boolean isSelected, 
                                                       boolean hasFocus, 
                                                       int row, 
                                                       int column) 
        {
            Element root = LineNumberJTable.this.textComponent.getDocument().getDefaultRootElement();
            // Only a Marker value sets an icon; null and other values leave the icon as an earlier
            // call set it.
            if (value != null) {
                if (value instanceof Marker) {
                    Marker marker = (Marker) value;
                    setIcon(marker.getIcon());
                }
            }
            int offset = LineNumberJTable.this.textComponent.getCaretPosition();
            int line = root.getElementIndex(offset);
            setBackground(row == line ? Color.yellow : Color.lightGray);
            return this;
        }    
    }
    
    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // The null check guards the cast below; the listener is registered for "document" only.
        if (evt != null && "document".equals(evt.getPropertyName())) {
            if (getModel() instanceof LineNumberListModel) {
                ((LineNumberListModel) getModel()).documentReplaced((Document) evt.getOldValue());
            }
            
            Element root = textComponent.getDocument().getDefaultRootElement();
            int offset = textComponent.getCaretPosition();
            int line = root.getElementIndex(offset); 
            // Re-selects the caret's line in the new document so the highlighted row matches it.
            getSelectionModel().setSelectionInterval(line,line);
        }
        
    }
    
    /**
     * Demo: the table sits in a BorderLayout panel that serves as the scroll pane's row header, so
     * it scrolls vertically with the text.
     */
    public static void main(String[] args) {
        JTextArea textArea = new JTextArea();
        JScrollPane scrollPane = new JScrollPane(textArea);
        LineNumberJTable list = new LineNumberJTable(textArea);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(list, BorderLayout.CENTER);
        scrollPane.setRowHeaderView(panel);
        
        JFrame frame = new JFrame("Line Number JTable");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(scrollPane, BorderLayout.CENTER);
        frame.setSize(400, 300);
        frame.setVisible(true);
    }
}
