package de.welmetia.pleditor.generator.xml;

import de.welmetia.pleditor.generator.meta.MetaCustomPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.parser.SSPTags;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Basisklasse für Funktionalitäten, die für XmlGeneratoren
 * nötig sind.
 */
public abstract class AbstractXmlGenerator {
    protected static final String DEFAULT_INDENTATION_STEP = "  ";
    
    /** Comparator, um Objekte in richtiger Reihenfolge anzuordnen. */
    private Comparator comparator = null;
    
    /**
     * Der Standardkonstruktor.
     */
    protected AbstractXmlGenerator() {
        comparator = new Comparator(){
            public int compare(Object o1, Object o2) {
                if (o1 != null && o2 != null             
                        && (o1 instanceof MetaWelmetiaObjekt)
                        && (o2 instanceof MetaWelmetiaObjekt)
                        && ((MetaWelmetiaObjekt)o1).getName()!= null
                        && ((MetaWelmetiaObjekt)o2).getName()!= null) {
                    String name1 = ((MetaWelmetiaObjekt)o1).getName();
                    String name2 = ((MetaWelmetiaObjekt)o2).getName();
                    if (name1.equals(name2)) {
                       String kontext1 = ((MetaWelmetiaObjekt)o1).getMetaObjectContext().getObjectPakage();
                       String kontext2 = ((MetaWelmetiaObjekt)o2).getMetaObjectContext().getObjectPakage();
                       // Equal names are ordered by the package of their object context.
                       return kontext1.compareTo(kontext2);
                    } else {
                       return name1.compareTo(name2); 
                    }

                } else if (o1 != null && o2 != null             
                        && (o1 instanceof MetaRawDataSet)
                        && (o2 instanceof MetaRawDataSet)
                        && ((MetaRawDataSet)o1).getName()!= null
                        && ((MetaRawDataSet)o2).getName()!= null) {
                    return ((MetaRawDataSet)o1).getName().compareTo(
                            ((MetaRawDataSet)o2).getName()); 
                } else if (o1 != null && o2 != null             
                        && (o1 instanceof MetaTBMaterialReferenz)
                        && (o2 instanceof MetaTBMaterialReferenz)
                        && ((MetaTBMaterialReferenz)o1).getName()!= null
                        && ((MetaTBMaterialReferenz)o2).getName()!= null) {
                    return ((MetaTBMaterialReferenz)o1).getName().compareTo(
                            ((MetaTBMaterialReferenz)o2).getName()); 
                } else  {
                    return 0;
                }
            }
        };
    }
    
    /**
     * Liefert einen entsprechend vieler Einrückungsschritte 
     * eingerückten String.
     * 
     * @param indentation
     *            der einzurückende String
     * @param steps
     *            Anzahl der Einrückungsschritte
     * @return der eingerückte String
     */
    protected String indentation(String indentation, int steps) {
        // Appends steps copies of the two-space step, e.g. "  " with steps 2 gives six spaces.
        // steps <= 0 returns the input unchanged, and null stays null.
        if (indentation != null) {
            for (int i = 0; i < steps; i++) {
                indentation = indentation + DEFAULT_INDENTATION_STEP;
            }
            return indentation;
        } else {
            return indentation;
        }
    }
    
