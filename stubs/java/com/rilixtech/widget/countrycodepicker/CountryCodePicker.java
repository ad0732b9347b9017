/*
 * Stand-in for rilixtech's country code picker (com.rilixtech.widget.countrycodepicker), which no registry serves:
 * shows the selected country's "+code" (Ukraine at first); a click opens the list of Ukraine and its neighbours
 * (names in the device language), and the pick goes to the OnCountryChangeListener.
 */
package com.rilixtech.widget.countrycodepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountryCodePicker extends TextView {

    private static final Country[] COUNTRIES = {
            new Country("UA", "380"), new Country("PL", "48"), new Country("SK", "421"), new Country("HU", "36"),
            new Country("RO", "40"), new Country("MD", "373"), new Country("BY", "375"), new Country("RU", "7")
    };

    private OnCountryChangeListener listener;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+" + COUNTRIES[0].getPhoneCode());
        setOnClickListener(v -> {
            String[] names = new String[COUNTRIES.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = new Locale("", COUNTRIES[i].getNameCode()).getDisplayCountry() + " +" + COUNTRIES[i].getPhoneCode();
            }
            new AlertDialog.Builder(getContext()).setItems(names, (dialog, which) -> select(COUNTRIES[which])).show();
        });
    }

    public void setDefaultCountryUsingNameCodeAndApply(String nameCode) {
        for (Country country : COUNTRIES) {
            if (country.getNameCode().equalsIgnoreCase(nameCode)) select(country);
        }
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        this.listener = listener;
    }

    private void select(Country country) {
        setText("+" + country.getPhoneCode());
        if (listener != null) listener.onCountrySelected(country);
    }

    public interface OnCountryChangeListener {
        void onCountrySelected(Country selectedCountry);
    }
}
