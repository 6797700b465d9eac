package com.obronor.price.live.petrol.diesel.daily.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * One row of the price service: a city's price of one fuel type from one company on one date.
 */
public class CityModel {
    private int id;
    private String city, company, date, price, type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** Orders two rows by their dd-MM-yyyy dates in time; a date that does not parse is compared as text. */
    public static int compareDates(CityModel first, CityModel second) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        try {
            return format.parse(first.getDate()).compareTo(format.parse(second.getDate()));
        } catch (ParseException e) {
            return first.getDate().compareTo(second.getDate());
        }
    }
}
