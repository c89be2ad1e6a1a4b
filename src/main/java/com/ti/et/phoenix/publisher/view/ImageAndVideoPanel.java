package com.ti.et.phoenix.publisher.view;

import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.utils.PlatformManagement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A folder's images (as thumbnails) and videos (by name), under a browse panel that picks the
 * folder. Each entry is named by its file's absolute path and can be dragged onto a sheet.
 */
public class ImageAndVideoPanel extends JPanel {

	private static final long serialVersionUID = -3620443147651309186L;

	private static final int THUMBNAIL_SIZE = 48;
	private static final List<String> IMAGE_TYPES = Arrays.asList("png", "jpg", "jpeg", "gif", "bmp");
	private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "m4v", "mov", "flv");

	private BrowsePanel browsePanel;
	private JPanel listPanel;

	/**
	 * Shows the folder remembered in the user properties, or the preloaded images folder the first
	 * time.
	 */
	public ImageAndVideoPanel() {
		super(new BorderLayout());
		browsePanel = new BrowsePanel(this, false);
		JPanel pathPanel = browsePanel.createBrowsePanel();
		listPanel = new JPanel();
		listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
		add(pathPanel, BorderLayout.NORTH);
		add(new JScrollPane(listPanel), BorderLayout.CENTER);

		String folder = Application.getINSTANCE().getApp().getUserPropertyManager()
				.getUserProperty("publishView.imageAndVideoPanel.lastFolder");
		if (folder == null) {
			folder = PlatformManagement.getPreLoadedImagesFolder();
		}
		// The browse panel keeps its path field to itself; it is the panel's only text field.
		for (Component c : pathPanel.getComponents()) {
			if (c instanceof JTextField) {
				((JTextField) c).setText(folder);
			}
		}
		updateImagesAndVideoList(folder);
	}

	/**
	 * Lists the folder's images and videos in name order; a missing folder lists nothing. May run
	 * off the event thread: the files are read there and the list is swapped on the event thread.
	 */
	public void updateImagesAndVideoList(String folder) {
		File[] files = new File(folder).listFiles();
		final List<JLabel> labels = new ArrayList<JLabel>();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				JLabel label = null;
				if (isImage(file)) {
					label = createThumbnail(file);
				} else if (isVideo(file)) {
					label = new JLabel(file.getName());
				}
				if (label != null) {
					label.setName(file.getAbsolutePath());
					label.setToolTipText(file.getName());
					PublishViewGalleryDnD.getInstance().registerComponentDragSourceListeners(label);
					labels.add(label);
				}
			}
		}
		Runnable swap = new Runnable() {
			public void run() {
				listPanel.removeAll();
				for (JLabel label : labels) {
					listPanel.add(label);
				}
				listPanel.revalidate();
				listPanel.repaint();
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			swap.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(swap);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException e) {
				throw new IllegalStateException(e.getCause());
			}
		}
	}

	/** An unreadable image is listed by name only. */
	private JLabel createThumbnail(File file) {
		BufferedImage image = null;
		try {
			image = ImageIO.read(file);
		} catch (IOException e) {
			// Listed by name below.
		}
		if (image == null) {
			return new JLabel(file.getName());
		}
		Image thumbnail = image.getWidth() >= image.getHeight()
				? image.getScaledInstance(THUMBNAIL_SIZE, -1, Image.SCALE_SMOOTH)
				: image.getScaledInstance(-1, THUMBNAIL_SIZE, Image.SCALE_SMOOTH);
		return new JLabel(file.getName(), new ImageIcon(thumbnail), JLabel.LEADING);
	}

	static boolean isImage(File file) {
		return file.isFile() && IMAGE_TYPES.contains(extension(file));
	}

	static boolean isVideo(File file) {
		return file.isFile() && VIDEO_TYPES.contains(extension(file));
	}

	private static String extension(File file) {
		String name = file.getName();
		return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
	}

	public BrowsePanel getBrowsePanel() {
		return browsePanel;
	}
}
