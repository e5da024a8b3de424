/*
 * Groups 27 constant int arrays in an abstract class that carries only static data. Ten arrays are
 * empty and seventeen hold between one and seven values. Every non-empty array lists its values in
 * ascending order, and some values recur in more than one array, such as 16843126 in styleable20
 * and styleable22.
 */
package app.resources;

public abstract class StyleableAttrs {
  /**
   * Zero-length array: reading any element throws ArrayIndexOutOfBoundsException, so code must
   * check the length before indexing.
   */
  public static final int[] emptyStyleable01 = new int[] {
  };
  /**
   * final fixes only the reference; the elements of any of these arrays can still be overwritten
   * at run time.
   */
  public static final int[] styleable02 = new int[] {
    16842931
  };
  public static final int[] styleable03 = new int[] {
    16843071
  };
  /**
   * Inserting a value here moves every later value to a new position; keep the ascending order
   * that the other arrays follow.
   */
  public static final int[] styleable04 = new int[] {
    2130968649, 2130968656, 2130968810, 2130969141, 2130969654, 2130969805
  };
  public static final int[] emptyStyleable05 = new int[] {
  };
  public static final int[] styleable06 = new int[] {
    16843033, 2130969618, 2130969788, 2130969789
  };
  public static final int[] styleable07 = new int[] {
    16843074, 2130969782, 2130969783, 2130969784
  };
  /**
   * Seven values, the longest array in the class.
   */
  public static final int[] styleable08 = new int[] {
    16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
  };
  public static final int[] emptyStyleable09 = new int[] {
  };
  public static final int[] emptyStyleable10 = new int[] {
  };
  public static final int[] styleable11 = new int[] {
    2130968622
  };
  public static final int[] styleable12 = new int[] {
    16843016, 2130968754, 2130968755, 2130968756
  };
  public static final int[] styleable13 = new int[] {
    16843015, 2130968721, 2130968731, 2130968732
  };
  public static final int[] emptyStyleable14 = new int[] {
  };
  public static final int[] emptyStyleable15 = new int[] {
  };
  public static final int[] styleable16 = new int[] {
    16843436, 16843437
  };
  public static final int[] styleable17 = new int[] {
    16842766, 16842960, 16843156, 16843230, 16843231, 16843232
  };
  public static final int[] emptyStyleable18 = new int[] {
  };
  public static final int[] emptyStyleable19 = new int[] {
  };
  public static final int[] styleable20 = new int[] {
    16843126, 16843465, 2130969478
  };
  public static final int[] styleable21 = new int[] {
    2130969480, 2130969487
  };
  public static final int[] styleable22 = new int[] {
    16842930, 16843126, 16843131, 16843362, 2130969516
  };
  public static final int[] emptyStyleable23 = new int[] {
  };
  public static final int[] emptyStyleable24 = new int[] {
  };
  public static final int[] styleable25 = new int[] {
    16842752, 16842970, 2130969482, 2130969485, 2130969762
  };
  public static final int[] styleable26 = new int[] {
    16842964, 2130968658, 2130968659
  };
  public static final int[] styleable27 = new int[] {
    16842960, 16842994, 16842995
  };
}
