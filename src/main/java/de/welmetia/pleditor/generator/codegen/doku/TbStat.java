/*
 * Collects Themenbereiche for the documentation, keyed by id in the inherited idElementTable, and
 * separately keeps the ids of those that have no checks. initializeLists turns that id set into a
 * list, and sortLists builds and sorts it after the base lists.
 */
package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class TbStat extends BaseStat {
	private HashSet withoutChecks = new HashSet();
	private ArrayList withoutChecksList = null;
	
	public void add(MetaThemenbereich tb) {
		// Only the first Themenbereich with a given id is recorded. A later one with the same id
		// is ignored, also for the no-check set.
		if (!idElementTable.containsKey(tb.getId())) {
			idElementTable.put(tb.getId(), new DokuElement(tb.getId(),
					tb.getName()));
			if (!tb.getPruefungen().hasNext()) {
				withoutChecks.add(tb.getId());
			}
		}
	}

	public HashSet getWithoutChecks() {
		return withoutChecks;
	}
	
	public List getWithoutChecksList() {
		// Until initializeLists has run, each call builds a fresh, unsorted list from the id set
		// and does not keep it.
		if (withoutChecksList == null) {
			ArrayList tmpList = new ArrayList();
			for (Iterator it = withoutChecks.iterator(); it.hasNext(); ) {
				tmpList.add(idElementTable.get(it.next()));
			}
			return tmpList;
		}
		return withoutChecksList;
	}
	
	public int getWithoutChecksCount() {
		return withoutChecks.size();
	}

	/* 
	 * Wandelt die Maps der IDs in Listen mit Textelementen um
	 */
	public void initializeLists() {
		initializeLists(false);
	}
	
	/* 
	 * Wandelt die Maps der IDs in Listen mit Textelementen um
	 */
	public void initializeLists(boolean force) {
		super.initializeLists(force);
		if (withoutChecksList == null || force) {
			withoutChecksList = new ArrayList(); 
			withoutChecksList.addAll(resolveIds(withoutChecks));
		}
	}
	
	public void sortLists() {
		super.initializeLists();
		super.sortListsOnly();
		initializeLists();
		Collections.sort(withoutChecksList);
	}
}
