/*
 * Shows a fixed list of eight languages with one marked, and returns the chosen code under
 * "selectedLanguageCode". The starting code comes from saved state, then intent extras, then "en".
 * LanguageAdapter holds the live choice: item clicks go to selectLanguage, and onPause and Done
 * read it back through getSelectedLanguage. Done returns RESULT_OK with the code, and back returns
 * RESULT_CANCELED.
 */
package com.meldatra.battery.saver.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.meldatra.battery.saver.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.LanguageAdapter;
import unnamed.LanguageItem;

public class SelectingLanguagueActivity extends SaveeActivity
    implements View.OnClickListener, AdapterView.OnItemClickListener {

  private ImageButton backButton;
  private ListView listView;
  private ViewGroup doneButton;

  /**
   * Never null after onCreate because of the "en" fallback.
   */
  private String selectedLanguageCode;
  private LanguageAdapter adapter;
  private List<LanguageItem> languages;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }

    if (savedInstanceState != null) {
      selectedLanguageCode = savedInstanceState.getString("selectedLanguageCode");
    }

    Intent i = getIntent();
    Bundle b = i.getExtras();
    // The intent value is used only when saved state gave none, so a rotation keeps the user's
    // last pick rather than the caller's.
    if (selectedLanguageCode == null && b != null) {
      selectedLanguageCode = b.getString("selectedLanguageCode");
    }

    if (selectedLanguageCode == null) {
      selectedLanguageCode = "en";
    }

    setContentView(R.layout.activity_selecting_languague);

    backButton = (ImageButton) findViewById(R.id.imgBtnBack);
    backButton.setOnClickListener(this);

    listView = (ListView) findViewById(R.id.lstLanguageItem);
    listView.setOnItemClickListener(this);

    // The first argument is the code returned to the caller. The list order is the display order
    // and the order that click positions index.
    languages = new ArrayList<LanguageItem>();
    languages.add(
        new LanguageItem("en", getString(R.string.english_language_item), R.drawable.ic_english_flag));
    languages.add(
        new LanguageItem("fr", getString(R.string.french_language_item), R.drawable.ic_french_flag));
    languages.add(
        new LanguageItem("de", getString(R.string.german_language_item), R.drawable.ic_german_flag));
    languages.add(new LanguageItem("es", getString(R.string.spanish_language_item), R.drawable.ic_spanish_flag));
    languages.add(new LanguageItem("ru", getString(R.string.russian_language_item), R.drawable.ic_russian_flag));
    languages.add(new LanguageItem("pt", getString(R.string.portuguese_language_item), R.drawable.ic_portugal_flag));
    languages.add(new LanguageItem("jp", getString(R.string.japanese_language_item), R.drawable.ic_japanese_flag));
    languages.add(new LanguageItem("vi", getString(R.string.vietnamese_language_item), R.drawable.ic_vietnamese_flag));

    // Matching is an exact, case-sensitive string compare, and at most one item is marked. A code
    // found in no item, such as "it", leaves nothing marked at start.
    for (LanguageItem languageItem : languages) {
      if (languageItem.getLanguageCode().equals(selectedLanguageCode)) {
        languageItem.setSelected(true);
        break;
      }
    }

    adapter = new LanguageAdapter(this, languages);
    listView.setAdapter(adapter);

    doneButton = (ViewGroup) findViewById(R.id.btnDone);
    doneButton.setOnClickListener(this);
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override public void onBackPressed() {
    setResult(RESULT_CANCELED, null);
    super.onBackPressed();
    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
  }

  @Override protected void onPause() {
    // Keeps the field in step with the adapter's current pick so onSaveInstanceState writes that
    // pick.
    selectedLanguageCode = adapter.getSelectedLanguage().getLanguageCode();
    super.onPause();
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    outState.putString("selectedLanguageCode", selectedLanguageCode);
    super.onSaveInstanceState(outState);
  }

  private void finishWithLanguage() {
    Intent i = new Intent();
    selectedLanguageCode = adapter.getSelectedLanguage().getLanguageCode();
    i.putExtra("selectedLanguageCode", selectedLanguageCode);

    setResult(RESULT_OK, i);
    finish();
    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
  }

  @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    // The position i maps straight onto languages, since the adapter was built from that list.
    adapter.selectLanguage(i);
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.imgBtnBack:
        onBackPressed();
        break;

      case R.id.btnDone:
        finishWithLanguage();
        break;
    }
  }
}
