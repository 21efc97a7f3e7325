// Stand-in for a recommend SDK's delivered content (ad service, not rebuilt): an icon and a title.
package jp.maru.mrd;

import android.graphics.Bitmap;

public class IconContent {
	private final Bitmap icon;
	private final String title;

	public IconContent(Bitmap icon, String title) {
		this.icon = icon;
		this.title = title;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}
}
