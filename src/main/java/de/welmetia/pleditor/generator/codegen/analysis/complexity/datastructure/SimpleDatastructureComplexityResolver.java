/*
 * Resolves datastructure complexity by treating every merkmal as VARCHAR of length 255, so each
 * merkmal counts 256 bytes. Its sub resolvers are of the same class and share the resolved list
 * passed to them.
 */
package de.welmetia.pleditor.generator.codegen.analysis.complexity.datastructure;

import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;

import java.sql.Types;
import java.util.List;

public class SimpleDatastructureComplexityResolver extends AbstractDatastructureComplexityResolver {
  
  public SimpleDatastructureComplexityResolver() {
    super();
  }
  
  public SimpleDatastructureComplexityResolver(List calculatedElements) {
    super(calculatedElements);
  }

  protected int getVarcharSize(MetaMerkmal merkmal) {
    return 255;
  }

  protected int getSqlType(MetaMerkmal merkmal) {
    return Types.VARCHAR;
  }

  protected AbstractDatastructureComplexityResolver createSubResolver(List calculatedElements) {
    return new SimpleDatastructureComplexityResolver(calculatedElements);
  }
  
}
