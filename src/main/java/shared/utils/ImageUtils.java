package shared.utils;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Image helpers
 */
public class ImageUtils {

	/**
	 * The icon scaled to the given size
	 */
	public static ImageIcon createScaledImage(ImageIcon icon, int width, int height) {
		// Scales to exactly width by height. A negative size keeps the aspect ratio, and zero
		// throws.
		return new ImageIcon(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
	}
}
