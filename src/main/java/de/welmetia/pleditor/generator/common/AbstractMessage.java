package de.welmetia.pleditor.generator.common;

/**
 * Meldung mit Text, Position und Kontext. Zeile und Spalte -1 bedeuten unbekannt, der Kontext
 * darf null sein.
 */
public abstract class AbstractMessage {

    private MessageContextInterface context;
    private String message;
    private int line;
    private int column;

    protected AbstractMessage(MessageContextInterface context, String message, int line, int column) {
        this.context = context;
        this.message = message;
        this.line = line;
        this.column = column;
    }

    protected AbstractMessage(String message, int line, int column) {
        this(null, message, line, column);
    }

    /**
     * Zeile der Meldung, -1 wenn unbekannt.
     */
    public int getLine() {
        return line;
    }

    /**
     * "[<Kontext>: ]<Text>[ (Zeile z, Spalte s)]"
     */
    public String toString() {
        StringBuffer text = new StringBuffer();
        if (context != null) {
            text.append(context.toString()).append(": ");
        }
        text.append(message);
        if (line >= 0) {
            text.append(" (Zeile ").append(line).append(", Spalte ").append(column).append(')');
        }
        return text.toString();
    }

    /**
     * Wie toString(), mit maskierten HTML-Sonderzeichen.
     */
    public String toStringHTML() {
        return toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
