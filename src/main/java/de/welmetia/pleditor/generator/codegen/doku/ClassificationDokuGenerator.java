package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.meta.MetaCustomAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;
import de.welmetia.pleditor.generator.parser.Tags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Dokumentationsgenerator fuer Klassifikationen. Erzeugt einen
 * Block <tt>doc:classifications</tt>, der eine Menge von Klassifikationen enthaelt. <p>
 * 
 * Die Klassifikationen werden ueber die uebergebenen Variablen-IDs bestimmt.
 * 
 * Erzeugt den XML-Block <pre>
 * &lt;doc:classifications&gt;
 *   &lt;doc:classification&gt;
 *     ....
 *     &lt;doc:classificationElements&gt;
 *       &lt;doc:classificationElement&gt;
 *       ...
 *       &lt;/doc:classificationElement&gt;
 *     &lt;/doc:classificationElements&gt;
 *   &lt;/doc:classification&gt;
 * ...
 * &lt;/doc:classifications&gt;
 * </pre>
 * 
 */
public class ClassificationDokuGenerator extends XMLCodeGenerator 
{

    private KlassifikationStat klassifikationStat = null;
    private MerkmalStat merkmalStat = null;
    

    private int  index;    

    /**
     * @param klassifikationStat Statistik der Klassifikationen
     * @param merkmalStat Statistik der Merkmale
     */
    public ClassificationDokuGenerator(KlassifikationStat klassifikationStat, MerkmalStat merkmalStat) 
    {
        this.klassifikationStat = klassifikationStat;
        this.merkmalStat = merkmalStat;
    }



    public void generate(java.util.List statVarIds) 
    {
        beginBlock("doc:classifications");

        // Liste aller Ausgangs-Klassifikationen 
        // sortiert!
        ArrayList tmpList = klassifikationStat.resolveStatVarIds (statVarIds) ;
        
        // Sorted through DokuElement.compareTo, which orders by the toString value (the name or
        // the id, depending on the element's setting).
        Collections.sort (tmpList);
        

        for (Iterator it = tmpList.iterator(); it.hasNext();) 
        {
            out.flush();
            // The numbering restarts for each classification. The pre-increment in
            // visitPLAuspraegung makes the first value 1.
            index = 0;
            DokuElement de1 = (DokuElement)it.next();
            MetaAuspraegungsgruppe mag = (MetaAuspraegungsgruppe)de1.getElement();
         
            // Hole Liste der ueber diese Klassifikation adressierten Merkmale,
            // aus einer Veraenderbaren (Hash-)Tabelle, der Klassifikationsstatistik
            HashSet tmpSet = klassifikationStat.getFromIdAccessedByTable(de1.getId());
            // Hole aus einer Liste der Merkmale die List der Merkmale (StatisticVar.)
            ArrayList mList = merkmalStat.resolveIds(tmpSet);
            // Sortiere die Liste
            Collections.sort(mList);
             
            // Klassifikationselement-Dokuelemente uebertragen
            this.beginElementBlock(de1.getName(), de1.getId(), "classification", de1.getZusatz());
            this.appendBlock("doc:description", mag.getBeschreibung());
            this.appendBlock("doc:annotation", mag.getKommentar());
            this.appendBlock("doc:objectPackage", Tags.dekodierePunkten(mag.getMetaObjectContext().getObjectPakage()) );
            // mList was sorted above, so the accessing variables are written in a stable order.
            this.appendList("doc:accessingVariables", "statisticVariable", mList);
            
            beginBlock("doc:classificationElements");
            // besuche alle Auspraegungen
            visitElements(mag.getAuspraegungsComps().getAuspraegungen());
            endBlock("doc:classificationElements");
            
            this.endElementBlock();
        }
        
        endBlock("doc:classifications");
        out.flush();
    }



    public void visitPLAuspraegung(MetaPLAuspraegung anObject) 
    {
        out.flush();
        // Every value passed in must be a MetaCustomAuspraegung, otherwise this cast throws
        // ClassCastException.
        MetaCustomAuspraegung mce = (MetaCustomAuspraegung) anObject;
        
        beginElementBlock(
				mce.getName(), 
                "classificationElement");

        // index is a field and is not reset for nested levels. Values visited from here keep
        // counting on, for example 1, 2 for a child, then 3.
        appendBlock("doc:index",++index);
        appendBlock("doc:code",mce.getKode());

		appendBlock("doc:classificationTextShort",mce.getKurztext());
		appendBlock("doc:classificationText",mce.getLangtext());

        //besuche untergeordnete Elemente
        visitElements(mce.getAuspraegungen());

        endElementBlock();
    }
    
}
