/*
 * Paints a single line of text as a filled glyph outline, in one of three styles chosen by the
 * type string. "outline" strokes the glyphs in the background color and then fills them with the
 * foreground. "shadow" first fills a copy offset one pixel right and down in the background color,
 * then the text on top. Any other value fills the text alone. Each setter stores its value in a
 * field and calls repaint, and paintComponent rebuilds the Font and TextLayout from those fields
 * on every paint. Horizontal placement uses the stored width, not the component's real bounds, so
 * setSize keeps the two in step.
 */
package mTC.LSKUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;

import javax.swing.JLabel;

public class LSKText extends JLabel implements Runnable {
	private String version = "1.1";
  /**
   * Width used for right and centre alignment, set by the constructor or setSize.
   */
  private int glbl_width = 0;
  private int glbl_height = 0;
  private Color glbl_background;
  private Color glbl_foreground;
  private int glbl_font_size = 0;
  private String glbl_align = "center";
  private String glbl_font = "serif";
  /**
   * Has no default, and paintComponent calls equalsIgnoreCase on it, so it must be non-null before
   * the first paint.
   */
  private String glbl_type;
  private String glbl_value = "Sample Label";
  /**
   * Both alpha values go to AlphaComposite.getInstance, which rejects anything outside 0.0 to 1.0.
   */
  private float glbl_alpha = 1.0f;
  private float glbl_alpha_shadow = 0.5f;
  private int glbl_style = Font.PLAIN;

  public LSKText( int i_style,
                  String i_type,
                  String i_value,
                  String i_font,
                  String i_align,
                  int i_size,
                  Color i_foreground,
                  Color i_background,
                  int i_width,
                  int i_height) {
  	// Initialize variable.
    glbl_type = i_type;
    glbl_value = i_value;
    glbl_font = i_font;
    glbl_align = i_align;
    glbl_font_size = i_size;
    // AWT Colors.
    glbl_background = i_background;
    glbl_foreground = i_foreground;

    glbl_width = i_width;
    glbl_height = i_height;
    glbl_style = i_style;
  }

  // Set the alignment: "left", "right", anything else centers.
  public void setAlign( String i_align ) {
  	glbl_align = i_align;
  	repaint();
  }

  // Set the type.
  public void setType( String i_type ) {
  	glbl_type = i_type;
    repaint();
  }

  // Set the style.
  public void setStyle( int i_style ) {
  	glbl_style = i_style;
    repaint();
  }

  // Set alpha.
  public void setAlpha( float i_alpha) {
  	glbl_alpha = i_alpha;
  	repaint();
  }

  // Set alpha of the shadow.
  public void setAlphaShadow( float i_alpha) {
  	glbl_alpha_shadow = i_alpha;
  	repaint();
  }

  // Set the foreground.
  public void setForeground( Color i_foreground ) {
  	glbl_foreground = i_foreground;
    repaint();
  }

  // Set the background.
  public void setBackground( Color i_background ) {
  	// Only the field changes, and the colour is used for the outline stroke or the shadow, never
  	// as a filled background.
  	glbl_background = i_background;
    repaint();
  }

  // Set the size.
  public void setSize( int i_width, int i_height ) {
  	// Sets the real component size and the width used for alignment together, so centred text
  	// stays centred.
  	super.setSize( i_width, i_height );
  	glbl_width = i_width;
  	glbl_height = i_height;
    repaint();
  }

  // Set the font size.
  public void setFontSize( int i_size ) {
  	glbl_font_size = i_size;
    repaint();
  }

  /**
   * Overloads rather than overrides JComponent.setFont(Font): it takes a family name, and
   * paintComponent builds the Font from it with the stored style and size.
   */
  public void setFont( String i_font) {
  	glbl_font = i_font;
    repaint();
  }

  // Update value..
  public void setText( String i_text ) {
  	// TextLayout rejects an empty string, so empty text becomes one space; a null argument throws
  	// here at length().
  	if( i_text.length() < 1 ) {
      i_text = " ";
    }
  	glbl_value = i_text;
    repaint();
  }

