/*
 * Runs a console check of how NumberValue equality and OperatorLib arithmetic behave on large
 * integers and on decimals that differ only far behind the point. main calls test1, test2 and
 * test3 in turn. Each builds NumberValue pairs, compares them with eq, and prints each operand
 * beside its asDouble form together with the result. Nothing is asserted. Only test3 carries an
 * expected outcome, and it marks a mismatch by appending " !!!" to the line, so the output has to
 * be read by eye. The methods share no fields.
 */
package de.welmetia.pleditor.generator.test;

import de.welmetia.pleditor.generator.runtime.NumberValue;
import de.welmetia.pleditor.generator.runtime.OperatorLib;
import de.welmetia.pleditor.generator.runtime.Value;

public class MathTest {
        /**
         * The order only decides the sequence of the printed blocks, since the three tests keep no
         * state between them.
         */
        public static void main(String[] args) {
                MathTest test = new MathTest();
                test.test1();
                test.test2();
                test.test3();
        }
        
 
        /**
         * Compares pairs whose values differ by a tiny amount relative to their size. It then
         * prints the limits of double and long and shows how integers near 40 billion come out as
         * doubles.
         */
        public void test1() {
                System.out.println("###################          ########################");
                System.out.println("###################  Test 1  ########################");
                System.out.println("###################          ########################");
                                                
                // These are two long values one apart, 2451234001 and 2451234000, so the
                // difference is 1 against a magnitude of about 2.45e9.
                NumberValue v1 = new NumberValue(2451234001L);
                NumberValue v2 = new NumberValue(2451234000L);
                boolean erg = v1.eq(v2);
                System.out.println("v1        :" + v1 +"("+v1.asDouble()+")");
                System.out.println("v2        :" + v2 +"("+v2.asDouble()+")");
                System.out.println("v1.eq(v2) : "+ erg);
                
                // Same magnitude as above, now as doubles that differ by 0.00001 in the fractional
                // part.
                NumberValue d3 = new NumberValue(2451234000.00001);
                NumberValue d4 = new NumberValue(2451234000.0);
                boolean erg2 = d3.eq(d4);
                System.out.println("d3        :" + d3 +"("+d3.asDouble()+")");
                System.out.println("d4        :" + d4 +"("+d4.asDouble()+")");
                System.out.println("d3.eq(d4) : "+ erg2);
                
                NumberValue d5 = new NumberValue(2451234000.00001);
                NumberValue d6 = new NumberValue(2451234000.0);
                boolean erg3 = d5.eq(d6);
                System.out.println("d5        :" + d5 +"("+d5.asDouble()+")");
                System.out.println("d6        :" + d6 +"("+d6.asDouble()+")");
                System.out.println("d5.eq(d6) : "+ erg3);
                
                // The gap shrinks tenfold to 0.000001 while the magnitude stays at about 2.45e9.
                NumberValue d7 = new NumberValue(2451234000.000001);
                NumberValue d8 = new NumberValue(2451234000.0);
                boolean erg4 = d7.eq(d8);
                System.out.println("d7        :" + d7 +"("+d7.asDouble()+")");
                System.out.println("d8        :" + d8 +"("+d8.asDouble()+")");
                System.out.println("d7.eq(d8) : "+ erg4);
                
                // The sum is computed in double arithmetic before it reaches NumberValue, so d9
                // holds whatever rounding 0.0003+0.0001 produces, while d10 holds the literal
                // 0.0004.
                NumberValue d9 = new NumberValue(0.0003+0.0001);
                NumberValue d10 = new NumberValue(0.0004);
                boolean erg5 = d9.eq(d10);
                System.out.println("d9        :" + d9 +"("+d9.asDouble()+")");
                System.out.println("d10       :" + d10 +"("+d10.asDouble()+")");
                // Prints both the NumberValue comparison and a raw == on the two doubles, so the
                // two ways of comparing can be read side by side.
                System.out.println("d9.eq(d10): "+ erg5 +"("+(d9.asDouble() == d10.asDouble())+")");
                
                // In decimal, double1 + double2 is 8000000000004.4047, which is 0.0003 below
                // double3. The case shows how eq treats a sum that misses the literal by that much
                // at a magnitude of 8e12.
                double double1= 4000000000001.102;
                double double2= 4000000000003.3027;
                double double3= 8000000000004.405;
                NumberValue d11 = new NumberValue(double1 + double2);
                NumberValue d12 = new NumberValue(double3);
                boolean erg6 = d11.eq(d12);
                System.out.println("d11        :" + d11 +"("+d11.asDouble()+")");
                System.out.println("d12        :" + d12 +"("+d12.asDouble()+")");
                System.out.println("d11.eq(d12): "+ erg6);
                
                // These four lines print fixed text equal to Double.MAX_VALUE, Double.MIN_VALUE,
                // Long.MAX_VALUE and Long.MIN_VALUE rather than reading the constants.
                System.out.println("max double: 1.7976931348623157E308");
                System.out.println("min double: 4.9E-324");                
                System.out.println("max long: 9223372036854775807");
                System.out.println("min long: -9223372036854775808");                
                // Both integers lie far below 2^53, so a double holds them exactly and the two
                // printed values differ by exactly 1.
                double double_t1 = 40000000000.0;
                double double_t2 = 40000000001.0;
                System.out.println("double_t1: "+double_t1);
                System.out.println("double_t2: "+double_t2);
                // Widening these longs to double is exact for the same reason, so the printed text
                // matches the two double lines above.
                long long_t1 = 40000000000L;
                long long_t2 = 40000000001L; 
                System.out.println("long_t1 als double: "+(double)long_t1);
                System.out.println("long_t2 als double: "+(double)long_t2);                       
        }
        
