/*
 * Object array with a logical size that can open or close runs of slots in the middle. It grows to
 * twice the needed count and halves when mostly empty.
 */
package de.welmetia.pleditor.ui.highligher;

public class ExpandingArray {

	public final int MIN_SIZE = 20;

	private Object[] items;

	private int size = 0;


	/**
	 * Capacity is at least MIN_SIZE while size equals initSize; new ExpandingArray(1) has 20 slots
	 * and size 1.
	 */
	public ExpandingArray(int initSize) {

		setItems(new Object[Math.max(initSize, MIN_SIZE)]);
		setSize(initSize);
	}


	// Setzt item in alle Felder von start bis einschliesslich end.
	public void fill(int start, int end, Object item) {

		for (int i = start; i <=end; i++) {
			getItems()[i] = item;
		}
	}


	// Fuegt ab shiftStart shiftLength leere Felder ein, vergroessert bei Bedarf.
	public void shift(int shiftStart, int shiftLength) {

		// Example: size 20, capacity 20 and shift(5, 3) make a 46-slot array. Slots 0..4 are
		// copied, 5..19 move to 8..22, and 5..7 stay null.
		int newCount = getSize() + shiftLength;
		Object[] newItems;

		if (newCount > getItems().length) {
			newItems = new Object[newCount << 1];
		} else {
			newItems = getItems();		// unchanged
		}


		if (newItems != getItems()) {
			System.arraycopy(getItems(), 0, newItems, 0, shiftStart);
		}

		System.arraycopy(getItems(), shiftStart,
			newItems, shiftStart + shiftLength, getSize() - shiftStart);

		// When shifting in place, the overlapping copy leaves old values in the opened gap, so
		// they are nulled; a new array's gap is already null.
		if (newItems == getItems() && getSize() > shiftStart) {
			fill(shiftStart, shiftStart + shiftLength - 1, null);
		}

		setItems(newItems);
		setSize(newCount);
	}


	// Entfernt ab shiftStart shiftLength Felder, verkleinert bei Bedarf.
	public void unshift(int shiftStart, int shiftLength) {

		int newCount = getSize() - shiftLength;
		Object[] newItems = getItems();

		// Shrinks only when the new size is under a quarter of capacity and half the capacity
		// exceeds MIN_SIZE. Example: capacity 100, size 30 and unshift(2, 10) give 50 slots.
		if (newCount < (getItems().length >> 2) && (getItems().length >> 1) > MIN_SIZE) {
			newItems = new Object[(getItems().length >> 1)];
		} else {
			newItems = getItems();
		}

		if (newItems != getItems()) {
			System.arraycopy(getItems(), 0, newItems, 0, shiftStart);
		}

		System.arraycopy(getItems(), shiftStart + shiftLength,
			newItems, shiftStart, newCount - shiftStart);

		setItems(newItems);
		setSize(newCount);

	}


	public void setItems(Object[] items) {
		this.items = items;
	}


	public Object[] getItems() {
		return items;
	}


	public void setSize(int size) {
		this.size = size;
	}


	public int getSize() {
		return size;
	}
}
