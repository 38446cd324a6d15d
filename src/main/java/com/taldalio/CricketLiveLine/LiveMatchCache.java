package com.taldalio.CricketLiveLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists shared between screens: the home pager's live matches and the match info rows.
 */
public class LiveMatchCache {
    public static List<Object> matches = new ArrayList<>();
    public static List<MatchInfo> matchInfoList = new ArrayList<>();
}
