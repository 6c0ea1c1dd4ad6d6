/*
 * A Swing label that shows one image file through a chain of optional effects. The setters only
 * store a value and call repaint, and paintComponent does all the work. It rebuilds the image from
 * the current file, optionally scales it, computes an alignment offset and optionally crops. It
 * then applies blur, hue, edge, dither, negative, posterize, sharpen, blue inversion and colour
 * reduction in that fixed order. The image is drawn between an optional fill and border, and the
 * result is stored so getImage returns what was last painted.
 */
package mTC.LSKUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ConvolveOp;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.Kernel;
import java.awt.image.LookupOp;
import java.awt.image.MemoryImageSource;
import java.awt.image.RGBImageFilter;
import java.awt.image.ShortLookupTable;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import mTC.LSKUtils.Encoders.Quantize;

public class LSKGEFramework extends JLabel implements Runnable {

	private String version = "1.2";

	private float glbl_alpha = 1;

	private int glbl_blur = 0;

	private Color glbl_hue = null;

	private Color glbl_fill = null;

	private Color glbl_border = null;

	private boolean glbl_edge = false;

	private boolean glbl_negative = false;

	private boolean glbl_dither = false;

	private boolean glbl_reduce = false;

	private boolean glbl_posturize = false;

	private boolean glbl_sharpen = false;

	private boolean glbl_blue = false;

	private Image image;

	private ImageIcon glbl_imageIcon = null;

	private BufferedImage glbl_currentImage;

	private File glbl_currentImageFile;

	private LSKAppSupport appSupport = new LSKAppSupport();

	/**
	 * Passed to every toBufferedImage call, so it governs every intermediate image built here.
	 */
	private boolean TRANSPARENT = true;

	/**
	 * RESIZE and CROP move as a pair. resizeImage turns on only scaling; cropImage and
	 * setImage(File) turn on only cropping; undoSizing turns off both.
	 */
	private boolean RESIZE = false;

	private boolean CROP = true;

	/**
	 * Target size shared by scaling, cropping and alignment. While it is 0 by 0 with CROP on,
	 * getSubimage throws and the paint keeps the uncropped image.
	 */
	private int glbl_Width = 0;

	private int glbl_Height = 0;

	private int glbl_stroke = 1;

	/**
	 * 0 aligns to the top or left, 1 centres and 2 aligns to the bottom or right; any other value
	 * acts like 0.
	 */
	private int glbl_vAlign = 0;

	private int glbl_hAlign = 0;

	/**
	 * Repeats the field defaults, so a new instance starts with no effects and cropping selected.
	 */
	public LSKGEFramework() {
		try {
			glbl_alpha = 1;
			glbl_blur = 0;
			glbl_hue = null;
			glbl_fill = null;
			glbl_border = null;
			glbl_edge = false;
			glbl_negative = false;
			glbl_dither = false;
			glbl_reduce = false;
			glbl_posturize = false;
			glbl_sharpen = false;
			glbl_blue = false;

			RESIZE = false;
			CROP = true;
			glbl_vAlign = 0;
			glbl_hAlign = 0;
			glbl_stroke = 1;
		} catch (Exception exception) {

		}
	}

	/**
	 * setImage catches its own failures, so a bad file leaves a blank label rather than failing
	 * construction.
	 */
	public LSKGEFramework(File image) {
		try {
			setImage(image);
			glbl_alpha = 1;
			glbl_blur = 0;
			glbl_hue = null;
			glbl_fill = null;
			glbl_border = null;
			glbl_edge = false;
			glbl_negative = false;
			glbl_dither = false;
			glbl_reduce = false;
			glbl_posturize = false;
			glbl_sharpen = false;
			glbl_blue = false;

			RESIZE = false;
			CROP = true;
			glbl_vAlign = 0;
			glbl_hAlign = 0;
			glbl_stroke = 1;
		} catch (Exception exception) {

		}
	}

	public void setTransparent(boolean status) {
		TRANSPARENT = status;
		repaint();
	}

