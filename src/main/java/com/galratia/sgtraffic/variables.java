/*
 * Holds a fixed, in-memory table of traffic cameras as public static arrays, plus a map from
 * expressway code to one camera ID. A camera's ID, expressway code, display name, latitude and
 * longitude all sit at the same index, so callers pick one index and read every array at that
 * position. Rows are grouped by expressway in a fixed order, which keeps each expressway's cameras
 * in a contiguous run. The map is static but only the constructor fills it, so it stays empty
 * until an instance is created.
 */
package com.galratia.sgtraffic;

import java.util.HashMap;

// CameraID, Expressway, CameraName, latitude and longitude are parallel arrays: one index per camera.
public class variables {
    /**
     * Grouped in the same order as Expressway, so a group's first index is the size of all earlier
     * groups: AYE has 12 entries, so BKE starts at index 12 with 2704, and CTE starts at 12 + 6 =
     * 18 with 1706. Inserting or removing an ID shifts every later index and must be matched in
     * all four other arrays, or IDs get paired with the wrong names and coordinates.
     */
    public static Integer CameraID[] = {4712, 4707, 4716, 4705, 4710, 4709, 4714, 4708, 4706, 4701, 4704, 4702,//AYE
            2704, 2706, 2707, 2708, 2705, 2703,//BKE
            1706, 1705, 1711, 1702, 1703, 1701, 1709, 1704, 1707,//CTE
            2701, 2702,//Checkpoint W
            4703, 4713,//Checkpoint T
            3798, 3704, 3797, 3796, 3795, 3793, 3705, 3702,//ECP
            8702, 8704, 8701, 8706,//KJE
            1005, 1006, 1003, 1002, 1004, 1001,//KPE
            1504, 1505, 1502, 1503, 1501,//MCE
            6716, 6708, 6714, 6715, 6712, 6710, 6706, 6705, 6704, 6703, 6701,//PIE
            5799, 5798, 5797, 5795, 5794, 6713, 6711,//PIE
            9703, 9705, 9704, 9706, 9702, 9701,//SLE
            4799, 4798,//Sentosa
            7798, 7797, 7796, 7795, 7794, 7793, 7791,//TPE
    };
    /**
     * Counts per code match the CameraID groups: 12 AYE, 6 BKE, 9 CTE, 2 each for the two
     * Checkpoint codes, 8 ECP, 4 KJE, 6 KPE, 5 MCE, 18 PIE, 6 SLE, 2 Sentosa and 7 TPE, 87 in all,
     * which is also the length of CameraID.
     */
    public static String Expressway[] = {"AYE", "AYE", "AYE", "AYE", "AYE", "AYE", "AYE", "AYE", "AYE", "AYE", "AYE", "AYE",
            "BKE", "BKE", "BKE", "BKE", "BKE", "BKE",
            "CTE", "CTE", "CTE", "CTE", "CTE", "CTE", "CTE", "CTE", "CTE",
            "Checkpoint W", "Checkpoint W", "Checkpoint T", "Checkpoint T",
            "ECP", "ECP", "ECP", "ECP", "ECP", "ECP", "ECP", "ECP",
            "KJE", "KJE", "KJE", "KJE",
            "KPE", "KPE", "KPE","KPE","KPE","KPE",
            "MCE", "MCE", "MCE","MCE","MCE",
            "PIE","PIE","PIE","PIE","PIE","PIE","PIE","PIE","PIE","PIE","PIE","PIE","PIE","PIE","PIE","PIE","PIE","PIE",
            "SLE","SLE","SLE","SLE","SLE","SLE","Sentosa","Sentosa",
            "TPE","TPE","TPE","TPE","TPE","TPE","TPE",};

