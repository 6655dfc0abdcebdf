package br.com.qx3.sunset.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Random color generator
 */
public class SunsetColorGenerator {

    /**
     * The two palettes hold the same colors but are separate instances, each with its own Random.
     */
    public static SunsetColorGenerator SUNSET_USERS = SunsetColorGenerator.create(Arrays.asList(
            0xfff44336,
            0xff9c27b0,
            0xff673ab7,
            0xff3f51b5,
            0xff2196f3,
            0xff03a9f4,
            0xff00bcd4,
            0xff009688,
            0xff4caf50,
            0xff8bc34a,
            0xffff9800,
            0xffff5722,
            0xff607d8b));

    public static SunsetColorGenerator SUNSET_PLENARIES = SunsetColorGenerator.create(Arrays.asList(
            0xfff44336,
            0xff9c27b0,
            0xff673ab7,
            0xff3f51b5,
            0xff2196f3,
            0xff03a9f4,
            0xff00bcd4,
            0xff009688,
            0xff4caf50,
            0xff8bc34a,
            0xffff9800,
            0xffff5722,
            0xff607d8b));

    /**
     * The list of colors.
     */
    private final List<Integer> mColors;

    /**
     * A random number generator.
     */
    private final Random mRandom;

    /**
     * Creates a new instance with the given list of colors.
     *
     * @param colors A non-null, not-empty list of colors.
     */
    public static SunsetColorGenerator create(List<Integer> colors) {
        return new SunsetColorGenerator(colors);
    }

    private SunsetColorGenerator(List<Integer> colors) {
        mColors = colors;
        // Time-seeded, so random picks differ between runs.
        mRandom = new Random(System.currentTimeMillis());
    }

    /**
     * Returns a random color from the list of colors.
     */
    public int getRandomColor() {
        // An empty list throws here, since nextInt(0) is illegal.
        return mColors.get(mRandom.nextInt(mColors.size()));
    }

    /**
     * Returns a color associated with the provided key.
     *
     * @param key A key for associating a color with the text drawable. If null is provided,
     *            a random color is returned.
     */
    public int getColor(Object key) {
        if (key == null) {
            return getRandomColor();
        }
        // Equal keys always map to the same color. For example, hashCode 27 with 13 colors gives
        // 27 % 13 = 1, the second entry.
        return mColors.get(Math.abs(key.hashCode() % mColors.size()));
    }
}
