/*
 * Appends one titled HTML section to a builder, and exposes a shared instance holding two
 * TrieRubyDictionary lists.
 */
package app.bible.storage;

import app.dictionary.TrieRubyDictionary;

public final class HtmlSections {
	public final TrieRubyDictionary headerList = new TrieRubyDictionary();
	public final TrieRubyDictionary bodyList = new TrieRubyDictionary();

	public static void appendSection(StringBuilder result, int blockIndex,
			String title, String body, boolean detectedSubtitle)
	{
		StringBuilder bodyContent = new StringBuilder();
		
		StringBuilder escapedTitle = new StringBuilder();
		// A detected subtitle moves the body into a small span after the title and leaves the
		// section content empty. That content then always takes the short branch below.
		if(detectedSubtitle){
			escapedTitle.append("<span style='font-size: small'> - ");
			escapedTitle.append(body);
			escapedTitle.append("</span>");
		} else {
			bodyContent.append(body);
		}
		
		String title2 = title + escapedTitle;
		
		// Content over 160 chars gets a clickable heading that calls ShowBlock(blockIndex), plus a
		// div with that id. Shorter content is shown open under a grey heading.
		if (bodyContent.length() > 160) {
			result.append("<h3 class='section_title' onclick='return ShowBlock(");
			result.append(blockIndex);
			result.append(");'>");
			result.append(title2);
			result.append("</h3>");
			result.append("<div id='").append(blockIndex)
					.append("' class='section'>");
			result.append(bodyContent);
			result.append("</div>");
		} else {
			result.append(
					"<h3 class='section_title' style='color: #777;'>");
			result.append(title2);
			result.append("</h3><div>");
			result.append("<div class='section' style='display: block;'>");
			result.append(bodyContent);
			result.append("</div></div>");
		}
		
	}

	public static final HtmlSections instance = new HtmlSections();
}