        /**
         * Helper for test2 that wraps both doubles, compares them with eq, and prints both with
         * their asDouble form and the result, followed by a blank line.
         */
        public void subTest2(double t1, double t2) {
                NumberValue nvt1 = new NumberValue(t1);
                NumberValue nvt2 = new NumberValue(t2);
                boolean erg = nvt1.eq(nvt2);
                System.out.println(" Zahl 1.  : " + nvt1 +"("+nvt1.asDouble()+")");
                System.out.println(" Zahl 2.  : " + nvt2 +"("+nvt2.asDouble()+")");
                
                System.out.println("       eq : "+ erg);
                System.out.println();
        }

        public void test2() {
                System.out.println("###################          ########################");
                System.out.println("###################  Test 2  ########################");
                System.out.println("###################          ########################");
                
                // From 4000000000.0 down to 40.0 each pair differs by exactly 1, so the relative
                // gap grows from 1/4e9 = 2.5e-10 to 1/40 = 2.5e-2.
                subTest2(4000000000.0,       4000000001.0);
                subTest2( 400000000.0,        400000001.0);
                subTest2(  40000000.0,         40000001.0);
                subTest2(   4000000.0,          4000001.0);                
                subTest2(    400000.0,           400001.0);
                subTest2(     40000.0,            40001.0);
                subTest2(      4000.0,             4001.0);                
                subTest2(       400.0,              401.0);
                subTest2(        40.0,               41.0);
                // From here down each second value is 1.025 times the first. The relative gap
                // therefore stays at 2.5 percent while the absolute gap shrinks tenfold per step,
                // from 0.1 to 0.00000000001.
                subTest2(                 4.0,                  4.1);
                subTest2(                  0.4,                  0.41);
                subTest2(                   0.04,                   0.041);
                subTest2(                    0.004,                    0.0041);
                subTest2(                     0.0004,                     0.00041);                              
                subTest2(                     0.00004,                     0.000041);
                subTest2(                      0.000004,                      0.0000041);                                                              
                subTest2(                       0.0000004,                       0.00000041);
                subTest2(                        0.00000004,                        0.000000041);
                subTest2(                         0.000000004,                         0.0000000041);
                subTest2(                          0.0000000004,                          0.00000000041);
        }      
        
        /**
         * Builds three NumberValue objects from longs, subtracts the second from the first via
         * OperatorLib.minus, and compares the difference with the third using eq. sollErg is the
         * outcome the caller expects.
         */
        public void test_minus(long l1,long l2,long l3, boolean sollErg) {
                NumberValue nvt1 = new NumberValue(l1);
                NumberValue nvt2 = new NumberValue(l2);
                NumberValue nvt3 = new NumberValue(l3);
                Value nvt_minus = OperatorLib.minus(null, nvt1,nvt2);
                boolean erg = nvt_minus.eq(nvt3);
                System.out.println(" Zahl 1.  : " + nvt1 +"("+nvt1.asDouble()+")");
                System.out.println(" Zahl 2.  : " + nvt2 +"("+nvt2.asDouble()+")");
                System.out.println(" Zahl 3.  : " + nvt3 +"("+nvt3.asDouble()+")");
                System.out.println("  1 - 2.  : " + nvt_minus +"("+nvt_minus.asDouble()+")");                
                // Appends " !!!" only when eq disagrees with sollErg, and this is the only
                // mismatch marker in the whole output.
                System.out.println("       eq : "+ erg+" -> "+sollErg+(erg==sollErg? "": " !!!"));
                System.out.println();
        }
        
