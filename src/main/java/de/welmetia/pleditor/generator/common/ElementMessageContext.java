package de.welmetia.pleditor.generator.common;

/**
 * Kontext eines Elements, wahlweise mit umgebendem Element und Zusatzhinweis.
 * Elementtypen: 1 Pruefung, 2 Ablauf, 3 Testfunktion, 4 Funktion, 5 Merkmal, 6 Themenbereich,
 * 11 Mapping (Quellregel), 12 Mapping (Zielregel). Die Codegenerierung behandelt 1 und 5 als Pruefungen.
 */
public class ElementMessageContext implements MessageContextInterface {

    private int type;
    private String id;
    private String name;
    private String hint = null;
    private int parentType = 0;
    private String parentId = null;
    private String parentName = null;

    public ElementMessageContext(int type, String id, String name) {
        this.type = type;
        this.id = id;
        this.name = name;
    }

    /**
     * @param hint Zusatzhinweis, z.B. "(Fehlertext kurz)"; null fuer keinen.
     */
    public ElementMessageContext(int type, String id, String name, String hint) {
        this(type, id, name);
        this.hint = hint;
    }

    public ElementMessageContext(int type, String id, String name, int parentType, String parentId, String parentName) {
        this(type, id, name);
        this.parentType = parentType;
        this.parentId = parentId;
        this.parentName = parentName;
    }

    public int getElementType() {
        return type;
    }

    /**
     * "<Typ> <Name>[ (<Typ> <Name>)][ <Hinweis>]"; ohne Name steht die Id.
     */
    public String toString() {
        StringBuffer text = new StringBuffer(typName(type)).append(' ').append(name != null ? name : id);
        if (parentType != 0) {
            text.append(" (").append(typName(parentType)).append(' ').append(parentName != null ? parentName : parentId).append(')');
        }
        if (hint != null) {
            text.append(' ').append(hint);
        }
        return text.toString();
    }

    private static String typName(int type) {
        switch (type) {
        case 1: return "Prüfung";
        case 2: return "Ablauf";
        case 3: return "Testfunktion";
        case 4: return "Funktion";
        case 5: return "Merkmal";
        case 6: return "Themenbereich";
        case 11:
        case 12: return "Mapping";
        default: return "Element";
        }
    }
}
