package de.welmetia.pleditor.generator.parser.speclanguage;
import java_cup.runtime.lr_parser;

public class Parser extends lr_parser {

  /**Default constructor.*/
  public Parser() {super();}
  
  /**Constructor with scanner.*/
  public Parser(java_cup.runtime.Scanner s) {super(s);}

  /**
   * Production table, unpacked from its encoded string form.
   */
  protected static final short[][] _production_table = unpackFromStrings(new String[] {""});

  /**
   * Access to production table.
   * 
   * @see java_cup.runtime.lr_parser#production_table()
   */
  public short[][] production_table() {
    return _production_table;
  }
  
}
