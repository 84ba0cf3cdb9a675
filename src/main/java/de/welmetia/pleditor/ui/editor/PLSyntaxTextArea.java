/*
 * A text area whose painting is done by a PLSyntaxTextAreaUI delegate, registered under this
 * class's own UI class id, with all colours taken from the SettingsProvider. The constructor
 * applies the colour profile once. loadColorProfile reapplies the foreground, caret, background
 * and the delegate's syntax colours for each category, then repaints.
 */
package de.welmetia.pleditor.ui.editor;

import de.welmetia.pleditor.generator.parser.speclanguage.ui.PLSyntaxTextAreaUI;
import de.welmetia.pleditor.ui.settings.SettingsProvider;

import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.text.Document;

public class PLSyntaxTextArea extends JTextArea {

    
    /**
     * UIManager key that ties this component to its delegate; the static block and getUIClassID
     * must both use it.
     */
    private static final String PL_SYNTAX_TEXT_AREA_UICLASSID="PLSyntaxTextAreaUIClassID";
    
    
	static {
	      // Registers the UI class before any instance exists, because the JTextArea constructor
	      // already asks UIManager for the delegate. If the class cannot be loaded, class
	      // initialisation fails with NoClassDefFoundError.
	      // This key must equal the one getUIClassID returns, or UIManager finds no delegate.
	      UIManager.put(PLSyntaxTextArea.PL_SYNTAX_TEXT_AREA_UICLASSID ,PLSyntaxTextAreaUI.class.getName());
	  }

    public PLSyntaxTextArea() {
        super();
        loadColorProfile();
    }

    
    /**
     * Colours reflect the settings and editability only at call time, so call this again after the
     * colour settings, the document or the editable flag change. Example: an editable area holding
     * a write-protected EditableDocument gets disabledbackground.color, while any other document
     * type counts as editable.
     */
    public void loadColorProfile() {
        
        setForeground(SettingsProvider.getInstance().getColor("text.color"));
        boolean editable;
        if (isEditable()) {
            Document document = getDocument();
            if (document instanceof EditableDocument) {
                editable = !((EditableDocument) document).isWriteProtected();
            } else {
                editable = true;
            }
        } else {
            editable = false;
        }
        if (editable) {
            setBackground(SettingsProvider.getInstance().getColor("background.color"));
        } else {
            setBackground(SettingsProvider.getInstance().getColor("disabledbackground.color"));
        }
        setCaretColor(SettingsProvider.getInstance().getColor("text.color"));
        // The cast assumes the registered delegate is installed; after setUI with another delegate
        // type it throws ClassCastException.
        PLSyntaxTextAreaUI areaUI=(PLSyntaxTextAreaUI)getUI();
        areaUI.setDefaultColor(SettingsProvider.getInstance().getColor("text.color"));
        areaUI.setCommentColor(SettingsProvider.getInstance().getColor("comment.color"));
        areaUI.setStringColor(SettingsProvider.getInstance().getColor("string.color"));
        areaUI.setKeywordColor(SettingsProvider.getInstance().getColor("keyword.color"));
        areaUI.setOperatorKeywordColor(SettingsProvider.getInstance().getColor("operator.keyword.color"));
        areaUI.setOperatorSymbolColor(SettingsProvider.getInstance().getColor("operator.symbol.color"));
        areaUI.setMiscSymbolColor(SettingsProvider.getInstance().getColor("misc.symbol.color"));
        areaUI.setNumberColor(SettingsProvider.getInstance().getColor("number.color"));
        repaint();
        
        
    }


	@Override
	public String getUIClassID() {
		return PLSyntaxTextArea.PL_SYNTAX_TEXT_AREA_UICLASSID;
	}
}
