// Stand-in for the cocos2d-android engine texture cache (engine not served by any registry here):
// textures come from the app's assets by file name, with their real pixel size.
package org.cocos2d.nodes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache {
	private static final CCTextureCache INSTANCE = new CCTextureCache();
	private final HashMap<String, CCTexture2D> textures = new HashMap<String, CCTexture2D>();

	public static CCTextureCache sharedTextureCache() {
		return INSTANCE;
	}

	public CCTexture2D addImage(String path) {
		CCTexture2D texture = textures.get(path);
		if (texture == null) {
			try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(path)) {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				texture = new CCTexture2D(bitmap.getWidth(), bitmap.getHeight());
			} catch (IOException e) {
				throw new IllegalArgumentException("no image " + path, e);
			}
			textures.put(path, texture);
		}
		return texture;
	}
}