	public void setAlpha(float alpha) {
		this.glbl_alpha = alpha;
		repaint();
	}

	public void setBlur(int blur) {
		this.glbl_blur = blur;
		repaint();
	}

	public void setEdge(boolean edge) {
		this.glbl_edge = edge;
		repaint();
	}

	public void setSharpen(boolean sharpen) {
		this.glbl_sharpen = sharpen;
		repaint();
	}

	public void setDither(boolean dither) {
		this.glbl_dither = dither;
		repaint();
	}

	public void setReduce(boolean reduce) {
		this.glbl_reduce = reduce;
		repaint();
	}

	public void setNegative(boolean negative) {
		this.glbl_negative = negative;
		repaint();
	}

	public void setPosturize(boolean posturize) {
		this.glbl_posturize = posturize;
		repaint();
	}

	public void setHue(Color hue) {
		this.glbl_hue = hue;
		repaint();
	}

	public void setStroke(int stroke) {
		this.glbl_stroke = stroke;
		repaint();
	}

	public void setFill(Color fill) {
		this.glbl_fill = fill;
		repaint();
	}

	public void setFBorder(Color border) {
		this.glbl_border = border;
		repaint();
	}

	public void setBlue(boolean blue) {
		this.glbl_blue = blue;
		repaint();
	}

	public void removeImage() {
		this.image = null;
		this.glbl_imageIcon = null;
		this.glbl_currentImage = null;
		this.glbl_currentImageFile = null;
		repaint();
	}

	/**
	 * Loads the file three ways. paintComponent draws an image only while glbl_imageIcon is
	 * non-null, and it reloads from glbl_currentImageFile. Any failure clears all four fields, so
	 * only the fill and border get painted.
	 */
	public void setImage(File file) throws IOException {
		try {

			this.image = getToolkit().getImage(file.getAbsolutePath());
			this.glbl_imageIcon = new ImageIcon(file.getAbsolutePath());
			this.glbl_currentImageFile = file;
			this.glbl_currentImage = ImageIO.read(glbl_currentImageFile);
			this.CROP = true;
			this.RESIZE = false;
			this.repaint();
		} catch (Exception exception) {
			this.image = null;
			this.glbl_imageIcon = null;
			this.glbl_currentImage = null;
			this.glbl_currentImageFile = null;
			this.repaint();
		}
	}

	public void setImage(Image image) {
		this.image = image;
		this.setVisible(true);
	}

	/**
	 * pixels is indexed [x][y] and holds palette indices, flattened row by row. For w = 3, the
	 * pixel at x = 2, y = 1 goes to index 1 * 3 + 2 = 5. An empty outer array throws at pixels[0].
	 */
	public Image generateImage(int[] palette, int[][] pixels) {
		int w = pixels.length;
		int h = pixels[0].length;
		int pix[] = new int[w * h];
		for (int x = w; x-- > 0;) {
			for (int y = h; y-- > 0;) {
				pix[y * w + x] = palette[pixels[x][y]];
			}
		}
		return generateImage(w, h, pix);
	}

	public Image generateImage(int[][] pixels) {
		int w = pixels.length;
		int h = pixels[0].length;
		int pix[] = new int[w * h];
		for (int x = w; x-- > 0;) {
			for (int y = h; y-- > 0;) {
				pix[y * w + x] = pixels[x][y];
			}
		}
		return generateImage(w, h, pix);
	}

	public Image generateImage(int w, int h, int pix[]) {

		// Offset 0 and scan width w match the row-major layout built by the callers.
		return createImage(new MemoryImageSource(w, h, pix, 0, w));
	}

	public Image getImage() {
		return glbl_currentImage;
	}

	public File getImageFile() {
		return glbl_currentImageFile;
	}

	public void resizeImage(int width, int height) {
		this.glbl_Width = width;
		this.glbl_Height = height;
		this.RESIZE = true;
		this.CROP = false;
		this.repaint();
	}

