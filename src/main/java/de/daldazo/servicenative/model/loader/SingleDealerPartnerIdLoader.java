package de.daldazo.servicenative.model.loader;

import android.content.Context;

import de.daldazo.servicenative.content.DealerProvider;
import de.daldazo.servicenative.model.Dealer;

/**
 * Loads the dealer with the given partner id. Changes of the table load it again only until it was
 * found (the first import may still be running), so its caller opens it once.
 */
public class SingleDealerPartnerIdLoader extends DealerRowLoader {

    private boolean found;

    public SingleDealerPartnerIdLoader(Context context, String partnerId) {
        super(context, DealerProvider.KEY_PARTNER_ID + " = ?", new String[]{partnerId});
    }

    @Override
    public void deliverResult(Dealer dealer) {
        found |= dealer != null;
        super.deliverResult(dealer);
    }

    @Override
    public void onContentChanged() {
        if (!found) {
            super.onContentChanged();
        }
    }
}
