/*
 * Builds one XML document in a StringBuilder. Each startElement finishes the pending start tag
 * with '>' and opens its new tag nested inside it, and addAttribute appends an escaped attribute
 * to the tag that is still open. build then closes every open element, innermost first, and
 * encodes the text with Codec.CHARSET. There is no end-element call, so the elements always form a
 * single nested chain.
 */
package core.xml.builder;

import common.util.Codec;

import java.util.ArrayList;

/**
 * 简单的 XML 生成器：新元素嵌套在上一个未关闭的元素中，属性加在最后打开的元素上，
 * build() 关闭所有元素并按 UTF-8 输出
 *
 */
public final class XmlBuilder {
	/**
	 * Markup written so far. It is never cleared, so the closing tags added by build stay in it.
	 */
	private final StringBuilder text = new StringBuilder();

	/**
	 * Names of elements not yet closed, outermost first; build walks it backwards to close them in
	 * reverse order.
	 */
	private final ArrayList<String> open = new ArrayList<String>();

	/**
	 * 最后打开的元素的开始标签尚未写完（还可加属性）
	 */
	private boolean tagOpen = false;

	private XmlBuilder() {
	}

	public static XmlBuilder create() {
		return new XmlBuilder();
	}

	public XmlBuilder startElement(String name) {
		if (tagOpen) {
			text.append('>');
		}
		text.append('<').append(name);
		open.add(name);
		tagOpen = true;
		return this;
	}

	/**
	 * Appends to whatever tag is being written at the time. The characters & < > and " become
	 * entities, so a value cannot end the double-quoted attribute early; null is written as an
	 * empty value.
	 */
	public XmlBuilder addAttribute(String name, String value) {
		text.append(' ').append(name).append("=\"");
		String s = value == null ? "" : value;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				text.append("&amp;");
				break;
			case '<':
				text.append("&lt;");
				break;
			case '>':
				text.append("&gt;");
				break;
			case '"':
				text.append("&quot;");
				break;
			default:
				text.append(c);
			}
		}
		text.append('"');
		return this;
	}

	/**
	 * Only the innermost element can still have an unfinished start tag, so it becomes
	 * self-closing and every outer one gets an end tag: start a, attribute x=1, start b gives <a
	 * x="1"><b/></a>.
	 */
	public byte[] build() {
		for (int i = open.size() - 1; i >= 0; i--) {
			if (tagOpen) {
				text.append("/>");
				tagOpen = false;
			} else {
				text.append("</").append(open.get(i)).append('>');
			}
		}
		open.clear();
		return text.toString().getBytes(Codec.CHARSET);
	}
}
