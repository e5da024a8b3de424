/*
 * Keeps one lazily created, process-wide instance and a static in-place byte transform.
 * getInstance uses double-checked locking on a volatile field, so the first caller creates the
 * instance and every later caller gets that same object. The static initializer runs scramble four
 * times on fresh arrays when the class loads. scramble is a loop-driven state machine: each pass
 * turns the current state into a switch selector through Mixer.mix, and the chosen branch does one
 * step and sets the next state until a branch returns.
 */
package app.panel.sync;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import authstate.AuthStateManagerFactory;
import app.util.LinearBarcodeWriter;
import hashing.Hasher;
import mixing.Mixer;

public final class SingletonHolder {
    /**
     * Volatile so that a thread reading a non-null value outside the lock also sees the fully
     * constructed object.
     */
    public static volatile SingletonHolder instance;

    static {
        // Runs once, when the class is first loaded, before any getInstance call returns.
        byte[] first = {};
        scramble(first, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        new String(first, charset).intern();
        byte[] second = {};
        scramble(second, new byte[]{});
        new String(second, charset).intern();
        byte[] third = {};
        scramble(third, new byte[]{});
        new String(third, charset).intern();
        byte[] fourth = {};
        scramble(fourth, new byte[]{});
        new String(fourth, charset).intern();
    }

    /**
     * The context argument is not read; every call returns the same object.
     */
    public static SingletonHolder getInstance(AppContext ctx) {
        if (instance == null) {
            synchronized (SingletonHolder.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new SingletonHolder();
                }
            }
        }
        return instance;
    }

