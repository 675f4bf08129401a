/*
 * Builds a fixed table of 337 integer arrays, one per attrGroup field, that other code reads first
 * by field and then by position. The static block creates each array once, during class
 * initialization, and no code in this class reads or changes them after that. The arrays overlap
 * heavily: many values recur in several arrays, often at different positions, and some arrays are
 * prefixes, subsets or exact copies of others. So the index of a value is only meaningful within
 * the one array it was taken from.
 */
package com.qq.reader.pay;

/**
 * Declared final, so nothing can subclass it. Every member is static, so callers reach the arrays
 * through the class name, and an instance would carry no data of its own. Nothing here interprets
 * the numbers: they are stored and exposed as given, and any meaning belongs to whatever code
 * consumes them.
 */
public final class R$styleable {
    /**
     * Fields are declared in text order of their names, so attrGroup10 and attrGroup100 come
     * straight after attrGroup1, and attrGroup2 appears only after attrGroup199. The static block
     * assigns them in numeric order instead. Declaration order has no effect on behaviour, because
     * each value comes from the static block, so a new field can be declared on any line of this
     * list.
     */
    public static final int[] attrGroup1;
    /**
     * The final modifier pins which array object the field refers to, not the contents of that
     * array. Every reader of attrGroup10 receives the same object created in the static block, so
     * a write to one of its elements would be seen by all other readers.
     */
    public static final int[] attrGroup10;
    public static final int[] attrGroup100;
    public static final int[] attrGroup101;
    public static final int[] attrGroup102;
    public static final int[] attrGroup103;
    public static final int[] attrGroup104;
    public static final int[] attrGroup105;
    public static final int[] attrGroup106;
    public static final int[] attrGroup107;
    public static final int[] attrGroup108;
    public static final int[] attrGroup109;
    /**
     * Holds the same six values, in the same order, as attrGroup302. Each is still made by its own
     * new expression, so the two are distinct objects: attrGroup11 == attrGroup302 is false, while
     * Arrays.equals on them is true.
     */
    public static final int[] attrGroup11;
    public static final int[] attrGroup110;
    public static final int[] attrGroup111;
    public static final int[] attrGroup112;
    public static final int[] attrGroup113;
    public static final int[] attrGroup114;
    public static final int[] attrGroup115;
    public static final int[] attrGroup116;
    public static final int[] attrGroup117;
    public static final int[] attrGroup118;
    public static final int[] attrGroup119;
    public static final int[] attrGroup12;
    public static final int[] attrGroup120;
    public static final int[] attrGroup121;
    public static final int[] attrGroup122;
    public static final int[] attrGroup123;
    public static final int[] attrGroup124;
    public static final int[] attrGroup125;
    public static final int[] attrGroup126;
    public static final int[] attrGroup127;
    public static final int[] attrGroup128;
    public static final int[] attrGroup129;
    public static final int[] attrGroup13;
    public static final int[] attrGroup130;
    public static final int[] attrGroup131;
    public static final int[] attrGroup132;
    public static final int[] attrGroup133;
    public static final int[] attrGroup134;
    public static final int[] attrGroup135;
    public static final int[] attrGroup136;
    public static final int[] attrGroup137;
    public static final int[] attrGroup138;
    public static final int[] attrGroup139;
    public static final int[] attrGroup14;
    public static final int[] attrGroup140;
    public static final int[] attrGroup141;
    public static final int[] attrGroup142;
    public static final int[] attrGroup143;
    public static final int[] attrGroup144;
    public static final int[] attrGroup145;
    public static final int[] attrGroup146;
    public static final int[] attrGroup147;
    public static final int[] attrGroup148;
    public static final int[] attrGroup149;
    public static final int[] attrGroup15;
    public static final int[] attrGroup150;
    public static final int[] attrGroup151;
    public static final int[] attrGroup152;
    public static final int[] attrGroup153;
    public static final int[] attrGroup154;
    public static final int[] attrGroup155;
    public static final int[] attrGroup156;
    public static final int[] attrGroup157;
    public static final int[] attrGroup158;
    public static final int[] attrGroup159;
    public static final int[] attrGroup16;
    public static final int[] attrGroup160;
    public static final int[] attrGroup161;
    public static final int[] attrGroup162;
    public static final int[] attrGroup163;
    public static final int[] attrGroup164;
    public static final int[] attrGroup165;
    public static final int[] attrGroup166;
    public static final int[] attrGroup167;
    public static final int[] attrGroup168;
    public static final int[] attrGroup169;
    public static final int[] attrGroup17;
    public static final int[] attrGroup170;
    public static final int[] attrGroup171;
    public static final int[] attrGroup172;
    public static final int[] attrGroup173;
    public static final int[] attrGroup174;
    public static final int[] attrGroup175;
    public static final int[] attrGroup176;
    public static final int[] attrGroup177;
    public static final int[] attrGroup178;
    public static final int[] attrGroup179;
    public static final int[] attrGroup18;
    public static final int[] attrGroup180;
    public static final int[] attrGroup181;
    public static final int[] attrGroup182;
    public static final int[] attrGroup183;
    public static final int[] attrGroup184;
    public static final int[] attrGroup185;
    public static final int[] attrGroup186;
    public static final int[] attrGroup187;
    public static final int[] attrGroup188;
    public static final int[] attrGroup189;
    public static final int[] attrGroup19;
    public static final int[] attrGroup190;
    public static final int[] attrGroup191;
    public static final int[] attrGroup192;
    public static final int[] attrGroup193;
    public static final int[] attrGroup194;
    public static final int[] attrGroup195;
    public static final int[] attrGroup196;
    public static final int[] attrGroup197;
    public static final int[] attrGroup198;
    public static final int[] attrGroup199;
    /**
     * A one-element array, so index 0 is its only valid position. Its single value also opens
     * attrGroup166, attrGroup211 and attrGroup249, where it likewise sits at index 0.
     */
    public static final int[] attrGroup2;
    public static final int[] attrGroup20;
    public static final int[] attrGroup200;
    public static final int[] attrGroup201;
    public static final int[] attrGroup202;
    public static final int[] attrGroup203;
    public static final int[] attrGroup204;
    public static final int[] attrGroup205;
    public static final int[] attrGroup206;
    public static final int[] attrGroup207;
    public static final int[] attrGroup208;
    public static final int[] attrGroup209;
    public static final int[] attrGroup21;
    public static final int[] attrGroup210;
    public static final int[] attrGroup211;
    public static final int[] attrGroup212;
    public static final int[] attrGroup213;
    public static final int[] attrGroup214;
    public static final int[] attrGroup215;
    public static final int[] attrGroup216;
    public static final int[] attrGroup217;
    public static final int[] attrGroup218;
    public static final int[] attrGroup219;
    public static final int[] attrGroup22;
    public static final int[] attrGroup220;
    public static final int[] attrGroup221;
    public static final int[] attrGroup222;
    public static final int[] attrGroup223;
    public static final int[] attrGroup224;
    public static final int[] attrGroup225;
    public static final int[] attrGroup226;
    public static final int[] attrGroup227;
    public static final int[] attrGroup228;
    public static final int[] attrGroup229;
    public static final int[] attrGroup23;
    public static final int[] attrGroup230;
    public static final int[] attrGroup231;
    public static final int[] attrGroup232;
    public static final int[] attrGroup233;
    public static final int[] attrGroup234;
    public static final int[] attrGroup235;
    public static final int[] attrGroup236;
    public static final int[] attrGroup237;
    public static final int[] attrGroup238;
    public static final int[] attrGroup239;
    public static final int[] attrGroup24;
    public static final int[] attrGroup240;
    public static final int[] attrGroup241;
    public static final int[] attrGroup242;
    public static final int[] attrGroup243;
    public static final int[] attrGroup244;
    public static final int[] attrGroup245;
    public static final int[] attrGroup246;
    public static final int[] attrGroup247;
    public static final int[] attrGroup248;
    public static final int[] attrGroup249;
    public static final int[] attrGroup25;
    public static final int[] attrGroup250;
    public static final int[] attrGroup251;
    public static final int[] attrGroup252;
    public static final int[] attrGroup253;
    public static final int[] attrGroup254;
    public static final int[] attrGroup255;
    public static final int[] attrGroup256;
    public static final int[] attrGroup257;
    public static final int[] attrGroup258;
    public static final int[] attrGroup259;
    public static final int[] attrGroup26;
    public static final int[] attrGroup260;
    public static final int[] attrGroup261;
    public static final int[] attrGroup262;
    public static final int[] attrGroup263;
    public static final int[] attrGroup264;
    public static final int[] attrGroup265;
    public static final int[] attrGroup266;
    public static final int[] attrGroup267;
    public static final int[] attrGroup268;
    public static final int[] attrGroup269;
    public static final int[] attrGroup27;
    public static final int[] attrGroup270;
    public static final int[] attrGroup271;
    public static final int[] attrGroup272;
    public static final int[] attrGroup273;
    public static final int[] attrGroup274;
    public static final int[] attrGroup275;
    public static final int[] attrGroup276;
    public static final int[] attrGroup277;
    public static final int[] attrGroup278;
    public static final int[] attrGroup279;
    public static final int[] attrGroup28;
    public static final int[] attrGroup280;
    public static final int[] attrGroup281;
    public static final int[] attrGroup282;
    public static final int[] attrGroup283;
    public static final int[] attrGroup284;
    public static final int[] attrGroup285;
    public static final int[] attrGroup286;
    public static final int[] attrGroup287;
    public static final int[] attrGroup288;
    public static final int[] attrGroup289;
    public static final int[] attrGroup29;
    public static final int[] attrGroup290;
    public static final int[] attrGroup291;
    public static final int[] attrGroup292;
    public static final int[] attrGroup293;
    public static final int[] attrGroup294;
    public static final int[] attrGroup295;
    public static final int[] attrGroup296;
    public static final int[] attrGroup297;
    public static final int[] attrGroup298;
    public static final int[] attrGroup299;
    public static final int[] attrGroup3;
    public static final int[] attrGroup30;
    public static final int[] attrGroup300;
    public static final int[] attrGroup301;
    public static final int[] attrGroup302;
    public static final int[] attrGroup303;
    public static final int[] attrGroup304;
    public static final int[] attrGroup305;
    public static final int[] attrGroup306;
    public static final int[] attrGroup307;
    public static final int[] attrGroup308;
    public static final int[] attrGroup309;
    public static final int[] attrGroup31;
    public static final int[] attrGroup310;
    public static final int[] attrGroup311;
    public static final int[] attrGroup312;
    public static final int[] attrGroup313;
    public static final int[] attrGroup314;
    public static final int[] attrGroup315;
    public static final int[] attrGroup316;
    public static final int[] attrGroup317;
    public static final int[] attrGroup318;
    public static final int[] attrGroup319;
    public static final int[] attrGroup32;
    public static final int[] attrGroup320;
    public static final int[] attrGroup321;
    public static final int[] attrGroup322;
    public static final int[] attrGroup323;
    public static final int[] attrGroup324;
    public static final int[] attrGroup325;
    public static final int[] attrGroup326;
    public static final int[] attrGroup327;
    public static final int[] attrGroup328;
    public static final int[] attrGroup329;
    public static final int[] attrGroup33;
    public static final int[] attrGroup330;
    public static final int[] attrGroup331;
    public static final int[] attrGroup332;
    public static final int[] attrGroup333;
    public static final int[] attrGroup334;
    public static final int[] attrGroup335;
    public static final int[] attrGroup336;
    public static final int[] attrGroup337;
    public static final int[] attrGroup34;
    public static final int[] attrGroup35;
    public static final int[] attrGroup36;
    public static final int[] attrGroup37;
    public static final int[] attrGroup38;
    public static final int[] attrGroup39;
    /**
     * One of eight arrays built with length zero, together with attrGroup17, attrGroup60,
     * attrGroup105, attrGroup202, attrGroup203, attrGroup204 and attrGroup319. A loop over any of
     * them runs zero times, and reading index 0 throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] attrGroup4;
    public static final int[] attrGroup40;
    public static final int[] attrGroup41;
    public static final int[] attrGroup42;
    public static final int[] attrGroup43;
    public static final int[] attrGroup44;
    public static final int[] attrGroup45;
    public static final int[] attrGroup46;
    public static final int[] attrGroup47;
    public static final int[] attrGroup48;
    public static final int[] attrGroup49;
    public static final int[] attrGroup5;
    public static final int[] attrGroup50;
    public static final int[] attrGroup51;
    public static final int[] attrGroup52;
    public static final int[] attrGroup53;
    public static final int[] attrGroup54;
    public static final int[] attrGroup55;
    public static final int[] attrGroup56;
    public static final int[] attrGroup57;
    public static final int[] attrGroup58;
    public static final int[] attrGroup59;
    public static final int[] attrGroup6;
    public static final int[] attrGroup60;
    public static final int[] attrGroup61;
    public static final int[] attrGroup62;
    public static final int[] attrGroup63;
    public static final int[] attrGroup64;
    public static final int[] attrGroup65;
    public static final int[] attrGroup66;
    public static final int[] attrGroup67;
    public static final int[] attrGroup68;
    public static final int[] attrGroup69;
    public static final int[] attrGroup7;
    public static final int[] attrGroup70;
    public static final int[] attrGroup71;
    public static final int[] attrGroup72;
    public static final int[] attrGroup73;
    public static final int[] attrGroup74;
    public static final int[] attrGroup75;
    public static final int[] attrGroup76;
    public static final int[] attrGroup77;
    public static final int[] attrGroup78;
    public static final int[] attrGroup79;
    public static final int[] attrGroup8;
    public static final int[] attrGroup80;
    public static final int[] attrGroup81;
    public static final int[] attrGroup82;
    public static final int[] attrGroup83;
    public static final int[] attrGroup84;
    public static final int[] attrGroup85;
    public static final int[] attrGroup86;
    public static final int[] attrGroup87;
    public static final int[] attrGroup88;
    public static final int[] attrGroup89;
    public static final int[] attrGroup9;
    public static final int[] attrGroup90;
    public static final int[] attrGroup91;
    public static final int[] attrGroup92;
    public static final int[] attrGroup93;
    public static final int[] attrGroup94;
    public static final int[] attrGroup95;
    public static final int[] attrGroup96;
    public static final int[] attrGroup97;
    public static final int[] attrGroup98;
    /**
     * Declared last because attrGroup99 sorts after every other name as text. Its value is still
     * assigned in numeric sequence in the static block, between attrGroup98 and attrGroup100.
     */
    public static final int[] attrGroup99;

