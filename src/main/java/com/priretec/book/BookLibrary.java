/*
 * Holds a library of books parsed from an XML stream inside a zip, together with library-wide
 * attributes: name, version, encoding, locale and a classical flag. load parses the document,
 * rebuilds the books list by constructing a Book for each book element, then reads the root
 * attributes. Callers then look books up by list position or by id. findElement is a shared static
 * helper that Book also uses to locate child elements by tag.
 */
package com.priretec.book;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import app.util.Logger;
import app.util.PathUtils;

public final class BookLibrary {
   public String name = "";
   public String versionName = "";
   public String comment = "";
   public String encoding = "UTF-8";
   public Locale locale = new Locale("en");
   public boolean classical = false;
   /**
    * A raw list of Book objects, cleared and refilled by load; the lookup methods cast each
    * element to Book.
    */
   public final ArrayList books = new ArrayList();
   /**
	*从XML中查找指定标签(即tagName)的第一个element
	* @param parentElement 父元素
	* @param tagName 子元素标签名
	* @return 返回第一个
	*/
	public static Element findElement(Element parentElement, String tagName) {
		// Searches depth-first in document order, matching tag names case-insensitively. A child
		// is tested before its subtree, so a match nested inside an earlier child beats a later
		// direct child.
		if (parentElement != null) {
			NodeList allChildNodes = parentElement.getChildNodes();

			int i = 0;

			for (int count = allChildNodes.getLength(); i < count; ++i) {
				Node node = allChildNodes.item(i);
				if (node instanceof Element) {
					Element childElement = (Element)allChildNodes.item(i);
					if (childElement.getTagName().equalsIgnoreCase(tagName)) {
						return childElement;
					}

					childElement = findElement(childElement, tagName);
					if (childElement != null) {
						return childElement;
					}
				}
			}

			return null;
		} else {
			// A null parent is logged and yields null rather than throwing.
			Logger.log("b", tagName.concat("'s parent element is null"));
			return null;
		}
	}

	/** 下标必须从0开始 */
	public final Book getBook(int index) {

		// A negative index raises AssertionError, while an index at or past the size raises
		// IndexOutOfBoundsException.
		if (index < 0) {
			throw new AssertionError(PathUtils.concat(index, "Invalid book index: "));
		} else if (index >= books.size()) {
			throw new IndexOutOfBoundsException(BookLibrary.class.getSimpleName() + ".getBook() BookCount: " + books.size() + " index: " + index);
		} else {
			return (Book) books.get(index);
		}
	}

  
	/**
	 * Scans linearly and returns the first book with this id, so with duplicate ids the earlier
	 * one wins. Returns null when none matches.
	 */
	public final Book findBookById(int id) {
		for (Object obj : this.books) {
			Book b = (Book) obj;
			if (b.id == id) return b;
		}
		return null;
	}
  /**
	* 根据id值查找到book的位置
	* @param id 特指book-id
	* @return 找不到返回-1，否则返回其在列表中的下标
	*/
	public final int indexOfBookId(int id){
		// Uses the same order as findBookById, so the returned index points at the same book.
		for (int i=0;i<books.size();i++) if (((Book) books.get(i)).id==id) return i;
		Logger.log(this, "This book id is invalid. BookId:"+id);
      return -1;
	}

  /**
	*解析xml文件，加载BookLibrary对象数组
	* @param zin 文件流
	*/
	public final void load(ZipInputStream zin) throws
		IOException, ParserConfigurationException, SAXException {

		// Reads the whole stream as one XML document, so the zip stream must already be positioned
		// at the library entry.
		Document doc = DocumentBuilderFactory
			.newInstance()
			.newDocumentBuilder()
			.parse(zin);
		// Clearing happens only after a successful parse, so a parse exception leaves the previous
		// books intact.
		books.clear();
		Element bookliblary = doc.getDocumentElement();
		NodeList bookNodes = bookliblary.getElementsByTagName("book");
		// getElementsByTagName returns book elements at any depth, in document order.
		for (int i = 0; i < bookNodes.getLength(); i++) {
			Element bookNode = (Element) bookNodes.item(i);
			Book bi = new Book(bookNode);
			books.add(bi);
		}

		name = bookliblary.getAttribute("name");
		versionName = bookliblary.getAttribute("versionName");
		encoding = bookliblary.getAttribute("encoding");
		// DOM getAttribute returns an empty string for a missing attribute, which triggers the
		// fallback to the alternate attribute name. If that is also absent, encoding stays empty.
		if (encoding==null || encoding.isEmpty()) {
			encoding = bookliblary.getAttribute("encording");
			Logger.log(this, (versionName) + ". encoding tag spell error:" + encoding);
		}
		String compression = bookliblary.getAttribute("compression");
		String lang = bookliblary.getAttribute("lang");
		// A lang of "en" becomes Locale.US, and any lang starting with "zh" becomes
		// Locale.CHINESE. Other values keep new Locale(lang).
		locale = new Locale(lang);
		if (locale.equals(Locale.ENGLISH)){
			String displayName = locale.getDisplayName();
			locale = Locale.US;
		}
		if (lang.startsWith("zh")) locale = Locale.CHINESE;
		String classicalLang = bookliblary.getAttribute("classicalLang");
		// The flag is only ever set to true here; a reload without classicalLang keeps the earlier
		// value.
		if (classicalLang!=null&&!classicalLang.isEmpty()){classical=true;};

		int size = books.size();
      String xmlVersion = doc.getXmlVersion();
      String xmlEncoding = doc.getXmlEncoding();
		lang = Objects.toString(locale);
		String book = doc.getDocumentURI();
		String entryName=bookliblary.getTagName();
	}
  }
