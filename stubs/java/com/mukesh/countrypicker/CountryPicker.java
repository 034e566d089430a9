/*
 * Stand-in for the country-picker library's dialog (the library is not served): a list of the
 * world's countries by name (sorted by name when asked); the one tapped goes to the listener.
 */
package com.mukesh.countrypicker;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.mukesh.countrypicker.listeners.OnCountryPickerListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryPicker {
    public static final int SORT_BY_NAME = 1;

    private final OnCountryPickerListener listener;
    private final List<Country> countries = new ArrayList<>();

    private CountryPicker(Builder builder) {
        listener = builder.listener;
        for (String code : Locale.getISOCountries()) {
            countries.add(new Country(code, new Locale("", code).getDisplayCountry()));
        }
        if (builder.sortBy == SORT_BY_NAME) countries.sort(Comparator.comparing(Country::getName));
    }

    public void showDialog(AppCompatActivity activity) {
        String[] names = new String[countries.size()];
        for (int i = 0; i < names.length; i++) names[i] = countries.get(i).getName();
        new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> {
                    if (listener != null) listener.onSelectCountry(countries.get(which));
                })
                .show();
    }

    public static class Builder {
        private OnCountryPickerListener listener;
        private int sortBy;

        public Builder with(Context context) { return this; }
        /**
         * The theme is ignored here, though the library styles its dialog with it.
         */
        public Builder theme(int theme) { return this; }
        public Builder listener(OnCountryPickerListener listener) { this.listener = listener; return this; }
        /**
         * Only SORT_BY_NAME sorts in this stub; the library also sorts by ISO code and by dial
         * code.
         */
        public Builder sortBy(int sortBy) { this.sortBy = sortBy; return this; }
        public CountryPicker build() { return new CountryPicker(this); }
    }
}
