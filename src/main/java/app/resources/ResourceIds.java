/*
 * Holds two kinds of shared static data and no behaviour: small hex int constants that act as
 * positions, and int arrays of large id numbers that those positions index into. There are no
 * methods, so the only ordering involved is Java class initialization, which assigns every field
 * in textual order before the first read of any of them completes. A reader fetches one id by
 * indexing an array with a position; indexing resourceIdsA with a constant equal to 0, for
 * example, yields 2130968651. Nothing here records which constant goes with which array. Every
 * field is public, static and not final, so all code that uses the class shares the same values
 * and can reassign them.
 */
package app.resources;

/**
 * Attribute id arrays for styled views, with the index constants used to read single entries from them.
 */
public abstract class ResourceIds {
    /**
     * Each slot constant is a zero-based array position written in hex, so 0x2 here reads the
     * third element of whatever array it is applied to. Because the field is not final it is not a
     * compile-time constant: it cannot serve as a switch case label, and an assignment anywhere
     * else changes the value every later reader sees.
     */
    public static int slotA0 = 0x2;
    /**
     * slotA2 and slotB0 both hold 0x3, as do several others further down. Equal values only mean
     * the same position. Which array a constant is meant for is not stored in this class, so a
     * constant must not be carried over to a different array just because its value fits there.
     */
    public static int slotA2 = 0x3;
    public static int slotA3 = 0x9;
    public static int slotA5 = 0x7;
    public static int slotA6 = 0xe;
    /**
     * The constants whose names end in 7, from slotA7 upward, climb one per letter from 0x30 (48).
     * An index of 0x30 needs an array with at least 49 entries. Against a shorter array the read
     * throws ArrayIndexOutOfBoundsException instead of returning a value.
     */
    public static int slotA7 = 0x30;
    public static int slotB0 = 0x3;
    public static int slotB2 = 0x4;
    public static int slotB3 = 0xa;
    public static int slotB5 = 0x8;
    public static int slotB7 = 0x31;
    public static int slotC0 = 0x4;
    public static int slotC2 = 0x5;
    public static int slotC5 = 0x9;
    public static int slotC6 = 0x0;
    public static int slotC7 = 0x32;
    public static int slotD0 = 0x5;
    public static int slotD2 = 0x6;
    /**
     * slotD4 through slotM4 run 0x0 to 0x9 in single steps. Inserting an id into the middle of an
     * array moves every later element up by one position. Any constant that pointed past the
     * insertion point would then read its neighbour rather than the intended id, so such a
     * constant has to be raised along with the array.
     */
    public static int slotD4 = 0x0;
    public static int slotD7 = 0x33;
    public static int slotE0 = 0x6;
    public static int slotE2 = 0x7;
    public static int slotE4 = 0x1;
    public static int slotE6 = 0x0;
    public static int slotE7 = 0x34;
    public static int slotF0 = 0x7;
    public static int slotF2 = 0x8;
    public static int slotF3 = 0x0;
    public static int slotF4 = 0x2;
    public static int slotF6 = 0x1;
    public static int slotF7 = 0x35;
    /**
     * slotG through slotR hold twelve consecutive positions, 0x0 to 0xb (0 to 11). The highest,
     * 11, is the last valid index of a 12-entry array; index 12 would already be out of range.
     */
    public static int slotG = 0x0;
    public static int slotG0 = 0x8;
    public static int slotG2 = 0x9;
    public static int slotG3 = 0x1;
    public static int slotG4 = 0x3;
    public static int slotG6 = 0x2;
    public static int slotG7 = 0x36;
    public static int slotH = 0x1;
    public static int slotH0 = 0x9;
    public static int slotH2 = 0xa;
    public static int slotH4 = 0x4;
    public static int slotH6 = 0x3;
    public static int slotH7 = 0x37;
    public static int slotI = 0x2;
    public static int slotI0 = 0xa;
    public static int slotI2 = 0xb;
    public static int slotI3 = 0x0;
    public static int slotI4 = 0x5;
    public static int slotI6 = 0x4;
    public static int slotI7 = 0x38;
    public static int slotJ = 0x3;
    public static int slotJ0 = 0xb;
    public static int slotJ2 = 0xc;
    public static int slotJ3 = 0x1;
    public static int slotJ4 = 0x6;
    public static int slotJ6 = 0x5;
    public static int slotJ7 = 0x39;
    public static int slotK = 0x4;
    public static int slotK0 = 0xc;
    public static int slotK2 = 0xd;
    public static int slotK4 = 0x7;
    public static int slotK6 = 0x6;
    public static int slotK7 = 0x3a;
    public static int slotL = 0x5;
    public static int slotL0 = 0xd;
    public static int slotL1 = 0x0;
    public static int slotL2 = 0xe;
    public static int slotL4 = 0x8;
    public static int slotL6 = 0x7;
    public static int slotL7 = 0x3b;
    public static int slotM = 0x6;
    public static int slotM0 = 0xe;
    public static int slotM1 = 0x1;
    public static int slotM2 = 0xf;
    /**
     * slotM3 and slotM5 are both 0x0: constants from different suffix runs start over from zero
     * independently.
     */
    public static int slotM3 = 0x0;
    public static int slotM4 = 0x9;
    public static int slotM5 = 0x0;
    public static int slotM6 = 0x8;
    /**
     * The suffix-7 run jumps here from slotL7 = 0x3b (59) to slotM7 = 0x3e (62). Positions 60 and
     * 61 have no constant in this run, and the letters after this keep counting from 62.
     */
    public static int slotM7 = 0x3e;
    public static int slotN = 0x7;
    public static int slotN0 = 0xf;
    public static int slotN2 = 0x10;
    public static int slotN3 = 0x1;
    public static int slotN5 = 0x1;
    public static int slotN6 = 0x9;
    public static int slotN7 = 0x3f;
    public static int slotO = 0x8;
    public static int slotO0 = 0x10;
    /**
     * The suffix-2 run goes from slotN2 = 0x10 (16) to slotO2 = 0x13 (19), so positions 17 and 18
     * are not named in this sequence.
     */
    public static int slotO2 = 0x13;
    public static int slotO3 = 0x2;
    public static int slotO5 = 0x2;
    public static int slotO6 = 0xa;
    public static int slotO7 = 0x40;
    public static int slotP = 0x9;
    public static int slotP0 = 0x11;
    public static int slotP1 = 0x0;
    public static int slotP2 = 0x14;
    public static int slotP4 = 0x2;
    public static int slotP5 = 0x3;
    public static int slotP6 = 0xb;
    public static int slotP7 = 0x41;
    public static int slotQ = 0xa;
    public static int slotQ0 = 0x12;
    public static int slotQ2 = 0x15;
    public static int slotQ3 = 0x0;
    public static int slotQ4 = 0x3;
    public static int slotQ5 = 0x4;
    public static int slotQ6 = 0xc;
    public static int slotQ7 = 0x42;
    public static int slotR = 0xb;
    public static int slotR0 = 0x13;
    public static int slotR3 = 0x1;
    public static int slotR4 = 0x4;
    public static int slotR5 = 0x5;
    public static int slotR6 = 0xd;
    public static int slotR7 = 0x43;
    public static int slotS0 = 0x14;
    /**
     * slotS2 restarts the suffix-2 values at 0x0 after slotR... reached higher numbers. Later,
     * slotX2 = 0x1 restarts again after slotV2 = 0x3. A shared name ending therefore does not mark
     * one continuous counter.
     */
    public static int slotS2 = 0x0;
    public static int slotS3 = 0x2;
    public static int slotS4 = 0x5;
    public static int slotS5 = 0x6;
    public static int slotS6 = 0xe;
    public static int slotS7 = 0x44;
    public static int slotT0 = 0x15;
    public static int slotT2 = 0x1;
    public static int slotT4 = 0x6;
    public static int slotT5 = 0x7;
    public static int slotT6 = 0xf;
    public static int slotT7 = 0x45;
    public static int slotU0 = 0x16;
    public static int slotU1 = 0x0;
    public static int slotU2 = 0x2;
    public static int slotU5 = 0x8;
    public static int slotU6 = 0x10;
    public static int slotU7 = 0x46;
    public static int slotV0 = 0x17;
    public static int slotV1 = 0x1;
    public static int slotV2 = 0x3;
    public static int slotV3 = 0x0;
    public static int slotV4 = 0x0;
    public static int slotV5 = 0x9;
    public static int slotV6 = 0x11;
    /**
     * slotV7 = 0x47 is 71, the largest index held by any constant in this class. It can only be
     * used with an array of at least 72 entries.
     */
    public static int slotV7 = 0x47;
    /**
     * slotW through slotZ hold 0x0 to 0x3, the same numbers as slotG through slotJ. They are
     * separate fields, though, so reassigning one group leaves the other untouched.
     */
    public static int slotW = 0x0;
    public static int slotW0 = 0x18;
    public static int slotW1 = 0x2;
    public static int slotW3 = 0x1;
    public static int slotW4 = 0x2;
    public static int slotW5 = 0xa;
    public static int slotW6 = 0x12;
    public static int slotX = 0x1;
    public static int slotX0 = 0x19;
    public static int slotX2 = 0x1;
    public static int slotX3 = 0x2;
    public static int slotX4 = 0x3;
    public static int slotX5 = 0xb;
    public static int slotX6 = 0x13;
    /**
     * The suffix-7 sequence starts over here at 0x0: slotX7, slotY7 and slotZ7 hold 0, 1 and 2,
     * far below the 0x30-and-up values of slotA7 onward.
     */
    public static int slotX7 = 0x0;
    public static int slotY = 0x2;
    public static int slotY0 = 0x1a;
    public static int slotY2 = 0x2;
    public static int slotY3 = 0x3;
    public static int slotY4 = 0x4;
    public static int slotY5 = 0xc;
    public static int slotY6 = 0x14;
    public static int slotY7 = 0x1;
    public static int slotZ = 0x3;
    public static int slotZ0 = 0x1b;
    public static int slotZ2 = 0x3;
    public static int slotZ3 = 0x4;
    public static int slotZ4 = 0x5;
    public static int slotZ5 = 0xd;
    public static int slotZ6 = 0x15;
    public static int slotZ7 = 0x2;
    /**
     * The slotLower constants form runs of their own, apart from the upper-case ones. slotLowerA0
     * begins at 0x4 rather than 0, so its run covers positions 4 upward.
     */
    public static int slotLowerA0 = 0x4;
    /**
     * slotLowerA1 through slotLowerJ1 climb from 0x1c (28) to 0x25 (37). Index 28 is exactly the
     * last valid index of a 29-entry array.
     */
    public static int slotLowerA1 = 0x1c;
    public static int slotLowerA3 = 0x4;
    public static int slotLowerA5 = 0x6;
    public static int slotLowerA6 = 0xe;
    public static int slotLowerA7 = 0x16;
    public static int slotLowerB0 = 0x5;
    public static int slotLowerB1 = 0x1d;
    public static int slotLowerB3 = 0x6;
    public static int slotLowerB5 = 0x7;
    public static int slotLowerB6 = 0xf;
    public static int slotLowerB7 = 0x17;
    public static int slotLowerC0 = 0x6;
    public static int slotLowerC1 = 0x1e;
    public static int slotLowerC3 = 0x7;
    public static int slotLowerC5 = 0x8;
    public static int slotLowerC6 = 0x10;
    public static int slotLowerC7 = 0x18;
    public static int slotLowerC8 = 0x0;
    public static int slotLowerD0 = 0x7;
    public static int slotLowerD1 = 0x1f;
    public static int slotLowerD3 = 0x8;
    public static int slotLowerD5 = 0x9;
    public static int slotLowerD6 = 0x11;
    public static int slotLowerD7 = 0x19;
    public static int slotLowerD8 = 0x1;
    public static int slotLowerE0 = 0x8;
    public static int slotLowerE1 = 0x20;
    public static int slotLowerE3 = 0x9;
    public static int slotLowerE5 = 0xa;
    public static int slotLowerE6 = 0x12;
    public static int slotLowerE7 = 0x1a;
    public static int slotLowerE8 = 0x2;
    public static int slotLowerF0 = 0x9;
    public static int slotLowerF1 = 0x21;
    public static int slotLowerF5 = 0xb;
    public static int slotLowerF6 = 0x13;
    public static int slotLowerF7 = 0x1b;
    public static int slotLowerF8 = 0x3;
    public static int slotLowerG0 = 0xa;
    public static int slotLowerG1 = 0x22;
    public static int slotLowerG3 = 0x0;
    public static int slotLowerG5 = 0xc;
    public static int slotLowerG6 = 0x14;
    public static int slotLowerG7 = 0x1c;
    public static int slotLowerG8 = 0x4;
    public static int slotLowerH0 = 0xb;
    public static int slotLowerH1 = 0x23;
    public static int slotLowerH3 = 0x1;
    public static int slotLowerH5 = 0xd;
    public static int slotLowerH6 = 0x15;
    public static int slotLowerH7 = 0x1d;
    public static int slotLowerH8 = 0x5;
    public static int slotLowerI0 = 0xc;
    public static int slotLowerI1 = 0x24;
    public static int slotLowerI3 = 0x2;
    public static int slotLowerI5 = 0xe;
    public static int slotLowerI6 = 0x16;
    public static int slotLowerI7 = 0x1e;
    public static int slotLowerI8 = 0x6;
    public static int slotLowerJ0 = 0xd;
    public static int slotLowerJ1 = 0x25;
    public static int slotLowerJ3 = 0x3;
    public static int slotLowerJ5 = 0xf;
    public static int slotLowerJ6 = 0x17;
    public static int slotLowerJ7 = 0x1f;
    public static int slotLowerJ8 = 0x7;
    public static int slotLowerK0 = 0xe;
    /**
     * slotLowerK1 jumps from the previous 0x25 (37) to 0x27 (39), leaving position 38 unnamed in
     * the suffix-1 run.
     */
    public static int slotLowerK1 = 0x27;
    public static int slotLowerK3 = 0x4;
    public static int slotLowerK5 = 0x10;
    public static int slotLowerK6 = 0x18;
    public static int slotLowerK7 = 0x20;
    /**
     * slotLowerL through slotLowerT count 0x0 to 0x8, nine consecutive positions. The largest, 8,
     * needs an array of at least nine entries.
     */
    public static int slotLowerL = 0x0;
    public static int slotLowerL0 = 0xf;
    public static int slotLowerL1 = 0x28;
    public static int slotLowerL3 = 0x5;
    public static int slotLowerL5 = 0x11;
    public static int slotLowerL6 = 0x19;
    public static int slotLowerL7 = 0x21;
    public static int slotLowerM = 0x1;
    public static int slotLowerM0 = 0x10;
    public static int slotLowerM1 = 0x29;
    public static int slotLowerM3 = 0x6;
    public static int slotLowerM5 = 0x12;
    public static int slotLowerM6 = 0x1a;
    public static int slotLowerM7 = 0x22;
    public static int slotLowerN = 0x2;
    public static int slotLowerN0 = 0x11;
    public static int slotLowerN3 = 0x7;
    public static int slotLowerN5 = 0x13;
    public static int slotLowerN7 = 0x23;
    public static int slotLowerO = 0x3;
    public static int slotLowerO0 = 0x12;
    public static int slotLowerO3 = 0x8;
    public static int slotLowerO5 = 0x14;
    public static int slotLowerO6 = 0x0;
    public static int slotLowerO7 = 0x24;
    public static int slotLowerP = 0x4;
    public static int slotLowerP0 = 0x13;
    public static int slotLowerP3 = 0x9;
    public static int slotLowerP5 = 0x15;
    public static int slotLowerP6 = 0x1;
    public static int slotLowerP7 = 0x25;
    public static int slotLowerQ = 0x5;
    public static int slotLowerQ0 = 0x14;
    public static int slotLowerQ1 = 0x0;
    public static int slotLowerQ2 = 0x0;
    public static int slotLowerQ5 = 0x16;
    public static int slotLowerQ6 = 0x2;
    public static int slotLowerQ7 = 0x26;
    public static int slotLowerR = 0x6;
    public static int slotLowerR0 = 0x15;
    public static int slotLowerR1 = 0x1;
    public static int slotLowerR2 = 0x1;
    public static int slotLowerR6 = 0x3;
    public static int slotLowerR7 = 0x27;
    public static int slotLowerS = 0x7;
    /**
     * slotLowerS0 is 0x17 (23), one step past the 0x16 that slotLowerR0 would lead to. The
     * suffix-0 run that began at slotLowerA0 = 0x4 skips position 22 here.
     */
    public static int slotLowerS0 = 0x17;
    public static int slotLowerS2 = 0x2;
    public static int slotLowerS3 = 0x0;
    public static int slotLowerS6 = 0x4;
    public static int slotLowerS7 = 0x28;
    public static int slotLowerT = 0x8;
    public static int slotLowerT1 = 0x0;
    public static int slotLowerT2 = 0x3;
    public static int slotLowerT3 = 0x1;
    public static int slotLowerT4 = 0x0;
    public static int slotLowerT5 = 0x0;
    public static int slotLowerT6 = 0x5;
    public static int slotLowerT7 = 0x29;
    public static int slotLowerU1 = 0x1;
    public static int slotLowerU2 = 0x4;
    public static int slotLowerU3 = 0x2;
    public static int slotLowerU5 = 0x1;
    public static int slotLowerU6 = 0x6;
    public static int slotLowerU7 = 0x2a;
    public static int slotLowerV1 = 0x2;
    public static int slotLowerV2 = 0x5;
    public static int slotLowerV3 = 0x3;
    public static int slotLowerV5 = 0x2;
    public static int slotLowerV6 = 0x7;
    public static int slotLowerV7 = 0x2b;
    public static int slotLowerW = 0x0;
    public static int slotLowerW3 = 0x4;
    public static int slotLowerW5 = 0x3;
    public static int slotLowerW6 = 0x8;
    public static int slotLowerW7 = 0x2c;
    public static int slotLowerX = 0x1;
    public static int slotLowerX2 = 0x0;
    public static int slotLowerX3 = 0x6;
    public static int slotLowerX5 = 0x4;
    public static int slotLowerX6 = 0x9;
    public static int slotLowerX7 = 0x2d;
    public static int slotLowerY = 0x2;
    /**
     * slotLowerY0 and slotLowerZ0 restart the suffix-0 numbers at 0x0 and 0x1, after slotLowerS0
     * reached 0x17.
     */
    public static int slotLowerY0 = 0x0;
    public static int slotLowerY2 = 0x1;
    public static int slotLowerY3 = 0x7;
    public static int slotLowerY5 = 0x5;
    public static int slotLowerY6 = 0xa;
    public static int slotLowerY7 = 0x2e;
    public static int slotLowerZ0 = 0x1;
    public static int slotLowerZ2 = 0x2;
    public static int slotLowerZ3 = 0x8;
    public static int slotLowerZ4 = 0x0;
    public static int slotLowerZ5 = 0x6;
    public static int slotLowerZ6 = 0xc;
    /**
     * slotLowerA7 through slotLowerZ7 cover 0x16 to 0x2f (22 to 47) with no gaps. The upper-case
     * slotA7 continues at 0x30 (48). Taken together, the suffix-7 constants name positions 0 to 2
     * and 22 to 71, except 60 and 61.
     */
    public static int slotLowerZ7 = 0x2f;

