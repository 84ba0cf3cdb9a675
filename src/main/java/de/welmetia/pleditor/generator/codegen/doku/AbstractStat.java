package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.parser.Tags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractStat extends BaseStat
{
    /**
     * Die ID's aller Elemente die in Locked auftauchen,
     * d.h. alle Auspraegungen die in einer verwendeten
     * Klassifikation einem FromObject (Object, Field, TBField)
     * aus einer Dynamischen AUspraegung zugeordnet sind.
     * Als Element-Objekt wird z.B. von VariableStat das
     * MetaPLAuspraegung-Objekt verwendet.
     */
    protected HashSet locked = new HashSet();
    
    /**
     * Die ID's aller Elemente, die nicht geprueft werden. 
     * Klassifikationen werde geprueft, indem man fuer
     * ein beliebiges Feld aus dem Erfassungsbogen prueft, ob
     * alle Auspraegung gueltig sind. Fuer Strukturvariablene
     * ist diese Liste leer. Als Element-Objekt wird 
     * z.B. von VariableStat das MetaPLAuspraegung-Objekt verwendet.
     */
    protected HashSet noChecks = new HashSet();
    
    /**
     * Die ID's aller Elemente, auf die es in den Prueffunktionen eine
     * Referenz gibt. Wenn ein Element auf sich selbst referenziert, weil
     * z.B. auf einen Super-Block eine Summenpruefung angewandt wird,
     * ist es ein referenziertes Element. Ein Element wird auch
     * als referenziert betrachtet, wenn auf den unsetteledValue des Elements
     * referenziert wird. Als Element-Objekt wird z.B. von VariableStat das
     * MetaPLWelmetiaObjekt-Objekt verwendet.
     */
    protected HashSet referenced = new HashSet();
    
    /**
     * Die ID's aller Elemente, die eine Annotation besitzen.
     */
    protected HashSet withAnnotation = new HashSet();
    
    /**
     * ArrayList aller ID's in dieser Statistik-Klasse, deren Elemente 
     * gesperrt (locked) sind.
     * Ist initial null. Als Element-Objekt wird 
     * z.B. von VariableStat das MetaPLAuspraegung-Objekt verwendet.
     */
    protected ArrayList lockedList = null;
    
    /**
     * ArrayList aller ID's in dieser Statistik-Klasse, deren Elemente 
     * nicht gechecked werden.
     * Ist initial null. Als Element-Objekt wird 
     * z.B. von VariableStat das MetaPLAuspraegung-Objekt verwendet.
     */
    protected ArrayList noChecksList = null;
    
    /**
     * ArrayList aller ID's in dieser Statistik-Klasse, deren Elemente 
     * nicht referenziert werden.
     * Ist initial null. Als Element-Objekt wird 
     * z.B. von VariableStat das MetaPLAuspraegung-Objekt verwendet.
     */
    protected ArrayList notReferencedList = null;
    
    /**
     * ArrayList aller ID's in dieser Statistik-Klasse, deren Elemente 
     * referenziert werden.
     * Ist initial null. Als Element-Objekt wird 
     * z.B. von VariableStat das MetaPLAuspraegung-Objekt verwendet.
     * Einzelheiten unter setReferenced(). 
     */
    protected ArrayList referencedList = null;
    
    /**
     * ArrayList aller ID's in dieser Statistik-Klasse, deren Elemente 
     * eine Annotation besitzen.
     * Ist initial null. Als Element-Objekt wird 
     * z.B. von VariableStat das MetaPLAuspraegung-Objekt verwendet.
     */
    protected ArrayList withAnnotationList = null;
    
    /**
     * Der String eines bestimmten Basis-Packages.
     * Ist initial auf null gesetzt und wird erst 
     * in getNotInBasePackageCount initialisiert. <br>
     * Zu jedem uebergebenen String wird eine notInBasePackage-Liste 
     * angelegt, die alle Elemente enthaelt, deren Package-Name <b>nicht</b>
     * mit diesem String beginnt.
     */
    protected String basePackageName = null;
    
    /**
     * ArrayList aller Elemente in dieser Statistik-Klasse, deren Package
     * <b>nicht</b> mit dem Basis-Package beginnt.
     * Ist initial null.
     * Einzelheiten unter getNotInBasePackageCount(String basePackageName). 
     */
    protected ArrayList notInBasePackageList = null;
    
    // ###################### Methoden ###################### //
    
    /**
     * Erfasst Statistik-Informationen zu diesem Element.
     * 
     * @param element Ein zur Statistik beitragendes Element.
     */
    public abstract void add(MetaWelmetiaObjekt element);
    

    /**
     * Fuegt eine ID eines beschraenkt verwendbaren Elements zur 
     * Liste hinzu. In den Subklassen sollte hier entweder die
     * Freigabe erteilt werden oder eine Ausnahme geworfen werden.
     * 
     * @param id Die Variable soll einem Locked-Zaehler zugerechnet werden.
     * @return True, wenn die ID (Variable) noch nicht mitgezaehlt wurde.
     */
    public boolean addToLocked(String id)
    {
        // The assert only runs with assertions enabled; the element must already be registered in
        // idElementTable. Set.add returns false for an id already counted, so repeated calls count
        // once.
        assert idElementTable.containsKey(id)
            :"Das Merkmal mit der ID "+id+" ist noch nicht erfasst worden.";
        
        return locked.add(id);
    }
    
    
    /**
     * Fuegt eine ID eines nicht geprueften Elements zur
     * Liste hinzu.
     * 
     * @param id Die Variable soll einem NoChecks-Zaehler zugerechnet werden.
     * @return True, wenn die ID (Variable) noch nicht mitgezaehlt wurde.
     */
    public boolean addToNoChecks(String id)
    {
        // Same precondition as addToLocked: the id must already be a key of idElementTable when
        // assertions are enabled.
        assert idElementTable.containsKey(id)
            :"Das Merkmal mit der ID "+id+" ist noch nicht erfasst worden.";
        
        return noChecks.add(id);
    }
    
    
    /**
     * Fuegt eine ID eines referenzierten Elements zur
     * Liste hinzu. 
     * 
     * @param id Die Variable soll einem Referenced-Zaehler zugerechnet werden.
     * @return True, wenn die ID (Variable) noch nicht mitgezaehlt wurde.
     */
    public boolean addToReferenced(String id)
    {
        // Same precondition as addToLocked. Ids added here are also counted by
        // getNotReferencedCount, which subtracts this set's size.
        assert idElementTable.containsKey(id)
            :"Das Merkmal mit der ID "+id+" ist noch nicht erfasst worden.";
        
        return referenced.add(id);
    }
    
    
    /**
     * Fuegt eine ID eines Elements mit einer Annotation zur
     * Liste hinzu. 
     * 
     * @param id Die Variable soll einem WithAnnotation-Zaehler zugerechnet werden.
     * @return True, wenn die ID (Variable) noch nicht mitgezaehlt wurde.
     */
    public boolean addToWithAnnotation(String id)
    {
        // Same precondition as addToLocked; a duplicate id returns false and leaves the count
        // unchanged.
        assert idElementTable.containsKey(id)
            :"Das Merkmal mit der ID "+id+" ist noch nicht erfasst worden.";
        
        return withAnnotation.add(id);
    }
    
    
    /**
     * Loescht neben den Listen der Superklasse auch die Listen, die diese 
     * Klasse halten kann.
     */
    public void deleteLists()
    {
        super.deleteLists();
        
        // basePackageName and notInBasePackageList are reset as well, so that list is rebuilt on
        // the next request.
        basePackageName = null;
        notInBasePackageList = null;
        lockedList = null;
        withAnnotationList = null;
        referencedList = null;
        notReferencedList = null;
        noChecksList = null;
    }
    
    
    /**
     * Der String eines bestimmten Basis-Packages.
     * Ist initial auf null gesetzt und wird erst
     * in getNotInBasePackageCount initialisiert. <br>
     * Zu jedem uebergebenen String wird eine notInBasePackage-Liste
     * angelegt, die alle Elemente enthaelt, deren Package-Name <b>nicht</b>
     * mit diesem String beginnt.
     * 
     * @see #getNotInBasePackageCount
     */
    public String getBasePackageName()
    {
        return basePackageName;
    }
    
    
    /**
     * Liefert alle ueberpruefungswuerdigen Elementen zurueck, also alle
     * Elemente, deren Auspraegungen innerhalb der select-Statements verwendet
     * werden
     * 
     * @return int Die Anzahl aller ueberpruefungswuerdigen Elementen.
     */
    public int getChecksCount()
	{
        // Assumes noChecks holds only registered ids. For example, 12 elements with 4 unchecked
        // gives 8.
        return idElementTable.size() - noChecks.size();
	}
    
    
    
    /**
     * @return HashSet Liste aller ID's in dieser Statistik-Klasse, deren Elemente 
     * gesperrt (locked) sind.
     */
    public HashSet getLocked()
    {
        return locked;
    }
    

    /**
     * @return int Die Anzahl der gesperrten Elemente, also die Anzahl 
     * der locked ID's.
     */
    public int getLockedCount()
	{
        return locked.size();
	}
    
    
    /**
     * @return List Eine ArrayList der gesperrten Elemente, referenziert
     * aus den locked ID's.
     */
    public List getLockedList()
    {
        // Before initializeLists this builds a new, unsorted list on every call, so changes made
        // to the returned list are not kept.
        if (lockedList == null)
        {
            return resolveIds(locked);
        }    
        
        return lockedList;
    }
    
    
    /**
     * @return HashSet Liste aller ID's in dieser Statistik-Klasse, deren Elemente 
     * nicht gechecked werden.
     */
    public HashSet getNoChecks()
    {
        return noChecks;
    }
    
    
	/**
	 * Gibt die Anzahl aller Elemente zurueck, deren Werte nicht
	 * mittels select geprueft werden.
	 * 
	 * @return int Die Anzahl aller Elemente die nicht geprueft werden.
	 */
	public int getNoChecksCount()
	{
		return noChecks.size();
	}
    
    
    /**
     * @return List Eine ArrayList der Elemente, die nicht geprueft werden.
     * ReferenzIDs stammen von den no cehcks ID's.
     */
    public List getNoChecksList()
    {
        // Before initializeLists the list is rebuilt on each call in set iteration order. An id
        // unknown to idElementTable adds a null entry.
        if (noChecksList == null)
        {
            // Hinsichtlich der aufsteigenden Reihenfolge wird keine Sortierung
            // vorgenommen!
            ArrayList tmpList = new ArrayList();
            
            Iterator it = noChecks.iterator();
            while (it.hasNext())
            {
                tmpList.add (getElement((String)it.next()));
            }
            
            return tmpList;
        }

        return noChecksList;
    }
    


    /**
     * Liefert die Anzahl aller Elemente, die <b>nicht</b> innerhalb eines 
     * uebergebenen Basis-Packages liegen.
     * <p>
     * Zu jedem uebergebenen String wird eine notInBasePackage-Liste laviert,
     * die alle Elemente enthaelt, deren Package-Name <b>nicht</b> mit diesem
     * String beginnt. <br />
     * Damit wird vermieden, dass unnoetig haeufig die gleiche Liste ausgerechnet
     * wird, d.h. fuer eAufrufe des Getters mit den gleichen Strings.</p>
     * 
     * @return int Die Anzahl aller Elemente, deren Package <b>nicht</b> innerhalb
     * des uebergebenen Packages liegt.
     */
    public int getNotInBasePackageCount(String basePackageName)
    {
        return getNotInBasePackageList(basePackageName).size();
    }
    
    
    /**
     * @return ArrayList Eine Liste aller Elemente, die <b>nicht</b> innerhalb eines 
     * uebergebenen Basis-Packages liegen.
     */
    public ArrayList getNotInBasePackageList(String basePackageName)
    {
        // The result is cached per base package name, and the first call always computes because
        // the field starts as null. A null argument throws NullPointerException here.
        if (!basePackageName.equals(this.basePackageName))
        {
            // Liste berechnen
            this.basePackageName = basePackageName;
            
            notInBasePackageList = new ArrayList();
            
            Iterator it = getElementList().iterator();
            while (it.hasNext())
            {
                DokuElement de1 = (DokuElement)it.next();
                // The package is decoded with Tags.dekodierePunkten before the prefix test,
                // because the element's name is stored in its encoded form.
                String elementPackage = Tags.dekodierePunkten(de1.getElement().getMetaObjectContext().getObjectPakage());
                
                // This is a plain string prefix test. With base "de.stat", the packages
                // "de.stat.x" and "de.welmetia" both count as inside, while "de.other" is
                // collected.
                if (!elementPackage.startsWith(basePackageName))
                {
                    notInBasePackageList.add(de1);            
                }
            }
        }

        return notInBasePackageList;
    }
    
    
    /**
     * @return HashSet Liste aller ID's in dieser Statistik-Klasse, deren
     * non-unsettled-Werte nicht referenziert werden.
     */
    public HashSet getNotReferenced()
    {
        // A new set is built on every call from idElementTable minus referenced, so changes to it
        // do not affect this object.
        HashSet notReferenced = new HashSet();
        
        Iterator it = idElementTable.keySet().iterator();
        while (it.hasNext())
        {
            String iD = (String)it.next();
            
            if (!referenced.contains(iD))
                notReferenced.add(iD);
        }

        return notReferenced;
    }
    
    
	/**
	 * @return int Die Anzahl aller nicht-referenzierten Elemente, 
	 * also aller ID's, auf die nicht referenziert wird.
	 */
	public int getNotReferencedCount()
	{
		// This relies on referenced being a subset of the registered ids. For example, 10 elements
		// with 3 referenced gives 7. A set passed to setReferenced is not checked against this.
		return idElementTable.size() - referenced.size();
	}
    
    
    /**
     * @return List Eine ArrayList der Elemente, die nicht referenziert werden.
     * ReferenzIDs stammen von den not referenced ID's.
     */
    public List getNotReferencedList()
    {
        // Before initializeLists this is a fresh, unsorted list resolved from the current
        // referenced set.
        if (notReferencedList == null)
        {
            // Wird hier bei init nicht sortiert!!!
            return resolveIds(getNotReferenced());
        }    

        return notReferencedList;
    }


    /**
     * @return HashSet Liste aller ID's in dieser Statistik-Klasse, deren
     * non-unsettled-Werte referenziert werden.
     */
    public HashSet getReferenced()
    {
        return referenced;
    }


	/**
	 * @return int Die Anzahl aller referenzierten Elemente, also die Anzahl 
	 * aller referenced ID's.
	 */
	public int getReferencedCount()
	{
		return referenced.size();
	}
    
    
    /**
     * @return List Eine ArrayList der Elemente, die referenziert werden,
     * bezogen auf die ID's referenced.
     */
    public List getReferencedList()
    {
        // Before initializeLists this resolves the ids in set order without sorting. Unknown ids
        // yield null entries.
        if (referencedList == null)
        {
            // Hinsichtlich der aufsteigenden Reihenfolge wird keine Sortierung
            // vorgenommen  !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
            ArrayList tmpList = new ArrayList();

            Iterator it = referenced.iterator();
            while (it.hasNext())
            {
                tmpList.add (getElement((String)it.next()));
            }
            
            return tmpList;
        }

        return referencedList;
    }


	/**
	 * @return HashSet Eine Liste aller Elemente, die eine Annotation besitzen
	 */
	public HashSet getWithAnnotation()
	{
		return withAnnotation;
	}


	/**
	 * @return int Die Anzahl aller Elemente, die eine Annotation besitzen
	 */
	public int getWithAnnotationCount()
	{
		return withAnnotation.size();
	}


	/**
	 * @return ArrayList Eine ArrayList aller Alemente, die eine Annotation besitzen
	 */
	public ArrayList getWithAnnotationList()
	{
		// Unlike the other list getters, this has no fallback and returns null until
		// initializeLists has run.
		return withAnnotationList;
	}



    /**
     * Versorgt alle Listen der Mapklasse mit ihren Elementen.
     * Achtung!!!: Methode arbeitet sortiert <b>nur</b> mit der Richtwertliste zusammen.
     * Ansonsten ungueltig.
     */
	public void initializeLists()
	{
	    initializeLists(false);
	}


    /**
     * Versorgt Listen der Mapklasse mit ihren Elementen,
     * falls nicht schon belegt.
     * Achtung!!!: Methode arbeitet sortiert <b>nur</b> mit der Richtwertliste zusammen.
     * Ansonsten ungueltig.
     * 
     * @param force True, erzwingt eine neue Listeninitialisierung.
     */
	public void initializeLists(boolean force)
	{
        // The superclass is called first so that elementList exists. With force == false, only
        // lists that are still null are built.
        super.initializeLists(force);
        // Zaehler werden ja der Richtigkeit entsprechend hochgezaehlt
        if (lockedList == null || force)
        {
            lockedList = new ArrayList();
            lockedList.addAll(resolveIds(locked));
        }
        
        if (withAnnotationList == null || force)
        {
            withAnnotationList = new ArrayList();
            withAnnotationList.addAll(resolveIds(withAnnotation));
        }
        
        if (referencedList == null || force)
        {
            referencedList = new ArrayList();
            referencedList.addAll(resolveIds(referenced));
        }
        
        if (notReferencedList == null || force)
        {
            notReferencedList = new ArrayList();
            // This is a snapshot taken from the referenced set at this point. Later
            // addToReferenced or setReferenced calls show up only after initializeLists(true).
            notReferencedList.addAll(resolveIds(getNotReferenced()));
        }
        
        if (noChecksList == null || force)
        {
            noChecksList = new ArrayList();
            noChecksList.addAll(resolveIds(noChecks));
        }
	}
    
    
    /**
     * @param checks Eine Liste aller ID's, die referenziert werden
     */
    public void setReferenced (HashSet checks)
    {
        // This replaces the set object rather than copying it, so later changes the caller makes
        // to that set change the counts here.
        referenced = checks;
    }
    
    
    /**
     *  Holt noch einmal alle Listennamen und initialisiert alle zugehoerigen
     *  Listen. Sortiert die Listen im Anschluss.
     */
    public void sortLists ()
    {
        // Hole noch einmal alle Listennamen und initialisiere alle Listen
        super.initializeLists();
        // Every list must be non-null before sortListsOnly. super.initializeLists() dispatches to
        // this class's initializeLists(false); the forced call rebuilds every list from the current ids.
        initializeLists(true);
        
        sortListsOnly();
    }
    
    
    /**
     *  Sortiert alle Listen.
     */
    public void sortListsOnly ()
    {
        // Precondition: initializeLists has run. A null list, or a null entry produced by
        // resolveIds for an unknown id, makes Collections.sort throw.
        super.sortListsOnly();
        
        Collections.sort (lockedList);
        Collections.sort (withAnnotationList);
        Collections.sort (referencedList);
        Collections.sort (notReferencedList);
        Collections.sort (noChecksList);
    }
}
