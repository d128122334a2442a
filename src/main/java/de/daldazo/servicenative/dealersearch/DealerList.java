/*
 * Presents a database Cursor as a List of Dealer objects, building each Dealer the first time its
 * position is read and caching it. Every access locks on the cursor, and close shuts the cursor
 * only if it is still open.
 */
package de.daldazo.servicenative.dealersearch;

import android.database.Cursor;
import android.support.annotation.NonNull;

import de.daldazo.servicenative.model.Dealer;

import java.util.AbstractList;

public class DealerList extends AbstractList<Dealer> {

    private final Cursor mCursor;
    private final Dealer[] mDealers;

    public DealerList(@NonNull Cursor cursor) {
        mCursor = cursor;
        mDealers = new Dealer[mCursor.getCount()];
    }

    @Override
    public Dealer get(int location) {
        synchronized (mCursor) {
            // Once the cursor is closed, positions that were never read return null instead of a
            // Dealer.
            if (mDealers[location] == null && !mCursor.isClosed()) {
                mCursor.moveToPosition(location);
                mDealers[location] = new Dealer(mCursor);
            }
            return mDealers[location];
        }
    }

    @Override
    public int size() {
        synchronized (mCursor) {
            return mCursor.getCount();
        }
    }

    public void close() {
        synchronized (mCursor) {
            if (!mCursor.isClosed()) {
                mCursor.close();
            }
        }
    }
}
