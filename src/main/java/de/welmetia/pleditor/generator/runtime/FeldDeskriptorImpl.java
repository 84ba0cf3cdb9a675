/*
 * Locates one field inside a nested record and converts between its stored form and runtime
 * Values. getSubSatz walks the getVorgaenger chain from the root down to reach the sub-record
 * holding the field. getValueFrom and setValueWith then dispatch on the numeric type of the
 * FeldDeskriptor, and getLaenge asks the same sub-record for a dimension length. The
 * FeldDeskriptor holding name, type and mask can be shared between instances, while each instance
 * keeps its own parent and indices.
 */
package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;
import de.welmetia.pleditor.generator.runtime.plausi.WertNichtTypgerechtException;

import java.io.Serializable;
import java.util.Stack;

/**
 * Interne naive Implementation des Interfaces FeldDeskriptorInterface.
 */
public abstract class FeldDeskriptorImpl 
    implements 
      FeldDeskriptorInterface
    , Serializable  
{

  static final long serialVersionUID = -7130140031804810213L;

     private FeldDeskriptorInterface parent;
     private FeldDeskriptor feldDeskriptor;
     /**
      * Position of this field within its array dimensions; null is allowed and hierarchyAsString
      * and setIndizes both handle it.
      */
     private int[] indizes;
     
     public FeldDeskriptorImpl(
           FeldDeskriptorInterface vorgaenger
         , FeldDeskriptor feldDeskriptor
         , int[] indizes)
     {
        this.parent = vorgaenger;
        this.feldDeskriptor = feldDeskriptor;
        this.indizes = indizes;
     }
     /**
      * @see de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface#getVorgaenger()
      */
     public FeldDeskriptorInterface getVorgaenger() {
         return parent;
     }
     public void setVorgaenger(FeldDeskriptorInterface vorgaenger) {
         this.parent = vorgaenger;
     }
     public String getFeldNameDSB() {
         return feldDeskriptor.getFeldNameDSB();
     }
     /**
      * @see de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface#getFeldNameTB()
      */
     public String getFeldNameTB() {
         return feldDeskriptor.getFeldNameTB();
     }
     /**
      * Renaming goes to the FeldDeskriptor, so every instance built on the same descriptor sees
      * the new name.
      */
     public void setFeldNameDSB(String name) {
         feldDeskriptor.setFeldNameDSB(name);
     }
     public void setFeldNameTB(String name) {
         feldDeskriptor.setFeldNameTB(name);        
     }
    /**
     * @see de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface#getIndizes()
     */
    public int[] getIndizes() {
         // Returns the stored array, not a copy.
         return indizes;
    }
    public void setIndizes(int[] indizes) {
        if (indizes == null) {
          this.indizes = null;
          return;
        }
        // Copies so that the caller can change its own array afterwards without moving this field.
        this.indizes = new int[indizes.length];
        System.arraycopy(
              indizes
            , 0
            , this.indizes
            , 0
            , indizes.length);
    }
    /**
     * Setzt die Maske.
     * @param maske
     */
    public void setMaske(String maske) {
        feldDeskriptor.setMaske(maske);
    }
    /**
     * Liefert die Maske.
     * @return Der Masken-String.
     */
    public String getMaske() {
        return feldDeskriptor.getMaske();
    }
    /**
     * Liefert den FeldDescriptor.
     * @return FeldDeskriptor.
     */
    public FeldDeskriptor getFeldDeskriptor() {
        return feldDeskriptor;
    }
    public int getLaenge(SatzInterface satz, int[] indizies) {
      try {
        // Any failure, including one from getSubSatz, is wrapped in a RuntimeException naming the
        // field.
        SatzInterface subSatz = getSubSatz(satz);  
        return subSatz.getLaenge(this, indizies);
      } catch (Exception e) {
        throw new RuntimeException(
              "Die L\u00e4nge der Dimension des Felds "+getFeldDeskriptor().getFeldNameTB()+" konnte nicht ermittelt werden."
            ,e
        );
      }
    }
    public Value getValueFrom(SatzInterface satz) {
      return getValueFrom(satz, false);
    }

    public Value getValueFrom(SatzInterface satz, boolean accessValueAsString) {
        Value v = null;
        try {
          SatzInterface subSatz = getSubSatz(satz);  
          // A field without a value yields the shared InvalidValue and is not read at all.
          if (!subSatz.hatWert(this)) {
            v = InvalidValue.instance();
          }
          else {
            switch (feldDeskriptor.getFeldTyp()) {
            case 3 :                
            case 8 : 
              v = ValueFactory.instance().valueFor(subSatz.getString(this));
              break;
            case 0 : // ganze Zahl
              // With string access or a mask, the raw text becomes a NumberValue; otherwise the
              // long is read and wrapped by ValueFactory. Type 2 below follows the same rule with
              // a double.
              if (accessValueAsString || getMaske() != null)
                v = new NumberValue(subSatz.getString(this));
              else
                v = ValueFactory.instance().valueFor(subSatz.getLong(this));
              break;
            case 2 : // Bruch
              if (accessValueAsString || getMaske() != null)
                v = new NumberValue(subSatz.getString(this));
              else
                v = ValueFactory.instance().valueFor(subSatz.getDouble(this));
              break;
            case 4 : 
              v = ValueFactory.instance().valueFor(subSatz.getBool(this));
              break;
            case 5 : // Datum
              // Date fields default to mask TT.MM.JJJJ and time fields to SS:mm. The text is only
              // checked and parsed later, when date() is called on the DateValue.
              v = new DateValue(subSatz.getString(this), (getMaske() != null) ? getMaske() : "TT.MM.JJJJ");
              break;
            case 6 : // Zeit
              v = new DateValue(subSatz.getString(this), (getMaske() != null) ? getMaske() : "SS:mm");
              break;
            default :
              // Unsupported types end in the generic catch below and surface as a
              // RuntimeException, not as an InconvertibleValue.
              throw new Exception(
                  "Felder vom Typ "+feldDeskriptor.getFeldTyp()+" werden (zur Zeit) nicht unterstuetzt");
            }            
          }
        } catch(WertNichtTypgerechtException e) {
          // A stored value that does not fit its type is returned as an InconvertibleValue
          // carrying the message, so the read itself succeeds.
          v = new InconvertibleValue(e.getMessage());
        } catch (Exception e) {
          e.printStackTrace();
          throw new RuntimeException(
              "Das Feld "+getFeldNameTB()+" kann nicht gelesen werden"
            ,e
          );
        }
        // Every branch above assigns v or throws; the check only runs when assertions are enabled.
        assert (v != null) : 
          "Kein Wert fuer das Feld " + hierarchyAsString();
        
        return v;
    }
    public void setValueWith(SatzInterface satz, Value aValue) {
      setValueWith(satz, aValue, false);
    }
    public void setValueWith(SatzInterface satz, Value aValue, boolean accessValueAsString) {
        try {
          SatzInterface subSatz = getSubSatz(satz);  
          
          // An invalid Value empties the field through setLeerWert instead of being written.
          if (aValue.isValid()) {
                   
            switch (feldDeskriptor.getFeldTyp()) {
            case 3 : 
            case 8 : 
                subSatz.setString(this, aValue.asString());
                break;
            case 0 : 
                // Here only accessValueAsString decides between text and numeric writes; unlike in
                // getValueFrom, a mask plays no role.
                if (accessValueAsString)
                  subSatz.setString(this, aValue.asString());
                else
                  subSatz.setLong(this, aValue.asLong());
                break;
            case 2 : 
                if (accessValueAsString)
                 subSatz.setString(this, aValue.asString());
                else
                  subSatz.setDouble(this, aValue.asDouble());
                break;
            case 4 : 
                subSatz.setBool(this, aValue.asBoolean());
                break;
            case 5 :
            case 6 :
                // A DateValue is rebuilt from its parsed Date with this field's own mask. date()
                // throws a ValueConversionException when the source text does not match the source
                // mask.
                if (aValue instanceof DateValue) {
                  DateValue dateValue = 
                    new DateValue(
                      ((DateValue)aValue).date(),
                      getFeldDeskriptor().getMaske()
                    );
                  subSatz.setString(this, dateValue.toString());
                }
                else
                  subSatz.setString(this, aValue.asString());
                break;
            default :
                throw new Exception(
                    "Felder vom Typ "+feldDeskriptor.getFeldTyp()+" werden (zur Zeit) nicht unterstuetzt");
            }
          }
          else {
            subSatz.setLeerWert(this);
          }
        } catch (Exception e) {
          e.printStackTrace();
          throw new RuntimeException(
                "Das Feld "+getFeldNameTB()+" kann nicht gesetzt werden."
              , e
          );
        }
    }

    /**
     * Prepends each ancestor with its indices. For parent "a" with indices {1,2} and field "b",
     * "b" becomes ".b", then "[2].b", then "[1][2].b", then "a[1][2].b". This field's own indices
     * are not included.
     */
    public String hierarchyAsString() {
      StringBuffer hierachy = new StringBuffer(getFeldNameTB());
      FeldDeskriptorInterface currentParent = getVorgaenger(); 
      while (currentParent != null) {
        hierachy.insert(0,'.');
        if (currentParent.getIndizes() != null) {
          for (int i = currentParent.getIndizes().length - 1; i >= 0; i--) {
            hierachy.insert(0,"[" + currentParent.getIndizes()[i] + "]");    
          }
        }
        hierachy.insert(0,currentParent.getFeldNameTB());
        currentParent = currentParent.getVorgaenger();
      }
      return hierachy.toString();
    }

    /**
     * Shares parent, descriptor and the index array of fdi by reference.
     */
    protected FeldDeskriptorImpl(FeldDeskriptorImpl fdi) {
      this.parent  = fdi.getVorgaenger();
      this.feldDeskriptor = fdi.getFeldDeskriptor();
      this.indizes = fdi.getIndizes();
    }

    protected SatzInterface getSubSatz(SatzInterface satz) 
      throws Exception 
    {
      // Ancestors are pushed from nearest to root, so popping narrows the record root first. For
      // root r and parent p, the record goes to its r sub-record and then to p's, which holds this
      // field.
      Stack hierachy = new Stack();
      FeldDeskriptorInterface current = getVorgaenger();
      while(current != null) {
        hierachy.push(current);
        current = current.getVorgaenger();
      }
      SatzInterface contextSatz = satz;
      while(!hierachy.empty()) {
        current = (FeldDeskriptorInterface) hierachy.pop();
        contextSatz = contextSatz.getSubSatz(current);
      }      
      return contextSatz;
    }

}
