/*
 * Supplies the SQL type codes, varchar sizes, extra data fields and relation column type that
 * DatastructureComplexityResolver sizes with. It also supplies the themenbereich to measure in
 * place of a plausibilisierung's root.
 */
package de.welmetia.pleditor.generator.codegen.analysis.complexity.datastructure.deleted;

import de.welmetia.pleditor.generator.codegen.analysis.complexity.datastructure.DataField;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;

public interface DatastructureGeneratorIfc {
  
	public int getSqlType(MetaMerkmal merkmal);
	
	public int getSqlTypeForRelation();
	
	public int getVarcharSize(MetaMerkmal merkmal);
	
  public DataField[] getInitialDataFields();
  
  public DataField[] getAdditionalDataFields();
  
  public DataField[] getAdditionalMainDataFields();
  
  public MetaCustomThemenbereich getThemenbereichForDatastructureGeneration(MetaCustomThemenbereich tbToDatastructureize);
	
}
