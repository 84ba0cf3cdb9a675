/*
 * Shows a PLCodeEditor in a modal dialog sized to the screen minus its insets, then hands back the
 * editor's text and caret position. showFullScrean creates a new editor on each call, registers
 * the dialog as its minimize listener, loads the text and scope, sizes the dialog and shows it;
 * because the dialog is modal, setVisible(true) blocks until the dialog is hidden. It is hidden
 * either by the window's close button or by the minimize action, which also unregisters the
 * listener. getText, getCaretPosition and destroy use the editor from showFullScrean, so that call
 * must come first.
 */
package de.welmetia.pleditor.ui.editor;

import de.welmetia.pleditor.generator.codeassist.ui.ScopeProvider;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class FullScreanDialog extends JDialog implements ActionListener {

    private static final long serialVersionUID = 1L;

    private PLCodeEditor editor = null;
    

    public FullScreanDialog(JFrame frame){
        super(frame);
    }

    public FullScreanDialog(JDialog owner) {
        super(owner);
    }

    public FullScreanDialog() {
        super();
    }

    public void showFullScrean(PLCodeEditorConfig config, boolean editable, String initialText, ScopeProvider scopeProvider, String title) {

        editor = new PLCodeEditor(config, true);
        editor.addMinimizeActionListener(this);
        editor.setEditable(editable);
        editor.setText(initialText);
        add(editor);
        // Set after add, so the assistant windows belong to this dialog.
        if (scopeProvider != null) {
            editor.setScopeProvider(scopeProvider);
        }
        
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                setVisible(false);
            }
        });
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration());
        // Screen insets such as a taskbar are subtracted; for example, a 1920x1080 screen with a
        // 40 pixel bottom bar yields 1920x1040.
        int width = (int) (screenSize.getWidth() - (insets.left + insets.right));
        int height = (int) (screenSize.getHeight() - (insets.top + insets.bottom));
        setSize(width, height);
        setTitle(title != null ? title : "");
        setModal(true);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {
        editor.removeMinimizeActionListener(this);
        setVisible(false);
    }
    
    public void destroy(){
        editor.destroy();
    }

    public String getText() {
        return editor.getText();
    }
    
    public int getCaretPosition(){
        return editor.getTextComponent().getCaretPosition();
    }

}
