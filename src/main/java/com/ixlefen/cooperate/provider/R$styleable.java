/*
 * Holds int arrays of attribute resource ids, each built once by the static initializer when the
 * class first loads. Values near 16.8 million fall in Android's framework package id range and
 * values near 2.13 billion in the app package range, and one array may mix both. Within every
 * array ids run in ascending order, which puts framework ids ahead of app ids. The fields are
 * final, so they cannot be reassigned, but the arrays stay mutable and a write to an element is
 * seen by every reader of that field.
 */
package com.ixlefen.cooperate.provider;

public final class R$styleable {
    /**
     * These fields have no initializers, so Java requires the static block below to assign each
     * exactly once or the class will not compile.
     */
    public static final int[] layoutAttrIds;
    public static final int[] singleAndroidAttrIds;
    public static final int[] singleAndroidFlagIds;
    public static final int[] emptyAttrIds;
    public static final int[] compactAttrIds;
    public static final int[] pairAttrIds;
    public static final int[] octetAttrIds;
    public static final int[] sextetAttrIds;
    public static final int[] duoAndroidAttrIds;
    public static final int[] quartetAttrIds;
    public static final int[] quadAttrIds;
    public static final int[] quadSecondAttrIds;
    public static final int[] heptetAttrIds;
    public static final int[] largeAttrIds;
    public static final int[] largestAttrIds;
    public static final int[] soloAttrIds;
    public static final int[] quintetAttrIds;
    public static final int[] quadThirdAttrIds;
    public static final int[] duoAttrIds;
    public static final int[] septetAndroidAttrIds;
    public static final int[] octetSecondAttrIds;
    public static final int[] septetSecondAttrIds;
    public static final int[] decetAttrIds;
    public static final int[] dodecetAttrIds;
    public static final int[] duoSecondAttrIds;
    public static final int[] nonetAttrIds;
    public static final int[] quadFourthAttrIds;
    public static final int[] duoThirdAttrIds;
    public static final int[] sextetSecondAttrIds;
    public static final int[] largeSecondAttrIds;
    public static final int[] nonetSecondAttrIds;
    public static final int[] tripletAttrIds;
    public static final int[] soloSecondAttrIds;
    public static final int[] duoFourthAttrIds;
    public static final int[] dozenAttrIds;
    public static final int[] largeThirdAttrIds;
    public static final int[] quintetSecondAttrIds;
    public static final int[] singleAndroidSecondAttrIds;
    public static final int[] soloThirdAttrIds;
    public static final int[] quartetSecondAttrIds;
    public static final int[] hexadecetAttrIds;
    public static final int[] tripleAttrIds;
    public static final int[] tripletSecondAttrIds;
    public static final int[] tripletThirdAttrIds;
    public static final int[] tripletFourthAttrIds;

