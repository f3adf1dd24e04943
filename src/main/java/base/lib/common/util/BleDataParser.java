/*
 * Turns each hex string into an int, one for one: {"0A", "FF"} gives {10, 255}; a string that is
 * not hex throws NumberFormatException.
 */
package base.lib.common.util;

/**
 * A cup's frame, received as two-digit hex strings, as numbers: {"78"} gives {0x78}.
 */
public class BleDataParser {
    public static int[] parse(String[] hex) {
        int[] values = new int[hex.length];
        for (int i = 0; i < hex.length; i++) {
            values[i] = Integer.parseInt(hex[i], 16);
        }
        return values;
    }
}
