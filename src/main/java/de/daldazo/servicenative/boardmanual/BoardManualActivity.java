/*
 * Shows the board manual's chapter tree, or a download button while no manual is stored under the
 * app's external files folder. A click queues the zip with the system DownloadManager, stores the
 * download id in the default shared preferences and registers a receiver for two custom success
 * and error actions. On success the index.json in the board_manual folder is parsed by
 * LoadJsonTask, and onJsonLoaded hands its contents chapter to the adapter. onResume picks one of
 * three states: index present (parse it), download id stored (show progress and listen), or
 * neither (show the button). The receiver is registered only between a click or resume and the
 * next pause.
 */
package de.daldazo.servicenative.boardmanual;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.boardmanual.model.Data;

import java.io.File;

public class BoardManualActivity extends BaseActivity implements LoadJsonTask.Listener {

	@BindView(R.id.download)
	Button downloadButton;

	@BindView(R.id.subchapter_recycler_view)
	RecyclerView subChapterRecyclerView;
	/**
	 * Created with showRefs true, so the root chapter's filtered refs are listed above its sub
	 * chapters.
	 */
	ManualItemAdapter subChapteradapter;

	@BindView(R.id.progressbar)
	ProgressBar progressBar;

	/**
	 * Preference key for the id of the last enqueued download; onResume reads it with a default of
	 * -2.
	 */
	public static final String BOARD_MANUAL_ID = "board_manual_id";
	/**
	 * Paths here are relative to getExternalFilesDir(null).
	 */
	public static final String TEMP_MANUAL_ZIP = "temp/manual.zip";
	public static final String TEMP_MANUAL_PATH = "temp/board_manual";
	/**
	 * Folder holding index.json and the manual pages; BoardManualWebViewActivity reads pages from
	 * the same folder.
	 */
	public static final String BOARD_MANUAL_PATH = "board_manual";
	/**
	 * A string resource id, not the URL itself; it is resolved with getString when the download is
	 * queued.
	 */
	public static final int BOARD_MANUAL_URL = R.string.board_manual_url;
	public static final String DOWNLOAD_TITLE = "Example Motors Service Bord Buch";

	/**
	 * Custom actions the receiver listens for; both go into the filter built in onCreate.
	 */
	public static final String BOARD_MANUAL_DOWNLOAD_SUCCESS = "de.daldazo.servicenative.boardmanual.download.success";
	public static final String BOARD_MANUAL_DOWNLOAD_ERROR = "de.daldazo.servicenative.boardmanual.download.error";

	private IntentFilter filter;
	/**
	 * Null whenever unregistered, so the null checks in the click handler and onResume prevent a
	 * double registration.
	 */
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.board_manual_activity);

		ButterKnife.bind(this);

		// Built once so both registration sites share the same two actions.
		filter = new IntentFilter();
		filter.addAction(BOARD_MANUAL_DOWNLOAD_SUCCESS);
		filter.addAction(BOARD_MANUAL_DOWNLOAD_ERROR);

		subChapterRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		subChapteradapter = new ManualItemAdapter(this, true);
		subChapterRecyclerView.setAdapter(subChapteradapter);

	}

	@OnClick(R.id.download)
	void onDownLoadClick() {
		// Hiding the button right away keeps the same screen from offering a second enqueue.
		downloadButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		DownloadManager downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);

		// With a null type the file lands at <external files dir>/temp/manual.zip.
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(getString(BOARD_MANUAL_URL)))
				.setTitle(DOWNLOAD_TITLE)
				.setDestinationInExternalFilesDir(this, null, TEMP_MANUAL_ZIP);

		long downloadId = downloadManager.enqueue(request);

		// Persisted so a later onResume knows a download was started and waits for it instead of
		// offering the button again; apply writes asynchronously.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putLong(BOARD_MANUAL_ID, downloadId).apply();

		// Skipped when onResume already registered the receiver.
		if (receiver == null) {
			receiver = new MyBroadcastReceiver();
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Runs on the main thread, so it may touch the views directly.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
			case BOARD_MANUAL_DOWNLOAD_SUCCESS:
				// Keeps the progress bar up while the index is parsed; the list only appears in
				// onJsonLoaded.
				progressBar.setVisibility(View.VISIBLE);
				downloadButton.setVisibility(View.GONE);
				subChapterRecyclerView.setVisibility(View.GONE);
				File folder = new File(getExternalFilesDir(null), BOARD_MANUAL_PATH);
				File file = new File(folder, "index.json");
				new LoadJsonTask(file, BoardManualActivity.this).execute();
				break;
			case BOARD_MANUAL_DOWNLOAD_ERROR:
				// Brings the button back so the user can start the download again.
				downloadButton.setVisibility(View.VISIBLE);
				subChapterRecyclerView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				break;
			}
		}
	}

	@Override
	public void onJsonLoaded(Data data) {
		progressBar.setVisibility(View.GONE);
		subChapterRecyclerView.setVisibility(View.VISIBLE);
		subChapteradapter.setData(data.contents, data.modules);
	}

	@Override
	protected void onResume() {
		super.onResume();
		File folder = new File(getExternalFilesDir(null), BOARD_MANUAL_PATH);
		File indexFile = new File(folder, "index.json");
		// The index is parsed again on every resume, so a manual installed while paused is picked
		// up.
		if (indexFile.exists()) {
			progressBar.setVisibility(View.VISIBLE);
			downloadButton.setVisibility(View.GONE);
			subChapterRecyclerView.setVisibility(View.GONE);
			new LoadJsonTask(indexFile, this).execute();
		}
		else {
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			long boardManualDownloadId = sharedPreferences.getLong(BOARD_MANUAL_ID, -2);
			// -2 means no download has been started yet
			if (boardManualDownloadId != -2) {
				progressBar.setVisibility(View.VISIBLE);
				downloadButton.setVisibility(View.GONE);
				subChapterRecyclerView.setVisibility(View.GONE);
				// Listens again after a pause, because onPause always unregisters.
				if (receiver == null) {
					receiver = new MyBroadcastReceiver();
					registerReceiver(receiver, filter);
				}
			}
			else {
				downloadButton.setVisibility(View.VISIBLE);
				subChapterRecyclerView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Broadcasts sent while paused are not received; the next onResume checks the index file
		// again instead.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
