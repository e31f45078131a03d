// Stand-in for JIDE's commercial ColorChooserPanel: a palette of colour swatches; a click selects one.
package com.jidesoft.combobox;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ColorChooserPanel extends JPanel {
	private static final int[] PALETTE = { 0xFFFFFF, 0xC0C0C0, 0x808080, 0x000000, 0xFF0000, 0xFFAFAF, 0xFFC800, 0xFFFF00,
			0x00FF00, 0x00FFFF, 0x0000FF, 0xFF00FF, 0xFFFFCC, 0xCCFFCC, 0xCCE5FF, 0xFFE0F0 };
	private Color selected;

	/** the arguments (palette and extra buttons) are taken but this panel has one palette only */
	public ColorChooserPanel(int palette, boolean allowMoreColors, boolean allowDefaultColor) {
		super(new GridLayout(0, 4, 2, 2));
		for (int rgb : PALETTE) {
			final Color c = new Color(rgb);
			BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setColor(c);
			g.fillRect(0, 0, 16, 16);
			g.dispose();
			final JButton swatch = new JButton(new ImageIcon(img));
			swatch.addActionListener(e -> {
				selected = c;
				ItemEvent ev = new ItemEvent(swatch, ItemEvent.ITEM_STATE_CHANGED, c, ItemEvent.SELECTED);
				for (ItemListener l : listenerList.getListeners(ItemListener.class))
					l.itemStateChanged(ev);
			});
			add(swatch);
		}
	}

	public Color getSelectedColor() {
		return selected;
	}

	public void setSelectedColor(Color color) {
		selected = color;
	}

	public void addItemListener(ItemListener l) {
		listenerList.add(ItemListener.class, l);
	}
}
