/*
 * Flips one RunningApp's whitelisted flag on each click of its row checkbox, so the model tracks
 * the checkbox without redrawing the list.
 */
package unnamed;

import android.view.View;

class SelectionListener
    implements View.OnClickListener
{

    final RunningAppAdapter adapter;
    private final RunningApp app;

    SelectionListener(RunningAppAdapter runningAppAdapter, RunningApp running_app)
    {
        adapter = runningAppAdapter;
        app = running_app;
    }

    @Override
    public void onClick(View view)
    {
        boolean flag = app.isWhitelisted();
        app.setWhitelisted(!flag);
    }
}
