package model;

import java.util.Date;

/**
 * One finished calculation in the calculator's history, kept as JSON by Gson.
 */
public class HistoryItem {
    public String expression;
    public String result;
    public Date date = new Date();

    public HistoryItem(String expression, String result) {
        this.expression = expression;
        this.result = result;
    }
}
