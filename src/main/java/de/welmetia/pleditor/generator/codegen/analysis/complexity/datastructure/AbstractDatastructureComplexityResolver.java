/*
 * Estimates how many bytes a plausibilisierung's data needs by walking its meta model with a
 * visitor. Each merkmal gets the storage size of the SQL type a subclass picks for it. Each field
 * gets its target's size times a frequency taken from its dimensions. Each themenbereich gets the
 * sum of its fields. Results are written onto the meta objects as datastructure complexity and
 * frequency. One list of resolved elements prevents repeated work and endless recursion, and it is
 * handed by reference to the sub resolvers that createSubResolver builds for nested
 * themenbereiche.
 */
package de.welmetia.pleditor.generator.codegen.analysis.complexity.datastructure;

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

public abstract class AbstractDatastructureComplexityResolver {
  
  /**
   * Frequency given to a list field that has a negative dimension, but only when that field has no
   * frequency set yet.
   */
  public static final double DEFAULT_FREQUENCY_FOR_NDIMENSION = 100.0;

  /**
   * Elements already handled, checked with List.contains. The constructor stores the list as
   * given, so a resolver built with another resolver's list shares its progress.
   */
  private List resolvedElements;

  /**
   * Subclass hooks: a java.sql.Types code and a varchar length for a merkmal, plus a factory for
   * sub resolvers that must keep the list it receives.
   */
  protected abstract int getSqlType(MetaMerkmal merkmal);
  protected abstract int getVarcharSize(MetaMerkmal merkmal);
  protected abstract AbstractDatastructureComplexityResolver createSubResolver(List calculatedElements);
  
  
  public AbstractDatastructureComplexityResolver() {
    this(new ArrayList());
  }
  
  public AbstractDatastructureComplexityResolver(List calculatedElements) {
    this.resolvedElements = calculatedElements;
  }
  
  public void resolveComplexity(final MetaCustomPlausibilisierung plausi) {
    final Resolver resolver = new Resolver();
    plausi.accept(resolver);
  }
  
  public void resolveComplexity(MetaThemenbereich themenbereich, boolean rootThemenbereich) {
    final Resolver resolver = new Resolver();
    themenbereich.accept(resolver);
  }
  
  /**
   * Inner visitor, so it reads and extends the enclosing resolver's resolvedElements and calls its
   * hooks.
   */
  private class Resolver extends AbstractElementVisitor {
    
    public void visitPlausibilisierung(MetaPlausibilisierung anObject) {
      visitElements(anObject.getThemenbereiche());
    }
    
    public void visitMerkmal(MetaMerkmal anObject) {
      if (isNotResolved(anObject)) {
        MetaCustomMerkmal merkmal = (MetaCustomMerkmal)anObject;
        merkmal.setDatastructureComplexity(null);
        resolvedElements.add(merkmal);
        
        // For example, a VARCHAR merkmal whose varchar size is 255 is stored as 256.
        int byteAnzahl = getSpeicherbedarf(anObject);
        merkmal.setDatastructureComplexity(new Double(byteAnzahl));
      }
    }

    public void visitThemenbereich(MetaThemenbereich anObject) {
      // The themenbereich is marked resolved before its fields are visited, so a field that leads
      // back to it reads the provisional 0.0 instead of recursing.
      if (isNotResolved(anObject)) {
        resolvedElements.add(anObject);
        // Provisional value, read by fields that refer back to this themenbereich.
        ((MetaCustomThemenbereich)anObject).setDatastructureComplexity(new Double(0.0));
        double size = 0;
        
        Iterator it = anObject.getFelder();
        // A null or empty field iterator leaves the size at 0.
        while (it != null && it.hasNext()) {
          MetaCustomTBFeld field = (MetaCustomTBFeld)it.next();
          field.accept(this);
          size += field.getDatastructureComplexity();
        }
        
        ((MetaCustomThemenbereich)anObject).setDatastructureComplexity(new Double(size));
      }
    }

    public void visitTBFeld(MetaTBFeld anObject) {
      MetaCustomTBFeld field = (MetaCustomTBFeld)anObject;
      
      // An unresolved themenbereich target goes to a sub resolver sharing resolvedElements, and
      // any other unresolved target is visited here. An already resolved target is only read
      // below.
      if (isNotResolved(field.getKlasse())) {
        if (field.getKlasse() instanceof MetaThemenbereich) {
          AbstractDatastructureComplexityResolver subResolver = createSubResolver(resolvedElements);
          subResolver.resolveComplexity((MetaThemenbereich)field.getKlasse(), false);
        }
        else {
          field.getKlasse().accept(this);
        }
      }
      
      // Frequency is the product of the dimensions, so {3, 4} gives 12 and an empty array gives
      // 0.0. If any dimension is negative, an existing frequency is kept or the default of 100 is
      // set. A non-list field counts once.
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
          field.setDatastructureFrequency(new Double(frequency));
        }
        else if (field.getDatastructureFrequency() == null) {
          field.setDatastructureFrequency(new Double(DEFAULT_FREQUENCY_FOR_NDIMENSION));
        }
      }
      else {
        field.setDatastructureFrequency(new Double(1.0));
      }
      
      // Stays 0.0 when the target is neither a custom themenbereich nor a custom merkmal. For
      // example, a 256-byte merkmal in a field with frequency 12 gives 3072.
      double complexity = 0.0;

      if (field.getKlasse() instanceof MetaCustomThemenbereich) {
        MetaCustomThemenbereich themenbereich = (MetaCustomThemenbereich)field.getKlasse();      
        complexity = themenbereich.getDatastructureComplexity(); 
      }
      else if (field.getKlasse() instanceof MetaCustomMerkmal) {
        MetaCustomMerkmal merkmal = (MetaCustomMerkmal)field.getKlasse();      
        complexity = merkmal.getDatastructureComplexity(); 
      }

      complexity = complexity * field.getDatastructureFrequency();
      field.setDatastructureComplexity(new Double(complexity));
    }
    
    private int getSpeicherbedarf(MetaMerkmal merkmal) {
      int sqlDataType = getSqlType(merkmal);
      return getSqlStorage(sqlDataType, merkmal);
    }
    
    // Storage size in bytes for the given SQL type, throws if the type is unknown
    private int getSqlStorage(int sqlDataType, MetaMerkmal merkmal) {
      int result;
      // Only the VARCHAR case asks a hook about the merkmal; any other unlisted type code makes
      // the whole resolution fail.
      switch (sqlDataType) {
        case Types.BIGINT: result = 8; break;
        case Types.BIT     : result = 8 ; break;
        case Types.DOUBLE  : result = 8 ; break;
        case Types.VARCHAR : result = ( 1 + getVarcharSize(merkmal)); break;
        case Types.LONGVARCHAR : result = 12; break;
        default: {
          throw new IllegalArgumentException("Unbekannter Felddaten-Typ!");
        }
      }
      return result;
    }

    
  }
  
  
  /**
   * Linear scan of the list, using equals.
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
