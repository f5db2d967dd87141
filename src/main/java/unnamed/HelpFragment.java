/*
 * On every resume it downloads the server's helpupdate.txt into the help folder and compares it
 * with the copy inside the current language's folder. Equal contents show the pages at once.
 * Otherwise the language's zip is fetched with HelpUpdateDownloader, and the pages are shown after
 * that download succeeds or fails. A failed first download also goes straight to showing whatever
 * pages are already there.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.ui.activity.HomeActivity;

import java.io.File;

import org.apache.http.Header;

/**
 * Help pages of the current language. Their archive is fetched from the help server when the
 * server's helpupdate.txt is not the one kept with the pages, then unpacked and shown.
 */
public class HelpFragment extends BaseFragment implements View.OnClickListener {

	private WebView pagesView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_help, null);
		ImageButton menuButton = (ImageButton) view.findViewById(R.id.imgBtnMenu);
		menuButton.setOnClickListener(this);
		((TextView) view.findViewById(R.id.lblTitle)).setText(R.string.help_menu_item_text);
		pagesView = (WebView) view.findViewById(R.id.webViewHelp);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		checkForUpdate();
	}

	private File helpFolder() {
		return new File(Environment.getExternalStorageDirectory(), "savee/help");
	}

	private void checkForUpdate() {
		final String language = uiConfig.getLanguageCode();
		final String server = getString(R.string.help_server_url);
		// The folder must exist before the download handler writes helpupdate.txt into it.
		helpFolder().mkdirs();
		final File updateFile = new File(helpFolder(), "helpupdate.txt");
		final AsyncHttpClient client = new AsyncHttpClient();
		client.get(server + "helpupdate.txt", new FileAsyncHttpResponseHandler(updateFile) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				// The kept copy sits in the language folder, apart from the fresh one in the help
				// folder's root, so the two can be compared.
				File current = new File(helpFolder(), language + "/helpupdate.txt");
				if (DeviceUtils.readFileContents(current.getPath()).equals(DeviceUtils.readFileContents(file.getPath()))) {
					showPages();
					return;
				}
				File zipFile = new File(helpFolder(), language + ".zip");
				client.get(server + language + ".zip", new HelpUpdateDownloader(HelpFragment.this, zipFile, language, file) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, File file) {
						// Each override calls super first, so the downloader's own handling is
						// done before the pages are looked up.
						super.onSuccess(statusCode, headers, file);
						showPages();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable error, File file) {
						super.onFailure(statusCode, headers, error, file);
						showPages();
					}
				});
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, File file) {
				showPages();
			}
		});
	}

	/** Shows the unpacked pages, or a notice where none are there. */
	private void showPages() {
		// Network callbacks can come back after the fragment has left its activity; nothing is
		// shown then.
		if (!isAdded()) {
			return;
		}
		// The language is read again here, so the page looked up is the one for the language
		// current at show time.
		File index = new File(helpFolder(), uiConfig.getLanguageCode() + "/index.html");
		if (index.exists()) {
			// The page is loaded from local storage through a file URL.
			pagesView.loadUrl("file://" + index.getAbsolutePath());
		} else {
			new AlertDialog.Builder(context).setMessage(R.string.help_not_available_text)
					.setPositiveButton(R.string.OK, new HelpDialogListener(this)).show();
		}
	}

	@Override
	public void onClick(View view) {
		((HomeActivity) getActivity()).toggle();
	}
}