    /**
     * Each name starts with its expressway code and a colon. For example, index 0 pairs ID 4712
     * and "AYE" with "AYE: After Tuas West Road", and index 12 pairs ID 2704 and "BKE" with "BKE:
     * Woodlands Flyover (Towards Checkpoint)".
     */
    public static String CameraName[] = {"AYE: After Tuas West Road", "AYE: Entrance from Jln Ahmad Ibrahim", "AYE: Entrance from Benoi Rd",
            "AYE: Entrance from Yuan Ching Rd", "AYE: Towards Pandan Gardens", "AYE: Clementi Ave 6 Entrance",
            "AYE: Near West Coast Walk", "AYE: Near Dover Drive", "AYE: Near NUS", "AYE: Towards Alexandra Road",
            "AYE: Lower Delta Road", "AYE: Keppel Viaduct", "BKE: Woodlands Flyover (Towards Checkpoint)",
            "BKE: after KJE Exit", "BKE: Mandai Rd Entrance", "BKE: Exit 5 to KJE (Towards Checkpoint)",
            "BKE: Dairy Farm Flyover", "BKE: Chantek Flyover", "CTE: Yio Chu Kang Flyover",
            "CTE: Ang Mo Kio Ave 5 Flyover", "CTE: Ang Mo Kio Ave 1 Flyover", "CTE: Braddell Flyover",
            "CTE: St George Road", "CTE: Moulmein Flyover", "CTE: Exit 6 to Bukit Timah Road",
            "CTE: Entrance from Chin Swee Road", "CTE: Bukit Merah Flyover",
            "Checkpoint W: Woodlands Causeway (Towards Johor)", "Checkpoint W: Woodlands Checkpoint (Towards BKE)",
            "Checkpoint T: Second Link at Tuas", "Checkpoint T: Tuas Checkpoint", "ECP: Benjamin Sheares Bridge",
            "ECP: Entrance from MCE", "ECP: Tanjong Rhu", "ECP: Tanjong Katong Flyover",
            "ECP: Marine Parade Flyover", "ECP: Laguna Flyover", "ECP: Exit 2A to Changi Coast Road",
            "ECP: Entrance from PIE", "KJE: Exit To BKE", "KJE: Entrance From Choa Chu Kang Dr",
            "KJE: Choa Chu Kang West Flyover", "KJE: Tengah Flyover", "KPE: Defu Flyover",
            "KPE: Tampines Flyover", "KPE: KPE/PIE", "KPE: Kallang Bahru", "KPE: Kallang Way Flyover",
            "KPE: KPE/ECP", "MCE: MCE/ECP", "MCE: Marina Boulevard", "MCE: Marina Boulevard/Marina Coastal Drive",
            "MCE: MCE 1.02km", "MCE: Maxwell Road", "PIE: Tuas Flyover", "PIE: Nanyang Flyover",
            "PIE: Exit 35 to KJE", "PIE: Hong Kah Flyover", "PIE: Exit 27 to Clementi Ave 6",
            "PIE: Entrance from Jalan Anak Bukit", "PIE: Bukit Timah Expressway", "PIE: Adam Road",
            "PIE: Mount Pleasant", "PIE: Thomson Flyover", "PIE: Kim Keat Link", "PIE: Woodsville Flyover",
            "PIE: Kallang Way", "PIE: Paya Lebar Flyover", "PIE: Eunos Flyover", "PIE: Bedok North",
            "PIE: Entrance from Simei Ave", "PIE: Entrance to PIE from ECP Changi", "SLE: SLE(BKE) Exit",
            "SLE: Marsiling Flyover", "SLE: Ulu Sembawang Flyover", "SLE: Mandai Flyover", "SLE: Upp Thomson Flyover",
            "SLE: Lentor Flyover", "Sentosa: Towards Sentosa", "Sentosa: Towards Telok Blangah",
            "TPE: Seletar Flyover", "TPE: Seletar West Link", "TPE: Exit to Punggol Flyover",
            "TPE: Entrance To Tampines Flyover", "TPE: TPE(KPE) Exit", "TPE: Tampines Ave 10 Entrance",
            "TPE: Upp Changi Flyover Towards PIE",
    };

