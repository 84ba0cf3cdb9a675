/*
 * Shows a column of line numbers beside a Swing text component, kept in step with its document,
 * its caret and, when a marker handler is set, a map of per-line marker containers. The list model
 * listens to the document and the caret. Caret moves set currentCursorLine and select the matching
 * row, and picking a row moves the caret; each side stops once caret and row agree. Document edits
 * fire list interval events and ask the handler to remove and re-add markers at shifted lines. Row
 * indices are zero-based, while marker keys, handler calls and getLineStartOffset use one-based
 * line numbers.
 */
package de.welmetia.pleditor.ui.editor;

import de.welmetia.pleditor.ui.editor.marker.Marker;
import de.welmetia.pleditor.ui.editor.marker.MarkerContainer;
import de.welmetia.pleditor.ui.editor.marker.MarkerHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

/**
 * Line numbering Swing component for a text component, with optional markers.
 */
public class LineNumberJList extends JList implements ListSelectionListener, PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Right padding in pixels after the number; it is part of the renderer's border and of the
	 * minimum width.
	 */
	private static final int MARGIN_RIGHT = 2;
	
	/* Extra width reserved on the left for marker icons. */
	private static final int MARKER_SIZE = 18;
	

	/**
	 * Width of "999" in the text font plus MARGIN_RIGHT, set in the constructor; getPreferredSize
	 * never returns a smaller width.
	 */
	private int minWidth;

	

	/**
	 * The numbered component; its document, caret and border drive every row, the selection and
	 * the top inset shown here.
	 */
	private JTextComponent textComponent;

	/**
	 * Optional. While null, no marker icons are painted, no extra width is reserved, document
	 * edits leave markers alone and double clicks are not passed on.
	 */
	private MarkerHandler markerHandler;

	/**
	 * Maps a one-based line number (Integer) to the MarkerContainer holding that line's markers;
	 * filled by addMarker, emptied by removeMarker and removeAllMarker, and read when rows are
	 * painted.
	 */
	private Map markers = new HashMap();

	/**
	 * Zero-based line of the caret; the renderer paints this row yellow, and caretUpdate keeps it
	 * current.
	 */
	private int currentCursorLine;

	/**
	* Create a line number header for the given text component.
	* 
	* @param pComponent The text component whose rows will be numbered.
	*/
    public LineNumberJList(JTextComponent pComponent) {
        // Stored first because getCurrentCursorLineFromTextComp and the model constructor both
        // read it.
        textComponent = pComponent;
        // Only the "document" property is watched, so propertyChange can re-attach the model when
        // the text component gets a new document.
        textComponent.addPropertyChangeListener("document", this);
        // Read before the model and renderer exist, so the first paint already highlights the
        // caret row.
        currentCursorLine = getCurrentCursorLineFromTextComp();
        // Not focusable, so keyboard input stays with the text component.
        setFocusable(false);
        addListSelectionListener(this);
        setModel(new LineNumberListModel());
        setCellRenderer(new LineNumberRenderer());
        setFont(pComponent.getFont());
        
        // Rows take the text font's line height so each number sits level with its text line.
        int height = textComponent.getFontMetrics(textComponent.getFont()).getHeight();
        // Three digits' width sets the floor of the list's width.
        int width = textComponent.getFontMetrics(textComponent.getFont()).stringWidth("999");

        setFixedCellHeight(height);
        // The border gives the list the text component's top inset so row 0 lines up with the
        // first text line.
        setBorder(new LineNumberBorder());  
        // Double clicks go to the marker handler, and every click returns focus to the text
        // component.
        addMouseListener(new DoubleClickListener());
        
        minWidth = width + MARGIN_RIGHT;
    }
    
    
    /* (Not-Javadoc)
     * @see javax.swing.Component#getBackground()
     */
    public Color getBackground() {
        // Returns the look and feel's panel colour whatever setBackground was given.
        return UIManager.getColor("Panel.background");
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#getPreferredSize()
     */
    public Dimension getPreferredSize() {
    	
    	// Example: if "999" is 21 px wide, minWidth is 23, and with a handler it becomes 41,
    	// leaving MARKER_SIZE pixels for the icon; the list's own preferred width wins when it is
    	// larger.
    	int width = minWidth;
    	if (markerHandler != null) {
    		width += MARKER_SIZE;
    	}
    	
        Dimension d = super.getPreferredSize();
        if (d.width < width) {
            d = new Dimension(width, d.height);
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
		int selectedLine = getSelectedIndex();
        if (selectedLine == -1) {
            // selection has been cleared
			return;
		}
        Element root = textComponent.getDocument().getDefaultRootElement();
        int offset = textComponent.getCaretPosition();
        int currentLine = root.getElementIndex(offset); 

        // The caret moves only when it is on another line. caretUpdate selects the caret row
        // itself, so this check ends the caret-selection-caret round trip after one step. Example:
        // picking row 4 while the caret is on row 2 puts the caret at the start offset of element
        // 4, the fifth line.
        if (selectedLine != currentLine) {
            Element element = root.getElement(selectedLine);
            // A null element leaves the caret where it is.
            if (element != null) {
                textComponent.setCaretPosition(element.getStartOffset());
            }
        }
    }
    
    /**
     * Maps the caret offset to the zero-based index of the root child element that contains it,
     * which is the caret's line.
     */
    private int getCurrentCursorLineFromTextComp() {
    	
        Element root = textComponent.getDocument().getDefaultRootElement();
        int offset = textComponent.getCaretPosition();
        int line = root.getElementIndex(offset); 
        return line;
    }
    
    /**
     * List model whose rows are the root element's children. It keeps currentLines as the count it
     * last reported, so each document event fires only the rows added or removed and shifts
     * markers by the difference.
     */
    class LineNumberListModel extends AbstractListModel implements CaretListener, DocumentListener {

        private static final long serialVersionUID = 1L;
        
        /**
         * Line count as of the last fired event; it is compared with the live count to get the
         * changed row range.
         */
        private int currentLines;
        public LineNumberListModel() {
            // The caret listener sits on the text component and so survives a document swap; only
            // the document listener needs moving in documentReplaced.
            LineNumberJList.this.textComponent.getDocument().addDocumentListener(this);
            LineNumberJList.this.textComponent.addCaretListener(this);
            currentLines = getSize();
        }

        /**
         * Moves the document listener from the replaced document to the text component's new one.
         */
        void documentReplaced(Document oldDocument) {
            if (oldDocument != null) {
                oldDocument.removeDocumentListener(this);
            }
            LineNumberJList.this.textComponent.getDocument().addDocumentListener(this);
            // The count is re-read and every row is reported changed, from 0 to currentLines - 1,
            // since the new document's lines have no relation to the old ones.
            currentLines = getSize();
            fireContentsChanged(this, 0, currentLines - 1);
        }

        /* (non-Javadoc)
         * @see javax.swing.ListModel#getSize()
         */
        public int getSize() {
             // Read live from the document rather than from currentLines, so it is right even
             // before the model has seen an event.
             Element root = LineNumberJList.this.textComponent.getDocument().getDefaultRootElement();
             return root.getElementCount();
        }

        /* (non-Javadoc)
         * @see javax.swing.ListModel#getElementAt(int)
         */
        public Object getElementAt(int index) {
            Element root = LineNumberJList.this.textComponent.getDocument().getDefaultRootElement();
            int lines = root.getElementCount();
            // Returns the one-based number as text, so index 0 gives "1"; indices at or past the
            // line count give an empty string.
            if (index < lines) {
                return new StringBuffer().append(index + 1).toString();
            }
            return "";
        }


        /* (non-Javadoc)
         * @see javax.swing.event.CaretListener#caretUpdate(javax.swing.event.CaretEvent)
         */
        public void caretUpdate(CaretEvent e) {
            // The line is stored before selecting, because the renderer reads currentCursorLine
            // when the rows repaint. The selection then fires valueChanged, which finds the caret
            // already on that line and leaves it.
            LineNumberJList.this.currentCursorLine = getCurrentCursorLineFromTextComp();
            LineNumberJList.this.setSelectedIndex(currentCursorLine); 
        }

        /* (non-Javadoc)
         * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
         */
        public void insertUpdate(DocumentEvent e) {
            Element root = LineNumberJList.this.textComponent.getDocument().getDefaultRootElement();
            int lines = root.getElementCount();
            int lineCount = (lines - currentLines);
            int offset = e.getOffset();
            
            if (markerHandler != null) {
                Set keySet = markers.keySet();
                List marksToPositionate = new ArrayList();
                Iterator iterator = keySet.iterator();
                while (iterator.hasNext()) {
                    Integer next = (Integer) iterator.next();
                    MarkerContainer container = (MarkerContainer) markers.get(next);
                    // only markers whose line starts at or behind the insertion offset are moved
                    if (container.getOffset() < offset) {
                        continue;
                    }
                    marksToPositionate.add(next);
                }
                // Keys are collected before any handler call, so iteration over the key set has
                // finished before markers are removed or re-added. They are then processed in
                // descending order, so that no marker is moved onto one that has yet to move.
                Collections.sort(marksToPositionate, Collections.reverseOrder());
                for (int i = 0; i < marksToPositionate.size(); i++) {
                    markerHandler.removeMarker((Integer) marksToPositionate.get(i));
                    markerHandler.addMarker(((Integer) marksToPositionate.get(i)).intValue() + lineCount);
                }
            }
            if (lines > currentLines) {
                // Only the new tail rows, currentLines to lines - 1, are reported; rows above keep
                // their numbers, since each number comes from the row index.
                fireIntervalAdded(this,  currentLines, lines - 1);
                currentLines = lines;
            }
        }

        /* (non-Javadoc)
         * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
         */
        public void removeUpdate(DocumentEvent e) {
            Element root = LineNumberJList.this.textComponent.getDocument().getDefaultRootElement();
            int lines = root.getElementCount();
            int offset = e.getOffset();
            int length = e.getLength();
            // lineCount is how many lines the removal took; going from 12 to 10 lines it is 2.
            int lineCount = (currentLines - lines);
            
            if (markerHandler != null) {
                    Set keySet = markers.keySet();
                    Iterator iterator = keySet.iterator();
                    List markerToRemove = new ArrayList();
                    List markerToReplace = new ArrayList();
                    while (iterator.hasNext()) {
                    	Integer next = (Integer) iterator.next();
                        MarkerContainer container = (MarkerContainer) markers.get(next);
                        // A marker is dropped when its container's stored offset falls inside the
                        // removed span [offset, offset + length); for example, offset 40 and
                        // length 15 cover 40 to 54.
                        if (container.getOffset() >= offset && container.getOffset() < (offset + length)) {
                            markerToRemove.add(next);
                        }
                        // Markers whose stored offset is at or after the end of the span are moved
                        // up by lineCount.
                        if (container.getOffset() >= offset + length) {
                            markerToReplace.add(next);
                        }
                    }
                    
                	// Ascending order, the reverse of insertUpdate, since these markers move
                	// toward smaller line numbers; as on insert, keys are collected before any
                	// handler call.
                	Collections.sort(markerToRemove);
                	Collections.sort(markerToReplace);
                    for (int i = 0; i < markerToRemove.size(); i++) {
                        Integer integer = (Integer) markerToRemove.get(i);
                        markerHandler.removeMarker(integer);
                    }
                    for (int i = 0; i < markerToReplace.size(); i++) {
                        Integer integer = (Integer) markerToReplace.get(i);
                        markerHandler.removeMarker(integer);
                        markerHandler.addMarker(integer.intValue() - lineCount);
                    }
            }
            if (lines < currentLines) {
                // When lines were lost, keys greater than the new line count are also moved up by
                // lineCount, chosen by number rather than by stored offset.
                if (markerHandler != null) {
                    Set keySet = markers.keySet();
                    Iterator iterator = keySet.iterator();
                    List markerToRemove = new ArrayList();
                    while (iterator.hasNext()) {
                        Integer next = (Integer) iterator.next();
                        if (lines < next.intValue()) {
                            markerToRemove.add(next);
                        }
                    }
                    Collections.sort(markerToRemove);
                    for (int i = 0; i < markerToRemove.size(); i++) {
                        Integer integer = (Integer) markerToRemove.get(i);
                        markerHandler.removeMarker(integer);
                        markerHandler.addMarker(integer.intValue() - lineCount);
                    }
                }
                // Example: going from 12 to 10 lines, rows 10 and 11 are reported removed.
                fireIntervalRemoved(this, lines, currentLines - 1);
                currentLines = lines;
            }
        }

        /* (non-Javadoc)
         * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
         */
        public void changedUpdate(DocumentEvent e) {
            // nothing to do
        }
    }

    /**
     * Renders a row as its right-aligned number on light gray, or yellow for the caret row, then
     * paints that line's marker icon into the left margin.
     */
    class LineNumberRenderer extends DefaultListCellRenderer {

        private static final long serialVersionUID = 1L;

        /**
         * One-based line of the row configured last. paint runs right after
         * getListCellRendererComponent on this shared renderer, so it names the row being painted.
         */
        private int line = 0;
        LineNumberRenderer() {
        	// The left inset is chosen once, when the renderer is built: MARKER_SIZE pixels for
        	// the icon if a handler is set at that moment, otherwise none.
        	if (LineNumberJList.this.markerHandler != null) {
        		setBorder(new EmptyBorder(0, MARKER_SIZE, 0, MARGIN_RIGHT));
        	} else {
				setBorder(new EmptyBorder(0, 0, 0, MARGIN_RIGHT));
			}
            setHorizontalAlignment(RIGHT);
        }

        /* (non-Javadoc)
         * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
         */
        public Component getListCellRendererComponent(JList list, 
        											  Object value,
  	                                                  int index, 
  	                                                  boolean isSelected, 
  	                                                  boolean cellHasFocus) 
        {
            // isSelected and cellHasFocus are passed as false, so the list's selection colours
            // never show; the background below marks the caret row instead.
            super.getListCellRendererComponent(list, value, index, false, false);
            setBackground(currentCursorLine == index ? Color.yellow : Color.lightGray);
            line = index + 1;
            return this;
        }

        /* (non-Javadoc)
         * @see javax.swing.JComponent#paint(java.awt.Graphics)
         */
        public void paint(Graphics g) {
            super.paint(g);
            if (LineNumberJList.this.markerHandler != null) {
                // Markers are looked up by the one-based line, matching the keys set in addMarker.
                MarkerContainer markerContainer = (MarkerContainer) markers.get(new Integer(line));
                if (markerContainer != null) {
                    if (markerContainer.getMarker() != null) {
                        // The icon is drawn at the cell's top-left corner, inside the MARKER_SIZE
                        // left inset.
                        markerContainer.getMarker().getIcon().paintIcon(this, g, 0, 0);
                    } 
                }
            }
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
            
            // Re-selects the caret's line in the new document so the highlighted row matches it.
            Element root = textComponent.getDocument().getDefaultRootElement();
            int offset = textComponent.getCaretPosition();
            int line = root.getElementIndex(offset); 
            this.setSelectedIndex(line);
        }
        
    }

    /**
     * Demo: a text area in a scroll pane with this list as its row header, so the numbers scroll
     * vertically with the text.
     */
    public static void main(String[] args) {
        JTextArea textArea = new JTextArea();
        JScrollPane scrollPane = new JScrollPane(textArea);
        LineNumberJList list = new LineNumberJList(textArea);
        scrollPane.setRowHeaderView(list);
        
        JFrame frame = new JFrame("Line Number JList");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(scrollPane, BorderLayout.CENTER);
        frame.setSize(400, 300);
        frame.setVisible(true);
    }

	private class DoubleClickListener implements MouseListener {
		
		
		public void mouseClicked(MouseEvent event) {
			int clickCount = event.getClickCount();
			// On a double click with a handler set, the one-based line of the selected row goes to
			// click, and a repaint shows any marker change.
			if (clickCount == 2) {
				if (LineNumberJList.this.markerHandler != null) {
					int selectedIndex = getSelectedIndex() + 1;	
					markerHandler.click(selectedIndex);
					repaint();
				}
			}
			// Every click, single or double, hands focus back to the text component.
			textComponent.requestFocus();
		}

		public void mouseEntered(MouseEvent event) {
			
		}

		public void mouseExited(MouseEvent event) {
		}

		public void mousePressed(MouseEvent event) {
		}

		public void mouseReleased(MouseEvent event) {	
		}
	}

    /**
     * Passing null turns marker painting, shifting and double-click handling off again.
     */
    public void setMarkerHandler(MarkerHandler markerHandler) {
        this.markerHandler = markerHandler;
       
    }
    
     
    
    public void addMarker(Marker marker) {
        if (marker != null) {
            
            if (markers.containsKey(new Integer(marker.getLine()))) {
                MarkerContainer markerContainer = (MarkerContainer) markers.get(new Integer(marker.getLine()));
                markerContainer.addMarker(marker);
            } else {
                MarkerContainer markerContainer = new MarkerContainer(getLineStartOffset(marker.getLine()));
                markerContainer.addMarker(marker);
                markers.put(new Integer(marker.getLine()), markerContainer);
            }
        }
    }
    
    /**
     * Removes the marker of the given type from the one-based line's container and drops the
     * container once getMarker returns null; a line with no container is left alone.
     */
    public void removeMarker(int line, int type) {
        boolean toRemoveContainer = false;
        Integer key = new Integer(line);
        if (markers.containsKey(key)) {
            MarkerContainer markerContainer = (MarkerContainer) markers.get(key);
            markerContainer.removeMarker(type);
            if (markerContainer.getMarker() == null) {
                toRemoveContainer = true;
            }
        }
        if (toRemoveContainer) {
            markers.remove(key);
        }
    }
    
    /**
     * Keys are gathered first and removed after the loop, since removing map entries while
     * iterating the key set would throw ConcurrentModificationException.
     */
    public void removeAllMarker(int type) {
        Set keySet = markers.keySet();
        List toRemoveContainer = new ArrayList();
        for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
            Object object = iterator.next();
            MarkerContainer markerContainer = (MarkerContainer) markers.get(object);
            markerContainer.removeMarker(type);
            if (markerContainer.getMarker() == null) {
                toRemoveContainer.add(object);
            }
        }
        for (int i = 0; i < toRemoveContainer.size(); i++) {
            markers.remove(toRemoveContainer.get(i));
        }
    }

    private class LineNumberBorder extends AbstractBorder {

		/**
		 * The top inset equals the top inset of the text component's border, so row 0 starts level
		 * with the first text line; a missing border or null insets give 0. The other sides add
		 * nothing.
		 */
		public Insets getBorderInsets(Component c) {
			int top = 0;
			Border border = textComponent.getBorder();
			if (border != null) {
			    Insets insets = border.getBorderInsets(textComponent);
				if (insets != null) {
				    top = insets.top;
				}
			}
			return new Insets (top, 0, 0, 0);

		}
    }
    
    
    public int getLineStartOffset(int lineToSelect){
    	
		int result = 0;
		if(
			textComponent != null
			&& textComponent.getDocument() != null
			&& textComponent.getDocument().getDefaultRootElement() != null
			&& (lineToSelect - 1) >= 0
			&& textComponent.getDocument().getDefaultRootElement().getElement(lineToSelect-1) != null){ 
			
			result = textComponent.getDocument().getDefaultRootElement().getElement(lineToSelect-1).getStartOffset();
		} 
		return result;
    }
    
}
