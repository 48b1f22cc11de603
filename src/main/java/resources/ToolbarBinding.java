/*
 * Publishes a table of plain integers as public static fields on one abstract class: single index
 * numbers from 0 to 73, and int arrays whose values fall in two bands, one near 16.8 million and
 * one just above 2.13 billion. There are no methods, so every read happens in other code that
 * names the fields directly. All values are set by field initializers that run in textual order
 * when the class is first initialized, and nothing here computes, checks or links one field to
 * another. None of the fields is final, so any code can reassign an index or an array reference,
 * or overwrite array elements, and later reads then observe the change.
 */
package resources;

/**
 * Declared abstract with no abstract members, so `new ToolbarBinding()` does not compile and the
 * fields are reached through the class name. Because every member is static, a subclass adds no
 * per-instance state to them.
 */
public abstract class ToolbarBinding {

    /**
     * Holds 3, the same value as indexBigA3 further down; nothing here keeps index values
     * distinct. The Big…0 fields from indexBigA0 through indexBigS0 rise by one per letter, from 3
     * up to 21.
     */
    public static int indexBigA0 = 3;
    /**
     * The Big…1 fields climb by one per letter from 25 here to 37 at indexBigM1; indexBigN1 then
     * holds 39, and O1 and P1 hold 40 and 41. Because the field is not final, it is not a
     * compile-time constant: each reader fetches the current value at run time instead of keeping
     * a copy fixed when the reader was compiled.
     */
    public static int indexBigA1 = 25;
    /**
     * Big…3 fields A3 to D3 hold 3 to 6. The numbering then restarts at 0 with indexBigF3 and
     * rises by one to 16 at indexBigV3; W3, X3 and Y3 hold 19, 20 and 21.
     */
    public static int indexBigA3 = 3;
    /**
     * Big…4 fields run from 0 here to 7 at indexBigH4, then I4 and J4 hold 11 and 12. A second run
     * starts at 0 with indexBigL4 and a third at 0 with indexBigX4.
     */
    public static int indexBigA4 = 0;
    /**
     * A5 through D5 hold 1 to 4. The Big…5 numbering restarts at 0 for indexBigO5 and climbs to 4
     * at S5, then restarts once more at 0 for U5 and reaches 5 at Z5.
     */
    public static int indexBigA5 = 1;
    /**
     * A7 through G7 hold 23 to 29, picking up where indexZ7 = 22 leaves off. Sorted by value, the
     * plain index…7 fields and these therefore read as one sequence. Another Big…7 run starts at 0
     * with indexBigJ7 and reaches 9 at indexBigS7.
     */
    public static int indexBigA7 = 23;
    /**
     * A8 to C8 hold 24 to 26, directly after indexZ8 = 23. A separate run starts at indexBigE8 = 0
     * and rises by one to indexBigO8 = 10; P8 then holds 12 and Q8 holds 14, and S8 and U8 restart
     * at 0.
     */
    public static int indexBigA8 = 24;
    /**
     * Big…9 fields rise without a gap from 32 here to 57 at indexBigZ9, directly after indexZ9 =
     * 31, and the plain …a fields continue from indexAa = 58. Worked case: M comes twelve letters
     * after A, so indexBigM9 = 32 + 12 = 44, which is what it holds.
     */
    public static int indexBigA9 = 32;
    /**
     * Only three Big…a fields exist, for A, B and C, holding 6, 7 and 8.
     */
    public static int indexBigAa = 6;
    public static int indexBigB0 = 4;
    public static int indexBigB1 = 26;
    /**
     * Big…2 fields rise by one from 0 here to 12 at indexBigN2, then O2 and P2 hold 15 and 16.
     * Shorter runs restart at 0 with R2, with T2 (then U2 = 1) and with Y2 (then Z2 = 1).
     */
    public static int indexBigB2 = 0;
    public static int indexBigB3 = 4;
    public static int indexBigB4 = 1;
    public static int indexBigB5 = 2;
    public static int indexBigB7 = 24;
    public static int indexBigB8 = 25;
    public static int indexBigB9 = 33;
    public static int indexBigBa = 7;
    public static int indexBigC0 = 5;
    public static int indexBigC1 = 27;
    public static int indexBigC2 = 1;
    public static int indexBigC3 = 5;
    public static int indexBigC4 = 2;
    public static int indexBigC5 = 3;
    public static int indexBigC7 = 25;
    public static int indexBigC8 = 26;
    public static int indexBigC9 = 34;
    public static int indexBigCa = 8;
    public static int indexBigD0 = 6;
    public static int indexBigD1 = 28;
    public static int indexBigD2 = 2;
    public static int indexBigD3 = 6;
    public static int indexBigD4 = 3;
    public static int indexBigD5 = 4;
    /**
     * Big…6 fields D6 to M6 hold 0 to 9. indexBigO6 restarts at 0 and climbs to 6 at U6, V6 and W6
     * hold 9 and 10, and Y6 and Z6 hold 2 and 3.
     */
    public static int indexBigD6 = 0;
    public static int indexBigD7 = 26;
    public static int indexBigD9 = 35;
    public static int indexBigE0 = 7;
    public static int indexBigE1 = 29;
    public static int indexBigE2 = 3;
    public static int indexBigE4 = 4;
    public static int indexBigE6 = 1;
    public static int indexBigE7 = 27;
    public static int indexBigE8 = 0;
    public static int indexBigE9 = 36;
    public static int indexBigF0 = 8;
    public static int indexBigF1 = 30;
    public static int indexBigF2 = 4;
    public static int indexBigF3 = 0;
    public static int indexBigF4 = 5;
    public static int indexBigF6 = 2;
    public static int indexBigF7 = 28;
    public static int indexBigF8 = 1;
    public static int indexBigF9 = 37;
    /**
     * Big fields named with a bare letter start at 0 here and rise by one to indexBigZ = 19. The
     * plain indexA0 through indexG0 then hold 20 to 26, so ordered by value the two groups
     * continue one count. Example: indexBigQ is G plus ten letters, so 0 + 10 = 10.
     */
    public static int indexBigG = 0;
    public static int indexBigG0 = 9;
    public static int indexBigG1 = 31;
    public static int indexBigG2 = 5;
    public static int indexBigG3 = 1;
    public static int indexBigG4 = 6;
    public static int indexBigG6 = 3;
    public static int indexBigG7 = 29;
    public static int indexBigG8 = 2;
    public static int indexBigG9 = 38;
    public static int indexBigH = 1;
    public static int indexBigH0 = 10;
    public static int indexBigH1 = 32;
    public static int indexBigH2 = 6;
    public static int indexBigH3 = 2;
    public static int indexBigH4 = 7;
    public static int indexBigH6 = 4;
    public static int indexBigH8 = 3;
    public static int indexBigH9 = 39;
    public static int indexBigI = 2;
    public static int indexBigI0 = 11;
    public static int indexBigI1 = 33;
    public static int indexBigI2 = 7;
    public static int indexBigI3 = 3;
    public static int indexBigI4 = 11;
    public static int indexBigI6 = 5;
    public static int indexBigI8 = 4;
    public static int indexBigI9 = 40;
    public static int indexBigJ = 3;
    public static int indexBigJ0 = 12;
    public static int indexBigJ1 = 34;
    public static int indexBigJ2 = 8;
    public static int indexBigJ3 = 4;
    public static int indexBigJ4 = 12;
    public static int indexBigJ6 = 6;
    public static int indexBigJ7 = 0;
    public static int indexBigJ8 = 5;
    public static int indexBigJ9 = 41;
    public static int indexBigK = 4;
    public static int indexBigK0 = 13;
    public static int indexBigK1 = 35;
    public static int indexBigK2 = 9;
    public static int indexBigK3 = 5;
    public static int indexBigK6 = 7;
    public static int indexBigK7 = 1;
    public static int indexBigK8 = 6;
    public static int indexBigK9 = 42;
    public static int indexBigL = 5;
    public static int indexBigL0 = 14;
    public static int indexBigL1 = 36;
    public static int indexBigL2 = 10;
    public static int indexBigL3 = 6;
    public static int indexBigL4 = 0;
    public static int indexBigL6 = 8;
    public static int indexBigL7 = 2;
    public static int indexBigL8 = 7;
    public static int indexBigL9 = 43;
    public static int indexBigM = 6;
    public static int indexBigM0 = 15;
    public static int indexBigM1 = 37;
    public static int indexBigM2 = 11;
    public static int indexBigM3 = 7;
    public static int indexBigM4 = 1;
    public static int indexBigM6 = 9;
    public static int indexBigM7 = 3;
    public static int indexBigM8 = 8;
    public static int indexBigM9 = 44;
    public static int indexBigN = 7;
    public static int indexBigN0 = 16;
    public static int indexBigN1 = 39;
    public static int indexBigN2 = 12;
    public static int indexBigN3 = 8;
    public static int indexBigN4 = 2;
    public static int indexBigN7 = 4;
    public static int indexBigN8 = 9;
    public static int indexBigN9 = 45;
    public static int indexBigO = 8;
    public static int indexBigO0 = 17;
    public static int indexBigO1 = 40;
    public static int indexBigO2 = 15;
    public static int indexBigO3 = 9;
    public static int indexBigO4 = 3;
    public static int indexBigO5 = 0;
    public static int indexBigO6 = 0;
    public static int indexBigO7 = 5;
    public static int indexBigO8 = 10;
    public static int indexBigO9 = 46;
    public static int indexBigP = 9;
    public static int indexBigP0 = 18;
    public static int indexBigP1 = 41;
    public static int indexBigP2 = 16;
    public static int indexBigP3 = 10;
    public static int indexBigP4 = 4;
    public static int indexBigP5 = 1;
    public static int indexBigP6 = 1;
    public static int indexBigP7 = 6;
    public static int indexBigP8 = 12;
    public static int indexBigP9 = 47;
    public static int indexBigQ = 10;
    public static int indexBigQ0 = 19;
    public static int indexBigQ3 = 11;
    public static int indexBigQ4 = 6;
    public static int indexBigQ5 = 2;
    public static int indexBigQ6 = 2;
    public static int indexBigQ7 = 7;
    public static int indexBigQ8 = 14;
    public static int indexBigQ9 = 48;
    public static int indexBigR = 11;
    public static int indexBigR0 = 20;
    public static int indexBigR1 = 0;
    public static int indexBigR2 = 0;
    public static int indexBigR3 = 12;
    public static int indexBigR4 = 7;
    public static int indexBigR5 = 3;
    public static int indexBigR6 = 3;
    public static int indexBigR7 = 8;
    public static int indexBigR9 = 49;
    public static int indexBigS = 12;
    public static int indexBigS0 = 21;
    public static int indexBigS1 = 1;
    public static int indexBigS3 = 13;
    public static int indexBigS4 = 8;
    public static int indexBigS5 = 4;
    public static int indexBigS6 = 4;
    public static int indexBigS7 = 9;
    public static int indexBigS8 = 0;
    public static int indexBigS9 = 50;
    public static int indexBigT = 13;
    /**
     * Holds 23, while indexBigS0 holds 21; no Big…0 field holds 22. indexBigX0 and indexBigZ0 hold
     * 3 and 0, outside the rising run.
     */
    public static int indexBigT0 = 23;
    public static int indexBigT1 = 2;
    public static int indexBigT2 = 0;
    public static int indexBigT3 = 14;
    public static int indexBigT4 = 9;
    public static int indexBigT6 = 5;
    public static int indexBigT9 = 51;
    public static int indexBigU = 14;
    public static int indexBigU1 = 3;
    public static int indexBigU2 = 1;
    public static int indexBigU3 = 15;
    public static int indexBigU4 = 10;
    public static int indexBigU5 = 0;
    public static int indexBigU6 = 6;
    public static int indexBigU8 = 0;
    public static int indexBigU9 = 52;
    public static int indexBigV = 15;
    public static int indexBigV1 = 4;
    public static int indexBigV3 = 16;
    public static int indexBigV5 = 1;
    public static int indexBigV6 = 9;
    public static int indexBigV8 = 1;
    public static int indexBigV9 = 53;
    public static int indexBigW = 16;
    public static int indexBigW1 = 5;
    public static int indexBigW3 = 19;
    public static int indexBigW5 = 2;
    public static int indexBigW6 = 10;
    public static int indexBigW8 = 2;
    public static int indexBigW9 = 54;
    public static int indexBigX = 17;
    public static int indexBigX0 = 3;
    public static int indexBigX1 = 6;
    public static int indexBigX3 = 20;
    public static int indexBigX4 = 0;
    public static int indexBigX5 = 3;
    public static int indexBigX8 = 3;
    public static int indexBigX9 = 55;
    public static int indexBigY = 18;
    public static int indexBigY2 = 0;
    public static int indexBigY3 = 21;
    public static int indexBigY4 = 1;
    public static int indexBigY5 = 4;
    public static int indexBigY6 = 2;
    public static int indexBigY8 = 4;
    public static int indexBigY9 = 56;
    public static int indexBigZ = 19;
    public static int indexBigZ0 = 0;
    public static int indexBigZ1 = 0;
    public static int indexBigZ2 = 1;
    public static int indexBigZ4 = 2;
    public static int indexBigZ5 = 5;
    public static int indexBigZ6 = 3;
    public static int indexBigZ8 = 5;
    public static int indexBigZ9 = 57;
    /**
     * Holds 20, one above indexBigZ = 19. The plain …0 fields rise to 26 at indexG0. A new run
     * then starts at 1 with indexI0 and reaches 9 at indexQ0, and T0–V0 and X0–Z0 each restart at
     * 0.
     */
    public static int indexA0 = 20;
    /**
     * Plain …2 fields stay small: A2 and B2 hold 1 and 2, D2 and E2 hold 0 and 1, G2 to I2 hold 0
     * to 2, and Y2 and Z2 hold 0 and 1.
     */
    public static int indexA2 = 1;
    public static int indexA3 = 2;
    /**
     * Plain …4 fields form several runs: A4 to D4 hold 0 to 3, F4 to J4 hold 1 to 5, K4 to N4 hold
     * 7 to 10, and P4 to Y4 hold 0 to 9.
     */
    public static int indexA4 = 0;
    /**
     * A5 holds 3. The other plain …5 fields restart at 0 several times: C5–D5, F5–G5, I5 up to O5
     * = 6, Q5–S5, U5–W5, and Z5 alone.
     */
    public static int indexA5 = 3;
    /**
     * Plain …6 fields A6 to J6 hold 6 to 15, one per letter. S6, W6 and Z6 each hold 0.
     */
    public static int indexA6 = 6;
    /**
     * A7 to C7 hold 4 to 6, the same values that H7 to J7 hold later. From indexE7 = 0 and indexF7
     * = 2 the run climbs by one to indexZ7 = 22, and indexBigA7 continues at 23.
     */
    public static int indexA7 = 4;
    /**
     * Plain …9 fields rise by one from 6 here to 31 at indexZ9, so indexBigA9 = 32 carries on.
     * Worked case: T is nineteen letters after A, so indexT9 = 6 + 19 = 25.
     */
    public static int indexA9 = 6;
    /**
     * Plain …a fields A to D hold 58 to 61 and E to N hold 64 to 73, so no field holds 62 or 63.
     * The 73 in indexNa is the largest index value in the class. Later …a fields restart at 0 with
     * indexPa and with indexUa.
     */
    public static int indexAa = 58;
    public static int indexB0 = 21;
    public static int indexB2 = 2;
    public static int indexB4 = 1;
    public static int indexB6 = 7;
    public static int indexB7 = 5;
    public static int indexB9 = 7;
    public static int indexBa = 59;
    public static int indexC0 = 22;
    /**
     * Plain …1 fields: C1 holds 0 and D1 holds 1. From E1 = 3 the values rise by one to 24 at Z1,
     * so, for example, M1 = 3 + 8 = 11.
     */
    public static int indexC1 = 0;
    public static int indexC4 = 2;
    public static int indexC5 = 0;
    public static int indexC6 = 8;
    public static int indexC7 = 6;
    /**
     * Plain …8 fields rise by one from 0 here to 23 at indexZ8, and indexBigA8 = 24 continues
     * them. Worked case: Q is fourteen letters after C, so indexQ8 = 0 + 14 = 14.
     */
    public static int indexC8 = 0;
    public static int indexC9 = 8;
    public static int indexCa = 60;
    public static int indexD0 = 23;
    public static int indexD1 = 1;
    public static int indexD2 = 0;
    public static int indexD4 = 3;
    public static int indexD5 = 1;
    public static int indexD6 = 9;
    public static int indexD8 = 1;
    public static int indexD9 = 9;
    public static int indexDa = 61;
    public static int indexE0 = 24;
    public static int indexE1 = 3;
    public static int indexE2 = 1;
    public static int indexE6 = 10;
    public static int indexE7 = 0;
    public static int indexE8 = 2;
    public static int indexE9 = 10;
    public static int indexEa = 64;
    public static int indexF0 = 25;
    public static int indexF1 = 4;
    public static int indexF4 = 1;
    public static int indexF5 = 0;
    public static int indexF6 = 11;
    public static int indexF7 = 2;
    public static int indexF8 = 3;
    public static int indexF9 = 11;
    public static int indexFa = 65;
    public static int indexG0 = 26;
    public static int indexG1 = 5;
    public static int indexG2 = 0;
    public static int indexG4 = 2;
    public static int indexG5 = 1;
    public static int indexG6 = 12;
    public static int indexG7 = 3;
    public static int indexG8 = 4;
    public static int indexG9 = 12;
    public static int indexGa = 66;
    public static int indexH1 = 6;
    public static int indexH2 = 1;
    public static int indexH4 = 3;
    public static int indexH6 = 13;
    public static int indexH7 = 4;
    public static int indexH8 = 5;
    public static int indexH9 = 13;
    public static int indexHa = 67;
    public static int indexI0 = 1;
    public static int indexI1 = 7;
    public static int indexI2 = 2;
    public static int indexI4 = 4;
    public static int indexI5 = 0;
    public static int indexI6 = 14;
    public static int indexI7 = 5;
    public static int indexI8 = 6;
    public static int indexI9 = 14;
    public static int indexIa = 68;
    public static int indexJ0 = 2;
    public static int indexJ1 = 8;
    public static int indexJ4 = 5;
    public static int indexJ5 = 1;
    public static int indexJ6 = 15;
    public static int indexJ7 = 6;
    public static int indexJ8 = 7;
    public static int indexJ9 = 15;
    public static int indexJa = 69;
    public static int indexK0 = 3;
    public static int indexK1 = 9;
    public static int indexK4 = 7;
    public static int indexK5 = 2;
    public static int indexK7 = 7;
    public static int indexK8 = 8;
    public static int indexK9 = 16;
    public static int indexKa = 70;
    /**
     * Plain fields named with a bare letter: L through T hold 0 to 8, and W, X and Y hold 0 to 2.
     */
    public static int indexL = 0;
    public static int indexL0 = 4;
    public static int indexL1 = 10;
    public static int indexL4 = 8;
    public static int indexL5 = 3;
    public static int indexL7 = 8;
    public static int indexL8 = 9;
    public static int indexL9 = 17;
    public static int indexLa = 71;
    public static int indexM = 1;
    public static int indexM0 = 5;
    public static int indexM1 = 11;
    public static int indexM4 = 9;
    public static int indexM5 = 4;
    public static int indexM7 = 9;
    public static int indexM8 = 10;
    public static int indexM9 = 18;
    public static int indexMa = 72;
    public static int indexN = 2;
    public static int indexN0 = 6;
    public static int indexN1 = 12;
    public static int indexN4 = 10;
    public static int indexN5 = 5;
    public static int indexN7 = 10;
    public static int indexN8 = 11;
    public static int indexN9 = 19;
    public static int indexNa = 73;
    public static int indexO = 3;
    public static int indexO0 = 7;
    public static int indexO1 = 13;
    public static int indexO5 = 6;
    public static int indexO7 = 11;
    public static int indexO8 = 12;
    public static int indexO9 = 20;
    public static int indexP = 4;
    public static int indexP0 = 8;
    public static int indexP1 = 14;
    public static int indexP4 = 0;
    public static int indexP7 = 12;
    public static int indexP8 = 13;
    public static int indexP9 = 21;
    /**
     * Pa to Ra hold 0 to 2 and Ua to Za hold 0 to 5, far below the 58 to 73 held by the earlier …a
     * fields.
     */
    public static int indexPa = 0;
    public static int indexQ = 5;
    public static int indexQ0 = 9;
    public static int indexQ1 = 15;
    public static int indexQ3 = 0;
    public static int indexQ4 = 1;
    public static int indexQ5 = 0;
    public static int indexQ7 = 13;
    public static int indexQ8 = 14;
    public static int indexQ9 = 22;
    public static int indexQa = 1;
    public static int indexR = 6;
    public static int indexR1 = 16;
    public static int indexR3 = 1;
    public static int indexR4 = 2;
    public static int indexR5 = 1;
    public static int indexR7 = 14;
    public static int indexR8 = 15;
    public static int indexR9 = 23;
    public static int indexRa = 2;
    public static int indexS = 7;
    public static int indexS1 = 17;
    public static int indexS3 = 2;
    public static int indexS4 = 3;
    public static int indexS5 = 2;
    public static int indexS6 = 0;
    public static int indexS7 = 15;
    public static int indexS8 = 16;
    public static int indexS9 = 24;
    public static int indexT = 8;
    public static int indexT0 = 0;
    public static int indexT1 = 18;
    public static int indexT4 = 4;
    public static int indexT7 = 16;
    public static int indexT8 = 17;
    public static int indexT9 = 25;
    public static int indexU0 = 1;
    public static int indexU1 = 19;
    public static int indexU4 = 5;
    public static int indexU5 = 0;
    public static int indexU7 = 17;
    public static int indexU8 = 18;
    public static int indexU9 = 26;
    public static int indexUa = 0;
    public static int indexV0 = 2;
    public static int indexV1 = 20;
    public static int indexV4 = 6;
    public static int indexV5 = 1;
    public static int indexV7 = 18;
    public static int indexV8 = 19;
    public static int indexV9 = 27;
    public static int indexVa = 1;
    public static int indexW = 0;
    public static int indexW1 = 21;
    public static int indexW4 = 7;
    public static int indexW5 = 2;
    public static int indexW6 = 0;
    public static int indexW7 = 19;
    public static int indexW8 = 20;
    public static int indexW9 = 28;
    public static int indexWa = 2;
    public static int indexX = 1;
    public static int indexX0 = 0;
    public static int indexX1 = 22;
    public static int indexX3 = 0;
    public static int indexX4 = 8;
    public static int indexX7 = 20;
    public static int indexX8 = 21;
    public static int indexX9 = 29;
    public static int indexXa = 3;
    public static int indexY = 2;
    public static int indexY0 = 1;
    public static int indexY1 = 23;
    public static int indexY2 = 0;
    public static int indexY3 = 1;
    public static int indexY4 = 9;
    public static int indexY7 = 21;
    public static int indexY8 = 22;
    public static int indexY9 = 30;
    public static int indexYa = 4;
    public static int indexZ0 = 2;
    public static int indexZ1 = 24;
    public static int indexZ2 = 1;
    public static int indexZ3 = 2;
    public static int indexZ5 = 0;
    public static int indexZ6 = 0;
    public static int indexZ7 = 22;
    public static int indexZ8 = 23;
    public static int indexZ9 = 31;
    public static int indexZa = 5;