    // Transforms the data in place, one 32-bit word at a time, using the key; trailing bytes are handled separately.
    public static void scramble(byte[] chars, byte[] password) {
        byte[] source = chars;
        byte[] target = null;
        int tailIndex = 0;
        int offset = 0;
        int tailCounter = 0;
        // Seed for the dispatch loop; each pass folds state through bit expressions and Mixer.mix
        // into a selector, and any selector without a case reaches default and loops again.
        int state = -585497720;
        byte[] keyBytes = null;
        while (true) {
            int spread = (state & 0x1000000) * (state | 0x1000000) + (state & 0xfeffffff) * (~state & 0x1000000);
            int shifted = state >>> 8;
            int masked = ~((~shifted | 0xf1cb17fb | spread) - (shifted & 0xf1cb17fb | spread));
            int folded = -1081514022 - (masked & 2 | -10362931 - masked);
            int selector = Mixer.mix(folded | 0xe67a7917, folded, -428181225);
            int nextState = 2100390411;
            // Branches that break out of the switch skip these defaults and get the state set at
            // the bottom of the loop.
            state = -897645243;
            int flag = 1;
            switch (selector) {
                // Tail step: the data index, key index and write index all reduce to target.length
                // - tailIndex, and 2*(k|d) - k - d equals k ^ d, so one trailing byte is XORed
                // with the key byte at the same position; e.g. length 7 and tailIndex 3 give index
                // 4.
                case -1819084085:
                    {
                        int length = target.length;
                        int negIndex = 0 - tailIndex;
                        int lenForData = target.length;
                        int index = 0 - negIndex;
                        byte dataByte = target[(lenForData & ~index) - (~lenForData & index)];
                        int lenForKey = target.length;
                        byte keyByte = keyBytes[(lenForKey | negIndex) - (0x9bfb9859 & ~negIndex & lenForKey) + ((negIndex | 0x9bfb9859) & lenForKey)];
                        target[(length | negIndex) * 2 - (length ^ negIndex)] = (byte) ((byte) ((byte) ((byte) 2 * (byte) (keyByte | dataByte))
                                - (byte) keyByte) - (byte) dataByte);
                        // For tailIndex 3, 2 and 1 this yields 2, 1 and 0, so the counter steps
                        // down by one; once tailIndex is below 2 the loop moves to the next state.
                        tailCounter = 4 - (5 - tailIndex | tailIndex & 2);
                        long position = tailIndex;
                        long two = 2;
                        int belowTwo = (position < two ? -1 : position == two ? 0 : 1) >>> 31 & 1;
                        if (belowTwo == 0) {
                            nextState = -897645243;
                        }
                        if (belowTwo != 0) {
                            state = nextState;
                            continue;
                        }
                        break;
                    }
                case -1350640889:
                    {
                        int length = chars.length;
                        int negRemainder = 0 - chars.length % 4;
                        // The expression reduces to length - length % 4, so data shorter than 4
                        // bytes skips the word loop; e.g. length 10 gives 8 and enters it, length
                        // 3 gives 0 and does not.
                        if ((length | negRemainder) - (0x3831aa16 & ~negRemainder & length) + ((negRemainder | 0x3831aa16) & length) <= 0) {
                            flag = 0;
                        }
                        state = flag != 0 ? -897645243 : 1251644638;
                        if (flag != 0) {
                            state = -1469476344;
                        }
                        // The key is used by the same indexes as the data, so it must be at least
                        // as long as the data, or the array reads throw.
                        keyBytes = password;
                        target = source;
                        offset = 0;
                        continue;
                    }
                case -477594107:
                    {
                        int length = target.length;
                        int negIndex = 0 - tailIndex;
                        int index = (length | negIndex) - (0xe14783f0 & ~negIndex & length) + ((negIndex | 0xe14783f0) & length);
                        byte current = keyBytes[index];
                        int lenForKey = target.length;
                        byte other = keyBytes[(negIndex | lenForKey) * 2 - (lenForKey ^ negIndex)];
                        int negated = (byte) 0 - (byte) current;
                        int combined = negated | other;
                        keyBytes[index] = (byte) ((byte) ((byte) combined - (byte) ((byte) 2 * (byte) negated))
                                + (byte) (other ^ negated ^ combined));
                        state = -1057239115;
                        continue;
                    }
                case 769572960:
                    // The only exit from the loop.
                    return;
                case 783648904:
                    {
                        // For an offset that is a multiple of 4 these indexes reduce to offset+3,
                        // offset+2 and offset+1.
                        int index3 = offset + 4 + (-1 - offset | 0xfffffffc);
                        byte keyTop = (byte) keyBytes[index3];
                        int keyHigh = (keyTop & 0x1000000) * (keyTop | 0x1000000) + (keyTop & 0xfeffffff) * (~keyTop & 0x1000000);
                        int offsetBit = offset & 2;
                        int index2 = offset + 2 - offsetBit;
                        int keyByte2 = keyBytes[index2] & 0xff;
                        int keyMid = keyByte2 * (~keyByte2 & 0x10000);
                        int keyUpper = ~((keyHigh | (~keyMid | 0x1bdaa809)) - (keyMid & 0x1bdaa809 | keyHigh));
                        int index1 = offset + 1 - (offset & 1);
                        int keyByte1 = keyBytes[index1] & 0xff;
                        int keyLow = keyByte1 * (~keyByte1 & 0x100);
                        int keyPartial = ~((keyUpper | (~keyLow | 0x4f34c9ef)) - (keyLow & 0x4f34c9ef | keyUpper));
                        int keyByte0 = keyBytes[offset] & 0xff;
                        int keyWord = AuthStateManagerFactory.combine(keyPartial, keyByte0, 1, -1 - keyPartial | -1 - keyByte0);
                        byte dataTop = (byte) target[index3];
                        int dataHigh = (dataTop & 0x1000000) * (dataTop | 0x1000000) + (dataTop & 0xfeffffff) * (~dataTop & 0x1000000);
                        int dataByte2 = target[index2] & 0xff;
                        int dataMid = dataByte2 * (~dataByte2 & 0x10000);
                        int dataUpper = Hasher.combine(~dataHigh & 0x622bed86 & dataMid, dataMid, dataHigh, (dataHigh | 0x622bed86) & dataMid);
                        int dataByte1 = target[index1] & 0xff;
                        int dataLow = dataByte1 * (~dataByte1 & 0x100);
                        int dataPartial = ~((dataUpper | (~dataLow | 0x853f6546)) - (dataLow & 0x853f6546 | dataUpper));
                        int dataByte0 = target[offset] & 0xff;
                        int dataWord = AuthStateManagerFactory.combine(dataPartial, dataByte0, 1, -1 - dataPartial | -1 - dataByte0);
                        double keyValue = keyWord;
                        // Any comparison with NaN is false, so the ternary gives 1, the shift
                        // count is 0 and the key word stays unchanged.
                        int shiftedKey = keyWord << ((keyValue < Double.NaN ? -1 : keyValue == Double.NaN ? 0 : 1) >>> 31);
                        // s + d - 2*(s & d) equals s ^ d, so the data word is XORed with the key
                        // word and written back low byte first.
                        int mixedWord = shiftedKey + dataWord - (shiftedKey & dataWord) * 2;
                        target[offset] = (byte) mixedWord;
                        target[index1] = (byte) (mixedWord >>> 8);
                        target[index2] = (byte) (mixedWord >>> 16);
                        target[index3] = (byte) (mixedWord >>> 24);
                        // With offsetBit 0 this is offset + 4, moving to the next word.
                        offset = -11 - (-15 - offset | offsetBit);
                        int length = target.length;
                        int adjustment = LinearBarcodeWriter.adjust(target.length);
                        long position = offset;
                        // Reduces to length - LinearBarcodeWriter.adjust(length); words keep being
                        // processed while the offset is below it.
                        long limit = (length & ~adjustment) * 2 - (length ^ adjustment);
                        int belowLimit = (position < limit ? -1 : position == limit ? 0 : 1) >>> 31 & 1;
                        if (belowLimit == 0) {
                            state = 1251644638;
                        }
                        if (belowLimit != 0) {
                            state = -1469476344;
                            continue;
                        }
                    }
                // The word step has no break, so when it finishes it falls through here and
                // continues with its new state.
                default:
                    continue;
                case 1758587480:
                    {
                        int length = target.length;
                        int negCounter = 0 - tailCounter;
                        double keyValue = (byte) keyBytes[(length | negCounter) - (0x310b7971 & ~negCounter & length)
                                + ((negCounter | 0x310b7971) & length)];
                        // The NaN comparison again yields 1, so the else branch sets the state,
                        // and tailIndex is then set to the current counter.
                        if ((keyValue < Double.NaN ? -1 : keyValue == Double.NaN ? 0 : 1) <= -1) {
                            state = -897645243;
                        } else {
                            state = -1057239115;
                        }
                        tailIndex = tailCounter;
                        continue;
                    }
                case 2013813686:
                    {
                        // Number of trailing bytes that do not fill a whole word; when it is 0 the
                        // tail steps are skipped.
                        tailCounter = target.length % 4;
                        long remainder = tailCounter;
                        long one = 1;
                        int belowOne = (remainder < one ? -1 : remainder == one ? 0 : 1) >>> 31 & 1;
                        if (belowOne == 0) {
                            nextState = -897645243;
                        }
                        if (belowOne != 0) {
                            state = nextState;
                            continue;
                        }
                        break;
                    }
            }
            // Reached only from branches that break out of the switch.
            state = -2079636786;
        }
    }
}
