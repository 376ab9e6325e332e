/*
 * Stand-in for the eventTrack reporter: records each report as its name and values.
 */
package com.eventTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReportManager {
    private static final ReportManager instance = new ReportManager();
    public final List<List<String>> reports = new ArrayList<>();

    public static ReportManager getInstance() {
        return instance;
    }

    private void record(String name, String... values) {
        List<String> report = new ArrayList<>();
        report.add(name);
        report.addAll(Arrays.asList(values));
        reports.add(report);
    }

    public void user_click_check_in(String page, String module, String name) {
        record("user_click_check_in", page, module, name);
    }

    public void click_marquee(String componentName, String componentId, String navigateId, String title,
                              String itemId, String position, String itemTitle, String titleType) {
        record("click_marquee", componentName, componentId, navigateId, title, itemId, position, itemTitle, titleType);
    }
}
