package de.welmetia.pleditor.generator.codegen.analysis.complexity.datastructure;

/**
 * Ein Feld einer generierten Datenstruktur, dessen Speicherbedarf ueber seinen SQL-Typ ermittelt
 * wird.
 */
public interface DataField {

  /**
   * @return SQL-Typ des Feldes (<code>java.sql.Types</code>)
   */
  public int getSqlType();
}