    /**
     * Read together with longitude at the same index. For example, index 0 gives 1.341244001 with
     * 103.6439134 for camera 4712, and index 12 gives 1.429588536 with 103.769311 for camera 2704.
     */
    public static double latitude[] = {1.341244001, 1.333446481, 1.32227, 1.32618, 1.32153, 1.312019, 1.31023, 1.29939,
            1.29792, 1.2871, 1.27877, 1.27237, 1.429588536, 1.414142, 1.3983, 1.3865, 1.36728572, 1.350477908, 1.38861,
            1.375925022, 1.35296, 1.34355015, 1.328147222, 1.323604823, 1.313842317, 1.285693989, 1.280365843,
            1.447023728, 1.445554109, 1.348697862, 1.347645829, 1.29158484, 1.295855016, 1.295657333, 1.297512569,
            1.301451452, 1.309330837, 1.32743, 1.33831, 1.39059, 1.3899, 1.38647, 1.3664, 1.363519886, 1.357098686,
            1.323957439, 1.319541067, 1.319535712, 1.29531332, 1.294098914, 1.275297715, 1.271350907, 1.270664087,
            1.274143944, 1.322893, 1.345996, 1.361742, 1.356299, 1.332691, 1.344205, 1.349428893, 1.3321171,
            1.326574036, 1.328899, 1.329334, 1.328171608, 1.320360781, 1.322875288, 1.326024822, 1.3309693, 1.340298,
            1.33771, 1.422857, 1.42627712, 1.42214311, 1.41270056, 1.39474081, 1.39466333, 1.260277774, 1.259999997,
            1.39748842, 1.40002575, 1.39559294, 1.38432741, 1.37988658, 1.37704704, 1.354245,};

    /**
     * Must hold exactly as many entries as latitude, since a point is built only from the pair at
     * one index.
     */
    public static double longitude[] = {103.6439134, 103.6527008, 103.67453, 103.73028, 103.75273, 103.763002,
            103.76438, 103.7799, 103.78205, 103.79633, 103.82375, 103.8324, 103.769311, 103.771168, 103.774247,
            103.7747, 103.7794698, 103.7910336, 103.85806, 103.8587986, 103.85719, 103.8601984, 103.8622033,
            103.8587802, 103.845603, 103.8375245, 103.8304511, 103.7716543, 103.7683397, 103.6350413, 103.6366955,
            103.8615987, 103.8803147, 103.885283, 103.8983019, 103.9105963, 103.9350504, 103.97383, 103.98032, 103.7717,
            103.74843, 103.74143, 103.70899, 103.905394, 103.902042, 103.8728576, 103.8785627, 103.8750668, 103.871146,
            103.8760562, 103.8663904, 103.8618284, 103.8569779, 103.8513168, 103.6635051, 103.69016, 103.703341,
            103.716071, 103.770278, 103.78577, 103.7952799, 103.8177001, 103.8268573, 103.84121, 103.858222,
            103.8685191, 103.8771741, 103.8910793, 103.905625, 103.9168616, 103.945652, 103.977827, 103.773005,
            103.7871664, 103.7954206, 103.8064271, 103.8179709, 103.834746, 103.8238889, 103.8236111, 103.8540047,
            103.8570253, 103.9051571, 103.915857, 103.9200917, 103.9294698, 103.963782,};

    /**
     * Each value is the first ID of that code's run in CameraID. AYE maps to 4712 at index 0, SLE
     * to 9703 at index 72 and TPE to 7798 at index 80.
     */
    public static HashMap<String, Integer> expressway_camID = new HashMap<String, Integer>();
    /**
     * Creating any instance fills the shared static map. HashMap.put replaces the value of an
     * existing key, so constructing again leaves the same twelve entries in place.
     */
    public variables() {
        expressway_camID.put("AYE", 4712);
        expressway_camID.put("BKE", 2704);
        expressway_camID.put("CTE", 1706);
        // Lookups need an exact key match. The Expressway array uses "Checkpoint W" and
        // "Checkpoint T", and neither string is a key here, so get on either returns null. Only
        // "Checkpoint" is a key, and it maps to 2701, the first Checkpoint W camera at index 27.
        expressway_camID.put("Checkpoint", 2701);
        expressway_camID.put("ECP", 3798);
        expressway_camID.put("KJE", 8702);
        expressway_camID.put("KPE", 1005);
        expressway_camID.put("MCE", 1504);
        expressway_camID.put("PIE", 6716);
        expressway_camID.put("SLE", 9703);
        expressway_camID.put("Sentosa", 4799);
        expressway_camID.put("TPE", 7798);
    }
}