    /**
     * resourceIdsA has 29 entries in ascending order, so valid indexes are 0 to 28 and index 29
     * throws. Every literal is below Integer.MAX_VALUE (2147483647), so these are plain positive
     * int values. Because the array is public and not final, any code can replace the reference or
     * write an element, and every reader sees that change.
     */
    public static int[] resourceIdsA = {2130968651, 2130968658, 2130968659, 2130968868, 2130968869, 2130968870,
            2130968871, 2130968872, 2130968873, 2130968912, 2130968939, 2130968940, 2130969000, 2130969125, 2130969133,
            2130969139, 2130969140, 2130969144, 2130969164, 2130969188, 2130969326, 2130969455, 2130969508, 2130969527,
            2130969528, 2130969681, 2130969685, 2130969824, 2130969839};

    /**
     * A single-element array: only index 0 is in range. The same value also opens dividerIds,
     * linearLayoutParamsIds and floatingButtonIds. Each is a separate array object, though, so
     * writing an element of one leaves the others unchanged.
     */
    public static int[] windowIds = {16842931};
    /**
     * Its only entry, 16843071, also appears first in chipIds. Equal contents in different arrays
     * still mean different objects.
     */
    public static int[] windowFlags = {16843071};
    /**
     * A zero-length array: length is 0, a loop over it runs no iterations, and any index read
     * throws. emptyIdsZ is a distinct object, so the two compare unequal with == even though
     * Arrays.equals reports them equal.
     */
    public static int[] emptyIds = new int[0];
    /**
     * Six entries, ascending. Five of them also occur in resourceIdsA, but at other positions.
     * 2130969125 is index 3 here but index 13 in resourceIdsA, which is why a position is tied to
     * one array and not to an id.
     */
    public static int[] dialogIds = {2130968651, 2130968658, 2130968802, 2130969125, 2130969685, 2130969839};
    public static int[] listIds = {2130969031, 2130969170};
    /**
     * Eight entries, so valid indexes are 0 to 7. The first value, 16842994, also appears in
     * tabItemIds at index 1 and in viewStubIds at index 1.
     */
    public static int[] gravityIds = {16842994, 2130968715, 2130968718, 2130969315, 2130969316, 2130969451, 2130969620,
            2130969628};
    /**
     * Same six values, in the same order, as drawableInsetIds. They are two separate arrays, so a
     * write to one does not show up in the other.
     */
    public static int[] insetIds = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * pageIds[1], touchIds[0] and alphaIds[0] all hold 16843161. The same id therefore sits at
     * index 1 in one array and index 0 in the others.
     */
    public static int[] pageIds = {16842960, 16843161};
    public static int[] touchIds = {16843161, 16843849, 16843850, 16843851};
    /**
     * Nine entries, indexes 0 to 8. The value 2130969000 at index 3 also appears in checkIds,
     * resourceIdsA (index 12) and many other arrays below.
     */
    public static int[] colorIds = {16842964, 16843919, 16844096, 2130969000, 2130969032, 2130969304, 2130969305,
            2130969306, 2130969671};
    public static int[] shadowIds = {2130969662, 2130969663, 2130969667, 2130969668};
    public static int[] themeIds = {2130969299, 2130969300, 2130969301};
    public static int[] emptyIdsZ = new int[0];
    public static int[] stateIds = {16843033, 2130969651, 2130969821, 2130969822};
    public static int[] trackIds = {16843074, 2130969817, 2130969818, 2130969819};
    /**
     * 16842804 leads this array and also fontIds, actionIds, searchBarIds, searchViewIds,
     * themeEnforcementIds, tooltipStyleIds and textFontIds. In all of them it is index 0.
     */
    public static int[] menuIds = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * 22 entries, so 0x15 (21) is the last valid index and 0x16 would throw.
     */
    public static int[] fontIds = {16842804, 2130968645, 2130968646, 2130968647, 2130968648, 2130968649, 2130968978,
            2130968979, 2130968980, 2130968981, 2130968983, 2130968984, 2130968985, 2130968986, 2130969004, 2130969066,
            2130969102, 2130969111, 2130969215, 2130969308, 2130969735, 2130969791};
    /**
     * 127 entries in ascending order, so valid indexes run 0 to 126 (0x7e). Every slot constant in
     * this class, up to 0x47, falls inside that range.
     */
    public static int[] layoutIds = {16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582,
            2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
            2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
            2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610,
            2130968615, 2130968619, 2130968620, 2130968621, 2130968622, 2130968643, 2130968688, 2130968707, 2130968708,
            2130968709, 2130968710, 2130968711, 2130968720, 2130968721, 2130968748, 2130968759, 2130968815, 2130968816,
            2130968817, 2130968819, 2130968820, 2130968821, 2130968822, 2130968841, 2130968843, 2130968854, 2130968883,
            2130968930, 2130968935, 2130968936, 2130968942, 2130968947, 2130968991, 2130968992, 2130968996, 2130968997,
            2130968999, 2130969139, 2130969158, 2130969311, 2130969312, 2130969313, 2130969314, 2130969317, 2130969318,
            2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969483, 2130969484,
            2130969485, 2130969507, 2130969509, 2130969535, 2130969537, 2130969538, 2130969539, 2130969566, 2130969571,
            2130969573, 2130969574, 2130969639, 2130969640, 2130969697, 2130969758, 2130969760, 2130969761, 2130969762,
            2130969764, 2130969765, 2130969766, 2130969767, 2130969779, 2130969780, 2130969842, 2130969843, 2130969845,
            2130969846, 2130969885, 2130969900, 2130969901, 2130969902, 2130969903, 2130969904, 2130969905, 2130969906,
            2130969907, 2130969908, 2130969909};
    /**
     * Twelve entries; index 11 (0xb) is the last one in range.
     */
    public static int[] iconIds = {2130968652, 2130968662, 2130968663, 2130968665, 2130968666, 2130968667, 2130969141,
            2130969142, 2130969382, 2130969462, 2130969883, 2130969884};
    public static int[] scrollIds = {16843065, 2130969130, 2130969165, 2130969395, 2130969612, 2130969614, 2130969854,
            2130969857, 2130969862};
    /**
     * 17 entries, indexes 0 to 16. 2130969476, 2130969478 and 2130969479 appear here at 13 to 15
     * and again in viewIds and textAppearanceIds at other positions.
     */
    public static int[] tabIds = {2130968617, 2130968660, 2130969000, 2130969050, 2130969051, 2130969052, 2130969053,
            2130969054, 2130969055, 2130969056, 2130969134, 2130969390, 2130969454, 2130969476, 2130969478, 2130969479,
            2130969549};
    public static int[] textIds = {16843072, 2130968858, 2130969182};
    /**
     * 24 entries, ascending. Indexes 14 to 20 hold the same seven values as textAppearanceIds, in
     * the same order, so textAppearanceIds[k] equals viewIds[k + 14]. For example,
     * textAppearanceIds[3] and viewIds[17] are both 2130969476.
     */
    public static int[] viewIds = {16843039, 16843040, 16843840, 2130968660, 2130968674, 2130968675, 2130968676,
            2130968677, 2130968678, 2130968680, 2130968681, 2130968682, 2130968683, 2130969119, 2130969331, 2130969332,
            2130969333, 2130969476, 2130969478, 2130969479, 2130969482, 2130969578, 2130969586, 2130969611};
    public static int[] badgeIds = {2130968626};
    public static int[] cardIds = {2130969534, 2130969609};
    /**
     * Thirteen entries. The first two, 16843071 and 16843072, are also the single entry of
     * windowFlags and the first entry of textIds respectively.
     */
    public static int[] chipIds = {16843071, 16843072, 2130968724, 2130968725, 2130968726, 2130968728, 2130968729,
            2130968730, 2130968874, 2130968875, 2130968877, 2130968878, 2130968880};
    public static int[] drawerIds = {16843016, 2130968745, 2130968746, 2130968747};
    /**
     * 42 entries in ascending order, indexes 0 to 41. 2130969578 and 2130969586, the pair that
     * makes up shapeIds, sit here at 38 and 39.
     */
    public static int[] actionIds = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968751,
            2130968752, 2130968756, 2130968757, 2130968760, 2130968761, 2130968762, 2130968764, 2130968765, 2130968766,
            2130968767, 2130968768, 2130968769, 2130968770, 2130968775, 2130968776, 2130968777, 2130968779, 2130968795,
            2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130969018, 2130969131, 2130969145,
            2130969150, 2130969551, 2130969578, 2130969586, 2130969616, 2130969781, 2130969796};
    public static int[] sliderIds = {2130968750, 2130968771, 2130968772, 2130968773, 2130969575, 2130969629,
            2130969631};
    public static int[] switchIds = {2130969166, 2130969168, 2130969169};
    public static int[] pickerIds = {2130968791, 2130968794};
    public static int[] spinnerIds = {2130968792, 2130969362, 2130969576};
    /**
     * 24 entries, indexes 0 to 23.
     */
    public static int[] toolbarIds = {2130968806, 2130968807, 2130968808, 2130968881, 2130969034, 2130969035,
            2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969049, 2130969113, 2130969385,
            2130969560, 2130969562, 2130969672, 2130969824, 2130969826, 2130969827, 2130969835, 2130969838, 2130969841};
    public static int[] progressIds = {2130969226, 2130969227};
    public static int[] tooltipIds = {16843173, 16843551, 16844359, 2130968627, 2130969211};
    /**
     * Four entries. The first two, 16843015 and 2130968712, also open indicatorIds at indexes 0
     * and 1.
     */
    public static int[] badgeRingIds = {16843015, 2130968712, 2130968722, 2130968723};
    /**
     * Much of this array, from 16842948 onward, is repeated in animTransitionIds, calendarIds and
     * layoutParamsIds. Each copy also has its own extra entries, though, so an id's index differs
     * from one array to the next.
     */
    public static int[] animIds = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
            16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555,
            16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968631,
            2130968634, 2130968669, 2130968670, 2130968671, 2130968743, 2130968863, 2130968864, 2130968977, 2130969082,
            2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091,
            2130969092, 2130969093, 2130969094, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969121,
            2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236,
            2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245,
            2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969255,
            2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264,
            2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273,
            2130969274, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283,
            2130969284, 2130969288, 2130969303, 2130969445, 2130969446, 2130969491, 2130969499, 2130969505, 2130969529,
            2130969530, 2130969531, 2130969865, 2130969867, 2130969869, 2130969890};
    public static int[] animTransitionIds = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972,
            16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071,
            16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968669, 2130968670,
            2130968671, 2130968743, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130968860, 2130968863,
            2130968864, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089,
            2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969096, 2130969097, 2130969098, 2130969099,
            2130969100, 2130969121, 2130969218, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233,
            2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242,
            2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251,
            2130969252, 2130969253, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261,
            2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270,
            2130969271, 2130969272, 2130969273, 2130969274, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280,
            2130969281, 2130969282, 2130969283, 2130969284, 2130969288, 2130969296, 2130969303};
    public static int[] rippleIds = {2130968866, 2130969504};
    public static int[] calendarIds = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
            16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553,
            16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770,
            16843840, 2130968631, 2130968634, 2130968669, 2130968670, 2130968671, 2130968743, 2130968859, 2130968863,
            2130968864, 2130968929, 2130968977, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087,
            2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969096, 2130969097,
            2130969098, 2130969099, 2130969100, 2130969121, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232,
            2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241,
            2130969242, 2130969243, 2130969244, 2130969245, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251,
            2130969252, 2130969253, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261,
            2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969271,
            2130969272, 2130969273, 2130969274, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281,
            2130969282, 2130969283, 2130969284, 2130969288, 2130969303, 2130969445, 2130969446, 2130969491, 2130969499,
            2130969505, 2130969531, 2130969867, 2130969869};
    public static int[] clockIds = {2130969210, 2130969670};
    /**
     * Seven entries; its first value, 16842931, is the single entry of windowIds.
     */
    public static int[] dividerIds = {16842931, 2130969222, 2130969223, 2130969225, 2130969275, 2130969286,
            2130969287};
    public static int[] searchIds = {2130968641, 2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 2130968911,
            2130968913, 2130968914, 2130968915, 2130969392};
    public static int[] chipGroupIds = {2130968639, 2130968640, 2130968668, 2130968814, 2130968982, 2130969118,
            2130969638, 2130969802};
    /**
     * One entry, so only index 0 is valid. The same value, 2130969000, recurs in colorIds, tabIds,
     * compoundIds, navIds, headerIds and others.
     */
    public static int[] checkIds = {2130969000};
    public static int[] compoundIds = {2130968805, 2130969000, 2130969042, 2130969043, 2130969131, 2130969616,
            2130969621};
    public static int[] cornerIds = {2130968672, 2130968673};
    public static int[] navIds = {16842766, 2130968660, 2130968661, 2130968687, 2130969000, 2130969018, 2130969057,
            2130969058, 2130969131, 2130969143, 2130969384, 2130969525, 2130969551, 2130969578, 2130969586, 2130969616,
            2130969877};
    /**
     * Its single value equals cornerIds[0].
     */
    public static int[] overlayIds = {2130968672};
    public static int[] pickerIds2 = {2130969199, 2130969309};
    /**
     * Seven consecutive values, so rangeIds[k] is 2130969103 + k for k from 0 to 6; rangeIds[6],
     * for example, is 2130969109.
     */
    public static int[] rangeIds = {2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108,
            2130969109};
    public static int[] rateIds = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969101, 2130969110,
            2130969111, 2130969112, 2130969874};
    public static int[] ratingIds = {16843017, 16843264, 2130969115};
    public static int[] seekIds = {16842755, 16842960, 16842961};
    /**
     * seekIds with its middle entry removed: sheetIds[1] equals seekIds[2] (16842961), and both
     * arrays start with 16842755.
     */
    public static int[] sheetIds = {16842755, 16842961};
    public static int[] snackIds = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
            16844048, 16844049, 16844050, 16844051};
    public static int[] splitIds = {16843173, 16844052};
    public static int[] tabLayoutIds = {2130968629, 2130968684, 2130968706, 2130968882, 2130968903, 2130969159,
            2130969160, 2130969161, 2130969162, 2130969474, 2130969553, 2130969556, 2130969557, 2130969892};
    public static int[] textAppearanceIds = {2130969331, 2130969332, 2130969333, 2130969476, 2130969478, 2130969479,
            2130969482};
    public static int[] animatedAttributeIds = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
            16843558, 16843559, 16843560, 16843770, 16843840, 2130968905, 2130969117, 2130969445, 2130969447,
            2130969865, 2130969867, 2130969869};
    /**
     * Twenty-one entries. The first sixteen match timeCycleAttributeIds exactly. After that this
     * array holds 2130969894 to 2130969898 while timeCycleAttributeIds holds 2130969893 to
     * 2130969897, so index 16 gives 2130969894 here but 2130969893 there.
     */
    public static int[] cycleAttributeIds = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968905, 2130969117, 2130969445, 2130969447, 2130969867, 2130969869,
            2130969894, 2130969895, 2130969896, 2130969897, 2130969898};
    public static int[] positionIds = {2130968905, 2130968977, 2130969117, 2130969208, 2130969447, 2130969491,
            2130969493, 2130969494, 2130969495, 2130969496, 2130969632, 2130969867};
    /**
     * Same length, 21, as cycleAttributeIds, but every entry from index 16 on is one lower. Index
     * 20 reads 2130969897 here and 2130969898 in cycleAttributeIds.
     */
    public static int[] timeCycleAttributeIds = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968905, 2130969117, 2130969445, 2130969447, 2130969867, 2130969869,
            2130969893, 2130969894, 2130969895, 2130969896, 2130969897};
    public static int[] triggerIds = {2130969117, 2130969447, 2130969448, 2130969449, 2130969464, 2130969466,
            2130969467, 2130969871, 2130969872, 2130969873, 2130969887, 2130969888, 2130969889};
    public static int[] layoutParamsIds = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843701, 16843702, 2130968669, 2130968670, 2130968671, 2130968743, 2130968863, 2130968864, 2130969121,
            2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236,
            2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245,
            2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969255,
            2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969264, 2130969265,
            2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274,
            2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284,
            2130969288, 2130969303, 2130969383, 2130969387, 2130969394, 2130969398};
    public static int[] linearLayoutIds = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968940, 2130968945,
            2130969388, 2130969615};
    public static int[] linearLayoutParamsIds = {16842931, 16842996, 16842997, 16843137};
    public static int[] listPopupIds = {2130969163, 2130969167};
    public static int[] dropDownOffsetIds = {16843436, 16843437};
    /**
     * Four consecutive values, 2130968653 to 2130968656; appBarStateIds[k] is 2130968653 + k.
     */
    public static int[] appBarStateIds = {2130968653, 2130968654, 2130968655, 2130968656};
    /**
     * Six consecutive values, so offsetIds[k] is 2130969334 + k for k from 0 to 5.
     */
    public static int[] offsetIds = {2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339};
    public static int[] inputFieldIds = {16843296, 16843916, 2130969624, 2130969625, 2130969626, 2130969627};
    /**
     * 22 entries. Indexes 1 to 4 hold 16843191 to 16843194, the same values that open
     * paddedContainerIds at 0 to 3.
     */
    public static int[] insetBackgroundIds = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968660,
            2130968661, 2130968891, 2130969000, 2130969144, 2130969146, 2130969147, 2130969148, 2130969151, 2130969152,
            2130969551, 2130969578, 2130969586, 2130969673, 2130969674, 2130969840};
    public static int[] enabledStateIds = {16842766, 2130968749, 2130969575, 2130969631};
    public static int[] scaledImageIds = {16843277, 2130968916, 2130968917, 2130968918, 2130968919, 2130969461,
            2130969536, 2130969910, 2130969911, 2130969912};
    public static int[] paddedContainerIds = {16843191, 16843192, 16843193, 16843194, 2130969180, 2130969192,
            2130969193, 2130969200, 2130969201, 2130969205};
    public static int[] contentPaddingIds = {16843237, 2130968727, 2130968751, 2130968753, 2130968754, 2130968755,
            2130968756, 2130969551, 2130969578, 2130969586, 2130969664, 2130969673, 2130969674};
    public static int[] indicatorIds = {16843015, 2130968712, 2130968714, 2130968716, 2130968717, 2130968722,
            2130968742, 2130968758, 2130969021, 2130969028, 2130969879};
    public static int[] swipeIds = {2130969665, 2130969666};
    public static int[] stateAnimatorIds = {2130968941, 2130968943, 2130968944, 2130968946, 2130969216};
    /**
     * Both entries also occur in indicatorIds, at indexes 5 and 10. Its second entry, 2130969879,
     * is the single entry of tabIndicatorIds.
     */
    public static int[] indicatorColorIds = {2130968722, 2130969879};
    /**
     * This ascending pair recurs as neighbouring entries in many arrays here, such as viewIds at
     * 21 and 22 and actionIds at 38 and 39.
     */
    public static int[] shapeIds = {2130969578, 2130969586};
    public static int[] trackThumbIds = {2130969805, 2130969806, 2130969807, 2130969858, 2130969859, 2130969860};
    public static int[] variationIds = {16843958, 16844159, 2130969308};
    /**
     * Differs from variationIds only at index 0. Indexes 1 and 2 hold 16844159 and 2130969308 in
     * both.
     */
    public static int[] textFontIds = {16842804, 16844159, 2130969308};
    public static int[] spanIds = {2130968793, 2130969209};
    public static int[] navigationBarIds = {2130969327, 2130969329, 2130969454, 2130969682, 2130969825};
    public static int[] menuGroupIds = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * 23 entries, indexes 0 to 22.
     */
    public static int[] menuItemIds = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231,
            16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613,
            2130968628, 2130968867, 2130969151, 2130969152, 2130969463, 2130969613, 2130969848};
    public static int[] menuViewIds = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057,
            2130969524, 2130969675};
    /**
     * Six consecutive values; paddingGroupIds[k] is 2130969399 + k for k from 0 to 5.
     */
    public static int[] paddingGroupIds = {2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404};
    public static int[] constraintRefIds = {2130968631, 2130968634, 2130968977, 2130969444, 2130969446, 2130969491,
            2130969529, 2130969530, 2130969531, 2130969867};
    public static int[] scrollFlagIds = {2130969465, 2130969468};
    public static int[] transitionStateIds = {2130968637, 2130968904, 2130969218, 2130969405, 2130969445, 2130969617};
    public static int[] layoutModeIds = {2130968920, 2130969219};
    public static int[] scrimIds = {2130969732, 2130969733, 2130969734};
    public static int[] progressColorIds = {16843093, 16843097, 16843173, 2130969330, 2130969578};
    public static int[] headerIds = {2130968660, 2130969000, 2130969178, 2130969179, 2130969184, 2130969185,
            2130969189, 2130969190, 2130969191, 2130969203, 2130969204, 2130969205, 2130969214, 2130969389};
    public static int[] surfaceIds = {2130969124, 2130969187, 2130969391, 2130969476, 2130969482};
    /**
     * 35 entries, indexes 0 to 34, the longest of the arrays near the end of the class.
     */
    public static int[] floatingButtonIds = {16842931, 16842964, 16842973, 16843039, 2130968690, 2130968943,
            2130968944, 2130968989, 2130969000, 2130969124, 2130969179, 2130969181, 2130969183, 2130969184, 2130969185,
            2130969186, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198,
            2130969202, 2130969205, 2130969206, 2130969389, 2130969578, 2130969586, 2130969676, 2130969677, 2130969678,
            2130969679, 2130969849};
    public static int[] behaviorIds = {2130968790, 2130969731};
    public static int[] sheetBehaviorIds = {2130968642, 2130968974, 2130968975, 2130968976, 2130969307, 2130969379,
            2130969386, 2130969450, 2130969459, 2130969470, 2130969552, 2130969646, 2130969647, 2130969648, 2130969649,
            2130969650, 2130969850, 2130969851, 2130969852};
    public static int[] popupIds = {16843126, 16843465, 2130969473};
    public static int[] stateListIds = {2130969661};
    public static int[] propertySetIds = {16842972, 16843551, 2130969263, 2130969445, 2130969890};
    /**
     * A single entry equal to spinnerIds[1], 2130969362.
     */
    public static int[] spinnerStyleIds = {2130969362};
    public static int[] layoutManagerIds = {2130969396, 2130969881};
    public static int[] insetStateIds = {2130969475, 2130969481};
    public static int[] recyclerViewIds = {16842948, 16842987, 16842993, 2130969059, 2130969060, 2130969061,
            2130969062, 2130969063, 2130969220, 2130969550, 2130969637, 2130969652};
    public static int[] scrollingBehaviorIds = {2130969172};
    public static int[] bottomOffsetIds = {2130968679};
    public static int[] searchBarIds = {16842804, 16843087, 16843088, 2130968921, 2130968923, 2130969000, 2130969114,
            2130969132, 2130969454, 2130969673, 2130969674, 2130969823};
    /**
     * 27 entries, indexes 0 to 26.
     */
    public static int[] searchViewIds = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364,
            2130968632, 2130968633, 2130968644, 2130968795, 2130968857, 2130968922, 2130969120, 2130969124, 2130969132,
            2130969153, 2130969217, 2130969532, 2130969533, 2130969563, 2130969564, 2130969565, 2130969680, 2130969689,
            2130969878, 2130969891};
    public static int[] sliderStyleIds = {2130968886, 2130968887, 2130968888, 2130968889, 2130968890, 2130968892,
            2130968893, 2130968894, 2130968895, 2130968896};
    /**
     * Eleven entries. Indexes 0 to 6 are the consecutive run 2130968874 to 2130968880, which
     * chipIds holds only in part.
     */
    public static int[] chipShapeIds = {2130968874, 2130968875, 2130968876, 2130968877, 2130968878, 2130968879,
            2130968880, 2130969578, 2130969586, 2130969673, 2130969674};
    public static int[] cardShapeIds = {16843039, 16843040, 16843840, 2130968660, 2130968674, 2130968885, 2130969578,
            2130969586};
    public static int[] textInputIds = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969122, 2130969123,
            2130969212, 2130969213, 2130969397, 2130969803, 2130969804, 2130969808, 2130969809, 2130969810, 2130969814,
            2130969815, 2130969816, 2130969820, 2130969854, 2130969855, 2130969856, 2130969861};
    public static int[] snackbarIds = {2130969634, 2130969635, 2130969636};
    public static int[] snackbarLayoutIds = {16843039, 2130968612, 2130968635, 2130968657, 2130968660, 2130968661,
            2130969000, 2130969380, 2130969578, 2130969586};
    public static int[] spinnerEntryIds = {16842930, 16843126, 16843131, 16843362, 2130969508};
    public static int[] stateSetIds = {16842960, 2130968865};
    public static int[] drawableInsetIds = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static int[] alphaIds = {16843161};
    public static int[] constraintTagIds = {2130968924};
    public static int[] switchCompatIds = {16843044, 16843045, 16843074, 2130969619, 2130969645, 2130969693,
            2130969694, 2130969698, 2130969811, 2130969812, 2130969813, 2130969853, 2130969863, 2130969864};
    public static int[] tabIndicatorIds = {2130969879};
    public static int[] tabItemIds = {16842754, 16842994, 16843087};
    /**
     * 27 entries. Indexes 0 to 21 are consecutive from 2130969701, so tabStripIds[21] is
     * 2130969722. But 2130969723 and 2130969726 are absent, so tabStripIds[22] is 2130969724, not
     * 2130969723, and the formula base + k stops holding there.
     */
    public static int[] tabStripIds = {2130969701, 2130969702, 2130969703, 2130969704, 2130969705, 2130969706,
            2130969707, 2130969708, 2130969709, 2130969710, 2130969711, 2130969712, 2130969713, 2130969714, 2130969715,
            2130969716, 2130969717, 2130969718, 2130969719, 2130969720, 2130969721, 2130969722, 2130969724, 2130969725,
            2130969727, 2130969728, 2130969729};
    /**
     * Sixteen entries, ascending, indexes 0 to 15.
     */
    public static int[] textStyleIds = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
            16843107, 16843108, 16843692, 16844165, 2130969102, 2130969111, 2130969735, 2130969791};
    public static int[] textInputStyleIds = {2130969786};
    public static int[] textInputLayoutIds = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098,
            2130968695, 2130968696, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703,
            2130968704, 2130968705, 2130968897, 2130968898, 2130968899, 2130968900, 2130968901, 2130968902, 2130969008,
            2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969022, 2130969023,
            2130969024, 2130969025, 2130969026, 2130969027, 2130969029, 2130969030, 2130969033, 2130969126, 2130969127,
            2130969128, 2130969129, 2130969135, 2130969136, 2130969137, 2130969138, 2130969486, 2130969487, 2130969488,
            2130969489, 2130969490, 2130969501, 2130969502, 2130969503, 2130969521, 2130969522, 2130969523, 2130969578,
            2130969586, 2130969654, 2130969655, 2130969656, 2130969657, 2130969658, 2130969659, 2130969660, 2130969686,
            2130969687, 2130969688};
    public static int[] themeEnforcementIds = {16842804, 2130969016, 2130969017};
    /**
     * 30 entries. Indexes 5 to 10 hold 2130968868 to 2130968873, the same run that fills
     * resourceIdsA at indexes 3 to 8, so the same id sits two positions later here.
     */
    public static int[] toolbarLayoutIds = {16842927, 16843072, 2130968713, 2130968803, 2130968804, 2130968868,
            2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130969326, 2130969328, 2130969381, 2130969389,
            2130969452, 2130969453, 2130969508, 2130969681, 2130969683, 2130969684, 2130969824, 2130969829, 2130969830,
            2130969831, 2130969832, 2130969833, 2130969834, 2130969836, 2130969837};
    public static int[] tooltipStyleIds = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087,
            2130968660};
    /**
     * Twelve entries. All except the last, 2130969865, are also found in animIds.
     */
    public static int[] transformIds = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130969865};
    public static int[] transitionIds = {16842960, 2130968650, 2130968861, 2130968862, 2130968994, 2130969219,
            2130969442, 2130969491, 2130969653, 2130969866, 2130969868};
    public static int[] variantIds = {2130968865, 2130969545, 2130969546, 2130969547, 2130969548};
    public static int[] viewThemeIds = {16842752, 16842970, 2130969477, 2130969480, 2130969801};
    public static int[] backgroundTintIds = {16842964, 2130968660, 2130968661};
    public static int[] orientationIds = {16842948};
    /**
     * Three entries. Index 0, 16842960, is also the first entry of pageIds and stateSetIds.
     */
    public static int[] viewStubIds = {16842960, 16842994, 16842995};


}