	public void cropImage(int width, int height) {
		this.glbl_Width = width;
		this.glbl_Height = height;
		this.CROP = true;
		this.RESIZE = false;
		this.repaint();
	}

	public void undoSizing() {
		this.RESIZE = false;
		this.CROP = false;
		this.repaint();
	}

	/**
	 * Also overwrites the target size that the crop in paintComponent uses.
	 */
	public void alignImage(int vertical, int horizontal, int width, int height) {
		glbl_vAlign = vertical;
		glbl_hAlign = horizontal;
		glbl_Width = width;
		glbl_Height = height;
		this.repaint();
	}

	public void paintComponent(Graphics comp) {
		if (glbl_imageIcon != null) {
			Graphics2D g2D = (Graphics2D) comp;
			g2D.setStroke(new BasicStroke(1));

			g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			g2D.setComposite(makeComposite(glbl_alpha));

			BufferedImage bufferedImage = null;
			try {

				// Each paint starts from the image obtained for glbl_currentImageFile, not from
				// glbl_currentImage, so effects do not compound across repaints.
				bufferedImage = appSupport.toBufferedImage(appSupport
						.getImage(glbl_currentImageFile), TRANSPARENT);

				if (RESIZE) {
					bufferedImage = appSupport.toBufferedImage(bufferedImage
							.getScaledInstance(glbl_Width, glbl_Height,
									0), TRANSPARENT);

				}

				int x = 0;

				// x and y become the crop origin. For hAlign 1 with a 400-wide image and
				// glbl_Width 300, x = 100 / 2 = 50. When the image is narrower, the difference is
				// taken the other way, so the offset is never negative.
				if (glbl_hAlign == 0) {
					x = 0;

				} else if (glbl_hAlign == 1) {
					if (bufferedImage.getWidth() >= glbl_Width) {
						x = (bufferedImage.getWidth() - glbl_Width) / 2;
					} else {
						x = (glbl_Width - bufferedImage.getWidth()) / 2;
					}
				} else if (glbl_hAlign == 2) {
					if (bufferedImage.getWidth() >= glbl_Width) {
						x = bufferedImage.getWidth() - glbl_Width;
					} else {
						x = glbl_Width - bufferedImage.getWidth();
					}
				}

				int y = 0;

				if (glbl_vAlign == 0) {
					y = 0;

				} else if (glbl_vAlign == 1) {
					if (bufferedImage.getHeight() >= glbl_Height) {
						y = (bufferedImage.getHeight() - glbl_Height) / 2;
					} else {
						y = (glbl_Height - bufferedImage.getHeight()) / 2;
					}
				} else if (glbl_vAlign == 2) {
					if (bufferedImage.getHeight() >= glbl_Height) {
						y = bufferedImage.getHeight() - glbl_Height;
					} else {
						y = glbl_Height - bufferedImage.getHeight();
					}
				}

				// If loading, scaling or cropping throws, the catch below leaves bufferedImage as
				// the last step that succeeded set it. It stays null if the load itself failed.
				if (CROP) {

					bufferedImage = appSupport.toBufferedImage(bufferedImage
							.getSubimage(x, y, glbl_Width, glbl_Height),
							TRANSPARENT);

				}

			} catch (Exception exception) {

			}

			// Each pass averages a 3 by 3 neighbourhood, so a higher count spreads the blur wider.
			for (int cntBlur = 0; cntBlur < glbl_blur; ++cntBlur) {
				bufferedImage = makeBlur(bufferedImage);
			}

			// The fill goes down before the image and the border after it, so the image covers the
			// fill and the border sits on top.
			if (glbl_fill != null) {
				g2D.setColor(glbl_fill);
				g2D.fillRect(0, 0, getWidth(), getHeight());
			}

			if (glbl_hue != null) {
				bufferedImage = makeHue(bufferedImage);
			}

			if (glbl_edge) {

				bufferedImage = makeEdge(bufferedImage);

			}

			if (glbl_dither) {

				bufferedImage = makeDither(bufferedImage);

			}

			if (glbl_negative) {

				bufferedImage = makeNegative(bufferedImage);

			}

			if (glbl_posturize) {

				bufferedImage = makePosturize(bufferedImage);

			}

			if (glbl_sharpen) {

				bufferedImage = makeSharpen(bufferedImage);

			}

			if (glbl_blue) {

				bufferedImage = makeBlue(bufferedImage);

			}

			if (glbl_reduce) {

				bufferedImage = makeReduce(bufferedImage);

			}

			// Stored so getImage returns exactly what was drawn, effects included.
			glbl_currentImage = bufferedImage;
			g2D.drawImage(bufferedImage, 0, 0, null);

			if (glbl_border != null) {
				g2D.setColor(glbl_border);
				Stroke s = new BasicStroke(glbl_stroke, BasicStroke.CAP_BUTT,
						BasicStroke.JOIN_BEVEL, 10);
				g2D.setStroke(s);
				// Subtracting one keeps the right and bottom edges of the rectangle inside the
				// component.
				g2D.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
			}
		} else {
			Graphics2D g2D = (Graphics2D) comp;
			g2D.setComposite(makeComposite(glbl_alpha));

			if (glbl_fill != null) {
				g2D.setColor(glbl_fill);
				g2D.fillRect(0, 0, getWidth(), getHeight());
			}

			if (glbl_border != null) {
				g2D.setColor(glbl_border);
				Stroke s = new BasicStroke(glbl_stroke, BasicStroke.CAP_BUTT,
						BasicStroke.JOIN_BEVEL, 10);
				g2D.setStroke(s);
				g2D.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
			}
		}
	}

