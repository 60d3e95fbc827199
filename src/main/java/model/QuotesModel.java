/*
 * Holds one quote message string; the no-argument constructor leaves it null until the setter is
 * called.
 */
package model;

public class QuotesModel {

    private String Strmsg;

    public QuotesModel() {
    }

    public QuotesModel(String str) {
        this.Strmsg = str;
    }

    public String getStrmsg() {
        return Strmsg;
    }

    public void setStrmsg(String strmsg) {
        this.Strmsg = strmsg;
    }
}
