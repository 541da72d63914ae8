package com.d2002.misc.swing2.xyplot;

import java.util.ArrayList;
import java.util.List;

import org.jfree.data.DomainOrder;
import org.jfree.data.general.DatasetChangeEvent;
import org.jfree.data.xy.AbstractXYDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.util.PublicCloneable;

// Implementation note: This class behaves like SWING (except it is not using
// components). To retrieve a sample value, the corresponding stack has to be
// retrieved. Then a get-operating has to be performed on this stack.
public class StackXYDataset extends AbstractXYDataset implements XYDataset,
		PublicCloneable {

	private static final long serialVersionUID = 2202959746496763881L;

	/**
	 * keys and stacks are parallel lists: the key at index i names the stack at index i, so every
	 * add or remove must change both at the same index.
	 */
	private List<Comparable> keys;
	private List<StackXYSerie> stacks;

	public StackXYDataset() {
		this.keys = new ArrayList<Comparable>();
		this.stacks = new ArrayList<StackXYSerie>();
	}

	/**
	 * Returns the number of series in the collection.
	 * 
	 * @return The number of series.
	 * 
	 */
	public int getSeriesCount() {
		return this.stacks.size();
	}

	/**
	 * An index outside 0..getSeriesCount()-1 raises IllegalArgumentException rather than the
	 * list's IndexOutOfBoundsException; the same check guards the other index-based getters.
	 */
	public Comparable getSeriesKey(int serieIndex) {

		// check serieIndex...
		if (serieIndex < 0 || serieIndex >= getSeriesCount()) {
			throw new IllegalArgumentException("Series index out of bounds");
		}

		// return key...
		return keys.get(serieIndex);
	}

	/**
	 * Returns -1 when the key is not registered.
	 */
	public int indexOf(Comparable seriesKey) {

		return keys.indexOf(seriesKey);
	}

	/**
	 * NONE tells JFreeChart not to assume that the x values of a stack are sorted.
	 */
	public DomainOrder getDomainOrder() {
		return DomainOrder.NONE;

	}

	public StackXYSerie getSerie(int serieIndex) {

		// check serieIndex...
		if (serieIndex < 0 || serieIndex >= getSeriesCount()) {
			throw new IllegalArgumentException("Series index out of bounds");
		}

		// return stack...
		return stacks.get(serieIndex);
	}

	public int getItemCount(int serieIndex) {

		// check serieIndex...
		if (serieIndex < 0 || serieIndex >= getSeriesCount()) {
			throw new IllegalArgumentException("Series index out of bounds");
		}

		// return sample count of stack...
		return stacks.get(serieIndex).getSampleCount();
	}

	public Number getX(int serieIndex, int item) {

		// check serieIndex...
		if (serieIndex < 0 || serieIndex >= getSeriesCount()) {
			throw new IllegalArgumentException("Series index out of bounds");
		}

		// return item...
		return stacks.get(serieIndex).getX(item);
	}

	public Number getY(int serieIndex, int item) {

		// check serieIndex...
		if (serieIndex < 0 || serieIndex >= getSeriesCount()) {
			throw new IllegalArgumentException("Series index out of bounds");
		}

		// return item...
		return stacks.get(serieIndex).getY(item);
	}

	/**
	 * Keys must be non-null and unique so that key and index map one-to-one. Both lists are
	 * updated before listeners are notified, so listeners see a consistent dataset.
	 */
	public StackXYSerie addSerie(Comparable key, int sampleCount,
			double defaultValue) {

		// check key..
		if (key == null) {
			throw new IllegalArgumentException("The 'key' cannot be null.");
		}

		// check if key exists...
		if (keys.contains(key)) {
			throw new IllegalArgumentException("The 'key' is already used.");
		}

		// add entry...
		keys.add(key);
		// add stack...
		StackXYSerie serie = new StackXYSerie(this, sampleCount, defaultValue);
		stacks.add(serie);
		// notify...
		notifyListeners();

		// return reference...
		return serie;
	}

	/**
	 * The key is removed at the stack's index so the two parallel lists stay aligned.
	 */
	void removeSeries(StackXYSerie stack) {
		// find stack...
		int index = stacks.indexOf(stack);
		// remove key...
		keys.remove(index);
		// remove stack...
		stacks.remove(index);
		// notify...
		notifyListeners();

	}

	/**
	 * Both lists are cleared before the single change event is sent.
	 */
	void removeAllSeries() {
		// remove key...
		keys.clear();
		// remove stack...
		stacks.clear();
		// notify...
		notifyListeners();

	}

	/**
	 * Two datasets are equal when they hold equal keys and the same stacks, in the same order.
	 */
	public boolean equals(Object obj) {

		// check type...
		if (!(obj instanceof StackXYDataset)) {
			return false;
		}

		// compare keys and stacks...
		StackXYDataset that = (StackXYDataset) obj;
		return this.keys.equals(that.keys) && this.stacks.equals(that.stacks);
	}

	public int hashCode() {

		int result;

		result = this.keys.hashCode();
		result = 29 * result + this.stacks.hashCode();

		return result;
	}

	public Object clone() throws CloneNotSupportedException {

		throw new CloneNotSupportedException();
	}

	/**
	 * This dataset is passed as both the event source and the changed dataset.
	 */
	void notifyListeners() {
		notifyListeners(new DatasetChangeEvent(this, this));

	}
}
