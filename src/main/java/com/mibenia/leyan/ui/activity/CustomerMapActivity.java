/*
 * Shows a location as text only: the place name, plus the latitude and longitude from the intent
 * formatted to six decimals.
 */
package com.mibenia.leyan.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.mibenia.leyan.R;

/**
 * A location message: its place name (extra POI) and coordinates (LAT, LNG).
 */
public class CustomerMapActivity extends TitleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_map);
        getTitleBar().setTitle("位置");
        // A missing coordinate reads as 0 and shows as 0.000000.
        double lat = getIntent().getDoubleExtra("LAT", 0);
        double lng = getIntent().getDoubleExtra("LNG", 0);
        ((TextView) findViewById(R.id.tv_poi)).setText(getIntent().getStringExtra("POI"));
        ((TextView) findViewById(R.id.tv_coordinate)).setText(String.format("纬度 %.6f，经度 %.6f", lat, lng));
    }
}