    /**
     * Holds 29 values, so valid positions are 0 to 28, and reading position 29 or beyond throws
     * ArrayIndexOutOfBoundsException. As with every array here, it is built once during class
     * initialization and shared by all readers. Inserting or removing a value shifts the position
     * of every later value.
     */
    public static int[] attrSetA = new int[]{2130968670, 2130968677, 2130968678, 2130968923, 2130968924, 2130968925,
            2130968926, 2130968927, 2130968928, 2130969010, 2130969043, 2130969044, 2130969087, 2130969221, 2130969229,
            2130969237, 2130969238, 2130969242, 2130969264, 2130969289, 2130969417, 2130969576, 2130969644, 2130969664,
            2130969665, 2130969827, 2130969831, 2130969980, 2130969994};
    /**
     * A one-element array. Its value 16842931 also opens attrSetS2, attrSetO3 and attrSetL6, but
     * each `new int[]` creates a separate array, so writing an element of one leaves the others
     * unchanged.
     */
    public static int[] attrSetB = new int[]{16842931};
    /**
     * Its single value 16843071 also appears in attrSetBigW0, attrSetN2, attrSetO2, attrSetQ2,
     * attrSetBigT8 and attrSetTa.
     */
    public static int[] attrSetC = new int[]{16843071};
    /**
     * A zero-length array: any element access throws ArrayIndexOutOfBoundsException, and a
     * for-each loop over it runs no iterations. It is a different object from emptyAttrSetZ, so
     * comparing the two with == gives false even though both are empty.
     */
    public static int[] emptyAttrSetD = new int[]{};
    /**
     * Six values: the first two of attrSetA, then 2130968838, which attrSetA lacks, then
     * 2130969221, 2130969831 and 2130969994, which attrSetA also holds.
     */
    public static int[] attrSetE = new int[]{2130968670, 2130968677, 2130968838, 2130969221, 2130969831, 2130969994};
    public static int[] attrSetF = new int[]{2130969121, 2130969271};
    /**
     * Eight values: one from the lower band, 16842994, comes first and seven from the upper band
     * follow. The same 16842994 appears in attrSetA8 and attrSetBigJa.
     */
    public static int[] attrSetG = new int[]{16842994, 2130968750, 2130968753, 2130969406, 2130969407, 2130969571,
            2130969752, 2130969772};
    /**
     * Holds the same six values in the same order as attrSetBigV7, but as a separate instance, so
     * an element write to one is not seen through the other.
     */
    public static int[] attrSetH = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Its last value, 16843161, is also the first value of attrSetJ and the only value of
     * attrSetBigW7.
     */
    public static int[] attrSetI = new int[]{16842960, 16843161};
    public static int[] attrSetJ = new int[]{16843161, 16843849, 16843850, 16843851};
    /**
     * Nine values. 16842964 also opens attrSetBigE3 and attrSetBigHa and is the second value of
     * attrSetL6.
     */
    public static int[] attrSetK = new int[]{16842964, 16843919, 16844096, 2130969087, 2130969122, 2130969395,
            2130969396, 2130969397, 2130969816};
    public static int[] attrSetU = new int[]{2130969807, 2130969808, 2130969812, 2130969813};
    public static int[] attrSetV = new int[]{2130969391, 2130969392, 2130969393};
    /**
     * A second zero-length array. A loop bounded by its length does nothing, and any direct index
     * throws.
     */
    public static int[] emptyAttrSetZ = new int[]{};
    public static int[] attrSetBigA = new int[]{16843033, 2130969795, 2130969977, 2130969978};
    /**
     * 16843074, its first value, also appears in attrSetBigY7. The three upper-band values
     * 2130969970 to 2130969972 are consecutive.
     */
    public static int[] attrSetBigB = new int[]{16843074, 2130969970, 2130969971, 2130969972};
    /**
     * Seven values. 16842804 also opens attrSetBigD, attrSetB1, attrSetT5, attrSetBigA6,
     * attrSetBigB6, attrSetOa and attrSetTa.
     */
    public static int[] attrSetBigC = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * Holds 22 values, positions 0 to 21. It includes 2130969193, 2130969202, 2130969885 and
     * 2130969940, the same four values that close attrSetBigD8.
     */
    public static int[] attrSetBigD = new int[]{16842804, 2130968653, 2130968654, 2130968655, 2130968656, 2130968657,
            2130969065, 2130969066, 2130969067, 2130969068, 2130969070, 2130969071, 2130969072, 2130969073, 2130969091,
            2130969157, 2130969193, 2130969202, 2130969319, 2130969399, 2130969885, 2130969940};
    /**
     * Holds 127 values, valid positions 0 to 126: two lower-band values, then 125 upper-band ones.
     * Inserting a value near the start moves everything after it by one, so the value now at
     * position 100 would move to 101.
     */
    public static int[] attrSetBigE = new int[]{16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582,
            2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591,
            2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
            2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610,
            2130968611, 2130968617, 2130968623, 2130968624, 2130968625, 2130968626, 2130968651, 2130968721, 2130968742,
            2130968743, 2130968744, 2130968745, 2130968746, 2130968755, 2130968756, 2130968784, 2130968795, 2130968851,
            2130968852, 2130968853, 2130968855, 2130968856, 2130968857, 2130968858, 2130968883, 2130968885, 2130968907,
            2130968938, 2130969034, 2130969039, 2130969040, 2130969046, 2130969051, 2130969078, 2130969079, 2130969083,
            2130969084, 2130969086, 2130969237, 2130969256, 2130969402, 2130969403, 2130969404, 2130969405, 2130969408,
            2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969608,
            2130969609, 2130969610, 2130969643, 2130969645, 2130969673, 2130969675, 2130969676, 2130969677, 2130969716,
            2130969721, 2130969723, 2130969724, 2130969783, 2130969784, 2130969847, 2130969908, 2130969910, 2130969911,
            2130969912, 2130969914, 2130969915, 2130969916, 2130969917, 2130969928, 2130969929, 2130969997, 2130969998,
            2130970000, 2130970001, 2130970062, 2130970078, 2130970079, 2130970080, 2130970081, 2130970082, 2130970083,
            2130970084, 2130970085, 2130970086, 2130970087};
    /**
     * Holds 27 values, all from the upper band, so valid positions are 0 to 26.
     */
    public static int[] attrSetBigF = new int[]{2130968649, 2130968671, 2130968681, 2130968682, 2130968683, 2130968684,
            2130968685, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694,
            2130968695, 2130968696, 2130968697, 2130969239, 2130969240, 2130969318, 2130969499, 2130969504, 2130969585,
            2130969587, 2130970060, 2130970061};
    /**
     * Ten values. 2130970010 also appears in attrSetD7, and 2130970013 fills the gap in attrSetD7
     * between its 2130970012 and 2130970017.
     */
    public static int[] attrSetH0 = new int[]{16843065, 2130969226, 2130969265, 2130969270, 2130969515, 2130969743,
            2130969745, 2130970010, 2130970013, 2130970020};
    /**
     * Holds 17 values. 2130968679 also sits in attrSetW0, attrSetBigA2, attrSetU3, attrSetBigE3,
     * attrSetE4, attrSetX5, attrSetBigT5, attrSetBigA6, attrSetBigB6, attrSetBigX6, attrSetBigI7,
     * attrSetTa and attrSetBigHa.
     */
    public static int[] attrSetR0 = new int[]{2130968621, 2130968679, 2130969087, 2130969140, 2130969141, 2130969142,
            2130969143, 2130969144, 2130969145, 2130969146, 2130969230, 2130969509, 2130969575, 2130969600, 2130969602,
            2130969603, 2130969687};
    /**
     * Ends with 2130969729 and 2130969737, the pair that attrSetE5 holds on its own.
     */
    public static int[] attrSetS0 = new int[]{16843072, 2130968913, 2130969283, 2130969729, 2130969737};
    /**
     * Holds 24 values. Its first five (16843039, 16843040, 16843840, 2130968679, 2130968706) are
     * also the first five of attrSetBigX6, in the same order.
     */
    public static int[] attrSetW0 = new int[]{16843039, 16843040, 16843840, 2130968679, 2130968706, 2130968707,
            2130968708, 2130968709, 2130968710, 2130968712, 2130968713, 2130968714, 2130968715, 2130969214, 2130969446,
            2130969447, 2130969448, 2130969600, 2130969602, 2130969603, 2130969607, 2130969729, 2130969737, 2130969742};
    public static int[] attrSetBigU0 = new int[]{2130968630};
    public static int[] attrSetBigV0 = new int[]{2130969672, 2130969740};
    /**
     * Thirteen values. It holds five of the seven consecutive values 2130968929 to 2130968935 that
     * attrSetBigN6 holds; 2130968931 and 2130968934 are absent here.
     */
    public static int[] attrSetBigW0 = new int[]{16843071, 16843072, 2130968759, 2130968760, 2130968761, 2130968763,
            2130968764, 2130968765, 2130968929, 2130968930, 2130968932, 2130968933, 2130968935};
    /**
     * Eleven consecutive values from 2130968767 to 2130968777, so the value at position i is
     * 2130968767 + i. For example, position 4 holds 2130968771.
     */
    public static int[] attrSetBigY0 = new int[]{2130968767, 2130968768, 2130968769, 2130968770, 2130968771,
            2130968772, 2130968773, 2130968774, 2130968775, 2130968776, 2130968777};
    public static int[] attrSetA1 = new int[]{16843016, 2130968781, 2130968782, 2130968783};
    /**
     * Holds 42 values. 2130969696, 2130969729, 2130969737 and 2130969748 appear consecutively
     * here, as they do in attrSetBigA2.
     */
    public static int[] attrSetB1 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237,
            2130968787, 2130968788, 2130968792, 2130968793, 2130968796, 2130968797, 2130968798, 2130968800, 2130968801,
            2130968802, 2130968803, 2130968804, 2130968805, 2130968806, 2130968811, 2130968812, 2130968813, 2130968815,
            2130968831, 2130968832, 2130968833, 2130968834, 2130968835, 2130968836, 2130968837, 2130969106, 2130969227,
            2130969243, 2130969248, 2130969696, 2130969729, 2130969737, 2130969748, 2130969930, 2130969945};
    /**
     * Seven values. 2130969726 and 2130969775 are shared with attrSetBigZ3.
     */
    public static int[] attrSetBigQ1 = new int[]{2130968786, 2130968807, 2130968808, 2130968809, 2130969726,
            2130969773, 2130969775};
    public static int[] attrSetBigY1 = new int[]{2130969266, 2130969268, 2130969269};
    public static int[] attrSetC2 = new int[]{2130968827, 2130968830};
    /**
     * 2130969477 here is also the only value of attrSetR6.
     */
    public static int[] attrSetF2 = new int[]{2130968828, 2130969477, 2130969727};
    /**
     * Holds 24 values and includes eight consecutive values, 2130969124 to 2130969131, at
     * positions 4 to 11.
     */
    public static int[] attrSetJ2 = new int[]{2130968842, 2130968843, 2130968844, 2130968936, 2130969124, 2130969125,
            2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969139, 2130969204, 2130969503,
            2130969705, 2130969707, 2130969817, 2130969980, 2130969982, 2130969983, 2130969990, 2130969993, 2130969996};
    public static int[] attrSetK2 = new int[]{2130969329, 2130969330};
    public static int[] attrSetL2 = new int[]{16843173, 16843551, 16844359, 2130968631, 2130969314};
    /**
     * Opens with 16843015 and 2130968747, the same two values that open attrSetBigK4.
     */
    public static int[] attrSetM2 = new int[]{16843015, 2130968747, 2130968757, 2130968758};
    /**
     * Contains a long stretch of upper-band values starting at 2130969331 that attrSetO2,
     * attrSetQ2 and attrSetM3 also contain. The lower-band values in front of that stretch differ
     * in number from array to array, so the same position reaches different values in each.
     */
    public static int[] attrSetN2 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
            16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968635, 2130968638, 2130968701, 2130968702, 2130968703, 2130968779, 2130968918, 2130968919, 2130969064,
            2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181,
            2130969182, 2130969183, 2130969184, 2130969185, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191,
            2130969217, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338,
            2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347,
            2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356,
            2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365,
            2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374,
            2130969375, 2130969376, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384,
            2130969385, 2130969386, 2130969389, 2130969394, 2130969565, 2130969566, 2130969616, 2130969626, 2130969636,
            2130969667, 2130969668, 2130969669, 2130970023, 2130970025, 2130970027, 2130970067};
    /**
     * Unlike attrSetN2 and attrSetQ2, it contains 2130969323 and 2130969390. It also holds
     * 16844091 and 16844092, which neither of those arrays has.
     */
    public static int[] attrSetO2 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972,
            16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071,
            16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968701, 2130968702,
            2130968703, 2130968779, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968915, 2130968918,
            2130968919, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180,
            2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969187, 2130969188, 2130969189, 2130969190,
            2130969191, 2130969217, 2130969323, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336,
            2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345,
            2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354,
            2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363,
            2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372,
            2130969373, 2130969374, 2130969375, 2130969376, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382,
            2130969383, 2130969384, 2130969385, 2130969386, 2130969389, 2130969390, 2130969394};
    public static int[] attrSetP2 = new int[]{2130968921, 2130969631};
    /**
     * Holds 16843189 and 16843190, which attrSetN2 does not. Within its stretch from 2130969331 it
     * has no 2130969349 or 2130969372, both of which attrSetN2 holds, so a value's position cannot
     * be found by subtracting 2130969331.
     */
    public static int[] attrSetQ2 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
            16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552,
            16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702,
            16843770, 16843840, 2130968635, 2130968638, 2130968701, 2130968702, 2130968703, 2130968779, 2130968914,
            2130968918, 2130968919, 2130969032, 2130969064, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177,
            2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969187,
            2130969188, 2130969189, 2130969190, 2130969191, 2130969217, 2130969331, 2130969332, 2130969333, 2130969334,
            2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343,
            2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969350, 2130969351, 2130969352, 2130969353,
            2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362,
            2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371,
            2130969373, 2130969374, 2130969375, 2130969376, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382,
            2130969383, 2130969384, 2130969385, 2130969386, 2130969389, 2130969394, 2130969565, 2130969566, 2130969616,
            2130969626, 2130969636, 2130969669, 2130970025, 2130970027};
    public static int[] attrSetR2 = new int[]{2130969313, 2130969815};
    /**
     * 16842931, its first value, is also the only value of attrSetB.
     */
    public static int[] attrSetS2 = new int[]{16842931, 2130969326, 2130969327, 2130969328, 2130969377, 2130969387,
            2130969388};
    /**
     * Eleven values. 2130969004 to 2130969009 are consecutive; 2130969010, which would come next
     * in value, is held by attrSetA instead.
     */
    public static int[] attrSetT2 = new int[]{2130968648, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008,
            2130969009, 2130969011, 2130969012, 2130969013, 2130969511};
    public static int[] attrSetU2 = new int[]{2130968645, 2130968646, 2130968698, 2130968850, 2130969069, 2130969213,
            2130969782, 2130969951};
    /**
     * Its single value 2130969087 also appears in attrSetA, attrSetK, attrSetR0, attrSetW2,
     * attrSetBigA2, attrSetBigE3, attrSetBigT5, attrSetL6, attrSetBigA6 and attrSetBigI7.
     */
    public static int[] attrSetV2 = new int[]{2130969087};
    public static int[] attrSetW2 = new int[]{2130968841, 2130969087, 2130969132, 2130969133, 2130969227, 2130969748,
            2130969762};
    /**
     * Starts with 2130968704, the only value of attrSetBigQ2; the two arrays are still separate
     * objects.
     */
    public static int[] attrSetX2 = new int[]{2130968704, 2130968705};
    /**
     * Holds 17 values. 16842766, its first value, also opens attrSetBigZ3, attrSetBigE5 and
     * attrSetD7, and appears in attrSetBigF5 and attrSetBigT8.
     */
    public static int[] attrSetBigA2 = new int[]{16842766, 2130968679, 2130968680, 2130968720, 2130969087, 2130969106,
            2130969147, 2130969148, 2130969227, 2130969241, 2130969502, 2130969661, 2130969696, 2130969729, 2130969737,
            2130969748, 2130970053};
    public static int[] attrSetBigQ2 = new int[]{2130968704};
    public static int[] attrSetBigS2 = new int[]{2130969300, 2130969400};
    /**
     * Seven consecutive values, 2130969194 to 2130969200. attrSetBigW2 holds the neighbouring
     * 2130969192 and 2130969201 to 2130969203 but none of these seven.
     */
    public static int[] attrSetBigV2 = new int[]{2130969194, 2130969195, 2130969196, 2130969197, 2130969198,
            2130969199, 2130969200};
    public static int[] attrSetBigW2 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969192,
            2130969201, 2130969202, 2130969203, 2130970032};
    public static int[] attrSetBigX2 = new int[]{16843017, 16843264, 2130969206};
    public static int[] attrSetB3 = new int[]{16842755, 16842960, 16842961};
    /**
     * Holds the first and last values of attrSetB3 but not its middle value 16842960.
     */
    public static int[] attrSetC3 = new int[]{16842755, 16842961};
    /**
     * Twelve values. The two-value attrSetE3 continues its last value, 16844051, with 16844052.
     */
    public static int[] attrSetD3 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
            16843275, 16844048, 16844049, 16844050, 16844051};
    public static int[] attrSetE3 = new int[]{16843173, 16844052};
    public static int[] attrSetF3 = new int[]{2130968633, 2130968716, 2130968740, 2130968937, 2130968999, 2130969257,
            2130969258, 2130969259, 2130969260, 2130969598, 2130969698, 2130969699, 2130969701, 2130970070};
    /**
     * Every value here except 2130969605 also appears in attrSetW0. attrSetK6 holds 2130969600,
     * 2130969605 and 2130969607 as well.
     */
    public static int[] attrSetG3 = new int[]{2130969446, 2130969447, 2130969448, 2130969600, 2130969602, 2130969603,
            2130969605, 2130969607};
    /**
     * Holds 19 values. Its lower-band opening matches the one in attrSetI3 and attrSetK3, except
     * that it also keeps 16843552 and 16843553.
     */
    public static int[] attrSetH3 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
            16843558, 16843559, 16843560, 16843770, 16843840, 2130969003, 2130969208, 2130969565, 2130969567,
            2130970023, 2130970025, 2130970027};
    /**
     * Holds 21 values, positions 0 to 20, and ends with 2130970072 to 2130970076. attrSetK3 is
     * identical up to position 15 and then ends with 2130970071 to 2130970075 instead.
     */
    public static int[] attrSetI3 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130969003, 2130969208, 2130969565, 2130969567, 2130970025, 2130970027,
            2130970072, 2130970073, 2130970074, 2130970075, 2130970076};
    public static int[] attrSetJ3 = new int[]{2130969003, 2130969064, 2130969208, 2130969311, 2130969567, 2130969616,
            2130969619, 2130969620, 2130969621, 2130969622, 2130969776, 2130970025};
    /**
     * Like attrSetI3 it holds 21 values, but its last five run from 2130970071 to 2130970075, so
     * each of positions 16 to 20 holds a value one less than the same position in attrSetI3.
     */
    public static int[] attrSetK3 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130969003, 2130969208, 2130969565, 2130969567, 2130970025, 2130970027,
            2130970071, 2130970072, 2130970073, 2130970074, 2130970075};
    public static int[] attrSetL3 = new int[]{2130969208, 2130969567, 2130969568, 2130969569, 2130969588, 2130969590,
            2130969591, 2130970029, 2130970030, 2130970031, 2130970064, 2130970065, 2130970066};
    /**
     * Its upper-band stretch from 2130969331 has no 2130969365, which attrSetN2 and attrSetO2 both
     * hold. The last four values, 2130969501, 2130969506, 2130969514 and 2130969518, come after
     * that stretch.
     */
    public static int[] attrSetM3 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843701, 16843702, 2130968701, 2130968702, 2130968703, 2130968779, 2130968918, 2130968919, 2130969217,
            2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339,
            2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348,
            2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357,
            2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969366, 2130969367,
            2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376,
            2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386,
            2130969389, 2130969394, 2130969501, 2130969506, 2130969514, 2130969518};
    public static int[] attrSetN3 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969044,
            2130969049, 2130969507, 2130969746};
    public static int[] attrSetO3 = new int[]{16842931, 16842996, 16842997, 16843137};
    public static int[] attrSetP3 = new int[]{2130969263, 2130969267, 2130970019};
    public static int[] attrSetT3 = new int[]{16843436, 16843437};
    /**
     * The first four values, 2130968672 to 2130968675, are consecutive; the fifth, 2130968679, is
     * shared with many other arrays.
     */
    public static int[] attrSetU3 = new int[]{2130968672, 2130968673, 2130968674, 2130968675, 2130968679};
    /**
     * Six consecutive values, 2130969449 to 2130969454, so position i holds 2130969449 + i.
     */
    public static int[] attrSetV3 = new int[]{2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454};
    public static int[] attrSetW3 = new int[]{16843296, 16843916, 2130969077, 2130969768, 2130969769, 2130969770,
            2130969771};
    /**
     * Holds 22 values. 16843191 to 16843194 at positions 1 to 4 are also the first four values of
     * attrSetO4.
     */
    public static int[] attrSetBigE3 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
            2130968679, 2130968680, 2130968947, 2130969087, 2130969242, 2130969244, 2130969245, 2130969246, 2130969249,
            2130969250, 2130969696, 2130969729, 2130969737, 2130969819, 2130969820, 2130969995};
    public static int[] attrSetBigZ3 = new int[]{16842766, 2130968785, 2130969726, 2130969775};
    public static int[] attrSetE4 = new int[]{16843277, 2130968679, 2130969017, 2130969018, 2130969019, 2130969020,
            2130969582, 2130969674, 2130970088, 2130970089, 2130970090};
    public static int[] attrSetO4 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969281, 2130969293,
            2130969294, 2130969301, 2130969302, 2130969307};
    /**
     * Thirteen values, ending with 2130969819 and 2130969820; attrSetBigE3, attrSetBigA6 and
     * attrSetBigN6 also hold that pair next to each other.
     */
    public static int[] attrSetZ4 = new int[]{16843237, 2130968762, 2130968787, 2130968789, 2130968790, 2130968791,
            2130968792, 2130969696, 2130969729, 2130969737, 2130969809, 2130969819, 2130969820};
    public static int[] attrSetBigK4 = new int[]{16843015, 2130968747, 2130968749, 2130968751, 2130968752, 2130968757,
            2130968778, 2130968794, 2130969110, 2130969117, 2130970055};
    public static int[] attrSetBigV4 = new int[]{2130969810, 2130969811};
    public static int[] attrSetBigW4 = new int[]{2130969045, 2130969047, 2130969048, 2130969050, 2130969320};
    /**
     * 2130970055, its last value, is also the only value of attrSetBigZ7 and the last value of
     * attrSetBigK4.
     */
    public static int[] attrSetB5 = new int[]{2130968757, 2130970055};
    /**
     * This pair also appears next to each other in attrSetS0, attrSetW0, attrSetB1, attrSetBigA2,
     * attrSetBigE3, attrSetZ4, attrSetK6, attrSetL6, attrSetBigN6, attrSetBigX6, attrSetBigI7 and
     * attrSetBigT8.
     */
    public static int[] attrSetE5 = new int[]{2130969729, 2130969737};
    /**
     * Holds 2130969955 to 2130969958 and 2130970014 to 2130970016, two ranges that attrSetD7 has
     * none of.
     */
    public static int[] attrSetH5 = new int[]{2130969955, 2130969956, 2130969957, 2130969958, 2130970014, 2130970015,
            2130970016};
    public static int[] attrSetP5 = new int[]{16843958, 16844159, 2130969399};
    /**
     * Shares its last two values, 16844159 and 2130969399, with attrSetP5; only the first value
     * differs.
     */
    public static int[] attrSetT5 = new int[]{16842804, 16844159, 2130969399};
    public static int[] attrSetX5 = new int[]{2130968679, 2130968829, 2130969312};
    public static int[] attrSetY5 = new int[]{2130969418, 2130969420, 2130969575, 2130969828, 2130969981};
    public static int[] attrSetBigE5 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * Holds 23 values. It contains 16843233, where attrSetBigE5 has 16843232, and adds 16842754 in
     * front of the values the two arrays share.
     */
    public static int[] attrSetBigF5 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231,
            16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968632,
            2130968922, 2130969249, 2130969250, 2130969586, 2130969744, 2130970003};
    /**
     * Nine values; 16843052 to 16843057 at positions 1 to 6 are consecutive.
     */
    public static int[] attrSetBigG5 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057,
            2130969660, 2130969821};
    /**
     * Six consecutive values, 2130969519 to 2130969524.
     */
    public static int[] attrSetBigH5 = new int[]{2130969519, 2130969520, 2130969521, 2130969522, 2130969523,
            2130969524};
    public static int[] attrSetBigI5 = new int[]{2130968635, 2130968638, 2130969064, 2130969564, 2130969566,
            2130969616, 2130969667, 2130969668, 2130969669, 2130970025};
    public static int[] attrSetBigJ5 = new int[]{2130969589, 2130969592};
    public static int[] attrSetBigK5 = new int[]{2130968642, 2130969000, 2130969323, 2130969525, 2130969565,
            2130969749};
    /**
     * 2130969324 here also appears in attrSetBigEa.
     */
    public static int[] attrSetBigL5 = new int[]{2130969021, 2130969324};
    public static int[] attrSetBigM5 = new int[]{2130969882, 2130969883, 2130969884};
    public static int[] attrSetBigN5 = new int[]{16843093, 16843097, 16843173, 2130969445, 2130969729};
    /**
     * Holds 16 values, positions 0 to 15.
     */
    public static int[] attrSetBigT5 = new int[]{2130968615, 2130968679, 2130969087, 2130969279, 2130969280,
            2130969285, 2130969286, 2130969290, 2130969291, 2130969292, 2130969304, 2130969305, 2130969306, 2130969307,
            2130969317, 2130969508};
    public static int[] attrSetK6 = new int[]{2130969220, 2130969288, 2130969510, 2130969600, 2130969605, 2130969607,
            2130969729, 2130969737};
    /**
     * Holds 36 values, valid positions 0 to 35. The upper-band literals here and elsewhere stay
     * below Integer.MAX_VALUE, 2147483647, so each compiles as an ordinary int; a decimal literal
     * above that limit would be a compile error, not a wrapped value.
     */
    public static int[] attrSetL6 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968724, 2130969047,
            2130969048, 2130969075, 2130969087, 2130969220, 2130969280, 2130969282, 2130969284, 2130969285, 2130969286,
            2130969287, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299,
            2130969303, 2130969305, 2130969307, 2130969308, 2130969508, 2130969729, 2130969737, 2130969822, 2130969823,
            2130969824, 2130969825, 2130970004};
    public static int[] attrSetM6 = new int[]{2130968826, 2130969880};
    /**
     * Holds 19 values; 2130969790 to 2130969794 at positions 11 to 15 are consecutive.
     */
    public static int[] attrSetN6 = new int[]{2130968650, 2130969061, 2130969062, 2130969063, 2130969398, 2130969496,
            2130969505, 2130969570, 2130969580, 2130969594, 2130969697, 2130969790, 2130969791, 2130969792, 2130969793,
            2130969794, 2130970005, 2130970006, 2130970007};
    public static int[] attrSetO6 = new int[]{16843126, 16843465, 2130969597};
    public static int[] attrSetP6 = new int[]{2130969806};
    public static int[] attrSetQ6 = new int[]{16842972, 16843551, 2130969365, 2130969565, 2130970067};
    public static int[] attrSetR6 = new int[]{2130969477};
    public static int[] attrSetT6 = new int[]{2130969516, 2130970059};
    public static int[] attrSetU6 = new int[]{2130969599, 2130969606};
    public static int[] attrSetV6 = new int[]{16842948, 16842987, 16842993, 2130969149, 2130969150, 2130969151,
            2130969152, 2130969153, 2130969325, 2130969694, 2130969781, 2130969796};
    public static int[] attrSetX6 = new int[]{2130969273};
    public static int[] attrSetY6 = new int[]{2130968711};
    public static int[] attrSetBigA6 = new int[]{16842804, 16843087, 16843088, 2130968679, 2130969022, 2130969025,
            2130969087, 2130969205, 2130969228, 2130969575, 2130969819, 2130969820, 2130969979};
    /**
     * Holds 29 values, positions 0 to 28, opening with seven from the lower band.
     */
    public static int[] attrSetBigB6 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364,
            2130968636, 2130968637, 2130968652, 2130968669, 2130968679, 2130968831, 2130968912, 2130969024, 2130969215,
            2130969220, 2130969228, 2130969251, 2130969322, 2130969670, 2130969671, 2130969713, 2130969714, 2130969715,
            2130969826, 2130969837, 2130970054, 2130970068};
    /**
     * Ten values. It holds 2130968942 to 2130968946 and 2130968949 to 2130968953; the 2130968947
     * between those ranges is held by attrSetBigE3.
     */
    public static int[] attrSetBigC6 = new int[]{2130968942, 2130968943, 2130968944, 2130968945, 2130968946,
            2130968949, 2130968950, 2130968951, 2130968952, 2130968953};
    public static int[] attrSetBigN6 = new int[]{2130968929, 2130968930, 2130968931, 2130968932, 2130968933,
            2130968934, 2130968935, 2130969729, 2130969737, 2130969819, 2130969820};
    public static int[] attrSetBigX6 = new int[]{16843039, 16843040, 16843840, 2130968679, 2130968706, 2130968941,
            2130969729, 2130969737};
    /**
     * Holds 30 values. Some ranges it lacks belong to other arrays: 2130969955 to 2130969958 to
     * attrSetH5, 2130969962 to 2130969964 to attrSetBigY7, 2130969970 to 2130969972 to
     * attrSetBigB, and 2130970013 to 2130970016 to attrSetH0 and attrSetH5.
     */
    public static int[] attrSetD7 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969218,
            2130969219, 2130969315, 2130969316, 2130969517, 2130969952, 2130969953, 2130969954, 2130969959, 2130969960,
            2130969961, 2130969965, 2130969966, 2130969967, 2130969968, 2130969969, 2130969973, 2130969974, 2130969975,
            2130970010, 2130970011, 2130970012, 2130970017, 2130970018, 2130970019};
    public static int[] attrSetBigH7 = new int[]{2130969778, 2130969779, 2130969780};
    public static int[] attrSetBigI7 = new int[]{16843039, 2130968613, 2130968639, 2130968676, 2130968679, 2130968680,
            2130969087, 2130969497, 2130969729, 2130969737};
    /**
     * 16843126 here also opens attrSetO6, and 2130969644 also appears in attrSetA and attrSetSa.
     */
    public static int[] attrSetBigT7 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969644};
    /**
     * 2130968920, its second value, also opens attrSetBigFa.
     */
    public static int[] attrSetBigU7 = new int[]{16842960, 2130968920};
    public static int[] attrSetBigV7 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static int[] attrSetBigW7 = new int[]{16843161};
    public static int[] attrSetBigX7 = new int[]{2130969026};
    public static int[] attrSetBigY7 = new int[]{16843044, 16843045, 16843074, 2130969751, 2130969789, 2130969843,
            2130969844, 2130969848, 2130969962, 2130969963, 2130969964, 2130970009, 2130970021, 2130970022};
    public static int[] attrSetBigZ7 = new int[]{2130970055};
    public static int[] attrSetA8 = new int[]{16842754, 16842994, 16843087};
    /**
     * Holds 27 values from 2130969851 up to 2130969879. It has no 2130969873 or 2130969876, so
     * position i holds 2130969851 + i only up to position 21.
     */
    public static int[] attrSetB8 = new int[]{2130969851, 2130969852, 2130969853, 2130969854, 2130969855, 2130969856,
            2130969857, 2130969858, 2130969859, 2130969860, 2130969861, 2130969862, 2130969863, 2130969864, 2130969865,
            2130969866, 2130969867, 2130969868, 2130969869, 2130969870, 2130969871, 2130969872, 2130969874, 2130969875,
            2130969877, 2130969878, 2130969879};
    public static int[] attrSetBigD8 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105,
            16843106, 16843107, 16843108, 16843692, 16844165, 2130969193, 2130969202, 2130969885, 2130969940};
    public static int[] attrSetBigR8 = new int[]{2130969935};
    /**
     * Holds 74 values, valid positions 0 to 73, and is the second-longest array shown after
     * attrSetBigE. It includes eleven consecutive values, 2130968729 to 2130968739, at positions 7
     * to 17.
     */
    public static int[] attrSetBigT8 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098,
            2130968729, 2130968730, 2130968731, 2130968732, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737,
            2130968738, 2130968739, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130969001,
            2130969002, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103,
            2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969118, 2130969119, 2130969123,
            2130969222, 2130969223, 2130969224, 2130969225, 2130969233, 2130969234, 2130969235, 2130969236, 2130969611,
            2130969612, 2130969613, 2130969614, 2130969615, 2130969628, 2130969629, 2130969630, 2130969657, 2130969658,
            2130969659, 2130969729, 2130969737, 2130969799, 2130969800, 2130969801, 2130969802, 2130969803, 2130969804,
            2130969805, 2130969834, 2130969835, 2130969836};
    public static int[] attrSetOa = new int[]{16842804, 2130969104, 2130969105};
    /**
     * Holds 30 values. 2130968923 to 2130968928 at positions 5 to 10 are consecutive and also
     * appear in attrSetA.
     */
    public static int[] attrSetSa = new int[]{16842927, 16843072, 2130968748, 2130968839, 2130968840, 2130968923,
            2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130969417, 2130969419, 2130969498, 2130969508,
            2130969573, 2130969574, 2130969644, 2130969827, 2130969829, 2130969830, 2130969980, 2130969984, 2130969985,
            2130969986, 2130969987, 2130969988, 2130969989, 2130969991, 2130969992};
    public static int[] attrSetTa = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087,
            2130968679, 2130969747};
    /**
     * Twelve values. Apart from its last, 2130970023, each of them also appears in attrSetH3.
     */
    public static int[] attrSetBigDa = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130970023};
    public static int[] attrSetBigEa = new int[]{16842960, 2130968658, 2130968916, 2130968917, 2130969081, 2130969324,
            2130969562, 2130969616, 2130969797, 2130970024, 2130970026};
    public static int[] attrSetBigFa = new int[]{2130968920, 2130969683, 2130969684, 2130969685, 2130969686};
    /**
     * Opens with 16842752, which no other array here holds.
     */
    public static int[] attrSetBigGa = new int[]{16842752, 16842970, 2130969601, 2130969604, 2130969950};
    public static int[] attrSetBigHa = new int[]{16842964, 2130968679, 2130968680};
    public static int[] attrSetBigIa = new int[]{16842948};
    /**
     * 16842960 and 16842994 here also appear elsewhere: the first in attrSetI, attrSetB3 and
     * attrSetBigU7, the second in attrSetG and attrSetA8.
     */
    public static int[] attrSetBigJa = new int[]{16842960, 16842994, 16842995};

}
