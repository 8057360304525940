package org.synevik.engelsizpro;

/**
 * A row of the theme drawer: a title and an icon resource.
 */
public class ListItem {

	private String title;
	private int iconResId;

	/**
	 * iconResId is 0 when the theme icon array has no resource at that index.
	 */
	public ListItem(String title, int iconResId) {
		this.title = title;
		this.iconResId = iconResId;
	}

	public String getTitle() {
		return title;
	}

	public int getIconResId() {
		return iconResId;
	}
}
