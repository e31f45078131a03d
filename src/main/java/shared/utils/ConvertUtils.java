package shared.utils;

import java.awt.Color;

/**
 * Conversion helpers
 */
public class ConvertUtils {

	/**
	 * A colour from its "r,g,b" text
	 */
	public static Color GetColor(Object rgb) {
		// Needs at least 3 integer parts, each 0 to 255, e.g. "255, 0,128". Fewer parts,
		// non-numbers or out-of-range values throw.
		String[] parts = rgb.toString().split(",");
		return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
				Integer.parseInt(parts[2].trim()));
	}
}
