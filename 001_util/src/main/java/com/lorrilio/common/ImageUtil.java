package com.lorrilio.common;

import javax.swing.ImageIcon;

public class ImageUtil {

	private ImageUtil() {
	}

	/**
	 * The icon at a resource path, found through the owner's class.
	 */
	public static ImageIcon getIcon(Object owner, String resourcePath) {
		return new ImageIcon(owner.getClass().getResource(resourcePath));
	}
}
