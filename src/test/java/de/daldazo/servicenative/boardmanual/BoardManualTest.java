/*
 * Tests downloading the board manual, reading its index and opening its pages, with the test
 * acting as the download manager. The download helper launches the manual screen, taps the
 * download button and reads back the request id the click stored in the default preferences. On
 * success it copies the requested URI's content to the request's destination. It then sets the
 * status, broadcasts completion for that id, runs the services and settles, in that order, before
 * any assertion looks at the screen. Links tapped in a page go to the web view client, which the
 * tests check by the last URL the web view loaded.
 */
package de.daldazo.servicenative.boardmanual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import de.daldazo.servicenative.Host;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.boardmanual.model.Data;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoardManualTest {
    /**
     * Used below to launch activities, follow the one a click started, run services and let
     * pending work finish.
     */
    @Rule public Host host = new Host();

    @Test
    public void downloadedManualListsTheContentsAndAChapterOpensItsPage() throws Exception {
        BoardManualActivity manual = download(DownloadManager.STATUS_SUCCESSFUL);

        // After a successful download the button and the progress bar are both hidden.
        assertEquals(View.GONE, manual.findViewById(R.id.download).getVisibility());
        assertEquals(View.GONE, manual.findViewById(R.id.progressbar).getVisibility());
        // the top ref, then each chapter with its refs and sub chapters
        ViewGroup list = (ViewGroup) manual.findViewById(R.id.subchapter_recycler_view);
        assertEquals("[About this manual, Before driving, Seats and belts, Seats and belts, Seats and belts,"
                + " Driving, Brakes, Brakes, Brakes, Warning lamps, Warning lamps ]", texts(list).toString());
        // The stored download id is gone once the download completed.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(manual).contains(BoardManualActivity.BOARD_MANUAL_ID));

        // a chapter opens its page, and the manual's links open theirs
        list.getChildAt(0).findViewById(R.id.text_container).performClick();
        // The cast shows that a chapter row opens a BoardManualWebViewActivity.
        BoardManualWebViewActivity page = (BoardManualWebViewActivity) host.follow();
        Host.settle();

        WebView webView = (WebView) page.findViewById(R.id.web_view);
        // Pages are files under board_manual/html in the app's external files folder, loaded as
        // file: URLs.
        String folder = "file://" + new File(page.getExternalFilesDir(null), "board_manual") + "/html/";
        assertEquals(folder + "m1.html", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Each pair is a tapped link and the page expected to load after it, and the order matters
        // because each case sees what the one before left. pageId with anchorId loads page#anchor,
        // and anchorId alone stays on the current page, which is m3 after the first link. pageId
        // alone loads that page, while an unknown pageId or an outside address loads nothing, so
        // m2.html stays the last URL.
        String[][] links = {
                {"http:/#!pageId=m3&anchorId=parking-brake", "m3.html#parking-brake"},
                {"http:/#!anchorId=top", "m3.html#top"},
                {"http:/#!pageId=m2", "m2.html"},
                {"http:/#!pageId=nowhere", "m2.html"},
                {"http://example.com/", "m2.html"}};
        for (String[] link : links) {
            // Every link is consumed by the client, including the outside address, so the web view
            // never follows one itself.
            assertTrue(client.shouldOverrideUrlLoading(webView, link[0]));
            // The link is the assertion message, so a failure names the case.
            assertEquals(link[0], folder + link[1], shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void failedDownloadBringsTheButtonBack() throws Exception {
        BoardManualActivity manual = download(DownloadManager.STATUS_FAILED);

        assertEquals(View.VISIBLE, manual.findViewById(R.id.download).getVisibility());
        assertEquals(View.GONE, manual.findViewById(R.id.progressbar).getVisibility());
        // A failed download leaves no board_manual folder behind.
        assertFalse(new File(manual.getExternalFilesDir(null), "board_manual").exists());
    }

    @Test
    public void indexJsonGivesChaptersAndTitledModules() throws Exception {
        File file = File.createTempFile("index", ".json");
        // The index is written as nested arrays, each starting with its element name and then its
        // children or attributes. The refs are m1, m9 and m2, where m9 has no module. Module m1's
        // title has a span holding a symbol around "B", and m2's title is empty.
        Files.write(file.toPath(), ("[\"manual\", \"skipped\","
                + " [\"contents\", [\"title\", \"T\"], [\"id\", \"toc\"], [\"ref\", \"m1\"], [\"ref\", \"m9\"], [\"ref\", \"m2\"],"
                + "  [\"chapter\", [\"title\", \"A\"], [\"ref\", \"m2\"], [\"section\", [\"title\", \"A.1\"], [\"ref\", \"m1\"]]]],"
                + " [\"modules\", [\"module\", [\"id\", \"m1\"], [\"url\", \"a.html\"],"
                + "    [\"title\", \"One \", [\"span\", {\"class\": \"x\"}, [\"symbol\", {\"name\": \"n\", \"font\": \"f\"}, \"B\"]], \"two\"]],"
                + "  [\"module\", [\"id\", \"m2\"], [\"url\", \"b.html\"], [\"title\"]]]]").getBytes(StandardCharsets.UTF_8));
        // A one-element array lets the callback lambda hand the result out.
        final Data[] loaded = new Data[1];
        new LoadJsonTask(file, data -> loaded[0] = data).execute();
        // execute only queues the task, so the data is there only after settling.
        Host.settle();
        Data data = loaded[0];

        assertEquals("T", data.contents.title);
        assertEquals("toc", data.contents.id);
        // Refs keep the order of the file, including m9, which has no module.
        assertEquals("[m1, m9, m2]", data.contents.refs.toString());
        assertEquals("A", data.contents.subChapters.get(0).title);
        // A section inside a chapter is read as that chapter's sub chapter with its own refs.
        assertEquals("[m1]", data.contents.subChapters.get(0).subChapters.get(0).refs.toString());
        // The text around the span is kept, but the symbol's "B" is not, so "One " + "two" gives
        // "One two".
        assertEquals("One two", data.modules.get(0).getTitleString());
        assertEquals("a.html", data.modules.get(0).url);
        // An empty title element reads as the empty string.
        assertEquals("", data.modules.get(1).getTitleString());

        // the top list shows only refs of titled modules; a ref row without module shows nothing
        BoardManualActivity manual = host.launch(new Intent(Host.app(), BoardManualActivity.class));
        ManualItemAdapter adapter = new ManualItemAdapter(manual, true);
        adapter.setData(data.contents, data.modules);
        // m9 is dropped for having no module and m2 for its empty title, so only m1 is left.
        assertEquals("[m1]", adapter.refs.toString());
        assertEquals(2, adapter.getItemCount());
        RefViewHolder holder = new RefViewHolder(manual, manual.getLayoutInflater(), null);
        holder.onBind("m1", data.modules);
        // Rebinding the holder that showed m1 to a ref with no module must clear both the text and
        // the url. Without this, a recycled row would keep m1's values.
        holder.onBind("m9", data.modules);
        assertEquals("", holder.text.getText().toString());
        assertEquals(null, holder.url);
    }

    @Test
    public void aManualLinkTappedBeforeTheIndexIsReadStaysOnThePage() throws Exception {
        download(DownloadManager.STATUS_SUCCESSFUL);
        // the page's index.json read never finishes
        ShadowPausedAsyncTask.overrideExecutor(command -> { });
        // Built directly with the URL extra so the page starts on html/m1.html.
        BoardManualWebViewActivity page = Robolectric.buildActivity(BoardManualWebViewActivity.class,
                new Intent(Host.app(), BoardManualWebViewActivity.class).putExtra(BoardManualWebViewActivity.URL, "html/m1.html")).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.web_view);

        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http:/#!pageId=m3&anchorId=parking-brake"));
        String folder = "file://" + new File(page.getExternalFilesDir(null), "board_manual") + "/html/";
        // With no index, pageId=m3 can't be resolved, so only the anchor is used, on the page
        // already open.
        assertEquals(folder + "m1.html#parking-brake", shadowOf(webView).getLastLoadedUrl());
    }

    /** Taps the download button and does the download manager's part: the file, its status, the broadcast. */
    private BoardManualActivity download(int status) throws Exception {
        BoardManualActivity manual = host.launch(new Intent(Host.app(), BoardManualActivity.class));
        assertEquals(View.VISIBLE, manual.findViewById(R.id.download).getVisibility());
        manual.findViewById(R.id.download).performClick();

        // The click stores the request id here, and -2 is only the fallback if it stored none.
        long id = PreferenceManager.getDefaultSharedPreferences(manual).getLong(BoardManualActivity.BOARD_MANUAL_ID, -2);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) manual.getSystemService(Context.DOWNLOAD_SERVICE));
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            // Only a successful download gets a file, so the failed case has nothing to unpack.
            File target = new File(request.getDestination().getPath());
            target.getParentFile().mkdirs();
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, target.toPath());
            }
        }
        // The status is set before the completion broadcast, so it is already there when the
        // broadcast is handled.
        request.setStatus(status);
        manual.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        host.runServices();
        Host.settle();
        return manual;
    }


    /**
     * Collects the text of every TextView under the view, depth first in child order, so parent
     * rows come before their nested rows.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
