/*
 * Shows a borderless pop-up window beside a text editor component with code-completion choices,
 * and writes the chosen one back into the editor's text. The constructor registers the window on
 * the editor as key, caret, hierarchy, mouse and focus listener. Ctrl+Space makes openWindow ask
 * CodeAssistant for choices through the ScopeProvider, place the window near the caret and select
 * the first entry. While the window shows, caret moves rerun the query in updateWindow and arrow
 * keys move the selection. Enter or a double click hands the selected SyntaxElement to
 * closeWindow, which replaces the text starting at the result's offset. The list model holds the
 * last CodeAssistantResult that all of these steps read. Thin WindowResizer strips let the user
 * drag the window size, which SettingsProvider stores and openWindow reuses.
 */
package de.welmetia.pleditor.generator.codeassist.ui;

import de.welmetia.pleditor.generator.codeassist.CodeAssistant;
import de.welmetia.pleditor.generator.codeassist.CodeAssistantResult;
import de.welmetia.pleditor.generator.codeassist.CustomSyntaxElement;
import de.welmetia.pleditor.generator.codeassist.SyntaxElement;
import de.welmetia.pleditor.ui.editor.EditableDocument;
import de.welmetia.pleditor.ui.settings.SettingsProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JWindow;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Fenster von {@link CodeAssistant}, das eine Liste von {@link SyntaxElement}
 * anzeigt.
 */
public class CodeAssistantWindow extends JWindow implements KeyListener, MouseListener, HierarchyListener, CaretListener {

    /**
     * Each icon is loaded once per class from a classpath resource located through CodeAssistant.
     * SyntaxCellRenderer picks one of them per element type.
     */
    private static final Icon localVarIcon = new ImageIcon(
            CodeAssistant.class.getResource("/de/welmetia/pleditor/generator/images/lokalvar.gif"));

    private static final Icon categoryGroupIcon = new ImageIcon(
            CodeAssistant.class.getResource("/de/welmetia/pleditor/generator/images/auspraegungsgruppe.gif"));

    private static final Icon categoryIcon = new ImageIcon(
            CodeAssistant.class.getResource("/de/welmetia/pleditor/generator/images/auspraegung.gif"));

    private static final Icon flowIcon = new ImageIcon(
            CodeAssistant.class.getResource("/de/welmetia/pleditor/generator/images/ablauf.gif"));

    private static final Icon checkIcon = new ImageIcon(
            CodeAssistant.class.getResource("/de/welmetia/pleditor/generator/images/pruefung.gif"));

    private static final Icon propertyIcon = new ImageIcon(
            CodeAssistant.class.getResource("/de/welmetia/pleditor/generator/images/eigenschaft.gif"));

    private static final Icon functionIcon = new ImageIcon(
            CodeAssistant.class.getResource("/de/welmetia/pleditor/generator/images/funktion.gif"));

    private static final Icon functionIntIcon = new ImageIcon(
            CodeAssistant.class.getResource("/de/welmetia/pleditor/generator/images/funktion_intern.gif"));

    private static final Icon structIcon = new ImageIcon(
            CodeAssistant.class.getResource("/de/welmetia/pleditor/generator/images/subthemenbereich.gif"));

    private static final Icon fieldIcon = new ImageIcon(
            CodeAssistant.class.getResource("/de/welmetia/pleditor/generator/images/tbfeld.gif"));

    private static final Icon initValueIcon = new ImageIcon(
            CodeAssistant.class.getResource("/de/welmetia/pleditor/generator/images/initwert.gif"));

    private static final Icon helpVarIcon = new ImageIcon(
            CodeAssistant.class.getResource("/de/welmetia/pleditor/generator/images/plvar.gif"));

    private static final Icon paramIcon = new ImageIcon(
            CodeAssistant.class.getResource("/de/welmetia/pleditor/generator/images/param.gif"));

    private static final Icon materialRefIcon = new ImageIcon(
            CodeAssistant.class.getResource("/de/welmetia/pleditor/generator/images/materialref.gif"));

    private static final Icon templateIcon = new ImageIcon(
            CodeAssistant.class.getResource("/de/welmetia/pleditor/generator/codeassist/images/template.gif"));

    private static final Icon keywordIcon = new ImageIcon(
            CodeAssistant.class.getResource("/de/welmetia/pleditor/generator/codeassist/images/keyword.gif"));

    private static final Icon dsbStructIcon = new ImageIcon(
            CodeAssistant.class.getResource("/de/welmetia/pleditor/generator/codeassist/images/feldgruppe.gif"));

    private static final Icon dsbSatzartIcon = new ImageIcon(
            CodeAssistant.class.getResource("/de/welmetia/pleditor/generator/codeassist/images/satzart.gif"));

