package mTC.LSKUtils.Encoders;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

/**
 * Reduces the colours of an image by median cut.
 */
public class Quantize {

  /**
   * Builds a palette of at most max_colors colours for the image, and replaces every pixel by
   * the index of its nearest palette colour.
   * 
   * @param pixels The packed ARGB pixels, as pixels[x][y]; they become palette indices.
   * @param max_colors The largest number of colours.
   * @return The palette, packed ARGB.
   */
  public static int[] quantizeImage(int[][] pixels, int max_colors) {
    // Keys are whole ARGB values, so the same RGB with different alpha counts as two colours.
    HashMap<Integer, Integer> histogram = new HashMap<Integer, Integer>();
    for (int[] column : pixels) {
      for (int color : column) {
        histogram.merge(color, 1, Integer::sum);
      }
    }
    Integer[] colors = histogram.keySet().toArray(new Integer[0]);
    // Each box is {from, to, shift of its widest channel, width of that channel} over colors.
    Vector<int[]> boxes = new Vector<int[]>();
    boxes.add(makeBox(colors, 0, colors.length));
    // While boxes are fewer than colours, some box holds two distinct colours and so has a width
    // of at least 1, beating every one-colour box (width 0); the box chosen always has two colours
    // to separate.
    while (boxes.size() < max_colors && boxes.size() < colors.length) {
      // On equal widths the earliest box in the vector wins.
      int[] widest = boxes.get(0);
      for (int[] box : boxes) {
        if (box[3] > widest[3]) {
          widest = box;
        }
      }
      int shift = widest[2];
      // Sorting only the box's own range keeps every box a contiguous slice of colors.
      Arrays.sort(colors, widest[0], widest[1], (a, b) -> channel(a, shift) - channel(b, shift));
      long total = 0;
      for (int i = widest[0]; i < widest[1]; i++) {
        total += histogram.get(colors[i]);
      }
      // Splits at the median pixel, keeping at least one colour on each side.
      int split = widest[0] + 1;
      long count = histogram.get(colors[widest[0]]);
      // E.g. counts 5, 1, 1, 1 (total 8): 5 * 2 >= 8 at once, so the boxes become {5} and {1, 1,
      // 1}.
      while (split < widest[1] - 1 && count * 2 < total) {
        count += histogram.get(colors[split++]);
      }
      boxes.remove(widest);
      boxes.add(makeBox(colors, widest[0], split));
      boxes.add(makeBox(colors, split, widest[1]));
    }
    int[] palette = new int[boxes.size()];
    for (int b = 0; b < palette.length; b++) {
      int[] box = boxes.get(b);
      long[] sums = new long[4];
      long total = 0;
      for (int i = box[0]; i < box[1]; i++) {
        int weight = histogram.get(colors[i]);
        total += weight;
        for (int c = 0; c < 4; c++) {
          sums[c] += (long) channel(colors[i], c * 8) * weight;
        }
      }
      for (int c = 0; c < 4; c++) {
        // Each channel is the pixel-weighted mean rounded half up; 10 and 13 at weight 1 give (23
        // + 1) / 2 = 12.
        palette[b] |= (int) ((sums[c] + total / 2) / total) << (c * 8);
      }
    }
    // Each distinct colour searches the palette only once.
    HashMap<Integer, Integer> indices = new HashMap<Integer, Integer>();
    for (int[] column : pixels) {
      for (int y = 0; y < column.length; y++) {
        // The pixels are overwritten in place with their palette indices.
        column[y] = indices.computeIfAbsent(column[y], color -> nearest(palette, color));
      }
    }
    return palette;
  }//esac - quantizeImage

  private static int[] makeBox(Integer[] colors, int from, int to) {
    // The width starts at -1, so even a box of one colour picks a channel (shift 0) with width 0.
    int[] box = {from, to, 0, -1};
    for (int shift = 0; shift < 32; shift += 8) {
      int min = 255, max = 0;
      for (int i = from; i < to; i++) {
        min = Math.min(min, channel(colors[i], shift));
        max = Math.max(max, channel(colors[i], shift));
      }
      if (max - min > box[3]) {
        box[2] = shift;
        box[3] = max - min;
      }
    }
    return box;
  }//esac - makeBox

  /**
   * Squared distance over all four channels, alpha included; on a tie the lower index wins.
   */
  private static int nearest(int[] palette, int color) {
    int best = 0;
    long bestDistance = Long.MAX_VALUE;
    for (int i = 0; i < palette.length; i++) {
      long distance = 0;
      for (int shift = 0; shift < 32; shift += 8) {
        int difference = channel(color, shift) - channel(palette[i], shift);
        // At most 4 * 255 * 255 = 260100, well within int.
        distance += difference * difference;
      }
      if (distance < bestDistance) {
        best = i;
        bestDistance = distance;
      }
    }
    return best;
  }//esac - nearest

  private static int channel(int color, int shift) {
    // Shift 0 is blue, 8 green, 16 red, 24 alpha.
    return (color >>> shift) & 0xFF;
  }//esac - channel
}