        /**
         * Same as test_minus, but the first two values are added with OperatorLib.plus.
         */
        public void test_plus(long l1,long l2,long l3, boolean sollErg) {
                NumberValue nvt1 = new NumberValue(l1);
                NumberValue nvt2 = new NumberValue(l2);
                NumberValue nvt3 = new NumberValue(l3);
                Value nvt_plus = OperatorLib.plus(null, nvt1,nvt2);
                boolean erg = nvt_plus.eq(nvt3);
                System.out.println(" Zahl 1.  : " + nvt1 +"("+nvt1.asDouble()+")");
                System.out.println(" Zahl 2.  : " + nvt2 +"("+nvt2.asDouble()+")");
                System.out.println(" Zahl 3.  : " + nvt3 +"("+nvt3.asDouble()+")");
                System.out.println("  1 + 2.  : " + nvt_plus +"("+nvt_plus.asDouble()+")");                
                System.out.println("       eq : "+ erg+" -> "+sollErg+(erg==sollErg? "": " !!!"));
                System.out.println();
        }
        
        public void test_plus_halb(long l1,long l2,long l3, boolean sollErg) {
                NumberValue nvt1 = new NumberValue(l1);
                NumberValue nvt2 = new NumberValue(l2);
                NumberValue nvt3 = new NumberValue(l3);
                // Divides the first value by 3 before adding the second, so the sum carries a
                // fraction whenever the first value is not a multiple of 3.
                Value nvt_plus = OperatorLib.plus(null, OperatorLib.div(null, nvt1,new NumberValue(3)),nvt2);
                boolean erg = nvt_plus.eq(nvt3);
                System.out.println(" Zahl 1.  : " + nvt1 +"("+nvt1.asDouble()+")");
                System.out.println(" Zahl 2.  : " + nvt2 +"("+nvt2.asDouble()+")");
                System.out.println(" Zahl 3.  : " + nvt3 +"("+nvt3.asDouble()+")");
                System.out.println("  1 + 2.  : " + nvt_plus +"("+nvt_plus.asDouble()+")");                
                System.out.println("       eq : "+ erg+" -> "+sollErg+(erg==sollErg? "": " !!!"));
                System.out.println();
        }
 
        /**
         * Each call states the expected eq result, and lines ending in " !!!" in the output show
         * where the operator results disagree.
         */
        public void test3() {
                System.out.println("###################          ########################");
                System.out.println("###################  Test 3  ########################");
                System.out.println("###################          ########################");
                
                // 80000000000 - 40000000000 = 40000000000 equals the third argument, so true is
                // expected. The next two calls shift one value by 1 and expect false.
                test_minus(80000000000L, 40000000000L, 40000000000L,true);
                test_minus(80000000000L, 40000000001L, 40000000000L,false);
                test_minus(80000000000L, 40000000000L, 40000000001L,false);                
                test_minus(80000000001L, 40000000000L, 40000000001L,true);
                // 80000000000 - 40000000001 = 39999999999 drops just below 40000000000 and is
                // expected to match the third argument exactly.
                test_minus(80000000000L, 40000000001L, 39999999999L,true);
                test_minus(80000000003L, 40000000004L, 39999999999L,true);                
                        
                // These mirror the subtraction cases. 40000000000 + 40000000000 = 80000000000
                // matches, and a difference of 1 in either operand or in the expected sum is
                // expected to make eq false.
                test_plus(40000000000L, 40000000000L, 80000000000L,true);
                test_plus(40000000000L, 40000000001L, 80000000000L,false);
                test_plus(40000000000L, 40000000000L, 80000000001L,false);                
                test_plus(40000000001L, 40000000000L, 80000000001L,true);
                test_plus(39999999999L, 40000000001L, 80000000000L,true);
                test_plus(39999999999L, 40000000004L, 80000000003L,true);

                // 120000000000 / 3 = 40000000000, and adding 40000000000 gives exactly
                // 80000000000.
                test_plus_halb(120000000000L, 40000000000L, 80000000000L,true);
                // 120000000001 / 3 = 40000000000.333..., so the sum is 80000000000.333..., and
                // this pair is still expected to compare equal to 80000000000.
                test_plus_halb(120000000001L, 40000000000L, 80000000000L,true);
                // 120000000003 / 3 = 40000000001, which gives 80000000001, a whole unit away, so
                // false is expected.
                test_plus_halb(120000000003L, 40000000000L, 80000000000L,false);
                                       
        }
}