    private static final Icon dsbFieldIcon = new ImageIcon(
            CodeAssistant.class.getResource("/de/welmetia/pleditor/generator/codeassist/images/einzelfeld.gif"));

    private static final Icon sdfStructIcon = new ImageIcon(CodeAssistant.class
            .getResource("/de/welmetia/pleditor/generator/codeassist/images/sdfmerkmalsgruppe.gif"));

    private static final Icon sdfFieldIcon = new ImageIcon(
            CodeAssistant.class.getResource("/de/welmetia/pleditor/generator/codeassist/images/sdfmerkmal.gif"));

    private static final Icon kontextdatenFieldIcon = new ImageIcon(
            CodeAssistant.class.getResource("/de/welmetia/pleditor/generator/codeassist/images/kontextdatenfeld.gif"));

    private static final Icon kontextdatenStructIcon = new ImageIcon(
            CodeAssistant.class.getResource("/de/welmetia/pleditor/generator/codeassist/images/kontextdatenstruktur.gif"));

    /**
     * Lower limit for the height while dragging in WindowResizer.mouseDragged. openWindow does not
     * apply it.
     */
    private final static int MIN_HEIGHT = 50;

    /**
     * Lower limit for the width while dragging. Like MIN_HEIGHT, only mouseDragged uses it.
     */
    private final static int MIN_WIDTH = 150;

    /**
     * Editor this window assists. disconnectFromCodeEditor sets it to null after removing every
     * listener registered on it.
     */
    private JTextComponent codeTextComponent;

    /**
     * Supplies scope, scope type and custom choices for each query. closeWindow also lets it
     * decide whether a CustomSyntaxElement replaces text.
     */
    private ScopeProvider scopeProvider;

    private CodeAssistant codeAssistant;

    /**
     * Holds the latest result. Its offset marks where a replacement starts, and updateWindow
     * compares it between queries.
     */
    private CodeAssistantListModel codeAssistListModel;

    private JList<SyntaxElement> list;

    /**
     * Receivers of selection changes. They are notified on every list selection event and once
     * more after openWindow and each successful updateWindow.
     */
    private Vector<ChangeListener> selectionChangeListeners;

    /**
     * Kept in a field so that disconnectFromCodeEditor can remove exactly the anonymous instance
     * added in the constructor.
     */
    private MouseListener editorMouseListener;

    private FocusAdapter editorFocusListener;

