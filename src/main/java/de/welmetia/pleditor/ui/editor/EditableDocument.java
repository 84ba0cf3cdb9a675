package de.welmetia.pleditor.ui.editor;

import de.welmetia.pleditor.ui.settings.SettingsProvider;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Strategy to insert and delete text. Complete write lock if {@link #isWriteProtected()} returns
 * <code>true</code>.
 * 
 */
public class EditableDocument extends PlainDocument {

    private static final long serialVersionUID = -7710169639685736146L;

    /** State allowing to protect this document completely from inserting and removing text. */
    private boolean writeProtected = false;
    /** State un-/setting support for replacing tabs for spaces. */
    private boolean insertSpacesForTabs = true;
    /** String consisting of the selected number of spaces to be inserted instead of a tab. */
    private String spacesStr = null;

    /**
     * Changes the state of this document to protect it from changing it's text. Until
     * <code>writeProtect</code> is set to <code>false</code>, only reading the document is
     * supported.
     * 
     * @param writeProtect
     *            <code>true</code> locks this document's content.
     */
    public void setWriteProtected(boolean writeProtect) {
        this.writeProtected = writeProtect;
    }

    /**
     * @return <code>true</code> if we cannot insert and remove text.
     */
    public boolean isWriteProtected() {
        return writeProtected;
    }

    /**
     * Changes the state if spaces will be inserted for tabs. Note, that tabs already inserted to the
     * document's text, doesn't change. Only the input of text changes.
     *
     * @param insertSpacesForTabs
     *            if <code>false</code> tabs as inserted as is.
     */
    public void setInsertSpacesForTabs(boolean insertSpacesForTabs) {
        this.insertSpacesForTabs = insertSpacesForTabs;
    }

    /**
     * @return <code>true</code> if tab characters are replaced with spaces before the text is
     *         inserted to this document's text.
     */
    public boolean isInsertSpacesForTabs() {
        return insertSpacesForTabs;
    }

    /**
     * Inserts a string of content. Before inserting it also replaces tabs for spaces depending on
     * the user's indent setting.
     */
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        // While write-protected, the insert is dropped silently and no exception is thrown.
        if (!writeProtected) {
            if (insertSpacesForTabs) {
                // Tabs are replaced before the text reaches the document, so the stored offsets
                // count the spaces.
                str = replaceTabsForSpaces(str);
            }
            super.insertString(offs, str, a);
        }
    }

    public void remove(int offs, int len) throws BadLocationException {
        // While write-protected, removal is ignored silently.
        if (!writeProtected) {
            super.remove(offs, len);
        }
    }

    /**
     * Replaces any occurrence of <code>\t</code> with spaces as defined in user's properties. If
     * the configured number of spaces is less than 1, 3 spaces are used by default.
     *
     * @param string
     * @return a string that has no tabs any longer.
     */
    private String replaceTabsForSpaces(String string) {

        // Text without a tab is returned as the same instance, and null is returned as null.
        String result = string;
        if (string != null) {
            StringBuffer buffer = null;
            String replacement = getSpaceStr();
            char check;

            int len = string.length();
            for (int i = 0; i < len; i++) {
                check = string.charAt(i);
                if (check == '\t') {
                    // The buffer is only created at the first tab, and the characters before it
                    // are copied in then. For example, with 3 spaces, "a\tb" becomes "a   b",
                    // which has length 5.
                    if (buffer == null) {
                        buffer = new StringBuffer(string.length() + 12);
                        if (i > 0) {
                            for (int j = 0; j < i; j++) {
                                buffer.append(string.charAt(j));
                            }
                        }
                    }
                    buffer.append(replacement);
                } else if (buffer != null) {
                    buffer.append(check);
                }
            }

            if (buffer != null) {
                result = buffer.toString();
            }
        }
        return result;
    }

    /**
     * Returns new or already built spaces String of the length currently configured in the
     * settings.
     *
     * @return a String that consists of equivalent spaces.
     */
    private String getSpaceStr() {

        // ensure minimal space length, default to 3
        int indentSpaces = SettingsProvider.getInstance().getIndentSpaces();
        if (indentSpaces < 1) {
            indentSpaces = 3;
        }

        // The cached string is only rebuilt when the configured width differs from its length.
        if (spacesStr == null || spacesStr.length() != indentSpaces) {
            StringBuffer buf = new StringBuffer(indentSpaces);
            for (int i = 0; i < indentSpaces; i++) {
                buf.append(" ");
            }
            spacesStr = buf.toString();
        }
        return spacesStr;
    }

}
