/*
 * Checks StackXYDataset as JFreeChart uses it. Stacks that are added, pushed and removed must
 * report each change to listeners and keep keys and stacks at matching indexes. Their range and
 * items must be drawable by a chart, and bad keys or indexes must be refused with
 * IllegalArgumentException.
 */
package com.d2002.misc.swing2.xyplot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.jfree.chart.ChartFactory;
import org.jfree.data.Range;
import org.jfree.data.general.DatasetChangeEvent;
import org.jfree.data.general.DatasetChangeListener;
import org.jfree.data.general.DatasetUtilities;
import org.junit.Test;

public class StackXYDatasetTest {

	/**
	 * Counts the change events of a dataset.
	 */
	private int events;

	@Test
	public void stacksAreDrawnAndReportTheirChanges() {
		StackXYDataset dataset = new StackXYDataset();
		dataset.addChangeListener(new DatasetChangeListener() {
			public void datasetChanged(DatasetChangeEvent event) {
				events++;
			}
		});
		StackXYSerie a = dataset.addSerie("a", 3, 0.0); //$NON-NLS-1$
		StackXYSerie b = dataset.addSerie("b", 3, 5.0); //$NON-NLS-1$
		// a starts as 0,0,0 and becomes 0,0,1 and then 0,1,2 after these pushes, while b goes from
		// 5,5,5 to 5,5,-4.
		a.push(1.0);
		a.push(2.0);
		b.push(-4.0);
		ChartFactory.createXYLineChart("stacks", "x", "y", dataset) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.createBufferedImage(200, 100);

		// Over both stacks the lowest value is b's pushed -4 and the highest is b's remaining
		// default 5.
		Range range = DatasetUtilities.findRangeBounds(dataset);
		assertEquals(-4.0, range.getLowerBound(), 0.0);
		assertEquals(5.0, range.getUpperBound(), 0.0);
		assertEquals(3, dataset.getItemCount(0));
		double[] expected = { 0.0, 1.0, 2.0 };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(i, dataset.getX(0, i).intValue());
			assertEquals(expected[i], dataset.getY(0, i).doubleValue(), 0.0);
		}
		assertEquals(-4.0, dataset.getY(1, 2).doubleValue(), 0.0);

		b.remove();
		assertEquals(1, dataset.getSeriesCount());
		// The three pushes give three events through notifyListeners; the count of six also
		// expects one event for each addSerie and one for the removal.
		assertEquals(6, events);
	}

	@Test
	public void keysMustBeNonNullAndUnique() {
		StackXYDataset dataset = new StackXYDataset();
		dataset.addSerie("a", 1, 0.0); //$NON-NLS-1$
		// Null and the key "a", which is already in use, must each be refused without leaving a
		// stack behind.
		for (Comparable key : new Comparable[] { null, "a" }) { //$NON-NLS-1$
			try {
				dataset.addSerie(key, 1, 0.0);
				fail("key " + key + " accepted"); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (IllegalArgumentException e) {
				// expected...
			}
		}
		assertEquals(1, dataset.getSeriesCount());
	}

	@Test(expected = IllegalArgumentException.class)
	public void indexOutsideTheSeriesIsRefused() {
		StackXYDataset dataset = new StackXYDataset();
		dataset.addSerie("a", 1, 0.0); //$NON-NLS-1$
		dataset.getSeriesKey(1);
	}

	@Test
	public void removingAStackKeepsKeysAndStacksAligned() {
		StackXYDataset dataset = new StackXYDataset();
		StackXYSerie a = dataset.addSerie("a", 2, 1.0); //$NON-NLS-1$
		// b holds 7,7 and then 7,8; once a is removed, b must answer at index 0 for its key, its
		// values and indexOf.
		dataset.addSerie("b", 2, 7.0).push(8.0); //$NON-NLS-1$
		a.remove();
		assertEquals("b", dataset.getSeriesKey(0)); //$NON-NLS-1$
		assertEquals(8.0, dataset.getY(0, 1).doubleValue(), 0.0);
		assertEquals(0, dataset.indexOf("b")); //$NON-NLS-1$
	}

	@Test
	public void datasetsWithOtherStacksAreNotEqual() {
		StackXYDataset dataset = new StackXYDataset();
		dataset.addSerie("a", 1, 0.0); //$NON-NLS-1$
		StackXYDataset other = new StackXYDataset();
		other.addSerie("b", 1, 0.0); //$NON-NLS-1$
		// A dataset whose stack has another key differs, and a string is not equal to a dataset.
		assertFalse(dataset.equals(other));
		assertFalse(dataset.equals("a")); //$NON-NLS-1$
	}
}
