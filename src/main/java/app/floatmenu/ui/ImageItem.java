/*
 * Holder with final fields pairing a name and description with the ImageView that shows its icon.
 */
package app.floatmenu.ui;

import android.widget.ImageView;

public final class ImageItem {
	public final String name;
	public final String description;
	public final ImageView icon;

	public ImageItem(String name, String description, ImageView icon) {
		this.name = name;
		this.description = description;
		this.icon = icon;
	}
}
