/*
 * Holds a fixed table of public integer data and no behaviour: scalar int constants first, then
 * int arrays, all static, and none of them read or combined inside the class itself. The scalar
 * fields are compile-time constants, so javac copies each literal into every class that reads it.
 * The array fields are real objects, built once by the static initializer and then shared by
 * reference. Callers select a single number or a whole array by field name. Values repeat freely
 * among the scalars and among array elements, so a number alone never identifies the field it came
 * from.
 */
package resources.ids;

/**
 * Declared final so it cannot be subclassed, but it has no explicit constructor, so the compiler
 * supplies a public no-argument one and new ResourceIds() compiles; such an instance carries no
 * state because every field is static. Reading an ID_ field does not initialize the class, because
 * access to a constant variable is resolved at compile time. The first read of an IDS_ field, or
 * another initialization trigger such as instantiation, runs the static initializer that allocates
 * every array in one pass.
 */
public final class ResourceIds {
  /**
   * Each ID_ field is a constant variable: a static final int with a literal initializer. A caller
   * compiled against this class holds its own copy of the literal, not a reference to the field.
   * Editing a value here therefore reaches only callers that are recompiled; a caller built
   * earlier keeps using the old number, for example 5 for ID_A0. Because they are constant
   * expressions, these fields may also serve as switch case labels and annotation values, which
   * the IDS_ arrays cannot.
   */
  public static final int ID_A0 = 5;
  public static final int ID_A1 = 30;
  public static final int ID_A2 = 21;
  public static final int ID_A3 = 2;
  public static final int ID_A5 = 4;
  public static final int ID_A6 = 7;
  public static final int ID_A8 = 19;
  public static final int ID_A9 = 23;
  public static final int ID_Aa = 32;
  /**
   * The names ending in 0 from ID_A0 to ID_Q0 take consecutive values 5 through 21, one per letter
   * (ID_B0 = 6, ID_C0 = 7, and so on). Nothing computes this run; it exists only in the literals,
   * so editing one value leaves its neighbours unchanged.
   */
  public static final int ID_B0 = 6;
  public static final int ID_B1 = 31;
  public static final int ID_B2 = 22;
  /**
   * Scalar values are not unique: ID_B4 here, ID_B7 two lines down, and ID_C5, ID_D7, ID_E2, ID_E9
   * and ID_F further on all equal 0. Two such names cannot both label cases of one switch
   * statement, because javac rejects duplicate case values. A reverse lookup from the value 0 to a
   * name also has no single answer.
   */
  public static final int ID_B4 = 0;
  public static final int ID_B6 = 8;
  public static final int ID_B7 = 0;
  public static final int ID_B8 = 20;
  public static final int ID_B9 = 24;
  public static final int ID_Ba = 33;
  /**
   * ID_C0 shares its value 7 with ID_A6 above. A test such as x == ID_C0 therefore also accepts a
   * value that was taken from ID_A6. Code that must tell the two apart has to keep track of which
   * field it read, not just the number.
   */
  public static final int ID_C0 = 7;
  public static final int ID_C1 = 32;
  public static final int ID_C2 = 23;
  public static final int ID_C4 = 1;
  public static final int ID_C5 = 0;
  public static final int ID_C6 = 9;
  public static final int ID_C8 = 21;
  public static final int ID_C9 = 25;
  public static final int ID_Ca = 34;
  public static final int ID_D0 = 8;
  public static final int ID_D1 = 33;
  public static final int ID_D4 = 2;
  public static final int ID_D5 = 1;
  public static final int ID_D6 = 10;
  public static final int ID_D7 = 0;
  public static final int ID_D8 = 22;
  public static final int ID_Da = 35;
  public static final int ID_E0 = 9;
  public static final int ID_E1 = 34;
  public static final int ID_E2 = 0;
  public static final int ID_E6 = 11;
  public static final int ID_E7 = 1;
  public static final int ID_E9 = 0;
  public static final int ID_Ea = 36;
  /**
   * Names with a bare letter, such as ID_F and ID_G below, are separate fields from ID_F0 and
   * ID_G0. ID_F is 0 while ID_F0 is 10, so dropping or adding the suffix digit still compiles but
   * silently yields a different number.
   */
  public static final int ID_F = 0;
  public static final int ID_F0 = 10;
  public static final int ID_F1 = 35;
  public static final int ID_F2 = 1;
  public static final int ID_F4 = 1;
  public static final int ID_F5 = 0;
  public static final int ID_F6 = 12;
  public static final int ID_F9 = 1;
  public static final int ID_Fa = 37;
  public static final int ID_G = 1;
  public static final int ID_G0 = 11;
  public static final int ID_G1 = 36;
  public static final int ID_G4 = 2;
  public static final int ID_G5 = 1;
  public static final int ID_G6 = 13;
  public static final int ID_G8 = 0;
  public static final int ID_G9 = 2;
  public static final int ID_Ga = 38;
  public static final int ID_H = 2;
  public static final int ID_H0 = 12;
  public static final int ID_H1 = 37;
  public static final int ID_H3 = 3;
  public static final int ID_H4 = 3;
  public static final int ID_H8 = 1;
  public static final int ID_H9 = 3;
  public static final int ID_Ha = 39;
  public static final int ID_I = 3;
  public static final int ID_I0 = 13;
  /**
   * The names ending in 1 climb from ID_A1 = 30 to ID_H1 = 37. ID_I1 then holds 39, so no name
   * ending in 1 holds 38, and ID_J1 and ID_K1 continue at 40 and 41.
   */
  public static final int ID_I1 = 39;
  public static final int ID_I3 = 4;
  public static final int ID_I4 = 4;
  public static final int ID_I5 = 0;
  public static final int ID_I6 = 0;
  public static final int ID_I7 = 0;
  public static final int ID_I8 = 2;
  public static final int ID_I9 = 4;
  public static final int ID_Ia = 40;
  public static final int ID_J = 4;
  public static final int ID_J0 = 14;
  public static final int ID_J1 = 40;
  public static final int ID_J3 = 5;
  public static final int ID_J4 = 6;
  public static final int ID_J5 = 1;
  public static final int ID_J6 = 1;
  public static final int ID_J8 = 3;
  public static final int ID_J9 = 5;
  public static final int ID_Ja = 41;
  public static final int ID_K = 5;
  public static final int ID_K0 = 15;
  public static final int ID_K1 = 41;
  public static final int ID_K4 = 7;
  public static final int ID_K5 = 2;
  public static final int ID_K6 = 2;
  public static final int ID_K7 = 0;
  public static final int ID_K8 = 4;
  public static final int ID_K9 = 6;
  public static final int ID_Ka = 42;
  public static final int ID_L = 6;
  public static final int ID_L0 = 16;
  public static final int ID_L4 = 8;
  public static final int ID_L5 = 3;
  public static final int ID_L6 = 3;
  public static final int ID_L8 = 5;
  public static final int ID_L9 = 7;
  public static final int ID_La = 43;
  public static final int ID_M = 7;
  public static final int ID_M0 = 17;
  /**
   * ID_M1 begins a second rising series of names ending in 1 at 0: ID_N1 = 1, ID_O1 = 2, up to
   * ID_S1 = 6. A value cannot be inferred from the suffix alone; ID_C1 is 32 but ID_S1 is 6.
   */
  public static final int ID_M1 = 0;
  public static final int ID_M4 = 9;
  public static final int ID_M5 = 4;
  public static final int ID_M6 = 4;
  public static final int ID_M8 = 6;
  public static final int ID_M9 = 8;
  public static final int ID_Ma = 44;
  public static final int ID_N = 8;
  public static final int ID_N0 = 18;
  public static final int ID_N1 = 1;
  public static final int ID_N5 = 5;
  public static final int ID_N7 = 0;
  public static final int ID_N8 = 7;
  public static final int ID_N9 = 9;
  public static final int ID_Na = 45;
  public static final int ID_O = 9;
  public static final int ID_O0 = 19;
  public static final int ID_O1 = 2;
  public static final int ID_O4 = 0;
  public static final int ID_O6 = 0;
  public static final int ID_O7 = 1;
  public static final int ID_O8 = 8;
  public static final int ID_O9 = 10;
  public static final int ID_Oa = 46;
  public static final int ID_P = 10;
  public static final int ID_P0 = 20;
  public static final int ID_P1 = 3;
  public static final int ID_P4 = 1;
  public static final int ID_P5 = 0;
  public static final int ID_P6 = 1;
  public static final int ID_P7 = 2;
  public static final int ID_P8 = 9;
  public static final int ID_P9 = 12;
  public static final int ID_Pa = 47;
  public static final int ID_Q = 11;
  public static final int ID_Q0 = 21;
  public static final int ID_Q1 = 4;
  public static final int ID_Q4 = 2;
  public static final int ID_Q5 = 1;
  public static final int ID_Q6 = 2;
  public static final int ID_Q7 = 3;
  public static final int ID_Q9 = 14;
  public static final int ID_Qa = 48;
  public static final int ID_R1 = 5;
  public static final int ID_R4 = 3;
  public static final int ID_R5 = 2;
  public static final int ID_R6 = 3;
  public static final int ID_R7 = 4;
  public static final int ID_Ra = 49;
  /**
   * The bare-letter names count from ID_F = 0 to ID_Q = 11. ID_S then restarts at 1 and ID_T to
   * ID_Z climb to 8. The lowercase ID_l to ID_s and ID_v to ID_x restart at 0 again.
   */
  public static final int ID_S = 1;
  public static final int ID_S1 = 6;
  public static final int ID_S2 = 0;
  public static final int ID_S4 = 4;
  public static final int ID_S6 = 4;
  public static final int ID_S7 = 5;
  public static final int ID_S9 = 0;
  public static final int ID_Sa = 50;
  public static final int ID_T = 2;
  public static final int ID_T2 = 2;
  public static final int ID_T3 = 0;
  public static final int ID_T4 = 5;
  public static final int ID_T5 = 0;
  public static final int ID_T6 = 5;
  public static final int ID_T7 = 6;
  public static final int ID_Ta = 51;
  public static final int ID_U = 3;
  public static final int ID_U0 = 3;
  public static final int ID_U1 = 0;
  public static final int ID_U2 = 3;
  public static final int ID_U3 = 1;
  public static final int ID_U4 = 6;
  public static final int ID_U5 = 1;
  public static final int ID_U6 = 6;
  public static final int ID_U7 = 7;
  public static final int ID_U9 = 0;
  public static final int ID_Ua = 52;
  public static final int ID_V = 4;
  public static final int ID_V1 = 1;
  public static final int ID_V2 = 4;
  public static final int ID_V4 = 7;
  public static final int ID_V5 = 2;
  public static final int ID_V6 = 7;
  public static final int ID_V7 = 8;
  public static final int ID_V9 = 1;
  public static final int ID_Va = 53;
  public static final int ID_W = 5;
  public static final int ID_W1 = 2;
  public static final int ID_W2 = 5;
  public static final int ID_W4 = 8;
  public static final int ID_W6 = 8;
  public static final int ID_W7 = 9;
  public static final int ID_W9 = 2;
  public static final int ID_Wa = 54;
  public static final int ID_X = 6;
  public static final int ID_X0 = 0;
  public static final int ID_X4 = 9;
  public static final int ID_X6 = 9;
  public static final int ID_X8 = 0;
  public static final int ID_X9 = 3;
  public static final int ID_Xa = 55;
  public static final int ID_Y = 7;
  public static final int ID_Y0 = 1;
  public static final int ID_Y1 = 0;
  public static final int ID_Y2 = 0;
  public static final int ID_Y5 = 0;
  public static final int ID_Y6 = 10;
  public static final int ID_Y7 = 0;
  public static final int ID_Y9 = 4;
  public static final int ID_Ya = 56;
  public static final int ID_Z = 8;
  public static final int ID_Z0 = 3;
  public static final int ID_Z1 = 1;
  public static final int ID_Z2 = 1;
  public static final int ID_Z3 = 0;
  public static final int ID_Z4 = 0;
  public static final int ID_Z5 = 1;
  public static final int ID_Z6 = 11;
  public static final int ID_Z7 = 1;
  public static final int ID_Z8 = 0;
  public static final int ID_Z9 = 5;
  public static final int ID_Za = 57;
  /**
   * Java names are case-sensitive, so ID_a1 and ID_A1 are distinct fields. ID_a1 holds 4 and ID_A1
   * holds 30; a wrong case in a caller compiles and yields the other number.
   */
  public static final int ID_a1 = 4;
  public static final int ID_a4 = 1;
  public static final int ID_a5 = 1;
  public static final int ID_a6 = 2;
  public static final int ID_a7 = 12;
  public static final int ID_a8 = 2;
  public static final int ID_a9 = 1;
  public static final int ID_aa = 6;
  /**
   * From ID_Aa = 32 through ID_Za = 57, the names ending in a rise by one per letter, and ID_ab
   * continues at 58. ID_bb then holds 61, so 59 and 60 are held by no name in this series; ID_cb
   * to ID_kb continue from 62 to 70.
   */
  public static final int ID_ab = 58;
  public static final int ID_b0 = 0;
  public static final int ID_b1 = 5;
  public static final int ID_b2 = 0;
  public static final int ID_b3 = 0;
  public static final int ID_b4 = 2;
  public static final int ID_b5 = 2;
  public static final int ID_b6 = 3;
  public static final int ID_b7 = 13;
  public static final int ID_b8 = 3;
  public static final int ID_b9 = 2;
  public static final int ID_ba = 7;
  public static final int ID_bb = 61;
  public static final int ID_c0 = 1;
  public static final int ID_c1 = 6;
  public static final int ID_c2 = 1;
  public static final int ID_c3 = 1;
  public static final int ID_c4 = 3;
  public static final int ID_c5 = 3;
  public static final int ID_c6 = 4;
  public static final int ID_c7 = 14;
  public static final int ID_c8 = 4;
  public static final int ID_ca = 8;
  public static final int ID_cb = 62;
  public static final int ID_d0 = 2;
  public static final int ID_d1 = 7;
  public static final int ID_d2 = 2;
  public static final int ID_d3 = 2;
  public static final int ID_d4 = 4;
  public static final int ID_d5 = 4;
  public static final int ID_d7 = 15;
  public static final int ID_d8 = 5;
  public static final int ID_d9 = 0;
  public static final int ID_da = 9;
  public static final int ID_db = 63;
  public static final int ID_e0 = 3;
  public static final int ID_e1 = 8;
  public static final int ID_e3 = 3;
  public static final int ID_e4 = 5;
  public static final int ID_e5 = 5;
  public static final int ID_e7 = 16;
  public static final int ID_e8 = 6;
  public static final int ID_e9 = 1;
  public static final int ID_ea = 10;
  public static final int ID_eb = 64;
  public static final int ID_f0 = 4;
  public static final int ID_f1 = 9;
  public static final int ID_f2 = 0;
  public static final int ID_f3 = 4;
  public static final int ID_f5 = 6;
  public static final int ID_f7 = 17;
  public static final int ID_f8 = 9;
  public static final int ID_f9 = 2;
  public static final int ID_fa = 11;
  public static final int ID_fb = 65;
  public static final int ID_g0 = 5;
  public static final int ID_g1 = 10;
  public static final int ID_g2 = 1;
  public static final int ID_g3 = 5;
  public static final int ID_g4 = 0;
  public static final int ID_g5 = 7;
  public static final int ID_g7 = 18;
  public static final int ID_g8 = 10;
  public static final int ID_g9 = 3;
  public static final int ID_ga = 12;
  public static final int ID_gb = 66;
  public static final int ID_h0 = 6;
  public static final int ID_h1 = 11;
  public static final int ID_h2 = 2;
  public static final int ID_h3 = 6;
  public static final int ID_h4 = 1;
  public static final int ID_h5 = 11;
  public static final int ID_h7 = 19;
  public static final int ID_h9 = 4;
  public static final int ID_ha = 13;
  public static final int ID_hb = 67;
  public static final int ID_i0 = 7;
  public static final int ID_i1 = 12;
  public static final int ID_i2 = 3;
  public static final int ID_i3 = 7;
  public static final int ID_i4 = 2;
  public static final int ID_i5 = 12;
  public static final int ID_i7 = 20;
  public static final int ID_i8 = 0;
  public static final int ID_i9 = 5;
  public static final int ID_ia = 14;
  public static final int ID_ib = 68;
  public static final int ID_j0 = 8;
  public static final int ID_j1 = 13;
  public static final int ID_j2 = 4;
  public static final int ID_j3 = 8;
  public static final int ID_j4 = 3;
  public static final int ID_j7 = 21;
  public static final int ID_j8 = 2;
  public static final int ID_j9 = 6;
  public static final int ID_ja = 15;
  public static final int ID_jb = 69;
  public static final int ID_k0 = 9;
  public static final int ID_k1 = 14;
  public static final int ID_k2 = 5;
  public static final int ID_k3 = 9;
  public static final int ID_k4 = 4;
  public static final int ID_k5 = 0;
  public static final int ID_k7 = 22;
  public static final int ID_k8 = 3;
  public static final int ID_k9 = 7;
  public static final int ID_ka = 16;
  public static final int ID_kb = 70;
  public static final int ID_l = 0;
  public static final int ID_l0 = 10;
  public static final int ID_l1 = 15;
  public static final int ID_l2 = 6;
  public static final int ID_l3 = 10;
  public static final int ID_l4 = 5;
  public static final int ID_l5 = 1;
  public static final int ID_l7 = 23;
  public static final int ID_l8 = 4;
  public static final int ID_l9 = 8;
  public static final int ID_la = 17;
  public static final int ID_m = 1;
  public static final int ID_m0 = 11;
  public static final int ID_m1 = 16;
  public static final int ID_m2 = 7;
  public static final int ID_m3 = 11;
  public static final int ID_m4 = 6;
  public static final int ID_m5 = 2;
  public static final int ID_m7 = 24;
  public static final int ID_m8 = 5;
  public static final int ID_m9 = 9;
  public static final int ID_ma = 18;
  /**
   * ID_mb restarts at 0 straight after the names ending in b peak at ID_kb = 70, and ID_rb
   * restarts at 0 once more. The trailing letter therefore does not fix a name's range of values.
   */
  public static final int ID_mb = 0;
  public static final int ID_n = 2;
  public static final int ID_n0 = 12;
  public static final int ID_n1 = 17;
  public static final int ID_n2 = 8;
  public static final int ID_n3 = 12;
  public static final int ID_n4 = 7;
  public static final int ID_n5 = 3;
  public static final int ID_n6 = 0;
  public static final int ID_n7 = 25;
  public static final int ID_n8 = 6;
  public static final int ID_n9 = 10;
  public static final int ID_na = 19;
  public static final int ID_nb = 1;
  public static final int ID_o = 3;
  public static final int ID_o0 = 13;
  public static final int ID_o1 = 18;
  public static final int ID_o2 = 9;
  /**
   * ID_o3 is 15 although ID_n3 is 12, so 13 and 14 appear under no name ending in 3 in this run,
   * which continues with ID_p3 = 16.
   */
  public static final int ID_o3 = 15;
  public static final int ID_o4 = 8;
  public static final int ID_o5 = 4;
  public static final int ID_o6 = 1;
  public static final int ID_o7 = 26;
  public static final int ID_o8 = 7;
  public static final int ID_o9 = 11;
  public static final int ID_oa = 20;
  public static final int ID_ob = 2;
  public static final int ID_p = 4;
  public static final int ID_p0 = 14;
  public static final int ID_p1 = 19;
  public static final int ID_p2 = 10;
  public static final int ID_p3 = 16;
  public static final int ID_p4 = 9;
  public static final int ID_p5 = 6;
  public static final int ID_p6 = 2;
  public static final int ID_p7 = 27;
  public static final int ID_p8 = 8;
  public static final int ID_p9 = 12;
  public static final int ID_pa = 21;
  public static final int ID_q = 5;
  public static final int ID_q0 = 15;
  public static final int ID_q1 = 20;
  public static final int ID_q2 = 11;
  public static final int ID_q4 = 10;
  public static final int ID_q5 = 7;
  public static final int ID_q6 = 3;
  public static final int ID_q7 = 30;
  public static final int ID_q8 = 9;
  public static final int ID_q9 = 13;
  public static final int ID_qa = 22;
  public static final int ID_r = 6;
  public static final int ID_r1 = 21;
  public static final int ID_r2 = 12;
  public static final int ID_r3 = 0;
  public static final int ID_r4 = 11;
  public static final int ID_r5 = 8;
  public static final int ID_r6 = 4;
  public static final int ID_r7 = 31;
  public static final int ID_r8 = 10;
  public static final int ID_r9 = 14;
  public static final int ID_ra = 23;
  public static final int ID_rb = 0;
  public static final int ID_s = 7;
  public static final int ID_s0 = 0;
  public static final int ID_s1 = 22;
  public static final int ID_s2 = 13;
  public static final int ID_s4 = 12;
  public static final int ID_s5 = 9;
  public static final int ID_s7 = 32;
  public static final int ID_s8 = 11;
  public static final int ID_s9 = 15;
  public static final int ID_sa = 24;
  public static final int ID_sb = 1;
  public static final int ID_t0 = 1;
  public static final int ID_t1 = 23;
  public static final int ID_t2 = 14;
  public static final int ID_t3 = 0;
  public static final int ID_t4 = 13;
  public static final int ID_t5 = 10;
  public static final int ID_t6 = 0;
  public static final int ID_t7 = 33;
  public static final int ID_t8 = 12;
  public static final int ID_t9 = 16;
  public static final int ID_ta = 25;
  public static final int ID_tb = 2;
  public static final int ID_u1 = 24;
  public static final int ID_u2 = 15;
  public static final int ID_u3 = 1;
  public static final int ID_u4 = 14;
  public static final int ID_u6 = 1;
  public static final int ID_u7 = 34;
  public static final int ID_u8 = 13;
  public static final int ID_u9 = 17;
  public static final int ID_ua = 26;
  public static final int ID_ub = 3;
  /**
   * ID_v and ID_v0 are distinct fields that both hold 0 now. Swapping one name for the other
   * changes nothing today, but the two would diverge as soon as either literal is edited.
   */
  public static final int ID_v = 0;
  public static final int ID_v0 = 0;
  public static final int ID_v1 = 25;
  public static final int ID_v2 = 16;
  public static final int ID_v4 = 15;
  public static final int ID_v6 = 2;
  public static final int ID_v8 = 14;
  public static final int ID_v9 = 18;
  public static final int ID_va = 27;
  public static final int ID_vb = 4;
  public static final int ID_w = 1;
  public static final int ID_w0 = 1;
  public static final int ID_w1 = 26;
  public static final int ID_w2 = 17;
  public static final int ID_w4 = 16;
  public static final int ID_w5 = 0;
  public static final int ID_w6 = 3;
  public static final int ID_w8 = 15;
  public static final int ID_w9 = 19;
  public static final int ID_wa = 28;
  public static final int ID_wb = 5;
  public static final int ID_x = 2;
  public static final int ID_x0 = 2;
  public static final int ID_x1 = 27;
  public static final int ID_x2 = 18;
  public static final int ID_x4 = 19;
  public static final int ID_x5 = 1;
  public static final int ID_x6 = 4;
  public static final int ID_x8 = 16;
  public static final int ID_x9 = 20;
  public static final int ID_xa = 29;
  public static final int ID_xb = 6;
  public static final int ID_y0 = 3;
  public static final int ID_y1 = 28;
  public static final int ID_y2 = 19;
  public static final int ID_y3 = 0;
  public static final int ID_y4 = 20;
  public static final int ID_y5 = 2;
  public static final int ID_y6 = 5;
  public static final int ID_y8 = 17;
  public static final int ID_y9 = 21;
  public static final int ID_ya = 30;
  public static final int ID_yb = 7;
  public static final int ID_z0 = 4;
  public static final int ID_z1 = 29;
  public static final int ID_z2 = 20;
  public static final int ID_z3 = 1;
  public static final int ID_z4 = 21;
  public static final int ID_z5 = 3;
  public static final int ID_z6 = 6;
  public static final int ID_z8 = 18;
  public static final int ID_z9 = 22;
  public static final int ID_za = 31;
  /**
   * Each IDS_ field refers to one int[] allocated by the static initializer. The final modifier
   * fixes only the reference, not the elements, and every reader gets the same array object. The
   * JVM runs that initializer once under its class-initialization lock, so any thread's first read
   * sees the contents as initialized. IDS_a holds 29 elements in ascending order, so valid indices
   * run from 0 to 28 and Arrays.binarySearch applies; IDS_a[29] throws
   * ArrayIndexOutOfBoundsException.
   */
  public static final int[] IDS_a = new int[] { 2130968639 , 2130968646 , 2130968647 , 2130968831 
      , 2130968832 , 2130968833 , 2130968834 , 2130968835 , 2130968836 , 2130968874 , 2130968890 
      , 2130968891 , 2130968922 , 2130969036 , 2130969043 , 2130969049 , 2130969050 , 2130969054 
      , 2130969067 , 2130969089 , 2130969204 , 2130969320 , 2130969366 , 2130969373 , 2130969374 
      , 2130969475 , 2130969479 , 2130969594 , 2130969608 };
  /**
   * A one-element array has index 0 only and length 1, so a loop over it runs once. Its value
   * 16842931 is also the first element of IDS_N2, IDS_R3 and IDS_N6.
   */
  public static final int[] IDS_b = new int[] { 16842931 };
  /**
   * The lone value 16843071 also opens IDS_T0. It appears inside IDS_I2, IDS_J2, IDS_L2, IDS_T9
   * and IDS_qb as well.
   */
  public static final int[] IDS_c = new int[] { 16843071 };
  /**
   * Length 0: a for-each loop over it does nothing, and any index, even 0, throws
   * ArrayIndexOutOfBoundsException. IDS_y further down is also empty, but the two are separate
   * objects, so IDS_d == IDS_y is false while Arrays.equals(IDS_d, IDS_y) is true.
   */
  public static final int[] IDS_d = new int[] {  };
  /**
   * Five of its six elements also occur in IDS_a; only 2130968769 does not. Code that treats IDS_e
   * as a subset of IDS_a fails for that one value.
   */
  public static final int[] IDS_e = new int[] { 2130968639 , 2130968646 , 2130968769 , 2130969036 
      , 2130969479 , 2130969608 };
  public static final int[] IDS_f = new int[] { 2130968948 , 2130969073 };
  public static final int[] IDS_g = new int[] { 16842994 , 2130968700 , 2130968703 , 2130969193 
      , 2130969194 , 2130969316 , 2130969426 , 2130969432 };
  /**
   * Its six values match IDS_S8 element for element, in the same order. Each field comes from its
   * own new int[] expression, though, so writing into one array leaves the other unchanged.
   */
  public static final int[] IDS_h = new int[] { 16843036 , 16843156 , 16843157 , 16843158 
      , 16843532 , 16843533 };
  public static final int[] IDS_i = new int[] { 16842960 , 16843161 };
  /**
   * It begins with 16843161, which is the last element of IDS_i and the single element of IDS_T8.
   * The arrays share values, not storage.
   */
  public static final int[] IDS_j = new int[] { 16843161 , 16843849 , 16843850 , 16843851 };
  public static final int[] IDS_k = new int[] { 16842964 , 16843919 , 16844096 , 2130968922 
      , 2130968949 , 2130969183 , 2130969184 , 2130969465 };
  public static final int[] IDS_t = new int[] { 2130969456 , 2130969457 , 2130969461 , 2130969462 };
  public static final int[] IDS_u = new int[] { 2130969180 , 2130969181 , 2130969182 };
  public static final int[] IDS_y = new int[] {  };
  public static final int[] IDS_z = new int[] { 16843033 , 2130969445 , 2130969592 , 2130969593 };
  public static final int[] IDS_A = new int[] { 16843074 , 2130969588 , 2130969589 , 2130969590 };
  /**
   * The value 16842804 leads IDS_B and also IDS_C, IDS_W0, IDS_S5, IDS_lb and IDS_qb. In each of
   * these ascending arrays it is the smallest element, so a binary search for it returns index 0.
   */
  public static final int[] IDS_B = new int[] { 16842804 , 16843117 , 16843118 , 16843119 
      , 16843120 , 16843666 , 16843667 };
  public static final int[] IDS_C = new int[] { 16842804 , 2130968633 , 2130968634 , 2130968635 
      , 2130968636 , 2130968637 , 2130968903 , 2130968904 , 2130968905 , 2130968906 , 2130968908 
      , 2130968909 , 2130968910 , 2130968911 , 2130968926 , 2130968980 , 2130969016 , 2130969025 
      , 2130969115 , 2130969186 , 2130969521 , 2130969570 };
  /**
   * The elements ascend, and 2130968576 to 2130968588 sit contiguously at indices 2 to 14,
   * followed by 2130968590 at index 15. Arrays.binarySearch(IDS_D, 2130968589) finds no match and
   * returns -(15) - 1 = -16, the negative form of the insertion point 15.
   */
  public static final int[] IDS_D = new int[] { 16842839 , 16842926 , 2130968576 , 2130968577 
      , 2130968578 , 2130968579 , 2130968580 , 2130968581 , 2130968582 , 2130968583 , 2130968584 
      , 2130968585 , 2130968586 , 2130968587 , 2130968588 , 2130968590 , 2130968591 , 2130968592 
      , 2130968593 , 2130968594 , 2130968595 , 2130968596 , 2130968597 , 2130968598 , 2130968599 
      , 2130968600 , 2130968601 , 2130968602 , 2130968603 , 2130968604 , 2130968605 , 2130968606 
      , 2130968607 , 2130968608 , 2130968612 , 2130968616 , 2130968617 , 2130968618 , 2130968619 
      , 2130968632 , 2130968673 , 2130968692 , 2130968693 , 2130968694 , 2130968695 , 2130968696 
      , 2130968705 , 2130968706 , 2130968722 , 2130968733 , 2130968782 , 2130968783 , 2130968784 
      , 2130968786 , 2130968787 , 2130968788 , 2130968789 , 2130968807 , 2130968809 , 2130968820 
      , 2130968846 , 2130968887 , 2130968888 , 2130968889 , 2130968893 , 2130968898 , 2130968915 
      , 2130968916 , 2130968919 , 2130968920 , 2130968921 , 2130969049 , 2130969065 , 2130969189 
      , 2130969190 , 2130969191 , 2130969192 , 2130969195 , 2130969196 , 2130969197 , 2130969198 
      , 2130969199 , 2130969200 , 2130969201 , 2130969202 , 2130969203 , 2130969344 , 2130969345 
      , 2130969346 , 2130969365 , 2130969367 , 2130969378 , 2130969380 , 2130969381 , 2130969382 
      , 2130969400 , 2130969401 , 2130969402 , 2130969403 , 2130969442 , 2130969443 , 2130969487
        , 2130969544 , 2130969546 , 2130969547 , 2130969548 , 2130969550 , 2130969551 , 2130969552 
      , 2130969553 , 2130969559 , 2130969560 , 2130969611 , 2130969612 , 2130969614 , 2130969615
        , 2130969648 , 2130969657 , 2130969658 , 2130969659 , 2130969660 , 2130969661 , 2130969662 
      , 2130969663 , 2130969664 , 2130969665 , 2130969666 };
  public static final int[] IDS_E = new int[] { 2130968640 , 2130968650 , 2130968651 , 2130968653 
      , 2130968654 , 2130968655 , 2130969051 , 2130969052 , 2130969257 , 2130969326 , 2130969646 
      , 2130969647 };
  public static final int[] IDS_R = new int[] { 16843065 , 2130969041 , 2130969068 , 2130969268 
      , 2130969419 , 2130969421 , 2130969623 , 2130969626 , 2130969631 };
  public static final int[] IDS_a0 = new int[] { 2130968648 , 2130968922 , 2130968966 , 2130968967 
      , 2130968968 , 2130968969 , 2130968970 , 2130968971 , 2130968972 , 2130969044 , 2130969265 
      , 2130969319 , 2130969337 , 2130969339 , 2130969340 , 2130969388 };
  public static final int[] IDS_r0 = new int[] { 16843072 , 2130969083 };
  public static final int[] IDS_u0 = new int[] { 16843039 , 16843040 , 16843840 , 2130968648 
      , 2130968662 , 2130968663 , 2130968664 , 2130968665 , 2130968666 , 2130968668 , 2130968669 
      , 2130968670 , 2130968671 , 2130969031 , 2130969209 , 2130969210 , 2130969211 , 2130969337 
      , 2130969339 , 2130969340 , 2130969343 , 2130969406 , 2130969414 , 2130969418 };
  public static final int[] IDS_R0 = new int[] { 2130968620 };
  public static final int[] IDS_S0 = new int[] { 2130969377 , 2130969417 };
  /**
   * It opens with 16843071, the lone element of IDS_c, followed by 16843072, which is the first
   * element of IDS_r0.
   */
  public static final int[] IDS_T0 = new int[] { 16843071 , 16843072 , 2130968709 , 2130968710 
      , 2130968711 , 2130968713 , 2130968714 , 2130968715 , 2130968837 , 2130968838 , 2130968840 
      , 2130968841 , 2130968843 };
  public static final int[] IDS_V0 = new int[] { 16843016 , 2130968719 , 2130968720 , 2130968721 };
  /**
   * Its element 16843039 also appears in IDS_u0, IDS_I2, IDS_J2, IDS_L2, IDS_N6, IDS_L7, IDS_T9
   * and IDS_F8. A membership test for that value succeeds on any of them.
   */
  public static final int[] IDS_W0 = new int[] { 16842804 , 16842901 , 16842904 , 16842923 
      , 16843039 , 16843087 , 16843237 , 2130968725 , 2130968726 , 2130968730 , 2130968731 
      , 2130968734 , 2130968735 , 2130968736 , 2130968738 , 2130968739 , 2130968740 , 2130968741 
      , 2130968742 , 2130968743 , 2130968744 , 2130968749 , 2130968750 , 2130968751 , 2130968753 
      , 2130968762 , 2130968763 , 2130968764 , 2130968765 , 2130968766 , 2130968767 , 2130968768 
      , 2130968938 , 2130969042 , 2130969055 , 2130969059 , 2130969390 , 2130969406 , 2130969414 
      , 2130969423 , 2130969561 , 2130969571 };
  public static final int[] IDS_L1 = new int[] { 2130968724 , 2130968745 , 2130968746 , 2130968747 
      , 2130969404 , 2130969433 , 2130969434 };
  public static final int[] IDS_T1 = new int[] { 2130969069 , 2130969071 , 2130969072 };
  public static final int[] IDS_X1 = new int[] { 2130968758 , 2130968761 };
  public static final int[] IDS_a2 = new int[] { 2130968759 , 2130969240 , 2130969405 };
  public static final int[] IDS_e2 = new int[] { 2130968773 , 2130968774 , 2130968775 , 2130968844 
      , 2130968951 , 2130968952 , 2130968953 , 2130968954 , 2130968955 , 2130968956 , 2130968957 
      , 2130968958 , 2130968965 , 2130969027 , 2130969260 , 2130969395 , 2130969397 , 2130969466 
      , 2130969594 , 2130969596 , 2130969597 , 2130969604 , 2130969607 , 2130969610 };
  public static final int[] IDS_D2 = new int[] { 2130969124 , 2130969125 };
  public static final int[] IDS_G2 = new int[] { 16843173 , 16843551 , 16844359 , 2130968621 
      , 2130969111 };
  public static final int[] IDS_H2 = new int[] { 16843015 , 2130968697 , 2130968707 , 2130968708 };
  /**
   * Each array element becomes several bytecode instructions in the class's single static
   * initializer, and the JVM caps one method's code at 65535 bytes. Growing arrays of this size
   * much further can make javac stop with a "code too large" error. Within its run from 2130968996
   * to 2130969014, the value 2130969009 is absent.
   */
  public static final int[] IDS_I2 = new int[] { 16842948 , 16842960 , 16842972 , 16842996 
      , 16842997 , 16842999 , 16843000 , 16843001 , 16843002 , 16843039 , 16843040 , 16843071 
      , 16843072 , 16843551 , 16843552 , 16843553 , 16843554 , 16843555 , 16843556 , 16843557 
      , 16843558 , 16843559 , 16843560 , 16843701 , 16843702 , 16843770 , 16843840 , 2130968624 
      , 2130968657 , 2130968658 , 2130968659 , 2130968718 , 2130968827 , 2130968902 , 2130968996 
      , 2130968997 , 2130968998 , 2130968999 , 2130969000 , 2130969001 , 2130969002 , 2130969003 
      , 2130969004 , 2130969005 , 2130969006 , 2130969007 , 2130969008 , 2130969010 , 2130969011 
      , 2130969012 , 2130969013 , 2130969014 , 2130969126 , 2130969127 , 2130969128 , 2130969129 
      , 2130969130 , 2130969131 , 2130969132 , 2130969133 , 2130969134 , 2130969135 , 2130969136 
      , 2130969137 , 2130969138 , 2130969139 , 2130969140 , 2130969141 , 2130969142 , 2130969143 
      , 2130969144 , 2130969145 , 2130969146 , 2130969147 , 2130969148 , 2130969149 , 2130969150 
      , 2130969151 , 2130969152 , 2130969153 , 2130969154 , 2130969155 , 2130969156 , 2130969157 
      , 2130969158 , 2130969159 , 2130969160 , 2130969161 , 2130969162 , 2130969163 , 2130969164 
      , 2130969165 , 2130969166 , 2130969167 , 2130969169 , 2130969170 , 2130969171 , 2130969172 
      , 2130969173 , 2130969174 , 2130969175 , 2130969176 , 2130969310 , 2130969311 , 2130969352 
      , 2130969359 , 2130969635 , 2130969637 , 2130969649 };
  public static final int[] IDS_J2 = new int[] { 16842948 , 16842965 , 16842966 , 16842967 
      , 16842968 , 16842969 , 16842972 , 16843039 , 16843040 , 16843071 , 16843072 , 16843699 
      , 16843700 , 16843840 , 2130968657 , 2130968658 , 2130968659 , 2130968718 , 2130968824 
      , 2130968827 , 2130968996 , 2130968997 , 2130968998 , 2130968999 , 2130969000 , 2130969001 
      , 2130969002 , 2130969003 , 2130969004 , 2130969005 , 2130969006 , 2130969007 , 2130969008 
      , 2130969010 , 2130969011 , 2130969012 , 2130969013 , 2130969014 , 2130969118 , 2130969126 
      , 2130969127 , 2130969128 , 2130969129 , 2130969130 , 2130969131 , 2130969132 , 2130969133 
      , 2130969134 , 2130969135 , 2130969136 , 2130969137 , 2130969138 , 2130969139 , 2130969140 
      , 2130969141 , 2130969142 , 2130969143 , 2130969144 , 2130969145 , 2130969146 , 2130969147 
      , 2130969148 , 2130969149 , 2130969150 , 2130969151 , 2130969152 , 2130969153 , 2130969154 
      , 2130969155 , 2130969156 , 2130969157 , 2130969158 , 2130969159 , 2130969160 , 2130969161 
      , 2130969162 , 2130969163 , 2130969164 , 2130969165 , 2130969166 , 2130969167 , 2130969169 
      , 2130969170 , 2130969171 , 2130969172 , 2130969173 , 2130969174 , 2130969175 , 2130969176 
      , 2130969179 };
  public static final int[] IDS_K2 = new int[] { 2130968829 , 2130969363 };
  /**
   * Its contents largely match IDS_I2, but it also holds 16843189, 16843190 and 2130968886, none
   * of which IDS_I2 contains. It lacks 2130969649, the last element of IDS_I2, so the two arrays
   * must be edited independently.
   */
  public static final int[] IDS_L2 = new int[] { 16842948 , 16842960 , 16842972 , 16842996 
      , 16842997 , 16842999 , 16843000 , 16843001 , 16843002 , 16843039 , 16843040 , 16843071 
      , 16843072 , 16843189 , 16843190 , 16843551 , 16843552 , 16843553 , 16843554 , 16843555 
      , 16843556 , 16843557 , 16843558 , 16843559 , 16843560 , 16843701 , 16843702 , 16843770 
      , 16843840 , 2130968624 , 2130968657 , 2130968658 , 2130968659 , 2130968718 , 2130968827 
      , 2130968886 , 2130968902 , 2130968996 , 2130968997 , 2130968998 , 2130968999 , 2130969000 
      , 2130969001 , 2130969002 , 2130969003 , 2130969004 , 2130969005 , 2130969006 , 2130969007 
      , 2130969008 , 2130969010 , 2130969011 , 2130969012 , 2130969013 , 2130969014 , 2130969126 
      , 2130969127 , 2130969128 , 2130969129 , 2130969130 , 2130969131 , 2130969132 , 2130969133 
      , 2130969134 , 2130969135 , 2130969136 , 2130969137 , 2130969138 , 2130969139 , 2130969140 
      , 2130969141 , 2130969142 , 2130969143 , 2130969144 , 2130969145 , 2130969146 , 2130969147 
      , 2130969148 , 2130969149 , 2130969150 , 2130969151 , 2130969152 , 2130969153 , 2130969154 
      , 2130969155 , 2130969156 , 2130969157 , 2130969158 , 2130969159 , 2130969160 , 2130969161 
      , 2130969162 , 2130969163 , 2130969164 , 2130969165 , 2130969166 , 2130969167 , 2130969169 
      , 2130969170 , 2130969171 , 2130969172 , 2130969173 , 2130969174 , 2130969175 , 2130969176 
      , 2130969310 , 2130969311 , 2130969352 , 2130969359 , 2130969635 , 2130969637 };
  public static final int[] IDS_M2 = new int[] { 2130969110 , 2130969464 };
  /**
   * Its 2130969168 is exactly the value missing from the run 2130969126 to 2130969176 in IDS_I2,
   * IDS_J2, IDS_L2 and IDS_P3. Searching any of those four arrays for it therefore returns a
   * negative result.
   */
  public static final int[] IDS_N2 = new int[] { 16842931 , 2130969121 , 2130969122 , 2130969123
        , 2130969168 , 2130969177 , 2130969178 };
  public static final int[] IDS_O2 = new int[] { 2130968631 , 2130968868 , 2130968869 , 2130968870
        , 2130968871 , 2130968872 , 2130968873 , 2130968875 , 2130968876 };
  public static final int[] IDS_P2 = new int[] { 2130968629 , 2130968630 , 2130968656 , 2130968781
        , 2130968907 , 2130969030 , 2130969441 , 2130969573 };
  /**
   * Its single value 2130968922 also appears in IDS_a, IDS_k, IDS_a0, IDS_R2, IDS_a3, IDS_f4,
   * IDS_s6, IDS_N6 and IDS_F8. Matching that number alone cannot tell which array a caller meant.
   */
  public static final int[] IDS_Q2 = new int[] { 2130968922 };
  public static final int[] IDS_R2 = new int[] { 2130968772 , 2130968922 , 2130968959 , 2130969042
        , 2130969423 , 2130969427 };
  public static final int[] IDS_X2 = new int[] { 2130968660 , 2130968661 };
  public static final int[] IDS_a3 = new int[] { 16842766 , 2130968648 , 2130968649 , 2130968672
        , 2130968922 , 2130968938 , 2130968973 , 2130968974 , 2130969042 , 2130969053 , 2130969259
        , 2130969372 , 2130969390 , 2130969406 , 2130969414 , 2130969423 , 2130969643 };
  /**
   * Its single value 2130968660 is the first element of IDS_X2, whose second element is
   * 2130968661.
   */
  public static final int[] IDS_q3 = new int[] { 2130968660 };
  public static final int[] IDS_s3 = new int[] { 2130969100 , 2130969187 };
  public static final int[] IDS_v3 = new int[] { 2130969017 , 2130969018 , 2130969019 , 2130969020
        , 2130969021 , 2130969022 , 2130969023 };
  public static final int[] IDS_w3 = new int[] { 16844082 , 16844083 , 16844095 , 16844143 
      , 16844144 , 2130969015 , 2130969024 , 2130969025 , 2130969026 , 2130969642 };
  public static final int[] IDS_x3 = new int[] { 16843017 , 16843264 , 2130969028 };
  public static final int[] IDS_B3 = new int[] { 16842755 , 16842960 , 16842961 };
  public static final int[] IDS_C3 = new int[] { 16842755 , 16842961 };
  public static final int[] IDS_D3 = new int[] { 16843165 , 16843166 , 16843169 , 16843170 
      , 16843171 , 16843172 , 16843265 , 16843275 , 16844048 , 16844049 , 16844050 , 16844051 };
  public static final int[] IDS_E3 = new int[] { 16843173 , 16844052 };
  public static final int[] IDS_F3 = new int[] { 2130968623 , 2130968691 , 2130968845 , 2130968865
        , 2130969335 , 2130969391 , 2130969392 , 2130969393 , 2130969651 };
  /**
   * Holds, in the same order, the seven elements that IDS_u0 has at indices 14 through 20. The two
   * are separate arrays, so an edit to one is not reflected in the other.
   */
  public static final int[] IDS_G3 = new int[] { 2130969209 , 2130969210 , 2130969211 , 2130969337
        , 2130969339 , 2130969340 , 2130969343 };
  /**
   * It contains every value from 16843551 to 16843560, so all eleven elements of IDS_zb appear in
   * it. IDS_L3 lacks 16843552 and 16843553 from that run.
   */
  public static final int[] IDS_K3 = new int[] { 16843551 , 16843552 , 16843553 , 16843554 
      , 16843555 , 16843556 , 16843557 , 16843558 , 16843559 , 16843560 , 16843770 , 16843840 
      , 2130968867 , 2130969029 , 2130969310 , 2130969312 , 2130969635 , 2130969637 };
  public static final int[] IDS_L3 = new int[] { 16843551 , 16843554 , 16843555 , 16843556 
      , 16843557 , 16843558 , 16843559 , 16843560 , 16843770 , 16843840 , 2130968867 , 2130969029
        , 2130969310 , 2130969312 , 2130969635 , 2130969637 , 2130969653 , 2130969654 , 2130969655
        , 2130969656 };
  public static final int[] IDS_M3 = new int[] { 2130968867 , 2130968902 , 2130969029 , 2130969108
        , 2130969312 , 2130969352 , 2130969354 , 2130969355 , 2130969356 , 2130969357 , 2130969435
        , 2130969635 };
  /**
   * Its first sixteen elements equal those of IDS_L3. It ends with 2130969652 to 2130969655,
   * whereas IDS_L3 ends with 2130969653 to 2130969656, so a search for 2130969652 succeeds only
   * here and one for 2130969656 only in IDS_L3.
   */
  public static final int[] IDS_N3 = new int[] { 16843551 , 16843554 , 16843555 , 16843556 
      , 16843557 , 16843558 , 16843559 , 16843560 , 16843770 , 16843840 , 2130968867 , 2130969029
        , 2130969310 , 2130969312 , 2130969635 , 2130969637 , 2130969652 , 2130969653 , 2130969654
        , 2130969655 };
  public static final int[] IDS_O3 = new int[] { 2130969029 , 2130969312 , 2130969313 , 2130969314
        , 2130969328 , 2130969330 , 2130969331 , 2130969639 , 2130969640 , 2130969641 };
  /**
   * Unlike IDS_I2, its run through the 21309691xx values also lacks 2130969157, which IDS_z7
   * holds. A value present in the neighbouring large arrays may still be absent here.
   */
  public static final int[] IDS_P3 = new int[] { 16842948 , 16842996 , 16842997 , 16842999 
      , 16843000 , 16843001 , 16843002 , 16843701 , 16843702 , 2130968657 , 2130968658 , 2130968659
        , 2130968718 , 2130968827 , 2130969126 , 2130969127 , 2130969128 , 2130969129 , 2130969130
        , 2130969131 , 2130969132 , 2130969133 , 2130969134 , 2130969135 , 2130969136 , 2130969137
        , 2130969138 , 2130969139 , 2130969140 , 2130969141 , 2130969142 , 2130969143 , 2130969144
        , 2130969145 , 2130969146 , 2130969147 , 2130969148 , 2130969149 , 2130969150 , 2130969151
        , 2130969152 , 2130969153 , 2130969154 , 2130969155 , 2130969156 , 2130969158 , 2130969159
        , 2130969160 , 2130969161 , 2130969162 , 2130969163 , 2130969164 , 2130969165 , 2130969166
        , 2130969167 , 2130969169 , 2130969170 , 2130969171 , 2130969172 , 2130969173 , 2130969174
        , 2130969175 , 2130969176 , 2130969258 , 2130969262 , 2130969267 , 2130969271 };
  public static final int[] IDS_Q3 = new int[] { 16842927 , 16842948 , 16843046 , 16843047 
      , 16843048 , 2130968891 , 2130968896 , 2130969263 , 2130969422 };
  public static final int[] IDS_R3 = new int[] { 16842931 , 16842996 , 16842997 , 16843137 };
  public static final int[] IDS_S3 = new int[] { 2130969066 , 2130969070 };
  public static final int[] IDS_V3 = new int[] { 16843436 , 16843437 };
  public static final int[] IDS_W3 = new int[] { 2130968641 , 2130968642 , 2130968643 , 2130968644
        };
  /**
   * Six consecutive values from 2130969212 to 2130969217, so each value's index is its distance
   * from the first. Arrays.binarySearch(IDS_X3, 2130969215) returns 3.
   */
  public static final int[] IDS_X3 = new int[] { 2130969212 , 2130969213 , 2130969214 , 2130969215
        , 2130969216 , 2130969217 };
  public static final int[] IDS_Y3 = new int[] { 16843296 , 16843916 , 2130969428 , 2130969429 
      , 2130969430 , 2130969431 };
  public static final int[] IDS_f4 = new int[] { 16842964 , 16843191 , 16843192 , 16843193 
      , 16843194 , 16843237 , 2130968648 , 2130968649 , 2130968853 , 2130968922 , 2130969054 
      , 2130969056 , 2130969057 , 2130969058 , 2130969060 , 2130969061 , 2130969390 , 2130969406
        , 2130969414 , 2130969467 , 2130969468 , 2130969609 };
  /**
   * It shares 2130969404 and 2130969434 with IDS_L1, but its first element, 2130968723, is one
   * below the first element of IDS_L1 (2130968724) and is not in IDS_L1.
   */
  public static final int[] IDS_A4 = new int[] { 2130968723 , 2130969404 , 2130969434 };
  public static final int[] IDS_E4 = new int[] { 16843277 , 2130968877 , 2130968878 , 2130968879 
      , 2130968880 , 2130969325 , 2130969379 , 2130969667 , 2130969668 , 2130969669 };
  public static final int[] IDS_N4 = new int[] { 16843191 , 16843192 , 16843193 , 16843194 
      , 2130969081 , 2130969093 , 2130969094 , 2130969101 , 2130969102 , 2130969106 };
  public static final int[] IDS_Y4 = new int[] { 16843237 , 2130968712 , 2130968725 , 2130968727 
      , 2130968728 , 2130968729 , 2130968730 , 2130969390 , 2130969406 , 2130969414 , 2130969458 
      , 2130969467 , 2130969468 };
  public static final int[] IDS_j5 = new int[] { 16843015 , 2130968697 , 2130968699 , 2130968701 
      , 2130968702 , 2130968707 , 2130968717 , 2130968732 , 2130968939 , 2130968945 , 2130969644 };
  public static final int[] IDS_u5 = new int[] { 2130969459 , 2130969460 };
  public static final int[] IDS_v5 = new int[] { 2130968892 , 2130968894 , 2130968895 , 2130968897 
      , 2130969116 };
  /**
   * Both of its elements, 2130968707 and 2130969644, also appear in IDS_j5. 2130969644 is also the
   * only element of IDS_W8.
   */
  public static final int[] IDS_B5 = new int[] { 2130968707 , 2130969644 };
  /**
   * This pair appears inside IDS_u0, IDS_W0, IDS_a3, IDS_f4, IDS_Y4, IDS_N6, IDS_X7, IDS_F8 and
   * IDS_T9. In each, 2130969406 precedes 2130969414, in keeping with ascending order.
   */
  public static final int[] IDS_E5 = new int[] { 2130969406 , 2130969414 };
  public static final int[] IDS_H5 = new int[] { 2130969576 , 2130969577 , 2130969578 , 2130969627
        , 2130969628 , 2130969629 };
  public static final int[] IDS_O5 = new int[] { 16843958 , 16844159 , 2130969186 };
  /**
   * Differs from IDS_O5 only in its first element: 16842804 here against 16843958 there. Both
   * arrays end with 16844159 and 2130969186.
   */
  public static final int[] IDS_S5 = new int[] { 16842804 , 16844159 , 2130969186 };
  public static final int[] IDS_W5 = new int[] { 2130968760 , 2130969109 };
  public static final int[] IDS_X5 = new int[] { 2130969205 , 2130969207 , 2130969319 , 2130969476
        , 2130969595 };
  public static final int[] IDS_d6 = new int[] { 16842766 , 16842960 , 16843156 , 16843230 
      , 16843231 , 16843232 };
  public static final int[] IDS_e6 = new int[] { 16842754 , 16842766 , 16842960 , 16843014 
      , 16843156 , 16843230 , 16843231 , 16843233 , 16843234 , 16843235 , 16843236 , 16843237 
      , 16843375 , 2130968589 , 2130968609 , 2130968611 , 2130968622 , 2130968830 , 2130969060 
      , 2130969061 , 2130969327 , 2130969420 , 2130969617 };
  public static final int[] IDS_f6 = new int[] { 16842926 , 16843052 , 16843053 , 16843054 
      , 16843055 , 16843056 , 16843057 , 2130969371 , 2130969469 };
  public static final int[] IDS_g6 = new int[] { 2130969272 , 2130969273 , 2130969274 , 2130969275
        , 2130969276 , 2130969277 };
  public static final int[] IDS_h6 = new int[] { 2130968624 , 2130968902 , 2130969309 , 2130969311
        , 2130969352 , 2130969635 };
  public static final int[] IDS_i6 = new int[] { 2130969329 , 2130969332 };
  public static final int[] IDS_j6 = new int[] { 2130968627 , 2130968866 , 2130969118 , 2130969278
        , 2130969310 , 2130969424 };
  public static final int[] IDS_k6 = new int[] { 2130968881 , 2130969119 };
  public static final int[] IDS_l6 = new int[] { 2130969518 , 2130969519 , 2130969520 };
  public static final int[] IDS_m6 = new int[] { 16843093 , 16843097 , 16843173 , 2130969208 
      , 2130969406 };
  public static final int[] IDS_s6 = new int[] { 2130968648 , 2130968922 , 2130969079 , 2130969080
        , 2130969085 , 2130969086 , 2130969090 , 2130969091 , 2130969092 , 2130969104 , 2130969105
        , 2130969106 , 2130969114 , 2130969264 };
  public static final int[] IDS_H6 = new int[] { 2130969035 , 2130969088 , 2130969266 , 2130969337
        , 2130969343 };
  public static final int[] IDS_N6 = new int[] { 16842931 , 16842964 , 16842973 , 16843039 
      , 2130968675 , 2130968894 , 2130968895 , 2130968913 , 2130968922 , 2130969035 , 2130969080
        , 2130969082 , 2130969084 , 2130969085 , 2130969086 , 2130969087 , 2130969092 , 2130969093
        , 2130969094 , 2130969095 , 2130969096 , 2130969097 , 2130969098 , 2130969099 , 2130969103
        , 2130969106 , 2130969107 , 2130969264 , 2130969406 , 2130969414 , 2130969470 , 2130969471
        , 2130969472 , 2130969473 , 2130969618 };
  public static final int[] IDS_v7 = new int[] { 2130968757 , 2130969517 };
  public static final int[] IDS_w7 = new int[] { 2130968899 , 2130968900 , 2130968901 , 2130969185
        , 2130969254 , 2130969261 , 2130969315 , 2130969323 , 2130969333 , 2130969619 , 2130969620
        , 2130969621 };
  public static final int[] IDS_x7 = new int[] { 16843126 , 16843465 , 2130969334 };
  public static final int[] IDS_y7 = new int[] { 2130969455 };
  /**
   * All five of its values also occur in IDS_I2, including 2130969649, which IDS_L2 lacks.
   */
  public static final int[] IDS_z7 = new int[] { 16842972 , 16843551 , 2130969157 , 2130969310 
      , 2130969649 };
  /**
   * Its lone value 2130969240 is also the middle element of IDS_a2.
   */
  public static final int[] IDS_A7 = new int[] { 2130969240 };
  public static final int[] IDS_C7 = new int[] { 2130969269 , 2130969645 };
  public static final int[] IDS_F7 = new int[] { 2130969336 , 2130969342 };
  public static final int[] IDS_G7 = new int[] { 16842948 , 16842987 , 16842993 , 2130968975 
      , 2130968976 , 2130968977 , 2130968978 , 2130968979 , 2130969120 , 2130969389 , 2130969440 
      , 2130969446 };
  public static final int[] IDS_H7 = new int[] { 2130969074 };
  public static final int[] IDS_J7 = new int[] { 2130968667 };
  public static final int[] IDS_L7 = new int[] { 16842970 , 16843039 , 16843296 , 16843364 
      , 2130968762 , 2130968823 , 2130968882 , 2130969032 , 2130969062 , 2130969117 , 2130969375
        , 2130969376 , 2130969398 , 2130969399 , 2130969474 , 2130969483 , 2130969650 };
  /**
   * Covers 2130968848 to 2130968858 except 2130968853. That missing value appears in IDS_f4, so a
   * search here for it returns -(5) - 1 = -6.
   */
  public static final int[] IDS_M7 = new int[] { 2130968848 , 2130968849 , 2130968850 , 2130968851
        , 2130968852 , 2130968854 , 2130968855 , 2130968856 , 2130968857 , 2130968858 };
  /**
   * Holds every value from 2130968837 to 2130968843. IDS_T0 holds only five of these seven,
   * lacking 2130968839 and 2130968842.
   */
  public static final int[] IDS_X7 = new int[] { 2130968837 , 2130968838 , 2130968839 , 2130968840
        , 2130968841 , 2130968842 , 2130968843 , 2130969406 , 2130969414 , 2130969467 , 2130969468 };
  public static final int[] IDS_h8 = new int[] { 16842766 , 16842788 , 16843078 , 16843486 
      , 16843487 , 2130969033 , 2130969034 , 2130969112 , 2130969113 , 2130969270 , 2130969574 
      , 2130969575 , 2130969579 , 2130969580 , 2130969581 , 2130969585 , 2130969586 , 2130969587
        , 2130969591 , 2130969623 , 2130969624 , 2130969625 , 2130969630 };
  public static final int[] IDS_E8 = new int[] { 2130969437 , 2130969438 , 2130969439 };
  public static final int[] IDS_F8 = new int[] { 16843039 , 2130968610 , 2130968625 , 2130968645 
      , 2130968648 , 2130968649 , 2130968922 , 2130969255 , 2130969406 , 2130969414 };
  public static final int[] IDS_Q8 = new int[] { 16842930 , 16843126 , 16843131 , 16843362 
      , 2130969366 };
  /**
   * Its second element, 2130968828, is also the first element of IDS_Bb.
   */
  public static final int[] IDS_R8 = new int[] { 16842960 , 2130968828 };
  /**
   * int[] does not override equals or hashCode, so this array and IDS_h act as different keys in a
   * HashMap or HashSet despite equal contents. Arrays.equals and Arrays.hashCode treat them as the
   * same.
   */
  public static final int[] IDS_S8 = new int[] { 16843036 , 16843156 , 16843157 , 16843158 
      , 16843532 , 16843533 };
  public static final int[] IDS_T8 = new int[] { 16843161 };
  public static final int[] IDS_U8 = new int[] { 2130968883 };
  public static final int[] IDS_V8 = new int[] { 16843044 , 16843045 , 16843074 , 2130969425 
      , 2130969444 , 2130969485 , 2130969486 , 2130969488 , 2130969582 , 2130969583 , 2130969584 
      , 2130969622 , 2130969632 , 2130969633 };
  /**
   * Its single value 2130969644 also appears in IDS_B5 and IDS_j5.
   */
  public static final int[] IDS_W8 = new int[] { 2130969644 };
  public static final int[] IDS_Y8 = new int[] { 16842754 , 16842994 , 16843087 };
  /**
   * Runs from 2130969489 to 2130969510 at indices 0 to 21, then continues with 2130969512 and
   * 2130969514 to 2130969516, for 26 elements in all. Arrays.binarySearch(IDS_c9, 2130969511)
   * returns -(22) - 1 = -23, because the insertion point is the index of 2130969512.
   */
  public static final int[] IDS_c9 = new int[] { 2130969489 , 2130969490 , 2130969491 , 2130969492
        , 2130969493 , 2130969494 , 2130969495 , 2130969496 , 2130969497 , 2130969498 , 2130969499
        , 2130969500 , 2130969501 , 2130969502 , 2130969503 , 2130969504 , 2130969505 , 2130969506
        , 2130969507 , 2130969508 , 2130969509 , 2130969510 , 2130969512 , 2130969514 , 2130969515
        , 2130969516 };
  /**
   * Its last four values, 2130969016, 2130969025, 2130969521 and 2130969570, all occur in IDS_C,
   * though not next to one another there.
   */
  public static final int[] IDS_D9 = new int[] { 16842901 , 16842902 , 16842903 , 16842904 
      , 16842906 , 16842907 , 16843105 , 16843106 , 16843107 , 16843108 , 16843692 , 16844165 
      , 2130969016 , 2130969025 , 2130969521 , 2130969570 };
  public static final int[] IDS_R9 = new int[] { 2130969565 };
  /**
   * Contains 2130968680 to 2130968690 as an unbroken run of eleven values, plus 2130969406 and
   * 2130969414, which IDS_E5 also holds.
   */
  public static final int[] IDS_T9 = new int[] { 16842766 , 16842906 , 16843039 , 16843071 
      , 16843088 , 16843095 , 16843098 , 2130968680 , 2130968681 , 2130968682 , 2130968683 
      , 2130968684 , 2130968685 , 2130968686 , 2130968687 , 2130968688 , 2130968689 , 2130968690 
      , 2130968859 , 2130968860 , 2130968861 , 2130968862 , 2130968863 , 2130968864 , 2130968928 
      , 2130968929 , 2130968930 , 2130968931 , 2130968932 , 2130968933 , 2130968934 , 2130968935 
      , 2130968940 , 2130968941 , 2130968942 , 2130968943 , 2130968944 , 2130968946 , 2130968947 
      , 2130968950 , 2130969037 , 2130969038 , 2130969039 , 2130969040 , 2130969045 , 2130969046 
      , 2130969047 , 2130969048 , 2130969347 , 2130969348 , 2130969349 , 2130969350 , 2130969351 
      , 2130969360 , 2130969361 , 2130969362 , 2130969368 , 2130969369 , 2130969370 , 2130969406 
      , 2130969414 , 2130969448 , 2130969449 , 2130969450 , 2130969451 , 2130969452 , 2130969453 
      , 2130969454 , 2130969480 , 2130969481 , 2130969482 };
  public static final int[] IDS_lb = new int[] { 16842804 , 2130968936 , 2130968937 };
  /**
   * Shares 2130968831 to 2130968836, 2130969204, 2130969366, 2130969475 and 2130969594 with IDS_a.
   * Edits to these values have to be made in both arrays to keep them matching.
   */
  public static final int[] IDS_pb = new int[] { 16842927 , 16843072 , 2130968698 , 2130968770 
      , 2130968771 , 2130968831 , 2130968832 , 2130968833 , 2130968834 , 2130968835 , 2130968836 
      , 2130969204 , 2130969206 , 2130969256 , 2130969264 , 2130969317 , 2130969318 , 2130969366 
      , 2130969475 , 2130969477 , 2130969478 , 2130969594 , 2130969598 , 2130969599 , 2130969600 
      , 2130969601 , 2130969602 , 2130969603 , 2130969605 , 2130969606 };
  public static final int[] IDS_qb = new int[] { 16842804 , 16842904 , 16842965 , 16842998 
      , 16843071 , 16843072 , 16843087 , 2130968648 };
  /**
   * Each of its eleven values is also present in IDS_I2 and IDS_L2.
   */
  public static final int[] IDS_zb = new int[] { 16843552 , 16843553 , 16843554 , 16843555 
      , 16843556 , 16843557 , 16843558 , 16843559 , 16843560 , 16843770 , 16843840 };
  public static final int[] IDS_Ab = new int[] { 16842960 , 2130968638 , 2130968825 , 2130968826 
      , 2130968917 , 2130969119 , 2130969307 , 2130969352 , 2130969447 , 2130969634 , 2130969636 };
  public static final int[] IDS_Bb = new int[] { 2130968828 , 2130969384 , 2130969385 , 2130969386
        , 2130969387 };
  public static final int[] IDS_Cb = new int[] { 16842752 , 16842970 , 2130969338 , 2130969341 
      , 2130969572 };
  public static final int[] IDS_Db = new int[] { 16842964 , 2130968648 , 2130968649 };
  public static final int[] IDS_Eb = new int[] { 16842948 };
  /**
   * Written last in the static initializer, which evaluates the array initializers in textual
   * order. No initializer here refers to another field, so reordering the declarations changes no
   * value.
   */
  public static final int[] IDS_Fb = new int[] { 16842960 , 16842994 , 16842995 };
}
