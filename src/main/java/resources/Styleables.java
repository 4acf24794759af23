/*
 * Constant int arrays of style attribute IDs. There are no methods, and the values are fixed at
 * compile time. Each array lists its values in ascending order, and a reader indexes the
 * attributes by position in the array.
 */
package resources;

/**
 * スタイル属性ID配列
 */
public final class Styleables {
    /**
     * Keep the ascending order when editing: positions shift if a value is inserted, so any index
     * into an array must move with it.
     */
    public static final int[] ATTRS_7F030001 = {
            2130903041,
            2130903042,
            2130903044 };
    public static final int[] ATTRS_010101A5_7F030000 = {
            16843173,
            16843551,
            2130903040 };
    public static final int[] ATTRS_7F03000F = {
            2130903055,
            2130903062 };
    public static final int[] ATTRS_010100B3 = {
            16842931,
            2130903056,
            2130903057,
            2130903058,
            2130903059,
            2130903060,
            2130903061 };
    public static final int[] ATTRS_7F030006 = {
            2130903046,
            2130903047,
            2130903048,
            2130903049,
            2130903050,
            2130903051 };
    public static final int[] ATTRS_01010532 = {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130903045,
            2130903052,
            2130903053,
            2130903054,
            2130903063 };
    /**
     * With twelve entries, this is the longest array.
     */
    public static final int[] ATTRS_0101019D = {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051 };
    public static final int[] ATTRS_010101A5_01010514 = {
            16843173,
            16844052 };
}