    static {
        // Runs once, when the class is initialized. The language triggers that on first access to
        // any of these fields, since an int[] field is never a compile-time constant. Class
        // initialization is synchronized by the JVM, so other threads see the fields only after
        // the whole block has finished. Each static final field must be assigned exactly once
        // here: a new field without a line in this block, or a second assignment to an existing
        // one, fails compilation. attrGroup1 holds 29 values, at indexes 0 to 28.
        attrGroup1 = new int[]{2130968717, 2130968725, 2130968726, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969834, 2130969875, 2130969876, 2130969939, 2130970111, 2130970120, 2130970126, 2130970127, 2130970133, 2130970169, 2130970238, 2130970386, 2130970556, 2130970668, 2130970695, 2130970696, 2130971003, 2130971009, 2130971207, 2130971223};
        attrGroup2 = new int[]{16842931};
        // Its only value, 16843071, is also index 0 of attrGroup47, attrGroup126 and attrGroup170,
        // and each of those three has 16843072 at index 1.
        attrGroup3 = new int[]{16843071};
        // Built as a real array of length 0 rather than left null, so a caller can read its
        // length, which is 0, or iterate over it without first testing for null.
        attrGroup4 = new int[0];
        // Five of these six values also occur in attrGroup1, but at other positions: 2130971223 is
        // index 5 here and index 28 in attrGroup1. 2130968951, at index 2, occurs here and not in
        // attrGroup1.
        attrGroup5 = new int[]{2130968717, 2130968725, 2130968951, 2130970111, 2130971009, 2130971223};
        attrGroup6 = new int[]{2130969989, 2130970176};
        attrGroup7 = new int[]{2130968629, 2130968631};
        attrGroup8 = new int[]{2130968647};
        attrGroup9 = new int[]{2130970390};
        // attrGroup32, assigned further down, is this same list with 2130970272 inserted at index
        // 3. Every value from 2130970366 onward therefore sits one position later there:
        // 2130970366 is index 3 here and index 4 in attrGroup32. Code indexing one of these two
        // arrays cannot reuse positions taken from the other.
        attrGroup10 = new int[]{16842994, 2130968820, 2130968823, 2130970366, 2130970367, 2130970552, 2130970864, 2130970872};
        attrGroup11 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        // 16843161 is index 1 here but index 0 in attrGroup13 and attrGroup303. A value's position
        // depends on what precedes it in each particular array.
        attrGroup12 = new int[]{16842960, 16843161};
        attrGroup13 = new int[]{16843161, 16843849, 16843850, 16843851};
        // 2130969939 sits at index 3 here, after three much smaller values. It is at index 12 in
        // attrGroup1, index 2 in attrGroup28 and index 0 in attrGroup175, where it is the only
        // value, so a position found for it in one array says nothing about another.
        attrGroup14 = new int[]{16842964, 16843919, 16844096, 2130969939, 2130969991, 2130970351, 2130970352, 2130970353, 2130970988};
        attrGroup15 = new int[]{2130970976, 2130970977, 2130970982, 2130970983};
        attrGroup16 = new int[]{2130970343, 2130970344, 2130970345};
        attrGroup17 = new int[0];
        attrGroup18 = new int[]{16843033, 2130970903, 2130971203, 2130971205};
        attrGroup19 = new int[]{16843074, 2130971197, 2130971198, 2130971199};
        // All seven values are small ones between 16842804 and 16843667. attrGroup21 on the next
        // line starts with the same 16842804 but continues only with values above two billion.
        attrGroup20 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        // The four values 2130970064, 2130970073, 2130971095 and 2130971156 also close
        // attrGroup312, where they fill its last four positions in this same order. Here
        // 2130970269 and 2130970355 sit between the second and third of them.
        attrGroup21 = new int[]{16842804, 2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130969912, 2130969914, 2130969915, 2130969917, 2130969919, 2130969920, 2130969921, 2130969922, 2130969943, 2130970025, 2130970064, 2130970073, 2130970269, 2130970355, 2130971095, 2130971156};
        // The run from 2130968590 to 2130968623 skips 2130968602 and 2130968604, which occur
        // elsewhere instead: 2130968602 at index 0 of attrGroup181, and 2130968604 in
        // attrGroup235. A run of near-consecutive values in one of these arrays does not mean
        // every value in that range is present.
        attrGroup22 = new int[]{16842839, 16842926, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968603, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968615, 2130968616, 2130968617, 2130968618, 2130968619, 2130968620, 2130968621, 2130968622, 2130968623, 2130968630, 2130968635, 2130968636, 2130968637, 2130968638, 2130968706, 2130968777, 2130968809, 2130968811, 2130968812, 2130968813, 2130968815, 2130968824, 2130968825, 2130968873, 2130968892, 2130968970, 2130968973, 2130968986, 2130968992, 2130968993, 2130968994, 2130969005, 2130969065, 2130969067, 2130969105, 2130969160, 2130969863, 2130969868, 2130969869, 2130969881, 2130969889, 2130969927, 2130969928, 2130969934, 2130969935, 2130969937, 2130970126, 2130970160, 2130970361, 2130970362, 2130970363, 2130970364, 2130970368, 2130970369, 2130970370, 2130970371, 2130970372, 2130970373, 2130970374, 2130970375, 2130970376, 2130970637, 2130970641, 2130970642, 2130970667, 2130970669, 2130970739, 2130970742, 2130970743, 2130970744, 2130970814, 2130970820, 2130970823, 2130970824, 2130970890, 2130970892, 2130971056, 2130971120, 2130971122, 2130971123, 2130971124, 2130971126, 2130971127, 2130971128, 2130971129, 2130971143, 2130971144, 2130971230, 2130971231, 2130971233, 2130971234, 2130971301, 2130971328, 2130971329, 2130971330, 2130971332, 2130971333, 2130971334, 2130971335, 2130971336, 2130971337, 2130971338};
        attrGroup23 = new int[]{2130968701, 2130968702};
        attrGroup24 = new int[]{16843534, 2130970823};
        // Because 2130968734 is absent, no single offset maps index to value. From index 2 to 6
        // the value is 2130968727 plus the index. From 7 to 17 it is 2130968728 plus the index, so
        // index 10 holds 2130968738 and the last index, 17, holds 2130968745.
        attrGroup25 = new int[]{2130968703, 2130968718, 2130968729, 2130968730, 2130968731, 2130968732, 2130968733, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968745, 2130970129, 2130970130, 2130970268, 2130970464, 2130970472, 2130970568, 2130970579, 2130971297, 2130971298};
        attrGroup26 = new int[]{16843065, 2130970116, 2130970170, 2130970175, 2130970490, 2130970853, 2130970855, 2130971249, 2130971252, 2130971259};
        attrGroup27 = new int[]{2130970224, 2130970225, 2130971089};
        // Indexes 3 to 9 hold the seven consecutive values 2130970009 to 2130970015, after
        // 2130968632, 2130968727 and 2130969939 at indexes 0 to 2. So index 6 holds 2130970012.
        attrGroup28 = new int[]{2130968632, 2130968727, 2130969939, 2130970009, 2130970010, 2130970011, 2130970012, 2130970013, 2130970014, 2130970015, 2130970121, 2130970483, 2130970555, 2130970622, 2130970624, 2130970625, 2130970768};
        attrGroup29 = new int[]{16843072, 2130969128, 2130970232, 2130970838, 2130970846};
        // Shares its first five values, at the same positions, with attrGroup292: 16843039,
        // 16843040, 16843840, 2130968727 and 2130968757. From index 5 the two differ, with
        // 2130968758 here and 2130969162 there.
        attrGroup30 = new int[]{16843039, 16843040, 16843840, 2130968727, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968763, 2130968764, 2130968765, 2130968766, 2130970088, 2130970409, 2130970410, 2130970411, 2130970622, 2130970624, 2130970625, 2130970630, 2130970838, 2130970846, 2130970852};
        attrGroup31 = new int[]{2130968643};
        attrGroup32 = new int[]{16842994, 2130968820, 2130968823, 2130970272, 2130970366, 2130970367, 2130970552, 2130970864, 2130970872};
        attrGroup33 = new int[]{16842927, 2130969145, 2130969146, 2130969830, 2130970102, 2130970194, 2130970201, 2130970205, 2130970213, 2130970223, 2130971331};
        attrGroup34 = new int[]{2130968937};
        attrGroup35 = new int[]{2130968938, 2130970466, 2130970479};
        attrGroup36 = new int[]{2130968685, 2130968686, 2130968688, 2130969163, 2130969164};
        attrGroup37 = new int[]{2130969185, 2130969189, 2130969458, 2130969473, 2130969503, 2130969522};
        attrGroup38 = new int[]{2130968696, 2130968698, 2130968699, 2130970133, 2130970136, 2130970229, 2130971014, 2130971207, 2130971327};
        attrGroup39 = new int[]{2130969398, 2130969450, 2130969609, 2130970637, 2130970638, 2130970639, 2130970640};
        attrGroup40 = new int[]{16842904, 2130968650, 2130968652, 2130968804, 2130968922, 2130968952, 2130969545, 2130969862, 2130969873, 2130969913, 2130969916, 2130969990, 2130970203, 2130970220, 2130970384, 2130970560, 2130970686, 2130970687, 2130970801, 2130970992, 2130970993};
        attrGroup41 = new int[]{2130968810, 2130968814, 2130970079, 2130971295};
        attrGroup42 = new int[]{2130969459, 2130970128, 2130971296};
        attrGroup43 = new int[]{2130968805, 2130968806, 2130968807, 2130968808};
        attrGroup44 = new int[]{2130969973, 2130970862, 2130971204};
        attrGroup45 = new int[]{2130970188};
        attrGroup46 = new int[]{2130969221, 2130969223, 2130970365};
        // attrGroup126 is exactly the first 13 values of this array, so positions 0 to 12 hold the
        // same value in both. Positions 13 and 14, holding 2130969220 and 2130969224, exist only
        // here, which makes length 15 here against 13 there.
        attrGroup47 = new int[]{16843071, 16843072, 2130968840, 2130968843, 2130968848, 2130968850, 2130968851, 2130968852, 2130969147, 2130969148, 2130969150, 2130969151, 2130969153, 2130969220, 2130969224};
        attrGroup48 = new int[]{2130969183, 2130969204, 2130969231};
        attrGroup49 = new int[]{2130969229};
        attrGroup50 = new int[]{2130969854};
        attrGroup51 = new int[]{16842804, 16842901, 16842923, 16843014, 16843039, 16843071, 16843072, 16843087, 16843237, 2130968869, 2130968874, 2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968890, 2130968891, 2130968898, 2130968900, 2130968901, 2130968903, 2130968904, 2130968906, 2130968907, 2130968908, 2130968910, 2130968917, 2130968943, 2130968945, 2130968946, 2130968947, 2130968949, 2130968950, 2130969874, 2130970588, 2130971145, 2130971163, 2130971277, 2130971278, 2130971279, 2130971280, 2130971281, 2130971282};
        // attrGroup131 keeps seven of these ten values in the same relative order and drops
        // 2130968957, 2130970199 and 2130970200. As a result 2130970827 moves from index 7 here to
        // index 4 there.
        attrGroup52 = new int[]{2130968876, 2130968913, 2130968914, 2130968915, 2130968957, 2130970199, 2130970200, 2130970827, 2130970873, 2130970875};
        attrGroup53 = new int[]{2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969245, 2130969246};
        attrGroup54 = new int[]{2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969255, 2130969257, 2130969258, 2130969259};
        attrGroup55 = new int[]{2130969262, 2130969388};
        attrGroup56 = new int[]{2130969965, 2130970503, 2130970972, 2130971005};
        attrGroup57 = new int[]{2130970148};
        attrGroup58 = new int[]{2130969186, 2130969464, 2130969474, 2130969475, 2130969476, 2130969478, 2130969521, 2130969613, 2130969614, 2130969716, 2130970385};
        attrGroup59 = new int[]{2130968654, 2130968666, 2130969129, 2130971006, 2130971219};
        attrGroup60 = new int[0];
        attrGroup61 = new int[]{2130969176, 2130969187, 2130969479, 2130969489};
        attrGroup62 = new int[]{2130969511};
        attrGroup63 = new int[]{2130969878, 2130969879, 2130969886, 2130969887, 2130970101};
        attrGroup64 = new int[]{2130969905, 2130969906, 2130970103};
        attrGroup65 = new int[]{16842906, 16843088, 2130968959, 2130968960, 2130969170, 2130969188, 2130969362, 2130969365, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969380, 2130969391, 2130969407, 2130969408, 2130969626, 2130969627, 2130970738, 2130970753};
        // Holds four of the five values of attrGroup59, all except 2130969129, and adds six
        // others. 2130971006 is index 3 in attrGroup59 but index 8 here, and 2130971219 is last in
        // both arrays.
        attrGroup66 = new int[]{16843033, 2130968625, 2130968651, 2130968653, 2130968654, 2130968661, 2130968666, 2130969949, 2130971006, 2130971219};
        attrGroup67 = new int[]{16842994, 2130968687, 2130968782, 2130969392, 2130969393, 2130969395, 2130969396, 2130969397, 2130969987};
        attrGroup68 = new int[]{2130970026};
        attrGroup69 = new int[]{2130969359, 2130969367, 2130969383, 2130969401, 2130969409, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969456, 2130969457, 2130969487, 2130969615, 2130969616};
        attrGroup70 = new int[]{2130969419, 2130969420, 2130969422};
        attrGroup71 = new int[]{2130970137, 2130970138, 2130970139, 2130970140, 2130970141};
        attrGroup72 = new int[]{2130969423, 2130969424, 2130969426};
        attrGroup73 = new int[]{2130969430, 2130969435, 2130970365};
        attrGroup74 = new int[]{2130969358, 2130969455};
        attrGroup75 = new int[]{2130969371, 2130969385, 2130969386, 2130969387, 2130969406, 2130969429, 2130969431, 2130969436, 2130969506, 2130969732};
        attrGroup76 = new int[]{2130968804, 2130969437, 2130969438, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969628, 2130969722, 2130969723, 2130969725, 2130969873};
        attrGroup77 = new int[]{2130969573, 2130969586};
        attrGroup78 = new int[]{2130969484, 2130969485};
        attrGroup79 = new int[]{2130969548, 2130969549, 2130969550};
        attrGroup80 = new int[]{2130968718, 2130970186, 2130970187, 2130970700, 2130970701, 2130970702};
        attrGroup81 = new int[]{2130969361, 2130969462, 2130969483, 2130969513, 2130969619, 2130969807, 2130969808, 2130969809, 2130969811, 2130970382};
        attrGroup82 = new int[]{2130969802, 2130969803, 2130971164};
        attrGroup83 = new int[]{2130969465, 2130969466, 2130969467, 2130969471, 2130969472};
        attrGroup84 = new int[]{2130969386, 2130969431, 2130969432, 2130969436, 2130969451};
        attrGroup85 = new int[]{2130969474, 2130969476, 2130969478};
        attrGroup86 = new int[]{2130969480, 2130969482};
        attrGroup87 = new int[]{2130970806, 2130970807};
        attrGroup88 = new int[]{16842788, 16842930, 16843256, 2130970096, 2130970477};
        attrGroup89 = new int[]{2130969195, 2130969196, 2130969390, 2130969453, 2130969491, 2130969492, 2130969493, 2130969494, 2130969495, 2130969496, 2130969497, 2130969658, 2130969733, 2130970558};
        attrGroup90 = new int[]{2130969234, 2130969505};
        attrGroup91 = new int[]{2130969890, 2130969891, 2130969892, 2130969893, 2130969894, 2130969895, 2130969896, 2130969897, 2130969898, 2130971247};
        // Holds the same ten values as attrGroup91 on the line above, but the two lines are
        // independent. Editing one leaves the other unchanged, so a change meant for both has to
        // be made on both lines.
        attrGroup92 = new int[]{2130969890, 2130969891, 2130969892, 2130969893, 2130969894, 2130969895, 2130969896, 2130969897, 2130969898, 2130971247};
        attrGroup93 = new int[]{2130971341};
        attrGroup94 = new int[]{2130970474};
        attrGroup95 = new int[]{2130968697, 2130969181, 2130969182, 2130969190, 2130969260, 2130969364, 2130969366, 2130969389, 2130969427, 2130969428, 2130969449, 2130969501, 2130969602, 2130969608, 2130969629, 2130969630, 2130969798, 2130969799, 2130969801, 2130969966, 2130969967, 2130970100, 2130970142, 2130970195, 2130970206, 2130970221, 2130970681, 2130971221};
        attrGroup96 = new int[]{2130969800, 2130970149, 2130970150, 2130970151, 2130970152, 2130970204, 2130970219, 2130971165, 2130971166, 2130971225, 2130971226, 2130971241};
        attrGroup97 = new int[]{2130970750, 2130970751, 2130970752};
        // attrGroup79's three values, preceded by 2130969520, so each of them sits one index later
        // here. For example, 2130969549 is index 1 in attrGroup79 and index 2 in this array.
        attrGroup98 = new int[]{2130969520, 2130969548, 2130969549, 2130969550};
        attrGroup99 = new int[]{2130968648, 2130968649, 2130969414, 2130969416};
        attrGroup100 = new int[]{2130971020, 2130971021, 2130971026, 2130971027, 2130971036};
        attrGroup101 = new int[]{2130969191, 2130969399, 2130969400, 2130969544, 2130969763, 2130970207, 2130970877};
        attrGroup102 = new int[]{2130969546};
        attrGroup103 = new int[]{2130969552, 2130969553, 2130970085, 2130970086, 2130970183, 2130970184, 2130970567, 2130970810};
        // Contains all eight values of attrGroup103 in the same order, with eight further values
        // placed between them. 2130969552 is index 0 in attrGroup103 and index 2 here, and
        // 2130970810 is last in both.
        attrGroup104 = new int[]{16842927, 2130968817, 2130969552, 2130969553, 2130969555, 2130969556, 2130969559, 2130970085, 2130970086, 2130970182, 2130970183, 2130970184, 2130970566, 2130970567, 2130970809, 2130970810};
        attrGroup105 = new int[0];
        // The run from 2130969563 to 2130969601 skips four values: 2130969573, 2130969578,
        // 2130969586 and 2130969594. The first and third of these make up attrGroup77 exactly, so
        // that array and this one share no value.
        attrGroup106 = new int[]{2130969563, 2130969564, 2130969565, 2130969566, 2130969567, 2130969568, 2130969569, 2130969570, 2130969571, 2130969572, 2130969574, 2130969575, 2130969576, 2130969577, 2130969579, 2130969580, 2130969581, 2130969582, 2130969583, 2130969584, 2130969585, 2130969587, 2130969588, 2130969589, 2130969590, 2130969591, 2130969592, 2130969593, 2130969595, 2130969596, 2130969597, 2130969598, 2130969599, 2130969600, 2130969601};
        attrGroup107 = new int[]{2130969216, 2130969217, 2130969218, 2130969219, 2130969226, 2130969227, 2130969271, 2130969402, 2130969403, 2130969404, 2130969405, 2130969603, 2130969604, 2130969605, 2130969606, 2130969626, 2130969627};
        attrGroup108 = new int[]{2130969804, 2130969805};
        attrGroup109 = new int[]{2130968724, 2130969871, 2130970228, 2130970878, 2130971243};
        attrGroup110 = new int[]{2130969617, 2130969851, 2130970214, 2130970880};
        attrGroup111 = new int[]{2130969360, 2130969486, 2130969490, 2130969764};
        attrGroup112 = new int[]{2130968746, 2130968747, 2130968749, 2130968924, 2130970178, 2130970179, 2130970180, 2130970181, 2130970383, 2130970612, 2130970613, 2130970614, 2130970615, 2130970616, 2130970617, 2130971172, 2130971173, 2130971174, 2130971175, 2130971176};
        attrGroup113 = new int[]{2130970104};
        attrGroup114 = new int[]{16842754, 16842994, 16843087};
        // Index i holds 2130969635 plus i up to index 16, which holds 2130969651. 2130969652 is
        // missing, so indexes 17 to 21 hold 2130969636 plus i. After 2130969658 is also skipped,
        // index 22 holds 2130969659 and the last index, 32, holds 2130969669.
        attrGroup115 = new int[]{2130969635, 2130969636, 2130969637, 2130969638, 2130969639, 2130969640, 2130969641, 2130969642, 2130969643, 2130969644, 2130969645, 2130969646, 2130969647, 2130969648, 2130969649, 2130969650, 2130969651, 2130969653, 2130969654, 2130969655, 2130969656, 2130969657, 2130969659, 2130969660, 2130969661, 2130969662, 2130969663, 2130969664, 2130969665, 2130969666, 2130969667, 2130969668, 2130969669};
        // Apart from its first value, 2130969272, this covers 2130969670 to 2130969679 except
        // 2130969674 and 2130969675. Those two gaps are exactly the two values of attrGroup117 on
        // the next line.
        attrGroup116 = new int[]{2130969272, 2130969670, 2130969671, 2130969672, 2130969673, 2130969676, 2130969677, 2130969678, 2130969679};
        attrGroup117 = new int[]{2130969674, 2130969675};
        attrGroup118 = new int[]{2130969369, 2130969370, 2130969680, 2130969681, 2130969682, 2130969683, 2130969684};
        // 16843288 is index 0 here and index 1 in attrGroup120 on the next line, because
        // attrGroup120 puts the smaller 16842804 first.
        attrGroup119 = new int[]{16843288, 2130970357};
        attrGroup120 = new int[]{16842804, 16843288};
        attrGroup121 = new int[]{2130969384, 2130969452, 2130970197, 2130970198, 2130970974, 2130971339, 2130971340};
        attrGroup122 = new int[]{2130969734, 2130969735, 2130969736, 2130969737, 2130969738, 2130969739, 2130969740, 2130969741, 2130969742, 2130969743, 2130969744, 2130969745, 2130969746, 2130969750, 2130969751, 2130969752, 2130969753, 2130969754, 2130969756, 2130969757, 2130969758, 2130969759};
        attrGroup123 = new int[]{16842927, 2130970494, 2130971017, 2130971018, 2130971019, 2130971022, 2130971023, 2130971024, 2130971025, 2130971028, 2130971029, 2130971030, 2130971031, 2130971032, 2130971033, 2130971035, 2130971037, 2130971038, 2130971039, 2130971040, 2130971041, 2130971042, 2130971043, 2130971044, 2130971045, 2130971046, 2130971047, 2130971048, 2130971208, 2130971224};
        // Thirty values. Indexes 0 to 24 hold 2130969767 plus the index, up to 2130969791.
        // 2130969792 is skipped, so index 25 holds 2130969793 and index 29 holds 2130969797.
        attrGroup124 = new int[]{2130969767, 2130969768, 2130969769, 2130969770, 2130969771, 2130969772, 2130969773, 2130969774, 2130969775, 2130969776, 2130969777, 2130969778, 2130969779, 2130969780, 2130969781, 2130969782, 2130969783, 2130969784, 2130969785, 2130969786, 2130969787, 2130969788, 2130969789, 2130969790, 2130969791, 2130969793, 2130969794, 2130969795, 2130969796, 2130969797};
        attrGroup125 = new int[]{2130970737, 2130970850};
        attrGroup126 = new int[]{16843071, 16843072, 2130968840, 2130968843, 2130968848, 2130968850, 2130968851, 2130968852, 2130969147, 2130969148, 2130969150, 2130969151, 2130969153};
        attrGroup127 = new int[]{2130968854, 2130968855, 2130968856, 2130968857, 2130968858, 2130968859, 2130968860, 2130968861, 2130968862, 2130968863, 2130968864};
        // attrGroup308 and attrGroup309 contain all six of these values and insert 16843627 and
        // 16843628 after the first three. So 2130969872 is index 3 here and index 5 in those two
        // arrays.
        attrGroup128 = new int[]{16843247, 16843248, 16843249, 2130969872, 2130971015, 2130971016};
        attrGroup129 = new int[]{16843016, 2130968870, 2130968871, 2130968872};
        attrGroup130 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968882, 2130968883, 2130968887, 2130968888, 2130968899, 2130968900, 2130968901, 2130968903, 2130968905, 2130968907, 2130968909, 2130968910, 2130968911, 2130968912, 2130968917, 2130968918, 2130968919, 2130968921, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130968950, 2130969972, 2130970118, 2130970134, 2130970145, 2130970776, 2130970838, 2130970846, 2130970859, 2130971145, 2130971163};
        attrGroup131 = new int[]{2130968876, 2130968913, 2130968914, 2130968915, 2130970827, 2130970873, 2130970875};
        // The two values here are also the first two of attrGroup133, at the same indexes.
        // attrGroup133 adds 2130970740 and 2130970849 at indexes 2 and 3.
        attrGroup132 = new int[]{2130968772, 2130968773};
        attrGroup133 = new int[]{2130968772, 2130968773, 2130970740, 2130970849};
        attrGroup134 = new int[]{2130968865, 2130969821, 2130970475, 2130970693, 2130970694, 2130970697};
        attrGroup135 = new int[]{2130970171, 2130970173, 2130970174};
        attrGroup136 = new int[]{2130968939, 2130968942};
        attrGroup137 = new int[]{2130968940, 2130970441, 2130970828};
        attrGroup138 = new int[]{2130968961, 2130968962, 2130968963, 2130969154, 2130969993, 2130969994, 2130969995, 2130969996, 2130969997, 2130969998, 2130969999, 2130970000, 2130970008, 2130970077, 2130970471, 2130970803, 2130970805, 2130970989, 2130971207, 2130971210, 2130971211, 2130971218, 2130971222, 2130971228};
        attrGroup139 = new int[]{2130970279, 2130970280};
        attrGroup140 = new int[]{2130968971, 2130968974, 2130969013, 2130969025, 2130969026};
        attrGroup141 = new int[]{2130968754, 2130968832, 2130968833, 2130968834, 2130969842, 2130969843, 2130969969, 2130970106, 2130970109, 2130970110, 2130970189, 2130970465, 2130970488, 2130970891, 2130971342, 2130971343};
        attrGroup142 = new int[]{2130970577};
        attrGroup143 = new int[]{2130969000, 2130969002, 2130969003, 2130969004, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969110, 2130969117};
        attrGroup144 = new int[]{2130968995, 2130968997, 2130969111, 2130969116};
        attrGroup145 = new int[]{2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021};
        attrGroup146 = new int[]{2130968975, 2130968988, 2130968989, 2130969010, 2130969064, 2130969118, 2130969119};
        attrGroup147 = new int[]{2130969120, 2130969121, 2130969122, 2130969123};
        attrGroup148 = new int[]{2130968583, 2130968584, 2130968954, 2130969819, 2130969884, 2130969908, 2130969986, 2130970258, 2130970259, 2130970578};
        attrGroup149 = new int[]{2130968996, 2130969073, 2130969124, 2130969125, 2130969126};
        attrGroup150 = new int[]{2130969036};
        attrGroup151 = new int[]{2130968935, 2130969037, 2130969038, 2130969968, 2130970190, 2130970191, 2130970192, 2130970193, 2130970196, 2130970573, 2130970580, 2130970825, 2130970826, 2130970973};
        attrGroup152 = new int[]{2130968785, 2130970061, 2130970062, 2130970633, 2130970634, 2130970635, 2130970636, 2130971159};
        attrGroup153 = new int[]{2130968976, 2130969011, 2130969012};
        attrGroup154 = new int[]{2130968634, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968753, 2130970105, 2130970486, 2130970550, 2130970565, 2130970808, 2130971090};
        attrGroup155 = new int[]{16843395, 2130969007, 2130969008};
        attrGroup156 = new int[]{16843173, 16843551, 16844359, 2130968644, 2130970264};
        // Nine consecutive values, so index i holds 2130969085 plus i, and the last index, 8,
        // holds 2130969093.
        attrGroup157 = new int[]{2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093};
        attrGroup158 = new int[]{16843015, 2130968816, 2130968830, 2130968831};
        // attrGroup163 matches this array up to 2130969134 at index 33, then omits 2130969135. So
        // 2130969911 is index 35 here and index 34 there. attrGroup163 also adds 2130970547, which
        // this array lacks, and leaves out several others.
        attrGroup159 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968673, 2130968676, 2130968750, 2130968751, 2130968752, 2130968867, 2130969134, 2130969135, 2130969911, 2130970042, 2130970043, 2130970044, 2130970045, 2130970046, 2130970047, 2130970048, 2130970049, 2130970050, 2130970051, 2130970052, 2130970053, 2130970054, 2130970056, 2130970057, 2130970058, 2130970059, 2130970060, 2130970097, 2130970281, 2130970282, 2130970283, 2130970284, 2130970285, 2130970286, 2130970287, 2130970288, 2130970289, 2130970290, 2130970291, 2130970292, 2130970293, 2130970294, 2130970295, 2130970296, 2130970297, 2130970298, 2130970299, 2130970300, 2130970301, 2130970302, 2130970303, 2130970304, 2130970305, 2130970306, 2130970307, 2130970308, 2130970309, 2130970310, 2130970311, 2130970312, 2130970313, 2130970314, 2130970315, 2130970316, 2130970317, 2130970318, 2130970319, 2130970320, 2130970321, 2130970322, 2130970323, 2130970324, 2130970325, 2130970326, 2130970328, 2130970329, 2130970330, 2130970331, 2130970332, 2130970333, 2130970334, 2130970335, 2130970336, 2130970340, 2130970348, 2130970545, 2130970546, 2130970648, 2130970658, 2130970665, 2130970732, 2130970733, 2130970734, 2130971262, 2130971266, 2130971268, 2130971308};
        attrGroup160 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968750, 2130968751, 2130968752, 2130968867, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931, 2130969131, 2130969134, 2130969135, 2130970042, 2130970043, 2130970044, 2130970045, 2130970046, 2130970047, 2130970048, 2130970049, 2130970050, 2130970051, 2130970052, 2130970053, 2130970054, 2130970056, 2130970057, 2130970058, 2130970059, 2130970060, 2130970097, 2130970273, 2130970281, 2130970282, 2130970283, 2130970284, 2130970285, 2130970286, 2130970287, 2130970288, 2130970289, 2130970290, 2130970291, 2130970292, 2130970293, 2130970294, 2130970295, 2130970296, 2130970297, 2130970298, 2130970299, 2130970300, 2130970301, 2130970302, 2130970303, 2130970304, 2130970305, 2130970306, 2130970307, 2130970308, 2130970309, 2130970310, 2130970311, 2130970312, 2130970313, 2130970314, 2130970315, 2130970316, 2130970317, 2130970318, 2130970319, 2130970320, 2130970321, 2130970322, 2130970323, 2130970324, 2130970325, 2130970326, 2130970328, 2130970329, 2130970330, 2130970331, 2130970332, 2130970333, 2130970334, 2130970335, 2130970336, 2130970340, 2130970341, 2130970348};
        attrGroup161 = new int[]{2130970745, 2130970746, 2130970747, 2130970748};
        attrGroup162 = new int[]{2130969137, 2130970663};
        attrGroup163 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968673, 2130968676, 2130968750, 2130968751, 2130968752, 2130968867, 2130969134, 2130969911, 2130970042, 2130970043, 2130970044, 2130970045, 2130970046, 2130970047, 2130970048, 2130970049, 2130970050, 2130970051, 2130970052, 2130970053, 2130970054, 2130970056, 2130970057, 2130970058, 2130970059, 2130970060, 2130970097, 2130970281, 2130970282, 2130970283, 2130970287, 2130970291, 2130970292, 2130970293, 2130970296, 2130970297, 2130970298, 2130970299, 2130970300, 2130970301, 2130970302, 2130970303, 2130970304, 2130970305, 2130970306, 2130970307, 2130970310, 2130970315, 2130970316, 2130970319, 2130970320, 2130970321, 2130970322, 2130970323, 2130970324, 2130970325, 2130970326, 2130970328, 2130970329, 2130970330, 2130970331, 2130970332, 2130970333, 2130970334, 2130970335, 2130970336, 2130970340, 2130970348, 2130970545, 2130970546, 2130970547, 2130970648, 2130970658, 2130970665, 2130970732, 2130970733, 2130970734, 2130971262, 2130971266, 2130971268, 2130971308};
        // Matches attrGroup159 through 16843072 at index 12, then inserts 16843189 and 16843190.
        // So 16843551 is index 13 in attrGroup159 and index 15 here.
        attrGroup164 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968673, 2130968676, 2130968750, 2130968751, 2130968752, 2130968867, 2130969130, 2130969134, 2130969135, 2130969861, 2130969911, 2130970042, 2130970043, 2130970044, 2130970045, 2130970046, 2130970047, 2130970048, 2130970049, 2130970050, 2130970051, 2130970052, 2130970053, 2130970054, 2130970056, 2130970057, 2130970058, 2130970059, 2130970060, 2130970097, 2130970281, 2130970282, 2130970283, 2130970284, 2130970285, 2130970286, 2130970287, 2130970288, 2130970289, 2130970290, 2130970291, 2130970292, 2130970293, 2130970294, 2130970295, 2130970296, 2130970297, 2130970298, 2130970300, 2130970301, 2130970302, 2130970303, 2130970304, 2130970305, 2130970306, 2130970307, 2130970308, 2130970309, 2130970310, 2130970311, 2130970312, 2130970313, 2130970314, 2130970315, 2130970316, 2130970317, 2130970318, 2130970319, 2130970320, 2130970321, 2130970323, 2130970324, 2130970325, 2130970326, 2130970328, 2130970329, 2130970330, 2130970331, 2130970332, 2130970333, 2130970334, 2130970335, 2130970336, 2130970340, 2130970348, 2130970545, 2130970546, 2130970648, 2130970658, 2130970665, 2130970734, 2130971266, 2130971268};
        attrGroup165 = new int[]{2130970263, 2130970987};
        attrGroup166 = new int[]{16842931, 2130970276, 2130970277, 2130970278, 2130970327, 2130970338, 2130970339};
        attrGroup167 = new int[]{2130968768, 2130969909, 2130970163, 2130970349, 2130970350, 2130970772, 2130970773};
        attrGroup168 = new int[]{2130968791, 2130968792, 2130969910, 2130970164, 2130970769, 2130971240, 2130971242};
        attrGroup169 = new int[]{2130968700, 2130969826, 2130969828, 2130969829, 2130969831, 2130969832, 2130969833, 2130969835, 2130969836, 2130969837, 2130970485};
        // Holds every value of attrGroup126, with 2130968835 to 2130968839 and several others in
        // between. So 2130968840 is index 2 in attrGroup126 and attrGroup47 but index 7 here.
        attrGroup170 = new int[]{16843071, 16843072, 2130968835, 2130968836, 2130968837, 2130968838, 2130968839, 2130968840, 2130968841, 2130968842, 2130968843, 2130968844, 2130968845, 2130968846, 2130968847, 2130968848, 2130968850, 2130968851, 2130968852, 2130969147, 2130969148, 2130969150, 2130969151, 2130969153, 2130970832, 2130970834};
        attrGroup171 = new int[]{2130969839, 2130969840};
        attrGroup172 = new int[]{2130970470};
        attrGroup173 = new int[]{16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130969864, 2130969865, 2130969866, 2130969870, 2130970561, 2130970671};
        attrGroup174 = new int[]{2130968694, 2130968695, 2130968748, 2130968969, 2130969918, 2130970087, 2130970889, 2130971177};
        attrGroup175 = new int[]{2130969939};
        attrGroup176 = new int[]{2130971293};
        // Nineteen consecutive values, so index i holds 2130968654 plus i: index 12 holds
        // 2130968666, and the last index, 18, holds 2130968672. Its first and thirteenth values
        // also occur in attrGroup59 and attrGroup66.
        attrGroup177 = new int[]{2130968654, 2130968655, 2130968656, 2130968657, 2130968658, 2130968659, 2130968660, 2130968661, 2130968662, 2130968663, 2130968664, 2130968665, 2130968666, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672};
        attrGroup178 = new int[]{2130968704, 2130968826, 2130969155, 2130969156, 2130969157, 2130969158, 2130969944, 2130969945, 2130969946, 2130969947, 2130969948, 2130969950, 2130970075, 2130970133, 2130970767, 2130971276, 2130971300, 2130971306, 2130971307};
        attrGroup179 = new int[]{2130968958, 2130969939, 2130970001, 2130970002, 2130970118, 2130970859, 2130970865};
        attrGroup180 = new int[]{2130968755, 2130968756};
        attrGroup181 = new int[]{2130968602, 2130970476, 2130970800, 2130971284, 2130971285, 2130971286};
        attrGroup182 = new int[]{16842766, 2130968727, 2130968728, 2130968771, 2130969939, 2130969972, 2130970016, 2130970017, 2130970118, 2130970132, 2130970468, 2130970689, 2130970776, 2130970838, 2130970846, 2130970859, 2130971290};
        // Its only value equals index 0 of attrGroup180, which holds that value and 2130968756
        // after it.
        attrGroup183 = new int[]{2130968755};
        attrGroup184 = new int[]{2130970131, 2130970249, 2130970356, 2130971299};
        attrGroup185 = new int[]{2130970065, 2130970066, 2130970067, 2130970068, 2130970069, 2130970070, 2130970071};
        attrGroup186 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130970063, 2130970072, 2130970073, 2130970074, 2130971275};
        attrGroup187 = new int[]{16843017, 16843264, 2130970080};
        // attrGroup189 on the next line is this array without 16842960, so 16842961 is index 2
        // here and index 1 there.
        attrGroup188 = new int[]{16842755, 16842960, 16842961};
        attrGroup189 = new int[]{16842755, 16842961};
        attrGroup190 = new int[]{2130970089, 2130970215};
        attrGroup191 = new int[]{2130970083, 2130970391};
        attrGroup192 = new int[]{2130970092, 2130970093, 2130970569, 2130970572, 2130970831, 2130970833, 2130970886};
        attrGroup193 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        attrGroup194 = new int[]{16843173, 16844052};
        attrGroup195 = new int[]{2130969951, 2130969956, 2130970091, 2130970412, 2130970620, 2130970740, 2130970964};
        attrGroup196 = new int[]{2130970979, 2130970984, 2130970985};
        attrGroup197 = new int[]{2130970156, 2130970157, 2130970158, 2130970159};
        attrGroup198 = new int[]{2130968646, 2130968767, 2130968804, 2130969159, 2130969820, 2130970161, 2130970162, 2130970165, 2130970166, 2130970619, 2130970778, 2130970784, 2130970799, 2130971318};
        attrGroup199 = new int[]{2130970409, 2130970410, 2130970411, 2130970622, 2130970624, 2130970625, 2130970628, 2130970630};
        // attrGroup322 reuses this array's values from 16843552 through 16843840 and then adds
        // 2130971262. Since it starts without 16843551, 16843840 is index 11 here and index 10
        // there.
        attrGroup200 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969825, 2130970082, 2130970545, 2130970547, 2130971262, 2130971266, 2130971268};
        // Shares its first sixteen values, indexes 0 to 15, with attrGroup206. After that this
        // array holds 2130971320 to 2130971323 and then 2130971325, while attrGroup206 holds
        // 2130971319 to 2130971323. So 2130971320 is index 16 here and index 17 there.
        attrGroup201 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969825, 2130970082, 2130970545, 2130970547, 2130971266, 2130971268, 2130971320, 2130971321, 2130971322, 2130971323, 2130971325};
        // Three fields in a row get empty arrays, each from its own new int[0]. All three report
        // length 0, and each is a separate object from the others and from the other empty arrays
        // in this block.
        attrGroup202 = new int[0];
        attrGroup203 = new int[0];
        attrGroup204 = new int[0];
        attrGroup205 = new int[]{2130969825, 2130969911, 2130970082, 2130970261, 2130970547, 2130970648, 2130970650, 2130970653, 2130970654, 2130970655, 2130970876, 2130971266};
        attrGroup206 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969825, 2130970082, 2130970545, 2130970547, 2130971266, 2130971268, 2130971319, 2130971320, 2130971321, 2130971322, 2130971323};
        attrGroup207 = new int[]{2130970082, 2130970547, 2130970548, 2130970549, 2130970581, 2130970583, 2130970584, 2130971272, 2130971273, 2130971274, 2130971303, 2130971304, 2130971305};
        attrGroup208 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968750, 2130968751, 2130968752, 2130968867, 2130969134, 2130969135, 2130970097, 2130970281, 2130970282, 2130970283, 2130970284, 2130970285, 2130970286, 2130970287, 2130970288, 2130970289, 2130970290, 2130970291, 2130970292, 2130970293, 2130970294, 2130970295, 2130970296, 2130970297, 2130970298, 2130970299, 2130970300, 2130970301, 2130970302, 2130970303, 2130970304, 2130970305, 2130970306, 2130970307, 2130970308, 2130970309, 2130970310, 2130970311, 2130970312, 2130970313, 2130970314, 2130970316, 2130970317, 2130970318, 2130970319, 2130970320, 2130970321, 2130970322, 2130970323, 2130970324, 2130970325, 2130970326, 2130970328, 2130970329, 2130970330, 2130970331, 2130970332, 2130970333, 2130970334, 2130970335, 2130970336, 2130970340, 2130970348, 2130970466, 2130970479, 2130970489, 2130970496};
        attrGroup209 = new int[]{2130970469};
        attrGroup210 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969876, 2130969885, 2130970481, 2130970856};
        attrGroup211 = new int[]{16842931, 16842996, 16842997, 16843137};
        attrGroup212 = new int[]{2130970168, 2130970172, 2130971258};
        attrGroup213 = new int[]{16843436, 16843437};
        // attrGroup245 is this array without its last value, 2130971293, and that value on its own
        // makes up attrGroup176. So index 4 is valid here and out of range in attrGroup245.
        attrGroup214 = new int[]{16842930, 16843256, 2130969974, 2130969975, 2130971293};
        // Sixteen consecutive values, so index i holds 2130970392 plus i, and the last index, 15,
        // holds 2130970407.
        attrGroup215 = new int[]{2130970392, 2130970393, 2130970394, 2130970395, 2130970396, 2130970397, 2130970398, 2130970399, 2130970400, 2130970401, 2130970402, 2130970403, 2130970404, 2130970405, 2130970406, 2130970407};
        attrGroup216 = new int[]{2130968719, 2130968720, 2130968721, 2130968722, 2130968727};
        attrGroup217 = new int[]{2130970413, 2130970414, 2130970415, 2130970416, 2130970417, 2130970418};
        attrGroup218 = new int[]{16843296, 16843916, 2130969926, 2130970868, 2130970869, 2130970870, 2130970871};
        attrGroup219 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968727, 2130968728, 2130969170, 2130969939, 2130970133, 2130970135, 2130970137, 2130970143, 2130970146, 2130970147, 2130970776, 2130970838, 2130970846, 2130970992, 2130970993, 2130971227};
        attrGroup220 = new int[]{16842766, 2130968875, 2130970827, 2130970875};
        attrGroup221 = new int[]{16843277, 2130968727, 2130969841, 2130969844, 2130969845, 2130969846, 2130970564, 2130970741, 2130971344, 2130971345, 2130971346};
        attrGroup222 = new int[]{16843191, 16843192, 16843193, 16843194, 2130970230, 2130970242, 2130970243, 2130970250, 2130970251, 2130970256};
        attrGroup223 = new int[]{16843237, 2130968849, 2130968882, 2130968884, 2130968885, 2130968886, 2130968887, 2130970776, 2130970838, 2130970846, 2130970978, 2130970992, 2130970993};
        // 2130968830 is index 5 and 2130971292 is index 10 here. The same two values are indexes 0
        // and 1 of attrGroup227, and 2130971292 alone forms attrGroup307.
        attrGroup224 = new int[]{16843015, 2130968816, 2130968819, 2130968821, 2130968822, 2130968830, 2130968866, 2130968889, 2130969976, 2130969983, 2130971292};
        attrGroup225 = new int[]{2130970980, 2130970981};
        attrGroup226 = new int[]{2130969877, 2130969882, 2130969883, 2130969888, 2130970270};
        attrGroup227 = new int[]{2130968830, 2130971292};
        // This pair, 2130970838 followed by 2130970846, also appears in this order inside many
        // larger arrays, such as attrGroup29, attrGroup30, attrGroup130 and attrGroup315.
        attrGroup228 = new int[]{2130970838, 2130970846};
        attrGroup229 = new int[]{2130971182, 2130971183, 2130971184, 2130971185, 2130971253, 2130971254, 2130971255};
        // Differs from attrGroup231 on the next line only at index 0, where this array holds
        // 16843958 and that one 16842804. Indexes 1 and 2 hold the same values in both.
        attrGroup230 = new int[]{16843958, 16844159, 2130970355};
        attrGroup231 = new int[]{16842804, 16844159, 2130970355};
        attrGroup232 = new int[]{2130968727, 2130968941, 2130970262};
        attrGroup233 = new int[]{2130970387, 2130970389, 2130970555, 2130971004, 2130971209};
        attrGroup234 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        attrGroup235 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968604, 2130968624, 2130968627, 2130968645, 2130969138, 2130970146, 2130970147, 2130970574, 2130970854, 2130971236};
        attrGroup236 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130970685, 2130970997};
        attrGroup237 = new int[]{2130970497, 2130970498, 2130970499, 2130970500, 2130970501, 2130970502};
        attrGroup238 = new int[]{2130968673, 2130968676, 2130969911, 2130970544, 2130970546, 2130970648, 2130970732, 2130970733, 2130970734, 2130971266};
        // Eight consecutive values, so index i holds 2130970534 plus i, ending with 2130970541 at
        // index 7.
        attrGroup239 = new int[]{2130970534, 2130970535, 2130970536, 2130970537, 2130970538, 2130970539, 2130970540, 2130970541};
        attrGroup240 = new int[]{2130970582, 2130970585};
        attrGroup241 = new int[]{16842901, 16842902, 16842903, 16842904, 16842927, 16843087, 16843108, 16843692, 16844085, 2130968769, 2130968770, 2130970802, 2130971136, 2130971137, 2130971138, 2130971139, 2130971140, 2130971157, 2130971158, 2130971160, 2130971161, 2130971167, 2130971168, 2130971169, 2130971170};
        attrGroup242 = new int[]{2130968692, 2130969822, 2130970273, 2130970505, 2130970545, 2130970860};
        attrGroup243 = new int[]{2130969847, 2130970274};
        attrGroup244 = new int[]{2130971092, 2130971093, 2130971094};
        attrGroup245 = new int[]{16842930, 16843256, 2130969974, 2130969975};
        attrGroup246 = new int[]{16843093, 16843097, 16843173, 2130970408, 2130970838};
        attrGroup247 = new int[]{2130968628, 2130968727, 2130969939, 2130970226, 2130970227, 2130970234, 2130970235, 2130970239, 2130970240, 2130970241, 2130970253, 2130970254, 2130970255, 2130970256, 2130970267, 2130970482};
        attrGroup248 = new int[]{2130970108, 2130970237, 2130970484, 2130970622, 2130970628, 2130970630, 2130970838, 2130970846};
        attrGroup249 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968783, 2130969882, 2130969883, 2130969924, 2130969939, 2130970108, 2130970227, 2130970231, 2130970233, 2130970234, 2130970235, 2130970236, 2130970241, 2130970242, 2130970243, 2130970244, 2130970245, 2130970246, 2130970247, 2130970248, 2130970252, 2130970254, 2130970256, 2130970257, 2130970482, 2130970838, 2130970846, 2130970998, 2130970999, 2130971000, 2130971001, 2130971237};
        attrGroup250 = new int[]{2130970885};
        attrGroup251 = new int[]{2130970480, 2130970692, 2130970703, 2130970704, 2130970705, 2130970706, 2130970707, 2130970708, 2130970709, 2130970710};
        attrGroup252 = new int[]{2130968934, 2130971091};
        attrGroup253 = new int[]{2130968705, 2130969902, 2130969903, 2130969904, 2130970354, 2130970461, 2130970478, 2130970551, 2130970562, 2130970587, 2130970777, 2130970898, 2130970899, 2130970900, 2130970901, 2130970902, 2130971244, 2130971245, 2130971246};
        attrGroup254 = new int[]{2130969023, 2130969024, 2130970216, 2130970592};
        attrGroup255 = new int[]{2130970590, 2130970593, 2130970594, 2130970595, 2130970596, 2130970597, 2130970599, 2130970600, 2130970601, 2130970602, 2130970603, 2130970604, 2130970605, 2130970608, 2130970609};
        // Fourteen consecutive values, so index i holds 2130970717 plus i, and index 13 holds
        // 2130970730.
        attrGroup256 = new int[]{2130970717, 2130970718, 2130970719, 2130970720, 2130970721, 2130970722, 2130970723, 2130970724, 2130970725, 2130970726, 2130970727, 2130970728, 2130970729, 2130970730};
        // 16843465 is index 1 here and index 0 in attrGroup259, which follows it with 2130971034
        // rather than 2130970618.
        attrGroup257 = new int[]{16843126, 16843465, 2130970618};
        attrGroup258 = new int[]{2130970975};
        attrGroup259 = new int[]{16843465, 2130971034};
        attrGroup260 = new int[]{16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968639, 2130968641, 2130969853, 2130969860, 2130969952, 2130969955, 2130970081, 2130970133, 2130970144, 2130970218, 2130970260, 2130970271, 2130970610, 2130970657, 2130970822, 2130970851, 2130970874, 2130971014, 2130971207, 2130971327};
        // Holds the same four values as attrGroup262 on the next line, each line building its own
        // array.
        attrGroup261 = new int[]{16842994, 16843049, 16843050, 2130968640};
        attrGroup262 = new int[]{16842994, 16843049, 16843050, 2130968640};
        attrGroup263 = new int[]{16843239, 2130970177, 2130970611};
        attrGroup264 = new int[]{16843039, 16843040, 2130970466, 2130970479};
        attrGroup265 = new int[]{2130968868, 2130969867, 2130969929, 2130969936, 2130970672, 2130970673, 2130970674, 2130970675, 2130970676, 2130970677, 2130970678, 2130970679, 2130970680, 2130970819, 2130971054, 2130971055};
        attrGroup266 = new int[]{2130969899, 2130969900, 2130970688, 2130970698};
        attrGroup267 = new int[]{16842972, 16843551, 2130970315, 2130970545, 2130971308};
        attrGroup268 = new int[]{2130968642, 2130969988, 2130970222, 2130970473, 2130970492, 2130970858};
        attrGroup269 = new int[]{2130970504};
        // attrGroup270, attrGroup271 and attrGroup272 are built with identical nine-value lists.
        // Each still owns a separate array, so they can only be told apart by which field a caller
        // reads.
        attrGroup270 = new int[]{2130968936, 2130970792, 2130970793, 2130970794, 2130970795, 2130970796, 2130970797, 2130970994, 2130970995};
        attrGroup271 = new int[]{2130968936, 2130970792, 2130970793, 2130970794, 2130970795, 2130970796, 2130970797, 2130970994, 2130970995};
        attrGroup272 = new int[]{2130968936, 2130970792, 2130970793, 2130970794, 2130970795, 2130970796, 2130970797, 2130970994, 2130970995};
        attrGroup273 = new int[]{2130970441};
        attrGroup274 = new int[]{2130970493, 2130971294};
        attrGroup275 = new int[]{2130970731};
        attrGroup276 = new int[]{2130970621, 2130970629};
        attrGroup277 = new int[]{16842948, 16842987, 16842993, 2130970018, 2130970019, 2130970020, 2130970021, 2130970022, 2130970275, 2130970770, 2130970887, 2130970962};
        attrGroup278 = new int[]{2130969838, 2130969855, 2130969856, 2130969907, 2130970377, 2130970378, 2130970379, 2130970380, 2130970381, 2130970756, 2130970757, 2130970758, 2130970759, 2130970760, 2130970765, 2130970766, 2130971049, 2130971050, 2130971051};
        attrGroup279 = new int[]{2130969880, 2130970076, 2130970107, 2130970360, 2130970755};
        attrGroup280 = new int[]{2130968923, 2130970740, 2130970774, 2130970775, 2130970993};
        attrGroup281 = new int[]{2130970781};
        attrGroup282 = new int[]{2130969261, 2130969531, 2130969812, 2130970771, 2130970782};
        attrGroup283 = new int[]{2130970460, 2130970780, 2130970785, 2130970789, 2130970790, 2130970791, 2130970996, 2130971155};
        attrGroup284 = new int[]{2130970783};
        attrGroup285 = new int[]{2130970185};
        attrGroup286 = new int[]{2130968762};
        attrGroup287 = new int[]{16842804, 16843087, 16843088, 2130968727, 2130969848, 2130969850, 2130969939, 2130970078, 2130970119, 2130970555, 2130970992, 2130970993, 2130971206};
        attrGroup288 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968674, 2130968675, 2130968707, 2130968715, 2130968727, 2130968943, 2130969127, 2130969849, 2130970090, 2130970108, 2130970119, 2130970153, 2130970271, 2130970735, 2130970736, 2130970811, 2130970812, 2130970813, 2130971002, 2130971013, 2130971291, 2130971309};
        attrGroup289 = new int[]{16842994, 16843062, 2130968633, 2130970487, 2130970818, 2130970861, 2130971289};
        // Covers 2130969165 to 2130969175 except 2130969170, which appears in attrGroup65 and
        // attrGroup219 instead. So indexes 0 to 4 hold 2130969165 plus the index, and indexes 5 to
        // 9 hold 2130969166 plus the index.
        attrGroup290 = new int[]{2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175};
        // Includes 2130969149 and 2130969152, which attrGroup126 and attrGroup47 skip within the
        // same run. As a result 2130969153 is index 6 here and index 12 in those two arrays.
        attrGroup291 = new int[]{2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130970838, 2130970846, 2130970992, 2130970993};
        attrGroup292 = new int[]{16843039, 16843040, 16843840, 2130968727, 2130968757, 2130969162, 2130970838, 2130970846};
        attrGroup293 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130970098, 2130970099, 2130970265, 2130970266, 2130970495, 2130971179, 2130971180, 2130971181, 2130971186, 2130971187, 2130971188, 2130971192, 2130971193, 2130971194, 2130971195, 2130971196, 2130971200, 2130971201, 2130971202, 2130971249, 2130971250, 2130971251, 2130971256, 2130971257, 2130971258};
        attrGroup294 = new int[]{2130970881, 2130970882, 2130970883};
        attrGroup295 = new int[]{16843039, 2130968626, 2130968683, 2130968723, 2130968727, 2130968728, 2130969939, 2130970462, 2130970838, 2130970846};
        attrGroup296 = new int[]{16842930, 16843126, 16843131, 16843362, 2130970668};
        attrGroup297 = new int[]{2130970690, 2130970816, 2130970817};
        attrGroup298 = new int[]{2130968932, 2130970023, 2130970024, 2130970893, 2130970894, 2130970895, 2130970896};
        attrGroup299 = new int[]{2130970023, 2130970659, 2130970893, 2130970894, 2130970895, 2130970896, 2130970990};
        attrGroup300 = new int[]{16842960, 2130969136};
        attrGroup301 = new int[]{2130968714, 2130970271, 2130970829};
        attrGroup302 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        attrGroup303 = new int[]{16843161};
        attrGroup304 = new int[]{2130969852};
        attrGroup305 = new int[]{2130969932, 2130969933, 2130970835, 2130970836, 2130970837};
        attrGroup306 = new int[]{16843044, 16843045, 16843074, 2130970863, 2130970897, 2130971052, 2130971053, 2130971057, 2130971189, 2130971190, 2130971191, 2130971248, 2130971260, 2130971261};
        attrGroup307 = new int[]{2130971292};
        // Its list is identical to attrGroup309's on the next line. Like every other assignment
        // here, it creates a new array, so the two fields never refer to the same object.
        attrGroup308 = new int[]{16843247, 16843248, 16843249, 16843627, 16843628, 2130969872, 2130971015, 2130971016, 2130971058, 2130971059};
        attrGroup309 = new int[]{16843247, 16843248, 16843249, 16843627, 16843628, 2130969872, 2130971015, 2130971016, 2130971058, 2130971059};
        // Holds the same three values as attrGroup114, in the same order.
        attrGroup310 = new int[]{16842754, 16842994, 16843087};
        // Twenty-seven values. Indexes 0 to 21 hold 2130971060 plus the index; 2130971082 and
        // 2130971085 are skipped, so index 22 holds 2130971083 and the last index, 26, holds
        // 2130971088.
        attrGroup311 = new int[]{2130971060, 2130971061, 2130971062, 2130971063, 2130971064, 2130971065, 2130971066, 2130971067, 2130971068, 2130971069, 2130971070, 2130971071, 2130971072, 2130971073, 2130971074, 2130971075, 2130971076, 2130971077, 2130971078, 2130971079, 2130971080, 2130971081, 2130971083, 2130971084, 2130971086, 2130971087, 2130971088};
        attrGroup312 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130970064, 2130970073, 2130971095, 2130971156};
        attrGroup313 = new int[]{16842901, 16842902, 16842903, 16843087, 16843105, 16843106, 16843107, 16843108, 16843692, 2130968769, 2130968770, 2130971146, 2130971157, 2130971158};
        attrGroup314 = new int[]{2130971150};
        attrGroup315 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 2130968803, 2130969813, 2130969814, 2130969815, 2130969816, 2130969817, 2130969818, 2130969823, 2130969824, 2130969957, 2130969958, 2130969959, 2130969960, 2130969961, 2130969962, 2130969963, 2130969964, 2130969977, 2130969978, 2130969979, 2130969980, 2130969981, 2130969982, 2130969984, 2130969985, 2130969992, 2130970112, 2130970113, 2130970114, 2130970115, 2130970122, 2130970123, 2130970124, 2130970125, 2130970643, 2130970644, 2130970645, 2130970646, 2130970647, 2130970660, 2130970661, 2130970662, 2130970682, 2130970683, 2130970684, 2130970838, 2130970846, 2130970965, 2130970966, 2130970967, 2130970968, 2130970969, 2130970970, 2130970971, 2130971010, 2130971011, 2130971012};
        attrGroup316 = new int[]{2130970202};
        attrGroup317 = new int[]{16842804, 2130969970, 2130969971};
        attrGroup318 = new int[]{2130970571};
        attrGroup319 = new int[0];
        // Holds the six consecutive values 2130969139 to 2130969144 at indexes 5 to 10. attrGroup1
        // has the same six at indexes 3 to 8.
        attrGroup320 = new int[]{16842927, 16843072, 2130968818, 2130968955, 2130968956, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130970386, 2130970388, 2130970463, 2130970482, 2130970553, 2130970554, 2130970668, 2130971003, 2130971007, 2130971008, 2130971207, 2130971212, 2130971213, 2130971214, 2130971215, 2130971216, 2130971217, 2130971220, 2130971221};
        attrGroup321 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968727, 2130970857};
        attrGroup322 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130971262};
        attrGroup323 = new int[]{16842960, 2130968713, 2130969132, 2130969133, 2130969930, 2130970274, 2130970542, 2130970648, 2130970963, 2130971263, 2130971267};
        attrGroup324 = new int[]{2130970798};
        attrGroup325 = new int[]{2130971288};
        attrGroup326 = new int[]{2130971324, 2130971326};
        attrGroup327 = new int[]{2130969136, 2130970761, 2130970762, 2130970763, 2130970764};
        attrGroup328 = new int[]{16842752, 16842970, 2130970623, 2130970627, 2130971171};
        attrGroup329 = new int[]{16842964, 2130968727, 2130968728};
        // Its single value, 16842948, is also index 0 of attrGroup159, attrGroup160, attrGroup163,
        // attrGroup164 and attrGroup208.
        attrGroup330 = new int[]{16842948};
        attrGroup331 = new int[]{16842960, 16842994, 16842995};
        // Shares 16842960, 2130969930, 2130970542, 2130970648 and 2130971263 with attrGroup323.
        // 2130969930 happens to be index 4 in both, but 2130970542 is index 7 here and index 6
        // there, so a matching position for one shared value does not carry over to another.
        attrGroup332 = new int[]{16842960, 2130968587, 2130968588, 2130968933, 2130969930, 2130970154, 2130970155, 2130970542, 2130970547, 2130970586, 2130970648, 2130970830, 2130971263, 2130971287, 2130971302};
        attrGroup333 = new int[]{2130969029, 2130969034};
        // attrGroup334 through attrGroup337 each hold a single value, so length is 1 and only
        // index 0 is valid in them.
        attrGroup334 = new int[]{2130969631};
        attrGroup335 = new int[]{2130969901};
        attrGroup336 = new int[]{2130969131};
        // The last assignment in the block. Once it runs, every one of the 337 fields holds a
        // non-null array, created by its own new expression, and class initialization can
        // complete.
        attrGroup337 = new int[]{2130970575};
    }
}
