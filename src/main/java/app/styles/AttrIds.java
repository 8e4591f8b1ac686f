/*
 * Holds fixed arrays of attribute resource ids grouped by use. Each array lists its ids in
 * ascending order, and a few ids appear in more than one array, so a position in one array says
 * nothing about a position in another.
 */
package app.styles;

public abstract class AttrIds {
    public static final int[] buttonAttrs = {2130903623, 2130903624, 2130903626};
    public static final int[] colorAttrs = {2130903617, 2130903618, 2130903619, 2130903620, 2130903621, 2130903622,
            2130903623, 2130903624};
    public static final int[] layoutAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903615, 2130903625,
            2130903626, 2130903627, 2130904448};
    public static final int[] paddingAttrs = {16843173, 16844052};
    public static final int[] textAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
            16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] themeAttrs = {16843173, 16843551, 16844359, 2130903087, 2130903744};
}