    /**
     * The window is owned by the editor's window ancestor. Nothing is shown until openWindow runs.
     */
    public CodeAssistantWindow(JTextComponent codeTextComponent, ScopeProvider scopeProvider) {
        super(SwingUtilities.getWindowAncestor(codeTextComponent));
        this.codeTextComponent = codeTextComponent;
        this.scopeProvider = scopeProvider;

        codeAssistant = new CodeAssistant();
        codeAssistListModel = new CodeAssistantListModel();
        list = new JList<>();
        selectionChangeListeners = new Vector<>();

        this.codeTextComponent.addHierarchyListener(this);
        this.codeTextComponent.addKeyListener(this);
        this.codeTextComponent.addCaretListener(this);
        // A mouse press in the editor or a loss of its focus hides the window without applying the
        // selection.
        this.codeTextComponent.addMouseListener(editorMouseListener = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                closeWindow(false);
            }
        });
        this.codeTextComponent.addFocusListener(editorFocusListener = new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent event) {
                closeWindow(false);
            }
        });

        // A non-focusable window leaves keyboard focus in the editor, so keys keep arriving at
        // this object's keyPressed. For that reason list navigation is done there and not by the
        // list itself.
        this.setFocusableWindowState(false);

        list.setModel(codeAssistListModel);
        list.setCellRenderer(new SyntaxCellRenderer());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addMouseListener(this);
        // Each list selection change, including those from selectElementAtIndex and from clearing
        // during a resize, is forwarded to the selection listeners.
        list.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                fireSelectionChanged();
            }
        });

        JScrollPane scrollPane = new JScrollPane(list, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // Rahmenfarbe etwas dunkler als die Systemfarbe
        int red = SystemColor.control.getRed();
        // Each channel is lowered by 10 and clamped at 0. For example, control color (238, 238,
        // 238) becomes (228, 228, 228), and a channel of 5 becomes 0.
        int green = SystemColor.control.getGreen();
        int blue = SystemColor.control.getBlue();
        red = red >= 10 ? red - 10 : 0;
        green = green >= 10 ? green - 10 : 0;
        blue = blue >= 10 ? blue - 10 : 0;
        Color borderColor = new Color(red, green, blue);

        scrollPane.setBorder(new LineBorder(borderColor, 1));

        // Eight resizer strips surround the scroll pane. The top and bottom panels carry the north
        // and south strips with their corners, and the east and west strips sit directly on
        // windowPanel.
        JPanel windowBottomPanel = new JPanel(new BorderLayout());
        windowBottomPanel.setOpaque(false);
        windowBottomPanel.add(new WindowResizer(WindowResizer.SOUTH), BorderLayout.CENTER);
        windowBottomPanel.add(new WindowResizer(WindowResizer.SOUTH_EAST), BorderLayout.EAST);
        windowBottomPanel.add(new WindowResizer(WindowResizer.SOUTH_WEST), BorderLayout.WEST);

        JPanel windowTopPanel = new JPanel(new BorderLayout());
        windowTopPanel.setOpaque(false);
        windowTopPanel.add(new WindowResizer(WindowResizer.NORTH), BorderLayout.CENTER);
        windowTopPanel.add(new WindowResizer(WindowResizer.NORTH_WEST), BorderLayout.WEST);
        windowTopPanel.add(new WindowResizer(WindowResizer.NORTH_EAST), BorderLayout.EAST);

        JPanel windowPanel = new JPanel(new BorderLayout());
        // The resizer strips are not opaque, so giving the panel the list's background makes the
        // 2-pixel edges look like part of the list.
        windowPanel.setBackground(list.getBackground());
        windowPanel.setBorder(BorderFactory.createLineBorder(borderColor, 1));
        windowPanel.add(scrollPane, BorderLayout.CENTER);
        windowPanel.add(new WindowResizer(WindowResizer.EAST), BorderLayout.EAST);
        windowPanel.add(new WindowResizer(WindowResizer.WEST), BorderLayout.WEST);
        windowPanel.add(windowBottomPanel, BorderLayout.SOUTH);
        windowPanel.add(windowTopPanel, BorderLayout.NORTH);
        this.getContentPane().add(windowPanel);
    }

    /**
     * Trennt das Fenster vom Quelltexteditor, mit dem es verbunden war.
     */
    public void disconnectFromCodeEditor() {
        // After the first call the field is null, so a second call skips the removals.
        if (this.codeTextComponent != null) {
            this.codeTextComponent.removeHierarchyListener(this);
            this.codeTextComponent.removeKeyListener(this);
            this.codeTextComponent.removeCaretListener(this);
            this.codeTextComponent.removeMouseListener(this.editorMouseListener);
            this.codeTextComponent.removeFocusListener(this.editorFocusListener);
        }
        this.codeTextComponent = null;
    }

    /**
     * Fügt einen Listener hinzu, der benachrichtigt wird, wenn die Auswahl eines
     * Syntaxelements wechselt.
     *
     * @param listener zu benachrichtigender Listener
     */
    public void addSelectionChangeListener(ChangeListener listener) {
        selectionChangeListeners.add(listener);
    }

    /**
     * Entfernt einen Listener.
     *
     * @param listener zu entfernender Listener
     * @see #addSelectionChangeListener(ChangeListener)
     */
    public void removeSelectionChangeListener(ChangeListener listener) {
        selectionChangeListeners.remove(listener);
    }

    /**
     * Gibt das im Fenster selektierte Syntaxelement zurueck.
     *
     * @return Syntaxelement
     */
    public SyntaxElement getSelectedSyntaxElement() {
        // Returns null when no entry is selected, for example while a resize drag has cleared the
        // selection.
        return list.getSelectedValue();
    }

    /**
     * Benachrichtigt alle Listener, dass sich die Auswahl des Syntaxelements
     * geaendert hat.
     */
    private void fireSelectionChanged() {
        // One event, with this window as source, is shared by all listeners.
        ChangeEvent event = new ChangeEvent(this);

        for (ChangeListener iter : selectionChangeListeners) {
            iter.stateChanged(event);
        }
    }

    /**
     * Aktualisiert die Liste im Fenster anhand des aktuellen Zustands.
     */
    private void updateList() {
        // Cursor soll auf den Wait-Modus umgestellt werden
        Cursor cursor = this.codeTextComponent.getCursor();
        // The previous cursor is restored in the finally block, so an exception from
        // computeChoices cannot leave the wait cursor on the editor.
        this.codeTextComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try {
            StringBuffer text = new StringBuffer();
            // The selection start is the position the query completes at. With no selection it
            // equals the caret position.
            int selectionStart = this.codeTextComponent.getSelectionStart();

            if (this.codeTextComponent.getText() != null) {
                text.append(this.codeTextComponent.getText());
            }

            // Carriage returns are removed so that each line break counts as one character, as the
            // selection offset does. The loop runs backwards so that a deletion never shifts
            // characters not yet checked.
            if (this.codeTextComponent instanceof JTextPane) {
                // Bei JTextPane <CR> aus dem Text entfernen
                for (int i = text.length() - 1; i >= 0; i--) {
                    if (text.charAt(i) == '\r') {
                        text.deleteCharAt(i);
                    }
                }
            }

            // The model is replaced on every query, and it fires list events for the changed
            // range. computeChoices receives the whole text and the position.
            this.codeAssistListModel.setCodeAssistantResult(this.codeAssistant.computeChoices(this.scopeProvider.getScope(),
                    this.scopeProvider.getScopeType(), this.scopeProvider.getCustomChoices(), text.toString(), selectionStart));
        } finally {
            this.codeTextComponent.setCursor(cursor);
        }
    }

    /**
     * Oeffnet das Fenster an der Caret-Position, sofern Auswahlmoeglichkeiten
     * bestehen.
     *
     * @see #updateWindow()
     */
    private void openWindow() {
        this.updateList();

        // With no choices nothing is shown, but the empty result still stays in the model.
        if (this.codeAssistListModel.getSize() > 0) {
            Rectangle caretPos;

            try {
                // The caret rectangle is relative to the editor. A BadLocationException is
                // rethrown unchecked.
                caretPos = this.codeTextComponent.modelToView(this.codeTextComponent.getCaret().getDot());
            } catch (BadLocationException e) {
                throw new RuntimeException(e);
            }

            final int lineHeight = this.codeTextComponent.getFontMetrics(this.codeTextComponent.getFont()).getHeight();

            int x = this.codeTextComponent.getLocationOnScreen().x + caretPos.x;
            // The window's top edge is one line below the caret line's top. Example: editor at
            // screen y 100, caret y 40 and line height 16 give yBelow 156 and yAboveCursor 140.
            final int yBelow = this.codeTextComponent.getLocationOnScreen().y + caretPos.y + lineHeight;
            // Oberkante der aktuellen Zeile
            final int yAboveCursor = yBelow - lineHeight;
            int y = yBelow;

            // pack only supplies the preferred size, which is used when no size has been stored
            // yet.
            this.pack();

            SettingsProvider sp = SettingsProvider.getInstance();
            Dimension lastSize = sp.getCodeAssistantWindowSize();
            int windowSizeWidth;
            int windowSizeHeight;

            // A size stored by an earlier resize drag takes precedence over the packed size.
            if (lastSize != null) {
                windowSizeWidth = lastSize.width;
                windowSizeHeight = lastSize.height;
            } else {
                windowSizeWidth = this.getSize().width;
                windowSizeHeight = this.getSize().height;
            }

            GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();

            // Only the width and height of the usable screen area are used, measured from 0.
            Rectangle maximumWindowBounds = graphicsEnvironment.getMaximumWindowBounds();
            int maxAvailScreenWidth = maximumWindowBounds.width;
            int maxAvailScreenHeight = maximumWindowBounds.height;

            // A window wider than the screen is narrowed to the screen width.
            if (windowSizeWidth > maxAvailScreenWidth) {
                windowSizeWidth = maxAvailScreenWidth;
            }

            // The window is shifted left so that its right edge stays on screen. Example: screen
            // width 1920, window 400 and caret x 1700 give xFits 1520, so x becomes 1520.
            int xFits = maxAvailScreenWidth - windowSizeWidth;

            if (xFits < x) {
                x = xFits;
            }

            // The window stays below the line if it fits there. Otherwise it moves above the line
            // if it fits there. If neither fits, it is shrunk to the larger side. Example: screen
            // height 1000, yBelow 900 and height 300 leave 100 below; 884 - 300 = 584 ≥ 0, so y
            // becomes 584 and the bottom edge touches the line top.
            int availableWindowHeightBelow = maxAvailScreenHeight - yBelow;

            if (windowSizeHeight > availableWindowHeightBelow) {
                int yFitsAbove = yAboveCursor - windowSizeHeight;

                if (yFitsAbove >= 0) {
                    y = yFitsAbove;
                } else if (availableWindowHeightBelow > yAboveCursor) {
                    windowSizeHeight = availableWindowHeightBelow;
                } else {
                    // Above has at least as much room, so the window starts at the screen top and
                    // ends at the line top.
                    y = 0;
                    windowSizeHeight = yAboveCursor;
                }
            }

            this.setLocation(x, y);
            this.setSize(windowSizeWidth, windowSizeHeight);

            this.setVisible(true);

            // If index 0 was already selected, setSelectedIndex fires no event, so the explicit
            // call makes sure listeners hear about the new contents. They may be told twice.
            this.selectElementAtIndex(0);
            this.fireSelectionChanged();
        }
    }

    /**
     * Fuehrt ein Update der Liste im Fenster
     * durch, wenn zu aktuellen caret-Position noch Auswahlmoeglichkeiten bestehen. Sonst
     * wird das Fenster geschlossen. <br>
     * Diese Methode wird von #caretUpdate aufgerufen
     *
     * @see #caretUpdate(CaretEvent)
     * @see #openWindow()
     */
    private void updateWindow() {
        // The offset of the previous result is read before the model is replaced by updateList.
        int currentOffset = codeAssistListModel.getCodeAssistantResult().getOffset();

        this.updateList();

        // The window hides when nothing matches or when the completion now starts at another
        // offset, for example after the caret left the word. Otherwise it stays open with the new
        // list and keeps the old selection index.
        if (codeAssistListModel.getSize() == 0
                || codeAssistListModel.getCodeAssistantResult().getOffset() != currentOffset) {
            // The window is only hidden; no text is replaced.
            this.setVisible(false);
        } else {
            fireSelectionChanged();
        }
    }

    /**
     * Schliesst das Fenster. Bei gueltiger Auswahl wird das ausgewaehlte Element in
     * den Quelltext uebernommen.
     *
     * @param selectionOk gibt an, ob die Auswahl ein moeglicher Wert ist, der für den zu
     *                    vervollstaendigenden Code benutzt werden soll
     */
    private void closeWindow(boolean selectionOk) {
        // With selectionOk false or nothing selected, the window is just hidden.
        if (selectionOk && this.list.getSelectedIndex() >= 0) {
            CodeAssistantResult result = codeAssistListModel.getCodeAssistantResult();
            // The list index equals the choice index, because the model passes choices through in
            // order.
            SyntaxElement element = result.getChoice(this.list.getSelectedIndex());
            boolean shouldReplace = true;

            if (element instanceof CustomSyntaxElement) {
                // For a custom element the scope provider handles the choice, and its return value
                // decides whether the normal text replacement still happens.
                shouldReplace = this.scopeProvider.handleCustomChoice((CustomSyntaxElement) element);
            }

            if (shouldReplace) {
                try {
                    // Removes everything from the result offset to the selection end, that is the
                    // part already typed plus any selected text, then inserts the replacement.
                    // Example: offset 10 and selection end 13 remove three characters at 10 before
                    // the insertion.
                    this.codeTextComponent.getDocument().remove(result.getOffset(),
                            this.codeTextComponent.getSelectionEnd() - result.getOffset());
                    this.codeTextComponent.getDocument().insertString(result.getOffset(), element.getReplaceText(), null);
                } catch (BadLocationException e) {
                    // ungueltige Position ignorieren
                }
                // The caret and selection are set relative to the result offset even when the edit
                // failed above. The selection end is derived from the start just set, so these
                // three calls must stay in this order.
                this.codeTextComponent.setCaretPosition(result.getOffset() + element.getCaretPosition());
                this.codeTextComponent.setSelectionStart(result.getOffset() + element.getSelectionStart());
                this.codeTextComponent.setSelectionEnd(this.codeTextComponent.getSelectionStart() + element.getSelectionLength());
            }
        }

        // The window hides in every case, including when a caret update during the edit has
        // already hidden it.
        this.setVisible(false);
    }

    /**
     * Veraendert die Selektion um einen bestimmten Betrag.
     *
     * @param delta Betrag, um den die Selektion veraendert werden soll
     */
    private void changeSelectedElement(final int delta) {
        // A step at least as large as the list jumps to the last or first entry. Smaller steps
        // wrap around. Example: size 5, index 0, delta -1 gives -1 and then 4; index 4 with delta
        // 1 gives 5 and then 0.
        int listSize = this.codeAssistListModel.getSize();
        int selIndex;

        if (Math.abs(delta) >= listSize) {
            if (delta > 0) {
                selIndex = listSize - 1;
            } else {
                selIndex = 0;
            }
        } else {
            // With nothing selected, the index is -1, so Down leads to 0 and Up wraps to the last
            // entry.
            selIndex = this.list.getSelectedIndex() + delta;

            if (selIndex < 0) {
                // Umlauf wie beim Modulo-Operator
                selIndex = listSize + selIndex;
            } else if (selIndex >= listSize) {
                selIndex -= listSize;
            }
        }

        this.selectElementAtIndex(selIndex);
    }

    /**
     * Setzt die Selektion auf ein bestimmtes Element.
     *
     * @param index Index des zu selektierenden Element
     */
    private void selectElementAtIndex(int index) {
        this.list.setSelectedIndex(index);
        // Scrolls the list so the selected entry becomes visible.
        this.list.ensureIndexIsVisible(index);
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Ctrl+Space opens the window only while it is hidden and the editor is editable. A
        // write-protected EditableDocument also blocks it. The event is consumed only when the
        // window opens, so otherwise the editor still sees it. While the window is open,
        // Ctrl+Space does nothing.
        if (e.getKeyCode() == KeyEvent.VK_SPACE && e.isControlDown()) {
            // Strg+Leertaste oeffnet das Fenster
            if (!this.isShowing()) {
                boolean editable;

                if (this.codeTextComponent.isEditable()) {
                    Document doc = this.codeTextComponent.getDocument();

                    if (doc instanceof EditableDocument) {
                        editable = !((EditableDocument) doc).isWriteProtected();
                    } else {
                        editable = true;
                    }
                } else {
                    editable = false;
                }

                if (editable) {
                    this.openWindow();
                    e.consume();
                }
            }
        } else if (this.isShowing()) {
            switch (e.getKeyCode()) {
                case KeyEvent.VK_ENTER:
                    this.closeWindow(true);
                    e.consume();
                    break;

                case KeyEvent.VK_ESCAPE:
                    this.closeWindow(false);
                    e.consume();
                    break;

                case KeyEvent.VK_DOWN:
                    this.changeSelectedElement(1);
                    e.consume();
                    break;

                case KeyEvent.VK_END:
                case KeyEvent.VK_HOME:
                case KeyEvent.VK_PAGE_DOWN:
                case KeyEvent.VK_PAGE_UP:
                    // The list cannot receive keys itself because the window is not focusable. A
                    // copy of the event with the list as source lets the list's own key handling
                    // move the selection for these paging keys.
                    this.list.dispatchEvent(new KeyEvent(this.list, e.getID(), e.getWhen(), e.getModifiers(), e.getKeyCode(),
                            e.getKeyChar()));
                    e.consume();
                    break;

                case KeyEvent.VK_UP:
                    this.changeSelectedElement(-1);
                    e.consume();
                    break;
            }
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // nichts tun
    }

    @Override
    public void keyTyped(KeyEvent e) {
        // nichts tun
    }

    /**
     * Registered on the list. A single click only selects through the list's default handling; a
     * double click applies the entry.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            this.closeWindow(true);
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // nichts tun
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // nichts tun
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // nichts tun
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // nichts tun
    }

    /**
     * Hides the window without applying when the editor stops showing, for example when its
     * container is hidden.
     */
    @Override
    public void hierarchyChanged(HierarchyEvent e) {
        if (this.isShowing() && !this.codeTextComponent.isShowing()) {
            this.closeWindow(false);
        }
    }

    /**
     * Every caret change reruns the query while the window shows. That includes the caret changes
     * closeWindow makes while it edits the text, before its final hide.
     */
    @Override
    public void caretUpdate(CaretEvent e) {
        if (this.isShowing()) {
            this.updateWindow();
        }
    }

    /**
     * Model für Liste im Fenster.
     */
    private class CodeAssistantListModel extends AbstractListModel {
        private CodeAssistantResult result = null;

        public CodeAssistantListModel() {
            // Default-Konstruktor
        }

        /**
         * Setzt das Ergebnis für die Liste.
         *
         * @param result Ergebnis für Liste
         */
        public void setCodeAssistantResult(CodeAssistantResult result) {
            // The old size is read before the result is replaced, so the events describe the
            // difference. Example: 5 entries becoming 3 fire changed for 0–2 and removed for 3–4;
            // 2 becoming 6 fire changed for 0–1 and added for 2–5; 0 becoming 0 fires nothing.
            int oldSize = this.getSize();

            this.result = result;

            int newSize = this.getSize();

            int commonSize = Math.min(oldSize, newSize);

            if (commonSize > 0) {
                fireContentsChanged(this, 0, commonSize - 1);
            }

            if (oldSize > newSize) {
                fireIntervalRemoved(this, newSize, oldSize - 1);
            } else if (oldSize < newSize) {
                fireIntervalAdded(this, oldSize, newSize - 1);
            }
        }

        /**
         * Gibt das aktuelle Ergebnis zurueck.
         *
         * @return Ergebnis
         */
        public CodeAssistantResult getCodeAssistantResult() {
            return this.result;
        }

        @Override
        public int getSize() {
            return this.result != null ? this.result.getChoicesCount() : 0;
        }

        @Override
        public Object getElementAt(int index) {
            return this.result.getChoice(index);
        }
    }

    /**
     * Renderer für {@link SyntaxElement} in der Liste.
     */
    private class SyntaxCellRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList aList, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            // The superclass sets colors and focus state. Because the value is not an Icon, it
            // also clears the icon, so a type matched by no case below shows no icon instead of
            // one left over from an earlier cell.
            super.getListCellRendererComponent(aList, value, index, isSelected, cellHasFocus);

            if (value instanceof SyntaxElement) {
                SyntaxElement element = (SyntaxElement) value;
                // The list text comes from the element's toString, not from its replace text.
                this.setText(element.toString());

                // Icon auswaehlen
                switch (element.getType()) {
                    case SyntaxElement.TYPE_LOCAL_VAR:
                        this.setIcon(CodeAssistantWindow.localVarIcon);
                        break;

                    case SyntaxElement.TYPE_ABLAUF:
                        this.setIcon(CodeAssistantWindow.flowIcon);
                        break;

                    case SyntaxElement.TYPE_AUSPRAEGUNG:
                        this.setIcon(CodeAssistantWindow.categoryIcon);
                        break;

                    case SyntaxElement.TYPE_AUSPR_GRUPPE:
                        this.setIcon(CodeAssistantWindow.categoryGroupIcon);
                        break;

                    case SyntaxElement.TYPE_EIGENSCHAFT:
                        this.setIcon(CodeAssistantWindow.propertyIcon);
                        break;

                    case SyntaxElement.TYPE_FELD:
                        this.setIcon(CodeAssistantWindow.fieldIcon);
                        break;

                    case SyntaxElement.TYPE_FUNKTION:
                        this.setIcon(CodeAssistantWindow.functionIcon);
                        break;

                    case SyntaxElement.TYPE_FUNKTION_INTERN:
                        this.setIcon(CodeAssistantWindow.functionIntIcon);
                        break;

                    case SyntaxElement.TYPE_MATERIALREFERENZ:
                        this.setIcon(CodeAssistantWindow.materialRefIcon);
                        break;

                    case SyntaxElement.TYPE_PL_INITWERT:
                        this.setIcon(CodeAssistantWindow.initValueIcon);
                        break;

                    case SyntaxElement.TYPE_PL_PARAMETER:
                        this.setIcon(CodeAssistantWindow.paramIcon);
                        break;

                    case SyntaxElement.TYPE_PL_VARIABLE:
                        this.setIcon(CodeAssistantWindow.helpVarIcon);
                        break;

                    case SyntaxElement.TYPE_PRUEFUNG:
                        this.setIcon(CodeAssistantWindow.checkIcon);
                        break;

                    case SyntaxElement.TYPE_TB:
                        this.setIcon(CodeAssistantWindow.structIcon);
                        break;

                    case SyntaxElement.TYPE_KEYWORD:
                        this.setIcon(CodeAssistantWindow.keywordIcon);
                        break;

                    case SyntaxElement.TYPE_TEMPLATE:
                        this.setIcon(CodeAssistantWindow.templateIcon);
                        break;

                    case SyntaxElement.TYPE_DSB_FELD:
                        this.setIcon(CodeAssistantWindow.dsbFieldIcon);
                        break;

                    case SyntaxElement.TYPE_DSB_STRUKTUR:
                        this.setIcon(CodeAssistantWindow.dsbStructIcon);
                        break;

                    case SyntaxElement.TYPE_DSB_SATZART:
                        this.setIcon(CodeAssistantWindow.dsbSatzartIcon);
                        break;

                    case SyntaxElement.TYPE_SDF_FELD:
                        this.setIcon(CodeAssistantWindow.sdfFieldIcon);
                        break;

                    case SyntaxElement.TYPE_SDF_STRUKTUR:
                        this.setIcon(CodeAssistantWindow.sdfStructIcon);
                        break;

                    case SyntaxElement.TYPE_SDF_KONTEXTDATEN_FELD:
                        this.setIcon(CodeAssistantWindow.kontextdatenFieldIcon);
                        break;

                    case SyntaxElement.TYPE_SDF_KONTEXTDATEN_STRUKTUR:
                        this.setIcon(CodeAssistantWindow.kontextdatenStructIcon);
                        break;
                }
            }

            return this;
        }
    }

    /**
     * Klasse zum Anpassen der Fenstergroeße
     */
    private class WindowResizer extends JComponent implements MouseListener, MouseMotionListener {
        public static final int NORTH = 1;

        public static final int NORTH_EAST = 2;

        public static final int EAST = 3;

        public static final int SOUTH_EAST = 4;

        public static final int SOUTH = 5;

        public static final int SOUTH_WEST = 6;

        public static final int WEST = 7;

        public static final int NORTH_WEST = 8;

        /**
         * One of the eight constants above. The constructor derives the flags and the cursor from
         * it.
         */
        private int resizeType;

        private boolean horizontal = false;

        private boolean vertical = false;

        private boolean changeX = false;

        private boolean changeY = false;

        /**
         * Press point in the strip's own coordinates. It is null when no drag is active, and
         * mouseDragged then ignores events.
         */
        private Point start = null;

        /**
         * List selection saved at the press so the release can restore it. -1 means nothing was
         * selected.
         */
        private int selectedIndex = -1;

        /**
         * Erzeugt einen neuen {@link WindowResizer}
         *
         * @param resizeType Art des Resizers
         * @throws IllegalArgumentException wenn ungueltiger Type angegeben wurde
         * @see WindowResizer#NORTH
         * @see WindowResizer#NORTH_EAST
         * @see WindowResizer#EAST
         * @see WindowResizer#SOUTH_EAST
         * @see WindowResizer#SOUTH
         * @see WindowResizer#SOUTH_WEST
         * @see WindowResizer#WEST
         * @see WindowResizer#NORTH_WEST
         */
        public WindowResizer(int resizeType) {
            this.resizeType = resizeType;

            if (this.resizeType == WindowResizer.NORTH_WEST) {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
                this.horizontal = true;
                this.vertical = true;
                this.changeX = true;
                this.changeY = true;
            } else if (this.resizeType == WindowResizer.NORTH) {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
                this.vertical = true;
                this.changeY = true;
            } else if (this.resizeType == WindowResizer.NORTH_EAST) {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
                this.horizontal = true;
                this.vertical = true;
                this.changeY = true;
            } else if (this.resizeType == WindowResizer.EAST) {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                this.horizontal = true;
            } else if (this.resizeType == WindowResizer.SOUTH_EAST) {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                this.horizontal = true;
                this.vertical = true;
            } else if (this.resizeType == WindowResizer.SOUTH) {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
                this.vertical = true;
            } else if (this.resizeType == WindowResizer.SOUTH_WEST) {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
                this.horizontal = true;
                this.vertical = true;
                this.changeX = true;
            } else if (this.resizeType == WindowResizer.WEST) {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
                this.horizontal = true;
                this.changeX = true;
            } else {
                throw new IllegalArgumentException("Ungueltiger Typ: " + this.resizeType);
            }

            this.setOpaque(false);
            // The strip is 2 pixels thick in each direction it resizes and 0 in the other. The
            // BorderLayout stretches it along its edge.
            this.setPreferredSize(new Dimension(this.horizontal ? 2 : 0, this.vertical ? 2 : 0));
            this.addMouseListener(this);
            this.addMouseMotionListener(this);
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // nichts tun
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            // nichts tun
        }

        @Override
        public void mouseExited(MouseEvent e) {
            // nichts tun
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            // nichts tun
        }

        @Override
        public void mousePressed(MouseEvent e) {
            this.start = e.getPoint();
            // Clearing the selection notifies the selection listeners of an empty selection; the
            // release restores it and notifies them again.
            this.selectedIndex = CodeAssistantWindow.this.list.getSelectedIndex();

            // Selektion waehrend der Groessenaenderung aufheben, wird beim Loslassen wiederhergestellt
            CodeAssistantWindow.this.list.clearSelection();
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // Nothing is restored if nothing was selected or the window was hidden during the
            // drag.
            if (this.selectedIndex != -1 && CodeAssistantWindow.this.isVisible()) {
                CodeAssistantWindow.this.list.setSelectedIndex(this.selectedIndex);
            }

            this.selectedIndex = -1;
            this.start = null;
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (this.start != null) {
                // Mindestgroesse des Fensters einhalten
                Point end = e.getPoint();
                Dimension size = CodeAssistantWindow.this.getSize();
                int width;
                int height;

                // Dragging the right edge right grows the width. Dragging the left edge right
                // (changeX) shrinks it. Both results are clamped to MIN_WIDTH.
                if (!this.changeX) {
                    width = Math.max(size.width + (this.horizontal ? end.x - this.start.x : 0),
                            CodeAssistantWindow.MIN_WIDTH);
                } else {
                    width = Math.max(size.width - (this.horizontal ? end.x - this.start.x : 0),
                            CodeAssistantWindow.MIN_WIDTH);
                }

                // Same rule for the height: the bottom edge adds the movement, the top edge
                // (changeY) subtracts it, and the result is clamped to MIN_HEIGHT.
                if (!this.changeY) {
                    height = Math.max(size.height + (this.vertical ? end.y - this.start.y : 0),
                            CodeAssistantWindow.MIN_HEIGHT);
                } else {
                    height = Math.max(size.height - (this.vertical ? end.y - this.start.y : 0),
                            CodeAssistantWindow.MIN_HEIGHT);
                }

                // Shifts the window by the actual size change, so the clamped minimum also limits
                // the shift. Example: width 160 on a west strip dragged 30 right gives max(130,
                // 150) = 150, so x moves only 10 and the right edge stays put.
                if (this.changeX || this.changeY) {
                    int deltaX = size.width - width;
                    int deltaY = size.height - height;
                    int x = this.changeX ? CodeAssistantWindow.this.getLocation().x + deltaX
                            : CodeAssistantWindow.this.getLocation().x;
                    int y = this.changeY ? CodeAssistantWindow.this.getLocation().y + deltaY
                            : CodeAssistantWindow.this.getLocation().y;

                    CodeAssistantWindow.this.setLocation(x, y);
                }

                CodeAssistantWindow.this.setSize(width, height);

                // The size is stored on every drag step, and openWindow uses it the next time the
                // window opens.
                SettingsProvider sp = SettingsProvider.getInstance();
                sp.setCodeAssistantWindowSize(width, height);
            }
        }
    }
}