    static {
        // Twenty-nine app-range ids, indexes 0 to 28; five of compactAttrIds' six ids also appear
        // here, all but 2130968951.
        layoutAttrIds =
                new int[] {
                    2130968717, 2130968725, 2130968726, 2130969139, 2130969140, 2130969141,
                    2130969142, 2130969143, 2130969144, 2130969834, 2130969875, 2130969876,
                    2130969939, 2130970111, 2130970120, 2130970126, 2130970127, 2130970133,
                    2130970169, 2130970238, 2130970386, 2130970556, 2130970668, 2130970695,
                    2130970696, 2130971003, 2130971009, 2130971207, 2130971223
                };
        // One-element array, so only index 0 is valid; the same id starts septetAndroidAttrIds and
        // quadFourthAttrIds.
        singleAndroidAttrIds = new int[] {16842931};
        singleAndroidFlagIds = new int[] {16843071};
        // Zero-length array: reading any index throws ArrayIndexOutOfBoundsException.
        emptyAttrIds = new int[0];
        compactAttrIds =
                new int[] {2130968717, 2130968725, 2130968951, 2130970111, 2130971009, 2130971223};
        pairAttrIds = new int[] {2130969989, 2130970176};
        // One framework id followed by seven app ids, which the ascending order forces to come
        // last.
        octetAttrIds =
                new int[] {
                    16842994, 2130968820, 2130968823, 2130970366, 2130970367, 2130970552,
                    2130970864, 2130970872
                };
        // Same six ids as singleAndroidSecondAttrIds below, but a separate array object, so
        // changing one leaves the other as it was.
        sextetAttrIds =
                new int[] {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        // 16843161 here also starts quartetAttrIds and is the only id in soloThirdAttrIds.
        duoAndroidAttrIds = new int[] {16842960, 16843161};
        quartetAttrIds = new int[] {16843161, 16843849, 16843850, 16843851};
        quadAttrIds =
                new int[] {16843033, 2130970903, 2130971203, 2130971205};
        quadSecondAttrIds = new int[] {16843074, 2130971197, 2130971198, 2130971199};
        // Seven framework ids; 16843117 to 16843120 are consecutive, so indexes 1 to 4 hold
        // 16843116 plus the index.
        heptetAttrIds =
                new int[] {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
                };
        // Twenty-two ids, one framework then twenty-one app; 2130970064, 2130970073, 2130971095
        // and 2130971156 also end hexadecetAttrIds.
        largeAttrIds =
                new int[] {
                    16842804, 2130968708, 2130968709, 2130968710, 2130968711, 2130968712,
                    2130969912, 2130969914, 2130969915, 2130969917, 2130969919, 2130969920,
                    2130969921, 2130969922, 2130969943, 2130970025, 2130970064, 2130970073,
                    2130970269, 2130970355, 2130971095, 2130971156
                };
        // Largest array at 127 ids, two framework then 125 app; runs have gaps, for example
        // 2130968602 and 2130968604 are absent from the run that starts at 2130968590.
        largestAttrIds =
                new int[] {
                    16842839, 16842926, 2130968590, 2130968591, 2130968592, 2130968593,
                    2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599,
                    2130968600, 2130968601, 2130968603, 2130968605, 2130968606, 2130968607,
                    2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613,
                    2130968614, 2130968615, 2130968616, 2130968617, 2130968618, 2130968619,
                    2130968620, 2130968621, 2130968622, 2130968623, 2130968630, 2130968635,
                    2130968636, 2130968637, 2130968638, 2130968706, 2130968777, 2130968809,
                    2130968811, 2130968812, 2130968813, 2130968815, 2130968824, 2130968825,
                    2130968873, 2130968892, 2130968970, 2130968973, 2130968986, 2130968992,
                    2130968993, 2130968994, 2130969005, 2130969065, 2130969067, 2130969105,
                    2130969160, 2130969863, 2130969868, 2130969869, 2130969881, 2130969889,
                    2130969927, 2130969928, 2130969934, 2130969935, 2130969937, 2130970126,
                    2130970160, 2130970361, 2130970362, 2130970363, 2130970364, 2130970368,
                    2130970369, 2130970370, 2130970371, 2130970372, 2130970373, 2130970374,
                    2130970375, 2130970376, 2130970637, 2130970641, 2130970642, 2130970667,
                    2130970669, 2130970739, 2130970742, 2130970743, 2130970744, 2130970814,
                    2130970820, 2130970823, 2130970824, 2130970890, 2130970892, 2130971056,
                    2130971120, 2130971122, 2130971123, 2130971124, 2130971126, 2130971127,
                    2130971128, 2130971129, 2130971143, 2130971144, 2130971230, 2130971231,
                    2130971233, 2130971234, 2130971301, 2130971328, 2130971329, 2130971330,
                    2130971332, 2130971333, 2130971334, 2130971335, 2130971336, 2130971337,
                    2130971338
                };
        // Single app id; the next id up, 2130968644, sits in quintetAttrIds instead.
        soloAttrIds =
                new int[] {2130968643};
        // Three framework ids then two app ids, indexes 0 to 4.
        quintetAttrIds =
                new int[] {16843173, 16843551, 16844359, 2130968644, 2130970264};
        quadThirdAttrIds =
                new int[] {16843015, 2130968816, 2130968830, 2130968831};
        // 2130970263 here and 2130970264 in quintetAttrIds are adjacent ids kept in different
        // arrays.
        duoAttrIds = new int[] {2130970263, 2130970987};
        // Opens with the framework id that forms singleAndroidAttrIds, followed by six app ids.
        septetAndroidAttrIds =
                new int[] {
                    16842931, 2130970276, 2130970277, 2130970278, 2130970327, 2130970338, 2130970339
                };
        // All eight ids are app-range; 2130969918 fills the gap between 2130969917 and 2130969919
        // in largeAttrIds.
        octetSecondAttrIds =
                new int[] {
                    2130968694, 2130968695, 2130968748, 2130968969, 2130969918, 2130970087, 2130970889, 2130971177
                };
        // Seven consecutive ids, so index i holds 2130970065 + i; index 3, for example, holds
        // 2130970068.
        septetSecondAttrIds = new int[] {2130970065, 2130970066, 2130970067, 2130970068, 2130970069, 2130970070, 2130970071};
        // Five framework then five app ids; 2130970073 also appears in largeAttrIds and
        // hexadecetAttrIds, here between its neighbours 2130970072 and 2130970074.
        decetAttrIds =
                new int[] {
                    16844082, 16844083, 16844095, 16844143, 16844144, 2130970063, 2130970072, 2130970073, 2130970074, 2130971275
                };
        // All twelve ids are framework-range; indexes 0 to 11 are valid.
        dodecetAttrIds =
                new int[] {
                    16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051
                };
        // 16843173 also leads quintetAttrIds.
        duoSecondAttrIds = new int[] {16843173, 16844052};
        // Five framework ids then four app ids; 2130969876 also appears in layoutAttrIds.
        nonetAttrIds =
                new int[] {16842927, 16842948, 16843046, 16843047, 16843048, 2130969876, 2130969885, 2130970481, 2130970856};
        quadFourthAttrIds = new int[] {16842931, 16842996, 16842997, 16843137};
        // Two adjacent framework ids, 16843436 and 16843437.
        duoThirdAttrIds = new int[] {16843436, 16843437};
        // Five of these six ids also appear in largeSecondAttrIds; 16843232 does not.
        sextetSecondAttrIds =
                new int[] {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        // Twenty-three ids, thirteen framework then ten app; 2130968604 is one of the ids skipped
        // by largestAttrIds.
        largeSecondAttrIds =
                new int[] {
                    16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231,
                    16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968604,
                    2130968624, 2130968627, 2130968645, 2130969138, 2130970146, 2130970147,
                    2130970574, 2130970854, 2130971236
                };
        // Indexes 1 to 6 hold the consecutive ids 16843052 to 16843057, that is 16843051 plus the
        // index.
        nonetSecondAttrIds =
                new int[] {
                    16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057,
                    2130970685, 2130970997
                };
        // 16843126 also appears in quintetSecondAttrIds.
        tripletAttrIds =
                new int[] {16843126, 16843465, 2130970618};
        soloSecondAttrIds =
                new int[] {2130970975};
        duoFourthAttrIds = new int[] {2130970621, 2130970629};
        // Twelve ids, three framework then nine app; 2130970018 to 2130970022 are consecutive at
        // indexes 3 to 7.
        dozenAttrIds =
                new int[] {
                    16842948, 16842987, 16842993, 2130970018,
                    2130970019, 2130970020, 2130970021, 2130970022,
                    2130970275, 2130970770, 2130970887, 2130970962
                };
        // Twenty-nine ids, seven framework then twenty-two app, indexes 0 to 28.
        largeThirdAttrIds =
                new int[] {
                    16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364,
                    2130968674, 2130968675, 2130968707, 2130968715, 2130968727, 2130968943,
                    2130969127, 2130969849, 2130970090, 2130970108, 2130970119, 2130970153,
                    2130970271, 2130970735, 2130970736, 2130970811, 2130970812, 2130970813,
                    2130971002, 2130971013, 2130971291, 2130971309
                };
        // 2130970668 also appears in layoutAttrIds and tripleAttrIds.
        quintetSecondAttrIds = new int[] {16842930, 16843126, 16843131, 16843362, 2130970668};
        // Holds six ids, so indexes 0 to 5 are valid.
        singleAndroidSecondAttrIds =
                new int[] {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        soloThirdAttrIds =
                new int[] {16843161};
        // Fourteen ids, three framework then eleven app, indexes 0 to 13.
        quartetSecondAttrIds = new int[] {16843044, 16843045, 16843074, 2130970863, 2130970897, 2130971052, 2130971053, 2130971057, 2130971189, 2130971190, 2130971191, 2130971248, 2130971260, 2130971261};
        // Sixteen ids, twelve framework then four app; 16842905 is absent from the opening run
        // 16842901 to 16842907.
        hexadecetAttrIds = new int[] {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130970064, 2130970073, 2130971095, 2130971156};
        // Thirty ids, two framework then twenty-eight app; 2130969139 to 2130969144 are the same
        // six consecutive ids found in layoutAttrIds.
        tripleAttrIds = new int[] {16842927, 16843072, 2130968818, 2130968955, 2130968956, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130970386, 2130970388, 2130970463, 2130970482, 2130970553, 2130970554, 2130970668, 2130971003, 2130971007, 2130971008, 2130971207, 2130971212, 2130971213, 2130971214, 2130971215, 2130971216, 2130971217, 2130971220, 2130971221};
        // Five ids, two framework then three app.
        tripletSecondAttrIds = new int[] {16842752, 16842970, 2130970623, 2130970627, 2130971171};
        // 2130968727 also appears in largeThirdAttrIds; 2130968728 is its neighbour.
        tripletThirdAttrIds = new int[] {16842964, 2130968727, 2130968728};
        // Three framework ids; the netmonitor package's class has no field of this name.
        tripletFourthAttrIds = new int[] {16842960, 16842994, 16842995};
    }
}
