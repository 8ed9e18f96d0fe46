/*
 * Defines a flat table of int event codes as public static final constants, each holding exactly
 * the number written in its name, so Code4501 is 4501 and Code101 is 101. Nothing here maps or
 * reads them; other code compares against them. Each value equals its name's digits, and Java
 * forbids two fields with the same name, so no two constants share a value. The declarations are
 * not in numeric order: several runs are split and resumed further down.
 */
package com.pelritix.common;

/**
 * These are compile-time constants, so javac copies their values into every class that uses them.
 * A changed number here takes effect in those classes only after they are recompiled too.
 */
public class EventCodes {

    /**
     * Runs from 2105 to 2111. The lower part of the same 21xx run, 2101 to 2104, is declared at
     * the very end of the class.
     */
    public static final int Code2105 = 2105;
    public static final int Code2106 = 2106;
    public static final int Code2107 = 2107;
    public static final int Code2108 = 2108;
    public static final int Code2109 = 2109;
    public static final int Code2110 = 2110;
    public static final int Code2111 = 2111;

    /**
     * Eight consecutive codes, 2201 through 2208, with no gaps.
     */
    public static final int Code2201 = 2201;
    public static final int Code2202 = 2202;
    public static final int Code2203 = 2203;
    public static final int Code2204 = 2204;
    public static final int Code2205 = 2205;
    public static final int Code2206 = 2206;
    public static final int Code2207 = 2207;
    public static final int Code2208 = 2208;

    public static final int Code2301 = 2301;
    public static final int Code2302 = 2302;
    public static final int Code2303 = 2303;

    public static final int Code2401 = 2401;
    public static final int Code2402 = 2402;

    public static final int Code2501 = 2501;
    public static final int Code2502 = 2502;

    public static final int Code2601 = 2601;
    public static final int Code2602 = 2602;

    /**
     * Only 2701 and 2702 are here. The 27xx run continues with 2703 to 2705 further down, after
     * the 48xx and 49xx blocks.
     */
    public static final int Code2701 = 2701;
    public static final int Code2702 = 2702;

    /**
     * The three-digit codes 101 through 105 are scattered singly through the class: here, after
     * the 41xx block, after 5201, and after 4851.
     */
    public static final int Code101 = 101;
    public static final int Code4201 = 4201;

    public static final int Code4301 = 4301;
    public static final int Code4302 = 4302;

    public static final int Code4401 = 4401;

    /**
     * Twelve consecutive codes, 4501 through 4512, the longest unbroken run declared so far.
     */
    public static final int Code4501 = 4501;
    public static final int Code4502 = 4502;
    public static final int Code4503 = 4503;
    public static final int Code4504 = 4504;
    public static final int Code4505 = 4505;
    public static final int Code4506 = 4506;
    public static final int Code4507 = 4507;
    public static final int Code4508 = 4508;
    public static final int Code4509 = 4509;
    public static final int Code4510 = 4510;
    public static final int Code4511 = 4511;
    public static final int Code4512 = 4512;

    public static final int Code4601 = 4601;

    public static final int Code4701 = 4701;
    public static final int Code4702 = 4702;

    public static final int Code4801 = 4801;
    public static final int Code4802 = 4802;
    public static final int Code4803 = 4803;
    public static final int Code4804 = 4804;
    public static final int Code4805 = 4805;

    /**
     * 4901 and 4902 start the 49xx run, which resumes at 4903 further down and reaches 4924.
     */
    public static final int Code4901 = 4901;
    public static final int Code4902 = 4902;

    /**
     * Resumes the 27xx run from above. Together with 2701 and 2702, these give 2701 to 2705
     * without a gap.
     */
    public static final int Code2703 = 2703;
    public static final int Code2704 = 2704;
    public static final int Code2705 = 2705;

    public static final int Code2801 = 2801;

    public static final int Code2901 = 2901;
    public static final int Code2902 = 2902;

    public static final int Code3001 = 3001;
    public static final int Code3002 = 3002;

    /**
     * From 3101 to 3901, only the x01 code of each hundred is defined, one constant per hundred.
     */
    public static final int Code3101 = 3101;
    public static final int Code3201 = 3201;
    public static final int Code3301 = 3301;
    public static final int Code3401 = 3401;
    public static final int Code3501 = 3501;
    public static final int Code3601 = 3601;
    public static final int Code3701 = 3701;
    public static final int Code3801 = 3801;
    public static final int Code3901 = 3901;

    public static final int Code4001 = 4001;
    public static final int Code4002 = 4002;

    /**
     * 4101 and the six lines below form one unbroken run, 4101 to 4107, split only by a blank
     * line.
     */
    public static final int Code4101 = 4101;

    public static final int Code4102 = 4102;
    public static final int Code4103 = 4103;
    public static final int Code4104 = 4104;
    public static final int Code4105 = 4105;
    public static final int Code4106 = 4106;
    public static final int Code4107 = 4107;

    public static final int Code102 = 102;

    /**
     * Codes in the 53xx to 59xx hundreds. The 5701 to 5708 run below is the longest in this range.
     */
    public static final int Code5301 = 5301;
    public static final int Code5302 = 5302;

    public static final int Code5401 = 5401;

