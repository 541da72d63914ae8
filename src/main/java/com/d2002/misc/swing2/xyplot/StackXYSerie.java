package com.d2002.misc.swing2.xyplot;

import java.util.Arrays;

/**
 * One stack of samples of a StackXYDataset. Item 0 is the oldest sample; a pushed value becomes
 * the last item and the dataset tells its listeners.
 */
public class StackXYSerie {

	/**
	 * The dataset that holds this stack and is told of its changes.
	 */
	private StackXYDataset dataset;

	/**
	 * The sample values, oldest first.
	 */
	private double[] samples;

	/**
	 * Only StackXYDataset.addSerie creates a stack: sampleCount samples, each set to defaultValue.
	 */
	StackXYSerie(StackXYDataset dataset, int sampleCount, double defaultValue) {
		this.dataset = dataset;
		this.samples = new double[sampleCount];
		Arrays.fill(this.samples, defaultValue);
	}

	/**
	 * Returns the number of samples in the stack.
	 */
	public int getSampleCount() {
		return samples.length;
	}

	/**
	 * The position of a sample is its item index.
	 */
	public Number getX(int item) {
		return item;
	}

	/**
	 * Returns the value of the sample at item.
	 */
	public Number getY(int item) {
		return samples[item];
	}

	/**
	 * The oldest sample drops out, the others move down by one and value becomes the last item.
	 */
	public void push(double value) {
		// move samples...
		System.arraycopy(samples, 1, samples, 0, samples.length - 1);
		// add value...
		samples[samples.length - 1] = value;
		// notify...
		dataset.notifyListeners();
	}

	/**
	 * Takes this stack out of its dataset.
	 */
	public void remove() {
		dataset.removeSeries(this);
	}
}
