/*
 * Builds one row per weekday, checked where the incoming list holds that day, and toggles a row on
 * each tap. Done returns the adapter's selected days with RESULT_OK. Both the back button and the
 * system back key cancel.
 */
package com.meldatra.battery.saver.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldatra.battery.saver.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.DayOfWeekAdapter;
import unnamed.DayOfWeekItem;

/**
 * Multi-choice weekday picker. It gets and returns the Calendar day constants under
 * "selectedDaysOfWeek".
 */
public class SelectingDaysOfWeekActivity extends SaveeActivity
    implements View.OnClickListener, AdapterView.OnItemClickListener {

  private DayOfWeekAdapter adapter;
  private List<DayOfWeekItem> days;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }
    setContentView(R.layout.activity_selecting_days_of_week);

    List<Integer> selected = getIntent().getIntegerArrayListExtra("selectedDaysOfWeek");
    // A missing extra counts as no days chosen, so every row starts unchecked.
    if (selected == null) {
      selected = new ArrayList<Integer>();
    }
    days = new ArrayList<DayOfWeekItem>();
    // Calendar numbers the days from 1 for Sunday to 7 for Saturday, so row i holds day i + 1 and
    // onItemClick can look a day up by position.
    for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
      days.add(new DayOfWeekItem(day, selected.contains(day)));
    }

    adapter = new DayOfWeekAdapter(this, days);
    ListView listView = (ListView) findViewById(R.id.lvDayOfWeek);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);

    findViewById(R.id.imgBtnBack).setOnClickListener(this);
    findViewById(R.id.btnDone).setOnClickListener(this);
  }

  @Override public void onBackPressed() {
    // Set before super.onBackPressed, which finishes the activity.
    setResult(RESULT_CANCELED, null);
    super.onBackPressed();
    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
  }

  @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    DayOfWeekItem day = days.get(i);
    day.setSelected(!day.isSelected());
    adapter.notifyDataSetChanged();
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.imgBtnBack:
        // Reuses onBackPressed so both ways out cancel with the same animation.
        onBackPressed();
        break;

      case R.id.btnDone:
        Intent i = new Intent();
        // Copied into an ArrayList because this extra takes only that type.
        i.putIntegerArrayListExtra("selectedDaysOfWeek", new ArrayList<Integer>(adapter.getSelectedDays()));
        setResult(RESULT_OK, i);
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        break;
    }
  }
}
