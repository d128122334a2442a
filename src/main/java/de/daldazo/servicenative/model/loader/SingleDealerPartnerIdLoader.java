package de.daldazo.servicenative.model.loader;

import android.content.Context;

import de.daldazo.servicenative.content.DealerProvider;

/**
 * Loads the dealer with the given partner id.
 */
public class SingleDealerPartnerIdLoader extends DealerRowLoader {

    public SingleDealerPartnerIdLoader(Context context, String partnerId) {
        super(context, DealerProvider.KEY_PARTNER_ID + " = ?", new String[]{partnerId});
    }
}