	private BufferedImage makeEdge(BufferedImage bufferedImage) {

		// The weights sum to 0, so flat areas turn black and only intensity changes remain. The
		// default ConvolveOp edge handling zero-fills the one-pixel border.
		float[] edgeKernel = { 0, -1, 0, -1, 4, -1, 0, -1, 0, };

		Kernel kernel = new Kernel(3, 3, edgeKernel);
		BufferedImageOp op = new ConvolveOp(kernel);
		return op.filter(bufferedImage, null);

	}

	private BufferedImage makeBlur(BufferedImage bufferedImage) {
		float ninth = 1.0f / 9.0f;
		float[] blurKernel = { ninth, ninth, ninth, ninth, ninth, ninth, ninth,
				ninth, ninth, };

		Kernel kernel = new Kernel(3, 3, blurKernel);
		BufferedImageOp op = new ConvolveOp(kernel);
		return op.filter(bufferedImage, null);
	}

	private BufferedImage makeSharpen(BufferedImage bufferedImage) {

		// The weights sum to 1, so flat areas keep their value while edges are boosted. EDGE_NO_OP
		// copies the border pixels instead of zeroing them.
		float[] sharpenKernel = { 0, -1, 0, -1, 5, -1, 0, -1, 0, };

		Kernel kernel = new Kernel(3, 3, sharpenKernel);
		BufferedImageOp op = new ConvolveOp(kernel,
				ConvolveOp.EDGE_NO_OP, null);
		return op.filter(bufferedImage, null);
	}

	private BufferedImage makeNegative(BufferedImage bufferedImage) {

		short invert[] = new short[256];
		// Maps each band value v to 255 - v, so 40 becomes 215.
		for (int i = 0; i < 256; i++)
			invert[i] = ((short) (255 - i));

		BufferedImageOp op = new LookupOp(new ShortLookupTable(0, lookupTables(
				bufferedImage, invert, invert, invert)), null);
		return op.filter(bufferedImage, null);

	}

	private BufferedImage makeReduce(BufferedImage bufferedImage) {

		try {
			int pixels[][] = LSKAppSupport.getPixels(bufferedImage);
			// Quantize is asked for a 256-entry limit, and generateImage then looks each pixel
			// value up in the returned palette. On IOException the input comes back unchanged.
			int palette[] = Quantize.quantizeImage(pixels, 256);
			bufferedImage = appSupport.toBufferedImage(generateImage(palette,
					pixels), TRANSPARENT);
		} catch (IOException ioexception) {

		}

		return bufferedImage;
	}

