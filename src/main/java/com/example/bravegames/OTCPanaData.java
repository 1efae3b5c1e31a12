/*
 * Holds a fixed table from each total 0 to 9 to a list of three-digit strings, filled once by the
 * static initializer. It also offers helpers that classify a string by repeated digits, compute
 * its digit-sum total, and build the "00" to "99" and "0" to "9" lists. For a string in the table,
 * calculateTotal gives the key it is listed under, so the table and the helpers agree.
 */
package com.example.bravegames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OTCPanaData {
    /**
     * Values are Arrays.asList lists, which are fixed-size: callers calling add or remove get
     * UnsupportedOperationException.
     */
    private static final Map<Integer, List<String>> PANA_BY_TOTAL = new HashMap<>();
    
    static {
        // Total 0
        PANA_BY_TOTAL.put(0, Arrays.asList(
            "118", "127", "136", "145", "190", "226", "235", "244", "280", "334", "370", "460", "550",
            "299", "389", "479", "488", "569", "578", "668", "677"
        ));
        
        // Total 1
        PANA_BY_TOTAL.put(1, Arrays.asList(
            "100", "777", "119", "128", "137", "146", "155", "227", "236", "245", "290", "335", "344", "380", "470", "560",
            "399", "489", "579", "588", "669", "678"
        ));
        
        // Total 2
        PANA_BY_TOTAL.put(2, Arrays.asList(
            "110", "200", "444", "129", "138", "147", "156", "228", "237", "246", "255", "336", "345", "390", "480", "570", "660",
            "499", "589", "679", "688", "778"
        ));
        
        // Total 3
        PANA_BY_TOTAL.put(3, Arrays.asList(
            "120", "300", "111", "139", "148", "157", "166", "229", "238", "247", "256", "337", "346", "355", "445", "490", "580", "670",
            "599", "689", "779", "788"
        ));
        
        // Total 4
        PANA_BY_TOTAL.put(4, Arrays.asList(
            "112", "130", "220", "400", "888", "149", "158", "167", "239", "248", "257", "266", "338", "347", "356", "446", "455", "590", "680", "770",
            "699", "789"
        ));
        
        // Total 5
        PANA_BY_TOTAL.put(5, Arrays.asList(
            "113", "122", "140", "230", "500", "555", "159", "168", "177", "249", "258", "267", "339", "348", "357", "366", "447", "456", "690", "780",
            "799", "889"
        ));
        
        // Total 6
        PANA_BY_TOTAL.put(6, Arrays.asList(
            "114", "123", "150", "240", "330", "600", "222", "169", "178", "259", "268", "277", "349", "358", "367", "448", "457", "466", "556",
            "790", "880", "899"
        ));
        
        // Total 7
        PANA_BY_TOTAL.put(7, Arrays.asList(
            "115", "124", "133", "160", "223", "250", "340", "700", "999", "179", "188", "269", "278", "359", "368", "377", "449", "458", "467", "557", "566",
            "890"
        ));
        
        // Total 8
        PANA_BY_TOTAL.put(8, Arrays.asList(
            "116", "125", "134", "170", "224", "233", "260", "350", "440", "800", "666", "189", "279", "288", "369", "378", "459", "468", "477", "558", "567",
            "990"
        ));
        
        // Total 9
        PANA_BY_TOTAL.put(9, Arrays.asList(
            "199", "289", "379", "388", "469", "478", "559", "568", "577", "667",
            "117", "126", "135", "144", "180", "225", "234", "270", "360", "450", "900", "333"
        ));
    }
    
    /**
     * Returns the stored list itself for keys 0 to 9, and null for any other total.
     */
    public static List<String> getPanasByTotal(int total) {
        return PANA_BY_TOTAL.get(total);
    }
    
    /**
     * Builds a new list each call, ordered by total 0 to 9 and keeping each list's own order.
     */
    public static List<String> getAllPanas() {
        List<String> allPanas = new ArrayList<>();
        for (int i = 0; i <= 9; i++) {
            allPanas.addAll(PANA_BY_TOTAL.get(i));
        }
        return allPanas;
    }
    
    /**
     * Reads only the first three characters, so a shorter string throws
     * StringIndexOutOfBoundsException. For example, "777" is triple, "118" is double and "127" is
     * single.
     */
    public static String getPanaType(String pana) {
        char d1 = pana.charAt(0);
        char d2 = pana.charAt(1);
        char d3 = pana.charAt(2);
        
        if (d1 == d2 && d2 == d3) {
            return "Triple Pana";
        } else if (d1 == d2 || d2 == d3 || d1 == d3) {
            return "Double Pana";
        } else {
            return "Single Pana";
        }
    }
    
    /**
     * Sums the digit values and keeps the last digit. For example, "127" gives 10, then 0, and
     * "999" gives 27, then 7, the keys under which each is listed.
     */
    public static int calculateTotal(String pana) {
        int sum = 0;
        for (char c : pana.toCharArray()) {
            sum += Character.getNumericValue(c);
        }
        return sum % 10;
    }
    
    public static List<String> getAllJodi() {
        List<String> jodis = new ArrayList<>();
        for (int i = 0; i <= 99; i++) {
            // The "%02d" format pads to two digits, giving 100 entries from "00" to "99".
            jodis.add(String.format("%02d", i));
        }
        return jodis;
    }
    
    public static List<String> getSingleAnk() {
        // Returns a fixed-size list built fresh on each call.
        return Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9");
    }
}