  /**
   * super is not called, so JLabel's own text, icon and background are never painted.
   */
  public void paintComponent ( Graphics comp ) {
    Shape shape;
    Shape shadow;

    Graphics2D g2D        = (Graphics2D)comp;
    FontRenderContext frc = g2D.getFontRenderContext();

    Font f = new Font(glbl_font, glbl_style, glbl_font_size);

    TextLayout  tl  = new TextLayout(  glbl_value, f, frc);
    // The bounds give the ink extent of the string, used for horizontal placement and as the
    // baseline y.
    float sw        = (float)tl.getBounds().getWidth();
    float sh        = (float)tl.getBounds().getHeight();

// Paint the basic outline text.
    if( glbl_type.equalsIgnoreCase("outline")) {
      if( glbl_align.equalsIgnoreCase("right")) {
      	shape = tl.getOutline(
      	          AffineTransform.getTranslateInstance(
      	            glbl_width - sw - 5.0f,
      	            sh
      	          )
      	        );
      } else if( glbl_align.equalsIgnoreCase("left")) {
      	shape = tl.getOutline(
            	      AffineTransform.getTranslateInstance(
      	            3.00f,
      	            sh
      	          )
      	        );
      } else {
      	shape = tl.getOutline(AffineTransform.getTranslateInstance((glbl_width / 2 - sw / 2),sh));
      }
      // The 2-pixel stroke is centred on the glyph outline, so about one pixel of it extends
      // outside each glyph.
      g2D.setStroke(new BasicStroke(2.0f));
      g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

      // Draw outline...
      g2D.setColor(glbl_background);
      // The stroke is drawn at the shadow alpha and the fill at the main alpha, so the fill covers
      // the inner half of the stroke.
      g2D.setComposite(makeComposite(glbl_alpha_shadow));
      g2D.draw(shape);
      // Fill inline...
      g2D.setComposite(makeComposite(glbl_alpha));
      g2D.setColor(glbl_foreground);
      g2D.fill(shape);

    } else

// Paint the shadow string text.
    if( glbl_type.equalsIgnoreCase("shadow")) {
      if( glbl_align.equalsIgnoreCase("right")) {
      	shape = tl.getOutline(
            	  AffineTransform.getTranslateInstance(
      	            glbl_width - sw - 4,
      	            sh
      	          )
      	        );

      	// The shadow copy sits one pixel right and one pixel down from the main text.
      	shadow = tl.getOutline(
            	        AffineTransform.getTranslateInstance(
      	            glbl_width - sw - 4 + 1,
      	            sh+ 1
      	          )
      	        );
      } else if( glbl_align.equalsIgnoreCase("left")) {
      	shape = tl.getOutline(
      	          AffineTransform.getTranslateInstance(
      	            2.00f,
      	            sh
      	          )
      	        );
      	shadow = tl.getOutline(
            	      AffineTransform.getTranslateInstance(
      	            3.00f,
      	            sh+ 1
      	          )
      	        );
      } else {
      	shape = tl.getOutline(AffineTransform.getTranslateInstance((glbl_width / 2 - sw / 2),sh));
      	shadow = tl.getOutline(AffineTransform.getTranslateInstance((glbl_width / 2 - sw / 2 + 1),sh+ 1));
      }
      g2D.setStroke(new BasicStroke(2.00f));
      g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

      // Now fill in the shadow.
      g2D.setColor(glbl_background);
      g2D.setComposite(makeComposite(glbl_alpha_shadow));
      // The shadow is filled before the text so the foreground covers all but the offset edge.
      g2D.fill(shadow);

      // General string.. tranparency over the shadow.
      g2D.setColor(glbl_foreground);
      g2D.setComposite(makeComposite(glbl_alpha));
      g2D.fill(shape);

    } else {

// Paint the plain string text.  DEFAULT.
      if( glbl_align.equalsIgnoreCase("right")) {
      	shape = tl.getOutline(
            	  AffineTransform.getTranslateInstance(
      	            glbl_width - sw - 4.0f,
      	            sh
      	          )
      	        );
      } else if( glbl_align.equalsIgnoreCase("left")) {
      	shape = tl.getOutline(
      	          AffineTransform.getTranslateInstance(
      	            2.00f,
      	            sh
      	          )
      	        );
      } else {
      	shape = tl.getOutline(AffineTransform.getTranslateInstance((glbl_width / 2 - sw / 2),sh));
      }
      g2D.setStroke(new BasicStroke(2.00f));
      g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

      // Now FOREGROUND
      g2D.setColor(glbl_foreground);
      // The plain style fills only, in the foreground colour at the main alpha.
      g2D.setComposite(makeComposite(glbl_alpha));
      g2D.fill(shape);
    }
  }
  /**
   * SRC_OVER blends the drawing over what is already painted, scaled by the given alpha.
   */
  private AlphaComposite makeComposite(float alpha) {
    return(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha));
  }

	@Override
	public void run() {
	}
}