	private BufferedImage makeDither(BufferedImage bufferedImage) {
		short dither[] = new short[64 * 64 * 64];
		for (int i = 0; i < 64 * 64 * 64; i++) {
			// Rounds each value down to a multiple of 4, so 203 becomes 200.
			dither[i] = ((short) (i - (i % 4)));
		}
		BufferedImageOp op = new LookupOp(new ShortLookupTable(0, lookupTables(
				bufferedImage, dither, dither, dither)), null);
		return op.filter(bufferedImage, null);

	}

	private BufferedImage makePosturize(BufferedImage bufferedImage) {
		short posterize[] = new short[256];
		for (int i = 0; i < 256; i++)
			posterize[i] = ((short) (i - (i % 32)));
		BufferedImageOp op = new LookupOp(new ShortLookupTable(0, lookupTables(
				bufferedImage, posterize, posterize, posterize)), null);
		return op.filter(bufferedImage, null);
	}

	private BufferedImage makeBlue(BufferedImage bufferedImage) {
		short invert[] = new short[256];
		short straight[] = new short[256];
		for (int i = 0; i < 256; i++) {
			invert[i] = ((short) (255 - i));
			straight[i] = ((short) i);
		}
		// Red and green pass through unchanged; only blue is inverted.
		short blueInvert[][] = lookupTables(bufferedImage, straight, straight, invert);
		BufferedImageOp op = new LookupOp(
				new ShortLookupTable(0, blueInvert), null);
		return op.filter(bufferedImage, null);
	}

	/**
	 * One table a colour band, and the alpha band kept as it is: LookupOp given one table, or
	 * three, for an image with alpha filters the wrong bands on this JDK.
	 */
	private short[][] lookupTables(BufferedImage bufferedImage, short[] red,
			short[] green, short[] blue) {
		// Without alpha there is one table per colour band. With alpha, a fourth identity table
		// keeps transparency as it was.
		if (!bufferedImage.getColorModel().hasAlpha()) {
			return new short[][] { red, green, blue };
		}
		short alpha[] = new short[256];
		for (int i = 0; i < 256; i++)
			alpha[i] = ((short) i);
		return new short[][] { red, green, blue, alpha };
	}

	private BufferedImage makeHue(BufferedImage bufferedImage) {
		ImageFilter colorfilter = new ColorFilter(glbl_hue);
		return appSupport.toBufferedImage(createImage(new FilteredImageSource(
				bufferedImage.getSource(), colorfilter)), TRANSPARENT);
	}

	private AlphaComposite makeComposite(float alpha) {
		// SRC_OVER scaled by alpha. AlphaComposite rejects values outside 0 to 1 with
		// IllegalArgumentException.
		return (AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
	}

	public void run() {

	}

	/**
	 * Gives each pixel the hue of the chosen colour while keeping its own saturation, brightness
	 * and alpha. For a pure red choice the hue is 0.
	 */
	class ColorFilter extends RGBImageFilter {
		private float hue;

		public ColorFilter(Color c) {
			float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(),
					c.getBlue(), null);
			hue = hsb[0];

			// Lets indexed images be filtered through their colour table alone. This works because
			// filterRGB never reads x or y.
			canFilterIndexColorModel = true;
		}

		public int filterRGB(int x, int y, int rgb) {

			int r = (rgb >> 16) & 0xFF;
			int g = (rgb >> 8) & 0xFF;
			int b = rgb & 0xFF;

			float[] hsb = Color.RGBtoHSB(r, g, b, null);
			hsb[0] = hue;

			// HSBtoRGB always sets alpha to 255, so the result is masked to 24 bits and the source
			// alpha byte is put back.
			return (Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]) & 0x00FFFFFF)
					| (rgb & 0xFF000000);
		}
	}
}
