/*
 * Stores Book objects through a RepositoryManager in a temporary folder and reads them back
 * through a second manager, so every object comes from its XML file. The tests cover auto-saved
 * Author fields and arrays, and an Author field without auto-save. They also cover a field with
 * its own XStream converter and a cover image held directly as Base64 text.
 */
package com.d2002.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.d2002.misc.swing2.ImageIcon2;
import com.d2002.misc.xstream.XStreamTest;
import com.d2002.repository.annotation.RepositoryAutoSave;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class RepositoryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	public static class Author {
		String name;
	}

	public static class Book {
		String title;
		@RepositoryAutoSave
		Author author;
		@RepositoryAutoSave
		Author[] authors;
		Author editor;
		@XStreamConverter(ReverseConverter.class)
		String code;
		ImageIcon2 cover;
	}

	/**
	 * Writes a string reversed.
	 */
	public static class ReverseConverter implements Converter {
		public boolean canConvert(Class clazz) {
			return clazz == String.class;
		}

		public void marshal(Object value, HierarchicalStreamWriter writer,
				MarshallingContext context) {
			writer.setValue(new StringBuilder((String) value).reverse().toString());
		}

		public Object unmarshal(HierarchicalStreamReader reader,
				UnmarshallingContext context) {
			return new StringBuilder(reader.getValue()).reverse().toString();
		}
	}

	/**
	 * Returns a new manager on the folder with Author and Book registered.
	 */
	private RepositoryManager createManager() {
		// Each call gives a new manager on the same folder with empty in-memory maps, so objects
		// from an earlier manager are found only through their files.
		RepositoryManager manager = new RepositoryManager(folder.getRoot());
		manager.addRepositoryClass(Author.class);
		manager.addRepositoryClass(Book.class);
		return manager;
	}

	private static Author author(String name) {
		Author author = new Author();
		author.name = name;
		return author;
	}

	@Test
	public void storesABookWithItsAuthors() throws Exception {
		RepositoryClass books = createManager().getRepositoryClass(Book.class);
		Book book = new Book();
		book.title = "Tales"; //$NON-NLS-1$
		book.author = author("Ann"); //$NON-NLS-1$
		// The array holds Bob, a null and the same Ann object as author; ids go by object
		// identity, so Ann gets one id and the Author folder ends with two files.
		book.authors = new Author[] { author("Bob"), null, book.author }; //$NON-NLS-1$
		books.putObject(book, true);
		assertEquals(2, new File(folder.getRoot(), Author.class.getName()).list().length);

		Book read = (Book) createManager().getRepositoryClass(Book.class)
				.getObject(books.getId(book));
		assertEquals("Tales", read.title); //$NON-NLS-1$
		assertEquals("Ann", read.author.name); //$NON-NLS-1$
		assertEquals(3, read.authors.length);
		assertEquals("Bob", read.authors[0].name); //$NON-NLS-1$
		assertNull(read.authors[1]);
		// Ann is read from her file once and then kept under her id, so the second reference
		// returns that same object.
		assertSame(read.author, read.authors[2]);
	}

	@Test
	public void referencesWithoutAutoSaveAndConverterFields() throws Exception {
		RepositoryManager manager = createManager();
		Book book = new Book();
		book.editor = author("Eve"); //$NON-NLS-1$
		book.code = "abc"; //$NON-NLS-1$
		// With save false the editor only gets an id, so no file is written for it and the Author
		// folder is not created.
		manager.getRepositoryClass(Author.class).putObject(book.editor, false);
		RepositoryClass books = manager.getRepositoryClass(Book.class);
		books.putObject(book, true);

		String editorId = manager.getRepositoryClass(Author.class).getId(book.editor);
		String xml = new String(Files.readAllBytes(new File(folder.getRoot(),
				Book.class.getName() + "/" + books.getId(book) + ".xml").toPath()), //$NON-NLS-1$ //$NON-NLS-2$
				StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains(editorId));
		// ReverseConverter writes the field code reversed, so "abc" is stored as "cba" and
		// reversed again on reading.
		assertTrue(xml, xml.contains("<code>cba</code>")); //$NON-NLS-1$
		assertFalse(new File(folder.getRoot(), Author.class.getName()).exists());

		Book read = (Book) createManager().getRepositoryClass(Book.class)
				.getObject(books.getId(book));
		// The fresh manager has neither a kept object nor a file for the editor's id, so the
		// editor reads back as null.
		assertNull(read.editor);
		assertEquals("abc", read.code); //$NON-NLS-1$
	}

	@Test
	public void readsAnImageStoredTheOldWay() throws Exception {
		String stream = XStreamTest.createPicture().getBase64Stream();
		File file = new File(folder.newFolder(Book.class.getName()), "old.xml"); //$NON-NLS-1$
		// XStream writes the $ of a nested class name as _- in element names, so this root element
		// names Book.
		String tag = Book.class.getName().replace("$", "_-"); //$NON-NLS-1$ //$NON-NLS-2$
		Files.write(file.toPath(), ("<" + tag + "><cover>" + stream + "</cover></" + tag + ">") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				.getBytes(StandardCharsets.UTF_8));

		// No object is kept under the id old, so getObject reads old.xml from Book's folder.
		Book read = (Book) createManager().getRepositoryClass(Book.class).getObject("old"); //$NON-NLS-1$
		assertEquals(0xFFFF0000, ((BufferedImage) read.cover.getImage()).getRGB(0, 0));
	}
}
