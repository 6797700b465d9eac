package com.obronor.price.live.petrol.diesel.daily.model;

/**
 * A state's name as listed and its code as the price service takes it.
 */
public class StateModel {
    private String state_name, state_code;

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getState_code() {
        return state_code;
    }

    public void setState_code(String state_code) {
        this.state_code = state_code;
    }
}
