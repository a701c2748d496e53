/*
 * Represents one book of a library: an integer id, a ReaderHelper whose primary field holds the
 * title and whose secondary field holds the description, and a ZipStreamReader whose entries list
 * serves as the chapter list. A book is built either directly from given values or from a book
 * element of the library XML, which BookLibrary.load passes in for each book it finds. The XML
 * constructor uses BookLibrary.findElement to locate the book-info and table-of-contents children.
 * It falls back to defaults where they are missing.
 */
package com.priretec.book;

import app.reader.ReaderHelper;
import app.util.Logger;
import app.util.ZipStreamReader;
import app.view.ViewHelper;

import java.util.ArrayList;
import java.util.Locale;

import org.w3c.dom.CDATASection;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class Book {
	public final ZipStreamReader toc;
	public final ReaderHelper info;
	public int id;
/**
	* @param bookId 书的id
	* @param title 书的标题
	*/
	public Book(int bookId, String title, ZipStreamReader chapters) {
		info = new ReaderHelper(title);
		toc = chapters;
		id = bookId;
	}

	/**
 * 章节总数
 */
	public int getChapterCount() {
		// Counts chapters as the size of the entries list. The XML constructor always sets that
		// list, but the other constructor relies on the reader it is given.
		return toc.entries.size();
	}

 	/**
 * 构造函数，用于从XML元素中创建一个Book对象。
 * @param bookNode XML中的book元素
 */
public Book(Element bookNode) {
	// The id stays 0 when the attribute is absent or not an integer: an empty id makes parseInt
	// throw, which is logged and leaves 0.
	id = 0;
		// 获取book元素的id属性并解析为整数
	String strId = bookNode.getAttribute("id");
	try {
		id = Integer.parseInt(strId);
	} catch (Exception e) {
		Logger.log(this, "id is " + strId);
	}

		//--------------------------------解析bookInfo
		// 查找bookNode中的bookInfo元素
	Element bookInfoNode = BookLibrary.findElement(bookNode, "book-info");
	ReaderHelper bookInfo = new ReaderHelper(6);
	// These defaults remain when there is no book-info element, giving a title of "None" and an
	// empty description.
	bookInfo.primary = "None";
	bookInfo.secondary = "";
	if (bookInfoNode!=null){
		String url = bookInfoNode.getAttribute("url");
		bookInfo.primary = bookInfoNode.getAttribute("title");
		String subtitle = bookInfoNode.getAttribute("subtitle");
		boolean classical = Boolean.parseBoolean(bookInfoNode.getAttribute("classical" ));
		Locale locale;
		if (!bookInfoNode.getAttribute("lang").isEmpty()) {
			String lang = bookInfoNode.getAttribute("lang");
			locale = new Locale(lang);
		}

		Node titleNode = BookLibrary.findElement(bookInfoNode, "title");
		// A nested title element takes precedence over the title attribute read just above.
		if (titleNode!=null)bookInfo.primary = titleNode.getTextContent();

		String description = (String) bookInfo.secondary;
		NodeList descriptions = bookInfoNode.getElementsByTagName("description");
		// Uses the first description element that has a CDATA child among its direct children, and
		// stops there. Without one, the description stays empty.
		for (int i0 = 0; i0 < descriptions.getLength(); i0++) {
			Node node1 = descriptions.item(i0).getFirstChild();
			while (node1 != null) {
				if (node1 instanceof CDATASection) {
					break;
				}
				node1 = node1.getNextSibling();
			}
			if (node1 != null) {
				description = ((CharacterData) node1).getData();
				break;
			}
		}
		bookInfo.secondary= description;
	}
	this.info = bookInfo;

		//---------------------------------解析tocInfo
		// 查找bookNode中的tocInfo元素
	Element tocInfoNode = BookLibrary.findElement(bookNode, "table-of-contents");
	ZipStreamReader toc = new ZipStreamReader(0);
	toc.entries = new ArrayList<>();
		// 解析chapter元素
	ArrayList<ViewHelper> tmpChapterList = new ArrayList<>();
	// When table-of-contents is missing, tocInfoNode is null, so the call below throws and is
	// caught. The book then ends up with an empty chapter list.
	try {
		String format = tocInfoNode.getAttribute("chapterFormat");
		String strCount = tocInfoNode.getAttribute("chapterCount");
		// Without chapterCount, one ViewHelper is built per chapter element. With it, that many
		// placeholders are added instead; for example, chapterCount="3" yields three
		// ViewHelper(22) entries.
		if (strCount.isEmpty()) {

			NodeList chapterNodes = tocInfoNode.getElementsByTagName("chapter");
			for (int i = 0; i < chapterNodes.getLength(); i++) {
				Element chapterNode = (Element) chapterNodes.item(i);
				// 解析chapter元素并创建ViewHelper对象
				tmpChapterList.add(new ViewHelper(chapterNode));
			}
		} else {
			int count = Integer.parseInt(strCount);
			for (int i = 0; i < count; i++) {
				String entryPath = String.format(format, (i + 1));
				tmpChapterList.add(new ViewHelper(22));
			}
		}
	} catch (Exception e) {
		// A non-numeric chapterCount also lands here, keeping whatever chapters were added before
		// the failure.
		Logger.log("table-of-contents", "no chapter");
	}
	toc.entries = tmpChapterList;
	this.toc = toc;


		// 获取title属性
	if (bookNode.hasAttribute("title"))info.primary = bookNode.getAttribute("title");

		 // 获取author属性
		if (bookNode.hasAttribute("author")) {
			String author = bookNode.getAttribute("author");
		}
	}
}
