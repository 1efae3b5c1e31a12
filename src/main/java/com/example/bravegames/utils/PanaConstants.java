package com.example.bravegames.utils;

import com.example.bravegames.OTCPanaData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Groups OTCPanaData's panas by their kind for the starline pana section.
 */
public class PanaConstants {

    /**
     * The kinds that OTCPanaData.getPanaType gives.
     */
    public static List<String> getPanaCategories() {
        return Arrays.asList("Single Pana", "Double Pana", "Triple Pana");
    }

    /**
     * Every pana of the given kind, in OTCPanaData's order.
     */
    public static List<String> getPanaList(String category) {
        List<String> panas = new ArrayList<>();
        for (String pana : OTCPanaData.getAllPanas()) {
            if (OTCPanaData.getPanaType(pana).equals(category)) {
                panas.add(pana);
            }
        }
        return panas;
    }
}
