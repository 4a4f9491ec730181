package com.torlania.java.modules.pro;

/** The single-time offer screen: laid out as the lifetime offer, with its own sheet action. */
public class SingleTimeOffer1Activity extends LifetimeOfferActivity {
    @Override
    protected int sheetActionId() {
        return 7;
    }
}