    /**
     * Ersetzt alle &, <, >, # Zeichen durch ihre XML-Repräsentation &amp;,
     * &lt;, &gt; und &#35. Für null wird ein leerer String geliefert.
     * 
     * @param inputString
     * @return String
     */
    protected String escapeStringXML(final String inputString) {
        String erg = "";

        if (inputString != null) {
            erg = inputString;
        } else {

            return erg;
        }
        // Fast path: a string with none of the four characters is returned unchanged without
        // copying.
        if (inputString.indexOf('&') < 0
                && inputString.indexOf('<') < 0
                && inputString.indexOf('>') < 0
                && inputString.indexOf('#') < 0) {
            return erg;
        } else {
            // The 20 extra characters are only an initial capacity. Each '&' adds four characters,
            // so the buffer grows as needed.
            StringBuffer buffer = new StringBuffer(inputString.length() + 20);
            for (int i = 0; i < inputString.length(); i++) {
                if (inputString.charAt(i) == '&') {
                    buffer.append("&amp;");
                } else if (inputString.charAt(i) == '<') {
                    buffer.append("&lt;");
                } else if (inputString.charAt(i) == '>') {
                    buffer.append("&gt;");
                } else if (inputString.charAt(i) == '#') {
                    // '#' is written as a numeric character reference.
                    buffer.append("&#35;");
                } else {
                    buffer.append(inputString.charAt(i));
                }
            }
            erg = buffer.toString();
            
            return erg;
        }
    }
   
    /**
     * Liefert eine Iterator von Objekten des Typs MetaWelmetiaObjekt deren ids
     * als mit Punkten getrennten String.
     * 
     * @param list Iterator von MetaWelmetiaObjekt-Objekten
     * @return Die ids in einem String.
     */
    protected String generateIds(Iterator list) {
        StringBuffer buf = new StringBuffer();
        // A null or empty iterator gives "". Ids 3 and 7 give "3.7". Every element must be a
        // MetaWelmetiaObjekt, or the cast throws.
        while (list != null && list.hasNext()) {
            MetaWelmetiaObjekt metaWelmetiaObjekt = (MetaWelmetiaObjekt) list.next();
            if (buf.length() > 0) {
                buf.append('.');
            }
            buf.append(metaWelmetiaObjekt.getId());
        }
        return buf.toString();

    }

    /**
     * Listet die Namen der Objekte einer Liste in lesbarem Format auf. 
     * 
     * @param list die Objekte, deren Name anzuzeigen sind
     * @return       die Namen in einer String-Repraesentation
     */
    protected String generateNamen(Iterator list) {
        StringBuffer buf = new StringBuffer();
        if (list != null && list.hasNext()) {
            while(list.hasNext()) {
                if (buf.length() > 0) {
                    buf.append('.');
                }
                // A null name is appended as the text "null".
                buf.append(((MetaWelmetiaObjekt)list.next()).getName());
            }
        } 
        return buf.toString();
    }
    
    /**
     * Druckt ein XML-Attribut.
     * 
     * @param out der OutputStream
     * @param name der Name des Attributs
     * @param value der Wert des Attributs
     */
    protected void printAttribut(PrintStream out, final String name, final String value) {
        String attrValue;
        if (value == null)
            attrValue = "";
        else if (value.indexOf('&') >= 0
                || value.indexOf('<') >= 0
                || value.indexOf('>') >= 0
                || value.indexOf('#') >= 0
                || value.indexOf('"') >= 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < value.length(); i++) {
                if (value.charAt(i) == '&') {
                    buffer.append("&amp;");
                    
                } else if (value.charAt(i) == '<') {
                    buffer.append("&lt;");
                    
                } else if (value.charAt(i) == '>') {
                    buffer.append("&gt;");
                    
                } else if (value.charAt(i) == '#') {
                    buffer.append("&#35;");
                    
                } else if (value.charAt(i) == '"') {
                    buffer.append("&quot;");
                    
                } else
                    buffer.append(value.charAt(i));
            }
            
            attrValue = buffer.toString();
        } else
            attrValue = value;
        
