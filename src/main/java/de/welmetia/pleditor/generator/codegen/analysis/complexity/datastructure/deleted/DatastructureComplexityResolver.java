/*
 * Computes a byte estimate per element, like the datastructure resolver, but takes SQL types,
 * varchar sizes and extra columns from a DatastructureGeneratorIfc. Results go mainly into
 * functional complexity and frequency, and merkmale also get datastructure complexity. Each
 * themenbereich adds the sizes of the generator's initial and additional data fields, plus a
 * relation column for every field that points to a themenbereich. Only the root themenbereich also
 * adds the main data fields. A plausibilisierung is measured through the themenbereich the
 * generator returns for its root. Nested themenbereiche go to sub resolvers that share the
 * resolved list.
 */
package de.welmetia.pleditor.generator.codegen.analysis.complexity.datastructure.deleted;

import de.welmetia.pleditor.generator.codegen.analysis.complexity.datastructure.DataField;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DatastructureComplexityResolver {
  
  public static final double DEFAULT_FREQUENCY_FOR_NDIMENSION = 100.0;

  private List resolvedElements;
  /**
   * Also passed unchanged to every sub resolver, so nested themenbereiche are sized by the same
   * rules.
   */
  private DatastructureGeneratorIfc datastructureGeneratorIfc;

  
  public DatastructureComplexityResolver(DatastructureGeneratorIfc datastructureGeneratorIfc) {
    this(datastructureGeneratorIfc, new ArrayList());
  }
  
  public DatastructureComplexityResolver(DatastructureGeneratorIfc datastructureGeneratorIfc, List calculatedElements) {
    this.datastructureGeneratorIfc = datastructureGeneratorIfc;
    this.resolvedElements = calculatedElements;
  }
  
  public void resolveComplexity(final MetaCustomPlausibilisierung plausi) {
    final Resolver resolver = new Resolver();
    plausi.accept(resolver);
  }
  
  /**
   * The flag decides whether the first themenbereich this visitor handles also counts the main
   * data fields.
   */
  public void resolveComplexity(MetaThemenbereich themenbereich, boolean rootThemenbereich) {
    final Resolver resolver = new Resolver();
    resolver.rootTB = rootThemenbereich;
    themenbereich.accept(resolver);
  }
  
  private class Resolver extends AbstractElementVisitor {

    /**
     * Byte sums of the generator's data field arrays, computed once per Resolver. A null array
     * contributes 0. Field types are sized with a null merkmal, so a VARCHAR data field reaches
     * getVarcharSize with null.
     */
    private int initialDataFieldsLength = 0;
    private int additionalDataFieldsLength = 0;
    private int additionalMainDataFieldsLength = 0;
    
    /**
     * Consumed by the first themenbereich this visitor resolves and then reset, so later
     * themenbereiche in the same visitor skip the main data fields.
     */
    private boolean rootTB = false;
    
    private Resolver() {
      
      initialDataFieldsLength = 0;
      DataField[] initialDataFields = datastructureGeneratorIfc.getInitialDataFields();
      for (int i = 0; (initialDataFields != null && i < initialDataFields.length); i++) {
        initialDataFieldsLength += getSqlStorage(initialDataFields[i].getSqlType(), null, datastructureGeneratorIfc);
      }

      DataField[] additionalDataFields = datastructureGeneratorIfc.getAdditionalDataFields();
      for (int i = 0; (additionalDataFields != null && i < additionalDataFields.length); i++) {
        additionalDataFieldsLength += getSqlStorage(additionalDataFields[i].getSqlType(), null, datastructureGeneratorIfc);
      }
      
      DataField[] additionalMainDataFields = datastructureGeneratorIfc.getAdditionalMainDataFields();
      for (int i = 0; (additionalMainDataFields != null && i < additionalMainDataFields.length); i++) {
        additionalMainDataFieldsLength += getSqlStorage(additionalMainDataFields[i].getSqlType(), null, datastructureGeneratorIfc);
      }

    }
    
    public void visitPlausibilisierung(MetaPlausibilisierung anObject) {
      // The generator may substitute another themenbereich for the plausibilisierung's root; that
      // one is visited as the root.
      MetaCustomThemenbereich originalTB = (MetaCustomThemenbereich)((MetaCustomPlausibilisierung)anObject).rootThemenbereich(); 
      MetaCustomThemenbereich tb = datastructureGeneratorIfc.getThemenbereichForDatastructureGeneration(originalTB);
      rootTB = true;
      tb.accept(this);
    }
    
    public void visitMerkmal(MetaMerkmal anObject) {
      if (isNotResolved(anObject)) {
        MetaCustomMerkmal merkmal = (MetaCustomMerkmal)anObject;
        // Functional complexity is cleared before the merkmal is marked resolved, then both values
        // are set to the same byte count.
        merkmal.setFunctionalComplexity(null);
        resolvedElements.add(merkmal);
        
        int byteAnzahl = getSpeicherbedarf(anObject, datastructureGeneratorIfc);
        merkmal.setDatastructureComplexity(new Double(byteAnzahl));
        merkmal.setFunctionalComplexity(new Double(byteAnzahl));
      }
    }

    public void visitThemenbereich(MetaThemenbereich anObject) {
      if (isNotResolved(anObject)) {
        
        resolvedElements.add(anObject);
        // Provisional value, read by fields that refer back to this themenbereich.
        anObject.setFunctionalComplexity(new Double(0.0));
        double size = 0;
        
        // For example, with initial fields of 8 and 8 bytes, one additional field of 8 and a main
        // field of 256, the root themenbereich starts at 280 and every other one at 24.
        size += initialDataFieldsLength;
        size += additionalDataFieldsLength;
        if (rootTB) {
          size += additionalMainDataFieldsLength;
          rootTB = false;
        }
        
        Iterator it = anObject.getFelder();
        while (it != null && it.hasNext()) {
          MetaCustomTBFeld field = (MetaCustomTBFeld)it.next();
          field.accept(this);
          size += field.getFunctionalComplexity();
          
          // The relation column is added once per such field, independent of the field's
          // frequency.
          if (field.getKlasse() instanceof MetaThemenbereich) {
            size += getSqlStorage(datastructureGeneratorIfc.getSqlTypeForRelation(), null, datastructureGeneratorIfc);  
          }
          
        }
        
        anObject.setFunctionalComplexity(new Double(size));
        
      }
    }

    public void visitTBFeld(MetaTBFeld anObject) {
      MetaCustomTBFeld field = (MetaCustomTBFeld)anObject;
      
      if (isNotResolved(field.getKlasse())) {
        if (field.getKlasse() instanceof MetaThemenbereich) {
          // The sub resolver shares the list of elements this resolver has already resolved.
          DatastructureComplexityResolver subResolver = new DatastructureComplexityResolver(datastructureGeneratorIfc, resolvedElements);
          subResolver.resolveComplexity((MetaThemenbereich)field.getKlasse(), false);
        }
        else {
          field.getKlasse().accept(this);  
        }  
      }
      
      if (field.getListe()) {
        int[] dimensions = field.dimensions();
        if (!isNDimensional(dimensions)) {
          double frequency = 0.0;
          for (int i = 0; i < dimensions.length; ++i) {
            if (i == 0) {
              frequency = dimensions[i];
            }
            else {
              frequency = frequency * dimensions[i];
            }
          }
          anObject.setFunctionalFrequency(new Double(frequency));
        }
        else if (anObject.getFunctionalFrequency() == null) {
          anObject.setFunctionalFrequency(new Double(DEFAULT_FREQUENCY_FOR_NDIMENSION));
        }
      }
      else {
        anObject.setFunctionalFrequency(new Double(1.0));
      }
      
      // Reads the target's functional complexity, which the branch above has set unless the target
      // was already resolved. For example, a target of 500 bytes in a field with frequency 3 gives
      // 1500.
      double complexity = field.getKlasse().getFunctionalComplexity();
      complexity = complexity * anObject.getFunctionalFrequency();
      anObject.setFunctionalComplexity(new Double(complexity));
    }
    
    private int getSpeicherbedarf(MetaMerkmal merkmal, DatastructureGeneratorIfc converter) {
      int sqlDataType = converter.getSqlType(merkmal);
      return getSqlStorage(sqlDataType, merkmal, converter);
    }
    
    // Storage size in bytes for the given SQL type, throws if the type is unknown
    private int getSqlStorage(int sqlDataType, MetaMerkmal merkmal, DatastructureGeneratorIfc converter) {
      int result;
      switch (sqlDataType) {
        case Types.BIGINT: result = 8; break;
        case Types.BIT     : result = 8 ; break;
        case Types.DOUBLE  : result = 8 ; break;
        // The merkmal is null when sizing data fields or the relation type, and it still goes to
        // the converter.
        case Types.VARCHAR : result = ( 1 + converter.getVarcharSize(merkmal)); break;
        case Types.LONGVARCHAR : result = 12; break;
        default: {
          throw new IllegalArgumentException("Unbekannter Felddaten-Typ!");
        }
      }
      return result;
    }

    
  }
  
  
  /**
   * Linear scan of the shared list, using equals.
   */
  private boolean isNotResolved(Object obj) {
    return !resolvedElements.contains(obj);
  }

  
  /**
   * True as soon as one entry is negative. An empty array yields false.
   */
  public static boolean isNDimensional(int[] dimensions) {
    boolean nDimensional = false;

    for (int i = 0; i < dimensions.length; i++) {
      if(dimensions[i] < 0) {
        nDimensional = true;
        break;
      }
    }
    
    return nDimensional;    
  }
  
  
}
