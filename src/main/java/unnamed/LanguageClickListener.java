/*
 * Selects the language at a fixed row position in its adapter when that row's checkbox is clicked,
 * unchecking every other language.
 */
package unnamed;

import android.view.View;

class LanguageClickListener implements View.OnClickListener {
    
    private final int position;
    final LanguageAdapter parentAdapter;

    LanguageClickListener(LanguageAdapter parentAdapter, int position) {
        this.parentAdapter = parentAdapter;
        this.position = position;
    }

    public void onClick(View view) {
        parentAdapter.selectLanguage(position);
    }
}
