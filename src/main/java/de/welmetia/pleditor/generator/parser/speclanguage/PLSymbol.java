package de.welmetia.pleditor.generator.parser.speclanguage;

import java_cup.runtime.Symbol;

/**
 * Eine Erweiterung der Klasse Symbol, um auch die End-Zeilen- und
 * Spaltennummer speichern zu k&ouml;nnen (das originale Symbol
 * hat nur die Startzeile und -spalte des Wertes (Token) gespeichert).
 */
public class PLSymbol extends Symbol {

    /**
     * End coordinates of the token; -1 when not given.
     */
    public int endright;
    public int endleft;
        
    /**
     * @param type
     * @param l
     * @param r
     * @param endline
     * @param endrow
     * @param object
     */
    public PLSymbol(int type, int l, int r, int endline, int endrow, Object object) {
        // Every constructor ends in PLSymbol(int), which first sets all positions to -1. Later
        // assignments overwrite them.
        this(type, l, r, object);
        endleft = endline;
        endright = endrow;
    }

    public PLSymbol(int id, int l, int r, Object o) {
        this(id);
        left = l;
        right = r;
        value = o;
    }

    /**
     * @param id
     * @param o
     */
    public PLSymbol(int id, Object o) {
        // -1 marks an unknown position.
        this(id, -1, -1, o);
    }

    /**
     * @param id
     * @param l
     * @param r
     */
    public PLSymbol(int id, int l, int r) {
        this(id, l, r, null);
    }
    
    /**
     * @param sym_num
     */
    public PLSymbol(int sym_num) {
        super(sym_num);
        
        left = -1;
        right = -1;
        endleft = -1;
        endright = -1;
        value = null;
    }
    
    
}
