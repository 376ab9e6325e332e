/*
 * Holds one points task as plain fields with getters and setters. detail starts as an empty list,
 * so getDetail is non-null unless setDetail is given null. The getter returns the list itself, so
 * changes made through it change the task.
 */
package com.yft.mod;

import java.util.ArrayList;
import java.util.List;

/**
 * A points task: its name, the points one completion gives, how often it was done of how often it
 * counts, and the lines of its detail sheet.
 */
public class ScoreMod {
    private String name;
    private int score;
    private int finish;
    private int limit;
    private List<String> detail = new ArrayList<>();

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public int getScore() { return score; }

    public void setScore(int score) { this.score = score; }

    public int getFinish() { return finish; }

    public void setFinish(int finish) { this.finish = finish; }

    public int getLimit() { return limit; }

    public void setLimit(int limit) { this.limit = limit; }

    public List<String> getDetail() { return detail; }

    public void setDetail(List<String> detail) { this.detail = detail; }
}
