package de.welmetia.pleditor.generator.codegen.doku;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public abstract class BaseStat
{
    /**
     * Liste aller Elemente. Ist initial null und wird
     * in initializeLists aus idElementTable befuellt.
     */
    protected ArrayList elementList = null;
    
    /**
     * Ein Hashtable-Container.
     * Jedes Element eindeutig ueber seine ID gelistet.
     * Fungiert als ID-Liste.
     */
    protected Hashtable idElementTable = null;
    
    /**
     * Fehlerhafte Option in PL-Datei, Variable,
     * Merkmal ..., die beim Aufloesen von Referenzen
     * einen Fehler erzeugen.
     */
    protected HashSet fehlerHafteElemente = null;


    // ###################### Methoden ###################### //

    public BaseStat()
    {
        // Hashtable rejects null keys and values, so ids and elements registered here can never be
        // null.
        idElementTable = new Hashtable ();
        fehlerHafteElemente = new HashSet();
    }

    
    /**
     * Loescht Listen. Zustand der internen Container
     * ist bedeutungslos.
     */
    public void deleteLists()
    {
        elementList = null;
    }
    
    
    /**
     * @return int Die Anzahl aller gelisteten Elemente.
     */
    public int getCount()
    {
        return idElementTable.size();
    }
    

    /**
     * Versucht mit Hilfe der uebergebenen ID alle Objektinformationen zu laden.
     * @param id Die ID, die der zu ladenden Elemente uebereinstimmen muss.
     * @return Das Object aus der Liste, was der ID uebereinstimmt.
     * Null, wenn kein Element vorhanden.
     */
    public DokuElement getElement(String id)
    {
        // Returns null for an unknown id. A null id throws NullPointerException because of the
        // Hashtable.
        return (DokuElement)idElementTable.get(id);
    }

    
    /**
	 * Liefert die Menge aller Dokuelemente, die in der uebergebenen
	 * Collection enthalten sind. Die IDs der Dokuelemente entsprechen
	 * dabei den Strings in der Collection. Ist in der Elementliste
     * eines Objekts kein Dokuelement mit einem Objekt aus der zuuebergebenen
     * Collection verknuepft, wird eine IllegalArgumentException geworfen.
	 * 
	 * @param ids Ids der Dokuelemente, die geliefert werden sollen.
	 * @return Die Menge aller Dokuelemente, deren IDs in der uebergebenen 
     * Collection enthalten sind. Ist in der Elementliste kein Dokuelement 
     * mit einem Objekt aus der zuuebergebenen Collection verknuepft, wird
     * eine IllegalArgumentException geworfen.
     * @exception IllegalArgumentException Falls zuuebergebendes Objekt,
     * mit dem ein Dokuelement verknuepft sein muss, um verarbeitet zu werden,
     * nicht verknuepft ist.
	 */
	public List getElements (java.util.Collection ids)
        throws IllegalArgumentException
	{
	    // Unlike resolveIds, an unknown id aborts with an exception and the result is sorted. A
	    // caller therefore gets either all elements or none.
	    List result = new ArrayList(ids.size());
		String id;
        Iterator it = ids.iterator();
		
        while (it.hasNext())
        {
			id = (String) it.next();
			DokuElement de = getElement(id);
            
            if (de == null)
            {
                throw new IllegalArgumentException ("Element mit der ID "
                    + id + " wurde nicht gefunden.");
            }
			result.add(de);
		}
	    
        Collections.sort(result);
	    return result;
	}
    
    
    /**
     * @return ArrayList Alle gelisteten Elemente.
     */
    public ArrayList getElementList()
    {
        // Before initializeLists this returns a new copy in Hashtable order, which is unspecified
        // and unsorted.
        if (elementList == null)
            return new ArrayList(idElementTable.values());
            
        return elementList;
    }
    
    
    /**
     * @return HashSet Liste aller ID's.
     */
    public HashSet getIDs()
    {
        // This is a copy, so adding or removing ids in it does not change idElementTable.
        HashSet tmpSet = new HashSet(idElementTable.keySet());
        
        return tmpSet;
    }
    
    
    /**
     * Versorgt alle Listen der Mapklasse mit ihren Elementen.
     */
    public void initializeLists()
    {
        initializeLists(false);
    }


    /**
     * Versorgt Listen der Mapklasse mit ihren Elementen,
     * falls nicht schon belegt.
     */
    public void initializeLists(boolean force)
    {
        // Once built, the list is not refreshed when new elements are registered, unless force is
        // true.
        if (elementList == null || force)
        {
            elementList = new ArrayList ();
            elementList.addAll (idElementTable.values());
        }
    }


	/**
	 * Loest die uebergebenen IDs in ihre Elemente auf.
	 * @param ids Menge der abzurufenden Elemente in Strings vorliegend.
	 * @return ArrayList Liste aller Elemente, nicht sortiert.
	 */
	public ArrayList resolveIds (Collection ids)
	{
		String id;
		ArrayList tmpList = new ArrayList();
		
        Iterator it = ids.iterator();
		while (it.hasNext())
        {
			id = (String) it.next();
    		// An unknown id adds null instead of throwing, which keeps the result the same size as
    		// ids.
    		tmpList.add (getElement(id));
		}
	    
	    return tmpList;
	}
    
    
    /**
     * Holt noch einmal alle Listennamen und initialisiert alle
     * Listen. Em Anschluss werden alle Listen sortiert.
     */
    public void sortLists()
    {
        initializeLists(true);
        sortListsOnly();
    }
    
    
    /**
     * Sortiert alle Listen.
     */
    public void sortListsOnly()
    {
        // Requires elementList to be non-null, so initializeLists must have run first.
        Collections.sort (elementList);
    }
    
    
    /**
     * Liefert die Elemente zurueck, die bei der Prueffunktionsbehandlung 
     * aufgetreten sind.
     * 
     * @param sortiert Wenn true dann werden die Elemente sortiert 
     * @return List 
     */
    public List getFehlerhafteElementeAsList(boolean sortiert)
    {
        List list = new ArrayList(fehlerHafteElemente);
        if(sortiert)
        {
            // The entries must be mutually Comparable, otherwise the sort throws
            // ClassCastException.
            Collections.sort(list);
        }
        return list;
    }


    /**
     * Liefert die Anzahl der Elemente zurueck, bei denen Fehler
     * bei der Bestimmung der referenzierten Elemente in den Prueffunktionen 
     * aufgetreten sind.
     * 
     * @return int Anzahl der Fehlerhaften Elementen
     */
    public int getFehlerhafteElementeCount()
    {
        return fehlerHafteElemente.size();
    }

}
