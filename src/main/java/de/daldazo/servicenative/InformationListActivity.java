/*
 * Lists the legal page titles. A tap starts InformationWebViewActivity with the title and asset
 * base name taken from the same position in two parallel resource arrays.
 */
package de.daldazo.servicenative;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The legal pages, R.array.legal_titles with the asset base names of R.array.legal_files. Each
 * entry opens its page in InformationWebViewActivity.
 */
public class InformationListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

  private String[] mTitles;
  private String[] mFileNames;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.information_list);
    setTitle(R.string.legal_title);

    mTitles = getResources().getStringArray(R.array.legal_titles);
    // onItemClick indexes both arrays with the row position, so this array needs at least as many
    // entries as the titles. A shorter one throws ArrayIndexOutOfBoundsException when a trailing
    // row is tapped.
    mFileNames = getResources().getStringArray(R.array.legal_files);

    ListView listView = (ListView) findViewById(R.id.list);
    // Rows follow mTitles in order, so list position n is index n in both arrays.
    listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mTitles));
    listView.setOnItemClickListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent intent = new Intent(this, InformationWebViewActivity.class);
    intent.putExtra(InformationWebViewActivity.TITLE, mTitles[position]);
    intent.putExtra(InformationWebViewActivity.BASE_FILE_NAME, mFileNames[position]);
    // Every legal page is passed 0 as its background resource.
    intent.putExtra(InformationWebViewActivity.BACKGROUND_RESOURCE, 0);
    startActivity(intent);
  }
}
