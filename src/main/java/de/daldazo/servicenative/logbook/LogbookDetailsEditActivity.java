/*
 * Lets the user edit one logbook entry's usage type, purpose and date/time, and hands the edited
 * values back to the calling screen. onCreate reads the incoming extras, picks the starting pager
 * page and fills the date and time labels. Tapping either label opens a date-time slider whose
 * callback changes mDate in place. On back press, save writes the current page, that page's text
 * and mDate into the result intent before the activity finishes.
 */
package de.daldazo.servicenative.logbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.viewpagerindicator.PageIndicator;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.logbook.utils.LogbookUtils;

import java.util.Calendar;
import java.util.Date;

import net.wissenswerft.widgets.dateslider.DateSlider;
import net.wissenswerft.widgets.dateslider.DateTimeSlider;

public class LogbookDetailsEditActivity extends BaseActivity {

  /**
   * These keys are used both for the incoming extras and for the result intent, so the caller
   * reads back the same names it sent.
   */
  public static final String PRIVATE_USAGE = "privateUsage";
  public static final String PURPOSE = "purpose";
  public static final String DATE = "date";

  @BindView(R.id.view_pager)
  ViewPager mViewPager;

  @BindView(R.id.indicator)
  PageIndicator mIndicator;

  @BindView(R.id.date)
  TextView mDateText;

  @BindView(R.id.time)
  TextView mTimeText;

  LogbookPurposeAdapter mAdapter;

  /**
   * Holds the Date object taken from the intent; the dialog changes this same object, and save
   * returns it.
   */
  private Date mDate;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.logbook_details_edit_activity);
    ButterKnife.bind(this);

    mAdapter = new LogbookPurposeAdapter(this);
    mViewPager.setAdapter(mAdapter);

    Intent i = getIntent();
    boolean isPrivate = i.getBooleanExtra(PRIVATE_USAGE, false);
    String purpose = i.getStringExtra(PURPOSE);
    // The adapter gets the purpose text before the indicator picks the page, so the pages show the
    // passed purpose when the screen opens.
    mAdapter.setPurpose(purpose);

    mDate = (Date) i.getSerializableExtra(DATE);
    mDateText.setText(LogbookUtils.formatDateShort(mDate));
    mTimeText.setText(LogbookUtils.formatTimeShort(mDate));

    // page 0 is private usage, page 1 business usage
    int current = isPrivate ? 0 : 1;
    mIndicator.setViewPager(mViewPager, current);
  }

  /**
   * Page 0 is reported as private usage. The purpose is the text of the current page, and "" +
   * turns that CharSequence into a String, so a null text comes back as the string "null".
   */
  void save() {
    Intent i = new Intent();
    i.putExtra(DATE, mDate);
    i.putExtra(PRIVATE_USAGE, mViewPager.getCurrentItem() == 0);
    i.putExtra(PURPOSE, "" + mAdapter.getText(mViewPager.getCurrentItem()));
    setResult(RESULT_OK, i);
  }

  @Override
  public void onBackPressed() {
    // save runs before super.onBackPressed() so the result is set before the activity finishes.
    save();
    super.onBackPressed();
  }

  @OnClick({ R.id.date, R.id.time })
  void onDateClick() {
    showDateDialog(mDateText, mTimeText, mDate);
  }

  /**
   * The listener updates both labels and copies the chosen millis into time, which is mDate, so a
   * later save returns the picked value.
   */
  private void showDateDialog(final TextView dateView, final TextView timeView, final Date time) {
    Calendar calendar = Calendar.getInstance();
    DateSlider.OnDateSetListener listener = new DateSlider.OnDateSetListener() {
      public void onDateSet(DateSlider view, Calendar selectedDate) {
        Date d = selectedDate.getTime();
        String newDate = LogbookUtils.formatDateShort(d);
        dateView.setText(newDate);
        String newTime = LogbookUtils.formatTimeShort(d);
        timeView.setText(newTime);
        time.setTime(selectedDate.getTimeInMillis());
      }
    };

    // The calendar starts at the current time; it is moved to the entry's date only after the
    // slider is built, and dlgDate.setTime applies that date to the slider.
    DateSlider dlgDate = new DateTimeSlider(this, listener, calendar);

    calendar.setTime(time);
    dlgDate.setTime(calendar);
    dlgDate.setCancelable(true);
    dlgDate.show();
  }
}
