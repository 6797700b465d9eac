package com.obronor.price.live.petrol.diesel.daily.model;

/**
 * One history row: a company's petrol and diesel prices on one date; a price not known is null.
 */
public class HistroyFuelModel {
    private String date, company, pertol, diesel;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPertol() {
        return pertol;
    }

    public void setPertol(String pertol) {
        this.pertol = pertol;
    }

    public String getDiesel() {
        return diesel;
    }

    public void setDiesel(String diesel) {
        this.diesel = diesel;
    }
}
