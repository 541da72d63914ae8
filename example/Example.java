package example;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Base64;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;

import com.d2002.misc.international.InternationalString;
import com.d2002.misc.swing2.ImageIcon2;
import com.d2002.misc.swing2.xyplot.StackXYDataset;
import com.d2002.misc.swing2.xyplot.StackXYSerie;
import com.d2002.misc.xstream.XStream;
import com.d2002.repository.RepositoryClass;
import com.d2002.repository.RepositoryManager;
import com.d2002.repository.annotation.RepositoryAutoSave;

/**
 * The library seen from a user's side: a chart of two stacks, an image and an international text
 * as XML, and a book stored with its author. The first argument is the folder to write to.
 */
public class Example {

	/**
	 * A poster with an image and a title in several languages.
	 */
	public static class Poster {
		ImageIcon2 image;
		InternationalString title;
	}

	public static class Author {
		String name;
	}

	/**
	 * A book whose author is stored in a file of its own.
	 */
	public static class Book {
		String title;
		@RepositoryAutoSave
		Author author;
	}

	public static void main(String[] args) throws Exception {
		File folder = new File(args[0]);
		folder.mkdirs();

		// 1. push samples into two stacks and save their chart...
		StackXYDataset dataset = new StackXYDataset();
		StackXYSerie squares = dataset.addSerie("squares", 10, 0.0); //$NON-NLS-1$
		StackXYSerie wave = dataset.addSerie("wave", 10, 50.0); //$NON-NLS-1$
		for (int i = 0; i < 10; i++) {
			squares.push(i * i);
			wave.push(50 + 10 * Math.sin(i));
		}
		File png = new File(folder, "stack.png"); //$NON-NLS-1$
		ChartUtilities.saveChartAsPNG(png, ChartFactory.createXYLineChart(
				"Stacks", "sample", "value", dataset), 400, 300); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		System.out.println("Chart saved as " + png); //$NON-NLS-1$

		// 2. write a poster as XML and read it back...
		BufferedImage picture = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		picture.setRGB(1, 1, 0xFF0000);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(picture, "png", out); //$NON-NLS-1$
		Poster poster = new Poster();
		poster.image = new ImageIcon2(Base64.getEncoder().encodeToString(out.toByteArray()));
		poster.title = new InternationalString();
		poster.title.setString(Locale.ENGLISH, "Good morning"); //$NON-NLS-1$
		poster.title.setString(Locale.FRENCH, "Bonjour à tous"); //$NON-NLS-1$
		XStream xstream = new XStream();
		xstream.allowTypes(new Class[] { Poster.class });
		String xml = xstream.toXML(poster);
		System.out.println(xml);
		Poster read = (Poster) xstream.fromXML(xml);
		for (Locale locale : read.title.getLocales()) {
			System.out.println(locale + ": " + read.title.getString(locale)); //$NON-NLS-1$
		}

		// 3. store a book with its author and read it back with a new manager...
		File directory = new File(folder, "repository"); //$NON-NLS-1$
		RepositoryManager manager = new RepositoryManager(directory);
		manager.addRepositoryClass(Author.class);
		RepositoryClass books = manager.addRepositoryClass(Book.class);
		Book book = new Book();
		book.title = "Dubliners"; //$NON-NLS-1$
		book.author = new Author();
		book.author.name = "James Joyce"; //$NON-NLS-1$
		books.putObject(book, true);

		RepositoryManager another = new RepositoryManager(directory);
		another.addRepositoryClass(Author.class);
		Book stored = (Book) another.addRepositoryClass(Book.class).getObject(books.getId(book));
		System.out.println(stored.title + " by " + stored.author.name); //$NON-NLS-1$
	}
}
