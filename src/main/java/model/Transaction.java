package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * One saved cash-in or cash-out, as stored in the transactions table, with its counted denominations.
 */
public class Transaction implements Serializable {
    public String id;
    public Date dateTime;
    public double totalAmount;
    public boolean isCashIn;
    public double cashAmount;
    public double onlineAmount;
    public double tellerBalance;
    public String note;
    public String personName;
    public String mobileNumber;
    public ArrayList<Denomination> denominations = new ArrayList<>();

    public Transaction() {
    }

    public Transaction(String id, Date dateTime, double totalAmount, boolean isCashIn, ArrayList<Denomination> denominations) {
        this.id = id;
        this.dateTime = dateTime;
        this.totalAmount = totalAmount;
        this.isCashIn = isCashIn;
        this.denominations = denominations;
    }

    /** The counted denominations plus the cash and online amounts become the total. */
    public void calculateTotal() {
        double total = cashAmount + onlineAmount;
        for (Denomination denomination : denominations) {
            total += denomination.getSubtotal();
        }
        totalAmount = total;
    }
}