        // The leading space lets several calls be chained inside one start tag, e.g. ` id="7"
        // name="x"`. A null value is written as an empty attribute.
        out.print(" " + name + "=\""
                + attrValue + "\"");
    }
    
    /**
     * Druckt einen String in einen <![CDATA[]]> Bereich verpackt.
     * 
     * @param out der Ausgabestream
     * @param elName der Name des Elements, das geschrieben wird.
     * @param elValue der String, der zwischen <elName> </elName> steht
     * @param indentation der zuzufügende Block für die Einrückung
     */
    protected void printCDATA(PrintStream out, String elName, String elValue, String indentation) {
        // Nothing at all is written when elName or indentation is null.
        if (elName == null || indentation == null)
            return;
        if (elValue == null)
            elValue = "";
        out.println(indentation + "<" + elName + ">\n<![CDATA[");
        // The value is not indented, because any whitespace inside CDATA would become part of the
        // content.
        out.print(elValue); // Einrückung ist nicht erlaubt
        out.println("\n]]>\n" + indentation + "</" + elName + ">");
    }
    
    /**
     * Druckt den XML-Abschnitt context
     * 
     * @param out          der OutputStream
     * @param indentation  der String fuer die Einruecktiefe
     * @param plMaterial   das zu druckende Metaobjekt
     */
    protected void printContext(PrintStream out, String indentation, MetaCustomPLMaterial plMaterial) {
        String periodizitaet = null, identifikation = null;
        // Only an Erhebung has an identification. Otherwise the survey id attribute is written as
        // id="".
        if (plMaterial.istErhebung()) {
            periodizitaet = plMaterial.getPeriodizitaet();
            identifikation = plMaterial.getIdentifikation();
        }
        out.println(indentation + "<" + SSPTags.printTag("context") + ">");
        out.print(indentation(indentation, 1) + "<" + SSPTags.printTag("survey"));
        printAttribut(out, "id", identifikation);
        out.println(">");
        if (plMaterial.getEVASNr() != null) {
            out.print(indentation(indentation, 2) + "<" + SSPTags.printTag("surveyID") 
                    + " class=\"EVAS\">");
            out.print(plMaterial.getEVASNr());
            out.println("</" + SSPTags.printTag("surveyID") + ">");
        }
        
        if (plMaterial.getExternerName() != null)
            printPCDATA(out, "surveyName", 
                    plMaterial.getExternerName(), indentation(indentation, 2));
        
        if (plMaterial.getBZR() != null) {
            out.println(indentation(indentation, 2) + "<" 
                    + SSPTags.printTag("referencePeriod") + ">");
            out.println(indentation(indentation, 3) + "<" + SSPTags.printTag("dateTime") 
                    + ">");
            out.println(indentation(indentation, 4) 
                    + "<" + SSPTags.printTag("year") + ">" 
                    + plMaterial.getBZR() + "</" + SSPTags.printTag("year") + ">");
            out.println(indentation(indentation, 3) + "</" + SSPTags.printTag("dateTime") 
                    + ">");
            out.println(indentation(indentation, 2) + "</" + SSPTags.printTag("referencePeriod") + ">");
        }
        
        if (periodizitaet != null && periodizitaet.trim().length() > 0) {
            out.println(indentation(indentation, 2) + "<" + SSPTags.printTag("periodicity") + ">");
            out.println(indentation(indentation, 4) + "<" + SSPTags.printTag("years") + ">" 
                    + periodizitaet
                    + "</" + SSPTags.printTag("years") + ">");
            out.println(indentation(indentation, 2) + "</" + SSPTags.printTag("periodicity") + ">");
        }
        
        out.println(indentation(indentation, 1) + "</" + SSPTags.printTag("survey") + ">");
        out.println(indentation + "</" + SSPTags.printTag("context") + ">");
    }
    
    /**
     * Schreibt Attribute id, name, state mit den Eigenschaften des Metaobjektes.
     * 
     * @param out der OutputStream
     * @param metaObjekt das Metaobjekt
     * 
     * @see #printNameStateIdAttribute(PrintStream, MetaWelmetiaObjekt)
     * @see #printNameIdStateAttribute(PrintStream, MetaWelmetiaObjekt)
     */
    protected void printIdNameStateAttribute(PrintStream out, MetaWelmetiaObjekt metaObjekt) {                    
        // The three attribute methods differ only in attribute order, which changes the written
        // text but not the XML meaning.
        printAttribut(out, "id", metaObjekt.getId());
        printAttribut(out, "name", metaObjekt.getName());
        printAttribut(out, "state", state(metaObjekt.getFreigabeStatus()));
    }
    
    /**
     * Druckt ohne Kontextobjekt.
     * 
     * @param out der OutputStream
     * @param indentation Einrueckungstiefe
     */
    protected void printLeeresContext(PrintStream out, String indentation) {
        out.println(indentation + "<" + SSPTags.printTag("context") + ">");
        // The two literal spaces equal one DEFAULT_INDENTATION_STEP.
        out.println(indentation + "  " + "<" + SSPTags.printTag("survey")
                + "/>");
        out.println(indentation + "</" + SSPTags.printTag("context") + ">");
    }
    
    /**
     * Druckt das leere Properties-Objekt.
     * 
     * @param out der OutputStream
     * @param indentation Einrueckungstiefe
     */
    protected void printLeeresProperties(PrintStream out, String indentation) {
        out.println(indentation + "<"
                + SSPTags.printTag("properties") + ">");
        out.println(indentation + "</"
                + SSPTags.printTag("properties") + ">");
    }
        
    /**
     * Schreibt Attribute name, id, state mit den Eigenschaften des Metaobjektes.
     * 
     * @param out der OutputStream
     * @param metaObjekt das Metaobjekt
     * 
     * @see #printNameStateIdAttribute(PrintStream, MetaWelmetiaObjekt)
     * @see #printIdNameStateAttribute(PrintStream, MetaWelmetiaObjekt)
     */
    protected void printNameIdStateAttribute(PrintStream out, MetaWelmetiaObjekt metaObjekt) {    
        printAttribut(out, "name", metaObjekt.getName());
        printAttribut(out, "id", metaObjekt.getId());
        printAttribut(out, "state", state(metaObjekt.getFreigabeStatus()));
    }
    
    /**
     * Schreibt Attribute name, state, id mit den Eigenschaften des Metaobjektes.
     * 
     * @param out der OutputStream
     * @param metaObjekt das Metaobjekt
     * 
     * @see #printNameIdStateAttribute(PrintStream, MetaWelmetiaObjekt)
     * @see #printIdNameStateAttribute(PrintStream, MetaWelmetiaObjekt)
     */
    protected void printNameStateIdAttribute(PrintStream out, MetaWelmetiaObjekt metaObjekt) {    
        printAttribut(out, "name", metaObjekt.getName());
        printAttribut(out, "state", state(metaObjekt.getFreigabeStatus()));
        printAttribut(out, "id", metaObjekt.getId());
    }
    
    /**
     * Druckt ObjectContext-Objekt 
     * 
     * @param out
     * @param material            das Material fuer MetaObjectContext
     * @param indentation        die Einruecktiefe
     */
    protected void printObjectContext(PrintStream out, MetaWelmetiaObjekt material, String indentation) {
        out.println(indentation + "<" + SSPTags.printTag("objectContext") 
                + ">");
        out.println(indentation(indentation,1) + "<" + SSPTags.printTag("this") 
                + ">");
        
        String ab2 = indentation(indentation,2);
        //############################################
        // ObjectID
        // ############################################
        out.print(ab2 + "<" 
                + SSPTags.printTag("objectID") + " "
                + "class" + "=\"\""
                + ">");        
        out.print(escapeStringXML(material.getMetaObjectContext().getObjectID()));
        out.println("</" 
                + SSPTags.printTag("objectID") + ">");
        // ############################################
        // objectName
        // ############################################
        out.print(ab2 + "<" 
                + SSPTags.printTag("objectName") + " "
                + "class" + "=\"\""
                + ">");        
        out.print(escapeStringXML(material.getName()));
        out.println("</" 
                + SSPTags.printTag("objectName") + ">");
        //############################################
        // Package
        //############################################
        printPCDATA(out, SSPTags.printTag("objectPackage"), 
                        material.getMetaObjectContext().getObjectPakage(),
                        ab2);
        
        String className = material.getMetaObjectContext().getObjectClass();
        printPCDATA(out, SSPTags.printTag("objectClass"),
                        className,
                        ab2);
        
        //############################################
        // ObjectVersion
        //############################################
        out.print(ab2 + "<" 
                + SSPTags.printTag("objectVersion") + " "
                + "class" + "=\"\""
                + ">");        
        // The object version is always written as "1".
        out.print("1"); 
        out.println("</" 
                + SSPTags.printTag("objectVersion") + ">");

        
        
        out.println(indentation(indentation,1) + "</" + SSPTags.printTag("this") 
                + ">");
        out.println(indentation + "</" + SSPTags.printTag("objectContext") 
                + ">");
    }
    
   
    /**
     * Druckt ein einfaches XML-Element in der Art: &lt;elName escaped(elValue)&gt;
     * 
     * @param out      der OutputStream
     * @param elName   der Name des XML-Tags
     * @param elValue  der String, der escaped (Ersetzen von <, >, &) werden soll
     * @param indentation den zuzufügenden Block für die Einrückung
     */
    protected void printPCDATA(PrintStream out, String elName, String elValue, String indentation) {
        printPCDATA(out, elName, elValue, indentation, false);
    }
    
    /**
     * Druckt ein einfaches XML-Element in der Art: &lt;elName escaped(elValue)&gt;
     * 
     * @param out      der OutputStream
     * @param elName   der Name des XML-Tags
     * @param elValue  der String, der escaped (Ersetzen von <, >, &) werden soll
     * @param indentation den zuzufügenden Block für die Einrückung
     * @param empty    ob das Element ohne Pruefung der Parameter ausgegeben werden soll
     */
    protected void printPCDATA(PrintStream out, String elName, String elValue, String indentation, boolean empty) {
        // With empty set, the null checks are skipped. A null elName or indentation is then
        // written as the text "null". A null value always gives an empty element, because
        // escapeStringXML returns "" for null.
        if ( !empty && (out == null || elName == null || indentation == null))
            return;
        
        out.print(indentation + "<" + elName + ">");
        out.print(escapeStringXML(elValue));    // Einrückung ist nicht erlaubt
        out.println("</" + elName + ">");
    }
    
    /**
     * Schreibt den Kopfteil des Materials
     * 
     * @param out den OutputStream
     * @param material das entsprechende Metaobjekt zum Materialobjekt
     * @param indentation die Einrueckungstiefe
     */
    protected void printProperties(PrintStream out, MetaWelmetiaObjekt material, String indentation) {
        String ab2 = indentation(indentation, 2);
        
        out.println(indentation + "<" 
                + SSPTags.printTag("properties") + ">");
        
        if (material.getBeschreibung() != null) {
            // ############################################
            // AboutProperties
            // ############################################
            out.println(indentation(indentation,1) + "<" 
                    + SSPTags.printTag("about") + ">");
            printPCDATA(out, SSPTags.printTag("description"),
                                material.getBeschreibung(),
                                ab2);
            out.println(indentation(indentation,1) + "</" 
                    + SSPTags.printTag("about") + ">");
        }
        
        // ############################################
        // Eigentuemer
        // ############################################
        String eigentuemer = material.getCreateUser();
        if (eigentuemer != null) {
            out.println(indentation(indentation,1) + "<" 
                    + SSPTags.printTag("author") + ">");
            
            printPCDATA(out, SSPTags.printTag("fullName"), eigentuemer, ab2);
            
            out.println( indentation(indentation, 1) + "</" 
                    + SSPTags.printTag("author") + ">");
        }
        
        // ############################################
        // ZeitPunkt
        // ############################################
        Date date = new Date();

        out.println(indentation(indentation, 1) + "<"
                + SSPTags.printTag("date") + ">");
        printZeitPunkt(out, ab2, SSPTags.printTag("year"), date);
        printZeitPunkt(out, ab2, SSPTags.printTag("month"), date);
        printZeitPunkt(out, ab2, SSPTags.printTag("day"), date);
        out.println(indentation(indentation, 1) + "</"
                + SSPTags.printTag("date") + ">");

        out.println(indentation(indentation, 1) + "<"
                + SSPTags.printTag("time") + ">");
        printZeitPunkt(out, ab2, SSPTags.printTag("hours"), date);
        printZeitPunkt(out, ab2, SSPTags.printTag("minutes"), date);
        printZeitPunkt(out, ab2, SSPTags.printTag("seconds"), date);
        out.println(indentation(indentation, 1) + "</"
                + SSPTags.printTag("time") + ">");
      
        // ############################################
        // Kommentar
        // ############################################
        if (material.getKommentar() != null) {
            printPCDATA(out, SSPTags.printTag("annotation"),
                    material.getKommentar(),
                    indentation(indentation,1));
        }
        
        out.println(indentation + "</"
                + SSPTags.printTag("properties") + ">");        
    }

    
    /**
     * Schreibt einen ZeitPunkt. Das Element elem gibt an, wo die Zeit geliefert 
     * werden soll und wird in die yyyy, HH fuer einzelne Brocken umgewandelt.
     * Bei einem nicht gewuenschten elem wird komplett nichts ausgegeben.
     * 
     * @param out der OutPutStream
     * @param indentation der Einrückungsprefix
     * @param element das zu schreibende Element, worauf der Datumsformat
     *                 gebildet wird 
     * @param zeitpunkt die Zeit
     */
    protected void printZeitPunkt(PrintStream out, String indentation, 
            String element, Date zeitpunkt) {
    
        if (out == null || indentation == null || element == null  
                || zeitpunkt == null) {
            return;
        }
        
        String formatter = null;
        // element is compared with the printTag results, so callers must pass printTag("year")
        // etc. and not the bare names. Any other element writes nothing.
        if (element.equals(SSPTags.printTag("year"))) {
            formatter = "yyyy";
        } else if (element.equals(SSPTags.printTag("month"))) {
            formatter = "MM";
        } else if (element.equals(SSPTags.printTag("day"))) {
            formatter = "dd";
        } else if (element.equals(SSPTags.printTag("hours"))) {
            formatter = "HH";
        } else if (element.equals(SSPTags.printTag("minutes"))) {
            formatter = "mm";
        } else if (element.equals(SSPTags.printTag("seconds"))) {
            formatter = "ss";
        }
        
        if (formatter != null) {
            out.print(indentation + "<" + element + ">");
            // HH is the 24-hour clock and MM/dd are zero-padded, e.g. 9 March 14:05 gives month
            // "03", day "09" and hours "14".
            SimpleDateFormat zeit_formatter = new SimpleDateFormat(formatter, Locale.GERMANY);
            String formatted = zeit_formatter.format(zeitpunkt);
            out.print(formatted);
            out.println("</" + element + ">");
        }
    }
    
    protected List sort(Iterator it) {
        ArrayList list = new ArrayList();
        // A null iterator yields an empty list.
        while(it != null && it.hasNext()) {
            list.add(it.next());
        }
        Collections.sort(list, comparator);
        return list;
    }
    
    /**
     * Überprüft, ob der state eines Objektes 'approved' oder 'locked'
     * ist.
     * 
     * @param state der Freigabestatus 
     * 
     * @return String
     */
    protected String state(final short state) {
        String erg = "locked";

        // Only 1 counts as approved. Every other value, including 0 and negatives, gives "locked".
        if (state == 1) {
            erg = "approved";
        }
        return erg;
    }
}
