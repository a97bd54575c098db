/*
 * Mutable news item: an int id plus time, title and content strings that start empty.
 */
package core.model.info;

/**
 * 一条资讯；列表中的资讯没有正文
 *
 */
public final class Article {
	public int id;

	public String time = "";

	public String title = "";

	public String content = "";

	public String getContent() {
		return content;
	}
}