    public static final int Code5501 = 5501;
    public static final int Code5502 = 5502;
    public static final int Code5503 = 5503;

    public static final int Code5601 = 5601;

    public static final int Code5701 = 5701;
    public static final int Code5702 = 5702;
    public static final int Code5703 = 5703;
    public static final int Code5704 = 5704;
    public static final int Code5705 = 5705;
    public static final int Code5706 = 5706;
    public static final int Code5707 = 5707;
    public static final int Code5708 = 5708;

    public static final int Code5801 = 5801;
    public static final int Code5802 = 5802;

    public static final int Code5901 = 5901;
    public static final int Code5902 = 5902;

    /**
     * No code between 5902 and 6601 is declared in this class, and 6604 is the highest value
     * defined.
     */
    public static final int Code6601 = 6601;
    public static final int Code6602 = 6602;
    public static final int Code6603 = 6603;
    public static final int Code6604 = 6604;

    /**
     * 1051 to 1053 sit apart from the 1001 to 1017 run declared near the end of the class.
     */
    public static final int Code1051 = 1051;
    public static final int Code1052 = 1052;
    public static final int Code1053 = 1053;

    /**
     * Continues the 49xx run from 4902, adding twenty-two codes up to 4924. The single 5001
     * follows.
     */
    public static final int Code4903 = 4903;
    public static final int Code4904 = 4904;
    public static final int Code4905 = 4905;
    public static final int Code4906 = 4906;
    public static final int Code4907 = 4907;
    public static final int Code4908 = 4908;
    public static final int Code4909 = 4909;
    public static final int Code4910 = 4910;
    public static final int Code4911 = 4911;
    public static final int Code4912 = 4912;
    public static final int Code4913 = 4913;
    public static final int Code4914 = 4914;
    public static final int Code4915 = 4915;
    public static final int Code4916 = 4916;
    public static final int Code4917 = 4917;
    public static final int Code4918 = 4918;
    public static final int Code4919 = 4919;
    public static final int Code4920 = 4920;
    public static final int Code4921 = 4921;
    public static final int Code4922 = 4922;
    public static final int Code4923 = 4923;
    public static final int Code4924 = 4924;
    public static final int Code5001 = 5001;

    public static final int Code5101 = 5101;
    public static final int Code5102 = 5102;

    public static final int Code5201 = 5201;

    public static final int Code103 = 103;

    /**
     * One code per hundred ending in 51, from 4951 through 5951, eleven constants each alone on
     * its line.
     */
    public static final int Code4951 = 4951;

    public static final int Code5051 = 5051;

    public static final int Code5151 = 5151;

    public static final int Code5251 = 5251;

    public static final int Code5351 = 5351;

    public static final int Code5451 = 5451;

    public static final int Code5551 = 5551;

    public static final int Code5651 = 5651;

    public static final int Code5751 = 5751;

    public static final int Code5851 = 5851;

    public static final int Code5951 = 5951;

    /**
     * A second series ending in 51 runs from 2151 up to 4851. Some hundreds, such as 2351 and
     * 4051, have no entry, while 2752, 4552 and 4553 extend three of them.
     */
    public static final int Code2151 = 2151;

    public static final int Code2251 = 2251;

    public static final int Code2451 = 2451;

    public static final int Code2551 = 2551;

    public static final int Code2651 = 2651;

    public static final int Code2751 = 2751;
    public static final int Code2752 = 2752;

    public static final int Code2851 = 2851;

    public static final int Code2951 = 2951;

    public static final int Code3051 = 3051;

    public static final int Code3151 = 3151;

    public static final int Code3351 = 3351;

    public static final int Code3451 = 3451;

    public static final int Code3551 = 3551;

    public static final int Code3651 = 3651;

    public static final int Code3751 = 3751;

    public static final int Code3851 = 3851;

    public static final int Code3951 = 3951;

    public static final int Code4151 = 4151;

    public static final int Code4251 = 4251;

    public static final int Code4351 = 4351;

    public static final int Code4551 = 4551;
    public static final int Code4552 = 4552;
    public static final int Code4553 = 4553;

    public static final int Code4751 = 4751;

    public static final int Code4851 = 4851;

    public static final int Code104 = 104;

    public static final int Code105 = 105;

    /**
     * Seventeen consecutive codes, 1001 through 1017, one per line with blank lines between.
     */
    public static final int Code1001 = 1001;

    public static final int Code1002 = 1002;

    public static final int Code1003 = 1003;

    public static final int Code1004 = 1004;

    public static final int Code1005 = 1005;

    public static final int Code1006 = 1006;

    public static final int Code1007 = 1007;

    public static final int Code1008 = 1008;

    public static final int Code1009 = 1009;

    public static final int Code1010 = 1010;

    public static final int Code1011 = 1011;

    public static final int Code1012 = 1012;

    public static final int Code1013 = 1013;

    public static final int Code1014 = 1014;

    public static final int Code1015 = 1015;

    public static final int Code1016 = 1016;

    public static final int Code1017 = 1017;

    /**
     * 2101 to 2104 complete the 21xx run whose upper part, 2105 to 2111, opens the class.
     */
    public static final int Code2101 = 2101;

    public static final int Code2102 = 2102;

    public static final int Code2103 = 2103;

    public static final int Code2104 = 2104;
}
